/*
 * Dialog for entering one date and time. It shows a coloured message banner, a calendar date
 * field, a 24-hour time field and OK and Cancel buttons. Callers fill the fields either as text
 * with setValue or as a HecTimeArray through the DateTimeGroup that links the two fields. They
 * then show the dialog, and once it is hidden they read ok, getValue, the field texts or
 * getDateTime. OK stores only the date text and sets ok; both buttons just hide the dialog, so its
 * values stay readable and it can be shown again.
 */
package hec.dataui.tx.awt;

import hec.heclib.util.HecTimeArray;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import rma.swing.DateTimeGroup;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJDialog;

public class InputDateDialog extends RmaJDialog {

    //---------------------------------------------------------------- Components
    JLabel wrappingLabel_message;
    RmaJCalendarField dateField;
    RmaJ24HourTimeField timeField;
    JPanel panel_buttons;
    JPanel panel_text;
    JButton buttonOk;
    JButton buttonCancel;
    DateTimeGroup dateTimeGroup;
    //----------------------------------------------------------------- Variables
    private String _userResponse = "";
    private String _message = "";
    /**
     * Kept only as a copy of what setDefaultText last put in the date field.
     */
    private String _defaultText = "";
    /**
     * True only after OK, false after Cancel; closing the window leaves it unchanged.
     */
    public boolean ok;

    //------------------------------------------------------------ Constructors
    public InputDateDialog(Frame parent, boolean modal) {
        // All components are created in init before the constructor returns, so the setters can be
        // called at once.
        super(parent, modal);
        init();
    }

    public InputDateDialog(Frame parent, String title, boolean modal) {
        this(parent, modal);
        setTitle(title);
    }

    //------------------------------------------------------------------- Main
    public static void main(String[] args) {
            try
            {
                // A failure to set the look and feel is ignored so the demo still runs with the
                // default.
                UIManager.setLookAndFeel(
                    "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            }
            catch (Exception e)
            {
            }
         InputDateDialog dlg = new InputDateDialog((Frame)null, true);
         // This splits into date "01Feb2000" and time "0130" through setValue's tokenizing.
         dlg.setValue("01Feb2000 0130");
        dlg.setMessage("Enter new date/time");
        dlg.setVisible(true);
        if (dlg.ok) {
            String onedate = dlg.getDateString();
            String onetime = dlg.getTimeString();
            int i = 0;

        }
    }

    public String getTimeString() {
        // Raw field text; no parsing or checking is done here.
        return timeField.getText();
    }

    public String getDateString() {
        return dateField.getText();
    }

    public void setDefaultText(String txt) {
        _defaultText = txt;

        // Only the date field changes; the time field keeps its text.
        dateField.setText(_defaultText);
    }

    public void setMessage(String msg) {
         // The message is wrapped in HTML so the label shows it white, centred and one size
         // smaller; any markup inside msg is rendered as HTML too.
         String msgout = "<html><font color=white><center><font size=-1>"+msg+"</html>";
         JTextArea htmlTextArea = new JTextArea();
         htmlTextArea.setText(msgout);
        
        wrappingLabel_message.setText(htmlTextArea.getText());
    }


    public String getValue() {
        String txt = "";
        txt = _userResponse;

        return txt;
    }


    /**
     * An empty string returns at once and leaves both fields unchanged.
     */
    public void setValue(String dateStr) {

        if (dateStr.length() <1)
            return;

        String str1 = "";
        String str2 = "";
        String date = "";
        String time = "";

        // Tokens are split on space, comma or semicolon. With one token the whole original string,
        // separators included, becomes the date and the time is cleared. With two or more, the
        // first is the date and the second the time, so "01Feb2000,0130;x" gives date "01Feb2000",
        // time "0130", and drops "x".
        StringTokenizer parser = new StringTokenizer(dateStr, " ,;");
        if (parser.countTokens() <= 1)
            date = dateStr;
        else {
            str1 = new String(parser.nextToken());
            str2 = new String(parser.nextToken());
            date = str1;
            time = str2;
            if (str1.length()>=str2.length()) {
                date = str1;
                time = str2;
            }
        }

        dateField.setText(date);
        // The time field is always written, so a date-only input clears any earlier time.
        timeField.setText(time);

    }

    public void setDateTime(HecTimeArray hta, TimeZone displayTimeZone) {

        
        // Either argument may be null; that part is skipped and the group keeps its current value.
        if (hta != null)
            dateTimeGroup.setDateTime(hta);

        if (displayTimeZone != null)
            dateTimeGroup.setDisplayTimeZone(displayTimeZone);
    }

    public HecTimeArray getDateTime() {        
        // Read back through the group from what the two fields show.
        return dateTimeGroup.getDateTime();        
    }

    //--------------------------------------------------------------- init
    private void init() {
        GridBagConstraints gridBagConstraints;
        GridBagLayout gridBagLayout;

        //-- Panel --
        gridBagLayout = new GridBagLayout();
        getContentPane().setLayout(gridBagLayout);

        setVisible(false);
        // The dialog stays hidden while it is built; 300 by 143 is only the starting size.
        setSize(300, 143);

        wrappingLabel_message = new JLabel("Text");
        // Together with setLabelFor(dateField) below, the T mnemonic moves focus to the date
        // field.
        wrappingLabel_message.setDisplayedMnemonic('T');
        wrappingLabel_message.setOpaque(true);  // for Swing
        wrappingLabel_message.setForeground(Color.white.brighter());
        wrappingLabel_message.setBackground(Color.cyan.darker().darker());
        wrappingLabel_message.setHorizontalAlignment(JLabel.CENTER);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        // Only the banner has vertical weight, so when the dialog grows taller the extra height
        // goes to the message.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.ipady = 20;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(6, 4, 6, 4);
        getContentPane().add(wrappingLabel_message, gridBagConstraints);

        //-- Button Panel --
        panel_buttons = new JPanel();
        gridBagLayout = new GridBagLayout();
        panel_buttons.setLayout(gridBagLayout);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(8, 10, 5, 10);
        getContentPane().add(panel_buttons, gridBagConstraints);

        buttonOk = new JButton("OK");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        panel_buttons.add(buttonOk, gridBagConstraints);

        buttonCancel = new JButton("Cancel");
        buttonCancel.setBounds(96, 0, 84, 23);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        panel_buttons.add(buttonCancel, gridBagConstraints);


        //-- Setup Text field Panel --
        panel_text = new JPanel();
        gridBagLayout = new GridBagLayout();
        panel_text.setLayout(gridBagLayout);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 10, 5, 10);
        getContentPane().add(panel_text, gridBagConstraints);


        

        //-- Date field --
        dateField = new RmaJCalendarField();
        // Links the label's mnemonic to the date field.
        wrappingLabel_message.setLabelFor(dateField);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 8);
        panel_text.add(dateField, gridBagConstraints);

        //-- Time Field --
        timeField = new RmaJ24HourTimeField();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        // Widens the time field's preferred size by 80 pixels beyond its own.
        gridBagConstraints.ipadx = 80;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 8, 0, 0);
        panel_text.add(timeField, gridBagConstraints);



        //-- Setup Dialog --
        setTitle("Input Date/Time");


        //-- Setup Date Time Group --
        dateTimeGroup = new DateTimeGroup(dateField, timeField);

        //-- Setup event handling ---
        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        buttonOk.addActionListener(lSymAction);
        buttonCancel.addActionListener(lSymAction);       


        registerEnterKey(true);
        registerEscapeKey(true);
        
    }

    @Override
    public void setVisible(boolean b) {
// Center the window on its parent each time it is shown
        if (b && (getParent() != null) ){
            Rectangle bounds = getParent().getBounds();
            Rectangle abounds = getBounds();
            // An owner whose bounds centre lies at zero on either axis, such as one with empty
            // bounds, gets a fixed position of (60, 40).
            if ((bounds.getCenterX() == 0.) || (bounds.getCenterY() == 0.)){
                setLocation(60, 40);
            }
            else {
                // Example: an owner at (100, 100) sized 800 by 600 and a dialog 300 by 143 give
                // ((800-300)/2 + 100, (600-143)/2 + 100) = (350, 328), using integer division.
                setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
            }
        }
        super.setVisible(b);
    }

    //------------------------------------- action event handling
    void InputDateDialog_WindowClosing(WindowEvent event) {
    }

    void buttonOk_Action(ActionEvent event) {
        // Only the date text is stored; callers get the time through getTimeString or getDateTime.
        _userResponse = dateField.getText();
        ok = true;
        close();
    }

    void buttonCancel_Action(ActionEvent event) {
        ok = false;
        close();
    }

    void close() {
        // Hiding rather than disposing keeps the field values available to the caller after the
        // dialog is closed.
        setVisible(false);
    }

    //----------------------------------------------- inner classes for events
    class SymWindow extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            // Only this dialog's own closing reaches the hook, which is empty, so closing the
            // window changes neither ok nor the stored response.
            if (object == InputDateDialog.this)
                InputDateDialog_WindowClosing(event);
        }
    }

    class SymAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            // One listener serves both buttons and picks the action by the event's source.
            if (object == buttonOk) {
                buttonOk_Action(event);
            } else if (object == buttonCancel) {
                buttonCancel_Action(event);
            }
        }
    }
}
