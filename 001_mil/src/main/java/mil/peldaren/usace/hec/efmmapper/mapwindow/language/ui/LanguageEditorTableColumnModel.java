package mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui;

import javax.swing.table.DefaultTableColumnModel;

/**
 * The column model of the language editor's table: the table makes a column for each column of its
 * LanguageEditorTableModel (ids, default language, opened languages).
 */
public class LanguageEditorTableColumnModel extends DefaultTableColumnModel {
}
