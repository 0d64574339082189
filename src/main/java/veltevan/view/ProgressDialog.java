/*
 * Non-modal dialog showing an icon beside a message, centered on the screen, whose public
 * IN_PROGRESS flag follows its visibility. It starts hidden; callers change the title and text
 * with setActionMsg and show or hide it with setVisible. While the dialog is in use its close box
 * does nothing, and dispose switches to DISPOSE_ON_CLOSE before disposing.
 */
package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import veltevan.VdsMainFrame;

import tool.Tool;

public class ProgressDialog extends JDialog {
    VdsMainFrame parent;
    BorderLayout blayThis = new BorderLayout();
    String myMsg;
    ImageIcon myIcon;
    JLabel labMsg = new JLabel();
    JLabel labIcon = new JLabel();
    /**
     * Written on every setVisible call, including the hide at the end of the constructor.
     */
    public boolean IN_PROGRESS = false;

    public ProgressDialog(VdsMainFrame parent, String label, String msg, ImageIcon myIcon) {
        super(parent.desk, label, false);
        this.parent = parent;
        myMsg = msg;
        this.myIcon = myIcon;
        try {
            jbInit();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        this.setVisible(false);
    }

    public void setActionMsg(String label, String msg) {
        super.setTitle(label);
        labMsg.setText(msg);
        // Repacks so the window fits the new text; the location is not recomputed.
        this.pack();
    }

    @Override
    public void setVisible(boolean flag) {
        super.setVisible(flag);
        IN_PROGRESS = flag;
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(blayThis);
        if (myIcon != null) {
            labIcon.setIcon(myIcon);
        }
        else {
            // With no icon given, the frame's defaultProgressIcon is used.
            labIcon.setIcon(parent.
                            getImageIcon("defaultProgressIcon"));
        }
        labMsg.setText(myMsg);
        this.getContentPane().add(labIcon, BorderLayout.CENTER);
        this.getContentPane().add(labMsg, BorderLayout.EAST);
        this.pack();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension d2 = this.getSize();
        // The size is clamped only to compute the position; for example, a screen 1920 wide and a
        // dialog 400 wide give x = 760.
        if (d2.height > d.height) {
            d2.height = d.height;
        }
        if (d2.width > d.width) {
            d2.width = d.width;
        }
        this.setLocation( (d.width - d2.width) / 2,
                         (d.height - d2.height) / 2);
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    @Override
	public void dispose() {
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        super.dispose();
    }

}
