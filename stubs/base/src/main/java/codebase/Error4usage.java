// Stand-in for CodeBase's codebase.Error4usage (Sequiter's native dBASE engine is not served): a call the table's state does not allow (not open, no tag selected, bad structure or expression).
package codebase;

public class Error4usage extends Error4 {
    public Error4usage(String message) {
        super(message);
    }
}
