package mil.peldaren.usace.hec.efmmapper.mapwindow.ui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists objects (by their toString) to pick one or more of them.
 *
 * @param <T> the kind of object listed
 */
public class SelectObjectPanel<T> extends JPanel {

    private final DefaultListModel<T> mListModel = new DefaultListModel<>();
    private final JList<T> mList = new JList<>(mListModel);

    public SelectObjectPanel() {
        super(new BorderLayout(5, 5));
        mList.setVisibleRowCount(10);
        add(new JScrollPane(mList), BorderLayout.CENTER);
    }

    /**
     * @param selectionMode a {@link javax.swing.ListSelectionModel} mode: 0 single, 2 multiple
     */
    public void setSelection(int selectionMode) {
        mList.setSelectionMode(selectionMode);
    }

    public void setObject(List<T> objects) {
        mListModel.clear();
        for (T object : objects) {
            mListModel.addElement(object);
        }
    }

    public Object[] getSelectedObject() {
        return mList.getSelectedValuesList().toArray();
    }
}
