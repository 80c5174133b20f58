// Stand-in for CodeBase's codebase.Field4boolean (Sequiter's native dBASE engine is not served): a logical column (L)
// of the record buffer, T or F; T, t, Y and y read true.
package codebase;

public class Field4boolean extends Field4 {
    public Field4boolean(Data4 data, String name) throws Error4field {
        super(data, name);
    }

    public Boolean get() {
        return "TtYy".indexOf(_data.text(_index).charAt(0)) >= 0;
    }

    public void set(boolean value) {
        _data.setText(_index, value ? "T" : "F");
    }
}
