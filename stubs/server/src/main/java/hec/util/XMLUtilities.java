// Stand-in for HEC's hec.util.XMLUtilities (not served): XML text to a JDOM (1) element.
package hec.util;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class XMLUtilities {

    private XMLUtilities() {
    }

    /** the root element of the XML text */
    public static Element buildElement(String xml) throws IOException, JDOMException {
        return new SAXBuilder().build(new StringReader(xml)).detachRootElement();
    }
}
