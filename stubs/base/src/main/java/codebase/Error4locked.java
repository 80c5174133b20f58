// Stand-in for CodeBase's codebase.Error4locked (Sequiter's native dBASE engine is not served): a lock that could not be had (never raised in one JVM).
package codebase;

public class Error4locked extends Error4 {
    public Error4locked(String message) {
        super(message);
    }
}
