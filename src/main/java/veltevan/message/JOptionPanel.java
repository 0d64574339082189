/*
 * Wraps JOptionPane's static dialog methods so callers get confirm, message and input dialogs
 * parented to one of three main frame types. Each constructor passes the frame to InternalDialog
 * with an empty title and two false flags, then stores it as the default parent. Most methods
 * forward to JOptionPane with that stored frame; two overloads take an explicit parent component
 * instead.
 */
package veltevan.message;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import veltevan.EonPathMainFrame;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.VdsMainFrame;

public class JOptionPanel extends InternalDialog {
    /**
     * The show methods are static, so this shared instance only serves as the call receiver and
     * carries no per-call state.
     */
    static JOptionPane msg=new JOptionPane();
    JInternalFrame mainframe;
    public JOptionPanel(MainFrame mainframe){
        super(mainframe,"", false,false);
        this.mainframe=mainframe;
    }

    public JOptionPanel(VdsMainFrame mainframe){
        super(mainframe,"", false,false);
        this.mainframe=mainframe;
    }

    public JOptionPanel(EonPathMainFrame mainframe){
        super(mainframe,"", false,false);
        this.mainframe=mainframe;
    }

    public int showConfirmDialog(Object msgContent,String title,int optionType)
    {
        // Returns JOptionPane's chosen-option code, such as YES_OPTION, or CLOSED_OPTION when the
        // dialog is dismissed without a choice.
        return msg.showConfirmDialog(mainframe,msgContent,title,optionType);
    }
    public int showConfirmDialog(Object msgContent,String title,int optionType ,int messageType )
    {
        return msg.showConfirmDialog(mainframe,msgContent,title,optionType,messageType);
    }
    public void showMessageDialog(Object content)
    {
        msg.showMessageDialog(mainframe,content);
    }
    public void showMessageDialog(Object msgContent, String title,int messageType)
    {
        msg.showMessageDialog(mainframe,msgContent,title,messageType);
    }
    /**
     * Uses the given parent component instead of the stored frame.
     */
    public void showMessageDialog(Component parent,
    Object msgContent, String title,int messageType)
    {
        msg.showMessageDialog(parent,msgContent,title,messageType);
    }

    /**
     * Returns the text the user entered, or null on cancel; selectValue is the initial value shown
     * in the input field.
     */
    public String showInputDialog(Object content, Object selectValue)
    {
        return msg.showInputDialog(mainframe,content,selectValue);
    }
    public String showInputDialog(Object msgContent, String title,int messageType)
    {
        return msg.showInputDialog(mainframe,msgContent,title, messageType);
    }
    public int showConfirmDialog(Component parentComponent,
    Object msgContent, String title, int optionType, int messageType)
    throws HeadlessException {
        return msg.showConfirmDialog (parentComponent, msgContent, title, optionType, messageType);
    }

}
