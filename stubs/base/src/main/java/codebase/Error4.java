// Stand-in for CodeBase's codebase.Error4 (Sequiter's native dBASE engine is not served): the base of the
// engine's exceptions; the error code of the last failure is kept by Code4jni.getLastError().
package codebase;

public class Error4 extends Exception {
    public Error4() {
    }

    public Error4(String message) {
        super(message);
    }
}
