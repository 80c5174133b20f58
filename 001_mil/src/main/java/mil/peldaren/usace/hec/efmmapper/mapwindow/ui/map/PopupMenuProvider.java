/*
 * Contract for anything that can show a popup menu for a given mouse event.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.map;

import java.awt.event.MouseEvent;

public interface PopupMenuProvider {

    void showPopupMenu(MouseEvent evt);

}
