/*
 * Swing panel for editing a six-part DSS time-series pathname, either part by part or as one full
 * string, with both views kept in step through one shared DSSPathname model. Edits to the A, B, C
 * and F fields go through setPathnamePart, which stores the part, fires a bound property change
 * named after it and rewrites the full-pathname field via updatePathname; the E part comes from a
 * combo box whose selection runs setInterval. Editing the full-pathname field goes the other way:
 * pathnameTextField_ActionPerformed parses it into the model and pushes each part back into the
 * part fields. Text fields commit when they lose focus, except F, which commits on every document
 * change.
 */
package hec.dataui.dataentry;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TimeSeriesPathnameEditor extends JPanel
                                  implements FocusListener {

    protected JPanel pathnamePanel;
    protected JLabel pathnameLabel;
    protected JTextField pathnameTextField;
    protected JPanel partsPanel;
    protected JPanel aPanel;
    protected JPanel bPanel;
    protected JPanel cPanel;
    protected JPanel dPanel;
    protected JPanel ePanel;
    protected JPanel fPanel;
    protected JLabel labelA;
    protected JTextField APartTextField;
    protected JLabel labelB;
    protected JTextField BPartTextField;
    protected JLabel labelC;
    protected JTextField CPartTextField;
    protected JLabel labelD;
    protected JTextField DPartTextField;
    protected JLabel labelE;
    protected JComboBox EPartComboBox;
    protected JLabel labelF;
    protected JTextField FPartTextField;
    /**
     * Single model behind every field: part edits are written into it, and the full-pathname field
     * is regenerated from it, so it is the value to read back through getDSSPathname.
     */
    protected DSSPathname _dssPathname = new DSSPathname();


    /**
     * Builds the components first, because setPathname writes into the text fields and combo box
     * that setup creates.
     */
    public TimeSeriesPathnameEditor(DSSPathname pathname) {
        setup();
        setPathname(pathname.getPathname());
    }

   public TimeSeriesPathnameEditor() {
        setup();
        // With no pathname given, the combo box's default selection (set to "1HOUR" while building
        // the parts panel, if the list contains it) becomes the model's E part, so a new editor
        // starts with an interval.
        String ePart = (String)EPartComboBox.getSelectedItem();
        setInterval(ePart);
    }

    /**
     * Order matters: the two builders create every field that registerListeners attaches to, and
     * the parts panel is added first so it sits above the pathname panel in the outer layout.
     */
    public void setup() {

        GridBagLayout gridBagLayout = new GridBagLayout();

        this.setLayout(gridBagLayout);
        this.buildPartsPanel();

        this.buildPathnamePanel();
        this.registerListeners();
    }

    public void setPathname(String pathname) {

        String ePart = "";

        // The model is updated here whatever the length; the length test below only decides
        // whether the fields are refreshed from it.
        _dssPathname.setPathname(pathname);

        // Only a pathname longer than 9 characters is copied into the full-pathname field and
        // reparsed into the part fields; a shorter one leaves the fields showing their previous
        // text.
        if (_dssPathname != null && _dssPathname.getPathname().length() >9 ) {
            ePart = _dssPathname.getEPart();
            pathnameTextField.setText(_dssPathname.getPathname());
            pathnameTextField_ActionPerformed();
        }

        // An E part of fewer than 2 characters, including the empty string when the branch above
        // was skipped, is replaced by the combo box's current selection, so the model still
        // receives an interval.
        if ( ePart.length() < 2 ) {
            ePart = (String)EPartComboBox.getSelectedItem();
        }
        setInterval(ePart);

    }

    /**
     * Lays out the part editors on a three-column grid: A alone across all three columns, then B,
     * C and D on the second row, then E under B with F spanning the last two columns.
     */
    protected void buildPartsPanel() {
        GridBagConstraints gridBagConstraints1;
        partsPanel = new JPanel();
        partsPanel.setLayout(new GridBagLayout());
        // The border must be set after partsPanel exists, since setPartsPanelBorder dereferences
        // it.
        setPartsPanelBorder("Pathname Parts");
        gridBagConstraints1 = new GridBagConstraints();
        // REMAINDER ends the row in the outer layout, so the pathname panel added later in setup
        // lands on a new row below.
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        ((GridBagLayout)this.getLayout()).setConstraints(partsPanel, gridBagConstraints1);
        this.add(partsPanel);


        ////////////////
        // A
        ////////////////

        aPanel = new JPanel();
        aPanel.setLayout(new GridBagLayout());
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // Spanning 3 columns lets the A field stretch across the width taken by B, C and D on the
        // row below.
        gridBagConstraints1.gridwidth = 3;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        partsPanel.add(aPanel, gridBagConstraints1);


        labelA = new JLabel();
        labelA.setText("A:");
        labelA.setForeground(new Color(0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.NONE;
        gridBagConstraints1.insets = new Insets(0, 12, 0, 0);
        ((GridBagLayout)this.aPanel.getLayout()).setConstraints(labelA, gridBagConstraints1);
        this.aPanel.add(labelA);
        APartTextField = new JTextField();
        APartTextField.setToolTipText("Group name");
        APartTextField.setForeground(new Color(0));
        APartTextField.setMargin(new Insets(0, 2, 0, 0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        gridBagConstraints1.ipadx = 50;
        gridBagConstraints1.ipady = 0;
        ((GridBagLayout)this.aPanel.getLayout()).setConstraints(APartTextField, gridBagConstraints1);
        this.aPanel.add(APartTextField);

        ////////////////
        // B
        ////////////////

        bPanel = new JPanel();
        bPanel.setLayout(new GridBagLayout());
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        partsPanel.add(bPanel, gridBagConstraints1);

        labelB = new JLabel();
        labelB.setText("B:");
        labelB.setForeground(new Color(0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.NONE;
        gridBagConstraints1.insets = new Insets(0, 12, 0, 0);
        ((GridBagLayout)this.bPanel.getLayout()).setConstraints(labelB, gridBagConstraints1);
        this.bPanel.add(labelB);
        BPartTextField = new JTextField();
        BPartTextField.setToolTipText("Location");
        BPartTextField.setForeground(new Color(0));
        BPartTextField.setMargin(new Insets(0, 2, 0, 0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        gridBagConstraints1.ipadx = 50;
        gridBagConstraints1.ipady = 0;
        ((GridBagLayout)this.bPanel.getLayout()).setConstraints(BPartTextField, gridBagConstraints1);
        this.bPanel.add(BPartTextField);

        ////////////////
        // C
        ////////////////

        cPanel = new JPanel();
        cPanel.setLayout(new GridBagLayout());
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        partsPanel.add(cPanel, gridBagConstraints1);

        labelC = new JLabel();
        labelC.setText("C:");
        labelC.setForeground(new Color(0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.NONE;
        gridBagConstraints1.insets = new Insets(0, 12, 0, 0);
        ((GridBagLayout)this.cPanel.getLayout()).setConstraints(labelC, gridBagConstraints1);
        this.cPanel.add(labelC);
        CPartTextField = new JTextField();
        CPartTextField.setToolTipText("Parameter");
        CPartTextField.setForeground(new Color(0));
        CPartTextField.setMargin(new Insets(0, 2, 0, 0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
        gridBagConstraints1.ipadx = 50;
        gridBagConstraints1.ipady = 0;
        ((GridBagLayout)this.cPanel.getLayout()).setConstraints(CPartTextField, gridBagConstraints1);
        this.cPanel.add(CPartTextField);

        ////////////////
        // D
        ////////////////

        dPanel = new JPanel();
        dPanel.setLayout(new GridBagLayout());
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        partsPanel.add(dPanel, gridBagConstraints1);

        labelD = new JLabel();
        labelD.setText("D:");
        labelD.setForeground(new Color(0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.NONE;
        gridBagConstraints1.insets = new Insets(6, 12, 8, 0);
        ((GridBagLayout)this.dPanel.getLayout()).setConstraints(labelD, gridBagConstraints1);
        this.dPanel.add(labelD);
        DPartTextField = new JTextField();
        DPartTextField.setToolTipText("Block start date (automatically generated)");
        DPartTextField.setForeground(new Color(0));
        DPartTextField.setMargin(new Insets(0, 2, 0, 0));
        // The D part is shown greyed and cannot be typed into; the focus listener attached to it
        // in registerListeners only matters if the field is enabled.
        DPartTextField.setEnabled(false);
        DPartTextField.setBackground(new Color(230, 230, 230));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(6, 5, 8, 0);
        gridBagConstraints1.ipadx = 50;
        gridBagConstraints1.ipady = 0;
        ((GridBagLayout)this.dPanel.getLayout()).setConstraints(DPartTextField, gridBagConstraints1);
        this.dPanel.add(DPartTextField);

        ////////////////
        // E
        ////////////////

        ePanel = new JPanel();
        ePanel.setLayout(new GridBagLayout());
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        partsPanel.add(ePanel, gridBagConstraints1);

        labelE = new JLabel();
        labelE.setText("E:");
        labelE.setForeground(new Color(0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.NONE;
        gridBagConstraints1.insets = new Insets(6, 12, 8, 0);
        ((GridBagLayout)this.ePanel.getLayout()).setConstraints(labelE, gridBagConstraints1);
        this.ePanel.add(labelE);
        // The interval choices come from HecTimeSeriesBase, so the combo box only offers E parts
        // from that list.
        Vector eParts = HecTimeSeriesBase.getListOfEParts();
        EPartComboBox = new JComboBox(eParts);
        // A non-editable JComboBox ignores an item that is not in its model, so this default only
        // takes effect if the list contains "1HOUR".
        EPartComboBox.setSelectedItem("1HOUR");
        EPartComboBox.setToolTipText("Time interval or irregular interval block length");
        EPartComboBox.setForeground(Color.black);
        EPartComboBox.setBackground(Color.white);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(6, 5, 8, 0);
        gridBagConstraints1.ipadx = 0;
        gridBagConstraints1.ipady = 0;
        ((GridBagLayout)this.ePanel.getLayout()).setConstraints(EPartComboBox, gridBagConstraints1);
        this.ePanel.add(EPartComboBox);

        ///////////////
        // F
        ///////////////

        fPanel = new JPanel();
        fPanel.setLayout(new GridBagLayout());
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        // Spanning 2 columns lets F fill the space under C and D.
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        partsPanel.add(fPanel, gridBagConstraints1);

        labelF = new JLabel();
        labelF.setText("F:");
        labelF.setForeground(new Color(0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.NONE;
        gridBagConstraints1.insets = new Insets(6, 12, 8, 0);
        ((GridBagLayout)this.fPanel.getLayout()).setConstraints(labelF, gridBagConstraints1);
        this.fPanel.add(labelF);
        FPartTextField = new JTextField();
        FPartTextField.setToolTipText("Version");
        FPartTextField.setForeground(new Color(0));
        FPartTextField.setMargin(new Insets(0, 2, 0, 0));
        // Unlike the other part fields, F commits on every document change, so the model and full
        // pathname follow typing without waiting for focus loss; a programmatic setText also
        // arrives here.
        FPartTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent event) {
                setPathnamePart(6, FPartTextField.getText());
            }
            public void insertUpdate(DocumentEvent event) {
                setPathnamePart(6, FPartTextField.getText());
            }
            public void removeUpdate(DocumentEvent event) {
                setPathnamePart(6, FPartTextField.getText());
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(6, 5, 8, 0);
        gridBagConstraints1.ipadx = 50;
        gridBagConstraints1.ipady = 0;
        ((GridBagLayout)this.fPanel.getLayout()).setConstraints(FPartTextField, gridBagConstraints1);
        this.fPanel.add(FPartTextField);
    }


    protected void buildPathnamePanel() {
        GridBagConstraints gridBagConstraints1;

        pathnamePanel = new JPanel();
        pathnamePanel.setLayout(new GridBagLayout());
        gridBagConstraints1 = new GridBagConstraints();
        // Placed as the last entry on its own row, below the parts panel added earlier.
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.insets = new Insets(2, 0, 0, 0);
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.anchor = GridBagConstraints.NORTH;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        ((GridBagLayout)this.getLayout()).setConstraints(pathnamePanel, gridBagConstraints1);
        this.add(pathnamePanel);

        pathnameLabel = new JLabel();
        pathnameLabel.setText("Pathname: ");
        pathnameLabel.setForeground(new Color(0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.NONE;
        gridBagConstraints1.insets = new Insets(8, 0, 0, 0);
        gridBagConstraints1.ipadx = 4;
        gridBagConstraints1.ipady = 0;
        ((GridBagLayout)this.pathnamePanel.getLayout()).setConstraints(pathnameLabel, gridBagConstraints1);
        this.pathnamePanel.add(pathnameLabel);
        pathnameTextField = new JTextField();
        pathnameTextField.setToolTipText("Full pathname");
        pathnameTextField.setForeground(new Color(0));
        pathnameTextField.setMargin(new Insets(0, 2, 0, 0));
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 7;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 6, 0, 0);
        gridBagConstraints1.ipadx = 0;
        gridBagConstraints1.ipady = 0;
        ((GridBagLayout)this.pathnamePanel.getLayout()).setConstraints(pathnameTextField, gridBagConstraints1);
        this.pathnamePanel.add(pathnameTextField);

    }


    /**
     * Can be called later to retitle the parts box, but only after buildPartsPanel has created
     * partsPanel.
     */
    public void setPartsPanelBorder(String title) {
        TitledBorder border = BorderFactory.createTitledBorder(new EtchedBorder(), title);
        border.setTitleColor(Color.black);
        partsPanel.setBorder(border);
    }


    /**
     * The combo box commits through an action listener because a selection is complete when made;
     * the text fields commit on focus loss through this panel's focusLost.
     */
    protected void registerListeners() {
        SymAction lSymAction = new SymAction();

        EPartComboBox.addActionListener(lSymAction);
        APartTextField.addFocusListener(this);
        BPartTextField.addFocusListener(this);
        CPartTextField.addFocusListener(this);
        DPartTextField.addFocusListener(this);
        FPartTextField.addFocusListener(this);
        pathnameTextField.addFocusListener(this);
    }

    /**
     * Reacts only to the E combo box; any other source is ignored.
     */
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == EPartComboBox) {
                String ePart = (String)TimeSeriesPathnameEditor.this.EPartComboBox.getSelectedItem();
                setInterval(ePart);
            }
        }
    }

    /**
     * Rewrites the full-pathname field from the model; a model pathname of 7 characters or fewer
     * blanks the field instead of showing it.
     */
    protected void updatePathname() {

        String path = _dssPathname.pathname();
        if (path.length() > 7) {
            pathnameTextField.setText(_dssPathname.pathname());
        }
        else {
            pathnameTextField.setText("");
        }

    }


    /**
     * Set the pathname kernal part and adjust the pathname text field with this change
     * @param partNumber corresponds to the part of the pathname, 1 = A, etc.
     * @param part  text of the new part
     */
    public void setPathnamePart(int partNumber, String part) {

        // Parts 1 to 4 and 6 follow one pattern: return early if unchanged, otherwise store the
        // new part, fire a property change with old and new values, and write the stored value
        // back to the part's field.
        if (partNumber == 1) {
            // Returning early when unchanged skips both the event and updatePathname, so a focus
            // loss without an edit does nothing.
            if (part.equals(_dssPathname.aPart())) {
                return;
            }
            String oldAPart = _dssPathname.aPart();
            _dssPathname.setAPart(part);
            firePropertyChange("apart", oldAPart, part);
            APartTextField.setText(_dssPathname.aPart());
        }

        else if (partNumber == 2) {
            if (part.equals(_dssPathname.bPart())) {
                return;
            }
            String oldBPart = _dssPathname.bPart();
            _dssPathname.setBPart(part);
            firePropertyChange("bpart", oldBPart, part);
            BPartTextField.setText(_dssPathname.bPart());
        }

        else if (partNumber == 3) {
            if (part.equals(_dssPathname.cPart())) {
                return;
            }
            String oldCPart = _dssPathname.cPart();
            _dssPathname.setCPart(part);
            firePropertyChange("cpart", oldCPart, part);
            CPartTextField.setText(_dssPathname.cPart());
        }

         else if (partNumber == 4) {
             if (part.equals(_dssPathname.dPart())) {
                 return;
             }
             String oldDPart = _dssPathname.dPart();
             _dssPathname.setDPart(part);
             firePropertyChange("dpart", oldDPart, part);
             DPartTextField.setText(_dssPathname.dPart());
         }

        else if (partNumber == 5) {
            // The E part has no early return and fires no change itself; selecting the item
            // triggers the combo box's action listener, which runs setInterval, and the direct
            // setEPart below stores the part even if the combo box did not accept it.
            EPartComboBox.setSelectedItem(part);
            _dssPathname.setEPart(part);
        }

        else if (partNumber == 6) {

            if (part.equals(_dssPathname.fPart())) {
                return;
            }
            String oldFPart = _dssPathname.fPart();
            _dssPathname.setFPart(part);
            firePropertyChange("fpart", oldFPart, part);

            // When this call comes from F's document listener the field already matches, so the
            // text is not set back into a document that is still notifying its listeners.
            if (!FPartTextField.getText().equals(_dssPathname.fPart())) {
                FPartTextField.setText(_dssPathname.fPart());
            }
        }

        // Reached only when a part actually changed, or for the E part on every call.
        updatePathname();
    }


    /**
     * Called if single pathnameTextField changed.  Changes other fields with new value
     */
    void pathnameTextField_ActionPerformed() {
        // The field's text is parsed as a whole, so it replaces every part in the model; A to D
        // are then copied straight into their fields and do not fire their per-part property
        // changes.
        _dssPathname.setPathname(pathnameTextField.getText());
        APartTextField.setText(_dssPathname.aPart());
        BPartTextField.setText(_dssPathname.bPart());
        CPartTextField.setText(_dssPathname.cPart());
        DPartTextField.setText(_dssPathname.dPart());
        // An E part of 2 characters or fewer is not pushed to the combo box, which keeps its
        // previous selection while the model holds the parsed value.
        if (_dssPathname.ePart().length() > 2) {
            EPartComboBox.setSelectedItem(_dssPathname.ePart());
        }
        // Setting F's text fires its document listener, which passes through setPathnamePart(6,
        // ...); once the field holds the parsed F part, that call matches the model and returns
        // early.
        FPartTextField.setText(_dssPathname.fPart());
        // Rewrites the field from the model, so the text the user typed is replaced by the model's
        // own form of the pathname.
        updatePathname();
    }

    protected void setInterval(String ePart) {

        // Guard against redundant work and events, which also covers the combo box's action event
        // firing again when a selection is reapplied.
        if (ePart.equals(_dssPathname.ePart())) {
            return;
        }

        String oldEPart = _dssPathname.ePart();
        _dssPathname.setEPart(ePart);
        firePropertyChange("epart", oldEPart, ePart);

        updatePathname();
    }


    /**
     * Returns the editor's own instance, so changes made through it bypass the property change
     * events and do not reach the fields until the pathname is next regenerated or reparsed.
     */
    public DSSPathname getDSSPathname() {
        return _dssPathname;
    }

    /**
     * Set the DSSPathname by first creating a DSSPathname based on pathname String
     * @param pathname A string from which a DSSPathname can be constructed.
     */
    public void setDSSPathname(String pathname) {
        // The string is parsed into a new DSSPathname and then shown through the overload below.
        DSSPathname dsspathname = new DSSPathname(pathname);
        setDSSPathname(dsspathname);
    }

    /**
     *  Set the pathname entry text fields based on the pathname.  If null just blanks those fields
     * @param pathname
     */
    public void setDSSPathname(DSSPathname pathname) {

        // A null pathname clears the full-pathname field and reparses it, resetting the model and
        // part fields from empty text; unlike setPathname, neither branch falls back to the combo
        // box for the E part.
        if (pathname == null) {
            pathnameTextField.setText("");
            pathnameTextField_ActionPerformed();
        }

        else {
            pathnameTextField.setText(pathname.getPathname());
            pathnameTextField_ActionPerformed();
        }

    }

    public void focusGained(FocusEvent event) {
        // Do nothing
    }

    /**
     * Commits whichever text field lost focus: the full-pathname field is reparsed into the parts,
     * and each part field is stored through setPathnamePart with its part number (1 = A, 6 = F).
     */
    public void focusLost(FocusEvent event) {
        Object object = event.getSource();
        if (object == pathnameTextField) {
            pathnameTextField_ActionPerformed();
        }
        else if (object == APartTextField) {
            setPathnamePart(1, APartTextField.getText());
        }
        else if (object == BPartTextField) {
            setPathnamePart(2, BPartTextField.getText());
        }
        else if (object == CPartTextField) {
            setPathnamePart(3,CPartTextField.getText());
        }
        else if (object == DPartTextField) {
            setPathnamePart(4, DPartTextField.getText());
        }
        else if (object == FPartTextField) {
            setPathnamePart(6, FPartTextField.getText());
        }
    }

}
