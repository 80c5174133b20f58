/*
 * Builds the details area of the verify data view: a read-only data source field, a combo of data
 * sets and, in mode 1, Previous, Next and Save-and-Next buttons plus read-only rejected,
 * questionable and missing counts. Other code gets the widgets through the package getters and
 * pushes counts in through the setters. After the combo selection changes,
 * updateButtonsForNewDataSet enables the navigation buttons from the selected index. A private
 * renderer and setComboToolTip turn each data source into display text and a tooltip, with the
 * rendering shaped by the shared VerifyDataOptions.
 */
package hec.dataui.tx.awt;

import hec.dataui.tx.DataSource;
import hec.dataui.tx.TimeSeriesDataSource;
import hec.dataui.tx.TsContainerDataSource;
import hec.io.TimeSeriesContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTextField;

/**
 * View details data source selection panel of verify data gui.
 *
 */
final class VerifyDataDetailsPanel
	extends VerifyDataSubPanel
{

	/**
	 * Reason texts passed to disableComponent when a navigation button sits at the first or last
	 * entry of the combo.
	 */
	private static final String FIRST_RECORD = "First record";
	private static final String LAST_RECORD = "Last record";

	private final RmaJTextField _dataSourceTextField = new RmaJTextField();
	private final RmaJComboBox< DataSource > _dataSourceCombo =
		new RmaJComboBox< DataSource >();

	private final JPanel _valuePanel = new JPanel( new BorderLayout( ) );
	/**
	 * Count fields start at 0 and are 7 columns wide; the constructor makes them read-only, so
	 * they change only through the set*Count methods.
	 */
	private final RmaJIntegerField _rejValInt = new RmaJIntegerField( 0, 7 );
	private final RmaJIntegerField _qstValInt = new RmaJIntegerField( 0, 7 );
	private final RmaJIntegerField _misValInt = new RmaJIntegerField( 0, 7 );

	private final JButton _prevBtn = new JButton( "< Previous Data Set");
	private final JButton _nextBtn = new JButton( "Next Data Set >");
	private final JButton _saveNextBtn = new JButton( "Save and Next >");

	private final VerifyDataOptions _options;

	VerifyDataDetailsPanel(
		int mode,
		VerifyDataOptions options )
	{
		super( new BorderLayout( ), mode );
		// _options must be assigned before initComponents, because the renderer created there
		// builds its TimeSeriesStringFormatter from _options.
		_options = options;
		initComponents( );
		_rejValInt.setEditable( false );
		_qstValInt.setEditable( false );
		_misValInt.setEditable( false );

		// The buttons start disabled and stay so until updateButtonsForNewDataSet runs for a
		// selection.
		disableComponent( _prevBtn, FIRST_RECORD );
		disableComponent( _nextBtn, LAST_RECORD );
		disableComponent( _saveNextBtn, LAST_RECORD );
	}

	private void initComponents(){
		_dataSourceCombo.setRenderer( new DataSourceListCellRenderer( ) );
		_dataSourceCombo.setFixedSize( false );
		_dataSourceTextField.setEditable( false );

		// The buttons and count fields exist in every mode, but only the mode 1 layout adds them
		// to the panel.
		JComponent center;
		// mode 1 is the data validation editor
		if ( getMode( ) == 1 ){
			center = initDataValidationEditorComponents( );
		}else
		{
			center = initGraphicalEditorComponents( );
		}
		JScrollPane scrollPane = new JScrollPane( center );
		// The scroll pane lets the content scroll when the panel is made smaller than its content
		// needs.
		scrollPane.setBorder( BorderFactory.createEmptyBorder( ) );
		super.add( scrollPane, BorderLayout.CENTER );
	}

	private JComponent initGraphicalEditorComponents( )
	{
		JPanel leftPanel = new JPanel( new GridLayout(  2, 1, 5, 5 ) );
		leftPanel.add( new JLabel( "Data Source:" ) );
		leftPanel.add( new JLabel( "Selected Data Set:" ) );

		JPanel centerPanel = new JPanel( new GridLayout( 2, 1, 5, 5 ) );
		centerPanel.add( _dataSourceTextField );
		centerPanel.add( _dataSourceCombo );

		JPanel mainPanel = new JPanel( new BorderLayout( 5, 5 ) );
		mainPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		mainPanel.add(leftPanel, BorderLayout.WEST );
		mainPanel.add(centerPanel, BorderLayout.CENTER );

		return mainPanel;
	}

	private JComponent initDataValidationEditorComponents( )
	{
		JPanel leftPanel = new JPanel( new GridLayout(  3, 1, 5, 5 ) );
		leftPanel.add( new JLabel( "Data Source:" ) );
		leftPanel.add( new JLabel( "Selected Data Set:" ) );

		JPanel centerPanel = new JPanel( new GridLayout( 3, 1, 5, 5 ) );
		centerPanel.add( _dataSourceTextField );
		centerPanel.add( _dataSourceCombo );
		centerPanel.add( buildComboButtonsPanel( ) );

		JPanel mainPanel = new JPanel( new BorderLayout( 5, 5 ) );
		mainPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		mainPanel.add(leftPanel, BorderLayout.WEST );
		mainPanel.add(centerPanel, BorderLayout.CENTER );
		mainPanel.add(buildQualitySummaryPanel( ), BorderLayout.EAST );
		return mainPanel;
	}

	private JPanel buildComboButtonsPanel( )
	{
		JPanel grid = new JPanel( new GridLayout( 1, 3, 5, 5 ) );
		JPanel navigationPanel = new JPanel( new BorderLayout( ) );
		navigationPanel.add( grid, BorderLayout.WEST );
		// The empty centre panel takes the spare width, so the button grid keeps its preferred
		// size at the west edge.
		navigationPanel.add(new JPanel( ), BorderLayout.CENTER);
		grid.add(_prevBtn);
		grid.add(_nextBtn);
		grid.add(_saveNextBtn);

		return navigationPanel;
	}

	private JPanel buildQualitySummaryPanel( )
	{
		JPanel rejectedPanel = new JPanel( new BorderLayout( ) );
		rejectedPanel.setBorder( BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder( ), "R" ) );
		rejectedPanel.add(_rejValInt, BorderLayout.CENTER);
		rejectedPanel.setToolTipText( "Number Rejected Values" );
		_rejValInt.setToolTipText( "Number Rejected Values" );

		JPanel questionablePanel = new JPanel( new BorderLayout( ) );
		questionablePanel.setBorder( BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder( ), "Q" ) );
		questionablePanel.add(_qstValInt, BorderLayout.CENTER);
		questionablePanel.setToolTipText( "Number Questionable Values" );
		_qstValInt.setToolTipText( "Number Questionable Values" );

		JPanel missingPanel = new JPanel( new BorderLayout( ) );
		missingPanel.setBorder( BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder( ), "M" ) );
		missingPanel.add(_misValInt, BorderLayout.CENTER);
		missingPanel.setToolTipText( "Number Missing Values" );
		_misValInt.setToolTipText( "Number Missing Values" );
		JPanel btnPanel = new JPanel( new GridLayout( 1, 3, 5, 5 ) );
		// The three count boxes fill only the NORTH region of _valuePanel; the other regions stay
		// empty, and the panel is returned by getValuePanel.
		_valuePanel.add( btnPanel, BorderLayout.NORTH );
		btnPanel.add( rejectedPanel );
		btnPanel.add( questionablePanel );
		btnPanel.add( missingPanel );
		return _valuePanel;
	}
	/**
	 * Tooltip for the current selection; the overload below takes an explicit item instead.
	 */
	void updateComboToolTip( ){
		setComboToolTip(
			_dataSourceCombo.getSelectedItem( ),
			_dataSourceCombo );
	}
	void updateComboToolTip( Object item ){
		setComboToolTip(
			item,
			_dataSourceCombo );
	}

	RmaJComboBox< DataSource > getDataSourceCombo( ){
		return _dataSourceCombo;
	}

	/**
	 * For a container source with file f and full name n, the tooltip is "f:n"; either part is
	 * left out when null. If that gives an empty string, the source's own name is used, and an
	 * item that is not a DataSource gets an empty tooltip.
	 */
	private static void setComboToolTip(
		Object item, JComponent comp )
	{
		String name = "";
		if ( item instanceof TsContainerDataSource ){
			TimeSeriesContainer tsContainer =
				((TsContainerDataSource)item).retrieveValueTsContainer( );
			if( tsContainer != null ){
				if ( tsContainer.fileName != null )
				{
					name = tsContainer.fileName + ":";
				}
				String fullName = tsContainer.getFullName();
				if ( fullName != null )
				{
					name += fullName;
				}
			}
		}
		if ( name.isEmpty( ) && item instanceof DataSource ){
			name = ((DataSource)item).getName( );
		}
		comp.setToolTipText( name );
	}

	RmaJTextField getDataSourceTextField( )
	{
		return _dataSourceTextField;
	}

	JPanel getValuePanel( )
	{
		return _valuePanel;
	}

	JButton getPrevBtn( )
	{
		return _prevBtn;
	}

	JButton getNextBtn( )
	{
		return _nextBtn;
	}

	JButton getSaveNextBtn( )
	{
		return _saveNextBtn;
	}

	void setRejectedCount( int count )
	{
		_rejValInt.setValue( count );
	}

	void setQuestionableCount( int count )
	{
		_qstValInt.setValue( count );
	}

	void setMissingCount( int count )
	{
		_misValInt.setValue( count );
	}

	void updateButtonsForNewDataSet( )
	{
		int itemIndex = getDataSourceCombo( ).getSelectedIndex( );
		// This holds the index of the last entry, not the count. With 3 entries, index 0 disables
		// only Previous and index 2 disables Next and Save-and-Next. With an empty combo both are
		// -1, so all three buttons are disabled.
		int itemCount = getDataSourceCombo( ).getItemCount( ) -1;
		if( itemIndex > 0 )
		{
			enableComponent( getPrevBtn( ) );
		}else{
			disableComponent( getPrevBtn( ), FIRST_RECORD );
		}
		if( itemIndex < itemCount ){
			enableComponent( getNextBtn( ) );
			enableComponent( getSaveNextBtn( ));
		}else{
			disableComponent( getNextBtn( ), LAST_RECORD );
			disableComponent( getSaveNextBtn( ), LAST_RECORD );
		}
	}

	/**
	 * Forces updating of ui objects if view options change.
	 */
	void viewOptionsChanged()
	{
		// Marks the combo's layout invalid so that its size is worked out again at the next
		// validation, after option changes alter the rendered names.
		_dataSourceCombo.invalidate();
	}

	/**
	 * An inner, non-static class so it can reach _options and the panel's getMode.
	 */
	private class DataSourceListCellRenderer extends DefaultListCellRenderer
	{
		private final TimeSeriesStringFormatter _tsFormatter =
			new TimeSeriesStringFormatter(_options);

        @Override
        public Component getListCellRendererComponent(
			JList< ? > list, Object value, int index, boolean isSelected,
			boolean cellHasFocus )
		{
			String dsName = null;
			// Text is chosen in this order: the container's full versioned name, then text from
			// the formatter, then the plain source name.
			if ( value instanceof TsContainerDataSource &&
				((TsContainerDataSource)value).retrieveValueTsContainer() != null )
			{
				dsName = ((TsContainerDataSource)value).retrieveValueTsContainer()
						.getFullVersionedName();
			}
			else if ( value instanceof TimeSeriesDataSource ){
				_tsFormatter.setDataSource((TimeSeriesDataSource)value);
				dsName = _tsFormatter.buildTimeSeriesText();
			}
			else if ( value instanceof DataSource ){
				dsName = ((DataSource)value).getName( );
			}
			// The quality suffix is added only outside the data validation editor (mode 1).
			if ( value instanceof DataSource &&
				getMode( ) != 1 &&
				 ((DataSource)value).hasQuality( ))
			{
				dsName += " (Has Quality Flags)";
			}

			// Names longer than 342 characters are cut to their first 342.
			if( dsName != null && dsName.length( ) > 342 ){
				dsName = dsName.substring( 0, 342 );
			}
			// The string, not the data source, is passed on so the default renderer shows the
			// built text.
			Component comp = super.getListCellRendererComponent(
				list, dsName, index, isSelected, cellHasFocus );
			// The tooltip goes on the list, so it follows the entry currently being rendered.
			setComboToolTip( value, list );
			return comp;
        }
    }
}
