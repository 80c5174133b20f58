/*
 * Serializable text and number pair that the remote zquery call returns; both values can be
 * replaced through the setters after construction.
 */
package mil.peldaren.usace.hec.rmi.csinterface;

import java.io.Serializable;

public class ResultZquery implements Serializable {
    
	private static final long serialVersionUID = 1L;
	
	private String _text;
	private int _number;

	public ResultZquery( String theText, int theNumber ) {
	    _text = theText;
	    _number = theNumber;
	}
	
	public void setNumber(int theNumber) {
		_number = theNumber;
	}

	public void setText(String theText) {
		_text = theText;
	}
	
	public String getText( ) {
		return _text;
	}

	public int getNumber( ) {
		return _number;
	}
}
