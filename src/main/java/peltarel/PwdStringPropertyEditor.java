package peltarel;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import javax.swing.JPasswordField;

/**
 * Property sheet editor of a password: a password field whose text is the property value.
 */
public class PwdStringPropertyEditor extends AbstractPropertyEditor {

	public PwdStringPropertyEditor() {
		editor = new JPasswordField();
		((JPasswordField) editor).setBorder(LookAndFeelTweaks.EMPTY_BORDER);
	}

	public Object getValue() {
		// The field gives a char array; the property value is handed out as a String.
		return new String(((JPasswordField) editor).getPassword());
	}

	/**
	 * Null shows as an empty field.
	 */
	public void setValue(Object value) {
		((JPasswordField) editor).setText(value == null ? "" : value.toString());
	}
}
