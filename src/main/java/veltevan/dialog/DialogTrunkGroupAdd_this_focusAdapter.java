package veltevan.dialog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 *
 * <p>Title: 软件部-产品线建模平台</p>
 * <p>Description: 对话框接受焦点</p>
 */

class DialogTrunkGroupAdd_this_focusAdapter extends FocusAdapter {
	/**
	 * 目标对象
	 */
    DialogTrunkGroupExpand adaptee;
    /**
     * 构造方法
     * @param adaptee DialogTrunkGroupExpand
     */
    DialogTrunkGroupAdd_this_focusAdapter(DialogTrunkGroupExpand adaptee) {
        // The target is DialogTrunkGroupExpand even though the class name says Add.
        this.adaptee = adaptee;
    }
    /**
     * 接受焦点的事件
     * @param e FocusEvent
     */
    public void focusGained(FocusEvent e) {
        // Forwards focus gain to the expand dialog.
        adaptee.this_focusGained(e);
    }
}
