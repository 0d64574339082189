/*
 * Shows an icon in a modal, borderless dialog owned by the main frame's desk, drawn by a
 * TransparentComponent that is handed the icon. setMyIcon installs the icon, then packs and
 * centres the dialog. setVisible shows the dialog only while the owning MainFrame is visible and
 * otherwise hides it.
 */
package veltevan.view.layout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import veltevan.MainFrame;

import tool.Tool;

public class LoadingDialog extends JDialog{

    TransparentComponent tc;
    ImageIcon showicon = null;
    Dimension frameSize;
    MainFrame parent;

    public LoadingDialog(MainFrame parent,String title){
        // parent must not be null, since its desk becomes the dialog's owner.
        super(parent.desk,"",true);
        this.parent = parent;
        tc = new TransparentComponent(this);
        setUndecorated(true);
    }

    public void setVisible(boolean flag){
        // A request to show while the parent frame is hidden falls through to the hide branches.
        if (flag && parent.isVisible()){
            super.setVisible(true);
        }else if (!SwingUtilities.isEventDispatchThread()){
            // A worker that is done hides it on the event thread, after the show it may still wait for.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    LoadingDialog.super.setVisible(false);
                }
            });
        }else{
            super.setVisible(false);
        }
    }

    private void IconInit() {
        // Clearing first keeps repeated setMyIcon calls from stacking components.
        this.getContentPane().removeAll();

        tc.showicon = showicon;
        tc.Init();

        this.getContentPane().add(tc, BorderLayout.CENTER);

        getRootPane().setBorder(BorderFactory.createEmptyBorder());
    }

    public void setMyIcon(ImageIcon showicon){
        this.showicon = showicon;
        try {
            IconInit();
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
            // A 200x200 icon dialog on a 1280x1024 screen is placed at (540, 412).
            this.setLocation( (screenSize.width-frameSize.width)/2, (screenSize.height-frameSize.height)/2 );
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        this.invalidate();
        this.repaint();
    }
}
