/*
 * Joins the three language sources on the shared manager and builds two translations from the
 * default file. It adds both translations to the default program source. Selecting one is recorded
 * on the current project and remembered as the last program language. A translation lacking a key
 * is refused, the refusal is worded in the selected translation, the selection stays put, and both
 * added languages are removed at the end.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.DefaultLanguageSource;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.ProgramLanguageSource;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.ProjectLanguageSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 15: the language sources as the module start joins them (default file beside the program, program languages
 * in the registry, the project's own); a translation added, checked against the default and found again.
 * The registry stand-in keeps its keys in java.util.prefs under target/prefs (surefire argLine).
 */
class LanguageBookkeepingTest
{
    @TempDir
    Path dir;

    @Test
    void translationIsAddedSelectedAndFoundAgain() throws Exception
    {
        Project project = new Project();
        project.setName("Putah Creek");
        // Made current before the sources are joined; the selection below is then recorded on this
        // project.
        Project.setCurrentProject(project);
        LanguageServiceManager lsm = LanguageServiceManager.getDefault();
        lsm.addLanguageSource(new DefaultLanguageSource());
        lsm.addLanguageSource(ProgramLanguageSource.getDefault());
        lsm.addLanguageSource(new ProjectLanguageSource(project));
        File defaultFile = lsm.getDefaultLanguage().getResourceFile();
        // Comparing absolute forms on both sides lets a relative default path still match the file
        // in the working directory.
        assertEquals(new File("EFMPlotterLanguage_HEC.txt").getAbsoluteFile(), defaultFile.getAbsoluteFile());

        // Keeps only lines with a five-digit key and prefixes each value, so 00001=X becomes
        // 00001=DE X; the prefix shows which language a message was taken from.
        String all = Files.readAllLines(defaultFile.toPath()).stream()
            .filter(l -> l.matches("\\d{5}=.*")).map(l -> l.replaceFirst("=", "=DE ")).collect(Collectors.joining("\n"));
        File german = Files.writeString(dir.resolve("Deutsch.txt"), all).toFile();
        // The same texts with the 00004 line cut out, so this translation lacks one key of the
        // default.
        File partial = Files.writeString(dir.resolve("Teilweise.txt"), all.replaceFirst("(?m)^00004=.*\n", "")).toFile();
        Language de = new Language("Deutsch", german);
        de.setAssociated(true);
        ProgramLanguageSource.getDefault().addLanguage(de);
        ProgramLanguageSource.getDefault().addLanguage(new Language("Teilweise", partial));

        lsm.selectLanguage("Deutsch");

        assertSame(de, project.getSelectedLanguage());
        assertEquals("Deutsch", lsm.getLastActiveProgramLanguage().getName(), "found again through the registry");
        // Checked against the default, the partial translation fails, and its message names the
        // missing key.
        ValidLanguageException e = assertThrows(ValidLanguageException.class, () -> lsm.selectLanguage("Teilweise"));
        assertTrue(e.getMessage().contains("00004"), e.getMessage());
        assertTrue(e.getMessage().startsWith("DE "), "told in the selected language: " + e.getMessage());
        assertSame(de, lsm.getSelectedLanguage());
        ProgramLanguageSource.getDefault().removeLanguage(de);
        ProgramLanguageSource.getDefault().removeLanguage(lsm.getLanguage("Teilweise"));
    }
}
