// Stand-in for CodeBase's codebase.Data4 (Sequiter's native dBASE engine is not served): the table the Field4 classes
// are built on. It holds an open dBASE file: a 32-byte header (version 0x03, or 0x8B with a .dbt memo file),
// 32-byte field descriptors ended by 0x0D, the records (a delete flag then the fields) and 0x1A at the end; its
// records, read once on open and written through on every change; and the record buffer that Field4.set changes.
// Memo values (M, B) live in the .dbt in 512-byte blocks (block 0 holds the next free block), each value headed by
// FF FF 08 00 and its length + 8; the field holds the first block's number, right-justified.
package codebase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class Data4 {
    static final Charset CHARSET = StandardCharsets.ISO_8859_1;
    static final int BLOCK = 512;

    final Code4jni _code;
    File _file;
    RandomAccessFile _dbf;
    RandomAccessFile _dbt;
    byte[] _header;
    String[] _names = new String[0];
    char[] _types;
    int[] _lengths;
    int[] _offsets;
    int _recordLength;
    final List<byte[]> _records = new ArrayList<>();
    byte[] _buffer;
    final Map<Integer, byte[]> _memos = new HashMap<>();
    int _recNo;

    Data4(Code4jni code) {
        _code = code;
    }

    /** Opens the table and reads its header and records. */
    void readTable(File file) throws IOException {
        _file = file;
        _dbf = new RandomAccessFile(file, file.canWrite() ? "rw" : "r");
        byte[] pre = new byte[32];
        _dbf.readFully(pre);
        _header = new byte[(pre[8] & 0xFF) | (pre[9] & 0xFF) << 8];
        _dbf.seek(0);
        _dbf.readFully(_header);
        parseHeader();
        int count = intAt(_header, 4);
        byte[] all = new byte[count * _recordLength];
        _dbf.readFully(all);
        _records.clear();
        for (int i = 0; i < count; i++) {
            _records.add(Arrays.copyOfRange(all, i * _recordLength, (i + 1) * _recordLength));
        }
        if (hasMemo()) {
            File dbt = sibling(".dbt");
            if (!dbt.isFile()) {
                throw new FileNotFoundException("no memo file " + dbt);
            }
            _dbt = new RandomAccessFile(dbt, file.canWrite() ? "rw" : "r");
        }
    }

    /** Writes a new empty table (and its .dbt) with the given columns. */
    void createTable(File file, Field4info fields, boolean productionIndex) throws IOException {
        int n = fields._names.size();
        byte[] header = new byte[32 + 32 * n + 1];
        int recordLength = 1;
        boolean memo = false;
        for (int i = 0; i < n; i++) {
            byte[] name = fields._names.get(i).getBytes(CHARSET);
            System.arraycopy(name, 0, header, 32 + 32 * i, name.length);
            header[32 + 32 * i + 11] = (byte) fields._types.get(i).charValue();
            header[32 + 32 * i + 16] = (byte) fields._lengths.get(i).intValue();
            header[32 + 32 * i + 17] = (byte) fields._decimals.get(i).intValue();
            recordLength += fields._lengths.get(i);
            memo |= fields._types.get(i) == 'M' || fields._types.get(i) == 'B';
        }
        header[0] = (byte) (memo ? 0x8B : 0x03);
        header[8] = (byte) header.length;
        header[9] = (byte) (header.length >> 8);
        header[10] = (byte) recordLength;
        header[11] = (byte) (recordLength >> 8);
        header[28] = (byte) (productionIndex ? 1 : 0);
        header[header.length - 1] = 0x0D;
        _file = file;
        _header = header;
        parseHeader();
        _records.clear();
        _dbf = new RandomAccessFile(file, "rw");
        writeTable();
        if (memo) {
            _dbt = newMemoFile(sibling(".dbt"));
        }
    }

    private void parseHeader() {
        List<String> names = new ArrayList<>();
        for (int at = 32; at + 32 < _header.length && _header[at] != 0x0D; at += 32) {
            int end = at;
            while (end < at + 11 && _header[end] != 0) {
                end++;
            }
            names.add(new String(_header, at, end - at, CHARSET).trim().toUpperCase());
        }
        int n = names.size();
        _names = names.toArray(new String[n]);
        _types = new char[n];
        _lengths = new int[n];
        _offsets = new int[n];
        int offset = 1;
        for (int i = 0; i < n; i++) {
            _types[i] = (char) _header[32 + 32 * i + 11];
            _lengths[i] = _header[32 + 32 * i + 16] & 0xFF;
            _offsets[i] = offset;
            offset += _lengths[i];
        }
        _recordLength = offset;
        _buffer = blank();
    }

    /** Rewrites the whole table: header, records, end-of-file mark. */
    void writeTable() throws IOException {
        stampHeader();
        byte[] all = new byte[_header.length + _records.size() * _recordLength + 1];
        System.arraycopy(_header, 0, all, 0, _header.length);
        for (int i = 0; i < _records.size(); i++) {
            System.arraycopy(_records.get(i), 0, all, _header.length + i * _recordLength, _recordLength);
        }
        all[all.length - 1] = 0x1A;
        _dbf.seek(0);
        _dbf.write(all);
        _dbf.setLength(all.length);
    }

    /** Writes record recNo (from 1) where it belongs, and the header's count and date. */
    void writeRecord(int recNo) throws IOException {
        _dbf.seek(_header.length + (long) (recNo - 1) * _recordLength);
        _dbf.write(_records.get(recNo - 1));
        if (recNo == _records.size()) {
            _dbf.write(0x1A);
        }
        stampHeader();
        _dbf.seek(0);
        _dbf.write(_header, 0, 8);
    }

    private void stampHeader() {
        LocalDate today = LocalDate.now();
        _header[1] = (byte) (today.getYear() - 1900);
        _header[2] = (byte) today.getMonthValue();
        _header[3] = (byte) today.getDayOfMonth();
        int count = _records.size();
        for (int i = 0; i < 4; i++) {
            _header[4 + i] = (byte) (count >> (8 * i));
        }
    }

    void closeFiles() throws IOException {
        try {
            if (_dbf != null) {
                _dbf.close();
            }
            if (_dbt != null) {
                _dbt.close();
            }
        } finally {
            _dbf = null;
            _dbt = null;
            _records.clear();
            _names = new String[0];
            _recNo = 0;
        }
    }

    File sibling(String extension) {
        String name = _file.getName();
        int dot = name.lastIndexOf('.');
        return new File(_file.getAbsoluteFile().getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + extension);
    }

    boolean hasMemo() {
        for (int i = 0; i < _names.length; i++) {
            if (isMemo(i)) {
                return true;
            }
        }
        return false;
    }

    byte[] blank() {
        byte[] record = new byte[_recordLength];
        Arrays.fill(record, (byte) ' ');
        return record;
    }

    /** The column's number, -1 if none has that name. */
    int column(String name) {
        for (int i = 0; i < _names.length; i++) {
            if (_names[i].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        return -1;
    }

    int fieldIndex(String name) throws Error4field {
        int i = name == null ? -1 : column(name);
        if (i < 0) {
            _code._lastError = -210;
            throw new Error4field("no field " + name + " in " + _file);
        }
        return i;
    }

    boolean isMemo(int field) {
        return _types[field] == 'M' || _types[field] == 'B';
    }

    // ---- the record buffer, as the Field4 classes see it

    byte[] raw(int field) {
        return Arrays.copyOfRange(_buffer, _offsets[field], _offsets[field] + _lengths[field]);
    }

    /** Puts bytes into the field, cut to its width or padded with blanks (on the left when rightJustify). */
    void setRaw(int field, byte[] value, boolean rightJustify) {
        int length = _lengths[field];
        int n = Math.min(value.length, length);
        Arrays.fill(_buffer, _offsets[field], _offsets[field] + length, (byte) ' ');
        System.arraycopy(value, 0, _buffer, _offsets[field] + (rightJustify ? length - n : 0), n);
    }

    String text(int field) {
        return new String(raw(field), CHARSET);
    }

    void setText(int field, String value) {
        setRaw(field, value.getBytes(CHARSET), false);
    }

    void setNumber(int field, double value) {
        int decimals = _header[32 + 32 * field + 17];
        String text = String.format(Locale.ROOT, "%." + decimals + "f", value);
        if (text.length() > _lengths[field]) {
            text = "*".repeat(_lengths[field]);
        }
        setRaw(field, text.getBytes(CHARSET), true);
    }

    byte[] memo(int field) throws IOException {
        byte[] pending = _memos.get(field);
        return pending != null ? pending : readMemo(_buffer, field);
    }

    void setMemo(int field, byte[] value) {
        _memos.put(field, value);
    }

    /** The value of a column in a record for expressions: String (C, D), Double (N, F) or Boolean (L). */
    Object value(byte[] record, int field) {
        String text = new String(record, _offsets[field], _lengths[field], CHARSET);
        switch (_types[field]) {
        case 'N':
        case 'F':
            return text.trim().isEmpty() ? 0.0 : Double.valueOf(text.trim());
        case 'L':
            return "TtYy".indexOf(text.charAt(0)) >= 0;
        default:
            return text;
        }
    }

    // ---- the .dbt memo file

    private RandomAccessFile newMemoFile(File file) throws IOException {
        RandomAccessFile dbt = new RandomAccessFile(file, "rw");
        byte[] head = new byte[BLOCK];
        head[0] = 1;
        byte[] name = _file.getName().replaceFirst("\\.[^.]*$", "").toUpperCase().getBytes(CHARSET);
        System.arraycopy(name, 0, head, 8, Math.min(8, name.length));
        head[20] = (byte) BLOCK;
        head[21] = (byte) (BLOCK >> 8);
        dbt.setLength(0);
        dbt.write(head);
        return dbt;
    }

    private byte[] readMemo(byte[] record, int field) throws IOException {
        String pointer = new String(record, _offsets[field], _lengths[field], CHARSET).trim();
        if (pointer.isEmpty() || _dbt == null) {
            return new byte[0];
        }
        _dbt.seek(Long.parseLong(pointer) * BLOCK);
        byte[] head = new byte[8];
        _dbt.readFully(head);
        byte[] value = new byte[intAt(head, 4) - 8];
        _dbt.readFully(value);
        return value;
    }

    private static int writeMemo(RandomAccessFile dbt, byte[] value) throws IOException {
        if (value.length == 0) {
            return 0;
        }
        byte[] head = new byte[4];
        dbt.seek(0);
        dbt.readFully(head);
        int block = intAt(head, 0);
        byte[] entry = new byte[8 + value.length];
        entry[0] = (byte) 0xFF;
        entry[1] = (byte) 0xFF;
        entry[2] = 0x08;
        for (int i = 0; i < 4; i++) {
            entry[4 + i] = (byte) (entry.length >> (8 * i));
        }
        System.arraycopy(value, 0, entry, 8, value.length);
        dbt.seek((long) block * BLOCK);
        dbt.write(entry);
        int next = block + (entry.length + BLOCK - 1) / BLOCK;
        dbt.seek(0);
        dbt.write(new byte[] {(byte) next, (byte) (next >> 8), (byte) (next >> 16), (byte) (next >> 24)});
        return block;
    }

    private void setPointer(byte[] record, int field, int block) {
        String text = block == 0 ? "" : Integer.toString(block);
        Arrays.fill(record, _offsets[field], _offsets[field] + _lengths[field], (byte) ' ');
        byte[] bytes = text.getBytes(CHARSET);
        System.arraycopy(bytes, 0, record, _offsets[field] + _lengths[field] - bytes.length, bytes.length);
    }

    /** Writes the memo values set into the buffer to the .dbt, and their blocks into the record. */
    void writeMemos(byte[] record) throws IOException {
        for (Map.Entry<Integer, byte[]> memo : _memos.entrySet()) {
            setPointer(record, memo.getKey(), writeMemo(_dbt, memo.getValue()));
        }
    }

    /** Rewrites the .dbt with only the values the records point at. */
    void compressMemos() throws IOException {
        if (_dbt == null) {
            return;
        }
        File dbtFile = sibling(".dbt");
        File packed = new File(dbtFile.getPath() + ".tmp");
        RandomAccessFile dbt = newMemoFile(packed);
        for (byte[] record : _records) {
            for (int i = 0; i < _names.length; i++) {
                if (isMemo(i)) {
                    setPointer(record, i, writeMemo(dbt, readMemo(record, i)));
                }
            }
        }
        dbt.close();
        _dbt.close();
        _dbt = null;
        if (!dbtFile.delete() || !packed.renameTo(dbtFile)) {
            throw new IOException("cannot replace " + dbtFile);
        }
        _dbt = new RandomAccessFile(dbtFile, "rw");
        writeTable();
    }

    static int intAt(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8 | (bytes[at + 2] & 0xFF) << 16 | (bytes[at + 3] & 0xFF) << 24;
    }
}
