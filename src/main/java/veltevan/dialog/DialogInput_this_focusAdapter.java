package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * <p>Title: 产品线平台</p>
 * <p>Description: 获得焦点的适配器</p>
 */

class DialogInput_this_focusAdapter extends FocusAdapter {
	/**
	 * 输入框
	 */
	DialogInput adaptee;

	/**
	 * 实现监听
	 * @param DialogInput adaptee 输入框
	 */
	DialogInput_this_focusAdapter(DialogInput adaptee) {
		// Keeps the dialog that gets focus events.
		this.adaptee = adaptee;
	}

	/**
	 * 获得焦点
	 * @param focusEvent FocusEvent
	 */
	public void focusGained(FocusEvent focusEvent) {
		// Forwards focus gain; the target method is empty.
		adaptee.this_focusGained(focusEvent);
	}
}
