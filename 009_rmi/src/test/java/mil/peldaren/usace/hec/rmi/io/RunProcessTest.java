/*
 * Checks that RunProcess.main runs its string array as a command line, by having it create a
 * directory in a temporary folder and then looking for that directory.
 */
package mil.peldaren.usace.hec.rmi.io;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunProcessTest
{
	@Test
	void mainRunsItsArgumentsAsACommandLine(@TempDir Path dir)
	{
		Path made = dir.resolve("made");
		RunProcess.main(new String[] {"mkdir", made.toString()});
		assertTrue(Files.isDirectory(made));
	}
}
