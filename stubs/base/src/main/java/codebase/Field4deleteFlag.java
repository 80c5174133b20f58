// Stand-in for CodeBase's codebase.Field4deleteFlag (Sequiter's native dBASE engine is not served): the delete flag
// of the record buffer ('*' marks the record deleted once update() writes it; pack() drops it).
package codebase;

public class Field4deleteFlag {
    private final Data4 _data;

    public Field4deleteFlag(Data4 data) {
        _data = data;
    }

    public void set(boolean deleted) {
        _data._buffer[0] = (byte) (deleted ? '*' : ' ');
    }
}
