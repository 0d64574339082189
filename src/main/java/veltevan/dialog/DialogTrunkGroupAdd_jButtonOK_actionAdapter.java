package veltevan.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * <p>Title: 软件部-产品线建模平台</p>
 * <p>Description: 确定键的动作</p>
 */
class DialogTrunkGroupAdd_jButtonOK_actionAdapter implements ActionListener {
	/**
	 * 待调用的目标对象
	 */
    DialogTrunkGroupExpand adaptee;
    /**
     * 方法构造
     * @param adaptee DialogTrunkGroupExpand 目标对象
     */
    DialogTrunkGroupAdd_jButtonOK_actionAdapter(DialogTrunkGroupExpand adaptee) {
        // The target is DialogTrunkGroupExpand even though the class name says Add.
        this.adaptee = adaptee;
    }
    /**
     * 实现监听动作
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // Forwards the OK click unchanged to the expand dialog.
        adaptee.jButtonOK_actionPerformed(e);
    }
}
