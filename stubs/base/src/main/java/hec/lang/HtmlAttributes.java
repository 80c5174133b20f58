// Stand-in for HEC's hec.lang.HtmlAttributes (not served): line attributes a progress display is told to use.
package hec.lang;

import java.io.Serializable;

public class HtmlAttributes implements Serializable
{
}
