package peltarel;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.ComponentFactory;
import com.l2fprod.common.swing.LookAndFeelTweaks;
import com.l2fprod.common.swing.PercentLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Property sheet editor of the files to restore: a text field and a button that opens the
 * restore file select dialog of the restore pane. The page sets the static fields before it
 * registers this editor.
 */
public class FilesPropertyEditor extends AbstractPropertyEditor {
	public static ServerFileSelectView dialog_fileSelView;
	public static RestoreTaskPane restoreNodePane;

	JTextField textfield = new JTextField();

	public FilesPropertyEditor() {
		editor = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 0));
		((JPanel) editor).add("*", textfield);
		JButton button = ComponentFactory.Helper.getFactory().createMiniButton();
		((JPanel) editor).add(button);
		textfield.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectFiles();
			}
		});
	}

	public Object getValue() {
		return textfield.getText();
	}

	public void setValue(Object value) {
		textfield.setText(value == null ? "" : value.toString());
	}

	/**
	 * Runs the restore pane's file selection; the dialog hands the chosen files to the pane, whose
	 * selection becomes the new value.
	 */
	protected void selectFiles() {
		String old = textfield.getText();
		restoreNodePane.but_sourceFiles_actionPerformed(null);
		String selected = restoreNodePane.txt_sourceFiles.getText();
		textfield.setText(selected);
		firePropertyChange(old, selected);
	}
}
