// Stand-in for HEC's hec.lang.Transaction (not served): a request that a server process handles and answers.
package hec.lang;

public interface Transaction
{
	void setProcessed(boolean processed);

	boolean getProcessed();

	void setProcessedBy(String who);

	String getProcessedBy();

	void setReturnValue(String value);

	String getReturnValue();
}
