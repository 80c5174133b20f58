// Stand-in for HEC's hec.data.tx.DataSetTx (not served): a series in transfer form, a type the deprecated
// CwmsTimeSeriesDao and CwmsLevelDao methods name; no member is called.
package hec.data.tx;

public class DataSetTx {
}
