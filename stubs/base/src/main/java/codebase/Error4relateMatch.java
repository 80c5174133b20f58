// Stand-in for CodeBase's codebase.Error4relateMatch (Sequiter's native dBASE engine is not served): a relation without a matching record (never raised here: no slave relations).
package codebase;

public class Error4relateMatch extends Error4 {
    public Error4relateMatch(String message) {
        super(message);
    }
}
