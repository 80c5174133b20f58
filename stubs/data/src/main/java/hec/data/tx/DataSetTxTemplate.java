// Stand-in for HEC's hec.data.tx.DataSetTxTemplate (not served): the template of a series in transfer form, a type
// the deprecated CwmsTimeSeriesDao methods name; no member is called.
package hec.data.tx;

public class DataSetTxTemplate {
}
