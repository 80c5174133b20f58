// Stand-in for CodeBase's codebase.Error4entry (Sequiter's native dBASE engine is not served): a missing tag entry (never raised here).
package codebase;

public class Error4entry extends Error4 {
    public Error4entry(String message) {
        super(message);
    }
}
