// Stand-in for CodeBase's codebase.Error4field (Sequiter's native dBASE engine is not served): a field name the table does not have.
package codebase;

public class Error4field extends Error4 {
    public Error4field(String message) {
        super(message);
    }
}
