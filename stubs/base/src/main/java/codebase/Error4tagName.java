// Stand-in for CodeBase's codebase.Error4tagName (Sequiter's native dBASE engine is not served): a tag name the open index files do not have.
package codebase;

public class Error4tagName extends Error4 {
    public Error4tagName(String message) {
        super(message);
    }
}
