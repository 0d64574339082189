package veltevan.channel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * <p>Title: 软件部-产品线建模平台</p>
 * <p>Description: Apply 键监听</p>
 */

class HostChannelPanel_btn_apply_actionAdapter implements ActionListener {
	/**
	 * 目标面板
	 */
    HostChannelPanel adaptee;
    /**
     * 构方法
     * @param adaptee HostChannelPanel 目标面板
     */
    HostChannelPanel_btn_apply_actionAdapter(HostChannelPanel adaptee) {
        // Keeps the panel so the Apply click can be passed on to it.
        this.adaptee = adaptee;
    }
    /**
     * 实现监听
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // Passes the event on unchanged; the panel does all the work.
        adaptee.btn_apply_actionPerformed(e);
    }
}
