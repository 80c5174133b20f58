// Stand-in for CodeBase's codebase.Data4jni (Sequiter's native dBASE engine is not served): an open dBASE table.
// create/open read and write real .dbf (and .dbt) files; the tags named at create time are kept in the table's
// production index (name.mdx, opened with the table when header byte 28 is 1) and sorted anew on open. The record
// buffer changes only by Field4 set; update() writes it over the current record, append() adds it as a new one;
// moving (top, bottom, skip, go, seek) loads another record and drops what was set. Moves follow the selected tag,
// or record order after select(null). Return codes: 0 done (seek: found), 2 seek stopped after the key sought,
// 3 end of file (top: the table or tag is empty), 1 skip went before the first record. recNo() counts from 1.
package codebase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Data4jni extends Data4 {
    private static final int SUCCESS = 0;
    private static final int BOF = 1;
    private static final int AFTER = 2;
    private static final int EOF = 3;

    private final List<Tag4> _tags = new ArrayList<>();
    private Tag4 _selected;

    public Data4jni(Code4jni code) {
        super(code);
    }

    /** Opens the table with its production index. */
    public Data4jni(Code4jni code, String path)
            throws IOException, Error4file, Error4usage, Error4unexpected, Error4message, Error4locked {
        super(code);
        open(path);
    }

    public void open(String path) throws IOException, Error4file, Error4usage, Error4unexpected, Error4message {
        File file = new File(path);
        if (!file.isFile()) {
            throw fail(new Error4file("cannot open " + path), -60);
        }
        close();
        readTable(file);
        File production = sibling(".mdx");
        if (_header[28] == 1 && production.isFile()) {
            attach(Tag4.read(this, production));
        }
    }

    public void openIndex(String name) throws IOException, Error4file, Error4usage, Error4unexpected, Error4message {
        checkOpen();
        File file = indexFile(name);
        for (Tag4 tag : _tags) {
            if (tag._indexFile.getAbsoluteFile().equals(file.getAbsoluteFile())) {
                throw fail(new Error4file("index " + file + " is already open"), -69);
            }
        }
        if (!file.isFile()) {
            throw fail(new Error4file("cannot find index " + file), -64);
        }
        attach(Tag4.read(this, file));
    }

    public void create(String path, Field4info fields)
            throws IOException, Error4usage, Error4unexpected, Error4message, Error4file {
        create(path, fields, null);
    }

    public void create(String path, Field4info fields, Tag4info tags)
            throws IOException, Error4usage, Error4unexpected, Error4message, Error4file {
        close();
        File file = new File(path);
        refuseOverwrite(file);
        if (fields._types.contains('M') || fields._types.contains('B')) {
            refuseOverwrite(new File(file.getAbsoluteFile().getParentFile(), baseName(file) + ".dbt"));
        }
        if (tags != null) {
            refuseOverwrite(new File(file.getAbsoluteFile().getParentFile(), baseName(file) + ".mdx"));
        }
        createTable(file, fields, tags != null);
        if (tags != null) {
            createIndexFile(sibling(".mdx"), tags);
        }
    }

    /** Writes an index file with the given tags, sorts their keys and opens it. */
    public void createIndex(String name, Tag4info tags)
            throws IOException, Error4usage, Error4unexpected, Error4unique, Error4file, Error4message {
        checkOpen();
        File file = indexFile(name);
        refuseOverwrite(file);
        if (!createIndexFile(file, tags)) {
            throw fail(new Error4unique("duplicate keys in a unique tag of " + file), -340);
        }
        if (file.getAbsoluteFile().equals(sibling(".mdx").getAbsoluteFile()) && _header[28] != 1) {
            _header[28] = 1;
            writeTable();
        }
    }

    /** Writes the index file and opens its tags; false when a unique tag met duplicate keys. */
    private boolean createIndexFile(File file, Tag4info info) throws IOException, Error4usage {
        List<Tag4> tags = new ArrayList<>();
        for (int i = 0; i < info._names.size(); i++) {
            tags.add(new Tag4(this, file, info._names.get(i), info._expressions.get(i), info._filters.get(i),
                    info._unique.get(i), info._descending.get(i)));
        }
        if (tags.size() > 47) {
            throw fail(new Error4usage("an index file holds at most 47 tags"), -350);
        }
        Tag4.write(file, baseName(_file).toUpperCase(), tags, file.getName().equalsIgnoreCase(baseName(_file) + ".mdx"));
        return attach(tags);
    }

    /** Opens the tags and sorts their keys; false when a unique tag met duplicate keys (the first record keeps it). */
    private boolean attach(List<Tag4> tags) {
        boolean unique = true;
        for (Tag4 tag : tags) {
            unique &= tag.rebuild(_records);
        }
        _tags.addAll(tags);
        return unique;
    }

    public void select(String tag) throws Error4usage, Error4unexpected, Error4tagName {
        checkOpen();
        _selected = tag == null ? null : tag(tag);
    }

    private Tag4 tag(String name) throws Error4tagName {
        for (Tag4 tag : _tags) {
            if (tag._name.equalsIgnoreCase(name.trim())) {
                return tag;
            }
        }
        throw fail(new Error4tagName("no tag " + name + " in the open index files of " + _file), -330);
    }

    public int seek(String key) throws Error4usage {
        checkOpen();
        if (_selected == null) {
            throw fail(new Error4usage("seek needs a selected tag"), -930);
        }
        Tag4.Key found = _selected.seek(key);
        if (found == null) {
            return endOfFile();
        }
        position(found.recNo);
        return _selected.found(found, key) ? SUCCESS : AFTER;
    }

    public int top() throws Error4usage {
        checkOpen();
        return moveTo(first());
    }

    public int bottom() throws Error4usage {
        checkOpen();
        return moveTo(last());
    }

    public int skip() throws Error4usage {
        return skip(1);
    }

    public int skip(int n) throws Error4usage {
        checkOpen();
        int r = _recNo;
        for (; n > 0; n--) {
            if ((r = next(r, true)) < 1) {
                return endOfFile();
            }
        }
        for (; n < 0; n++) {
            if ((r = next(r, false)) < 1) {
                top();
                return BOF;
            }
        }
        position(r);
        return SUCCESS;
    }

    /** The record after (or before) record r in the present order, -1 if none. */
    private int next(int r, boolean forward) {
        int count = _records.size();
        if (r < 1) {
            return forward ? first() : -1;
        }
        if (r > count) {
            return forward ? -1 : last();
        }
        if (_selected == null) {
            int n = forward ? r + 1 : r - 1;
            return n >= 1 && n <= count ? n : -1;
        }
        return recNo(_selected.next(_records.get(r - 1), r, forward));
    }

    private int first() {
        return _selected == null ? (_records.isEmpty() ? -1 : 1) : recNo(_selected.first());
    }

    private int last() {
        return _selected == null ? _records.size() : recNo(_selected.last());
    }

    private static int recNo(Tag4.Key key) {
        return key == null ? -1 : key.recNo;
    }

    public int go(int recNo) throws Error4usage, Error4file {
        checkOpen();
        if (recNo < 1 || recNo > _records.size()) {
            throw fail(new Error4file("no record " + recNo + " in " + _file), -70);
        }
        position(recNo);
        return SUCCESS;
    }

    public int recNo() {
        return _recNo;
    }

    public int recCount() {
        return _records.size();
    }

    public void append() throws IOException, Error4usage, Error4unexpected, Error4unique {
        checkOpen();
        write(_records.size() + 1);
    }

    public void update() throws IOException, Error4usage, Error4unexpected, Error4unique {
        checkOpen();
        if (_recNo < 1 || _recNo > _records.size()) {
            throw fail(new Error4usage("no current record to update"), -930);
        }
        write(_recNo);
    }

    private void write(int recNo) throws IOException, Error4unique {
        byte[] record = _buffer.clone();
        List<Tag4.Key> keys = new ArrayList<>();
        for (Tag4 tag : _tags) {
            Tag4.Key key = tag.keyOf(record, recNo);
            Tag4.Key other = key == null || !tag._unique ? null : tag.same(key);
            if (other != null && other.recNo != recNo) {
                throw fail(new Error4unique("key " + key.value + " is in unique tag " + tag._name + " already"), -340);
            }
            keys.add(key);
        }
        writeMemos(record);
        if (recNo > _records.size()) {
            _records.add(record);
        } else {
            _records.set(recNo - 1, record);
        }
        writeRecord(recNo);
        for (int i = 0; i < _tags.size(); i++) {
            _tags.get(i).put(recNo, keys.get(i));
        }
        position(recNo);
    }

    /** Drops the records marked deleted and sorts the tags anew. */
    public void pack() throws Error4usage, Error4unexpected, Error4locked, Error4unique {
        checkOpen();
        _records.removeIf(record -> record[0] == '*');
        try {
            writeTable();
        } catch (IOException e) {
            throw unexpected(e);
        }
        attachAgain();
        endOfFile();
    }

    public void memoCompress() throws Error4usage, Error4locked, Error4unexpected {
        checkOpen();
        try {
            compressMemos();
        } catch (IOException e) {
            throw unexpected(e);
        }
        if (_recNo >= 1 && _recNo <= _records.size()) {
            position(_recNo);
        }
    }

    public void reindex() throws Error4usage, Error4unexpected, Error4unique {
        checkOpen();
        attachAgain();
    }

    private void attachAgain() throws Error4unique {
        List<Tag4> tags = new ArrayList<>(_tags);
        _tags.clear();
        if (!attach(tags)) {
            throw fail(new Error4unique("duplicate keys in a unique tag of " + _file), -340);
        }
    }

    public void close() throws Error4usage, Error4unexpected {
        _tags.clear();
        _selected = null;
        try {
            closeFiles();
        } catch (IOException e) {
            throw unexpected(e);
        }
    }

    /**
     * In this stub nothing is locked and only the open table is checked. In CodeBase this call
     * locks the table for appending.
     */
    public void lockAddAppend() throws Error4usage, Error4unexpected, Error4locked {
        checkOpen();
    }

    private void position(int recNo) {
        _recNo = recNo;
        _buffer = _records.get(recNo - 1).clone();
        _memos.clear();
    }

    private int moveTo(int recNo) {
        if (recNo < 1) {
            return endOfFile();
        }
        position(recNo);
        return SUCCESS;
    }

    private int endOfFile() {
        _recNo = _records.size() + 1;
        _buffer = blank();
        _memos.clear();
        return EOF;
    }

    private void checkOpen() throws Error4usage {
        if (_dbf == null) {
            throw fail(new Error4usage("no table is open"), -930);
        }
    }

    private void refuseOverwrite(File file) throws Error4file {
        if (_code.safety() && file.exists()) {
            throw fail(new Error4file(file + " exists (safety is on)"), -20);
        }
    }

    private File indexFile(String name) {
        File file = new File(name.indexOf('.', name.lastIndexOf(File.separatorChar) + 1) < 0 ? name + ".mdx" : name);
        return file.isAbsolute() ? file : new File(_file.getAbsoluteFile().getParentFile(), file.getPath());
    }

    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private Error4unexpected unexpected(IOException e) {
        Error4unexpected error = fail(new Error4unexpected(e.toString()), -10);
        error.initCause(e);
        return error;
    }

    private <E extends Error4> E fail(E error, int code) {
        _code._lastError = (short) code;
        return error;
    }
}
