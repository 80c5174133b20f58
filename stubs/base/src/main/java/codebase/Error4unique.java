// Stand-in for CodeBase's codebase.Error4unique (Sequiter's native dBASE engine is not served): a duplicate key in a unique tag.
package codebase;

public class Error4unique extends Error4 {
    public Error4unique(String message) {
        super(message);
    }
}
