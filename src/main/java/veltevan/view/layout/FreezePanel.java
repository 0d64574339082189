/*
 * Shows a modal, borderless dialog holding one bold message line, centred on the screen. Showing
 * it through setVisible switches the owner's cursor to a wait cursor, and hiding it restores the
 * default cursor and disposes the dialog. setMsg swaps the text, re-packs and re-centres it, and
 * setDispose restores the cursor and disposes it without going through setVisible.
 */
package veltevan.view.layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.DesktopFrame;

import tool.Tool;

public class FreezePanel extends JDialog {

    String msg ;
    JPanel jPanel2 = new JPanel();
    JLabel l_info = new JLabel();
    Dimension frameSize;
    JOptionPane msg1;
    DesktopFrame parent;
    Color backColor = new Color(189, 190, 214);

    public FreezePanel(DesktopFrame parent,String msg) {
        // Undecorated must be set before the dialog becomes displayable, and the pack call below
        // makes it displayable.
        super(parent,"",true);
        this.setUndecorated(true);
        this.parent = parent;
        this.msg = msg;

        try {
            Init();
            this.pack();
            this.setResizable(false);
            this.repaint();

            // Center FrameInts
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            frameSize = this.getSize();
            // getSize returns a copy, so the clamp changes only the numbers used for placement and
            // an oversized dialog lands at the top-left corner; a 400x60 dialog on a 1920x1080
            // screen goes to (760, 510).
            if ( frameSize.height > screenSize.height )
		frameSize.height = screenSize.height;
            if ( frameSize.width > screenSize.width )
		frameSize.width = screenSize.width;
            this.setLocation( (screenSize.width-frameSize.width)/2, (screenSize.height-frameSize.height)/2 );
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    /**
     * Forwards to setModal; passing false lets a later show return at once instead of blocking the
     * caller.
     */
    public void setModel(boolean flag){
        super.setModal(flag);
    }

    private void Init() throws Exception {

	jPanel2.setLayout(new FlowLayout());
	jPanel2.setBackground(backColor);
	jPanel2.add(l_info, null);

	l_info.setFont(new Font("Dialog", 1, 18));
	l_info.setText(msg);
	l_info.setBackground(new Color(115, 147, 225));

        this.getContentPane().add(jPanel2, BorderLayout.NORTH);
        setBackground(backColor);
        getRootPane().setBorder(BorderFactory.createLineBorder(new Color(0,0,0)));
    }

    /**
     * Init re-adds the same panel and label, but AWT gives each component one parent, so they are
     * moved rather than duplicated and the label simply takes the new text before the re-pack and
     * re-centre.
     */
    public void setMsg(String msg){
        this.msg = msg;

        try {
            Init();
            this.pack();
            this.setResizable(false);
            this.repaint();
            // Center FrameInts
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            frameSize = this.getSize();
            if ( frameSize.height > screenSize.height )
		frameSize.height = screenSize.height;
            if ( frameSize.width > screenSize.width )
		frameSize.width = screenSize.width;
            this.setLocation( (screenSize.width-frameSize.width)/2, (screenSize.height-frameSize.height)/2 );
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        this.invalidate();
        this.repaint();
    }

    public void setDispose(){
        if (parent != null)
            parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.dispose();
    }

    public void setVisible(boolean flag) {
	// The wait cursor goes on before super.setVisible(true), since on a modal dialog that call
	// returns only after the dialog is hidden.
	if (flag){
            parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        }else{
            parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
	super.setVisible(flag);
	// Hiding also disposes, releasing the native window.
	if(flag == false)
	    dispose();
    }

    public static void main(String[] args){
        FreezePanel fp = new FreezePanel(null,"test");
        fp.setVisible(true);
    }

}
