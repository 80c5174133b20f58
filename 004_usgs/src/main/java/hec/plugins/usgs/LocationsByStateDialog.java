/*
 * Lets the user pick a state, fetches that state's monitoring locations from the USGS Water Data
 * API for the site type chosen in the parent UsgsControlPanel, and hands them to that panel as
 * UsgsStation objects. buildDialog lays out the state combo and read-only labels and wires the OK
 * and Cancel buttons. OK calls retrieveStations, which runs the network call on a background
 * thread and posts every Swing change back to the event thread. The combo lists full state names,
 * and the parallel code and abbreviation arrays share its indexes, so one selected index yields
 * all three forms. The second constructor can preselect a state and queue the OK action, so
 * retrieval starts without user input.
 */
package hec.plugins.usgs;

import com.google.common.flogger.FluentLogger;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.opendcs.usgs.waterdata.MonitoringLocation;
import org.opendcs.usgs.waterdata.SiteTypes;
import org.opendcs.usgs.waterdata.StateLookup;
import org.opendcs.usgs.waterdata.UsgsApiKeyException;
import org.opendcs.usgs.waterdata.UsgsWaterDataApi;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 Dialog for selecting a state to retrieve monitoring locations
 from the USGS Water Data API.
*/
public class LocationsByStateDialog extends RmaJDialog
{

	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	/**
	 * Filled by the retrieval thread, then passed to the parent's addStations and returned by
	 * getStationList; it holds UsgsStation objects despite the raw type.
	 */
	List _stationList = new ArrayList(300);
   protected JComboBox<String> _stateCombo;
	protected UsgsControlPanel _parent;
	protected JLabel _measurementTypeLabel;

	/**
	 * These three arrays are read by the same index as the combo, so they must stay aligned entry
	 * for entry.
	 */
	String[] _states = StateLookup.getStateNames();
	String[] _stateCodes = StateLookup.getStateCodes();
	String[] _stateAbbrev = StateLookup.getStateAbbreviations();

   private String _measurementType;
   private String _siteTypeCode;
	private JLabel _statusLabel;
   private JLabel _currentStatusLabel;
   /**
    * Stays false unless Cancel is pressed; OK resets it to false.
    */
   private boolean _canceled;

	public LocationsByStateDialog( Frame parent, UsgsControlPanel usgsPanel,
											 String measurementType )
	{
		super( parent );
		_parent = usgsPanel;
		_measurementType = measurementType;
		buildDialog();
		pack();
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

   /**
    * Field initializers run before either constructor body, so this default factory is in place
    * for the first constructor and replaced by the second.
    */
   private Supplier<UsgsStation> _stationFactory = UsgsStation::new;
   /**
    * Used for constructing a dialog that will automatically select a state and hit ok.
    * @param parent the parent dialog.
    * @param usgsPanel the panel that receives the retrieved stations.
    * @param measurementType
    * @param state state abbreviation, code or name to select; may be null.
    * @param modal whether the dialog is modal.
    * @param stationFactory creates the stations filled from the retrieved locations.
    */
	public LocationsByStateDialog( Dialog parent, UsgsControlPanel usgsPanel, String measurementType, String state, boolean modal,
	                               Supplier<UsgsStation> stationFactory)
	{
		// _parent must be assigned before buildDialog, because buildDialog reads the site type
		// from it.
		super( parent , modal);
		_parent = usgsPanel;
		_measurementType = measurementType;
      _stationFactory = stationFactory;
		buildDialog();
		pack();
		setLocationRelativeTo(getParent());
		if (state!=null)
		{
			// The OK action is queued here, before setVisible, so it runs once the event queue is
			// pumped while the dialog is showing.
			selectState(state);
		}
		setVisible(true);
	}

	/**
	 * Matches case-insensitively against abbreviations, then codes, then full names, and the first
	 * hit wins; "tx" would match an abbreviation before codes are tried. If nothing matches, the
	 * combo keeps its current selection, and the OK action is still queued, so retrieval runs for
	 * that selection.
	 */
	private void selectState(String state)
	{
		if ( state == null )
		{
			return;
		}
		int idx = -1;
		for( int i=0; i<_stateAbbrev.length; i++ )
		{
			if( state.equalsIgnoreCase(_stateAbbrev[i]) )
			{
				idx = i;
				break;
			}
		}
		if ( idx == -1 )
		{
			for( int i=0; i<_stateCodes.length; i++ )
			{
				if( state.equalsIgnoreCase(_stateCodes[i]) )
				{
					idx = i;
					break;
				}
			}
		}
		if ( idx == -1 )
		{
			for( int i=0; i<_states.length; i++ )
			{
				if( state.equalsIgnoreCase(_states[i]) )
				{
					idx = i;
					break;
				}
			}
		}
		if ( idx != -1 )
		{
			_stateCombo.setSelectedIndex(idx);
		}
		EventQueue.invokeLater(() -> jButtonOk_actionPerformed());
	}

   /**
    * Builds a four-row grid: the state combo, the measurement type, the site type and the status
    * line, followed by the button panel spanning all columns.
    */
   protected void buildDialog()
	{
		this.setTitle( "Obtain stations by state" );
		getContentPane().setLayout( new GridBagLayout() );

      JLabel label = new JLabel("Select State:");
		label.setDisplayedMnemonic( 'S' );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.insets(25, 15, 0, 0);
		getContentPane().add(label, gbc);

      // The combo shows full names only; the codes and abbreviations are looked up by its selected
      // index.
      _stateCombo = new JComboBox<String>(_states);
		label.setLabelFor(_stateCombo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.insets(25, 5, 0, 5);
		getContentPane().add(_stateCombo, gbc);

      label = new JLabel("Measurement Type:");
      label.setDisplayedMnemonic( 'M' );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 15, 0, 0);
		getContentPane().add(label, gbc);

      _measurementTypeLabel = new JLabel(_measurementType);
      label.setLabelFor(_measurementTypeLabel);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_measurementTypeLabel, gbc);

      // Site Type (selected in the USGS Control Panel)
      _siteTypeCode = _parent.getSiteType();
      label = new JLabel("Site Type:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 15, 0, 0);
		getContentPane().add(label, gbc);

      // Shows the raw site type code when SiteTypes has no readable name for it.
      String siteTypeName = SiteTypes.getName(_siteTypeCode);
      JLabel siteTypeValue = new JLabel(siteTypeName != null ? siteTypeName : _siteTypeCode);
      label.setLabelFor(siteTypeValue);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(siteTypeValue, gbc);

		// A single space rather than empty text gives the status row a height before any status is
		// set.
		_statusLabel = new JLabel(" ");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 15, 0, 0);
		getContentPane().add(_statusLabel, gbc);

      _currentStatusLabel = new JLabel(" ");
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.weightx = 1.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_currentStatusLabel, gbc);

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
		cmdPanel.setApplyAlwaysOn( true );
		gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx = 1.0d;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(20, 5, 5, 5);
		getContentPane().add( cmdPanel, gbc );

		cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener()
			{
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					switch ( e.getID() )
					{
					case 4: // cancel button
						jButtonCancel_actionPerformed();
						// The flag is set after the handler runs; it can still be read once the
						// dialog is disposed.
						_canceled = true;
						break;
					case 8: // ok button
						// OK does not close the dialog here; the retrieval thread closes it when
						// it finishes.
						jButtonOk_actionPerformed();
						_canceled = false;
						break;
					default:
						break;
					}
				}
			});
	}

	/**
	 * Returns true if the user canceled this entry
	 * @return true If the user canceled.
	 */
	public boolean wasCanceled()
	{
		return _canceled;
	}


	void jButtonOk_actionPerformed()
	{
		// Both values come from the same combo index, so the code and abbreviation always describe
		// the same state.
		retrieveStations( getSelectedStateCode(), getSelectedStateAbbrev() );
	}

	/**
	 *  Returns the selected state full name.
	 */
	public String getSelectedState()
	{
		String selected = _stateCombo.getItemAt( _stateCombo.getSelectedIndex() );
		return selected;
	}

	/**
	 *  Returns the selected state code.
	 */
   public String getSelectedStateCode()
	{
		int selected = _stateCombo.getSelectedIndex();
		return _stateCodes[selected];
	}

	/**
	 *  Returns the selected state abbreviation.
	 */
   public String getSelectedStateAbbrev()
	{
		int selected = _stateCombo.getSelectedIndex();
		return _stateAbbrev[selected];
	}

	void jButtonCancel_actionPerformed()
	{
		// Restores the cursor that retrieveStations switched to WAIT. This method also serves as
		// the close step when a retrieval ends.
		setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
		this.dispose();
	}


	/**
	 * Retrieves stations using the USGS Water Data API
	 */
   protected void retrieveStations( String stateCode, String stateAbbrev )
	{
      // Get the type of retrieval.
		String measurementType = _measurementTypeLabel.getText();
		// A mode of -1 returns before any cursor or status change, leaving the dialog open.
		int mode = UsgsControlPanel.getRetrievalMode(measurementType);
		if ( mode == -1 )
		{
			return;
		}
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		_statusLabel.setText("Retrieved:");
		this.setCurrentStatus("Connecting....");

      // The network call runs off the event thread; each UI update below goes through invokeLater.
      new Thread(() -> {
			try
			{
            // Retrieve monitoring locations from the USGS Water Data API
            List<MonitoringLocation> locations = UsgsWaterDataApi.getLocations(stateCode, _siteTypeCode);

				for (MonitoringLocation loc : locations)
				{
               // The factory lets callers supply their own UsgsStation objects, which are filled
               // in the same way.
               UsgsStation station = createStation();
					station._versionName = UsgsStation.defaultVersionName;
					station._stateCode = stateCode;
					station._stateAbbrev = stateAbbrev;
					station._stationId = loc.monitoringLocationNumber;
					station._streamName = "";
					station._stationName = loc.monitoringLocationName;
               // Called only after _stationName is set and _streamName is cleared, so it receives
               // the station with both fields in place.
               UsgsToTimeSeriesConverter.applyNameSplit(station);
					station._latitude = loc.y;
					station._longitude = loc.x;
					station._elevation = loc.altitude;
					station._agency = loc.agencyCode;
					station._coordDatum = loc.originalHorizontalDatum;
					station._elevationDatum = loc.verticalDatum;
					station._county = loc.countyName;
					station._huc = loc.hydrologicUnitCode;
					station._drainageArea = loc.drainageArea;
					_stationList.add( station );
				}
			}
			catch(UsgsApiKeyException ex)
			{
				// Key and rate-limit errors open the API key dialog instead of a plain warning.
				// The return skips addStations and the summary, but finally still closes this
				// dialog.
				LOGGER.atSevere().withCause(ex).log("USGS API error: %s", ex.getReason());
				SwingUtilities.invokeLater(() -> USGSAPIKeyDialog.show(LocationsByStateDialog.this, ex));
				return;
			}
			catch(Exception e)
			{
				LOGGER.atSevere().withCause(e).log("Unable to access USGS web server");
				SwingUtilities.invokeLater(() ->
					JOptionPane.showMessageDialog(LocationsByStateDialog.this,
						"Unable to access USGS web server.\n"+e.getMessage(),
						"Failed to connect", JOptionPane.WARNING_MESSAGE));
				return;
			}
			finally
			{
				// Runs on success and on either failure. On success this close is queued before
				// addStations, so the dialog closes first and the parent then receives the
				// stations.
				SwingUtilities.invokeLater(() -> { setVisible(false); jButtonCancel_actionPerformed(); } );
			}
         // Passes the full state name of the current selection along with the list and the
         // retrieval mode.
         SwingUtilities.invokeLater(() -> _parent.addStations(_stationList, mode, _stateCombo.getItemAt(_stateCombo.getSelectedIndex())) );
			// The count picks both the text and the icon: for example, 42 stations gives "42 Gage
			// locations retrieved." as information, while 0 gives the connectivity warning.
			String msg = _stationList.size() > 0 ?
					_stationList.size() + " Gage locations retrieved." :
						"No gage locations found.\nCheck network connectivity and USGS web access availability.";
			int msgType = _stationList.size() > 0 ? JOptionPane.INFORMATION_MESSAGE :
				                                     JOptionPane.WARNING_MESSAGE;
			SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog( LocationsByStateDialog.this, msg, "USGS gages available",
			                                 msgType ));
		}, "StationRetrievalThread").start();
   }



   /**
    * A protected hook, so a subclass can override how each station is created.
    */
   protected UsgsStation createStation()
	{
      return _stationFactory.get();
	}


	private void setCurrentStatus(String status)
	{
      // Queued onto the event thread, so this is callable from the retrieval thread.
      SwingUtilities.invokeLater(() -> _currentStatusLabel.setText(status));
	}

	/**
	 * Returns the live list, which stays empty until the retrieval thread has added its stations.
	 */
	public List getStationList()
	{
		return _stationList;
	}

}
