/*
 * Login panel with a user-level combo box and a password field, laid out as two label-and-field
 * rows, plus an OK/Cancel row that stays hidden. Each constructor builds the level list in
 * userInfo from localized names, so a combo index is the level. checkPassword looks up the
 * username among the level names and compares the stored password, then either records the
 * matching level or shows a warning. The panel makes itself visible at the end of construction.
 */
package veltevan;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import tool.Tool;

public class LoginUserDlg extends JPanel{
   
    JPanel jPanel1 = new JPanel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    GridBagLayout gBagLayout1 = new GridBagLayout();
    JLabel l_username = new JLabel();
    JLabel l_password = new JLabel();
    JPasswordField txt_password = new JPasswordField();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JButton btn_cancel = new JButton();
    JButton btn_ok = new JButton();
    JOptionPane msg = new JOptionPane();
    DesktopFrame frame;
    String username="root";
    String password="";
    //user level informations
    int  userLevel=-1;
    /**
     * One row per level: display name, expected password (null: none the typed one matches), level number. The row index equals the
     * level, which getUsetLevel relies on.
     */
    String[][] userInfo ;
    JComboBox cbxUserName = new JComboBox ();
    public LoginUserDlg(DesktopFrame ppframe) throws HeadlessException {

        this.frame = ppframe;
        // Every row gets an empty expected password, so only an empty password member passes
        // checkPassword.
        userInfo = new String[][]{{frame.getProperty("LoginUserLevel_Configuration"),"","0"},{frame.getProperty("LoginUserLevel_Maintenance"),"","1"},{frame.getProperty("LoginUserLevel_Information"),"","2"}};

        try {
               jbInit();
               this.setVisible(true);
           }catch(Exception ex) {
        	    Tool.printDebugMsg(ex);
                ex.printStackTrace();
           }        

    }
    
    public LoginUserDlg(DesktopFrame ppframe,int userLevel) throws HeadlessException {
        this.frame = ppframe;
        userInfo = new String[][]{{frame.getProperty("LoginUserLevel_Configuration"),"","0"},{frame.getProperty("LoginUserLevel_Maintenance"),"","1"},{frame.getProperty("LoginUserLevel_Information"),"","2"}};

           try {
               jbInit();
               // For level 1 or 2 the whole credential grid is hidden, which leaves the panel with
               // no visible inputs.
               if(userLevel==1||userLevel==2){
            	   jPanel5.setVisible(false);            	   
               }
               this.setVisible(true);
           }catch(Exception ex) {
        	    Tool.printDebugMsg(ex);
               ex.printStackTrace();
           }        

    }

    private void jbInit() throws Exception {
        
        jPanel1.setBackground(MainFrame.mainBackground);
        jPanel5.setBackground(MainFrame.mainBackground);
        jPanel5.setLayout(gBagLayout1);
        jPanel1.setLayout(verticalFlowLayout1);
        l_username.setBackground(MainFrame.mainBackground);
        l_username.setText(frame.getProperty("userLoginDialogUsername")+":");
        l_password.setBackground(MainFrame.mainBackground);
        l_password.setText(frame.getProperty("userLoginDialogPassword")+":");
        
        txt_password.enableInputMethods(true);
        txt_password.setMaximumSize(new Dimension(120,26));
        txt_password.setMinimumSize(new Dimension(120,26));
        txt_password.setPreferredSize(new Dimension(120,26));
        txt_password.setSelectionStart(0);        
        txt_password.setText( "" );
        btn_cancel.setText(frame.getProperty("userLoginDialogCancelButton"));
        btn_ok.setText(frame.getProperty("ButtonOk")); 
        cbxUserName.setPreferredSize(new Dimension(120,26));
        
        this.setBackground(MainFrame.mainBackground);
        // Items are added in userInfo order, so combo index i is row i; the default index 2 is the
        // row named by LoginUserLevel_Information.
        for(int i=0;i<userInfo.length;i++){
            cbxUserName.addItem(userInfo[i][0]);
        }
        cbxUserName.setSelectedIndex(2);
        // gridx -1 is RELATIVE and gridwidth 0 is REMAINDER, so each label sits to the left of its
        // field and the field ends the row, giving two rows.
        jPanel5.add(l_username,      new GridBagConstraints(-1, -1, 1, 1, 
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(1, 0, 1, 5), 0, 0));
        jPanel5.add(cbxUserName,      new GridBagConstraints(-1, -1, 0, 1, 
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(1, 0, 1, 0), 0, 0));
        jPanel5.add(l_password,      new GridBagConstraints(-1, -1, 1, 1, 
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(1, 0, 1, 5), 0, 0));
        jPanel5.add(txt_password,      new GridBagConstraints(-1, -1, 0, 1, 
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
            new Insets(1, 0, 1, 0), 0, 0));
        jPanel1.add(jPanel5, null);
        jPanel1.add(jPanel4, null);
        jPanel4.add(btn_ok,null );
        jPanel4.add(btn_cancel,null);
        // The OK/Cancel row is added but hidden, so only the two input rows show.
        jPanel4.setVisible(false);
        this.add(jPanel1,null);
    }
    public void setPanelSize(Dimension dim){
        this.setSize(dim);
    }
    public String getUsername(){
        return username;
    }
    /**
     * Returns the password member that checkPassword compares, not the text typed into
     * txt_password.
     */
    public String getPassword(){
        return password;
    }
    public int getUsetLevel(){
        return cbxUserName.getSelectedIndex();
    }
    /**
     * nRight is a combo index; -1 clears the selection, and any other value outside 0..2 makes
     * JComboBox throw IllegalArgumentException.
     */
    public void setUsetLevel(int nRight){
        cbxUserName.setSelectedIndex(nRight);
    }
    /**
     * Despite the parameter's name, the string becomes the password field's text.
     */
    public void setPassword(String username){
        this.txt_password.setText(username);
    }
    /**
     * Matches username against the level display names, ignoring case, and stops at the first
     * match. For example, a username equal to the Maintenance name with password "" sets userLevel
     * to 1 and returns true. A wrong password shows a warning, clears the field, refocuses it and
     * returns false. If no name matches, the user-not-found warning is shown.
     */
    public boolean checkPassword(){
        for(int i=0;i<userInfo.length;i++){
        	if(userInfo[i][0].compareToIgnoreCase(username) == 0){
        		if(userInfo[i][1] != null && userInfo[i][1].compareToIgnoreCase(password) == 0){
        			userLevel = Integer.parseInt(userInfo[i][2]);
        			return true;
        		}
        		else{
        			msg.showMessageDialog(this, frame.getProperty("userLoginDialogPasswordIncorrect"), frame.getProperty("notificationDialogTitle_Error"), JOptionPane.WARNING_MESSAGE);
        			this.txt_password.setText("");
        			this.txt_password.requestFocus();
        			
        			return false;
        		}
        	} 
        }
		msg.showMessageDialog(this, frame.getProperty("userLoginDialogUserNotExist"), frame.getProperty("notificationDialogTitle_Error"), JOptionPane.WARNING_MESSAGE);
		this.txt_password.setText("");
		return false;
    }
    
    /**
     * Toggles each input and button separately without calling super.setEnabled, so the panel's
     * own enabled flag is unchanged.
     */
    public void setEnabled(boolean isEnable) {
        this.btn_ok.setEnabled(isEnable);
        this.btn_cancel.setEnabled(isEnable);
        this.l_password.setEnabled(isEnable);
        this.l_username.setEnabled(isEnable);
        this.txt_password.setEnabled(isEnable);
        this.cbxUserName.setEnabled(isEnable);
    }
}
