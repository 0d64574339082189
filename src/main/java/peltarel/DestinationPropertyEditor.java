package peltarel;

import peltarel.data.DataServer;

/**
 * Property sheet editor of a restore's destination path: a text field and a button that opens
 * the directory select dialog on the destination data server. The page sets the static fields
 * before it registers this editor.
 */
public class DestinationPropertyEditor extends SelectPropertyEditor {
	public static ServerDirSelectView dialog_dirSelView;
	public static DataServer server;
	public static RestoreTaskPane restoreNodePane;

	/**
	 * Opens the dialog on the server now chosen on the page (else the one set by the page); the
	 * dialog hands the chosen folder to the restore pane, whose path becomes the new value.
	 */
	protected void select() {
		// restoreNodePane must be set before select runs; the server chosen on the page comes
		// before the static one.
		DataServer ds = restoreNodePane.targetSheetPage.getDataServer();
		if (ds == null) {
			ds = server;
		}
		String old = textfield.getText();
		// The pane's target path is read as soon as showIt returns.
		dialog_dirSelView.showIt("Destination Path Select", ds, restoreNodePane);
		String selected = restoreNodePane.txt_targetPath.getText();
		textfield.setText(selected);
		firePropertyChange(old, selected);
	}
}
