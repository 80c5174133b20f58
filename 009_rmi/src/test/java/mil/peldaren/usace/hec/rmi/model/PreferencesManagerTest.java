/*
 * Configures the static PreferencesManager with a user, a base directory, a workspace name and the
 * shared remote file manager. It then saves and reads back a Properties file and a plain text file
 * through the manager. The four setters run before any file call because the saved paths are
 * checked against the user and base directory.
 */
package mil.peldaren.usace.hec.rmi.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import mil.peldaren.usace.hec.rmi.SharedServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesManagerTest
{
	@Test
	void preferenceFilesAreSavedAndReadThroughTheFileManager(@TempDir Path dir) throws Exception
	{
		PreferencesManager.setUserDirectory("alice");
		PreferencesManager.setBaseDirectory(dir.toString());
		PreferencesManager.setWorkspaceName("Upper Basin");
		PreferencesManager.setFileManager(SharedServer.fileManager());

		Properties plot = new Properties();
		plot.setProperty("plot.title", "Flows at Mill Race");
		assertTrue(PreferencesManager.setProperties(0, "plot.properties", plot, "plot preferences"));
		String saved = PreferencesManager.getFileName(0, "plot.properties");
		// The path must start with base/users/user and end in preferences/name; the segment
		// between them for index 0 is left unchecked.
		assertTrue(saved.startsWith(dir + "/users/alice/") && saved.endsWith("/preferences/plot.properties"), saved);
		assertTrue(Files.exists(Path.of(saved)), saved);
		assertEquals(plot, PreferencesManager.getProperties(0, "plot.properties"));

		try (BufferedWriter writer = PreferencesManager.getBufferedWriter(1, "colors.txt"))
		{
			writer.write("flow=blue");
		}
		try (BufferedReader reader = PreferencesManager.getBufferedReader(1, "colors.txt"))
		{
			assertEquals("flow=blue", reader.readLine());
		}
		// Index 1 puts the file under an All folder, as this exact path shows.
		assertTrue(Files.exists(dir.resolve("users/alice/All/preferences/colors.txt")));
	}
}
