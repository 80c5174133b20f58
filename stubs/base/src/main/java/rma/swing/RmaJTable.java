// Stand-in for RMA's rma.swing.RmaJTable (not served): a JTable with the conveniences the project calls:
// its own scroll pane, check-box and number columns, column widths and alignment, multi-line headers, rows given as
// Vectors, and a foreground colour per row that subclasses choose.
package rma.swing;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import rma.swing.table.RmaTableModelInterface;

public class RmaJTable extends JTable implements java.awt.event.MouseListener
{
	private JScrollPane _scrollPane;
	/** foregrounds set by row ("3") and by cell ("3,1") */
	private final java.util.Map<String, Color> _colors = new java.util.HashMap<>();
	private boolean _editable = true;
	/** backgrounds set by cell ("3,1") */
	private final java.util.Map<String, Color> _backgrounds = new java.util.HashMap<>();
	private boolean _modified;
	private int _precision = -1;
	private int _unitSystem = RmaJFrame.getUnitSystem();
	private rma.swing.print.PageText _printTitle;

	public RmaJTable()
	{
		super();
		addMouseListener(this);
	}

	/** @param parent the component that holds the table */
	public RmaJTable(Component parent)
	{
		super();
		addMouseListener(this);
	}

	/** A table of rows given as Vectors, under these column names. */
	public RmaJTable(Component parent, Object[] headers)
	{
		super(new RowsModel(headers));
		addMouseListener(this);
	}

	/** The rows of a table made with its headers: a DefaultTableModel with the RMA table-model contract. */
	private static class RowsModel extends DefaultTableModel implements RmaTableModelInterface
	{
		private final java.util.Map<Integer, Class> _columnClasses = new java.util.HashMap<>();

		RowsModel(Object[] headers)
		{
			super(headers, 0);
		}

		public void addColumn(String columnName) { super.addColumn(columnName); }
		public void addColumn(String columnName, Vector newData) { super.addColumn(columnName, newData); }
		public void insertRow(int row, Vector rowData) { super.insertRow(row, rowData); }
		public void addRow(Vector row) { super.addRow(row); }
		public Vector getDataVector() { return super.getDataVector(); }
		public void clearAll() { setRowCount(0); }
		public void deleteRow(int row) { removeRow(row); }
		public int getColumnParameter(int col) { return -1; }
		public int getGmtOffset() { return 0; }
		public Vector getRow(int rowNum) { return (Vector) getDataVector().get(rowNum); }
		public int getUnitSystem() { return 0; }
		public void insertRows(int row, int cnt, Vector rowData) { for (int i = 0; i < cnt; i++) insertRow(row + i, (Vector) rowData.get(i)); }
		public void resetRowEnabled() { }
		public void setColEnabled(boolean enabled, int column) { }
		public void setColumnClass(int column, Class type) { _columnClasses.put(column, type); }
		public Class getColumnClass(int column) { return _columnClasses.getOrDefault(column, Object.class); }
		public void setColumnNames(String[] columnNames) { setColumnIdentifiers(columnNames); }
		public void setColumnNames(Vector columnNames) { setColumnIdentifiers(columnNames); }
		public void setColumnParameters(int[] pcodes) { }
		public void setDisplayUnitsSystem(int system) { }
		public void setRowEnabled(boolean enabled, int rowNum) { }
	}

	/** @return the model holding the rows: the table's, or the one its RmaJTableSorter sorts */
	private DefaultTableModel rows()
	{
		return (DefaultTableModel) (getModel() instanceof RmaJTableSorter ? ((RmaJTableSorter) getModel()).getModel() : getModel());
	}

	/** @return the value shown in the cell */
	public Object getCell(int row, int col)
	{
		return getModel().getValueAt(row, col);
	}

	/** Cells of a class JTable has no editor for (not Boolean, not a Number) are edited as text: the model gets a String. */
	@Override
	public TableCellEditor getDefaultEditor(Class<?> columnClass)
	{
		TableCellEditor editor = super.getDefaultEditor(columnClass);
		return editor == super.getDefaultEditor(Object.class) ? new DefaultCellEditor(new JTextField()) : editor;
	}

	/** A disabled table is read-only: its rows are still selected (with the mouse too), its cells are not edited. */
	@Override
	public void setEnabled(boolean enabled)
	{
		setEditable(enabled);
	}

	/** Removes all rows. */
	public void deleteCells()
	{
		rows().setRowCount(0);
	}

	/** Adds the row, a Vector of the values of its columns, below the others. */
	public void appendRow(Vector row)
	{
		rows().addRow(row);
	}

	/** Adds the rows, each a Vector of the values of its columns, below the others. */
	public void setCells(Vector rows)
	{
		for (Object row : rows)
		{
			appendRow((Vector) row);
		}
	}

	/** Forgets the colours set for rows and cells. */
	public void clearColors()
	{
		_colors.clear();
	}

	/** @return the foreground of the cell, null for the table's own: the one set for it or its row; subclasses choose */
	public Color getRowForeground(int row, int col)
	{
		Color cell = _colors.get(row + "," + col);
		return cell != null ? cell : _colors.get(String.valueOf(row));
	}

	public void setRowForeground(int row, Color color)
	{
		_colors.put(String.valueOf(row), color);
		repaint();
	}

	public void setCellForeground(int row, int col, Color color)
	{
		_colors.put(row + "," + col, color);
		repaint();
	}

	/** when false, no cell is edited */
	public void setEditable(boolean editable)
	{
		_editable = editable;
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return _editable && super.isCellEditable(row, col);
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int col)
	{
		Component c = super.prepareRenderer(renderer, row, col);
		Color foreground = getRowForeground(row, col);
		if (foreground != null && !isRowSelected(row))
		{
			c.setForeground(foreground);
		}
		Color background = _backgrounds.get(row + "," + col);
		if (!isCellSelected(row, col))
		{
			c.setBackground(background != null ? background : getBackground());
		}
		Object value = getValueAt(row, col);
		Double number = value instanceof hec.data.ParamDouble ? (Double) ((hec.data.ParamDouble) value).getValue()
				: value instanceof Number && !(value instanceof Integer) ? (Double) ((Number) value).doubleValue() : null;
		if (number != null && c instanceof JLabel)
		{
			// an undefined value (HEC's -Float.MAX_VALUE) shows as an empty cell
			((JLabel) c).setText(!rma.util.RMAConst.isValidValue(number) ? ""
					: _precision >= 0 ? String.format(java.util.Locale.US, "%." + _precision + "f", number) : ((JLabel) c).getText());
		}
		return c;
	}

	/** A header set after the table is in its scroll pane is shown there too. */
	@Override
	public void setTableHeader(javax.swing.table.JTableHeader header)
	{
		super.setTableHeader(header);
		if (getParent() instanceof javax.swing.JViewport)
		{
			configureEnclosingScrollPane();
		}
	}

	/** @return the scroll pane that shows this table, made on the first call */
	public JScrollPane getScrollPane()
	{
		if (_scrollPane == null)
		{
			_scrollPane = new JScrollPane(this);
		}
		return _scrollPane;
	}

	/**
	 * Ends an edit in progress.
	 * @param keep true keeps the edited value, false drops it
	 * @return true when no edit is left open
	 */
	public boolean commitEdit(boolean keep)
	{
		if (!isEditing())
		{
			return true;
		}
		if (keep)
		{
			return getCellEditor().stopCellEditing();
		}
		getCellEditor().cancelCellEditing();
		return true;
	}

	/** Builds the row menu (insert, append, delete row) shown on a right click; subclasses may drop items. */
	protected void buildPopup()
	{
		JPopupMenu popup = new JPopupMenu();
		JMenuItem insert = new JMenuItem("Insert Row");
		insert.addActionListener(e -> insertRow());
		JMenuItem append = new JMenuItem("Append Row");
		append.addActionListener(e -> appendRow());
		JMenuItem delete = new JMenuItem("Delete Row");
		delete.addActionListener(e -> deleteRow());
		popup.add(insert);
		popup.add(append);
		popup.add(delete);
		setPopupMenu(popup);
	}

	/** Drops the insert and append items of the row menu. */
	protected void removePopupMenuInsertAppendOnly()
	{
		JPopupMenu popup = getPopupMenu();
		for (java.awt.Component c : popup.getComponents())
			if (c instanceof JMenuItem && (((JMenuItem) c).getText().startsWith("Insert") || ((JMenuItem) c).getText().startsWith("Append")))
				popup.remove(c);
	}

	/** An edit begun by typing starts with the cell's text selected, so that what is typed replaces it. */
	@Override
	public boolean editCellAt(int row, int col, java.util.EventObject e)
	{
		boolean editing = super.editCellAt(row, col, e);
		if (editing && e instanceof java.awt.event.KeyEvent && getEditorComponent() instanceof javax.swing.text.JTextComponent)
		{
			((javax.swing.text.JTextComponent) getEditorComponent()).selectAll();
		}
		return editing;
	}

	/** Inserts a blank row above the selected row, or at the top when none is selected. */
	public void insertRow()
	{
		commitEdit(true);
		int row = getSelectedRow() < 0 ? 0 : convertRowIndexToModel(getSelectedRow());
		((RmaTableModelInterface) getModel()).insertRow(row, new Vector());
		tableChanged(new TableModelEvent(getModel()));
	}

	/** Shows and edits the column's "true"/"false" values as check boxes. */
	public void setCheckBoxCellEditor(int column)
	{
		JCheckBox box = new JCheckBox();
		box.setHorizontalAlignment(SwingConstants.CENTER);
		getColumnModel().getColumn(column).setCellEditor(new DefaultCellEditor(box));
		getColumnModel().getColumn(column).setCellRenderer(new TableCellRenderer()
		{
			private final JCheckBox _box = new JCheckBox();

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int col)
			{
				_box.setHorizontalAlignment(SwingConstants.CENTER);
				_box.setSelected("true".equalsIgnoreCase(String.valueOf(value)));
				_box.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
				return _box;
			}
		});
	}

	/**
	 * Shows the column's numbers right-aligned and edits them as Doubles (text that is no number, or one outside the
	 * field's range, is refused).
	 * @return the editing field, whose range can be set
	 */
	public RmaJDecimalField setDoubleCellEditor(int column)
	{
		setHorizontalAlignment(SwingConstants.RIGHT, column);
		RmaJDecimalField field = new RmaJDecimalField();
		TableCellEditor editor = new DefaultCellEditor(field)
		{
			@Override
			public boolean stopCellEditing()
			{
				return field.getValue() != null && super.stopCellEditing();
			}

			@Override
			public Object getCellEditorValue()
			{
				return field.getValue();
			}
		};
		getColumnModel().getColumn(column).setCellEditor(editor);
		return field;
	}

	public void setColumnWidths(int[] widths)
	{
		TableColumnModel columns = getColumnModel();
		for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++)
		{
			columns.getColumn(i).setPreferredWidth(widths[i]);
		}
	}

	/** Headers whose names hold "\n" show one line for each part. */
	public void setMlHeaderRenderer()
	{
		TableCellRenderer plain = getTableHeader().getDefaultRenderer();
		getTableHeader().setDefaultRenderer((table, value, isSelected, hasFocus, row, col) ->
		{
			String text = String.valueOf(value);
			Object shown = text.contains("\n") ? "<html><center>" + text.replace("\n", "<br>") + "</center></html>" : value;
			Component c = plain.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, col);
			if (c instanceof JLabel)
			{
				((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);
			}
			return c;
		});
	}

	/** @param alignment SwingConstants.LEFT, CENTER or RIGHT */
	public void setHorizontalAlignment(int alignment, int column)
	{
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(alignment);
		getColumnModel().getColumn(column).setCellRenderer(renderer);
	}

	/** Rows are added and removed by the caller's own actions here; this stand-in adds no keys for it. */
	public void setAddRemoveEnabled(boolean enabled)
	{
	}

	/** This stand-in has no cut/copy/paste popup menu to turn on or off. */
	public void setPopupMenuEnabled(boolean enabled)
	{
	}

	/** Adds a blank row below the others. */
	public void appendRow()
	{
		commitEdit(true);
		((RmaTableModelInterface) getModel()).insertRow(getModel().getRowCount(), new Vector());
		tableChanged(new TableModelEvent(getModel()));
	}

	/** Removes the selected rows. */
	public void deleteRow()
	{
		commitEdit(false);
		int[] rows = getSelectedRows();
		for (int i = rows.length - 1; i >= 0; i--)
		{
			((RmaTableModelInterface) getModel()).deleteRow(convertRowIndexToModel(rows[i]));
		}
		tableChanged(new TableModelEvent(getModel()));
	}

	/** Copies the selected cells (tab between columns, a line a row) to the clipboard. */
	public void copy()
	{
		commitEdit(true);
		StringBuilder text = new StringBuilder();
		for (int row : getSelectedRows())
		{
			StringBuilder line = new StringBuilder();
			for (int col : getSelectedColumns())
			{
				Object value = getValueAt(row, col);
				line.append(line.length() > 0 || col != getSelectedColumns()[0] ? "\t" : "").append(value == null ? "" : value);
			}
			text.append(line).append('\n');
		}
		java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
				new java.awt.datatransfer.StringSelection(text.toString()), null);
	}

	/** Copies the selected cells to the clipboard and clears them. */
	public void cut()
	{
		copy();
		clear();
	}

	/** Sets the clipboard's lines and tab-separated values into the cells from the first selected one on. */
	public void paste()
	{
		commitEdit(true);
		int row0 = Math.max(0, getSelectedRow());
		int col0 = Math.max(0, getSelectedColumn());
		int[] last = {row0, col0};
		try
		{
			String text = (String) java.awt.Toolkit.getDefaultToolkit().getSystemClipboard()
					.getData(java.awt.datatransfer.DataFlavor.stringFlavor);
			String[] lines = text.split("\\r?\\n");
			for (int r = 0; r < lines.length && row0 + r < getRowCount(); r++)
			{
				String[] values = lines[r].split("\t", -1);
				for (int c = 0; c < values.length && col0 + c < getColumnCount(); c++)
				{
					if (isCellEditable(row0 + r, col0 + c))
					{
						setValueAt(values[c], row0 + r, col0 + c);
						last = new int[] {row0 + r, col0 + c};
					}
				}
			}
		}
		catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException e)
		{
			// nothing to paste
		}
		fireTableUpdate(rma.swing.event.TableUpdateEvent.PASTE, new int[] {row0, col0}, last);
	}

	/** Empties the selected cells. */
	public void clear()
	{
		commitEdit(false);
		for (int row : getSelectedRows())
		{
			for (int col : getSelectedColumns())
			{
				if (isCellEditable(row, col))
				{
					setValueAt(null, row, col);
				}
			}
		}
		int[] rows = getSelectedRows();
		int[] cols = getSelectedColumns();
		if (rows.length > 0 && cols.length > 0)
		{
			fireTableUpdate(rma.swing.event.TableUpdateEvent.CLEAR, new int[] {rows[0], cols[0]},
					new int[] {rows[rows.length - 1], cols[cols.length - 1]});
		}
	}

	/** The menu shown on a right click in the table. */
	public void setPopupMenu(javax.swing.JPopupMenu menu)
	{
		setComponentPopupMenu(menu);
		setFillsViewportHeight(true); // the menu shows below the last row too (an empty table's only place)
	}

	public javax.swing.JPopupMenu getPopupMenu()
	{
		return getComponentPopupMenu();
	}

	private final java.util.List<rma.swing.event.TableChangeListener> _changeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	public void addTableChangeListener(rma.swing.event.TableChangeListener listener)
	{
		_changeListeners.add(listener);
	}

	public void removeTableChangeListener(rma.swing.event.TableChangeListener listener)
	{
		_changeListeners.remove(listener);
	}

	/** Tells the change listeners that the user changed the cells from start to stop ({row, column} each). */
	protected void fireTableUpdate(int reason, int[] start, int[] stop)
	{
		rma.swing.event.TableUpdateEvent event = new rma.swing.event.TableUpdateEvent(this, reason, start, stop);
		for (rma.swing.event.TableChangeListener listener : _changeListeners)
		{
			listener.tableDataChanged(event);
		}
	}

	/** Opens the fill dialog, over the table, for the selected cells. */
	public void fill()
	{
		commitEdit(true);
		rma.swing.table.RmaJTableFillDialog dialog = getFillDialog(this);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}

	protected rma.swing.table.RmaJTableFillDialog getFillDialog(RmaJTable table)
	{
		java.awt.Window w = javax.swing.SwingUtilities.windowForComponent(table);
		return w instanceof java.awt.Dialog ? new rma.swing.table.RmaJTableFillDialog((java.awt.Dialog) w, table)
				: new rma.swing.table.RmaJTableFillDialog((java.awt.Frame) w, table);
	}

	/** @return the selected cells, one Vector a column, top to bottom */
	private Vector<Vector<rma.swing.table.CellLocation>> selectedCells()
	{
		Vector<Vector<rma.swing.table.CellLocation>> cells = new Vector<>();
		for (int col : getSelectedColumns())
		{
			Vector<rma.swing.table.CellLocation> column = new Vector<>();
			for (int row : getSelectedRows())
			{
				column.add(new rma.swing.table.CellLocation(row, col));
			}
			cells.add(column);
		}
		return cells;
	}

	private Double number(int row, int col)
	{
		Object value = getValueAt(row, col);
		try
		{
			return value instanceof Number ? ((Number) value).doubleValue() : value == null ? null : Double.valueOf(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/** Applies fn to each selected cell (row, column, value or null) and sets what it gives. */
	private void fillCells(int reason, java.util.function.BiFunction<rma.swing.table.CellLocation, Double, Double> fn)
	{
		Vector<Vector<rma.swing.table.CellLocation>> cells = selectedCells();
		if (cells.isEmpty() || cells.get(0).isEmpty())
		{
			return;
		}
		for (Vector<rma.swing.table.CellLocation> column : cells)
		{
			for (rma.swing.table.CellLocation cell : column)
			{
				Double value = fn.apply(cell, number(cell.getRow(), cell.getColumn()));
				if (value != null && isCellEditable(cell.getRow(), cell.getColumn()))
				{
					setValueAt(value, cell.getRow(), cell.getColumn());
				}
			}
		}
		Vector<rma.swing.table.CellLocation> last = cells.lastElement();
		fireTableUpdate(reason, new int[] {cells.get(0).get(0).getRow(), cells.get(0).get(0).getColumn()},
				new int[] {last.lastElement().getRow(), last.lastElement().getColumn()});
	}

	/** Fills each selected column's cells between its first and last by straight line. */
	public void linearFill()
	{
		Vector<Vector<rma.swing.table.CellLocation>> cells = selectedCells();
		if (!cells.isEmpty() && cells.get(0).size() > 1)
		{
			linearFill(cells.get(0).firstElement(), cells.lastElement().lastElement());
		}
	}

	public void linearFill(rma.swing.table.CellLocation firstCell, rma.swing.table.CellLocation lastCell)
	{
		int first = firstCell.getRow();
		int last = lastCell.getRow();
		fillCells(rma.swing.event.TableUpdateEvent.FILL, (cell, value) -> {
			Double a = number(first, cell.getColumn());
			Double b = number(last, cell.getColumn());
			return a == null || b == null || last == first ? value : a + (b - a) * (cell.getRow() - first) / (last - first);
		});
	}

	/** Repeats each selected column's first value down its selection. */
	public void repeatFill()
	{
		Vector<Vector<rma.swing.table.CellLocation>> cells = selectedCells();
		if (!cells.isEmpty())
		{
			repeatFill(cells, cells.get(0).firstElement(), cells.lastElement().lastElement());
		}
	}

	protected void repeatFill(Vector<Vector<rma.swing.table.CellLocation>> cellTable, rma.swing.table.CellLocation firstCell,
			rma.swing.table.CellLocation lastCell)
	{
		int first = firstCell.getRow();
		fillCells(rma.swing.event.TableUpdateEvent.FILL, (cell, value) -> number(first, cell.getColumn()));
	}

	/** Repeats each selected column's first value down to the table's last row. */
	public void fillToEnd()
	{
		int[] cols = getSelectedColumns();
		int row = getSelectedRow();
		if (row >= 0 && cols.length > 0)
		{
			setRowSelectionInterval(row, getRowCount() - 1);
			repeatFill();
		}
	}

	public void constantFill(double constantValue)
	{
		fillCells(rma.swing.event.TableUpdateEvent.FILL, (cell, value) -> value == null ? null : value + constantValue);
	}

	public void factorFill(double factorValue)
	{
		fillCells(rma.swing.event.TableUpdateEvent.FILL, (cell, value) -> value == null ? null : value * factorValue);
	}

	public void setCellBackground(int row, int col, Color color)
	{
		_backgrounds.put(row + "," + col, color);
		repaint();
	}

	/** whether the user changed the table since it was last marked unmodified */
	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	public boolean isModified()
	{
		return _modified;
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
		super.setValueAt(value, row, col);
		_modified = true;
	}

	/** @param precision the digits shown after the point of decimal values, -1 for all */
	public void setPrecision(int precision)
	{
		_precision = precision;
		repaint();
	}

	public int getNumRows()
	{
		return getRowCount();
	}

	/** Selects these rows (and no others). */
	public void setSelectedIndices(int[] rows)
	{
		clearSelection();
		for (int row : rows)
		{
			if (row >= 0 && row < getRowCount())
			{
				addRowSelectionInterval(row, row);
			}
		}
	}

	/** The unit system (1 English, 2 SI) the model shows its values in, when it is an RMA table model. */
	public void setDisplayUnitsSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
		if (getModel() instanceof RmaTableModelInterface)
		{
			((RmaTableModelInterface) getModel()).setDisplayUnitsSystem(unitSystem);
		}
		getTableHeader().repaint();
		repaint();
	}

	/** Edits the column's numbers as decimals, right-aligned. @param allowUndefined whether an empty cell is allowed */
	public void setDoubleCellEditor(int column, boolean allowUndefined)
	{
		setHorizontalAlignment(SwingConstants.RIGHT, column);
		getColumnModel().getColumn(column).setCellEditor(new rma.swing.table.RmaCellEditor(new RmaJDecimalField()));
	}

	/** Tab moves to the next cell and starts editing it. */
	public void setTabToEditCell(boolean edit)
	{
		if (edit)
		{
			getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(javax.swing.KeyStroke.getKeyStroke("TAB"), "tabEdit");
			getActionMap().put("tabEdit", new javax.swing.AbstractAction()
			{
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					commitEdit(true);
					int row = Math.max(0, getSelectedRow());
					int col = getSelectedColumn() + 1;
					if (col >= getColumnCount())
					{
						col = 0;
						row = Math.min(row + 1, getRowCount() - 1);
					}
					changeSelection(row, col, false, false);
					editCellAt(row, col);
				}
			});
		}
	}

	/** Headers show their names on several lines ("\n" in a name breaks it). */
	public void setUnitsHeaderRenderer()
	{
		for (int i = 0; i < getColumnCount(); i++)
		{
			getColumnModel().getColumn(i).setHeaderRenderer(new rma.swing.table.MleHeadRenderer());
		}
	}

	public void setPrintTitle(rma.swing.print.PageText title)
	{
		_printTitle = title;
	}

	/** Prints the table, with the print title as its header, through the printer dialog. */
	public void printData() throws java.awt.print.PrinterException
	{
		print(PrintMode.FIT_WIDTH, _printTitle == null ? null : new java.text.MessageFormat(_printTitle.getText().replace("'", "''")), null);
	}

	/**
	 * Writes the table, a line a row, the columns separated by the delimiter.
	 * @param header whether the column names come first
	 */
	public void exportData(java.io.BufferedWriter writer, char delimiter, boolean header)
	{
		try
		{
			if (header)
			{
				for (int col = 0; col < getColumnCount(); col++)
				{
					writer.write((col > 0 ? String.valueOf(delimiter) : "") + getColumnName(col).replace('\n', ' '));
				}
				writer.newLine();
			}
			for (int row = 0; row < getRowCount(); row++)
			{
				for (int col = 0; col < getColumnCount(); col++)
				{
					Object value = getValueAt(row, col);
					writer.write((col > 0 ? String.valueOf(delimiter) : "") + (value == null ? "" : value));
				}
				writer.newLine();
			}
		}
		catch (java.io.IOException e)
		{
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** A right click on a field editing a cell (the table listens to it) shows the table's popup menu there. */
	@Override
	public void mousePressed(java.awt.event.MouseEvent e)
	{
		if (e.getComponent() != this && e.isPopupTrigger() && getPopupMenu() != null)
		{
			getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/** Subclasses act on a click released on the table itself (it listens to its own mouse). */
	@Override
	public void mouseReleased(java.awt.event.MouseEvent e)
	{
		if (e.getComponent() != this)
		{
			mousePressed(e);
		}
	}

	@Override
	public void mouseClicked(java.awt.event.MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(java.awt.event.MouseEvent e)
	{
	}

	@Override
	public void mouseExited(java.awt.event.MouseEvent e)
	{
	}
}
