package peltarel;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

/**
 * Value renderer of the property sheets' password rows: shows one '*' per character instead of
 * the password.
 */
class PasswordRenderer extends DefaultCellRenderer {

	protected String convertToString(Object value) {
		if (value == null) {
			return "";
		}
		// One '*' per character, so "abc" shows "***"; the length of the password still shows.
		char[] mask = new char[value.toString().length()];
		java.util.Arrays.fill(mask, '*');
		return new String(mask);
	}
}
