/*
 * Collects an IPv4 address in a modal dialog that the constructor builds, centers and shows, so
 * the constructor returns only once the dialog is disposed or hidden. The OK listener accepts the
 * text only when MainFrame.isValidIPV4 passes, setting isSetIP before disposing; otherwise it
 * shows an error message and the dialog stays open. Callers read isSetIP and getIPAddress after
 * construction.
 */
package veltevan.dialog;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.MainFrame;

/**
 * 对话框，用于输入IP
 *
 * <p>Title: 产品线平台</p>
 * <p>Description: AddIPDialog </p>
 *
 */
public class AddIPDialog extends JDialog {

	private static final long serialVersionUID = -7930602517382400093L;
	MainFrame parent;
    JPanel ipInputPanel = new JPanel();
    JLabel labelIPAddress = new JLabel();
    JTextField txtIpAddress = new JTextField();
    JPanel buttonPanel = new JPanel();
    JButton btnOk = new JButton();
    /**
     * Stays false unless OK accepted a valid address, so closing the window any other way leaves
     * it false; callers should check it before using getIPAddress.
     */
    public boolean isSetIP = false;

    /**
     * 构造方法
     * @param parent 主面板
     */
    public AddIPDialog(MainFrame parent) {
        super(parent.desk, "", true);
        this.parent = parent;
        jbinit();
    }

    /**
     * 构建面板，实现监听等
     */
    public void jbinit() {
        this.setTitle(parent.getProperty("InputIPDialogTitle"));
        btnOk.setText(parent.getProperty("InputIPDialogButtonOk"));
        labelIPAddress.setText(parent.getProperty("InputIPDialogIPAddress"));
        txtIpAddress.setMinimumSize(new Dimension(250, 24));
		txtIpAddress.setPreferredSize(new Dimension(250, 24));
        ipInputPanel.setLayout(new FlowLayout());
        ipInputPanel.add(labelIPAddress);
        ipInputPanel.add(txtIpAddress);
        buttonPanel.add(btnOk);

        btnOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Validation runs on the raw field text with no trimming, so surrounding spaces
                // reach isValidIPV4 exactly as typed.
                if (MainFrame.isValidIPV4(getIPAddress())) {
                    isSetIP = true;
                    dispose();
                } else{
                    parent.msg.showMessageDialog(parent.getProperty("Msg_Error_InvalidIP")
                    		+ "!", parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                }

            }
        });
        this.setLayout(new VerticalFlowLayout());
        this.getContentPane().add(ipInputPanel);
        this.getContentPane().add(buttonPanel);
        this.validate();
        pack();
        Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dim = this.getSize();
        // Clamping changes only this copy used for centering, not the window size: a
        // 2000-pixel-wide dialog on a 1920-pixel screen is placed at x 0 rather than at -40.
        if (dim.height > dimScreen.height) {
        	dim.height = dimScreen.height;
        }
        if (dim.width > dimScreen.width) {
        	dim.width = dimScreen.width;
        }
        this.setLocation( (dimScreen.width - dim.width) / 2,
                         (dimScreen.height - dim.height) / 2);
        // Because the dialog is modal, this call blocks until OK disposes it, so neither jbinit
        // nor the constructor calling it returns before the user finishes.
        this.setVisible(true);
    }

    /**
     * 获取IP
     * @return IP
     */
    public String getIPAddress() {
        return txtIpAddress.getText();
    }

    /**
     * 检测IP
     * @return boolean
     */
    public boolean isValidIP() {
        return MainFrame.isValidIPV4(this.getIPAddress());
    }
}
