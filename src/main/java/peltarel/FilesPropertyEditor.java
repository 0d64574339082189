package peltarel;

/**
 * Property sheet editor of the files to restore: a text field and a button that opens the
 * restore file select dialog of the restore pane. The page sets the static fields before it
 * registers this editor.
 */
public class FilesPropertyEditor extends SelectPropertyEditor {
	public static ServerFileSelectView dialog_fileSelView;
	public static RestoreTaskPane restoreNodePane;

	/**
	 * Runs the restore pane's file selection; the dialog hands the chosen files to the pane, whose
	 * selection becomes the new value.
	 */
	protected void select() {
		String old = textfield.getText();
		// The pane's handler runs the file dialog; its source files text is read once the handler
		// returns.
		restoreNodePane.but_sourceFiles_actionPerformed(null);
		String selected = restoreNodePane.txt_sourceFiles.getText();
		textfield.setText(selected);
		firePropertyChange(old, selected);
	}
}
