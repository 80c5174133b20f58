/*
 * Tests HecFileImpl and the RMI file manager from SharedServer. On a file created through the
 * manager, it checks a write lock that refuses a second user. It also checks writing, closing,
 * unlocking, reading back and listing, then copy, rename and delete. A random 100000-byte file
 * must come back byte for byte through the compressed transfer. A path under the registry URL
 * whose server name is not bound must behave like a missing file.
 */
package mil.peldaren.usace.hec.rmi.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.io.FileLock;
import hec.io.FilePath;
import hec.lang.Identifier;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import mil.peldaren.usace.hec.rmi.SharedServer;
import mil.peldaren.usace.hec.rmi.csinterface.RmiFileManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HecFileImplTest
{
	@Test
	void remoteFileIsOpenedLockedWrittenReadListedCopiedRenamedAndDeleted(@TempDir Path dir) throws Exception
	{
		RmiFileManager fm = SharedServer.fileManager();
		String path = dir.resolve("data/flows.txt").toString();
		byte[] text = "12.5\n30.0\n".getBytes(StandardCharsets.US_ASCII);

		Identifier id = fm.newFile("alice", new Identifier(path));
		HecFileImpl file = (HecFileImpl) id.getFile();
		assertTrue(file.isNetworked());
		assertTrue(file.lockFile(new FileLock("alice", FileLock.WRITE_LOCK)));
		// While the first user holds the write lock, a second user's write lock is refused, and
		// the first user's name is reported as the holder.
		assertFalse(fm.lockFile(new Identifier(path), new FileLock("bob", FileLock.WRITE_LOCK)), "bob is locked out");
		assertEquals("alice", fm.getLockedBy(new Identifier(path)));
		assertTrue(file.setByteArray(text));
		// The file is closed before unlocking; only then are the bytes checked on disk.
		file.close();
		assertTrue(file.unlockFile(new FileLock("alice", FileLock.WRITE_UNLOCK)));
		// Once nobody holds the lock, getLockedBy returns an empty string, not null.
		assertEquals("", fm.getLockedBy(new Identifier(path)));
		assertArrayEquals(text, Files.readAllBytes(Path.of(path)));

		HecFileImpl reopened = (HecFileImpl) fm.openFile("bob", new Identifier(path)).getFile();
		assertArrayEquals(text, reopened.getByteArray());
		assertEquals(text.length, reopened.length());
		assertEquals(Arrays.asList("flows.txt"), Arrays.asList(fm.list(dir.resolve("data").toString())));

		String copy = dir.resolve("data/copy.txt").toString();
		assertTrue(fm.copyFile(new Identifier(path), new Identifier(copy)));
		assertArrayEquals(text, Files.readAllBytes(Path.of(copy)));

		String renamed = dir.resolve("data/renamed.txt").toString();
		// Renaming returns an Identifier for the new path, and the old file no longer exists.
		Identifier renamedId = fm.renameFile("alice", new Identifier(copy), new Identifier(renamed));
		assertNotNull(renamedId);
		assertFalse(Files.exists(Path.of(copy)));
		assertArrayEquals(text, ((HecFileImpl) renamedId.getFile()).getByteArray());

		assertTrue(fm.deleteFile(renamed));
		assertTrue(fm.deleteFile(path));
		assertEquals(0, fm.list(dir.resolve("data").toString()).length);
		// Once a file is deleted, openFile returns null instead of an Identifier.
		assertNull(fm.openFile("alice", new Identifier(path)), "a deleted file is not opened");
	}

	@Test
	void aFileLargerThanOneBufferIsWrittenAndReadWholeThroughTheCompressedTransfer(@TempDir Path dir) throws Exception
	{
		String path = dir.resolve("large.bin").toString();
		byte[] data = new byte[100000];
		// A fixed seed of 7 makes the random data the same on every run.
		new Random(7).nextBytes(data);
		HecFileImpl file = (HecFileImpl) SharedServer.fileManager().newFile("carol", new Identifier(path)).getFile();
		assertTrue(file.getUsingCompression());
		assertTrue(file.setByteArray(data));
		file.close();
		assertArrayEquals(data, Files.readAllBytes(Path.of(path)));
		assertArrayEquals(data, file.getByteArray(0, data.length));
	}

	@Test
	void aFileOnAServerThatIsNotThereAnswersAsAFileThatIsNotThere() throws Exception
	{
		SharedServer.fileManager();
		// The shared server is started first. Then the failure can only come from NoFileManager,
		// the name in the path, and each call answers as for a missing file: false, -1 or null.
		HecFileImpl file = new HecFileImpl(new FilePath(SharedServer.registryUrl() + "NoFileManager/data/flows.txt"));
		assertFalse(file.exists());
		assertEquals(-1, file.length());
		assertNull(file.getByteArray());
		assertFalse(file.setByteArray(new byte[] {1}));
		assertNull(file.getBufferedReader());
	}
}
