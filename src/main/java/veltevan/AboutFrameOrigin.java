/*
 * An About window shown as an internal frame inside a DesktopFrame: the constructor attaches it to
 * the parent's content pane, builds the components in jbInit, centers it on the screen and shows
 * it. Icons, title and texts are all looked up through the parent, which also decides through
 * isEonPath which product name and version appear. Pressing the OK button disposes the frame,
 * while the title-bar close only hides it.
 */
package veltevan;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

import tool.Tool;

public class AboutFrameOrigin extends JInternalFrame implements ActionListener
{
    JPanel panel1 = new JPanel();
    JPanel insetsPanel1 = new JPanel();
    JPanel insetsPanel2 = new JPanel();
    JPanel insetsPanel3 = new JPanel();
    JButton button1 = new JButton();
    JLabel imageLabel = new JLabel();
    JLabel label1 = new JLabel();
    JLabel label2 = new JLabel();
    JLabel label3 = new JLabel();
    BorderLayout borderLayout2 = new BorderLayout();
    /**
     * Owning desktop; it supplies the icon and text lookups used in jbInit and receives this frame
     * into its content pane.
     */
    DesktopFrame parent;
    int step = 0;
    GroupBox groupBox1 = new GroupBox();
    BorderLayout borderLayout3 = new BorderLayout();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JTextPane jTextPane2 = new JTextPane();
    JScrollPane jScrollPane1 = new JScrollPane();
    
    //Construct the frame
    public AboutFrameOrigin(DesktopFrame frame)
    {
        // parent must be assigned before jbInit runs, because every icon and text lookup in jbInit
        // goes through it.
        frame.getContentPane().add(this);
        parent = frame;
        try
        {
            // An exception from jbInit is logged and printed, but the frame is still centered and
            // shown, possibly only partly built.
            jbInit();
        }
        catch(Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        // Each dimension is clamped to the screen first so the offset never goes negative; e.g. a
        // 400x300 frame on a 1280x1024 screen lands at (440, 362).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension sSize = this.getSize();
        if (sSize.height > screenSize.height)
            sSize.height = screenSize.height;
        if (sSize.width > screenSize.width)
            sSize.width = screenSize.width;
        this.setLocation((screenSize.width - sSize.width)/2, (screenSize.height - sSize.height)/2);
        show();
    }
    
    /**
     * Re-centers on every show or hide call, using the size from before pack(); pack() then
     * resizes around that top-left corner.
     */
    public void setVisible(boolean v)
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension sSize = this.getSize();
        if (sSize.height > screenSize.height)
            sSize.height = screenSize.height;
        if (sSize.width > screenSize.width)
            sSize.width = screenSize.width;
        this.setLocation((screenSize.width - sSize.width)/2, (screenSize.height - sSize.height)/2);
        pack();
        super.setVisible(v);
    }
    
    //Component initialization
    private void jbInit() throws Exception
    {
        setFrameIcon(parent.getImageIcon("mainFrameIcon"));
        imageLabel.setIcon(parent.getImageIcon("aboutFrameIcon"));
        // The title-bar close only hides the frame, so setVisible can show it again; the OK button
        // instead disposes it.
        this.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        setTitle(parent.getProperty("aboutFrameTitle"));
        panel1.setLayout(new BorderLayout());
        insetsPanel1.setLayout(new FlowLayout());
        insetsPanel2.setLayout(new FlowLayout());
        insetsPanel2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // With isEonPath set, the name comes from getSets and the version label stays empty when
        // verEonPath is null; otherwise the name and a major.minor version come from getConfSets,
        // e.g. "1" and "6" join as "1.6".
        if (parent.isEonPath)
        {
            label1.setText(parent.getSets("productEonPath"));
            if (parent.verEonPath != null)
            {
                label2.setText(parent.verEonPath);
            }
        }
        else
        {
            label1.setText(parent.getConfSets("productName_StrMgr"));
            label2.setText(parent.getConfSets("mainVer_StrMgr161") + "."
                    + parent.getConfSets("subVer_StrMgr161"));
        }
        label3.setText(parent.getSets("copyRight"));
        insetsPanel3.setLayout(new FlowLayout());
        button1.setText(parent.getProperty("ButtonOk"));
        // A click on OK reaches dispose() both through the adapter's call to
        // button1_actionPerformed and through this class's own actionPerformed.
        button1.addActionListener(new AboutFrameOrigin_button1_actionAdapter(this));
        button1.addActionListener(this);
        groupBox1.setLayout(verticalFlowLayout1);
        groupBox1.setLabel("");
        verticalFlowLayout1.setHgap(5);
        verticalFlowLayout1.setVerticalFill(true);
        jTextPane2.setText(parent.getSets("RwLicence"));
        jScrollPane1.setPreferredSize(new Dimension(300, 200));
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.getViewport().scrollRectToVisible(new Rectangle(300, 200));
        jScrollPane1.getViewport().add(jTextPane2, null);
        groupBox1.add(label1, null);
        groupBox1.add(label2, null);
        insetsPanel1.add(button1, null);
        this.getContentPane().add(panel1);
        // Read-only, with a zero-length selection at offset 0 so no text starts highlighted.
        jTextPane2.setEditable(false);
        jTextPane2.setSelectionStart(0);
        jTextPane2.setSelectionEnd(0);
        insetsPanel2.add(imageLabel, null);
        panel1.add(insetsPanel2, BorderLayout.NORTH);
        
        panel1.add(groupBox1, BorderLayout.CENTER);
        panel1.add(insetsPanel1, BorderLayout.SOUTH);
        
        // pack() sizes the frame to its layout, so the constructor's getSize() has real dimensions
        // to center with.
        this.pack();
    }
    
    void cancel()
    {
        dispose();
    }
    
    /**
     * Only events from button1 close the frame; here this listener is registered on no other
     * component.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == button1)
        {
            cancel();
        }
    }
    
    void button1_actionPerformed(ActionEvent e)
    {
        dispose();
    }
}
