package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.swing;

import hec.gui.AbstractFileChooserField;

import java.awt.Toolkit;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;

import rma.swing.text.PathnameDocument;
import rma.util.RMAIO;

public class FileChooserField extends AbstractFileChooserField {

    private JFileChooser _fileChooserDialog;


    // --------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------

    public FileChooserField() {
        super();
    }

    public FileChooserField(String fullpath) {
        super(fullpath);
    }

    public FileChooserField(String fullpath, int cols) {
        super(fullpath, cols);
    }

    // --------------------------------------------------------------
    // Configuration methods
    // --------------------------------------------------------------

    protected void configure() {
        // Only the toolkit and mouse listener are set up here; the chooser dialog itself is
        // created on first use.
        toolkit = Toolkit.getDefaultToolkit();

        setMouseListener();
    }

    /**
     * Called by the constructor to set up the document to be used by the model
     * (_document). Can be overridden. The default implementation creates a
     * PathnameDocument. The child class may overrride this to provide a
     * different document.
     *
     * @return A Document object to be set as the model of the TextField.
     */
    @Override
    protected Document createDefaultModel() {
        // Windows-style paths and the platform separator must be accepted, or typed or chosen
        // paths would be rejected by the document.
        _document = new PathnameDocument();
        ((PathnameDocument) _document).setAllowWindowsPath(true);
        ((PathnameDocument) _document).addAllowableChar(File.separatorChar, -1);

        return _document;
    }

    // --------------------------------------------------------------
    // Methods to display various choosers
    // --------------------------------------------------------------

    /**
     * Displays the file chooser dialog. This method can be overridden to provide custom actions when displaying this
     * file chooser.
     *
     * @return true if they pressed okay.
     */
    public boolean displayFileChooserDialog() {
        // A read-only or disabled field never opens the dialog and reports false, as if cancelled.
        if (!this.isEditable() || !this.isEnabled()) {
            return false;
        }

        // make sure we don't have a slash on the end of the path.
        String path = getPath();
        // Strip one trailing separator so the last segment is split off as the file name, e.g.
        // "C:\data\" becomes "C:\data".
        path = path.replaceAll("/$", "");
        path = path.replaceAll("\\\\$", "");

        String filename = null;

        // The working directory is stored as the default once, so later calls keep it.
        if (this.getDefaultPath() == null) {
            this.setDefaultPath(System.getProperty("user.dir"));
        }

        if ((path == null) || (path.trim().length() < 1)) {
            // no path in the field to get a chooser to show
            path = getDefaultPath();
        } else {
            // split the path into directory and file name
            filename = RMAIO.getFileFromPath(path);
            String newPath = RMAIO.getDirectoryFromPath(path);
            if (path == newPath) {
                // no path
                path = getDefaultPath();
            } else {
                path = newPath;
            }
        }

        // The dialog is built once and reused, so a title or filter set on an earlier call stays
        // unless replaced here.
        if (_fileChooserDialog == null) {
            _fileChooserDialog = new JFileChooser();
        }

        _fileChooserDialog.setCurrentDirectory(
                new File(path));

        if (getChooserTitle() != null) {
            _fileChooserDialog.setDialogTitle(getChooserTitle());
        }

        if (filename != null) {
            File f = new File(path, filename);
            _fileChooserDialog.setSelectedFiles(new File[]{f});
        }

        if (this.getFilters() != null) {
            // add the filters
            List filters = getFilters();
            for (int i = 0; i < filters.size(); i++) {
                FileFilter filter = (FileFilter) filters.get(i);
                _fileChooserDialog.addChoosableFileFilter(filter);
                // The first supplied filter becomes the active one.
                if (i == 0) {
                    // make first filter the default
                    _fileChooserDialog.setFileFilter(filter);
                }
            }
        } else {
            // no filters added, turn on All Files
            _fileChooserDialog.setAcceptAllFileFilterUsed(true);
        }

        int canceled;

        if (isOpening()) {
            // Open type 0 selects files; any other value selects directories.
            if (getOpenType() == 0) {
                _fileChooserDialog.setFileSelectionMode(
                        JFileChooser.FILES_ONLY);
            } else {
                _fileChooserDialog.setFileSelectionMode(
                        JFileChooser.DIRECTORIES_ONLY);
            }

            if (filename != null) {
                File f = new File(path, filename);
                _fileChooserDialog.setSelectedFile(f);
            }

            canceled = _fileChooserDialog.showOpenDialog(
                    SwingUtilities.windowForComponent(this));
        } else {
            _fileChooserDialog.setDialogType(
                    JFileChooser.SAVE_DIALOG);
            canceled = _fileChooserDialog.showSaveDialog(
                    SwingUtilities.windowForComponent(this));

        }

        // Only APPROVE_OPTION counts as accepted; cancel and error both return false.
        if (canceled == JFileChooser.APPROVE_OPTION) {
            File f = _fileChooserDialog.getSelectedFile();
            if (f != null) {
                String text = f.getAbsolutePath();
                // Open type 1 marks the result as a directory with a trailing separator, in save
                // mode too.
                if (this.getOpenType() == 1) {
                    // add trailing separator char '/' or '\'
                    text += File.separator;
                }

                this.setText(text);
                this.setModified(true);
                this.fireFileChosen();
            } else { // no file selected, clear the text
                // An approved dialog with no selection clears the field and still returns true,
                // without firing a chosen event.
                this.setText("");
            }
            return true;
        }
        return false;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // The tooltip repeats the full path, since the field may be too narrow to show it.
        setToolTipText(text);

        //put the cursor near the end of the text so that the end will always be visible.
        if (text != null && text.length() > 0) {
            int len = text.length();
            // The caret goes on the last character, not after it; for "C:\data\" (length 8) it
            // lands at index 7.
            setCaretPosition(len - 1);
        }
    }
}
