/*
 * Builds habitat-area tables from raster layers and shows them as HTML reports in tabs. The user
 * picks a table (supplied through fillForm), an output folder and name, and radio options for
 * change-from-reference mode, area unit and decimal places. Apply validates these inputs and can
 * check that every raster holds values in 0..1. It then resolves the output file, and
 * generateReport writes an XML document with JAXB and turns it into the HTML file with an XSL
 * stylesheet. The XML content comes from createFinalResults and createTSRelationships, which read
 * each relationship/flow-regime raster through getReportValues and getTotalArea, sum cell areas,
 * and convert the sum with areaToUnit; selectedHabitatAreaTable, set by the combo listener, is the
 * state all these steps read.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.ui.habitat;

import it.geosolutions.jaiext.range.NoDataContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.measure.converter.ConversionException;
import javax.measure.converter.UnitConverter;
import javax.measure.quantity.Length;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.FlowRegime;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.HabitatAreaTable;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.MapLayer;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Pair;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Relationship;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.reports.ObjectFactory;
import mil.peldaren.usace.hec.efmmapper.mapwindow.db.reports.Output;

import org.geotools.coverage.grid.GridCoverage2D;
import org.geotools.coverage.grid.GridEnvelope2D;
import org.geotools.coverage.grid.GridGeometry2D;
import org.geotools.coverage.grid.io.AbstractGridFormat;
import org.geotools.coverage.grid.io.GridCoverage2DReader;
import org.geotools.coverage.grid.io.GridFormatFinder;
import org.geotools.geometry.Envelope2D;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

import rma.swing.list.RmaListModel;

/**
 * Callers construct the dialog with a parent frame and modality, then call fillForm to replace the
 * generated placeholder combo items with real tables; the first flow regime of the chosen table
 * acts as the reference every other regime is compared against.
 */
public class GenerateTablesDialog extends javax.swing.JDialog {

    /**
     * The table chosen in nameCombo; it is written only by nameComboActionPerformed and read by
     * the suitability check and all report steps after validateForm has confirmed that the combo
     * has a selection.
     */
    private HabitatAreaTable selectedHabitatAreaTable;
    /**
     * Maps each area choice to a unit built in loadAreaToUnitMap; getTotalAreaInNewUnits looks up
     * the target unit here, so every AreaUnits constant needs an entry or the HashMap lookup
     * returns null.
     */
    private final Map<AreaUnits, Unit<?>> areaToUnit = new HashMap<>();

    /**
     * Creates new form GenerateTablesDialog
     *
     * @param parent The parent frame.
     * @param modal Whether it is modal or not.
     */
    public GenerateTablesDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents creates every Swing field, so it must run before the grouping, sizing and
        // chooser setup below, which all dereference those fields.
        initComponents();
        addRadioButtonsToButtonGroup();
        // Setting the size after the pack() at the end of initComponents replaces the packed size
        // with 600 by 600 pixels; the minimum stops the window from being shrunk below 450 by 500.
        setSize(new Dimension(600, 600));
        setMinimumSize(new Dimension(450, 500));
        reportLocationFileChooser.setOpenDirectory();
        setTitle("Habitat Areas - Generate Tables");
        // The unit map is filled last; nothing reads it until Apply is pressed.
        loadAreaToUnitMap();
    }
    
    /**
     * Builds every area unit from the metre using JSR-275 unit arithmetic, so that getConverterTo
     * can relate each one to the square of the raster's own length unit.
     */
    private void loadAreaToUnitMap() {

        Unit<?> sqMeter = SI.METRE.pow(2);

        // One foot is a metre divided by 3.2808399, which is about 0.3048 m.
        Unit<Length> ft = SI.METRE.divide(3.2808399);

        // 1609344 / 1000 gives 1609.344 m per mile.
        Unit<Length> mile = SI.METRE.times(1609344).divide(1000);

        // An are is 100 m², so the hectare below is 100 × 100 = 10,000 m².
        Unit<?> are = sqMeter.times(100);

        Unit<?> hectare = are.times(100);

        Unit<?> sqKilometer = SI.KILOMETER.times(SI.KILOMETER);
        Unit<?> sqFt = ft.times(ft);
        // An acre is 43,560 square feet; with the foot defined above that is about 4046.86 m².
        Unit<?> acre = sqFt.times(43560);

        // A square mile is 1609.344² ≈ 2,589,988 m².
        Unit<?> sqMile = mile.times(mile);

        // One entry per AreaUnits constant; getSelectUnitsSelection returns these keys.
        areaToUnit.put(AreaUnits.SQ_FT, sqFt);
        areaToUnit.put(AreaUnits.ACRES, acre);
        areaToUnit.put(AreaUnits.SQ_MILES, sqMile);
        areaToUnit.put(AreaUnits.SQ_METERS, sqMeter);
        areaToUnit.put(AreaUnits.HECTARES, hectare);
        areaToUnit.put(AreaUnits.SQ_KM, sqKilometer);
    }
    
    /**
     * Puts each set of radio buttons into its own button group so only one per panel can be
     * selected, and sets the defaults; the selection getters fall back to PERCENTAGE, SQ_FT and
     * ZERO only when no button of a group is selected.
     */
    private void addRadioButtonsToButtonGroup() {
        changeFromReferenceButtonGroup.add(percentageRadioButton);
        changeFromReferenceButtonGroup.add(diffInAreaRadioButton);
        changeFromReferenceButtonGroup.add(noneRadioButton);
        
        // Set percentage radio button as default.
        percentageRadioButton.setSelected(true);
        
        // Acres is the default unit, so areas are reported in acres until the user picks another.
        selectUnitsButtonGroup.add(sqFeetRadioButton);
        selectUnitsButtonGroup.add(acresRadioButton);
        selectUnitsButtonGroup.add(sqMilesRadioButton);
        selectUnitsButtonGroup.add(sqMetersRadioButton);
        selectUnitsButtonGroup.add(hectaresRadioButton);
        selectUnitsButtonGroup.add(sqKmRadioButton);
        acresRadioButton.setSelected(true);
    
        precisionButtonGroup.add(zeroRadioButton);
        precisionButtonGroup.add(zeroPointZeroRadioButton);
        precisionButtonGroup.add(zeroPointZeroZeroRadioButton);
        zeroRadioButton.setSelected(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        changeFromReferenceButtonGroup = new javax.swing.ButtonGroup();
        selectUnitsButtonGroup = new javax.swing.ButtonGroup();
        precisionButtonGroup = new javax.swing.ButtonGroup();
        namePanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        nameCombo = new javax.swing.JComboBox<>();
        reportPanel = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        reportLocationFileChooser = new mil.peldaren.usace.hec.efmmapper.mapwindow.ui.swing.FileChooserField();
        jLabel3 = new javax.swing.JLabel();
        reportNameField = new javax.swing.JTextField();
        useSuitabilitiesCheckbox = new javax.swing.JCheckBox();
        radioPanel = new javax.swing.JPanel();
        changeFromReferencePanel = new javax.swing.JPanel();
        percentageRadioButton = new javax.swing.JRadioButton();
        diffInAreaRadioButton = new javax.swing.JRadioButton();
        noneRadioButton = new javax.swing.JRadioButton();
        selectUnitsPanel = new javax.swing.JPanel();
        sqFeetRadioButton = new javax.swing.JRadioButton();
        acresRadioButton = new javax.swing.JRadioButton();
        sqMilesRadioButton = new javax.swing.JRadioButton();
        sqMetersRadioButton = new javax.swing.JRadioButton();
        hectaresRadioButton = new javax.swing.JRadioButton();
        sqKmRadioButton = new javax.swing.JRadioButton();
        precisionPanel = new javax.swing.JPanel();
        zeroRadioButton = new javax.swing.JRadioButton();
        zeroPointZeroRadioButton = new javax.swing.JRadioButton();
        zeroPointZeroZeroRadioButton = new javax.swing.JRadioButton();
        panelToTakeUpSpace = new javax.swing.JPanel();
        tabsPanel = new javax.swing.JPanel();
        reportTabs = new javax.swing.JTabbedPane();
        applyClosePanel = new javax.swing.JPanel();
        applyButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        // Closing the window disposes the dialog without ending the program; only main adds a
        // listener that exits the JVM.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.GridBagLayout());

        namePanel.setLayout(new java.awt.GridBagLayout());

        // Label texts are looked up in this resource bundle by key; ResourceBundle.getString
        // throws MissingResourceException here if a key is absent.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("mil/peldaren/usace/hec/efmmapper/mapwindow/Bundle"); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, bundle.getString("00007")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.gridheight = java.awt.GridBagConstraints.RELATIVE;
        namePanel.add(jLabel1, gridBagConstraints);

        // Generated placeholder items; fillForm replaces this model with the real tables.
        nameCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        nameCombo.setMinimumSize(new java.awt.Dimension(300, 22));
        nameCombo.setPreferredSize(new java.awt.Dimension(300, 22));
        // Each selection change copies the chosen item into selectedHabitatAreaTable.
        nameCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nameComboActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        namePanel.add(nameCombo, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(namePanel, gridBagConstraints);

        reportPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, bundle.getString("00025")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        reportPanel.add(jLabel2, gridBagConstraints);

        // The chooser field holds the output folder as text; createOutputFile uses that text as
        // the parent directory of the report.
        reportLocationFileChooser.setText(org.openide.util.NbBundle.getMessage(GenerateTablesDialog.class, "GenerateTablesDialog.reportLocationFileChooser.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        reportPanel.add(reportLocationFileChooser, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(jLabel3, bundle.getString("00026")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        reportPanel.add(jLabel3, gridBagConstraints);

        reportNameField.setText(org.openide.util.NbBundle.getMessage(GenerateTablesDialog.class, "GenerateTablesDialog.reportNameField.text")); // NOI18N
        reportNameField.setMinimumSize(new java.awt.Dimension(150, 22));
        reportNameField.setPreferredSize(new java.awt.Dimension(300, 22));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        reportPanel.add(reportNameField, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(useSuitabilitiesCheckbox, bundle.getString("00027")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        reportPanel.add(useSuitabilitiesCheckbox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(reportPanel, gridBagConstraints);

        radioPanel.setLayout(new java.awt.GridBagLayout());

        changeFromReferencePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("00028"))); // NOI18N
        changeFromReferencePanel.setMinimumSize(new java.awt.Dimension(150, 120));
        changeFromReferencePanel.setPreferredSize(new java.awt.Dimension(150, 120));
        changeFromReferencePanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(percentageRadioButton, bundle.getString("00029")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        changeFromReferencePanel.add(percentageRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(diffInAreaRadioButton, bundle.getString("00030")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        changeFromReferencePanel.add(diffInAreaRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(noneRadioButton, bundle.getString("00031")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        changeFromReferencePanel.add(noneRadioButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        radioPanel.add(changeFromReferencePanel, gridBagConstraints);

        selectUnitsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("00033"))); // NOI18N
        selectUnitsPanel.setMinimumSize(new java.awt.Dimension(180, 120));
        selectUnitsPanel.setPreferredSize(new java.awt.Dimension(180, 120));
        selectUnitsPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(sqFeetRadioButton, bundle.getString("00032")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        selectUnitsPanel.add(sqFeetRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(acresRadioButton, bundle.getString("00034")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        selectUnitsPanel.add(acresRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(sqMilesRadioButton, bundle.getString("00035")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        selectUnitsPanel.add(sqMilesRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(sqMetersRadioButton, bundle.getString("00036")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        selectUnitsPanel.add(sqMetersRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(hectaresRadioButton, bundle.getString("00037")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        selectUnitsPanel.add(hectaresRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(sqKmRadioButton, bundle.getString("00038")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        selectUnitsPanel.add(sqKmRadioButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        radioPanel.add(selectUnitsPanel, gridBagConstraints);

        precisionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("00039"))); // NOI18N
        precisionPanel.setMinimumSize(new java.awt.Dimension(80, 120));
        precisionPanel.setPreferredSize(new java.awt.Dimension(80, 120));
        precisionPanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(zeroRadioButton, bundle.getString("00040")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        precisionPanel.add(zeroRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(zeroPointZeroRadioButton, bundle.getString("00042")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        precisionPanel.add(zeroPointZeroRadioButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(zeroPointZeroZeroRadioButton, bundle.getString("00041")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        precisionPanel.add(zeroPointZeroZeroRadioButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        radioPanel.add(precisionPanel, gridBagConstraints);

        // An empty filler with a stretchable 531 by 100 gap; with weightx 1.0 below, it takes the
        // spare horizontal space in radioPanel so the three option panels stay at the left.
        javax.swing.GroupLayout panelToTakeUpSpaceLayout = new javax.swing.GroupLayout(panelToTakeUpSpace);
        panelToTakeUpSpace.setLayout(panelToTakeUpSpaceLayout);
        panelToTakeUpSpaceLayout.setHorizontalGroup(
            panelToTakeUpSpaceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 531, Short.MAX_VALUE)
        );
        panelToTakeUpSpaceLayout.setVerticalGroup(
            panelToTakeUpSpaceLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        radioPanel.add(panelToTakeUpSpace, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(radioPanel, gridBagConstraints);

        tabsPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        tabsPanel.add(reportTabs, gridBagConstraints);

        // tabsPanel is the only content row with weighty, so any extra height from resizing the
        // dialog goes to the report tabs.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(tabsPanel, gridBagConstraints);

        applyClosePanel.setLayout(new java.awt.GridBagLayout());

        org.openide.awt.Mnemonics.setLocalizedText(applyButton, bundle.getString("00001")); // NOI18N
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        applyClosePanel.add(applyButton, gridBagConstraints);

        org.openide.awt.Mnemonics.setLocalizedText(closeButton, bundle.getString("00003")); // NOI18N
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        applyClosePanel.add(closeButton, gridBagConstraints);

        // Apply and Close sit in the last row, anchored to the bottom right.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(applyClosePanel, gridBagConstraints);

        // pack() sizes the dialog from preferred sizes; the constructor then overrides this with
        // setSize.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void applyButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_applyButtonActionPerformed
        // Runs the whole validate-and-generate sequence on the event thread, so raster reading and
        // the XSLT transform keep the dialog unresponsive until they finish.
        apply();
    }//GEN-LAST:event_applyButtonActionPerformed

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        // Close only disposes the dialog; reports already written stay on disk.
        dispose();
    }//GEN-LAST:event_closeButtonActionPerformed

    private void nameComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_nameComboActionPerformed
        // Casts the combo item to HabitatAreaTable; the combo is expected to hold tables once
        // fillForm has run.
        selectedHabitatAreaTable = (HabitatAreaTable) nameCombo.getSelectedItem();
    }//GEN-LAST:event_nameComboActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Nimbus is applied only if it is installed; any failure is logged and the default
            // look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(GenerateTablesDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(GenerateTablesDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(GenerateTablesDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(GenerateTablesDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Creates the dialog on the event dispatch thread, owned by a new frame that is
                // never shown.
                GenerateTablesDialog dialog = new GenerateTablesDialog(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // In this standalone launch, closing the dialog ends the JVM.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });

    }

    /**
     * Runs the steps in order: form checks, then a raster range check only when suitabilities are
     * used (which may ask whether to continue), then resolution of the output file; any failure or
     * refusal stops the sequence before anything is written.
     */
    private void apply() {
        boolean isValid = validateForm();

        // No need to check the values if we're not using them.
        if (isValid && useSuitabilitiesCheckbox.isSelected()) {
            // This scans every raster once for its value range; the report step later reads the
            // same rasters again to sum their areas.
            isValid = isSuitabilityValuesValid();
        }

        if (isValid) {
            boolean generateReport = true;
            // createOutputFile may show an overwrite prompt; null means the user declined.
            File outputFile = createOutputFile();
            if (outputFile == null) {
                generateReport = false;
            }

            if (generateReport) {
                generateReport(outputFile);
            }

        }
    }
    
    /**
     * Maps each relationship/flow-regime pair of the selected table to its total area in the
     * chosen unit, keeping the table's iteration order through LinkedHashMap; a raster that fails
     * to read is reported in a message box and its pair is left out, so later lookups for it find
     * nothing.
     */
    private LinkedHashMap<Pair<Relationship, FlowRegime>, Double> getReportValues() {
        LinkedHashMap<Pair<Relationship, FlowRegime>, Double> areaValues = new LinkedHashMap<>();
        
        LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer> relationshipsToRegimes = selectedHabitatAreaTable.getRelationshipsToRegimes();

        for (Entry<Pair<Relationship, FlowRegime>, MapLayer> entry : relationshipsToRegimes.entrySet()) {
            Pair<Relationship, FlowRegime> key = entry.getKey();
            MapLayer mapLayer = entry.getValue();

            File filePath = mapLayer.getFilePath();
            try {
                // getTotalArea returns NaN when unit conversion fails; that NaN is stored like any
                // other area.
                double totalArea = getTotalArea(filePath);
                areaValues.put(key, totalArea);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this,
                        "Error reading raster data in file:\n" + filePath.getAbsolutePath() + "\n" + ex.getMessage(),
                        "Error Reading File",
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        return areaValues;
    }


    /**
     * Reads the whole raster and sums the ground area of every cell whose first-band value is not
     * the no-data value, then converts the sum from the square of the raster's first axis unit
     * into the selected area unit.
     */
    private double getTotalArea(File mapLayerFile) throws IOException {

        AbstractGridFormat format = GridFormatFinder.findFormat(mapLayerFile);
        GridCoverage2DReader reader = format.getReader(mapLayerFile);
        GridCoverage2D coverage = reader.read(null);

        GridGeometry2D gridGeometry = coverage.getGridGeometry();
        GridEnvelope2D gridRange2D = gridGeometry.getGridRange2D();

        // -9999 is the no-data marker unless the coverage carries a GC_NODATA property of type
        // NoDataContainer, in which case that container's single value is used.
        double valueForNoData = -9999;
        Object property = coverage.getProperty("GC_NODATA");
        if (property instanceof NoDataContainer) {
            valueForNoData = ((NoDataContainer) property).getAsSingleValue();
        }

        CoordinateReferenceSystem coordinateReferenceSystem = reader.getCoordinateReferenceSystem();
        // Only axis 0's unit is taken and it is squared later, so the area computation treats both
        // axes as sharing one length unit, for example metres in a projected system.
        Unit<?> unit = coordinateReferenceSystem.getCoordinateSystem().getAxis(0).getUnit();

        Envelope2D envelope = gridGeometry.getEnvelope2D();
        // Cell size is the world extent divided by the pixel count on each axis: an envelope 1000
        // m wide over 100 columns gives 10 m, and with a 10 m height each cell covers 100 m².
        double cellWidth = envelope.width / gridRange2D.getWidth();
        double cellHeight = envelope.height / gridRange2D.getHeight();
        double cellArea = cellWidth * cellHeight;

        double totalArea = 0;

        RenderedImage renderedImage = coverage.getRenderedImage();
        // getData() returns the entire image as one Raster, so the loops below can address any
        // pixel by its image coordinates.
        Raster data = renderedImage.getData();
        int numBands = data.getNumBands();
        double[] values = new double[numBands];

        boolean useSuitability = useSuitabilitiesCheckbox.isSelected();

        int minX = data.getMinX();
        int minY = data.getMinY();

        // maxX and maxY are exclusive bounds; the raster may start at a non-zero origin, which is
        // why the minX and minY offsets are added.
        int maxX = data.getWidth() + minX;
        int maxY = data.getHeight() + minY;

        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                data.getPixel(x, y, values);
                // Only band 0 decides no-data and supplies the suitability; any other bands are
                // read into values but not used.
                if (values[0] != valueForNoData) {
                    if (useSuitability) {
                        // With suitabilities a cell counts as value × cell area, so 0.25 on a 100
                        // m² cell adds 25 m²; without them every valid cell adds its full area,
                        // even when its value is 0.
                        double suitableArea = values[0] * cellArea;
                        totalArea += suitableArea;
                    } else {
                        totalArea += cellArea;
                    }
                }
            }
        }

        // Converts from raster units squared to the selected unit; for example 10,000 m² becomes 1
        // hectare, or about 2.471 acres.
        double totalAreaInNewUnits = getTotalAreaInNewUnits(unit, getSelectUnitsSelection(), totalArea);

        // Releases the coverage and its reader once the area has been computed.
        coverage.dispose(true);
        reader.dispose();

        return totalAreaInNewUnits;
    }


    /**
     * Returns the digit pattern written into each qz element: "0" for no decimals, "0.0" for one
     * and "0.00" for two; ZERO has no case and keeps the initial "0".
     */
    private String getPrecisionPattern() {
        PrecisionDecimalPlaces precisionSelection = getPrecisionSelection();
        String format = "0";
        switch(precisionSelection) {
            case ONE:
                format = "0.0";
                break;
            case TWO:
                format = "0.00";
                break;
        }

        return format;
    }

    /**
     * Squares the raster's length unit (metre becomes m²) and asks JSR-275 for a converter to the
     * selected area unit. If the raster unit is not a length, such as degrees in a geographic
     * system, the units are incompatible and getConverterTo throws ConversionException; the user
     * then sees an error and NaN is returned, which ends up as the area in the report.
     */
    private double getTotalAreaInNewUnits(Unit unit, AreaUnits selectedAreaUnits, double totalAreaValue) {
        try {
            Unit rasterAreaUnit = unit.times(unit);

            Unit selectedUnit = areaToUnit.get(selectedAreaUnits);

            UnitConverter converterTo = rasterAreaUnit.getConverterTo(selectedUnit);
            return converterTo.convert(totalAreaValue);

        } catch (ConversionException ex) {
            JOptionPane.showMessageDialog(this, "Error trying to convert units. Check that your raster is in the correct units.\n" + ex.getMessage(), "Unit Conversion Error", JOptionPane.ERROR_MESSAGE);
            return Double.NaN;
        }
    }

    /**
     * Builds the finalresults element: a run timestamp, the unit labels, one dataset entry per
     * flow regime with its reference flag, and the per-relationship tables from
     * createTSRelationships, which is where all rasters are actually read.
     */
    private Output.Finalresults createFinalResults(ObjectFactory factory) {
        Output.Finalresults finalResults = factory.createOutputFinalresults();

        // The run date is the current time in Date.toString() form, in the JVM's default time
        // zone.
        finalResults.setRundate(new Date().toString());

        Output.Finalresults.Units finalResultsUnits = factory.createOutputFinalresultsUnits();

        // Flow and stage unit labels are fixed strings; only the area and change labels follow the
        // user's choices.
        finalResultsUnits.setFlow("cfs");
        finalResultsUnits.setStage("ft");
        finalResultsUnits.setArea(getSelectUnitsString());

        ChangeFromReference changeFromReferenceSelection = getChangeFromReferenceSelection();
        // For NONE no case matches and setChange is never called on the units element.
        switch(changeFromReferenceSelection) {
            case PERCENTAGE:
                finalResultsUnits.setChange("%");
                break;
            case DIFF_IN_AREA:
                finalResultsUnits.setChange(getSelectUnitsString());
                break;
        }

        finalResults.setUnits(finalResultsUnits);

        Output.Finalresults.Datasetinfo finalResultsDataSetInfo = factory.createOutputFinalresultsDatasetinfo();
        List<Output.Finalresults.Datasetinfo.Dataset> dataset = finalResultsDataSetInfo.getDataset();

        List<FlowRegime> flowRegimes = selectedHabitatAreaTable.getFlowRegimes();

        // Regime order from getFlowRegimes decides the reference: index 0 gets REFERENCE (-1), and
        // later regimes get NON_REF_NO_CHANGE (1) when the change mode is NONE and NON_REFERENCE
        // (0) otherwise.
        for (int i = 0; i < flowRegimes.size(); i++) {
            FlowRegime flow = flowRegimes.get(i);
            Output.Finalresults.Datasetinfo.Dataset flowRegimeDataSet = factory.createOutputFinalresultsDatasetinfoDataset();
            flowRegimeDataSet.setId(flow.getName());
            // Every dataset records the same suitability flag, read from the checkbox when the
            // report is built.
            flowRegimeDataSet.setUsingSuitabilities(useSuitabilitiesCheckbox.isSelected());
            if (i == 0) {
                flowRegimeDataSet.setReference(ReferenceValue.REFERENCE.getByteValue());    // REFERENCE
            } else if (changeFromReferenceSelection == ChangeFromReference.NONE) {
                flowRegimeDataSet.setReference(ReferenceValue.NON_REF_NO_CHANGE.getByteValue());     // NON_REF_NO_CHANGE
            } else {
                flowRegimeDataSet.setReference(ReferenceValue.NON_REFERENCE.getByteValue());     // NON_REFERENCE
            }

            dataset.add(flowRegimeDataSet);
        }

        finalResults.setDatasetinfo(finalResultsDataSetInfo);

        finalResults.getTSrelationship().addAll(createTSRelationships(factory));

        return finalResults;
    }

    /**
     * Returns the entries of reportValues whose key holds this exact relationship object
     * (reference equality, not equals), in their original order; pairs that getReportValues left
     * out after a read error are absent here too.
     */
    public LinkedHashMap<Pair<Relationship, FlowRegime>, Double> getRelationshipsToRegimes(
            Relationship relationship,
            LinkedHashMap<Pair<Relationship, FlowRegime>, Double> reportValues) {
        LinkedHashMap<Pair<Relationship, FlowRegime>, Double> data = new LinkedHashMap<>();

        for (Entry<Pair<Relationship, FlowRegime>, Double> entry : reportValues.entrySet()) {
            if (entry.getKey().getLeft() == relationship) {
                data.put(entry.getKey(), entry.getValue());
            }
        }

        return data;
    }

    /**
     * Produces one TSrelationship per relationship of the table, each holding one dataset per flow
     * regime that has an area, with the area, the precision pattern and, for non-reference
     * regimes, the change from the reference regime's area for the same relationship.
     */
    private List<Output.Finalresults.TSrelationship> createTSRelationships(ObjectFactory factory) {

        ChangeFromReference changeFromReferenceSelection = getChangeFromReferenceSelection();

        List<Output.Finalresults.TSrelationship> tSRelationships = new ArrayList<>();
        // All rasters are read here, once per report.
        LinkedHashMap<Pair<Relationship, FlowRegime>, Double> reportValues = getReportValues();

        // The first flow regime is used as the reference.
        FlowRegime flowRegimeToCompareAgainst = selectedHabitatAreaTable.getFlowRegimes().get(0);

        List<Relationship> relationships = selectedHabitatAreaTable.getRelationships();
        for (Relationship rel : relationships) {
            Output.Finalresults.TSrelationship tsRel = factory.createOutputFinalresultsTSrelationship();
            tsRel.setName(rel.getName());

            LinkedHashMap<Pair<Relationship, FlowRegime>, Double> relationshipsToRegimes = this.getRelationshipsToRegimes(rel, reportValues);

            // i counts entries within this relationship only, so the first entry in reportValues
            // order is flagged REFERENCE.
            int i = 0;
            for (Map.Entry<Pair<Relationship, FlowRegime>, Double> entry : relationshipsToRegimes.entrySet()) {
                FlowRegime flowRegime = entry.getKey().getRight();
                double areaValue = entry.getValue();

                Output.Finalresults.TSrelationship.Dataset dataSet = factory.createOutputFinalresultsTSrelationshipDataset();
                dataSet.setId(flowRegime.getName());

                if (i == 0) {
                    dataSet.setReference(ReferenceValue.REFERENCE.getByteValue());    // REFERENCE
                } else if (changeFromReferenceSelection != ChangeFromReference.NONE) {
                    dataSet.setReference(ReferenceValue.NON_REFERENCE.getByteValue());     // NON_REFERENCE
                } else {
                    dataSet.setReference(ReferenceValue.NON_REF_NO_CHANGE.getByteValue());     // NON_REF_NO_CHANGE
                }

                i++;


                // ok is written as the string "true" for every dataset.
                dataSet.setOk("true");

                Output.Finalresults.TSrelationship.Dataset.Qz qz = factory.createOutputFinalresultsTSrelationshipDatasetQz();
                // The area is narrowed to float for the XML binding, which keeps about 7
                // significant digits: 2589988.11 becomes 2589988.0.
                qz.setArea((float)areaValue);
                qz.setPrecisionPattern(getPrecisionPattern());

                // The reference regime is recognised by object identity with the table's first
                // flow regime, and no change value is set for it.
                if (flowRegime != flowRegimeToCompareAgainst) {
                    switch(changeFromReferenceSelection) {
                        case PERCENTAGE:
                            // Percent change is (area − reference) / reference × 100, so 120
                            // against 100 gives 20; if the reference pair is missing, getOrDefault
                            // yields NaN and so does the change.
                            double areaToCompareTo = reportValues.getOrDefault(Pair.of(rel, flowRegimeToCompareAgainst), Double.NaN);
                            double difference = areaValue - areaToCompareTo;
                            double percentChange = (difference / areaToCompareTo) * 100;
                            qz.setChange((float)percentChange);
                            break;
                        case DIFF_IN_AREA:
                            // The difference is plain area − reference in the selected unit, so 80
                            // against 100 gives -20; NONE matches neither case and leaves the
                            // change unset.
                            areaToCompareTo = reportValues.getOrDefault(Pair.of(rel, flowRegimeToCompareAgainst), Double.NaN);
                            difference = areaValue - areaToCompareTo;
                            qz.setChange((float)difference);
                            break;
                    }
                }

                dataSet.setQz(qz);
                tsRel.getDataset().add(dataSet);
            }

            tSRelationships.add(tsRel);
        }
        return tSRelationships;
    }

    /**
     * Builds the whole Output tree, which reads every raster, and marshals it with indentation to
     * outputFile; JAXB errors are shown to the user and the method returns normally, so
     * generateReport still goes on to the transform step.
     */
    private void createOutputXML(File outputFile) {
        ObjectFactory factory = new ObjectFactory();

        Output output = factory.createOutput();

        output.setFinalresults(createFinalResults(factory));

        try {
            // A new JAXBContext is created from the runtime class of output each time a report is
            // generated.
            JAXBContext context = JAXBContext.newInstance(output.getClass());
            Marshaller marshaller = context.createMarshaller();

            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            marshaller.marshal(output, outputFile);
        } catch (JAXBException ex) {
            JOptionPane.showMessageDialog(this, "Error creating output xml file:\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the intermediate XML beside the report, transforms it with one of two bundled XSL
     * stylesheets into reportFile, and opens the result in a new tab.
     */
    private void generateReport(File reportFile) {
        try {
            String filename = reportFile.getAbsolutePath();
            // Replaces everything after the last dot of the full path with .xml, so
            // /data/out/Report.html becomes /data/out/Report.xml; createOutputFile always leaves
            // an extension on the name, so the last dot is the one before that extension.
            String newName = filename.substring(0, filename.lastIndexOf('.')) + ".xml";
            File xmlOutputFile = new File(newName);
            createOutputXML(xmlOutputFile);

            Source xmlSource = new StreamSource(xmlOutputFile);
            URL xslResource = null;

            // getTranspose on the selected table chooses the transposed stylesheet; both
            // stylesheets are loaded as classpath resources.
            if (selectedHabitatAreaTable.getTranspose()) {
                xslResource = getClass().getResource("/mil/peldaren/usace/hec/efmmapper/mapwindow/db/reports/GeoEFMReportTranspose.xsl");
            } else {
                xslResource = getClass().getResource("/mil/peldaren/usace/hec/efmmapper/mapwindow/db/reports/GeoEFMReport.xsl");
            }

            // openStream hands the stylesheet bytes to the transformer; an IOException here is
            // caught below and shown to the user.
            Source xsltSource = new StreamSource(xslResource.openStream());

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer(xsltSource);

            StreamResult result = new StreamResult(reportFile);

            // The XSLT output overwrites reportFile; the overwrite was already confirmed in
            // createOutputFile.
            transformer.transform(xmlSource, result);

            try {
                // The tab title is the raw text of the name field, without the .html that
                // createOutputFile may have added.
                addTab(Utilities.toURI(reportFile).toURL(), reportNameField.getText());
            } catch (MalformedURLException ex) {
                Exceptions.printStackTrace(ex);
            }
        } catch (TransformerConfigurationException ex) {
            JOptionPane.showMessageDialog(this, "Error generating the report:\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } catch (TransformerException ex) {
            JOptionPane.showMessageDialog(this, "Error generating the report:\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Error generating the report:\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Adds a new tab showing the page at the given URL.
     *
     * @param url URL of page.
     * @param tabName The name of the tab.
     */
    private void addTab(URL url, String tabName) {
        JEditorPane jEditorPane = new JEditorPane();
        // The HTML content type makes setPage render the transformed report; a page that cannot be
        // loaded is replaced by a short message instead of raising an error.
        jEditorPane.setContentType("text/html");
        jEditorPane.setEditable(false);
        try {
            jEditorPane.setPage(url);
        } catch (IOException e) {
            jEditorPane.setText("<html>Page not found.</html>");
        }
        JScrollPane scrollPane = new JScrollPane(jEditorPane);
        scrollPane.setViewportView(jEditorPane);

        // Create a popup menu to select all and copy. Then when
        // it is right clicked, show the menu.
        final JPopupMenu menu = new JPopupMenu();
        JMenuItem selectAll = new JMenuItem("Select All");
        selectAll.addActionListener(e -> jEditorPane.selectAll());
        JMenuItem copyItem = new JMenuItem("Copy");
        copyItem.addActionListener(e -> jEditorPane.copy());
        menu.add(selectAll);
        menu.add(copyItem);

        // The menu opens when the right button is pressed, at the click position.
        jEditorPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    menu.show(jEditorPane, e.getX(), e.getY());
                }
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);
        reportTabs.addTab(tabName, panel);
        // Each Apply adds a new tab and brings it to the front; earlier tabs stay open.
        reportTabs.setSelectedIndex(reportTabs.getTabCount() - 1);
    }

    /**
     * Reads the precision radios in order; when neither the one- nor the two-decimal button is
     * selected the result is ZERO.
     */
    private PrecisionDecimalPlaces getPrecisionSelection() {
        PrecisionDecimalPlaces selectedVal = PrecisionDecimalPlaces.ZERO;
        if (zeroPointZeroRadioButton.isSelected()) {
            selectedVal = PrecisionDecimalPlaces.ONE;
        } else if (zeroPointZeroZeroRadioButton.isSelected()) {
            selectedVal = PrecisionDecimalPlaces.TWO;
        }

        return selectedVal;
    }

    /**
     * Same pattern for the change-from-reference radios, defaulting to PERCENTAGE.
     */
    private ChangeFromReference getChangeFromReferenceSelection() {
        ChangeFromReference selectedVal = ChangeFromReference.PERCENTAGE;
        if (diffInAreaRadioButton.isSelected()) {
            selectedVal = ChangeFromReference.DIFF_IN_AREA;
        } else if (noneRadioButton.isSelected()) {
            selectedVal = ChangeFromReference.NONE;
        }

        return selectedVal;
    }

    /**
     * Maps the selected unit radio to its AreaUnits key in areaToUnit; SQ_FT is the result when
     * none of the other five buttons is selected.
     */
    private AreaUnits getSelectUnitsSelection() {
        AreaUnits selectedVal = AreaUnits.SQ_FT;
        if (acresRadioButton.isSelected()) {
            selectedVal = AreaUnits.ACRES;
        } else if (sqMilesRadioButton.isSelected()) {
            selectedVal = AreaUnits.SQ_MILES;
        } else if (sqMetersRadioButton.isSelected()) {
            selectedVal = AreaUnits.SQ_METERS;
        } else if (hectaresRadioButton.isSelected()) {
            selectedVal = AreaUnits.HECTARES;
        } else if (sqKmRadioButton.isSelected()) {
            selectedVal = AreaUnits.SQ_KM;
        }

        return selectedVal;
    }

    /**
     * Returns the selected button's visible label, which becomes the area unit text in the XML
     * (and the change unit for DIFF_IN_AREA); it mirrors getSelectUnitsSelection branch for
     * branch, so the two must change together.
     */
    private String getSelectUnitsString() {
        String selectedVal = sqFeetRadioButton.getText();
        if (acresRadioButton.isSelected()) {
            selectedVal = acresRadioButton.getText();
        } else if (sqMilesRadioButton.isSelected()) {
            selectedVal = sqMilesRadioButton.getText();
        } else if (sqMetersRadioButton.isSelected()) {
            selectedVal = sqMetersRadioButton.getText();
        } else if (hectaresRadioButton.isSelected()) {
            selectedVal = hectaresRadioButton.getText();
        } else if (sqKmRadioButton.isSelected()) {
            selectedVal = sqKmRadioButton.getText();
        }

        return selectedVal;
    }

    /**
     * Collects every problem into one message instead of stopping at the first, then shows them
     * together; the form is valid only when nothing was appended after the intro line.
     */
    private boolean validateForm() {
        String errorIntroMessage = "Cannot create a raster because of the following errors:\n";
        StringBuilder sb = new StringBuilder(errorIntroMessage);

        // a table must be selected
        Object selectedRaster = nameCombo.getSelectedItem();
        // This checks the combo's item rather than selectedHabitatAreaTable; the two normally
        // agree because the combo listener copies each selection.
        if (selectedRaster == null) {
            sb.append("A habitat suitability table must be selected.\n");
        }

        // isBlank rejects both empty and whitespace-only paths.
        if (reportLocationFileChooser.getText().isBlank()) {
            sb.append("A file location is required.\n");
        }

        String name = reportNameField.getText();
        if (name.isBlank()) {
            sb.append("A report name is required.\n");
        } else {
            // If the name contains no file extension it will be added.
            // If it contains a file extension, it must be '.html'.
            String extension = getExtension(name);
            // getExtension lowercases its result, so 'Report.HTML' passes while 'Report.htm' or
            // 'Report.txt' is rejected.
            if (!extension.isEmpty()) {
                if (!"html".equals(extension)) {
                    sb.append("The report name must be left without an extension or have an extension of '*.html'.\n");
                }
            }
        }

        // Comparing lengths shows whether any message was appended after the intro text.
        boolean isValid = sb.toString().length() == errorIntroMessage.length();

        if (!isValid) {
            JOptionPane.showMessageDialog(this, sb.toString(), "Invalid Configuration", JOptionPane.ERROR_MESSAGE);
        }

        return isValid;
    }

    /**
     * Checks each raster of the selected table for values outside 0..1, lists the offending files,
     * and lets the user continue anyway; only an explicit No stops the report, so closing the
     * prompt counts as continuing.
     */
    private boolean isSuitabilityValuesValid() {
        boolean isValid = true;
        List<File> filesWithBadSuitability = new ArrayList<>();

        LinkedHashMap<Pair<Relationship, FlowRegime>, MapLayer> relationshipsToRegimes = selectedHabitatAreaTable.getRelationshipsToRegimes();

        for (Entry<Pair<Relationship, FlowRegime>, MapLayer> entry : relationshipsToRegimes.entrySet()) {
            MapLayer mapLayer = entry.getValue();
            File filePath = mapLayer.getFilePath();

            // The per-file overload below reads the whole raster for each entry.
            boolean suitabilityValuesValid = isSuitabilityValuesValid(filePath);
            if (!suitabilityValuesValid) {
                filesWithBadSuitability.add(filePath);
            }
        }

        if (!filesWithBadSuitability.isEmpty()) {
            StringBuilder sb = new StringBuilder("The following files are not in the valid suitability range of 0 to 1.");

            for (File file : filesWithBadSuitability) {
                sb.append("\n").append(file.getAbsolutePath());
            }

            sb.append("\nDo you wish to continue?");

            int result = JOptionPane.showConfirmDialog(this,
                    sb.toString(),
                    "Continue With Invalid Suitability?",
                    JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.NO_OPTION) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Checks that every non-nodata value in the raster lies between 0 and 1.
     */
    private boolean isSuitabilityValuesValid(File file) {
        // Starts true and only turns false on an out-of-range value; an IOException while reading
        // is printed and leaves the result true, so an unreadable file is not listed by this
        // check.
        boolean isValid = true;

        try {
            AbstractGridFormat format = GridFormatFinder.findFormat(file);
            GridCoverage2DReader reader = format.getReader(file);
            GridCoverage2D coverage = reader.read(null);
            // Same no-data rule as getTotalArea: -9999 unless the coverage supplies a
            // NoDataContainer.
            double valueForNoData = -9999;
            Object property = coverage.getProperty("GC_NODATA");
            if (property instanceof NoDataContainer) {
                valueForNoData = ((NoDataContainer) property).getAsSingleValue();
            }

            RenderedImage renderedImage = coverage.getRenderedImage();
            Raster data = renderedImage.getData();

            int numBands = data.getNumBands();
            double[] values = new double[numBands];

            int minX = data.getMinX();
            int minY = data.getMinY();

            int maxX = data.getWidth() + minX;
            int maxY = data.getHeight() + minY;

            for (int x = minX; x < maxX; x++) {
                if (!isValid) {
                    // Break out of the outer loop. Break statement in
                    // inner loop will only break out of inner loop.
                    break;
                }

                for (int y = minY; y < maxY; y++) {
                    data.getPixel(x, y, values);
                    double firstVal = values[0];
                    if (firstVal != valueForNoData) {
                        // Both bounds are inclusive, so exactly 0 and 1 are accepted, while 1.0001
                        // or -0.5 marks the file invalid.
                        if (firstVal < 0 || firstVal > 1) {
                            isValid = false;
                            // Only leaves the inner loop; the check above
                            // ends the outer loop.
                            break;
                        }
                    }
                }
            }
            coverage.dispose(true);
            reader.dispose();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return isValid;
    }

    /**
     * Returns the lowercase text after the last dot, or an empty string when there is no dot or
     * the only dot is the first character: 'Report.HTML' gives 'html', while 'Report' and '.html'
     * both give ''.
     */
    private String getExtension(String fileName) {
        String extension = "";

        int i = fileName.lastIndexOf('.');
        if (i > 0) {
            extension = fileName.substring(i + 1).toLowerCase();
        }

        return extension;
    }

    /**
     * Builds the report file from the selected location and name, adding
     * '.html' when the name has no extension.
     * @return The report file, or null if it already exists and the user
     * decided not to overwrite it.
     */
    private File createOutputFile() {
        String selectedPath = reportLocationFileChooser.getText();

        String name = reportNameField.getText();
        String extension = getExtension(name);
        // Only a name without an extension gets .html appended; validateForm has already rejected
        // any other extension, so the name ends with an html extension in some letter case.
        if (extension.isEmpty()) {
            name = name + ".html";
        }

        // Joins the chosen folder and the name with the platform separator.
        File selectedFile = new File(selectedPath, name);

        if (selectedFile.exists()) {
            int showConfirmDialog
                    = JOptionPane.showConfirmDialog(this, "File already exists. Do you want to overwrite it?\n" + selectedFile.getAbsolutePath(), "Warning!", JOptionPane.YES_NO_OPTION);

            // Any answer but Yes, including closing the prompt, yields null and cancels the
            // report.
            if (showConfirmDialog != JOptionPane.YES_OPTION) {
                selectedFile = null;
            }
        }

        return selectedFile;
    }

    
    /**
     * Byte codes written into the reference attribute of dataset entries: -1 for the reference
     * regime, 0 for a non-reference regime with a change value, and 1 for a non-reference regime
     * when no change is requested.
     */
    private enum ReferenceValue {
        REFERENCE((byte)-1),
        NON_REFERENCE((byte)0),
        NON_REF_NO_CHANGE((byte)1);
        
        private final byte byteValue;
        private ReferenceValue(byte byteVal) {
            this.byteValue = byteVal;
        }
        
        public byte getByteValue() {
            return byteValue;
        }
    }
    
    /**
     * The change-from-reference choice; it decides both the change unit label and how the qz
     * change value is computed.
     */
    private enum ChangeFromReference {
        PERCENTAGE,
        DIFF_IN_AREA,
        NONE
    }
    
    /**
     * Area unit choices, used as keys into areaToUnit.
     */
    private enum AreaUnits {
        SQ_FT,
        ACRES,
        SQ_MILES,
        SQ_METERS,
        HECTARES,
        SQ_KM
    }
    
    /**
     * Decimal places that getPrecisionPattern turns into a digit pattern.
     */
    private enum PrecisionDecimalPlaces {
        ZERO,
        ONE,
        TWO
    }
    
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JRadioButton acresRadioButton;
    private javax.swing.JButton applyButton;
    private javax.swing.JPanel applyClosePanel;
    private javax.swing.ButtonGroup changeFromReferenceButtonGroup;
    private javax.swing.JPanel changeFromReferencePanel;
    private javax.swing.JButton closeButton;
    private javax.swing.JRadioButton diffInAreaRadioButton;
    private javax.swing.JRadioButton hectaresRadioButton;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    /**
     * Declared with String elements by the form editor, but fillForm gives it a model of
     * HabitatAreaTable objects.
     */
    private javax.swing.JComboBox<String> nameCombo;
    private javax.swing.JPanel namePanel;
    private javax.swing.JRadioButton noneRadioButton;
    private javax.swing.JPanel panelToTakeUpSpace;
    private javax.swing.JRadioButton percentageRadioButton;
    private javax.swing.ButtonGroup precisionButtonGroup;
    private javax.swing.JPanel precisionPanel;
    private javax.swing.JPanel radioPanel;
    /**
     * Holds the output folder path as text.
     */
    private mil.peldaren.usace.hec.efmmapper.mapwindow.ui.swing.FileChooserField reportLocationFileChooser;
    private javax.swing.JTextField reportNameField;
    private javax.swing.JPanel reportPanel;
    private javax.swing.JTabbedPane reportTabs;
    private javax.swing.ButtonGroup selectUnitsButtonGroup;
    private javax.swing.JPanel selectUnitsPanel;
    private javax.swing.JRadioButton sqFeetRadioButton;
    private javax.swing.JRadioButton sqKmRadioButton;
    private javax.swing.JRadioButton sqMetersRadioButton;
    private javax.swing.JRadioButton sqMilesRadioButton;
    private javax.swing.JPanel tabsPanel;
    /**
     * Read at several points (suitability check, area sums, dataset flags), so its state when
     * Apply is pressed governs the whole report.
     */
    private javax.swing.JCheckBox useSuitabilitiesCheckbox;
    private javax.swing.JRadioButton zeroPointZeroRadioButton;
    private javax.swing.JRadioButton zeroPointZeroZeroRadioButton;
    private javax.swing.JRadioButton zeroRadioButton;
    // End of variables declaration//GEN-END:variables

    public void fillForm(List<HabitatAreaTable> hats) {
        // Replaces the combo's model with the given tables and preselects the first;
        // JComboBox.setSelectedItem fires an action event, so the selection reaches
        // selectedHabitatAreaTable through the combo's listener. With an empty list no item is
        // preselected here.
        nameCombo.setModel(new RmaListModel(false,hats));
        if(!hats.isEmpty()) {
            nameCombo.setSelectedItem(hats.get(0));
        }
    }
}
