package mil.peldaren.usace.hec.efmmapper.mapwindow.ui;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;

/**
 * Holds the project the application has open (set by the Installer at start).
 */
public final class ApplicationProject {

    private static Project mProject;

    private ApplicationProject() {
    }

    public static Project getProject() {
        return mProject;
    }

    public static void setProject(Project project) {
        mProject = project;
    }
}
