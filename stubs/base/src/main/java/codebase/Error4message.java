// Stand-in for CodeBase's codebase.Error4message (Sequiter's native dBASE engine is not served): a message failure (client-server CodeBase; never raised here).
package codebase;

public class Error4message extends Error4 {
    public Error4message(String message) {
        super(message);
    }
}
