/*
 * A text field whose path is picked through an RmiFileDialog and then resolved against the
 * workspace. displayFileChooserDialog builds a start directory and default file name from the
 * current path, sets the dialog up for opening a file, choosing a directory or saving, and shows
 * it modally. The chosen Identifier is opened in the workspace, or created if that fails, before
 * its path is written into the field and listeners are told. getSelectedFile does the same
 * open-or-create step on the stored path to return a file.
 */
package mil.peldaren.usace.hec.rmi.client;

import hec.appInterface.AppDaddy;
import hec.gui.AbstractFileChooserField;
import hec.io.HecFile;
import hec.lang.Identifier;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.SwingUtilities;

import rma.util.RMAIO;

public class RmiFileChooserField extends AbstractFileChooserField {
  RmiFileDialog _fileChooserDialog = null;
  /**
   * Passed to each new RmiFileDialog; only the four-argument constructor sets it to anything but
   * true.
   */
  boolean _bRemote = true;

  public RmiFileChooserField() {
    super();
  }

  public RmiFileChooserField(String fullpath) {
    super(fullpath);
  }

  public RmiFileChooserField(String fullpath, int cols) {
    super(fullpath,cols);
  }

  public RmiFileChooserField(String fullpath, int cols, boolean remote) {
    super(fullpath,cols);
    _bRemote = remote;
  }

  public boolean displayFileChooserDialog() {
      if( !isEditable() || !isEnabled() )
         return false;

      String path = getPath();
      String filename = null;
      // The workspace path becomes the default only when no default was set and a workspace
      // exists.
      if( getDefaultPath() == null && AppDaddy.getWorkspace() != null )
         setDefaultPath(AppDaddy.getWorkspace().getWorkspacePath());

      if( path == null || path.trim().length() < 1 ) {
        path = getDefaultPath();
      }
      else {
         filename = RMAIO.getFileFromPath(path);
         String newPath = RMAIO.getDirectoryFromPath(path);
         // If taking the directory part leaves the path unchanged, no parent directory was split
         // off, so the default path is used instead.
         if( path.equals(newPath) )
            path = getDefaultPath();
         else
            path = newPath;
      }

      if (_fileChooserDialog == null) {
        Component c = SwingUtilities.windowForComponent(this);
        // The dialog takes the enclosing window as owner; any window that is not a Frame is cast
        // to Dialog.
        if (c instanceof Frame) {
          _fileChooserDialog = new RmiFileDialog( (Frame) c,true,_bRemote);
        }
        else {
          _fileChooserDialog = new RmiFileDialog( (Dialog) c,true,_bRemote);
        }
      }
      // An open type of 0 means a file is chosen; any other value switches the dialog to choosing
      // a directory.
      if( isOpening() ) {
         // 0: open a file
         if( getOpenType() == 0 )
           _fileChooserDialog.setOpenTitle();
         else
           _fileChooserDialog.setOpenDirectory();
      }
      else {
        _fileChooserDialog.setSaveTitle();
      }

      if( getChooserTitle() != null )
        _fileChooserDialog.setTitle( getChooserTitle() );

      _fileChooserDialog.setStartDir(path);
      if( filename != null )
         _fileChooserDialog.setDefaultFilename(filename);
      if( getFilters() != null ) {
         _fileChooserDialog.setFileMask(getFilters());
      }

      _fileChooserDialog.setVisible(true);
      // Returning here skips the disposal below, so a canceled dialog stays cached for the next
      // call.
      if (_fileChooserDialog.isCanceled()) {   // use isCanceled() not isOK
        return false;
      }
      else {
        if (_fileChooserDialog.getIdentifier() != null) {
          Identifier fileId = null;
          Identifier chosenId = _fileChooserDialog.getIdentifier();
          // Without a workspace, or when both open and create give null, the identifier from the
          // dialog is used as is.
          if (AppDaddy.getWorkspace() != null) {
            fileId = AppDaddy.getWorkspace().openFile(chosenId, false);
            if (fileId == null) {
              fileId = AppDaddy.getWorkspace().createFile(chosenId);
            }
          }
          if (fileId == null) {
            fileId = chosenId;
          }
          setText(fileId.getPath());
          setModified(true);
          fireFileChosen();
        }
        else {
          // A null identifier clears the field without firing a file-chosen event, yet the method
          // still returns true.
          setText("");
        }
      }

      // try to get a little garbage collection happening - don't really
      // need the dlg at this point and might stick around causing a memory pig
      if (_fileChooserDialog != null) {
        _fileChooserDialog.dispose();
        _fileChooserDialog = null;
        System.gc();
      }

      return true;
  }

  public HecFile getSelectedFile() {
    String path = getPath();
    // Null is returned for an empty path or when no workspace exists, because resolving needs the
    // workspace.
    if (path == null || path.length() == 0 || AppDaddy.getWorkspace() == null) {
      return null;
    }

    Identifier id = new Identifier(path);
    Identifier openId = AppDaddy.getWorkspace().openFile(id, false);
    if (openId == null) {
      openId = AppDaddy.getWorkspace().createFile(id);
    }
    if (openId != null) return openId.getFile();
    return null;
  }
}
