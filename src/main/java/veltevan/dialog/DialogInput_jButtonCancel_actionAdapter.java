package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Title: 产品线平台</p>
 * <p>Description: 按下“取消”的动作监听</p>
 */

class DialogInput_jButtonCancel_actionAdapter implements ActionListener {
	/**
	 * 输入框
	 */
	DialogInput adaptee;
	/**
	 * 构造方法
	 * @param DialogInput adaptee 输入框
	 */
	DialogInput_jButtonCancel_actionAdapter(DialogInput adaptee) {
		// Keeps the dialog whose cancel handler this forwards to.
		this.adaptee = adaptee;
	}

	/**
	 * 实现动作
	 * @param actionEvent ActionEvent
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		// Forwards the click so the dialog sets flagCancel and closes.
		adaptee.jButtonCancel_actionPerformed(actionEvent);
	}
}
