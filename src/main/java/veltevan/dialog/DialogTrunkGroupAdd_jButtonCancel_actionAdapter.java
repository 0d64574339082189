package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * <p>Title: 软件部-产品线建模平台</p>
 * <p>Description: 取消的动作 </p>
 */
class DialogTrunkGroupAdd_jButtonCancel_actionAdapter implements ActionListener {
	/**
	 * 待调用的目标对象
	 */
    DialogTrunkGroupExpand adaptee;
    /**
     * 方法构造
     * @param adaptee DialogTrunkGroupExpand 目标对象
     */
    DialogTrunkGroupAdd_jButtonCancel_actionAdapter(DialogTrunkGroupExpand adaptee) {
        // The target is DialogTrunkGroupExpand even though the class name says Add.
        this.adaptee = adaptee;
    }
    /**
     * 监听的实现
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // Forwards the Cancel click unchanged to the expand dialog.
        adaptee.jButtonCancel_actionPerformed(e);
    }
}
