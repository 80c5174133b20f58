/*
 * A calendar text field that reads and writes dates in ddMMMyyyy form, creating a fresh
 * SimpleDateFormat for each getDate and setDate call.
 */
package hec.plugins.usgs;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import rma.swing.RmaJCalendarField;

public class UsgsDateField extends RmaJCalendarField
{
    public UsgsDateField()
    {
        super("DDMMMYYYY", "");
        setColumns(12);
    }

    public UsgsDateField(String text)
    {
        super("DDMMMYYYY", "");
        setColumns(12);
        setText(text);
    }

    protected DateFormat getDateFormat()
    {
        return new SimpleDateFormat("ddMMMyyyy");
    }

    public Date getDate()
    {
        DateFormat format = getDateFormat();
        if (format == null)
        {
            return null;
        }
        // Parsing with a ParsePosition returns null on unparsable text instead of throwing, and
        // any text after a valid date is ignored.
        return format.parse(getText(), new ParsePosition(0));
    }

    public void setDate(Date date)
    {
        DateFormat format = getDateFormat();
        if (format == null)
        {
            return;
        }
        setText(format.format(date));
    }
}
