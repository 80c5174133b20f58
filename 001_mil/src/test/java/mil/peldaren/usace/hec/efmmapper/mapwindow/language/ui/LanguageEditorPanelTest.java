/*
 * Drives the language editor's table model on the Swing thread, with English as the default and a
 * two-key German file added. The model shows the default text beside the translation and keeps the
 * German column read-only until editing is allowed. It flags that column modified after a change
 * and clears the flag on save, after which the file holds the new key and the old one. A second
 * test hides the default column and runs Find Previous for absent text, which must come back
 * within the time limit.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Properties;

import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.LanguageServiceManager;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.DefaultLanguageSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 16: the language editor shows the default texts beside a translation, which is edited and saved. */
class LanguageEditorPanelTest
{
    @TempDir
    Path dir;

    @Test
    void translationIsEditedBesideTheDefaultAndSaved() throws Exception
    {
        Project.setCurrentProject(new Project());
        LanguageServiceManager.getDefault().addLanguageSource(new DefaultLanguageSource());
        Language english = LanguageServiceManager.getDefault().getDefaultLanguage();
        LanguageServiceManager.getDefault().selectLanguage(english.getName());
        File file = Files.writeString(dir.resolve("Deutsch.txt"), "00000=OK\n00001=Abbrechen\n").toFile();
        Language german = new Language("Deutsch", file);
        // The panel and model are built and used on the event thread. Anything thrown there, a
        // failed assertion or a wrapped exception, comes back out of invokeAndWait and fails the
        // test.
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                LanguageEditorPanel panel = new LanguageEditorPanel();
                panel.setDefaultLanguage(english);
                LanguageEditorTableModel model = panel.tableModel;
                model.addLanguage(german);
                // Columns 1 and 2 hold the default and the added German texts.
                assertEquals(3, model.getColumnCount());
                assertEquals("Cancel", model.getValueAt(1, 1));
                assertEquals("Abbrechen", model.getValueAt(1, 2));
                assertFalse(model.isCellEditable(2, 2), "read-only until editing is allowed");
                model.editLanguageAt(2, true);
                // Row 2 is key 00002, which the German file lacks, so this adds a text rather than
                // replacing one.
                model.setValueAt("Ja", 2, 2);
                assertTrue(model.isColumnModified(2));
                model.saveLanguageAt(2);
                assertFalse(model.isColumnModified(2));
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        });
        Properties saved = new Properties();
        // Reads the saved file back as properties: 00002 must now be present and 00001 must
        // survive the save.
        saved.load(BundleResourceFactory.createInputReader(file));
        assertEquals("Ja", saved.getProperty("00002"));
        assertEquals("Abbrechen", saved.getProperty("00001"));
    }

    /** Find previous with the default column hidden, from a cell of that column, ends when the text is nowhere. */
    @Test
    void findPreviousOfAMissingTextEndsWithTheDefaultColumnHidden() throws Exception
    {
        Project.setCurrentProject(new Project());
        LanguageServiceManager.getDefault().addLanguageSource(new DefaultLanguageSource());
        Language english = LanguageServiceManager.getDefault().getDefaultLanguage();
        // The preemptive timeout fails the test if the search keeps going instead of ending when
        // no cell holds the text.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> SwingUtilities.invokeAndWait(() -> {
            LanguageEditorPanel panel = new LanguageEditorPanel();
            panel.setDefaultLanguage(english);
            panel.tableModel.setShowDefault(false);
            panel._selectedFindText = "no such text anywhere";
            panel.getActionMap().get("FindPrev").actionPerformed(null); // starts on the hidden column 1
        }));
    }
}
