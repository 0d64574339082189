/*
 * Shows a modal dialog with one pre-ticked checkbox per channel of an existing trunk group;
 * unticking a box marks that channel for removal, and OK asks the device to shrink the group.
 * Channel numbers travel as logical numbers in the labels and are turned into physical numbers
 * before the device call. The handler refuses to remove the channel with the smallest physical
 * number. The constructor blocks until the dialog closes, after which getStatus reports the
 * outcome.
 */
package veltevan.dialog;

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
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;

public class DialogTrunkGroupShrink extends JDialog{

	MainFrame parent;

	JLabel  description = new JLabel();
	JButton jButtonOK  = new JButton();
	JButton jButtonCancel = new JButton();  

	JPanel jp1;
	JPanel jp2; 

	JCheckBox jcb1[];
	
	/**
	 * Stays 0 on cancel or when removal is not allowed; -2 when the master channel was unticked,
	 * -1 when a device call throws, otherwise shrinkTrunkGroup's return value.
	 */
	int status=0;
	
	/**
	 * False when the group is null or has at most two channels, for example two; the boxes are
	 * then disabled and OK changes nothing.
	 */
	boolean
	canRem=true;
//构造函数

	public DialogTrunkGroupShrink(MainFrame parent,String title,String desc,int chNumers[]) {
		super(parent.desk,true); 
		this.parent = parent;
		this.setTitle(title);

		if(chNumers==null||chNumers.length<=2)
			canRem = false;

		jp1 = new JPanel();
		jp1.setLayout(new VerticalFlowLayout(VerticalFlowLayout.MIDDLE));

		description.setText(desc);
		jp1.add(description);
		
		
		// A null channel array yields zero checkboxes instead of a NullPointerException.
		jcb1 = new JCheckBox[chNumers==null ? 0 : chNumers.length];
		
		for(int i =0; i<jcb1.length;i++){ 
			
			jcb1[i] = new JCheckBox();
			jcb1[i].setText("CH "+chNumers[i]);
			jcb1[i].setBackground(MainFrame.mainBackground);
			
			// A ticked box means "keep", so an untouched dialog asks to remove nothing.
			jcb1[i].setSelected(true);
			 
			if(canRem==false)
				jcb1[i].setEnabled(false);
			
			jp1.add(jcb1[i]);
		}

		int w = 80, h= 25;
		jButtonOK.setText(this.parent.getProperty("ButOk")); 
		jButtonOK.addActionListener(new DialogTrunkGroupShrink_jButtonOK_actionAdapter(this));
		jButtonOK.setPreferredSize(new Dimension(w, h));
		jButtonOK.setMinimumSize(new Dimension(w, h));
		jButtonOK.setMaximumSize(new Dimension(w, h)); 
		
		jButtonCancel.setText(this.parent.getProperty("ButCancel"));
		jButtonCancel.addActionListener(new DialogTrunkGroupShrink_jButtonCancel_actionAdapter(this));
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
		
		addFocusListener(new DialogTrunkGroupShrink_this_focusAdapter(this));


		this.validate();
		this.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height)frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)frameSize.width = screenSize.width;
		this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height -frameSize.height) / 2);
		
		this.getRootPane().setDefaultButton(jButtonOK);
		
		
		// Because the dialog is modal, this call blocks until the user closes or confirms it.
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

		setVisible(false);
		
		ArrayList<Integer>
		ids = new ArrayList<Integer>();
		ArrayList<Integer>
		upids = new ArrayList<Integer>();
		
		// Every box goes into ids, which describes the whole group; only unticked boxes go into
		// upids, the channels to remove.
		for(int i=0; i<jcb1.length;i++){
			
			int id = Integer.parseInt(jcb1[i].getText().split("[ ]")[1]);
			ids.add(id);
			
			if(	jcb1[i].isSelected()==false)
				upids.add(id);
		}
		 
		// With removal not allowed, status stays 0 and the device is not contacted.
		if(canRem==false)
			return;
		
		int
		logicalChnumber[] = new int[ids.size()],
		logicalRemChnumber[] = new int[upids.size()];
		
		for(int i=0; i < logicalChnumber.length;i++)
			logicalChnumber[i]=ids.get(i);
		
		for(int i=0; i < logicalRemChnumber.length;i++)
			logicalRemChnumber[i]=upids.get(i);
		
		try{ 
			logicalChnumber = parent.getCurrentDevice().realDevice.logChNumsToPhy(logicalChnumber);
			logicalRemChnumber = parent.getCurrentDevice().realDevice.logChNumsToPhy(logicalRemChnumber);
			
			// The master is the smallest physical number of the whole group; for example, with
			// physical channels {9, 4, 7} and 4 unticked, status becomes -2 and no shrink is sent.
			int masterNum = getMasterPhyNum(logicalChnumber);
			
			for(int i=0; i < logicalRemChnumber.length;i++){
				if(logicalRemChnumber[i]==masterNum){
					status=-2;
					return;
				}
			}
			// If nothing was unticked, the removal array is empty and is still passed to
			// shrinkTrunkGroup.
			status = parent.getCurrentDevice().realDevice.shrinkTrunkGroup(logicalChnumber, logicalRemChnumber);
		}catch(Exception exp){
			status=-1;
			exp.printStackTrace();
		}
	}  
	
	/**
	 * Scans for the minimum, starting from the first element, so it needs at least one element;
	 * the caller reaches it only with more than two channels.
	 */
	private int getMasterPhyNum(int phyChnumbers[]){
		int
		minId=phyChnumbers[0];
		
		for(int i=0; i < phyChnumbers.length;i++)
			if(phyChnumbers[i]<minId)
				minId=phyChnumbers[i];
		
		return minId;
	}
	
	void  this_focusGained(FocusEvent e) { 

	}

	public int getStatus(){
		return status;
	}
}
