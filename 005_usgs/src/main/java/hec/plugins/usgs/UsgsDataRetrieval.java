/*
 * Downloads station data from USGS web services, one request per station, and hands each station's
 * raw reply to UsgsStation, which parses it and stores it in a DSS file. It can also import saved
 * RDB or WaterML files and look up the date ranges a station offers. The retrieve overloads record
 * the mode, time-zone option and format in fields. getData then builds each URL with getUrlString,
 * streams the reply into the station's _inputLines, and calls storeData or storeWaterMLData. Mode,
 * time-zone option, format, DSS file and column map are instance fields, so successive calls on
 * one instance overwrite each other's settings. Dialogs appear only when a ProgressDialog has been
 * set.
 */
package hec.plugins.usgs;

import hec.dssgui.ListSelection;
import hec.dssgui.plugins.common.ProgressDialog;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.hecmath.DSS;
import hec.hecmath.DSSFile;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class UsgsDataRetrieval {

    /**
     * getData and both import methods reopen the file on each call. A null dssFile argument keeps
     * the previous _dssFilename, so a first call with null has only the empty name and gets no
     * file.
     */
    DSSFile _dssFile = null;
    String _dssFilename = "";
    Date _startDate;
    Date _endDate;
    
    /**
     * Mode codes used below are 1 for daily values by date range, 2 for recent daily values by
     * days back, 3 for instantaneous values by days back, 4 for annual peaks and 6 for
     * instantaneous values by date range. Any other value builds an empty URL.
     */
    protected int _retrievalMode = 1;
    /**
     * Passed unchanged to the UsgsStation store methods. Overloads without a tzOption parameter
     * keep whatever an earlier call set, starting from 2.
     */
    protected int _tzOption = 2;
    /**
     * Empty means use _usgsDefalutDataFormat. getUrlString asks for RDB only when the text equals
     * the RDB label exactly; any other text asks for WaterML 1.1.
     */
    protected String _usgsDataFormat = "";
    protected String _usgsDefalutDataFormat = "USGS RDB (tab-delimited format)";
    
    /**
     * _host serves the days-back modes 2 and 3, _hostWaterservices serves the date-range modes 1
     * and 6, and _hostPeak serves mode 4.
     */
    private String _host = "https://waterdata.usgs.gov/nwis";
    private String _hostWaterservices = "https://waterservices.usgs.gov/nwis";
    private String _hostPeak = "https://nwis.waterdata.usgs.gov/usa/nwis";
    
    /**
     * When null, the methods here run without dialogs. They print to standard output, skip the
     * large-request confirmation and never ask the user anything.
     */
    private ProgressDialog _progress;
    protected Component _app;
    protected Component _parent;

    /**
     * Maps each column name to its zero-based index in the RDB table read by the instance
     * getAvailableDateRange. That method clears the map at the start of each call and
     * parseColumnCodes fills it.
     */
    Map<String, Integer> _columnMap = new HashMap<String, Integer>();
    /** 
     *  Constructor
     */
    public UsgsDataRetrieval(Component app, Component parent) {
        // Both components are only stored. _app is passed to the UsgsStation store methods and
        // tested for ListSelection. _parent owns the dialogs and, when it is a UsgsControlPanel,
        // supplies the writer that mirrors downloaded text.
        _app = app;
        _parent = parent;
        System.out.println("UsgsDataRetrieval:version = "+UsgsControlFrame.getVersionID());
    }
    
    public void setProgress(ProgressDialog progress) {
        _progress = progress;
    }
    
    /**
     * Returns null for a null or empty name and for any exception from DSS.open, which is only
     * logged; callers must handle the null.
     */
    protected DSSFile getDSSFile(String dssFilename) {
        if (dssFilename == null || dssFilename.length() < 1) {
            return null;
        }
        try {
            return DSS.open(dssFilename);
        }
        catch (Exception e){
            System.out.println("getDSSFile:Failed to open "+dssFilename+ " error:"+e);
            return null;
        }
    }
    
    /**
     * Each retrieve overload sets the mode and, where given, the time-zone option and format, then
     * delegates to getData. The date overloads pass daysBack 0 and the days-back overloads pass
     * null dates.
     */
    public boolean retrieve(int mode, Date startDate, Date endDate, String dssFile, List stationList, int tzOption, String dataFormat) {
        _retrievalMode = mode;
        _tzOption = tzOption;
        _usgsDataFormat = dataFormat;
        return getData(0, startDate, endDate, dssFile, stationList);
    }
    
    /**
     * Sets the format to the empty string, so getData falls back to the RDB default label for this
     * call.
     */
    public boolean retrieve(int mode, Date startDate, Date endDate, String dssFile, List stationList, int tzOption) {
        _retrievalMode = mode;
        _tzOption = tzOption;
        _usgsDataFormat = "";
        return getData(0, startDate, endDate, dssFile, stationList);
    }
    
    /**
     * Leaves _tzOption and _usgsDataFormat as an earlier call left them.
     */
    public boolean retrieve(int mode, Date startDate, Date endDate, String dssFile, List stationList) {
    	_retrievalMode = mode;
    	return getData(0, startDate, endDate, dssFile, stationList);
    }
    
    
    /**
     * With null dates, modes 1 and 6 ask for data from 1900-01-01 with no end date. daysBack
     * reaches the URL only in modes 2 and 3, and otherwise feeds the record estimate.
     */
    public boolean retrieve(int mode, int daysBack, String dssFile, List stationList, int tzOption, String dataFormat) {
        _retrievalMode = mode;
        _tzOption = tzOption;
        _usgsDataFormat = dataFormat;
        return getData(daysBack, null, null, dssFile, stationList);
    }
    
    public boolean retrieve(int mode, int daysBack, String dssFile, List stationList, int tzOption) {
        _retrievalMode = mode;
        _tzOption = tzOption;
        _usgsDataFormat = "";
        return getData(daysBack, null, null, dssFile, stationList);
    }
    
    public boolean retrieve(int mode, int daysBack, String dssFile, List stationList) {
    	_retrievalMode = mode;
    	return getData(daysBack, null, null, dssFile, stationList);
    }
    
    
    
    /**
     * Returns true only when at least one station's store call reports values in stats[1]. An
     * empty station list, a DSS file that cannot be opened outside a ListSelection app, a declined
     * large request or a connection failure returns false at once, without handling the remaining
     * stations.
     */
    protected boolean getData(int daysBack, Date startDate, Date endDate, String dssFile, List stationList) {
    	String usgsDataFormat = _usgsDataFormat;
    	if (usgsDataFormat.isEmpty()) {
    		usgsDataFormat = _usgsDefalutDataFormat;
    	}
        StringBuffer errorMessages = new StringBuffer();
        
        // Like every dialog in this method, the warning appears only when a progress dialog is
        // set, and the progress dialog is hidden before it is shown.
        if (stationList == null || stationList.isEmpty()) {
            System.out.println("retrieve:no or empty station list");
            if (_progress != null) {
                _progress.setVisible(false);
                JOptionPane.showMessageDialog(_parent, "No or empty station list", UsgsControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
            }
            return false;
            
        }
        if (dssFile != null) {
            _dssFilename = dssFile;
        }
        _dssFile = getDSSFile(_dssFilename);

        // When the file cannot be opened inside a ListSelection app, getFirstDataManager is called
        // and retrieval continues with a null _dssFile, which the store methods then receive.
        if (_dssFile == null) {
        	if (!(_app instanceof ListSelection)) {
        		System.out.println("retrieve:failed to get DSS File " + _dssFilename);
        		if (_progress != null) {
        			_progress.setVisible(false);
        			JOptionPane.showMessageDialog(_parent, "Failed to get DSS File " + _dssFilename, UsgsControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
        		}
        		return false;
        	}
        	else {
        		((ListSelection)_app).getFirstDataManager();
        	}
        }

        // Set only when the mode and format call for WaterML, and never cleared inside the loop.
        // Mode and format stay fixed for the whole call, so the value holds for every station.
        boolean isWaterMLFormat = false;
        
        int nsize = stationList.size();
        URL url = null;
        URLConnection connection = null;
        int recCount = 0;
        int cnt = 0;
        int icount = 0;
        int stationsRetrieved = 0;

        // Stations are handled in list order. Each is marked retrieved and its _inputLines emptied
        // before its request, so lines from an earlier run never mix with new ones.
        for (int istation = 0; istation < nsize; istation++) {
            UsgsStation station = (UsgsStation) stationList.get(istation);
            cnt = 0;
            station._inputLines.clear();
            station.setRetrieved(true);
            //get data from web, if there's an error, report it and get out

            url = null;
            // recCount only estimates the number of values, for the progress bar and the
            // large-request warning. Mode 3 assumes four values an hour, so 7 days gives 7*4*24 =
            // 672. Mode 2 assumes one value per day and mode 4 assumes 100.
            if (_retrievalMode == 3) {  //instantaneous
            	//generally 15 minute values
                recCount = daysBack * 4 * 24;
            }
            else if (_retrievalMode == 2) {  //recent daily values
            	recCount = daysBack;
            }
            else if (_retrievalMode == 4) {  //peak only
            	recCount = 100;
            }
            else if (_retrievalMode == 1) {  //daily values
            	if (usgsDataFormat.equals("WaterML-1.1")) {
                	isWaterMLFormat = true;
                }
                // Modes 1 and 6 count whole days between the dates, so 1 Jan to 31 Jan gives 30.
                // Without both dates they assume 365*40 = 14600.
                if (startDate != null && endDate != null) {
                    long diffMills = endDate.getTime() - startDate.getTime();
                    // Integer division drops any partial day, so a range shorter than 24 hours
                    // gives 0.
                    recCount = (int)(diffMills / (86400L * 1000L));
                }
                else {
                	//for 40 years
                	recCount = 365 * 40;
                }
            }
            else if (_retrievalMode == 6) {  //instantaneous
                if (usgsDataFormat.equals("WaterML-1.1")) {
                	isWaterMLFormat = true;
                }
                if (startDate != null && endDate != null) {
                    long diffMills = endDate.getTime() - startDate.getTime();
                    recCount = (int)(diffMills / (86400L * 1000L));
                }
                else {
                	//for 40 years
                	recCount = 365 * 40;
                }
            }
            // The confirmation needs a progress dialog; without one, a large request goes ahead
            // unasked. Only an explicit No ends the run, and it ends the whole run rather than
            // this station; closing the dialog carries on.
            if (recCount > 100000) {
            	String mess = "Caution:  You have requested a large number of values: " + recCount + "\nThis may take an excessive amount of time.\nContinue?";
            	if (_progress != null) {
            		int opt = JOptionPane.showConfirmDialog(_parent, mess, "Large number of values requested", JOptionPane.YES_NO_OPTION,  JOptionPane.WARNING_MESSAGE);
            		if (opt == JOptionPane.NO_OPTION) {
            			_progress.setVisible(false);
            			return false;
            		}
            	}
            }
            // WaterML progress is driven by characters read in the read branch below, so the
            // record size is set here only for line-based replies.
            if (!isWaterMLFormat && _progress != null) {
            	_progress.setCurrentRecordSize(recCount);
            }
            String urlStr = getUrlString(station, _retrievalMode, daysBack, startDate, endDate, usgsDataFormat);
            System.out.println("retrieve:urlStr=" + urlStr);
            try {
                url = new URL(urlStr);
            }
            catch (MalformedURLException e) {
                System.out.println("MalformedURLException " + e);
                e.printStackTrace();
                if (_progress != null) {
                    //might want to actually stop now and not go to the next one
                    JOptionPane.showMessageDialog(_parent, "MalformedURLException " + e, UsgsControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
                }
            }
            connection = null;
            if (_progress != null) {
                _progress.setStatusMessage("Connecting to web...");
            }
            // Any exception while opening or connecting ends the whole run with false, skipping
            // the summary. The message dialog appears only with a progress dialog.
            try {
                connection = url.openConnection();

                // Proxy settings are only logged here, read from the proxySet, proxyHost and
                // proxyPort system properties.
                if("true".equalsIgnoreCase(System.getProperty("proxySet"))) {
                	System.out.println("getData:proxy settings:");
                    System.out.println("\tproxySet="+System.getProperty("proxySet", "false"));
                    System.out.println("\tproxyHost="+System.getProperty("proxyHost", ""));
                    System.out.println("\tproxyPort="+System.getProperty("proxyPort", ""));
                }
                // Runs before connect(), because a URLConnection accepts no request property
                // changes once it is connected.
                PopulateTableDialog.sendProxyLoginInfo(connection);
                
                connection.connect();
            }
            catch (Exception e) {
            	if (_progress != null) {
            		_progress.setVisible(false);
            		System.out.println("Failed to connect\n "+e.toString());
            		JOptionPane.showMessageDialog(_parent, "Failed to connect\nCheck network and NWIS access\n"+e.toString(), UsgsControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
            	}
            	return false;
            }
            BufferedReader reader = null;
            BufferedWriter bufferedWriter = null;
            // When present, the control panel's writer receives a raw copy of each line-based
            // reply; WaterML replies are not copied. The writer is neither flushed nor closed
            // here.
            if (_parent instanceof UsgsControlPanel) {
                bufferedWriter = ((UsgsControlPanel) _parent).getBufferedWriter();
            }           
            try {
                InputStream is = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                StringWriter stringWriter = null;
                if (isWaterMLFormat) {
                	// getContentLength returns -1 when the server sends no length. In that case
                	// the bar is indeterminate while reading and is set to 80 of 100 afterwards.
                	int lengthOfFile = connection.getContentLength();
                	if (_progress != null && lengthOfFile < 1) {
                		_progress.setIndeterminate(true);
                		_progress.setCurrentRecordSize(100);
                	}
                	// The whole document is read in 4096-character chunks and kept as a single
                	// entry in _inputLines, so storeWaterMLData finds the reply as one string
                	// rather than as lines. The status shows characters read divided by 1024, so
                	// 150000 characters show as 146KB.
                	stringWriter = new StringWriter(65536);
                	char[] buffer = new char[4096];
                	int len1 = 0;
                	long total = 0;
                	while ((len1 = reader.read(buffer)) > 0) {
                		total += len1;
                		stringWriter.write(buffer, 0, len1);
                		if (_progress != null) {
                			_progress.setStatusMessage(station._stationId + "  Data Read: " + total / 1024 + "KB");
                		}
                	}
                	line = stringWriter.toString();
                	station._inputLines.add(line);
                	if (_progress != null && lengthOfFile < 1) {
                		_progress.setIndeterminate(false);
                		_progress.setCurrentRecordSize(100);
                		_progress.setCurrentRecordValue(80);
                	}
                }
                else {
	                System.out.println("Reading Station:" + station._stationId);
	                if (_progress != null) {
	                    _progress.setStatusMessage("Reading Station:" + station._stationId);
	                }
	                // The first line decides the rest. It goes to the mirror writer but is never
	                // added to _inputLines, and the remaining lines are read only if it starts
	                // with '#'. Any other first line leaves the station with no lines, so it is
	                // reported as having no data.
	                line = reader.readLine();
	
	                if (line == null) {
	                    System.out.println("No data found for station " + station._stationId);
	                    if (_progress != null) {
	                        _progress.setStatusMessage("No data found for station " + station._stationId);
	                    }
	                }
	                //begin read
	                if (line != null) {
	                    // The mirror begins with a '# ' line holding the request URL. A file saved
	                    // this way therefore starts with a '#' line, which importFile requires and
	                    // then drops.
	                    if (bufferedWriter != null) {
	                        bufferedWriter.write("# ");
	                        bufferedWriter.write(url.toString());
	                        bufferedWriter.newLine();
	                        bufferedWriter.write(line);
	                        bufferedWriter.newLine();
	                    }
	                    if (line.startsWith("#") || isWaterMLFormat) {
	                        while ((line = reader.readLine()) != null) {
	                            if (bufferedWriter != null) {
	                                bufferedWriter.write(line);
	                                bufferedWriter.newLine();
	                            }
	                            if (line != null) {
	                                station._inputLines.add(line);
	                                if (_progress != null) {
	                                    // cnt counts only lines not starting with '#' when a
	                                    // progress dialog is shown, and every line otherwise. It
	                                    // is used only in the log message below.
	                                    if (!line.startsWith("#")) {
	                                        cnt++;
	                                        _progress.setCurrentRecordValue(cnt);
	                                    }
	                                }
	                                else {
	                                	cnt++;
	                                }
	                            }
	                        }   //end of while
	                    }  //end of if(line.startsWith("#") || isWaterMLFormat)
	                } //end of if(line != null)
                }
            }
            catch (IOException e) {
                // A read error keeps whatever lines already arrived and moves on to the next
                // station. The line-count test below then decides whether those lines are stored.
                System.out.println("IOException " + e);
                e.printStackTrace();
                System.out.println("Error reading " + station._stationId);
                if (_progress != null) {
                    _progress.setStatusMessage("Error reading " + station._stationId);
                }
                //should we continue or stop now?
            }
            finally {
              // Closing the reader and disconnecting run whether or not reading failed. https
              // connections are also HttpURLConnection instances, so they are disconnected too.
              // Errors while closing are ignored.
              try {
            	if (reader != null) {
                  reader.close();
            	}
                // disconnect HTTP connections
                if (connection != null && connection instanceof HttpURLConnection){
                  ((HttpURLConnection)connection).disconnect();
                }
              }
              catch (IOException ex) {
              }

            }

            // Only logs the estimate beside the count; neither value affects what is stored.
            System.out.println("retrieve: thought recnum=" + recCount + " got=" + cnt);
            // A station counts as having no data when it holds at most three lines for RDB, or no
            // entry at all for WaterML, whose reply is one entry. For example, an RDB reply that
            // leaves three lines is reported as no data, while four lines are stored.
            if (station._inputLines.size() <= 3 && (!isWaterMLFormat || station._inputLines.size() <= 0)) {
                icount++;
                if (errorMessages.length() != 0) {
                    errorMessages.append("\n");
                }
                errorMessages.append("No data found for station ");
                errorMessages.append(station._stationId);
                errorMessages.append(", ");
                errorMessages.append(station._stationName);
            }
            else {

                if (_progress != null) {
                    _progress.setStatusMessage("Saving to database...");
                }
                // stats and errMessage are output parameters filled by the store call. Only
                // stats[1] is read here, as the test for whether this station produced values.
                int[] stats = new int[2];
                stringContainer errMessage = new stringContainer();
                boolean noProblem = true;
                // Lines are cleared after storing, so a later saveRetrievedText call writes only
                // the stations judged to have no data.
                if (isWaterMLFormat) {
                	noProblem = station.storeWaterMLData(_dssFile, _app, _retrievalMode, _tzOption, stats, errMessage);
                    station._inputLines.clear();
                }
                else {
                    noProblem = station.storeData(_dssFile, _app, _retrievalMode, _tzOption, stats, errMessage);
                    station._inputLines.clear();
                }
                if (!noProblem) {
                    if (errorMessages.length() != 0) {
                        errorMessages.append("\n");
                    }
                    errorMessages.append("Errors parsing web information for station ");
                    errorMessages.append(station._stationId);
                    errorMessages.append(", ");
                    errorMessages.append(station._stationName);
                    if (errMessage.string.length() > 0) {
                        errorMessages.append("\n");
                        errorMessages.append(errMessage.string);
                    }
                }
                // icount counts every station that reached this point, stored or not. The summary
                // therefore reads as stations with values out of all stations tried, for example
                // "2 out of 3 stations retrieved."
                icount++;
                if (stats[1] > 0) {
                    stationsRetrieved++;
                }
            }
        }  //end of for loop


        // With a progress dialog, any collected errors and the tally go into one warning; with no
        // errors, the tally alone is shown as information. Without a progress dialog, only the
        // tally is printed.
        if (_progress != null) {
            _progress.setVisible(false);
            if (errorMessages.length() > 0) {
                errorMessages.append("\n");
                errorMessages.append(stationsRetrieved + " out of " + icount + " stations retrieved.");
                JOptionPane.showMessageDialog(_parent, errorMessages.toString(), UsgsControlPanel._optionTitle, JOptionPane.WARNING_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(_parent, stationsRetrieved + " out of " + icount + " stations retrieved.", UsgsControlPanel._optionTitle, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else {
        	System.out.println(stationsRetrieved + " out of " + icount + " stations retrieved.");
        }
        if (stationsRetrieved > 0) {
        	return true;
        }
        return false;
    }  //end of GetData method
    
    /**
     * Imports a saved RDB file into the DSS file as one station. The mode is guessed from the
     * content and left in _retrievalMode, where later calls see it. Returns true whenever more
     * than three lines were kept, even if storing reported errors; those errors only go into
     * errorMessages.
     */
    public boolean importFile(File file, String dssFile, StringBuffer errorMessages) {

    	if (dssFile != null) {
    		_dssFilename = dssFile;
    	}
    	_dssFile = getDSSFile(_dssFilename);


    	UsgsStation station = new UsgsStation();

    	String line;
    	BufferedReader reader = null;

    	try {
    		reader = new BufferedReader(new FileReader(file));

    		//begin read
    		line = reader.readLine();
    		// A file whose first line does not start with '#' yields no lines and is reported as
    		// no data. The first line itself is dropped, and blank lines are skipped.
    		if (line != null && line.startsWith("#")) {
    			//the first line is skipped, the rest are kept
    			while ((line = reader.readLine()) != null) {
    				if (line.length() > 0) {
    					station._inputLines.add(line);
    				}
    			}
    		}

    	}
    	catch (IOException e) {
    		System.out.println("IOException " + e);
    		e.printStackTrace();
    	}finally {
    		try {
    			if (reader != null) {
    				reader.close();
    			}
    		}
    		catch (IOException ex) {
    		}
    	}

    	if (station._inputLines.size() > 3) {
    		_retrievalMode = 1;
    		//determine if peak or IV
    		int numb = station._inputLines.size();
    		// Only the first 300 kept lines are searched, and the first matching line wins.
    		// indexOf must be greater than 0, so a match at the very start of a line does not
    		// count.
    		if (numb > 300) {
    			numb = 300;
    		}
    		for (int i = 0; i < numb; i++) {
    			// A line containing "annual peak" gives mode 4, a line containing "00:00" gives
    			// mode 6, and no match leaves mode 1.
    			if (((String) station._inputLines.get(i)).indexOf("annual peak") > 0) {
    				_retrievalMode = 4;
    				break;
    			}
    			if (((String) station._inputLines.get(i)).indexOf("00:00") > 0) {
    				_retrievalMode = 6;
    				break;
    			}
    		}
    		int[] stats = new int[2];
    		stringContainer errMessage = new stringContainer();
    		// This storeData overload takes no time-zone option, unlike the one getData uses.
    		if (station.storeData(_dssFile, _app, _retrievalMode, stats, errMessage)) {
    			if (errMessage.string.length() > 0) {
    				errorMessages.append(errMessage.string);
    			}
    		}
    		else {
    			if (errorMessages.length() != 0) {
    				errorMessages.append("\n");
    			}
    			errorMessages.append("Errors parsing web information for station ");
    			errorMessages.append(station._stationId);
    			errorMessages.append(", ");
    			errorMessages.append(station._stationName);
    			if (errMessage.string.length() > 0) {
    				errorMessages.append("\n");
    				errorMessages.append(errMessage.string);
    			}
    		}
    		return true;
    	}

    	else {
    		if (errorMessages.length() != 0) {
    			errorMessages.append("\n");
    		}
    		errorMessages.append("No data found for station ");
    		errorMessages.append(station._stationId);
    		errorMessages.append(", ");
    		errorMessages.append(station._stationName);
    		System.out.println(errorMessages.toString());
    		return false;
    	}
    }

    /**
     * Builds the request for one station and also writes mode into _retrievalMode. Station ids are
     * trimmed. An unknown mode appends nothing and returns an empty string, which the URL
     * constructor rejects. For example, mode 2 with daysBack 7 and station 01234567 gives _host
     * followed by "/dv?format=rdb&period=7&site_no=01234567".
     */
    protected String getUrlString(UsgsStation station, int mode, int daysBack, Date startDate, Date endDate, String dataFormat) {
        _retrievalMode = mode;
        StringBuffer buffer = new StringBuffer(200);
        if (_retrievalMode == 1) {
            buffer.append(_hostWaterservices).append("/dv?sites=");
            buffer.append(station._stationId.trim());
            buffer.append("&startDT=");
            // Without a start date the request starts at 1900-01-01.
            if (startDate != null) {
            	buffer.append(formatDate(startDate));
            }
            else {
            	buffer.append("1900-01-01");
            }
            //not sure what happens if none
            if (endDate != null) {
                // With no end date the endDT parameter is left out entirely.
                buffer.append("&endDT=");
            	buffer.append(formatDate(endDate));
            }
            
            // Only the exact RDB label asks for rdb; WaterML-1.1 and every other text ask for
            // WaterML 1.1.
            if (dataFormat.equals("USGS RDB (tab-delimited format)")) {
            	buffer.append("&format=rdb");
            }
            else if (dataFormat.equals("WaterML-1.1")) {
            	buffer.append("&format=waterml,1.1");
            }
            else {
            	buffer.append("&format=waterml,1.1");
            }
        }
        else if (_retrievalMode == 6) {
            buffer.append(_hostWaterservices).append("/iv?sites=");
            buffer.append(station._stationId.trim());
            buffer.append("&startDT=");
            if (startDate != null) {
            	buffer.append(formatDate(startDate));
            }
            else {
            	buffer.append("1900-01-01");
            }
            //not sure what happens if none
            if (endDate != null) {
                buffer.append("&endDT=");
            	buffer.append(formatDate(endDate));
            }
            if (dataFormat.equals("USGS RDB (tab-delimited format)")) {
            	buffer.append("&format=rdb");
            }
            else if (dataFormat.equals("WaterML-1.1")) {
            	buffer.append("&format=waterml,1.1");
            }
            else {
            	buffer.append("&format=waterml,1.1");
            }
        }
        else if (_retrievalMode == 2) {
        	// Modes 2 and 3 always ask for RDB and select the span as a period in days rather than
        	// by dates; the format setting plays no part.
        	buffer.append(_host).append("/dv?format=rdb&period=");
        	buffer.append(Integer.toString(daysBack));
        	buffer.append("&site_no=");
        	buffer.append(station._stationId.trim());
        }
        else if (_retrievalMode == 4) {
        	// Mode 4 uses neither dates, daysBack nor the format setting.
        	buffer.append(_hostPeak).append("/peak?format=rdb&format=rdb&site_no=");
        	buffer.append(station._stationId.trim());
        }
        else if (_retrievalMode == 3) {
        	buffer.append(_host).append("/uv?format=rdb&period=");
        	buffer.append(Integer.toString(daysBack));
        	buffer.append("&site_no=");
        	buffer.append(station._stationId.trim());
        }
        return buffer.toString();
    }
    
    /**
     * Creates a new formatter on each call, using the JVM default time zone. A Date near midnight
     * can therefore print as a different day than it would in UTC.
     */
    protected String formatDate(Date date) {
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    	String dateStr = format.format(date);
    	return dateStr;
    }
    
    /**
     * Looks up each flagged station's range from the IDA service and stores it as date(4) strings.
     * Every station with _doRetrieveData set is counted, whether or not a date was found.
     */
    @Deprecated
    public int getIdaAvailableDates(List stationList) {
        int nsize = stationList.size();
        int stationsRetrieved = 0;
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        if (_progress != null) {
            _progress.setCurrentRecordSize(nsize);
            _progress.setStatusMessage("Connecting...");
        }
        for (int istation = 0; istation < nsize; istation++) {
            UsgsStation station = (UsgsStation) stationList.get(istation);
            if (station._doRetrieveData) {
                startTime.setUndefined();
                endTime.setUndefined();
                getIdaDateRange(station._stationId, startTime, endTime);
                if (startTime.isDefined()) {
                    station._availableIdaStartDate = startTime.date(4);
                }
                if (endTime.isDefined()) {
                    station._availableIdaEndDate = endTime.date(4);
                }
                stationsRetrieved += 1;
                if (_progress != null) {
                    _progress.setCurrentRecordValue(stationsRetrieved);
                    _progress.setStatusMessage("Processed " + station._stationName);
                }
            }
        }
        if (_progress != null) {
            _progress.setVisible(false);
        }
        return stationsRetrieved;
    }
    
    /**
     * Reads the NWIS inventory page for each flagged station and copies any peak and daily ranges
     * found. A station is counted only when a daily start date was found. The HecTime holders are
     * reused for every station, and getAvailableDateRange resets them first, so one station's
     * dates never carry into the next.
     */
    public int getAvailableDates(List stationList) {
        int nsize = stationList.size();
        int stationsRetrieved = 0;
        HecTime peakStartDate = new HecTime();
        HecTime peakEndDate = new HecTime();
        HecTime dailyStartDate = new HecTime();
        HecTime dailyEndDate = new HecTime();
        HecTime instantStartDate = new HecTime();
        HecTime instantEndDate = new HecTime();
        if (_progress != null) {
            _progress.setCurrentRecordSize(nsize);
            _progress.setStatusMessage("Connecting...");
        }
        for (int istation = 0; istation < nsize; istation++) {
            UsgsStation station = (UsgsStation) stationList.get(istation);
            if (station._doRetrieveData) {
                getAvailableDateRange(station._stationId, peakStartDate, peakEndDate, dailyStartDate, dailyEndDate);
                if (peakStartDate.isDefined()) {
                    station._availablePeakStartDate = peakStartDate.date(4);
                }
                if (peakEndDate.isDefined()) {
                    station._availablePeakEndDate = peakEndDate.date(4);
                }
                if (dailyStartDate.isDefined()) {
                    stationsRetrieved += 1;
                    station._availableDailyStartDate = dailyStartDate.date(4);
                }
                if (dailyEndDate.isDefined()) {
                    station._availableDailyEndDate = dailyEndDate.date(4);
                }
                if (instantStartDate.isDefined()) {
                    station._availableInstantStartDate = instantStartDate.date(4);
                }
                if (instantEndDate.isDefined()) {
                    station._availableInstantEndDate = instantEndDate.date(4);
                }
                if (_progress != null) {
                    // The bar shows the running count of stations with a daily start date, not the
                    // number of stations processed.
                    _progress.setCurrentRecordValue(stationsRetrieved);
                    _progress.setStatusMessage("Processing " + station._stationName);
                }
            }
        }
        if (_progress != null) {
            _progress.setVisible(false);
            if (stationsRetrieved > 0) {
                JOptionPane.showMessageDialog(_parent, "Dates for " + stationsRetrieved + " out of " + nsize + " stations retrieved.",  UsgsControlPanel._optionTitle, JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(_parent, "Unable to retrieve or identify dates for the selected stations.",  UsgsControlPanel._optionTitle, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        return stationsRetrieved;
    }
    /**
     * Scans the inventory HTML line by line for the first row naming discharge or gage height and
     * the first row naming peak streamflow. It takes the two dates of each from that line or the
     * line after. A pair is filled only while its start date is undefined. Any failure is only
     * logged and leaves undefined whatever was not yet found.
     */
    protected static void getAvailableDateRange(String stationID, HecTime peakStartDate,  HecTime peakEndDate,
                                                HecTime dailyStartDate,  HecTime dailyEndDate) {
        peakStartDate.setUndefined();
        peakEndDate.setUndefined();
        dailyStartDate.setUndefined();
        dailyEndDate.setUndefined();
        String urlStr = "https://waterdata.usgs.gov/nwis/inventory/?site_no="+stationID;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlStr);
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            //<td>Discharge, cubic feet per second</td>
            while ((line = reader.readLine()) != null) {
                // Lowercasing lets the matches below ignore case; the date digits are unaffected.
                line = line.toLowerCase();
                // indexOf greater than 0 means a match at the very first character of the line is
                // ignored.
                if ((line.indexOf("discharge") > 0 || line.indexOf("gage height") > 0) && !dailyStartDate.isDefined()) {
                    //2010-06-30</td><td>2012-09-30
                    boolean found = findDatesInLine(line, dailyStartDate, dailyEndDate);
                    if (!found) {
                        // When the dates are not on the matching line, the next line is peeked
                        // under a 2000-character mark. If it has no dates, reset puts it back so
                        // the main loop still examines it. A longer peeked line may make reset
                        // throw, which ends the scan through the catch below. End of input stops
                        // the scan.
                        reader.mark(2000);
                        line = reader.readLine();
                        if (line != null) {
                            found = findDatesInLine(line, dailyStartDate, dailyEndDate); 
                            if (!found) {
                                reader.reset();
                            }
                        }
                        else{
                            break;
                        }
                    }
                }
                else if (line.indexOf("peak streamflow") > 0 && !peakStartDate.isDefined()) {
                    // Same peek-and-reset rule as the discharge branch, applied to the peak pair.
                    boolean found = findDatesInLine(line, peakStartDate, peakEndDate);
                    if (!found) {
                        reader.mark(2000);
                        line = reader.readLine();
                        if (line != null) {
                            found = findDatesInLine(line, peakStartDate, peakEndDate); 
                            if (!found) {
                                reader.reset();
                            }
                        }
                        else{
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e){
            System.out.println("Unable to obtain date range for station "+stationID);
            e.printStackTrace();
        }
        finally{
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Finds the first two yyyy-mm-dd dates in a line. Starting at index 1, it looks for a '-' with
     * another '-' three characters later, then takes the ten characters beginning four before it.
     * The first date sets startDate with time 0001 and the second sets endDate with time 2400.
     * Returns true only when both are found; a line with one date sets startDate but still returns
     * false.
     */
    protected static boolean findDatesInLine(String line, HecTime startDate, HecTime endDate) {
        boolean startFound = false;
        String date;
        // For "2010-06-30</td><td>2012-09-30", the first '-' is at 4 and index 7 is '-', giving
        // 2010-06-30. The search resumes at 14, finds the next '-' at 23 with index 26 also '-',
        // and gives 2012-09-30 as the end.
        int idx = 1;
        while (true) {
            idx = line.indexOf("-", idx);
            if (idx < 0) {
                return false;
            }
            // Requires at least six characters from the '-' onward, enough for -mm-dd.
            if (idx+6 > line.length()) {
                return false;
            }
            if (line.substring(idx+3, idx+4).equals("-")) {
                date = line.substring(idx-4, idx+6);
                if (startFound) {
                    endDate.set(date, "2400");
                    return true;
                }
                startDate.set(date, "0001");
                startFound = true;
                // Jumping ten characters moves past the date just taken, so its own second '-' is
                // not matched again.
                idx += 10;
                if(idx > line.length()) {
                    return false;
                }
                continue;
            }
            idx++;
            if (idx >= line.length()) {
                return false;
            }
        }
    }
    /**
     * Reads the IDA available-records page. On any line containing mindatetime it takes the ten
     * characters after value=" as the start, and the same after the following maxdatetime as the
     * end, which must be on that same line. The +7 skips the seven characters of value=", so
     * 2010-10-01 01:00:00 yields 2010-10-01. A later matching line overwrites earlier dates, and
     * failures are only logged.
     */
    protected static void getIdaDateRange(String stationID, HecTime startDate, HecTime endDate) {
        startDate.setUndefined();
        endDate.setUndefined();
        String urlStr = "https://ida.water.usgs.gov/ida/available_records.cfm?sn="+stationID;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlStr);
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            //: <input type="text" name="mindatetime" value="2010-10-01 01:00:00">
            while ((line = reader.readLine()) != null ) {
                if (line.indexOf("mindatetime") > 0) {
                    int idx = line.indexOf("value=");
                    String start = line.substring(idx+7, idx+17);
                    idx = line.indexOf("maxdatetime");
                    idx = line.indexOf("value=", idx);
                    String end = line.substring(idx+7, idx+17);
                    startDate.set(start, "0000");
                    endDate.set(end, "2400");
                }
            }
        }
        catch (Exception e){
            System.out.println("Unable to obtain date range for station "+stationID);
            e.printStackTrace();
        }
        finally{
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like getAvailableDates, but for instantaneous ranges from the site service with data type
     * iv. A station counts only when a start date was found, and the instance
     * getAvailableDateRange resets the reused HecTime holders for each station.
     */
    public int getAvailableDatesIv(List stationList) {
        int nsize = stationList.size();
        int stationsRetrieved = 0;
        HecTime instStartDate = new HecTime();
        HecTime instEndDate = new HecTime();
        if (_progress != null) {
            _progress.setCurrentRecordSize(nsize);
            _progress.setStatusMessage("Connecting...");
        }
        for (int istation = 0; istation < nsize; istation++) {
            UsgsStation station = (UsgsStation) stationList.get(istation);
            if (station._doRetrieveData) {
                getAvailableDateRange(station._stationId, "iv", instStartDate, instEndDate);
                if (instStartDate.isDefined()) {
                    stationsRetrieved += 1;
                    station._availableInstantStartDate = instStartDate.date(4);
                }
                if (instEndDate.isDefined()) {
                    station._availableInstantEndDate = instEndDate.date(4);
                }
                if (_progress != null) {
                    _progress.setCurrentRecordValue(stationsRetrieved);
                    _progress.setStatusMessage("Processing " + station._stationName);
                }
            }
        }
        if (_progress != null) {
            _progress.setVisible(false);
            if (stationsRetrieved > 0) {
                JOptionPane.showMessageDialog(_parent, "Dates for " + stationsRetrieved + " out of " + nsize + " stations retrieved.",  UsgsControlPanel._optionTitle, JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(_parent, "Unable to retrieve or identify dates for the selected stations.",  UsgsControlPanel._optionTitle, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        return stationsRetrieved;
    }
    
    /**
     * Reads the site service's RDB table for one station and data type. Comment and blank lines
     * are skipped, the first remaining line is the column header, and the line after it is
     * consumed as the spacing line. Each data row whose parm_cd is 00060 or 00065 sets both dates,
     * begin_date at 0001 and end_date at 2400, so the last such row wins. A missing column gives
     * an empty date string, and errors are only logged.
     */
    protected void getAvailableDateRange(String stationID, String dataTypeCode, HecTime dailyStartDate, HecTime dailyEndDate) {
        dailyStartDate.setUndefined();
        dailyEndDate.setUndefined();
        String urlStr = "https://waterservices.usgs.gov/nwis/site/?format=rdb&sites="+stationID;
        urlStr += "&outputDataTypeCd="+dataTypeCode;
        BufferedReader reader = null;
        try {
            URL url = new URL(urlStr);
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream is = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            String lineCodes;
            boolean foundStart = false;
            // The map is cleared here because this method reuses it for each station's header.
            _columnMap.clear();
            while ((line = reader.readLine()) != null ) {
                if (line.startsWith("#")) {
                    continue;
                }
                if (line.trim().isEmpty()){
                    continue;
                }
                if (!foundStart) {
                    // header line of column names, followed by the column spacing line
                    lineCodes = line;
                    String lineSpacing = reader.readLine();
                    parseColumnCodes(lineCodes, lineSpacing);
                    foundStart = true;
                    continue;
                }
                // Data rows are split on tabs and indexed by the positions parseColumnCodes
                // recorded from the header.
                String[] strs = line.split("\\t");
                String paramCd = codeIdx("parm_cd") >= 0 ? strs[codeIdx("parm_cd")] : "";
                if (!paramCd.equals("00060") && !paramCd.equals("00065") ) {
                    continue;
                }
                String startDateStr = codeIdx("begin_date") >= 0 ? strs[codeIdx("begin_date")] : "";
                String endDateStr = codeIdx("end_date") >= 0 ? strs[codeIdx("end_date")] : "";
                dailyStartDate.set(startDateStr, "0001");
                dailyEndDate.set(endDateStr, "2400");
            }
        }
        catch (Exception e){
            System.out.println("Unable to obtain date range for station "+stationID);
            e.printStackTrace();
        }
        finally{
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns the zero-based column for codeName from the last parsed header, or -1 when the
     * column is absent.
     */
    protected int codeIdx(String codeName) {
        Object obj = _columnMap.get(codeName);
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        return -1;
    }
    
  /**
   * Maps each tab-separated header name to its position, so agency_cd, site_no, parm_cd gives
   * parm_cd 2. A repeated name keeps its last position. The spacing line is accepted but not
   * examined, and the result is always true.
   */
  protected boolean parseColumnCodes(String names, String spacing) {
      //should check spacing also
      String[] tokens = names.split("\\t");
      int idxNames = 0;
      for (String colname : tokens) {
              _columnMap.put(colname, idxNames);
              idxNames += 1;
      }
      return true;
  }

  
  /**
   * Writes every line of each station that still holds lines, one per output line, and returns how
   * many such stations there were. Flushes only when something was written, and never closes the
   * writer. A write error is swallowed, and the count then includes the station being written when
   * it failed.
   */
  public int saveRetrievedText(List stationList, BufferedWriter bufferedWriter) {
      int nsize = stationList.size();
      int icount = 0;
      try {
          for (int istation = 0; istation < nsize; istation++) {
              UsgsStation station = (UsgsStation) stationList.get(istation);
              
              if (station._inputLines.size() > 0) {
                  icount += 1;
                  for (int i = 0; i < station._inputLines.size(); i++) {
                      bufferedWriter.write(station._inputLines.get(i).toString());
                      bufferedWriter.newLine();
                  }
              }
          }
          if (icount > 0) {
              bufferedWriter.flush();
              
          }
      }
      catch (Exception e) {
          
      }
      return icount;
  }
  
  /**
   * Imports a saved WaterML file into the DSS file as one station. The current _retrievalMode,
   * from whatever call last set it, is passed through with tzOption, which is also saved in
   * _tzOption. Errors go into errorMessages only when storing failed and produced a message, and
   * the store result is returned.
   */
  public boolean importWaterMLFile(File file, String dssFile, StringBuffer errorMessages, int tzOption) {

    	if (dssFile != null) {
    		_dssFilename = dssFile;
    	}
    	_dssFile = getDSSFile(_dssFilename);

    	int[] stats = new int[2];
    	UsgsStation station = new UsgsStation();

    	String line;
    	BufferedReader reader = null;

    	try {
    		reader = new BufferedReader(new FileReader(file));

    		//begin read
    		line = reader.readLine();
    			//the first line is skipped, the rest are kept
    			while ((line = reader.readLine()) != null) {
    				// The first line is dropped whatever it holds, and every other non-empty line
    				// becomes its own entry, unlike getData, which keeps a downloaded WaterML
    				// reply as one entry.
    				if (line.length() > 0) {
    					station._inputLines.add(line);
    				}
    			}

    	}
    	catch (IOException e) {
    		System.out.println("IOException " + e);
    		e.printStackTrace();
    	}finally {
    		try {
    			if (reader != null) {
    				reader.close();
    			}
    		}
    		catch (IOException ex) {
    		}
    	}
    	stringContainer errMessage = new stringContainer();
    	_tzOption = tzOption;
		boolean noProblem = station.storeWaterMLData(_dssFile, _app, _retrievalMode, _tzOption, stats, errMessage);
    	if (!noProblem && errMessage.string.length() > 0) {
    		if (errorMessages.length() != 0) {
    			errorMessages.append("\n");
    		}
    		errorMessages.append(errMessage.string);
    	}
    	return noProblem;
    }

}
