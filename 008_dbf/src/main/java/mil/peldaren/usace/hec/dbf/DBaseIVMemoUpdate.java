/*
 * Copies a dBASE table into a new file with some columns removed, resized or added, driven by
 * per-column flag arrays and a list of new field descriptors held by the base class. runUpdate
 * reads the old header and then calls updateHeader. updateHeader snapshots the old descriptors and
 * record size, edits the header and writes it. runUpdate then calls updateRecords, which rebuilds
 * each old record through the same remove, resize and insert steps. updateRecords finds old field
 * offsets only through that snapshot, so updateHeader must run first.
 */
package mil.peldaren.usace.hec.dbf;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

public class DBaseIVMemoUpdate extends AbstractDBaseUpdate {
    /**
     * Copies of the field descriptors as they stood before any header edit; updateRecords walks
     * them to find each old field's offset and size.
     */
    Vector _oldDescriptors = null;
    /**
     * Record length of the old file, captured before resizing changes the header, so each read
     * pulls exactly one old record.
     */
    int _oldRecordSize = 0;
    /**
     * Cleared only when updateRecords throws; runUpdate returns it as the overall result.
     */
    private boolean _recordsWritten = true;

    public DBaseIVMemoUpdate(File newFile, File oldFile, boolean[] columnsToRemove, boolean[] columnsToAdd,
            boolean[] columnsToResize, DBFFieldDescriptor[] newFdList) {
        super(newFile, oldFile, columnsToRemove, columnsToAdd, columnsToResize, newFdList);
		_header = new DBaseIVMemoHeader();
    }

    @Override
    public boolean runUpdate() {
        // readHeader fills _header from the old file, and both later steps work from it.
        if (!readHeader()) {
            System.out.println("ERROR: Could not read DBF Pre-Header");
            return false;
        }

        updateHeader();

        updateRecords();

        _oldDescriptors.removeAllElements();

        try {
            this._oldDBaseFileStream.close();
            this._newDBaseFileStream.flush();
            this._newDBaseFileStream.close();
        } catch (Exception e) {
            System.err.println("ERROR: Error closing file streams to new and old DBF files");
            System.err.println(e.getMessage());
            return false;
        }
        return _recordsWritten;
    }

    private void updateHeader() {
        // The snapshot is taken before the null-stream check, so the old layout is recorded even
        // when the header cannot be written.
        _oldDescriptors = new Vector(_header.getNumDescriptors());
        _oldRecordSize = _header.getRecordSize();
        if (this._newDBaseFileStream == null) {
            System.out.println("ERROR: Cannot update the header information with a NULL output stream");
            return;
        }

        for (int i = 0; i < _header.getNumDescriptors(); i++) {
            DBFFieldDescriptor fd = ((DBaseIVMemoHeader) _header).getFieldDescriptor(i);
            // New descriptor objects are built instead of keeping the header's own, so later
            // header edits cannot change the snapshot.
            _oldDescriptors.addElement(new DBFFieldDescriptor(fd.fieldName, fd.fieldType, fd.fieldSize, fd.numDecimal));
        }

        // Resizing runs before removal so index i still names the same column in the header and in
        // the flag array; a flagged column takes the size of the new descriptor whose name matches
        // exactly.
        for (int i = _columnsToResize.length - 1; i >= 0; i--) {
            if (_columnsToResize[i]) {
                for (DBFFieldDescriptor newFd : _fdList) {
                    if (newFd.fieldName.equals(_header.getFieldDescriptor(i).fieldName)) {
                        _header.resizeFieldDescriptor(newFd.fieldSize, i);
                    }
                }
            }
        }

        // Process any removed columns:
        for (int i = _columnsToRemove.length - 1; i >= 0; i--) {
            // Walking from the last column down keeps the lower indices valid after each deletion.
            if (_columnsToRemove[i]) {
                DBFFieldDescriptor fd = ((DBaseIVMemoHeader) _header).getFieldDescriptor(i);
                _header.deleteFieldDescriptor(fd.getFieldName());
            }
        }

        // Process any added columns:
        for (int i = 0; i < _fdList.length; i++) {
            // Inserting in ascending order puts each new descriptor at its final index; the loop
            // stops where the add-flag array ends.
            if (i < _columnsToAdd.length) {
                if (_columnsToAdd[i]) {
                    _header.insertFieldDescriptor(_fdList[i], i);
                }
            } else {
                break;
            }
        }

        // A write failure is only reported here; updateRecords writes the header again if the
        // output is still shorter than it.
        byte[] header = _header.getByteArray();
        try {
            this._newDBaseFileStream.write(header, 0, header.length);
        } catch (IOException e) {
            System.out.println("ERROR: An Exception occurred when writing new header information");
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    private void updateRecords() {
        // record holds one old record and newRecord one record in the new layout; both buffers are
        // reused for every record.
        byte[] record = new byte[_oldRecordSize];
        byte[] newRecord = new byte[_header.getRecordSize()];
        // Writes the header here when less than a header's worth of output exists, as when the
        // write in updateHeader failed.
        if (this._newDBaseFileStream.size() < _header.getHeaderSize()) {
            try {
                byte[] header = _header.getByteArray();
                this._newDBaseFileStream.write(header, 0, header.length);
            } catch (IOException e) {
                System.out.println("ERROR: An Exception occurred when writing new header information");
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
        }

        int nBytesRead = 0;
        int numRecBytes = _oldRecordSize;

        try {
            // 26 (0x1A) is the dBASE end-of-file marker; the loop ends once a read leaves it in
            // the first byte.
            while (record[0] != 26) {

                nBytesRead = this._oldDBaseFileStream.read(record, 0, record.length);
                // Only a full-length read that is not the end marker is rebuilt; anything else,
                // such as the trailing marker byte, is copied through unchanged.
                if (nBytesRead == record.length && record[0] != 26) {
                    numRecBytes = nBytesRead;
                    int recPos = 0;
                    recPos++; // skip the deletion flag byte
                    int length;
                    //removing the unwanted columns copy the array from old to new leaving out the
                    // unwanted columnns
                    DBFFieldDescriptor oldFd, newFd;
                    for (int i = 0; i < _oldDescriptors.size(); i++) {
                        oldFd = (DBFFieldDescriptor) _oldDescriptors.elementAt(i);
                        // A removed field is deleted by shifting the rest of the record left over
                        // it, and recPos stays put. E.g. fields of 10, 5 and 5 bytes (record 21):
                        // removing the second copies bytes 16-20 to 11-15 and numRecBytes drops to
                        // 16.
                        if (_columnsToRemove[i]) {
                            length = record.length - (recPos + oldFd.fieldSize);

                            System.arraycopy(record, recPos + oldFd.fieldSize, record, recPos, length);

                            numRecBytes = numRecBytes - oldFd.fieldSize;
                        }
                        if (!_columnsToRemove[i]) {
                            recPos += oldFd.fieldSize;
                        }
                    }

                    // Only the surviving bytes move into newRecord; its tail keeps whatever the
                    // previous record left there.
                    System.arraycopy(record, 0, newRecord, 0, numRecBytes);

                    // RESIZE ANY COLUMN
                    recPos = 0;
                    recPos++; // skip the deletion flag byte
                    byte[] temp;

                    for (int i = 0; i < _oldDescriptors.size(); i++) {
                        oldFd = (DBFFieldDescriptor) _oldDescriptors.get(i);
                        // A resized field is cut out into temp and the rest shifted left. A gap of
                        // the new size is then opened for the _fdList descriptor whose name
                        // matches, ignoring case.
                        if (_columnsToResize[i]) {
                            length = newRecord.length - (recPos + oldFd.fieldSize);
                            temp = new byte[oldFd.fieldSize];
                            System.arraycopy(newRecord, recPos, temp, 0, oldFd.fieldSize);
                            int tempRecordSize = newRecord.length;

                            System.arraycopy(newRecord, recPos + oldFd.fieldSize, newRecord, recPos, length);
                            int zz = 0;
                            int yy = 0;
                            int tempDataPos = 0;
                            for (zz = 0; zz < _fdList.length; zz++) {
                                newFd = _fdList[zz];
                                if (oldFd.fieldName.equalsIgnoreCase(newFd.fieldName)) {
                                    tempRecordSize = tempRecordSize - newFd.fieldSize;
                                    numRecBytes = numRecBytes - oldFd.fieldSize;
                                    System.arraycopy(newRecord, recPos, newRecord, recPos + newFd.fieldSize, tempRecordSize - recPos);
                                    // Copy existing value to the newRecord, right-aligned and padded with spaces
                                    tempDataPos = temp.length - 1;
                                    // Filling from the field's last byte backward keeps the old
                                    // value right-aligned: a 4-byte '  12' resized to 6 becomes '
                                    // 12', and resized to 2 keeps only '12'.
                                    for (yy = (recPos + newFd.fieldSize) - 1; yy >= recPos; yy--) {
                                        if (tempDataPos >= 0) {
                                            newRecord[yy] = temp[tempDataPos];
                                        } else {
                                            newRecord[yy] = ' ';
                                        }
                                        tempDataPos--;
                                    }
                                    recPos += _fdList[zz].fieldSize;
                                    // The old size was already taken off numRecBytes, so the net
                                    // change is the new size minus the old.
                                    numRecBytes += _fdList[zz].fieldSize;
                                    break;
                                }

                            }

                        } else {
                            // A memo field that is not resized is stepped over as 10 bytes,
                            // whatever size its descriptor gives.
                            if (oldFd.fieldType == 'M') {
                                recPos += 10;
                            } else {
                                recPos += oldFd.fieldSize;
                            }
                        }
                    }

                    //INSERT ANY COLUMN
                    recPos = 0;
                    recPos++; // skip the deletion flag byte
                    // Walks the new layout in _fdList order; recPos advances past every field,
                    // added or not, so each added field lands at its final offset.
                    for (int i = 0; i < _fdList.length; i++) {
                        if (i < _columnsToAdd.length && _columnsToAdd[i]) {
                            length = 0;
                            if (_fdList[i].fieldType == 'M') {
                                length += 10; // memo fields occupy 10 bytes
                            } else {
                                length = _fdList[i].fieldSize;
                            }
                            // Nothing follows the last field, so no bytes need shifting to open
                            // its gap.
                            if (i != _fdList.length - 1) {
                                System.arraycopy(newRecord, recPos, newRecord, recPos + length, numRecBytes - recPos);
                            }

                            // Added fields get a default value: memo and character fields are
                            // filled with spaces (32).
                            if (_fdList[i].fieldType == 'M' || _fdList[i].fieldType == 'C') {
                                Arrays.fill(newRecord, recPos, recPos + length, (byte) 32);
                            } else if (_fdList[i].fieldType == 'L') {
                                // A logical field gets 'F' (70) in its first byte only.
                                Arrays.fill(newRecord, recPos, recPos + 1, (byte) 70);
                            } else {
                                // Other types are zeroed and then the text -922 is written at the
                                // start, cut to the field length; a 2-byte field gets '-9'.
                                String undefined = "-922";
                                byte[] undef_bytes = undefined.getBytes();
                                Arrays.fill(newRecord, recPos, recPos + length, (byte) 0);

                                for (int bPtr = 0; (bPtr < length && bPtr < undef_bytes.length); bPtr++) {
                                    newRecord[recPos + bPtr] = undef_bytes[bPtr];
                                }
                            }
                            if (_fdList[i].fieldType == 'M') {
                                numRecBytes += 10;
                            } else {
                                numRecBytes += _fdList[i].fieldSize;
                            }
                        }

                        if (_fdList[i].fieldType == 'M') {
                            recPos += 10; // memo fields occupy 10 bytes
                        } else {
                            recPos += _fdList[i].fieldSize;
                        }
                    }
                    // numRecBytes now counts the rebuilt record, so only that many bytes of
                    // newRecord are written.
                    this._newDBaseFileStream.write(newRecord, 0, numRecBytes);
                } else {
                    _newDBaseFileStream.write(record, 0, nBytesRead);
                }
            } //end while
        } catch (Exception e) {
            // Any failure stops copying the remaining records, and runUpdate returns false after
            // closing the streams.
            _recordsWritten = false;
            System.out.println("ERROR: Error occurred updating the DBFile in the method updateRecords");
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
}
