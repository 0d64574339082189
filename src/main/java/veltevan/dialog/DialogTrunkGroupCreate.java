/*
 * Lets the user pick at least two iSCSI channels of the current device and asks the device to
 * group them. The constructor builds one checkbox per channel, labelled with its logical number
 * and disabled when the channel is not trunkable, then shows the dialog modally, so construction
 * returns only after the dialog is hidden or disposed. The OK handler reads the logical numbers
 * back from the labels, converts them to physical numbers and stores the device's result in
 * status, which callers read through getStatus.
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

/**
 * 
 * <p> Trunk Group界面 </p>
 */
public class DialogTrunkGroupCreate extends JDialog {

	private static final long serialVersionUID = -4945631131595704103L;
	MainFrame parent;
	JButton jButtonOK = new JButton();
	JButton jButtonCancel = new JButton();
	JPanel jp1;
	JPanel jp2;
	JCheckBox []jcb1 ;
	/*
	基于指定的父级的模式对话框，带有指定的标题。
	 */
public DialogTrunkGroupCreate(MainFrame ap,String title,String s1){
	super(ap.desk, true);//模式
	parent=ap;
	this.setTitle(title);	
	
	// Checkboxes follow this list's order, but the OK handler recovers each channel from its label
	// text alone, not from the index.
	ArrayList ic=parent.getCurrentDevice().realDevice.getISCSI_Channel();
	jp1=new JPanel();
	jcb1=new JCheckBox[ic.size()];
	
	jp1.setLayout(new VerticalFlowLayout(1));
	for(int i=0;i<jcb1.length;i++){
		Channel ch=(Channel)ic.get(i);
		jcb1[i]=new JCheckBox();
		// The label is the only record of the channel number; OK splits it on the space and parses
		// the second token, so this "CH " format must stay in step with that parsing.
		jcb1[i].setText("CH "+ch.getLogicalChannelNumber());
		jcb1[i].setBackground(parent.mainBackground);
		// Disabled boxes cannot be ticked, so such channels never reach createTrunkGroup.
		if(!ch.isTrunkable()){
			jcb1[i].setEnabled(false);
		}
		jp1.add(jcb1[i]);
	}
	
	int buttonWidth=80;
	int buttonHeight=25;
    //确定键
	jButtonOK.setText(parent.getProperty("ButOk"));
	jButtonOK.addActionListener(new DialogTrunkGroup_jButtonOK_actionAdapter(this));
	//确定键的大小设置
	jButtonOK.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
	jButtonOK.setMinimumSize(new Dimension(buttonWidth, buttonHeight));
	jButtonOK.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
	//取消键
	jButtonCancel.setText(parent.getProperty("ButCancel"));
	jButtonCancel.addActionListener(new DialogTrunkGroup_jButtonCancel_actionAdapter(this));
	//取消键得大小设置
	jButtonCancel.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
	jButtonCancel.setMinimumSize(new Dimension(buttonWidth, buttonHeight));
	jButtonCancel.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
	
	
	//按钮面板
	jp2=new JPanel();
	jp2.setBackground(parent.mainBackground);
	//创建一个新流布局的 FlowLayout 实例，其中居中对齐和默认的 5 个单位水平和垂直间隙。
	jp2.setLayout(new FlowLayout());
	jp2.add(jButtonOK);
	jp2.add(jButtonCancel);
	
	jp1.setBackground(parent.mainBackground);
	jp1.add(jp2);

	//关闭时释放对话框
     this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
     
     //将指定的组件添加到此容器的 CENTER 中。
     getContentPane().add(jp1);
     //将模式属性设置为 true。
    this.setModal(true);
    //设置窗口是可调整大小的（根据给定的 true 或 false 值，窗口不可调整大小或窗口可调整大小）。
    this.setResizable(false);
    //监听窗口的焦点事件
    this.addFocusListener(new DialogTrunkGroup_this_focusAdapter(this));
    
    validate();
    pack();
    
    //获取Dimension对象
    Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
    //返回一个Dimension对象，它可以返回Component对象的高度和宽度
    Dimension dim = this.getSize();
    // Clamping affects only the centering copy: a dialog 1200 high on a 1080-high screen is placed
    // at y 0 instead of -60.
    if (dim.height > dimScreen.height)
        dim.height = dimScreen.height;
    if (dim.width > dimScreen.width)
        dim.width = dimScreen.width;
    //移动组件到新的位置，新的位置相对于组件的父，如果组件没有父就相对于屏幕。
    this.setLocation( (dimScreen.width - dim.width) / 2,
                     (dimScreen.height - dim.height) / 2);
    //根据b显示或隐藏组件。 
    //如果组件之前没有显示，使其显示并第一次触发 ComponentEvent。
    getRootPane().setDefaultButton(jButtonOK);
    // Modal, so the constructor blocks here until OK hides the dialog or Cancel or closing
    // disposes it.
    this.setVisible(true);
    this.addWindowListener(new WindowAdapter(){

		/**
		 * 窗口正被关闭
		 */
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });
}
/**
 * 实现取消键的动作
 * @param actionEvent ActionEvent
 */
void jButtonCancel_actionPerformed(ActionEvent actionEvent) {
	//释放此 Window 的所有本机屏幕资源。
    dispose();
}

/**
 * 实现确定建的动作
 * @param actionEvent ActionEvent
 */
void jButtonOK_actionPerformed(ActionEvent actionEvent) {
	//隐藏此 Dialog 并将其标记为不可显示。
	setVisible(false);
	ArrayList al=new ArrayList();
	for(int i=0;i<jcb1.length;i++){
		if(jcb1[i].isSelected()){
			// For the label "CH 12" the split gives ["CH", "12"], so sp[1] parses to 12.
			String[] sp=jcb1[i].getText().split("[ ]");
			int chnum=Integer.parseInt(sp[1]);	
			al.add(Integer.valueOf(chnum));
		}
	}
	// Fewer than two ticked channels set status -2 and skip the device call; ticking CH 3 and CH 5
	// passes with chnums {3, 5}.
	if(al.size()<2){
		status=-2;	
		
		return;
	}
	int[] chnums=new int[al.size()];
	for(int i=0;i<chnums.length;i++){
		chnums[i]=((Integer)al.get(i)).intValue();
	}
	try{
		// The device call takes physical numbers, so the logical ones are translated first; an
		// exception from either call sets status -1.
		int[] phys=parent.getCurrentDevice().realDevice.logChNumsToPhy(chnums);
		this.status=parent.getCurrentDevice().realDevice.createTrunkGroup(phys);
	}
	catch(Exception e){
		status=-1;
		e.printStackTrace();
	}
}

void this_focusGained(FocusEvent focusEvent) {
}

public int getStatus(){
	return status;
}
/**
 * Remains 0 unless OK runs, so a cancelled or closed dialog reports 0 through getStatus.
 */
int status=0;
}
