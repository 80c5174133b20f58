// Stand-in for CodeBase's codebase.Field4double (Sequiter's native dBASE engine is not served): a numeric column
// (N, F) of the record buffer; blank reads 0, a value too wide for the column is written as asterisks.
package codebase;

public class Field4double extends Field4 {
    public Field4double(Data4 data, String name) throws Error4field {
        super(data, name);
    }

    public Double get() throws Error4unexpected {
        String text = _data.text(_index).trim();
        return text.isEmpty() ? 0.0 : Double.valueOf(text);
    }

    public void set(double value) {
        _data.setNumber(_index, value);
    }
}
