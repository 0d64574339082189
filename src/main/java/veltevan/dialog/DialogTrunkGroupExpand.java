/*
 * Builds a modal dialog that lists the current device's channels as checkboxes so the user can
 * pick trunkable ones, then expands the trunk group given by the caller's channel numbers with
 * those channels. The constructor lays out, centers and shows the dialog. Because the dialog is
 * modal, the constructor returns only after the user closes it, and the caller then reads the
 * outcome through getStatus.
 */
package veltevan.dialog;

import jalterix.data.Channel;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import veltevan.MainFrame;

public class DialogTrunkGroupExpand extends JDialog{

	/**
	 * Supplies the device whose channels are listed and changed, the localized button texts
	 * through getProperty, and the desk used as the dialog's owner.
	 */
	MainFrame parent;

	JButton jButtonOK  = new JButton();
	JButton jButtonCancel = new JButton();

	JPanel jp1;
	JPanel jp2;
	
	/**
	 * Holds one checkbox per channel, in the order getISCSI_Channel returns them; each label "CH
	 * n" carries the logical channel number that the OK handler parses back.
	 */
	JCheckBox jcb1[];
	
	/**
	 * Logical channel numbers of the group being expanded; the OK handler overwrites them with the
	 * physical numbers from logChNumsToPhy.
	 */
	int oriChls[]=null;
	
	/**
	 * Stays 0 on cancel, when no box is ticked or when oriChls is null or empty; becomes -1 if a
	 * device call throws, otherwise takes expandTrunkGroup's return value.
	 */
	int status=0;

	public DialogTrunkGroupExpand(MainFrame parent,String title,int ori[]) {
		super(parent.desk,true); 
		this.parent = parent;
		this.setTitle(title);

		oriChls = ori;
		ArrayList<Channel> channels;
		channels = this.parent.getCurrentDevice().realDevice.getISCSI_Channel();

		jp1 = new JPanel(); 
		
		jcb1 = new JCheckBox[channels.size()];
		
		jp1.setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE));
		
		for(int i =0; i<jcb1.length;i++){
			
			Channel
			ch = channels.get(i);
			jcb1[i] = new JCheckBox();
			jcb1[i].setText("CH "+ch.getLogicalChannelNumber());
			jcb1[i].setBackground(MainFrame.mainBackground);
			
			// Non-trunkable channels are shown but disabled, so the user cannot tick them and the
			// OK handler never collects them.
			if(ch.isTrunkable()==false)
				jcb1[i].setEnabled(false);
			jp1.add(jcb1[i]);
		}

		int w = 80, h= 25;
		jButtonOK.setText(this.parent.getProperty("ButOk")); 
		jButtonOK.addActionListener(new DialogTrunkGroupAdd_jButtonOK_actionAdapter(this));
		jButtonOK.setPreferredSize(new Dimension(w, h));
		jButtonOK.setMinimumSize(new Dimension(w, h));
		jButtonOK.setMaximumSize(new Dimension(w, h)); 
		
		jButtonCancel.setText(this.parent.getProperty("ButCancel"));
		jButtonCancel.addActionListener(new DialogTrunkGroupAdd_jButtonCancel_actionAdapter(this));
		jButtonCancel.setPreferredSize(new Dimension(w, h));
		jButtonCancel.setMinimumSize(new Dimension(w, h));
		jButtonCancel.setMaximumSize(new Dimension(w, h));
		 
	
		 jp2 = new JPanel();
		 jp2.setBackground(MainFrame.mainBackground);
		jp2.setLayout(new FlowLayout());
		jp2.add(jButtonOK);
		jp2.add(jButtonCancel);
		jp1.setBackground(MainFrame.mainBackground);
		jp1.add(jp2);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		getContentPane().add(jp1);

		this.setModal(true);
		this.setResizable(false);
		
		addFocusListener(new DialogTrunkGroupAdd_this_focusAdapter(this));


		this.validate();
		this.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		// Clamping the size to the screen keeps the centered position non-negative; for example, a
		// 300-pixel-wide dialog on a 1920-pixel screen lands at x = 810.
		if (frameSize.height > screenSize.height)frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)frameSize.width = screenSize.width;
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height -frameSize.height) / 2);
		
		this.getRootPane().setDefaultButton(jButtonOK);
		
		
		// Because the dialog is modal, this call blocks until the dialog is hidden or disposed.
		this.setVisible(true);
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				dispose();
			}
		});
	} 
 

	void  jButtonCancel_actionPerformed(ActionEvent e) {
		dispose(); 
	} 

	void  jButtonOK_actionPerformed(ActionEvent e) {  

		// Hiding the dialog releases the blocked setVisible call in the constructor, so the caller
		// continues while the device work below still runs.
		setVisible(false);
		ArrayList<Integer> list = new ArrayList<Integer>();
		for(int i=0; i<jcb1.length;i++){

			if(jcb1[i].isSelected()){
				 
				String
				str = jcb1[i].getText();
				// A label such as "CH 12" splits on the space into "CH" and "12", giving 12; this
				// parse depends on the label format set in the constructor.
				list.add(Integer.parseInt(str.split("[ ]")[1]));
			}
		}
		// Both early returns leave status at 0 and make no device call.
		if(list.size()==0)
			return ;

		if(oriChls==null||oriChls.length==0)
			return ;
		
		int
		logicalChnumber[] = new int[list.size()]; 
		for(int i=0; i < logicalChnumber.length;i++)
			logicalChnumber[i]=list.get(i);
		 
		try{
			// Both the existing group and the new channels are turned into physical numbers;
			// expandTrunkGroup gets the existing group first and the additions second.
			oriChls = parent.getCurrentDevice().realDevice.logChNumsToPhy(oriChls);
			
			logicalChnumber = parent.getCurrentDevice().realDevice.logChNumsToPhy(logicalChnumber);
			status = parent.getCurrentDevice().realDevice.expandTrunkGroup(oriChls,logicalChnumber);
		}catch(Exception exp){
			status = -1;
			exp.printStackTrace();
		}
	}  
	
	void  this_focusGained(FocusEvent e) { 

	}

	public int getStatus(){
		return status;
	}
}
