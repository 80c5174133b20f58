// Part of the stand-in for CodeBase (Sequiter's native dBASE engine is not served): one tag (sort order) of a table,
// its keys kept sorted in memory and rebuilt from the records on open, and the index file (.mdx) that keeps the tags'
// definitions with the table. The .mdx layout: byte 24 is 1 for the table's production index, bytes 28-29 the number
// of tags, and from byte 544 one 32-byte entry a tag: 0-3 where its definition starts, 4-14 its name, 15 key type,
// 16 unique, 17 descending. The definitions (expression, then filter, each a 2-byte length and text) follow at 2048.
package codebase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;

final class Tag4 {
    private static final int ENTRIES = 544;
    private static final int DEFINITIONS = ENTRIES + 47 * 32;

    static final class Key {
        final Comparable<Object> value;
        final int recNo;

        @SuppressWarnings("unchecked")
        Key(Object value, int recNo) {
            this.value = (Comparable<Object>) value;
            this.recNo = recNo;
        }
    }

    final String _name;
    final String _expression;
    final String _filter;
    final boolean _unique;
    final boolean _descending;
    final File _indexFile;
    private final Function<byte[], Object> _key;
    private final Function<byte[], Object> _keep;
    private final boolean _numeric;
    private final TreeSet<Key> _keys;
    private final Map<Integer, Key> _byRecord = new HashMap<>();

    Tag4(Data4 data, File indexFile, String name, String expression, String filter, boolean unique, boolean descending)
            throws Error4usage {
        _name = name;
        _expression = expression;
        _filter = filter == null ? "" : filter.trim();
        _unique = unique;
        _descending = descending;
        _indexFile = indexFile;
        _key = Expr4.parse(expression, data);
        Class<?> type = Expr4.type(_key, data);
        if (type == Boolean.class) {
            throw new Error4usage("tag " + name + ": a key must be text or a number");
        }
        _numeric = type == Double.class;
        _keep = _filter.isEmpty() ? null : Expr4.parse(_filter, data);
        if (_keep != null && Expr4.type(_keep, data) != Boolean.class) {
            throw new Error4usage("tag " + name + ": the filter must be logical");
        }
        Comparator<Key> byValue = (a, b) -> _descending ? b.value.compareTo(a.value) : a.value.compareTo(b.value);
        _keys = new TreeSet<>(byValue.thenComparingInt(k -> k.recNo));
    }

    /** The record's key, null when the filter leaves it out. */
    Key keyOf(byte[] record, int recNo) {
        if (_keep != null && !(Boolean) _keep.apply(record)) {
            return null;
        }
        return new Key(_key.apply(record), recNo);
    }

    /** The key of another record with the same value, if any. */
    Key same(Key key) {
        Key other = _keys.ceiling(new Key(key.value, 0));
        return other != null && other.value.compareTo(key.value) == 0 ? other : null;
    }

    /** Replaces the record's key (key null: the record leaves the tag). */
    void put(int recNo, Key key) {
        Key old = _byRecord.remove(recNo);
        if (old != null) {
            _keys.remove(old);
        }
        if (key != null) {
            _keys.add(key);
            _byRecord.put(recNo, key);
        }
    }

    /** Sorts the records' keys anew; false when a unique tag met a duplicate (the first record keeps the key). */
    boolean rebuild(List<byte[]> records) {
        _keys.clear();
        _byRecord.clear();
        boolean unique = true;
        for (int i = 0; i < records.size(); i++) {
            Key key = keyOf(records.get(i), i + 1);
            if (key != null && _unique && same(key) != null) {
                unique = false;
            } else {
                put(i + 1, key);
            }
        }
        return unique;
    }

    Key first() {
        return _keys.isEmpty() ? null : _keys.first();
    }

    Key last() {
        return _keys.isEmpty() ? null : _keys.last();
    }

    /** The key after (or before) the record's place in this order, also for a record the filter leaves out. */
    Key next(byte[] record, int recNo, boolean forward) {
        Key at = _byRecord.get(recNo);
        if (at == null) {
            at = new Key(_key.apply(record), recNo);
        }
        return forward ? _keys.higher(at) : _keys.lower(at);
    }

    /** The first key at or after the text sought: a number on a numeric tag, else the start of the key. */
    Key seek(String text) throws Error4usage {
        Object value = text;
        if (_numeric) {
            try {
                value = Double.valueOf(text.trim());
            } catch (NumberFormatException e) {
                throw new Error4usage("tag " + _name + " needs a number, not " + text);
            }
        } else if (_descending) {
            value = text + '\uffff';
        }
        return _keys.ceiling(new Key(value, 0));
    }

    boolean found(Key key, String text) {
        return _numeric ? key.value.compareTo(Double.valueOf(text.trim())) == 0 : key.value.toString().startsWith(text);
    }

    // ---- the index file

    static void write(File file, String table, List<Tag4> tags, boolean production) throws IOException {
        byte[] head = new byte[DEFINITIONS];
        head[0] = 2;
        byte[] name = table.getBytes(Data4.CHARSET);
        System.arraycopy(name, 0, head, 4, Math.min(16, name.length));
        head[24] = (byte) (production ? 1 : 0);
        head[25] = 47;
        head[26] = 32;
        head[28] = (byte) tags.size();
        ByteArrayOutputStream definitions = new ByteArrayOutputStream();
        for (int i = 0; i < tags.size(); i++) {
            Tag4 tag = tags.get(i);
            int at = ENTRIES + 32 * i;
            int offset = DEFINITIONS + definitions.size();
            for (int b = 0; b < 4; b++) {
                head[at + b] = (byte) (offset >> (8 * b));
            }
            byte[] tagName = tag._name.getBytes(Data4.CHARSET);
            System.arraycopy(tagName, 0, head, at + 4, Math.min(11, tagName.length));
            head[at + 15] = (byte) (tag._numeric ? 'N' : 'C');
            head[at + 16] = (byte) (tag._unique ? 1 : 0);
            head[at + 17] = (byte) (tag._descending ? 1 : 0);
            for (String text : new String[] {tag._expression, tag._filter}) {
                byte[] bytes = text.getBytes(Data4.CHARSET);
                definitions.write(bytes.length);
                definitions.write(bytes.length >> 8);
                definitions.write(bytes);
            }
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(head);
        definitions.writeTo(all);
        Files.write(file.toPath(), all.toByteArray());
    }

    static List<Tag4> read(Data4 data, File file) throws IOException, Error4usage {
        List<Tag4> tags = new ArrayList<>();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(28);
            int count = in.read();
            for (int i = 0; i < count; i++) {
                byte[] entry = new byte[32];
                in.seek(ENTRIES + 32 * i);
                in.readFully(entry);
                int end = 4;
                while (end < 15 && entry[end] != 0) {
                    end++;
                }
                in.seek(Data4.intAt(entry, 0));
                String[] texts = new String[2];
                for (int t = 0; t < 2; t++) {
                    byte[] text = new byte[in.read() | in.read() << 8];
                    in.readFully(text);
                    texts[t] = new String(text, Data4.CHARSET);
                }
                tags.add(new Tag4(data, file, new String(entry, 4, end - 4, Data4.CHARSET), texts[0], texts[1],
                        entry[16] != 0, entry[17] != 0));
            }
        }
        return tags;
    }
}
