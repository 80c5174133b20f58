package hec.dataui.tx.client;

import hec.heclib.util.ColorBase;
import hec.io.TimeSeriesContainer;

import java.awt.Color;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * QualityColorBar is a TS color bar quality
 */
public class QualityColorBar extends ColorBarBase
{
  /**
   * These names are prepended to every color setting, so every quality has a color even when the
   * user lists only some of them.
   */
  static public String defaultColorSettings =
    "Valid,DarkGreen,Questionable,Yellow,Rejected,Red,Missing,Black,No Report,DarkGray,Not Checked,Blue";
  /**
   * The no-report threshold, in minutes (hours times 60). A value of 0 turns off all no-report
   * entries.
   */
  int _noReportTime = 0;
  java.awt.Color _noReportColor = java.awt.Color.black;
  /**
   * Kept so clearData can undo the switch to the no-report color that is made for a container
   * without times.
   */
  java.awt.Color _originalNoDataColor = _noDataColor;
  /**
   * The last container given to setData. setNoReportHours redraws the bar from it.
   */
  TimeSeriesContainer _originalTimeSeriesContainer = null;

  /**
   * Set the color bar settings
   * example "Valid,DarkGreen,Questionable,Yellow,Rejected,Red,Missing,Black";
   * @param settings The quoted quality descriptors followed by the color,
   * example: "Valid,DarkGreen,Questionable,Yellow,Rejected,Red,Missing,Black".
   * In addition, add the string "Absent Time,<number of hours>" or a "No Report Time,<number of hours>" to show no report marks
   */
  @Override
  public void setColorSettings(String settings)
  {
    _colorSettings = settings.trim();
    
    if(_colorSettings.length() > 0) {
      // if 'Absent Time' or 'No Report Time' is passed in the String,
      // cut it out and get the time.
      StringTokenizer st = new StringTokenizer(_colorSettings,",");
      // The scan stops at the first keyword followed by a parsable number. A value of zero or less
      // is skipped, and the current threshold stays.
      while (st.hasMoreTokens()) { 
        String token = st.nextToken();
        if(token.equalsIgnoreCase("Absent Time") || token.equalsIgnoreCase("No Report Time")) {
          token = st.nextToken();
          try {
            Double value = Double.valueOf(token);
            if(value > 0.0) {
              setNoReportHours(value);
            }
            break;
          }
          catch (Exception e) {
            // not valid number
          }
        }
      }
    }
          
    Vector params = new Vector();
    Vector colors = new Vector();
    String colorSet = getAllColorSettings();
    ColorBase.parseSettingsString(colorSet,params,colors,false);
    // A name without a color leaves the lists unequal, and the bar keeps the colors it had before.
    if(params.size() != colors.size()) {
      return;
    }
	Color[] qualityColors = new Color[colors.size()];
	int[] values = new int[colors.size()];
    for(int i=0; i<params.size(); i++) {
      qualityColors[i] = (Color) colors.elementAt(i);
      String qual = ((String) params.elementAt(i)).toLowerCase();
		// The codes match the flags set in setTimeSeriesContainer: 0 not checked, 1 valid, 2
		// missing, 3 questionable, 4 rejected, 5 no report. Matching is by substring in this
		// order, so any name containing "report" gives 5.
		if(qual.indexOf("valid") != -1) values[i] = 1;
		else if(qual.indexOf("quest") != -1) values[i] = 3;
		else if(qual.indexOf("reject") != -1) values[i] = 4;
		else if(qual.indexOf("miss") != -1) values[i] = 2;
		else if(qual.indexOf("abs") != -1 || qual.indexOf("report") != -1) {
			values[i] = 5;
			// If several entries match, the last one sets the color used for gaps and for the
			// background.
			_noReportColor = qualityColors[i];
		}
		else values[i] = 0;
    }
    setColorValues(values, qualityColors );
  }

	public String getAllColorSettings() {
		// Converts minutes back to hours. For example, 90 minutes gives "1.5", and no threshold
		// gives "0.0".
		double noReportHours = (double)_noReportTime / 60.0;
		String noReport = ",No Report Time," + Double.toString(noReportHours);

		// add the user's colors to the default colors, so that
		// all colors are set
		if (_colorSettings != null && _colorSettings.length() != 0) {
			String colorSet = defaultColorSettings + "," + _colorSettings + noReport;
			return colorSet;  
		}
		return defaultColorSettings + noReport;
	}

  @Override
  public void clearData()
  {
    super.clearData();
    _noDataColor = _originalNoDataColor;
  }

  /**
   * Add data to the bar; same as setData.
   * @param tsContainer The TimeSeries data
   */
  public void addData(TimeSeriesContainer tsContainer)
  {
      setData(tsContainer);
  }
  /**
   * Set the data for the bar. Data previously set is cleared.
   * @param tsContainer The TimeSeries data
   */
  @Override
  public void setData(TimeSeriesContainer tsContainer)
  {
    // Stored before drawing so that a later threshold change can redraw the same data.
    _originalTimeSeriesContainer = tsContainer;
    setTimeSeriesContainer(tsContainer);
  }
  protected void setTimeSeriesContainer(TimeSeriesContainer tsContainer)
  {
    // Loads the default colors once. After this call _colorSettings is no longer null.
    if(_colorSettings == null) setColorSettings("");
    setDataSetName(tsContainer.fullName);
    if(tsContainer.times == null ) {
       // assume that this means no data, show all of the data with no report color
      _size = 0;
      _noDataColor = _noReportColor;
      return;
    }
    // set the background color
    _backgroundColor = _noReportColor;
	boolean checkNoReport = true;
	if(_noReportTime == 0 ) checkNoReport = false;
	int qualitySize = -1;
	// Stays -1 when there is no quality array, so every sample is judged by its value alone.
	if(tsContainer.quality != null) qualitySize = tsContainer.quality.length;
	int[] qual = null;
	int[] time = null;
    int count = 0;
	int flag = 0;
    int minTime = (int)_minXSet;
    if(tsContainer.times.length > 0) {
      // room for every point plus the added no report points
      time = new int[(tsContainer.times.length +3)*2];
      qual = new int[(tsContainer.times.length +3)*2];
      // no report before the first point
      if(checkNoReport) {
        if( tsContainer.times[0] > (minTime + _noReportTime)) {
          time[count] = tsContainer.startTime;
          qual[count++] = 5;
        }
      }
	    int previousStartTime = tsContainer.startTime;
      for(int i=0; i< tsContainer.times.length; i++) {
        // check to see if there was no report between samples
        if(checkNoReport) {
		      if(i<tsContainer.times.length -1){
            if(tsContainer.times[i] > previousStartTime + _noReportTime) {
              // Example: previous sample at 0, this one at 600, threshold 120. A no-report entry
              // at 480 comes before the sample at 600.
              time[count] = tsContainer.times[i] - _noReportTime;
              qual[count++] = 5;
            }
          }
        }
        previousStartTime = tsContainer.times[i];
		    if(i < qualitySize) {
		    	// Bits are tested from 5 down to 2, so rejected outranks questionable, which
		    	// outranks missing, which outranks validated.
		    	if(isIntegerBitSet(tsContainer.quality[i],5)) {
            flag = 4; // rejected
			    }
			    else if(isIntegerBitSet(tsContainer.quality[i],4)) {
            flag = 3; // questionable
			    }
			    else if(isIntegerBitSet(tsContainer.quality[i],3)) {
            flag = 2; // missing
			    }
			    else if(isIntegerBitSet(tsContainer.quality[i],2)) {
            flag = 1; // validated
			    }
			    else if(tsContainer.values[i] == -3.4028234663852886E38) {
            flag = 2; // missing 
			    }
			    else {
            flag = 0; // not checked
			    }
		    }
		    else if(tsContainer.values[i] == -3.4028234663852886E38) {
            flag = 2; // missing 
			    }
			    else {
            flag = 0; // not checked
			    }
				time[count] = tsContainer.times[i];
			    qual[count++] = flag;
		    }

        // flag still holds the last sample's code and is reused for the trailing entries.
        int endPoint = tsContainer.times.length-1;
        int endTime = tsContainer.times[endPoint];
		    // A single sample gets no trailing entry.
		    if(endPoint >= 1) {
          // Check to see if there is a no report end time
          if(checkNoReport) {
            endTime = endTime + _noReportTime;
            int barEndTime;
            // This value means no zoom limit was set, so the container end bounds the bar.
            if(_maxXSet != -3.4028234663852886E38){
              barEndTime = (int)_maxXSet;
            }
            else {
              barEndTime = tsContainer.endTime;
            }      
			      // Example: last sample 1000, threshold 120, bar end 1500 gives no-report entries
			      // at 1120 and 1500. With a bar end of 1100, the last quality runs to 1100.
			      if(endTime > barEndTime) {
              endTime = barEndTime;
						  time[count] = endTime;
						  qual[count++] = flag;
			      }
				    else {
					    time[count] = endTime;
					    qual[count++] = 5;
					    time[count] = barEndTime;
					    qual[count++] = 5;
            }
          }
          else {
            // Without a threshold, the last sample is stretched by one sample interval and capped
            // at the container end. For example, 900 and 1000 give 1100.
            int interval = tsContainer.times[endPoint] - tsContainer.times[endPoint-1];
			      endTime = endTime + interval;
            if(endTime > tsContainer.endTime) {
              endTime = tsContainer.endTime;
			      }
						time[count] = endTime;
						qual[count++] = flag;
          }
        }
    }
	// remove the points that are before a zoomed min time
	int istart = 0;
	if(_minXSet != -3.4028234663852886E38){
		for(int i=0; i<count; i++) {
			// Relies on ascending times. Entries at or before the zoom start are moved onto it and
			// all but the last are dropped, so the quality in effect at the start is kept. For
			// example, 100, 200, 300 with start 250 keeps 250 (with the quality of 200) and 300.
			if(time[i] <= minTime) {
				time[i] = minTime;
        istart = i;
			}
			else {
				break;
			}
		}
	}
	int[] quality = new int[count-istart];
	int[] times = new int[count-istart];
	int size = count-istart;
	for(int i=0; i<size; i++) {
    quality[i] = qual[istart];
	times[i] = time[istart];
    istart++;
	}
	time = null;
	qual = null;
    super.setData(times,quality);
  }

	public void setNoReportHours(double noReportHours)
	{
		if(noReportHours>.001) {
			// Example: 1.5 hours gives 90 minutes. Hours of .001 or less turn the marks off.
			_noReportTime = (int)(noReportHours*60.0 + .05);
		}
		else {
			_noReportTime = 0;
		}
    if(_originalTimeSeriesContainer != null)
    {
      setTimeSeriesContainer(_originalTimeSeriesContainer);
    }
	}

  public double getNoReportTime()
  {
    return (double)_noReportTime / 60.0;
  }

  /**
   * Is the specified bit, in the integer as a binary 2^N value set
   * @param integer
   * @param bitPosition
   * @return True of the bit is set
   */
  public static boolean isIntegerBitSet(int integer, int bitPosition)
  {
    // Positions count from 1 at the lowest bit. For example, 16 with position 5 is true.
    int shifted = integer >> (bitPosition -1);
    int masked = shifted & 1;
    return (masked != 0);
  }
}
