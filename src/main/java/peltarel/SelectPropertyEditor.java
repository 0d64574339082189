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
 * Property sheet editor of a text value with a button beside it that opens a select dialog;
 * select() runs the dialog and sets the chosen text.
 */
public abstract class SelectPropertyEditor extends AbstractPropertyEditor {
	JTextField textfield = new JTextField();

	public SelectPropertyEditor() {
		// The "*" constraint gives the text field all width left over, while the mini button keeps
		// its own size.
		editor = new JPanel(new PercentLayout(PercentLayout.HORIZONTAL, 0));
		((JPanel) editor).add("*", textfield);
		JButton button = ComponentFactory.Helper.getFactory().createMiniButton();
		((JPanel) editor).add(button);
		textfield.setBorder(LookAndFeelTweaks.EMPTY_BORDER);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				select();
			}
		});
	}

	public Object getValue() {
		return textfield.getText();
	}

	public void setValue(Object value) {
		// Null shows as empty text, so getValue then returns "" rather than null.
		textfield.setText(value == null ? "" : value.toString());
	}

	protected abstract void select();
}
