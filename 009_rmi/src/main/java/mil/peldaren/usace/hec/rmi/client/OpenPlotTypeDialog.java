/*
 * Filters a preferences chooser by element type. File names are expected in the form
 * number-name.ext, and the number is read as a bit mask. When extensions are hidden, the numeric
 * prefix is also removed from the displayed name.
 */
package mil.peldaren.usace.hec.rmi.client;

import hec.lang.Identifier;

import java.awt.Frame;

import rma.util.RMAIO;

/**
 *  Open dialog for all objects
 */
public class OpenPlotTypeDialog extends PreferencesChooserDialog {

  private int[] _elementTypes;
  /**
   *  Creates a new OpenPlotTypeDialog
   */
  public OpenPlotTypeDialog(Frame parent, boolean modal, int mode) {
    super(parent, modal, mode);
  }

  /**
   * Throws if given null, since the loop reads the array's length; each type is printed to
   * standard output.
   */
  public void setElementTypes(int[] elementTypes) {
    _elementTypes = elementTypes;
    System.out.println("Available element types are: ");
    for(int i= 0; i<_elementTypes.length; ++i) {
      System.out.println("" +_elementTypes[i]);
    }

  }

    public boolean showIdentifier(Identifier id) {

      if(!super.showIdentifier(id)) {
        return false;
      }
      // Without requested types, every identifier the parent accepts is shown.
      if(_elementTypes == null || _elementTypes.length == 0) {
        return true;
      }

      // Its a graphic filter, and the file name is number-name.ext
        String name = RMAIO.getFileFromPath(id.getPath());
        // Names without a dash, or whose prefix parses to -1, are hidden.
        int elementType=getElementType(name);
        if(elementType == -1) {
          return false;
        }

        System.out.println("showIdentifier: id element type is " + elementType);
        for(int i=0; i<_elementTypes.length; ++i ) {
            // A file matches when it has every bit of some requested type. For example, requesting
            // 4 accepts file type 6, because 6 & 4 = 4, and rejects file type 3, because 3 & 4 =
            // 0.
            if((_elementTypes[i] & elementType) == _elementTypes[i]) {
                return true;
            }
        }
        return false;
    }

  protected void fixIdentifierName(Identifier id) {
    if(id == null) {
      return;
    }

    if(!_showFileExtensions) {
        String name = id.getName();
        int idx = name.lastIndexOf(".");
        // A name with no dot is left as it is.
        if( idx == -1 ) {
            return;    // weird condition.
        }
        name = name.substring(0,idx);
        // need to remove the element type.
        int elementType=getElementType(name);
        if(elementType == -1) {
          id.setName(name);
          return;
        }
        // now name is ####-XXXX; strip the element type prefix

        int sepIdx = name.indexOf("-");
        name = name.substring(sepIdx + 1);
        id.setName(name);
    }
  }

  /**
   * Returns -1 when there is no dash; otherwise it parses the text before the first dash, with -1
   * passed as the fallback value.
   */
  private int getElementType(String name) {
       int sepIdx = name.indexOf("-");
       if(sepIdx == -1) {
      return -1;
       }
       String elementTypeStr = name.substring(0, sepIdx);
       name = name.substring(sepIdx+1);
       int elementType = RMAIO.parseInt(elementTypeStr, -1);
       return elementType;
  }

}
