/*
 * Shows a table cell as a text label of a stored value. One panel instance serves as both the
 * renderer and, through the nested editor, the editor component. setColumn derives that value from
 * the current device's data service expiry day and installs the editor on the column. Each render
 * or edit call rebuilds the panel from the shared value field.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import veltevan.MainFrame;

class TableCellFileInput extends JPanel implements TableCellRenderer {

    private JButton fileButton;
    JLabel valueLabel;
    Object value;
    int row = -1;
    MainFrame parent;
    private static final String DESCRIPTION = "Image File Filter";
    private String extensions[];

    private Component self;

    /* table renderer */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        this.value = value;
        this.row = row;
        initComponents();
        // Selected cells become opaque with the selection colours and a bold font. Unselected
        // cells only get a plain font, and keep the background that initComponents set.
        if (isSelected) {
            setOpaque(true);
            setBackground(MainFrame.selectedBackground);
            setForeground(MainFrame.selectedForeground);
            setFont(getFont().deriveFont(Font.BOLD));
        } else {
            setFont(getFont().deriveFont(Font.PLAIN));
        }

        return this;
    }

    public TableCellFileInput(MainFrame frame) {
        valueLabel = new JLabel();
        self = this;
        initComponents();
    }

    /**
     * Clears the children and disables the panel before every rebuild. With a null value the panel
     * stays empty and no background is set.
     */
    private void initComponents() {
        removeAll();
        setEnabled(false);
        if (value == null) {
            return;
        }
        setLayout(new BorderLayout());
        valueLabel.setText(value.toString());
        add(valueLabel, BorderLayout.CENTER);

        setBackground(MainFrame.mainBackground);
    }

    /**
     * table editor ================
     */
    class CustomCellEditor extends AbstractCellEditor implements TableCellEditor {

        Object value;
        int row = -1;

        /**
         * Returns the label's text, so the edited result is the string shown, not the original
         * value object.
         */
        public Object getCellEditorValue() {
            return valueLabel.getText();
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Ignores its value and row arguments and rebuilds from the outer value field, which
            // was set last by rendering or by setColumn.
            initComponents();
            return self;
        }
    }

    class ImageFilter extends FileFilter {

        public boolean accept(File f) {
            // Directories are always accepted, so a chooser can still browse into them.
            if (f.isDirectory()) {
                return true;
            }

            String name = f.getName();
            // A file passes when its name ends with any entry of extensions. The match is
            // case-sensitive, and a null array rejects every file.
            if (extensions != null) {
                for (int i = 0;
                        i < extensions.length; i++) {
                    if (name.endsWith(extensions[i])) {
                        return true;
                    }
                }
            }
            return false;
        }

        public String getDescription() {
            return DESCRIPTION;
        }
    }

    public void setColumn(MainFrame frame, final TableColumn column) {
        parent = frame;
        // An expiry day of 0 or 65535 shows the product level string, and 65534 shows the
        // "Expired" property. Any other day is shown as decimal text, for example 30 becomes "30".
        if (parent.getCurrentDevice().getDataServiceExpiredDay() == 0
                || parent.getCurrentDevice().getDataServiceExpiredDay() == 65535) {
            value = parent.getCurrentDevice().getProductLevelString();
        } else if (parent.getCurrentDevice().getDataServiceExpiredDay() == 65534) {
            value = parent.getProperty("Expired");
        } else {
            value = Integer.toString(parent.getCurrentDevice().getDataServiceExpiredDay());
        }
        row = 0;
        column.setCellEditor(new CustomCellEditor());
    }
}
