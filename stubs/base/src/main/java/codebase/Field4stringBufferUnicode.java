// Stand-in for CodeBase's codebase.Field4stringBufferUnicode (Sequiter's native dBASE engine is not served): a column
// of the record buffer as UTF-16LE text.
package codebase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Field4stringBufferUnicode extends Field4 {
    public Field4stringBufferUnicode(Data4 data, String name) throws Error4field {
        super(data, name);
    }

    public StringBuffer get() throws IOException {
        byte[] bytes = _data.isMemo(_index) ? _data.memo(_index) : _data.raw(_index);
        return new StringBuffer(new String(bytes, StandardCharsets.UTF_16LE));
    }

    public void set(StringBuffer value) {
        byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_16LE);
        if (_data.isMemo(_index)) {
            _data.setMemo(_index, bytes);
        } else {
            _data.setRaw(_index, bytes, false);
        }
    }
}
