// Stand-in for HEC's hec.data.DataSetException (not served): a data-set error that CwmsRatingDao methods declare.
package hec.data;

public class DataSetException extends Exception {
    private static final long serialVersionUID = 1L;
}
