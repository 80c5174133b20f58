// Stand-in for CodeBase's codebase.Field4stringBuffer (Sequiter's native dBASE engine is not served): a column of the
// record buffer as text: blank-padded for fixed columns, the whole value for memo columns (M, B).
package codebase;

import java.io.IOException;

public class Field4stringBuffer extends Field4 {
    public Field4stringBuffer(Data4 data, String name) throws Error4field {
        super(data, name);
    }

    public StringBuffer get() throws IOException {
        return new StringBuffer(_data.isMemo(_index) ? new String(_data.memo(_index), Data4.CHARSET) : _data.text(_index));
    }

    public void set(StringBuffer value) {
        if (_data.isMemo(_index)) {
            _data.setMemo(_index, value.toString().getBytes(Data4.CHARSET));
        } else {
            _data.setText(_index, value.toString());
        }
    }
}
