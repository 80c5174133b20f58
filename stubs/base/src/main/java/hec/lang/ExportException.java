// Stand-in for HEC's hec.lang.ExportException (not served): a failed export of a DSS record, an exception the DSS
// server's interface (009 csinterface.DSSManager) declares; no member is called.
package hec.lang;

public class ExportException extends Exception
{
	private static final long serialVersionUID = 1L;
}
