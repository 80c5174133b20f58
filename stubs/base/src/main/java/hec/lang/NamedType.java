// Stand-in for HEC's hec.lang.NamedType (not served): the base of named objects such as the RMI server launcher.
package hec.lang;

public class NamedType
{
}
