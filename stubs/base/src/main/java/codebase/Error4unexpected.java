// Stand-in for CodeBase's codebase.Error4unexpected (Sequiter's native dBASE engine is not served): a file failure inside the engine.
package codebase;

public class Error4unexpected extends Error4 {
    public Error4unexpected(String message) {
        super(message);
    }
}
