// Stand-in for HEC's hec.util.ObservableClass (not served): the same Observable as hec.dssgui.ObservableClass (every
// observer is told, without the caller first marking it changed), under the name 002 imports.
package hec.util;

public class ObservableClass extends hec.dssgui.ObservableClass
{
}
