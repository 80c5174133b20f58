// Stand-in for CodeBase's codebase.Error4file (Sequiter's native dBASE engine is not served): a file that cannot be opened, created or read (the code is in Code4jni.getLastError()).
package codebase;

public class Error4file extends Error4 {
    public Error4file(String message) {
        super(message);
    }
}
