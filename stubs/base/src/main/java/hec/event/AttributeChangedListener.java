// Stand-in for HEC's hec.event.AttributeChangedListener (not served): told when a drawing attribute is shown or
// hidden.
package hec.event;

public interface AttributeChangedListener
{
	void attributeChanged(String model, String attrName, boolean shown);
}
