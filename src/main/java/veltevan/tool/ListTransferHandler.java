package veltevan.tool;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * Drag and drop between lists backed by a DefaultListModel: the selected entry is exported, a
 * drop inserts it after the selected row (or at the end), and a move removes it from its source.
 */
public class ListTransferHandler extends ObjectTransferHandler {
    private JList source = null;
    private int sourceIndex = -1;
    private JList target = null;
    private int addIndex = -1;

    protected Object exportObject(JComponent c) {
        source = (JList) c;
        sourceIndex = source.getSelectedIndex();
        return source.getSelectedValue();
    }

    protected void importObject(JComponent c, Object obj) {
        JList list = (JList) c;
        DefaultListModel model = (DefaultListModel) list.getModel();
        int index = list.getSelectedIndex();
        int max = model.getSize();
        // With no selection the entry goes at the end; otherwise after the selected row.
        if (index < 0) {
            index = max;
        } else {
            index++;
            if (index > max)
                index = max;
        }
        // A drop onto the dragged entry itself changes nothing.
        if (list == source && (index == sourceIndex || index == sourceIndex + 1)) {
            addIndex = -1;
            return;
        }
        target = list;
        addIndex = index;
        model.add(index, obj);
    }

    protected void cleanup(JComponent c, boolean isRemove) {
        if (isRemove && source != null && sourceIndex >= 0 && addIndex >= 0) {
            DefaultListModel model = (DefaultListModel) source.getModel();
            int index = sourceIndex;
            // An entry inserted above the source row in the same list pushed the source down.
            if (target == source && addIndex >= 0 && addIndex <= sourceIndex)
                index++;
            if (index < model.getSize())
                model.remove(index);
        }
        source = null;
        target = null;
        sourceIndex = -1;
        addIndex = -1;
    }
}
