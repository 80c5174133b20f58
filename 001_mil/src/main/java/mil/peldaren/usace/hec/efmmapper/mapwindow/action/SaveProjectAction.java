/*
 * A menu action that writes the open project back to the file it came from through ProjectWriter,
 * and shows a write failure's message in an error dialog over the main window.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.action;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.io.ProjectWriter;
import mil.peldaren.usace.hec.efmmapper.mapwindow.ui.ApplicationProject;

import org.openide.windows.WindowManager;

import rma.util.RMAIO;

/**
 * Saves the open project to its .mapper file (and its -HSI.hdf beside it).
 */
public class SaveProjectAction extends AbstractAction {

    public SaveProjectAction() {
        super("Save Project");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Project project = ApplicationProject.getProject();
        // With no project, or a project that has no file, there is nowhere to write, so the action
        // does nothing.
        if (project == null || project.getFile() == null) {
            return;
        }
        try {
            new ProjectWriter().writeProject(project, project.getFile());
        } catch (IOException ex) {
            RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
        }
    }
}
