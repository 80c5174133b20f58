// Stand-in for CodeBase's codebase.Field4 (Sequiter's native dBASE engine is not served): one column of a table's
// record buffer; the subclasses read and set it as one Java type.
package codebase;

public abstract class Field4 {
    final Data4 _data;
    final int _index;

    Field4(Data4 data, String name) throws Error4field {
        _data = data;
        _index = data.fieldIndex(name);
    }

    public String name() {
        return _data._names[_index];
    }
}
