package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: 产品线平台</p>
 * <p>Description: 按下“确定”的动作监听</p>
 */

class DialogInput_jButtonOK_actionAdapter implements ActionListener {
	/**
	 * 输入框
	 */
	DialogInput adaptee;
	/**
	 * 实现方法
	 * @param DialogInput adaptee 输入框
	 */
	DialogInput_jButtonOK_actionAdapter(DialogInput adaptee) {
		// Keeps the dialog whose OK handler this forwards to.
		this.adaptee = adaptee;
	}

	/**
	 * 触发动作
	 * @param actionEvent ActionEvent
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		// Forwards the click so the dialog clears flagCancel and closes.
		adaptee.jButtonOK_actionPerformed(actionEvent);
	}
}
