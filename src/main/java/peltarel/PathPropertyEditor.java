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

import peltarel.data.DataServer;

/**
 * Property sheet editor of a backup's source path: a text field and a button that opens the file
 * select dialog on the source data server. The page sets the static fields before it registers
 * this editor.
 */
public class PathPropertyEditor extends AbstractPropertyEditor {
	public static ServerFileSelectView dialog_fileSelView;
	public static DataServer server;
	public static BackupTaskPane taskNodePane;

	JTextField textfield = new JTextField();

	public PathPropertyEditor() {
		editor = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 0));
		((JPanel) editor).add("*", textfield);
		JButton button = ComponentFactory.Helper.getFactory().createMiniButton();
		((JPanel) editor).add(button);
		textfield.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectPath();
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
	 * Opens the dialog on the server now chosen on the page (else the one set by the page); the
	 * dialog hands the chosen files to the task pane, whose path becomes the new value.
	 */
	protected void selectPath() {
		DataServer ds = taskNodePane.sourcePropertyPane.getDataServer();
		if (ds == null) {
			ds = server;
		}
		String old = textfield.getText();
		dialog_fileSelView.showIt("Source Files Select", ds, taskNodePane);
		String selected = taskNodePane.txt_sourcePath.getText();
		textfield.setText(selected);
		firePropertyChange(old, selected);
		taskNodePane.initSnapType();
	}
}
