// Stand-in for RMA's rma.lang.Modifiable (not served): something that can be marked as modified.
package rma.lang;

public interface Modifiable
{
	void setModified(boolean modified);
}
