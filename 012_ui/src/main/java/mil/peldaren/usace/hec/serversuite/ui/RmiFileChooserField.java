/*
 * Path text field whose chooser opens an RmiFileDialog, remote unless a constructor says
 * otherwise, and resolves the pick through the application workspace. displayFileChooserDialog
 * derives a start directory and default file name from the current text, falling back to the
 * workspace path. It sets the dialog up for opening a file, opening a directory or saving, then
 * shows it. On a chosen identifier it opens it in the workspace, or creates it if opening fails,
 * writes the resulting path into the field and fires a file-chosen event. getSelectedFile repeats
 * that open-or-create step for the current text.
 */
package mil.peldaren.usace.hec.serversuite.ui;

import hec.appInterface.AppDaddy;
import hec.gui.AbstractFileChooserField;
import hec.io.HecFile;
import hec.io.Identifier;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.SwingUtilities;

import rma.util.RMAIO;

/**
 * HEC-RMI Text field for filepath with RMI Chooser Action.
 */
public class RmiFileChooserField extends AbstractFileChooserField
{
    /**
     * Built lazily inside displayFileChooserDialog and disposed after each confirmed choice.
     */
    RmiFileDialog _fileChooserDialog = null;

    boolean _bRemote = true;

    public RmiFileChooserField()
    {
        super();
    }

    public RmiFileChooserField(String fullpath)
    {
        super(fullpath);
    }

    public RmiFileChooserField(String fullpath, int cols)
    {
        super(fullpath, cols);
    }

    public RmiFileChooserField(String fullpath, int cols, boolean remote)
    {
        super(fullpath, cols);
        _bRemote = remote;
    }

    /**
     * Launches the fileChooserDialog
     * @return false if the dialog was canceled or the field is not editable, otherwise true
     */
    public boolean displayFileChooserDialog()
    {
        if (!isEditable()  || !isEnabled())
            return false;

        String path = getPath();
        String filename = null;

        if (getDefaultPath() == null)
        {
            if (AppDaddy.getWorkspace() != null)
                setDefaultPath(AppDaddy.getWorkspace().getWorkspacePath());
        }

        // Blank text starts in the default path with no file name. Otherwise the file part becomes
        // the default file name and the directory part the start directory, unless
        // getDirectoryFromPath returns the text unchanged, in which case the default path is used.
        if(path == null || path.trim().length() < 1)
            path = getDefaultPath();
        else
        {
            filename = RMAIO.getFileFromPath(path);
            String newPath = RMAIO.getDirectoryFromPath(path);
            if (path.equals(newPath))
                path = getDefaultPath();
            else
                path = newPath;
        }

        if(_fileChooserDialog == null)
        {
            // With no enclosing window c is null, which is passed on as a null Dialog owner.
            Component c = SwingUtilities.windowForComponent(this);
            if(c instanceof Frame)
            {
                _fileChooserDialog = new RmiFileDialog((Frame) c, true, _bRemote);
            }
            else
            {
                _fileChooserDialog = new RmiFileDialog((Dialog) c, true, _bRemote);
            }
        }

        if(isOpening())
        {
            // open type 0 selects a file rather than a directory
            if(this.getOpenType() == 0)
                _fileChooserDialog.setOpenTitle();
            else
                _fileChooserDialog.setOpenDirectory();
        }
        else
            _fileChooserDialog.setSaveTitle();

        // Applied after the mode calls above, so a custom title overrides the one they set.
        if(getChooserTitle() != null)
            _fileChooserDialog.setTitle(getChooserTitle());
        _fileChooserDialog.setStartDir(path);

        if(filename != null)
            _fileChooserDialog.setDefaultFilename(filename);

        if (getFilters() != null)
        {
                _fileChooserDialog.setFileMask(getFilters());
        }

        _fileChooserDialog.setVisible(true);
        // Returning here skips the disposal below, so the same dialog is reused on the next call.
        if (_fileChooserDialog.isCanceled())
            return false;

        if (_fileChooserDialog.getIdentifier() != null)
        {
            Identifier openedId = null;
            Identifier chosenId = _fileChooserDialog.getIdentifier();
            if (AppDaddy.getWorkspace() != null)
            {
                openedId = AppDaddy.getWorkspace().openFile(chosenId, false);
                if (openedId == null) // open failed
                {
                    // so create
                    openedId = AppDaddy.getWorkspace().createFile(chosenId);
                }
            }
            // Without a workspace, or if both open and create fail, the chosen identifier's path
            // is used as is.
            if (openedId == null)
                openedId = chosenId;

            setText(openedId.getPath());
            setModified(true);
            fireFileChosen();
        }
        else
        {
            // Confirmed with no identifier: the field is cleared but the method still returns
            // true.
            setText("");
        }

        if(_fileChooserDialog != null)
        {
            _fileChooserDialog.dispose();
            _fileChooserDialog = null;
            System.gc();
        }
        return true;
    }

    /**
     * returns an HecFile for the current path, or null if there is none
     */
    public HecFile getSelectedFile()
    {
        String path = getPath();
        if (path == null || path.length() == 0 || AppDaddy.getWorkspace() == null)
            return null;
        Identifier id = new Identifier(path);
        // Calling this getter can create the file in the workspace when it cannot be opened.
        Identifier openId = AppDaddy.getWorkspace().openFile(id,false);
        if (openId == null)
          openId = AppDaddy.getWorkspace().createFile(id);
        if (openId != null)
        {
          return openId.getFile();
        }
        return null;
    }

}
