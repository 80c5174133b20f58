/*
 * Client-side wrapper that sends DSS file and catalog operations to a remote DSSManager over RMI,
 * turning remote failures into sentinel results (-1, false, null, an empty string or an empty
 * collection) after logging or printing them. Static methods look the manager up again on every
 * call through lookupDssManager, using the URL given to setDSSManagerUrl or ClientServerUtil's
 * default. An instance keeps the manager it was built with, plus a current file name, a pathname
 * and a time window. Most instance calls need setDSSFileName first, because they return their
 * failure value while _dssFileName is null; the create*Object factories instead fall back to the
 * server's default file name. The factories return HecTimeSeriesRemote, HecPairedDataRemote or
 * HecDssTextRemote objects that share this object's manager and file name.
 */
package mil.peldaren.usace.hec.rmi.heclib.dss;

import com.google.common.flogger.FluentLogger;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSErrorMessage;
import hec.heclib.dss.HecDSSFileData;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;
import hec.io.DSSIdentifier;
import hec.lang.DSSPathString;

import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import mil.peldaren.usace.hec.rmi.csinterface.ClientServerUtil;
import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;
import mil.peldaren.usace.hec.rmi.csinterface.ResultZinqir;
import mil.peldaren.usace.hec.rmi.csinterface.ResultZquery;

public class HecDataManagerRemote {
   private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

   /**
    * Name of the DSS file that instance calls send to the server; it stays null until
    * setDSSFileName or a factory sets it, and most calls return their failure value while it is
    * null.
    */
   String _dssFileName;
   /**
    * Shared by all static lookups; while it is null, lookupDssManager uses ClientServerUtil's
    * default lookup.
    */
   private static String _dssmanagerUrl = null;
   /**
    * Manager captured at construction; the static methods ignore it and do their own lookup.
    */
   DSSManager _dssmanager = null;
   /**
    * Held locally; the part getters return an empty string while it is null, and the part setters
    * create an empty one on first use.
    */
   DSSPathString _pathname;
   /**
    * Set in this class only through setTimeWindow; both ends are null until then.
    */
   HecTime _startTime=null;
   HecTime _endTime=null;

   public static void setDSSManagerUrl(String url)
   {
	   _dssmanagerUrl=url     ;   
   }
   public static String getDSSManagerUrl()
   {
	   return _dssmanagerUrl;
   }
   /**
    * Does a fresh lookup on every call with no caching; a malformed URL, an unbound name or a
    * remote failure is logged at config level and gives null, so every caller checks for null.
    */
   private static DSSManager lookupDssManager(){

   	DSSManager dssmanager=null;
		try {
			dssmanager = _dssmanagerUrl != null ? ClientServerUtil.getDssManager(_dssmanagerUrl) : ClientServerUtil.getDssManager();
		} catch (MalformedURLException | NotBoundException | RemoteException e) {
			LOGGER.atConfig().withCause(e).log("failed to look up the dssfilemanager at %s", _dssmanagerUrl);
		}
		return dssmanager;
   }
   /**
    * Delegates to lookupDssManager, so lookup failures show up as a null return.
    */
   protected static DSSManager getDSSManager() throws RemoteException {

   	return lookupDssManager();
   }	
   
   /**
    * Returns null instead of an instance when the lookup fails, so callers must check before use.
    */
   public static HecDataManagerRemote createHecDataManagerRemote()
   {
      DSSManager dssmanager=null;
      try {
      	dssmanager = getDSSManager();
      }
      catch( Exception e ){
    	  LOGGER.atConfig().withCause(e).log("failed to get dssfilemanager");
      }
      if( dssmanager != null) {
	  return new HecDataManagerRemote(dssmanager);
      }
      return null;
   }
   // static methods
   public static List<HecDSSFileData> DssFileManagerStatus() {
	   DSSManager dssmanager=null;
	   try {
	   	dssmanager = getDSSManager();
		if (dssmanager != null){
			return dssmanager.DssFileManagerStatus();
		}
	   }
	   catch( Exception e ){
		 LOGGER.atConfig().withCause(e).log("failed to get dssfilemanager");
	   }
		return new ArrayList<>();
	 }

   /**
    * Does nothing when no manager is found; a remote failure is only logged.
    */
   public static void closeAndClear()
  {
	  DSSManager dssmanager=null;
      try {
      	dssmanager = getDSSManager();
      	if (dssmanager != null) {
	  dssmanager.closeAndClear();
      	}  
      }
      catch( Exception e ){
    	  LOGGER.atConfig().withCause(e).log("failed to get dssfilemanager");
      }
  }
   /**
    * The empty string stands for both a failed lookup and a failed remote call.
    */
   public static  String defaultDSSFileName()
   {
	   DSSManager dssmanager=null;
	   try {
		   		dssmanager = getDSSManager();
		   		if (dssmanager == null) return "";
      		String name = dssmanager.defaultDSSFileName();
      		return name;
	   }
	   catch( Exception e ){
		 LOGGER.atConfig().withCause(e).log("failed to get dssfilemanager");
	   }
		return "";
   }
   public static  void setDefaultDSSFileName(String dssFileName)
   {
	   DSSManager dssmanager=null;
	   try {
		   		dssmanager = getDSSManager();
		   		if (dssmanager != null) {
      				dssmanager.setDefaultDSSFileName(dssFileName);
               }  
	   }
	   catch( Exception e ){
		 LOGGER.atConfig().withCause(e).log("failed to get dssfilemanager");
	   }
   }
   /**
    * Parses locally with no remote call; the count and the filling of partPositions come from
    * DSSPathString.parsePathname.
    */
   public static int parsePathname(String pathname, int [] partPositions )
   {
	   return DSSPathString.parsePathname(pathname, partPositions);
   }
   /**
    * false covers a missing file, a failed lookup and a failed remote call alike.
    */
   public static boolean doesDSSFileExist(String DSSFileName)
   {
	   DSSManager dssmanager=null;
	   try {
		   		dssmanager = getDSSManager();
		   		if (dssmanager == null) return false;
      			return dssmanager.doesDSSFileExist(DSSFileName);
      			
	   }
	   catch( Exception e ){
		 LOGGER.atConfig().withCause(e).log("failed to get dssfilemanager");
	   }
		return false;
   }
   // always replace with '/'
   public static boolean cleanDSSFileName(String inName, stringContainer outName)
   {
	   // For example "C:\data\a.dss" is sent as "C:/data/a.dss". Returns true only when the server
	   // sends back a non-null cleaned name; with no manager it returns false and leaves outName
	   // unchanged.
	   DSSManager dssmanager=null;
	   inName=inName.replace('\\', '/');
	   try {
		   dssmanager = getDSSManager();
		   if (dssmanager == null) return false;
		   String outstr = (String) dssmanager.cleanDSSFileName(inName);
		   // A null reply gives the slash-converted input back in outName and returns false.
		   if( outstr==null) {
			   outName.string=inName;
			   return false;
		   }
		   else{
			   outName.string=outstr;
			   return true;
		   }
	   }
		 catch( Exception e ){
		    // On a remote failure outName still gets the slash-converted input.
		    outName.string=inName;
		    LOGGER.atConfig().withCause(e).log("failed to get dssfilemanager");
	   }
		return false;
   }
   
   /**
    * Skipped without any log when the lookup returns null.
    */
   public static void setMessageLevel(int level)
   {
	   DSSManager dssmanager=null;
	   try {
		   dssmanager = getDSSManager();
		   if (dssmanager != null)
			   dssmanager.setMessageLevel(level);
	   }
		 catch( Exception e ){
		LOGGER.atConfig().withCause(e).log("failed to get dssfilemanager");
	   }
   }
   
   /**
    * Same pattern as setMessageLevel: the value goes to whichever manager is found, and the call
    * is skipped if none is.
    */
   public static void setUnit(int unit)
   {
	   DSSManager dssmanager=null;
	   try {
		   dssmanager = getDSSManager();
		   if (dssmanager != null)
			   dssmanager.setUnit(unit);
	   }
		 catch( Exception e ){
		LOGGER.atConfig().withCause(e).log("failed to get dssfilemanager");
	   }
   }
   
   // end static methods
   public List<DSSIdentifier> recordsUpdated( long startTime )
   {
	   // Uses a fresh static lookup instead of _dssmanager but still needs _dssFileName; null
	   // means no manager, no file name or a failed call.
	   DSSManager dssmanager=null;
	   try {
		   dssmanager = getDSSManager();
		   if ((dssmanager == null) || (_dssFileName==null)) return null;
		   List<DSSIdentifier> dssIdentifierList = (List<DSSIdentifier>) dssmanager.recordsUpdated(_dssFileName, startTime);
		   return dssIdentifierList;
	   }
		 catch( Exception e ){
		LOGGER.atConfig().withCause(e).log("failed to get dssfilemanager");
	   }
		return null;
   }
   /**
    * A null manager is accepted; instance methods then return their failure values.
    */
   public HecDataManagerRemote(DSSManager dssmanager) {
      _dssmanager=dssmanager;
   }
   public DSSManager getRemoteDSSManager(){
      return _dssmanager;
   }
   /**
    * Stores the name before contacting the server, so the local name changes even when -1 is
    * returned. The server call uses fileMustExist false.
    */
   public int setDSSFileName(String fname ){
	  _dssFileName = fname;
	   try {
		   	DSSManager dssmanager = _dssmanager;
		   if (dssmanager == null) return -1;
		   int stat = dssmanager.setDSSFileName(_dssFileName, false);
		   return stat;
	   }
	   catch( Exception e ){
		 LOGGER.atConfig().withCause(e).log("failed to get dssfilemanager");
	   }
	   return -1;
   }
   /**
    * The part getters below behave the same way: an empty string until a pathname exists.
    */
   public String pathname(){
      if( _pathname == null) return "";
      return _pathname.getPathname();
   }
   public String aPart(){
      if( _pathname == null) return "";
      return _pathname.getAPart();
   }
   public String bPart(){
      if( _pathname == null) return "";
      return _pathname.getBPart();
   }
   public String cPart(){
      if( _pathname == null) return "";
      return _pathname.getCPart();
   }
   public String dPart(){
      if( _pathname == null) return "";
      return _pathname.getDPart();
   }
   public String ePart(){
      if( _pathname == null) return "";
      return _pathname.getEPart();
   }
   public String fPart(){
      if( _pathname == null) return "";
      return _pathname.getFPart();
   }
   /**
    * Replaces any parts set earlier and always returns 0.
    */
   public int setPathname( String path ){
      _pathname = new DSSPathString( path );
	  return 0;
   }
   public void setAPart(String str ){
      // Creating the pathname lazily lets parts be set one at a time without calling setPathname
      // first.
      if( _pathname == null ) _pathname = new DSSPathString();
      _pathname.setAPart(str);
   }
   public void setBPart(String str ){
      if( _pathname == null ) _pathname = new DSSPathString();
      _pathname.setBPart(str);
   }
   public void setCPart(String str ){
      if( _pathname == null ) _pathname = new DSSPathString();
      _pathname.setCPart(str);
   }
   public void setDPart(String str ){
      if( _pathname == null ) _pathname = new DSSPathString();
      _pathname.setDPart(str);
   }
   public void setEPart(String str ){
      if( _pathname == null ) _pathname = new DSSPathString();
      _pathname.setEPart(str);
   }
   public void setFPart(String str ){
      if( _pathname == null ) _pathname = new DSSPathString();
      _pathname.setFPart(str);
   }
   /**
    * Stores the references as given, with no remote call.
    */
   public void setTimeWindow(HecTime start, HecTime end) {
      _startTime = start;
      _endTime = end;
   }
   /**
    * Asks the server for the record type and builds the matching subclass; a type other than
    * TimeSeries or PairedData, a missing manager or a failure gives null.
    */
   public HecDataManagerRemote createObject( String pathname )
   {
      if( _dssmanager == null ) return null;
      try {
         HecDataManagerRemote obj = null;
	 // The server's default file is also stored in this object, so later calls on it use the same
	 // file.
	 if( _dssFileName == null) { _dssFileName  = _dssmanager.defaultDSSFileName(); }
         DSSIdentifier dssId = new DSSIdentifier(_dssFileName, pathname);
         String typestr = _dssmanager.getPathType(dssId);
	 if( typestr.equals("TimeSeries")) {
	     obj = new HecTimeSeriesRemote(_dssmanager);
	 } else if( typestr.equals("PairedData")) {
	     obj = new HecPairedDataRemote(_dssmanager);
	 } else {
	     return null;
	 }
	 // The child gets this file name and the pathname, so it points at the same record.
	 obj.setDSSFileName( _dssFileName );
	 obj.setPathname( pathname );
	 return obj;
      }
      catch(Exception e ){
	  System.out.println("remote dssfilemanager call createObject failed:\n " + e );
      }
      return null;
   }
   /**
    * Unlike createObject, this does not ask the server for the record type before building the
    * object.
    */
   public HecDataManagerRemote createTimeSeriesObject(String pathname){
      if( _dssmanager == null ) return null;
      try {
         if( _dssFileName == null) { _dssFileName  = _dssmanager.defaultDSSFileName(); }
	 HecDataManagerRemote obj = new HecTimeSeriesRemote(_dssmanager);
	 obj.setDSSFileName( _dssFileName);
	 obj.setPathname( pathname );
	 return obj;
      }
      catch(Exception e ){
	  System.out.println("remote dssfilemanager call createTimeSeriesObject failed:\n " + e );
      }
      return null;
   }
   public HecDataManagerRemote createPairedDataObject(String pathname){
      if( _dssmanager == null ) return null;
      try {
	 if( _dssFileName == null) { _dssFileName  = _dssmanager.defaultDSSFileName(); }
	 HecDataManagerRemote obj = new HecPairedDataRemote(_dssmanager);
	 obj.setDSSFileName( _dssFileName);
	 obj.setPathname( pathname );
	 return obj;
      }
      catch(Exception e ){
	  System.out.println("remote dssfilemanager call createPairedDataObject failed:\n " + e );
      }
      return null;
   }
      /**
       * Builds a text object the same way, without checking the record type.
       */
      public HecDataManagerRemote createTextObject(String pathname){
      if( _dssmanager == null ) return null;
      try {
	 if( _dssFileName == null) { _dssFileName  = _dssmanager.defaultDSSFileName(); }
	 HecDataManagerRemote obj = new HecDssTextRemote(_dssmanager);
	 obj.setDSSFileName( _dssFileName);
	 obj.setPathname( pathname );
	 return obj;
      }
      catch(Exception e ){
	  System.out.println("remote dssfilemanager call createTimeSeriesObject failed:\n " + e );
      }
      return null;
   }
   /**
    * Uses dssId directly, so it does not need _dssFileName.
    */
   public Vector getGriddedDataRemote(DSSIdentifier dssId )
   {
       if( _dssmanager == null ) return null;
       try {
           Vector gridData = _dssmanager.getGriddedData(dssId);
           return gridData;
       }
       catch(Exception e ) {
       System.out.println("Remote DssFileManager call getGriddedDataRemote failed:\n "+e);
       return null;
       }
   }
   /**
    * Skipped silently when no manager or file name is set.
    */
   public void setForceNewCatalog(boolean b)
   {
	   if(_dssmanager == null) return;
	   if( _dssFileName == null) return;
	   try {
		  _dssmanager.setForceNewCatalog(_dssFileName, b);
	   }
	   catch(Exception e) {
		  System.out.println("remote dssfilemanager call setForceNewCatalog failed:\n "+e);
	   }
   }
   /**
    * Copies the server's matches into pathnameList and returns their count; for example, three
    * matches clear the list, add three entries and return 3.
    */
   public int searchDSSPaths(String aPart, String bPart, String cPart, String dPart, String ePart, String fPart, Vector pathnameList) {

       if( _dssmanager == null ) return -1;

       try {
	   if( _dssFileName == null) return -1;
	   DSSIdentifier dssId = new DSSIdentifier(_dssFileName);
	   Vector pvec = _dssmanager.searchDSSPaths(dssId, aPart, bPart, cPart, dPart, ePart, fPart);
	   // Checked before clearing, so a search with no matches returns -1 and leaves the caller's
	   // earlier list as it was.
	   if (pvec.size()<1) return -1;
	   pathnameList.removeAllElements();
	   for( Enumeration e = pvec.elements(); e.hasMoreElements(); )
	   {
	       pathnameList.addElement( e.nextElement());
	   }
	   return pathnameList.size();
       }
       catch( Exception e ) { 
	   System.out.println("remote dssfilemanager call searchDSSPaths failed:\n "+e);
       }
       return -1;
   }

    /**
     * Same contract as the part-based search, with a null reply also counted as no match.
     */
    public int searchDSSPaths(String scanString, List<String> pathnameList) {

       if( _dssmanager == null ) return -1;

       try {
	   if( _dssFileName == null) return -1;
	   DSSIdentifier dssId = new DSSIdentifier(_dssFileName);
	   List<String> pvec = _dssmanager.searchDSSPaths(dssId, scanString);
	   if( pvec == null ) return -1;
	   if (pvec.size()<1) return -1;
	   pathnameList.clear();
	   pathnameList.addAll(pvec);
	   return pathnameList.size();
       }
       catch( Exception e ) { 
	   System.out.println("remote dssfilemanager call searchDSSPaths failed:\n "+e);
       }
       return -1;
   }
    /**
     * Searches the catalog instead of the path list, with the same -1 and list rules as
     * searchDSSPaths.
     */
    public int searchDSSCatalog(String scanString, List<String> pathnameList) {
       if( _dssmanager == null ) return -1;

       try {
	   if( _dssFileName == null) return -1;
	   DSSIdentifier dssId = new DSSIdentifier(_dssFileName);
	   List<String> pvec = _dssmanager.searchDSSCatalog(dssId, scanString);
	   if( pvec == null ) return -1;
	   if (pvec.size()<1) return -1;
	   pathnameList.clear();
	   pathnameList.addAll(pvec);
	   return pathnameList.size();
       }
       catch( Exception e ) { 
	   System.out.println("remote dssfilemanager call searchDSSPaths failed:\n "+e);
       }
       return -1;
   }
    /**
     * null means no manager, no file name or a failed call; forceUpdate goes to the server
     * unchanged.
     */
    public String[] getPathnameList( boolean forceUpdate ) {

       if( _dssmanager == null ) return null;

       try {
	   if( _dssFileName == null) return null;
	   DSSIdentifier dssId = new DSSIdentifier(_dssFileName);
	   return _dssmanager.getPathnameList(dssId, forceUpdate);
       }
       catch( Exception e ) { 
	   System.out.println("remote dssfilemanager call searchDSSPaths failed:\n "+e);
       }
       return null;
   }
    /**
     * Returns null when no file name is set or when the remote call throws.
     */
    public Vector<CondensedReference> getCondensedCatalog(){
	if( _dssFileName == null) { return null; }
	
	try{
	    return _dssmanager.getCondensedCatalog(_dssFileName);
	}
	catch(Exception e){
	    System.out.println("remote dssfilemanager call searchDSSPaths failed:\n "+e);
	}
	return null;
   }
    /**
     * -1 means no manager, no file name or a failed call; otherwise the server's count comes back
     * unchanged.
     */
    public int numberRecords() {
	if( _dssmanager == null) { return -1; }
	if( _dssFileName == null) { return -1; }
	
	try{
	    return _dssmanager.numberRecords(_dssFileName);
	}
	catch(Exception e){
	    System.out.println("remote dssfilemanager call numberRecords failed:\n "+e);
	}
	return -1;
    }
   /**
    * Synchronized on this object, so concurrent calls on one instance run one at a time. A
    * RemoteException gives an empty array instead of null.
    */
   public synchronized String [] getCollectionList(String seedPathname) {
       DSSIdentifier dssId = new DSSIdentifier( _dssFileName, seedPathname);
       try {
      	   return _dssmanager.getCollectionList(dssId);
      }
      catch(RemoteException e ){
	  System.out.println("remote dssfilemanager call getCollectionList failed:\n " + e );
	  return (new String[0]);
      }
   }
   /**
    * -1 means no manager, no file name or a failure.
    */
   public int zinqir(String parameter)
   {
	   if( _dssmanager == null) { return -1; }
	   if( _dssFileName == null) { return -1; }
	   try {
	      return _dssmanager.zinqir(_dssFileName, parameter );
	   }
	   catch( Exception e) {
	      System.out.println("remote dssfilemanager call zinqir failed:\n " + e);
	   }
	   return -1;
   }
   /**
    * Results come back through the out parameters: alpha.string gets the text and number[0] the
    * number, so number needs at least one element. Both stay unchanged on a null result or a
    * failure.
    */
   public void zinqir(String parameter, stringContainer alpha, int [] number)
   {
	   if( _dssmanager == null) { return; }
	   if( _dssFileName == null) { return; }
	   try {
		   ResultZinqir result = _dssmanager.zinqir(_dssFileName, parameter, alpha, number );
		   if( result != null) {
			alpha.string = result.getText();
		   	number[0]=result.getNumber();
		   }
	   }
	   catch( Exception e ) {
	    System.out.println("remote dssfilemanager call failed");
	  }
   }
    /**
     * Same out-parameter contract as zinqir, but no file is involved, so _dssFileName is not
     * required.
     */
    public void zquery(String parameter, stringContainer alpha, int [] number)
   {
	   if( _dssmanager == null) { return; }
	   try {
		   ResultZquery result = _dssmanager.zquery(parameter, alpha, number);
		   if( result != null) {
			alpha.string = result.getText();
		   	number[0]=result.getNumber();
		   }
	   }
	   catch( Exception e ) {
	    System.out.println("remote dssfilemanager call failed");
	  }
   }
   /**
    * Failures print a message and are otherwise ignored.
    */
   public void zset(String parameter, String alpha, int number)
   {
	   if( _dssmanager == null) { return;}
	   try {
		   _dssmanager.zset(parameter, alpha, number);
	   }
	   catch( Exception e ) {
	    System.out.println("remote dssfilemanager call failed");
	  }
   }
   /**
    * -1 means no manager, no file name or a failed call.
    */
   public int recordType(String pathname)
   {
	   if( _dssmanager == null) { return -1;}
	   if( _dssFileName == null) { return -1;}
	   try {
		   return _dssmanager.recordType(_dssFileName, pathname);
	   }
	   catch( Exception e ) {
		   System.out.println("remote dssfilemanager call recordType failed:\n "+e);
	  }
		   return -1;
   }
   /**
    * Gives an empty map on any failure, so callers can look up entries without a null check.
    */
   public Map<String,Integer> recordTypes(String [] pathnames)  {
	Map<String,Integer> recordMap = new HashMap<>();
	   if( _dssmanager == null) { return recordMap; }
	   if( _dssFileName == null) { return recordMap;}
	   try {
		   return _dssmanager.recordTypes(_dssFileName, pathnames);
	   } catch( Exception e ) {		
			System.out.println("remote dssfilemanager call recordType failed:\n "+e);
	   }
	   return recordMap;
   }
   /**
    * false is returned when write access can't be determined as well as when the server denies it.
    */
   public boolean writeAccess()
   {
       if( _dssmanager == null) { return false; }
	   if( _dssFileName == null) { return false; }
	   try {
		   return _dssmanager.writeAccess(_dssFileName);
	   }
	   catch( Exception e ) {
		   System.out.println("remote dssfilemanager call writeAccess failed:\n "+e);
	  }
		   return false;
   }
   /**
    * Closes only the current file on the server; _dssFileName is kept, so open can use it again.
    */
   public void close()
   {
      if( _dssmanager == null) { return; }
      if( _dssFileName == null) { return; }
      try {
	 _dssmanager.close(_dssFileName);
      }
      catch( Exception e ) {
	  System.out.println("remote dssfilemanager call failed:\n " + e);
      }
   }
   /**
    * Local only; returns an empty string instead of null when no file is set.
    */
   public String DSSFileName() {
	   if (_dssFileName == null) {
		   return ("");
	   }
	   return (_dssFileName);
   }
   public boolean fileOpened(){
      if( _dssmanager == null) { return false; }
      if( _dssFileName == null) { return false; }
      try {
	 return _dssmanager.fileOpened(_dssFileName);
      }
      catch( Exception e ) {
	   System.out.println("remote dssfilemanager call failed:\n " + e);
      }
      return false;
   }
   /**
    * Registers the current file, then reads its record count as a check: 0 for a count of zero or
    * more, -1 for no manager or file name, a negative count or a failure.
    */
   public int open() {
      if( _dssmanager == null) { return -1; }
      if( _dssFileName == null) { return -1; }
      try {
	  // The status from setDSSFileName is ignored; success depends only on numberRecords.
	  _dssmanager.setDSSFileName(_dssFileName, false);
	  int nrec = _dssmanager.numberRecords(_dssFileName);
	  if( nrec <0) {
	      return -1;
	  }
      }
      catch( Exception e ) {
	  System.out.println("remote dssfilemanager call failed:\n " + e);
	  return -1;
      }
      return 0;
   }
   public boolean fileAccessible() {
      if( _dssmanager == null) { return false; }
      if( _dssFileName == null) { return false; }
      try {
	 return _dssmanager.fileAccessible(_dssFileName);
      }
      catch( Exception e ) {
	   System.out.println("remote dssfilemanager call failed:\n " + e);
      }
      return false;
   }
   /**
    * Uses dssId directly and needs no file name; false means no manager or a failure.
    */
   public boolean getTimeSeriesExtents(DSSIdentifier dssId, HecTime start, HecTime end) {
       if( _dssmanager == null) { return false; }
       try {
	   return _dssmanager.getTimeSeriesExtents(dssId, start, end);
       }
       catch( Exception e ) {
	   System.out.println("remote dssfilemanager call failed:\n " + e);
       }
       return false;
   }
   /**
    * -1 means no manager or a failure; otherwise the server's status is returned as is.
    */
   public int getTSRecordInfo(DSSIdentifier dssId, HecTime firstTime, HecTime lastTime, stringContainer units, stringContainer dataType) {
       if( _dssmanager == null) return -1;
       try {
	   return _dssmanager.getTSRecordInfo(dssId, firstTime, lastTime, units, dataType);
       }
       catch( Exception e ) {
	   System.out.println("remote dssfilemanager call failed:\n " + e);
       }
       return -1;
   }
   /**
    * Stores the name first, as the one-argument form does, but the caller chooses fileMustExist.
    */
   public int setDSSFileName(String dssFileName, boolean fileMustExist ){
       _dssFileName = dssFileName;
      if( _dssmanager == null) { return -1; }
      if( _dssFileName == null) { return -1; }
	try
	{
	    return _dssmanager.setDSSFileName(_dssFileName, fileMustExist);
	}
        catch( Exception e )
	{
	    LOGGER.atConfig().withCause(e).log("remote dssfilemanager call failed");
	}
       
	return -1;
   }
   /**
    * The version is passed to the server unchanged; the storing and -1 rules match the other
    * setters.
    */
   public int setDSSFileName(String dssFileName, boolean fileMustExist, int version){
       _dssFileName = dssFileName;
      if( _dssmanager == null) { return -1; }
      if( _dssFileName == null) { return -1; }
	    try
		{
		    return _dssmanager.setDSSFileName(_dssFileName, fileMustExist, version);
		}
	  catch( Exception e )
	    {
		LOGGER.atConfig().withCause(e).log("remote dssfilemanager call setDSSFileName failed");
	    }
       
	    return -1;
   }
   /**
    * false covers a missing record, no manager or file name, and failures.
    */
   public boolean recordExists(String pathname ) {
      if( _dssmanager == null) { return false; }
      if( _dssFileName == null) { return false; }
      try {
	 return _dssmanager.recordExists(_dssFileName, pathname);
      }
      catch( Exception e ) 
      {
    LOGGER.atConfig().withCause(e).log("remote dssfilemanager call recordExists failed");
      }
      return false;
   }
   // reports the severe error state, then clears it on the server
   public boolean checkForSevereError() {
       // If checkForSevereError throws, the clear call is skipped and false is returned.
       if( _dssmanager != null) {
	   try{
	       boolean stat = _dssmanager.checkForSevereError();
	       _dssmanager.clearSevereError();
               return stat;
	   }
	   catch( Exception e)
	   {
	       LOGGER.atConfig().withCause(e).log("remote dssfilemanager call checkForSevereError failed");
	   }
       }
       return false;
   }
   /**
    * With no manager, the error is cleared in the local Heclib instead, through zset with "clear".
    */
   public void clearSevereError() {
       if( _dssmanager == null) { 
           Heclib.zset("clear","",0);
	   return;
       }
       try{
	   _dssmanager.clearSevereError();
       }
       catch( Exception e)
       {
	   LOGGER.atConfig().withCause(e).log("remote dssfilemanager call clearSevereError failed");
       }
   }
       /**
        * null means no manager or a failed call.
        */
       public DSSErrorMessage lastSevereErrorMessage(){
		   if (_dssmanager == null) return null;
		   try{
			   return _dssmanager.lastSevereErrorMessage();
		   }
		   catch(Exception e){
		       LOGGER.atConfig().withCause(e).log("remote dssfilemanager call lastSevereErrorMessage failed");
		   }
		   return null;
	   }
	   /**
	    * Returns an empty Vector instead of null when no manager is set or the call fails.
	    */
	   public List<DSSErrorMessage> allSevereErrorMessages()
	   {
		  if (_dssmanager != null) {
			  try{
				  return _dssmanager.allSevereErrorMessages();
			  }
			  catch(Exception e ){
			   LOGGER.atConfig().withCause(e).log("remote dssfilemanager call allSevereErrorMessages failed");
			  }
		  }
		return new Vector<DSSErrorMessage>();
   }

}
