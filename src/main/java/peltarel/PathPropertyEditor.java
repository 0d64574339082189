package peltarel;

import peltarel.data.DataServer;

/**
 * Property sheet editor of a backup's source path: a text field and a button that opens the file
 * select dialog on the source data server. The page sets the static fields before it registers
 * this editor.
 */
public class PathPropertyEditor extends SelectPropertyEditor {
	public static ServerFileSelectView dialog_fileSelView;
	public static DataServer server;
	public static BackupTaskPane taskNodePane;

	/**
	 * Opens the dialog on the server now chosen on the page (else the one set by the page); the
	 * dialog hands the chosen files to the task pane, whose path becomes the new value.
	 */
	protected void select() {
		// A server chosen on the page wins over the static one set when the editor was registered.
		DataServer ds = taskNodePane.sourcePropertyPane.getDataServer();
		if (ds == null) {
			ds = server;
		}
		String old = textfield.getText();
		dialog_fileSelView.showIt("Source Files Select", ds, taskNodePane);
		// The path is read from the task pane right after showIt returns, so the dialog must have
		// written it by then.
		String selected = taskNodePane.txt_sourcePath.getText();
		textfield.setText(selected);
		firePropertyChange(old, selected);
		// Runs after the new path is in place.
		taskNodePane.initSnapType();
	}
}
