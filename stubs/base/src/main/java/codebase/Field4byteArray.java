// Stand-in for CodeBase's codebase.Field4byteArray (Sequiter's native dBASE engine is not served): a column of the
// record buffer as bytes: the whole value of a memo column (M, B), else the column's bytes.
package codebase;

import java.io.IOException;

public class Field4byteArray extends Field4 {
    public Field4byteArray(Data4 data, String name) throws Error4field {
        super(data, name);
    }

    public byte[] get() throws IOException {
        return _data.isMemo(_index) ? _data.memo(_index) : _data.raw(_index);
    }

    public void set(byte[] value) {
        if (_data.isMemo(_index)) {
            _data.setMemo(_index, value);
        } else {
            _data.setRaw(_index, value, false);
        }
    }
}
