/*
 * Table columns map onto the list of Column records offset by one: table column c reads
 * _columns.get(c - 1), so column 1 is the default language and column 0 lists the ids. Rows exist
 * only after setDefaultLanguage, which fills the ids and fills or replaces the first record;
 * addLanguage appends later columns. Edits go through setValueAt into a column's Properties and
 * mark it modified until saveLanguageAt writes it out. The show-default flag is only stored and
 * broadcast as "SHOW_DEFAULT" for the view to act on.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.table.AbstractTableModel;

import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;

/**
 * The table of the language editor: a row per text id of the default language; column 0 the ids, column 1 the
 * default language's texts, then a column per opened language file. Opened languages are read-only until editing
 * is allowed for their column; edited columns are saved back to their files as "id=text" lines.
 */
public class LanguageEditorTableModel extends AbstractTableModel {

	private final PropertyChangeSupport _support = new PropertyChangeSupport(this);
	private final List<String> _ids = new ArrayList<>();
	private final List<Column> _columns = new ArrayList<>();
	private boolean _showDefault = true;

	/**
	 * One opened language: its header name (the file name, or the language's name when it has no
	 * file), its texts by id, and its edit and unsaved-change flags.
	 */
	private static class Column {
		Language _language;
		String _name;
		Properties _texts = new Properties();
		boolean _editable;
		boolean _modified;
	}

	/**
	 * A null or missing file gives empty texts rather than an error, so a language can be opened
	 * before its file exists.
	 */
	private static Properties read(File file) throws IOException {
		Properties texts = new Properties();
		if (file != null && file.exists()) {
			try (Reader reader = BundleResourceFactory.createInputReader(file)) {
				texts.load(reader);
			}
		}
		return texts;
	}

	private Column newColumn(Language language) throws IOException {
		Column column = new Column();
		column._language = language;
		File file = language.getResourceFile();
		column._name = file != null ? file.getName() : language.getName();
		column._texts = read(file);
		return column;
	}

	/**
	 * Shows the default language: its ids make the rows.
	 */
	public void setDefaultLanguage(Language language) throws IOException {
		Column column = newColumn(language);
		_ids.clear();
		// Only ids of the default language become rows; ids found only in other languages stay in
		// their Properties but are never shown.
		_ids.addAll(column._texts.stringPropertyNames());
		_ids.sort(null);
		// The first call adds the default's record; later calls replace it and keep the other
		// languages' columns.
		if (_columns.isEmpty())
			_columns.add(column);
		else
			_columns.set(0, column);
		fireTableStructureChanged();
	}

	public void addLanguage(Language language) throws IOException {
		_columns.add(newColumn(language));
		fireTableStructureChanged();
	}

	/**
	 * Columns 0 and 1 (ids and default) cannot be closed; table column 2 is record 1.
	 */
	public void closeLanguageAt(int column) {
		if (column >= 2) {
			_columns.remove(column - 1);
			fireTableStructureChanged();
		}
	}

	public Language getLanguageAt(int column) {
		return column >= 1 && column <= _columns.size() ? _columns.get(column - 1)._language : null;
	}

	/** Whether a language file is open in a column. */
	public boolean contains(File file) {
		// Uses File.equals, which compares path names, so the same file reached by two different
		// paths does not match; the argument must not be null.
		return _columns.stream().anyMatch(c -> file.equals(c._language.getResourceFile()));
	}

	/** Whether a language file is open in a column other than the default's. */
	public boolean isEditing(File file) {
		return _columns.stream().skip(1).anyMatch(c -> file.equals(c._language.getResourceFile()));
	}

	public void editLanguageAt(int column, boolean editable) {
		if (column >= 2) {
			_columns.get(column - 1)._editable = editable;
			fireTableDataChanged();
		}
	}

	public boolean isColumnModified(int column) {
		return column >= 1 && column <= _columns.size() && _columns.get(column - 1)._modified;
	}

	/**
	 * Writes a column's texts to its language file, in the order of the ids.
	 */
	public void saveLanguageAt(int column) throws IOException {
		// Any column with a resource file can be saved, modified or not, the default included.
		Column c = _columns.get(column - 1);
		StringWriter text = new StringWriter();
		// store escapes line breaks inside texts, so splitting on line breaks gives one line per
		// id. Its leading timestamp comment is dropped with the other # lines, and the remaining
		// lines are sorted as whole lines by their escaped text, so "b.x=..." comes before "b=..."
		// because '.' sorts before '='.
		c._texts.store(text, null);
		List<String> lines = Arrays.stream(text.toString().split("\\R"))
			.filter(l -> !l.startsWith("#")).sorted().collect(Collectors.toList());
		try (Writer writer = Files.newBufferedWriter(c._language.getResourceFile().toPath(), StandardCharsets.UTF_8)) {
			for (String line : lines)
				writer.write(line + System.lineSeparator());
		}
		// Only a successful write clears the flag; an IOException leaves the column marked
		// modified.
		c._modified = false;
	}

	public boolean getShowDefault() {
		return _showDefault;
	}

	public void setShowDefault(boolean show) {
		boolean old = _showDefault;
		_showDefault = show;
		// PropertyChangeSupport fires only when the old and new values differ.
		_support.firePropertyChange("SHOW_DEFAULT", old, show);
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		_support.addPropertyChangeListener(property, listener);
	}

	@Override
	public int getRowCount() {
		return _ids.size();
	}

	@Override
	public int getColumnCount() {
		// One more than the number of records, for the id column.
		return _columns.size() + 1;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Id" : _columns.get(column - 1)._name;
	}

	public void setColumnName(int column, String name) {
		_columns.get(column - 1)._name = name;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Columns 0 and 1 are never editable; the others only after editLanguageAt allowed it.
		return column >= 2 && _columns.get(column - 1)._editable;
	}

	@Override
	public Object getValueAt(int row, int column) {
		String id = _ids.get(row);
		// An id missing from a language shows as null in that column.
		return column == 0 ? id : _columns.get(column - 1)._texts.getProperty(id);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (!isCellEditable(row, column))
			return;
		Column c = _columns.get(column - 1);
		String text = value != null ? value.toString() : "";
		// A missing text counts as empty, so re-entering the same text, or clearing one that was
		// absent, neither marks the column modified nor fires an update.
		if (!text.equals(c._texts.getProperty(_ids.get(row), ""))) {
			c._texts.setProperty(_ids.get(row), text);
			c._modified = true;
			fireTableCellUpdated(row, column);
		}
	}
}
