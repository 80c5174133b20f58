package mil.peldaren.usace.hec.rmi.admin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.UIManager;

import rma.swing.RmaJDialog;

/**
 * Base of the administrative information dialogs: a dialog laid out with a GridBagLayout, with the OK button,
 * background colour and text font its subclasses place and use.
 */
public class InfoJDialog extends RmaJDialog {
    /** closes the dialog; a subclass places it and listens to it */
    protected JButton okButton = new JButton( "OK" );

    /** background of the dialog's panels */
    protected Color backColor;

    /** font of the dialog's text labels */
    protected Font textFont = UIManager.getFont( "Label.font" );

    public InfoJDialog( Frame parent ) {
        super( parent );
        getContentPane().setLayout( new GridBagLayout() );
        backColor = getContentPane().getBackground();
    }
}
