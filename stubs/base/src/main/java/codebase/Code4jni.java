// Stand-in for CodeBase's codebase.Code4jni (Sequiter's native dBASE engine is not served): the engine's settings
// shared by the tables opened with it. Locks and access modes have no effect in one JVM (every caller synchronises on
// it); safety keeps create() and createIndex() from overwriting a file.
package codebase;

import java.io.IOException;

public class Code4jni {
    short _lastError;
    private byte _accessMode;
    private boolean _safety = true;

    public Code4jni() throws IOException {
    }

    public void accessMode(byte mode) throws Error4usage {
        if (mode < 0 || mode > 2) {
            _lastError = -930;
            throw new Error4usage("access mode " + mode + " is not 0, 1 or 2");
        }
        _accessMode = mode;
    }

    public byte accessMode() {
        return _accessMode;
    }

    public void safety(boolean safety) {
        _safety = safety;
    }

    public boolean safety() {
        return _safety;
    }

    public void lock() throws Error4locked, Error4unexpected {
    }

    public void unlock() throws Error4unexpected {
    }

    /** The code of the last failure (CodeBase's numbers, as in CodebaseErrorTable), 0 if none. */
    public short getLastError() {
        return _lastError;
    }
}
