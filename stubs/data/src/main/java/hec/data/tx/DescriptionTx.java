// Stand-in for HEC's hec.data.tx.DescriptionTx (not served): a series identifier in transfer form, a type the
// deprecated CwmsTimeSeriesDao and CwmsSecurityDao methods name; no member is called.
package hec.data.tx;

public class DescriptionTx {
}
