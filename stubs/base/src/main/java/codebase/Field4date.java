// Stand-in for CodeBase's codebase.Field4date (Sequiter's native dBASE engine is not served): a date column (D) of the
// record buffer, written YYYYMMDD in the local time zone; blank reads null.
package codebase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Field4date extends Field4 {
    public Field4date(Data4 data, String name) throws Error4field {
        super(data, name);
    }

    public Date get() {
        String text = _data.text(_index).trim();
        try {
            return text.isEmpty() ? null : new SimpleDateFormat("yyyyMMdd").parse(text);
        } catch (ParseException e) {
            throw new NumberFormatException("not a date: " + text);
        }
    }

    public void set(Date value) {
        _data.setText(_index, value == null ? "" : new SimpleDateFormat("yyyyMMdd").format(value));
    }
}
