/*
 * Builds a modal dialog in which the user picks a source and a destination SMS from the current
 * device's SMS list, a priority, and whether to start a sync or a copy, then creates an SMP from
 * them. The Src and Dest buttons copy the list's current selection into two text fields, which
 * keep the DummySMS objects themselves. OK runs create_actionPerformed, which reads those fields
 * into srcSMS and destSMS and checks them against the device's limits and existing SMP relations.
 * It then hands createSMP to a background worker that holds the device lock, and createSMP creates
 * the SMP, sets its priority and starts the chosen sync or copy, reporting each failure in its own
 * message. reinit restores the defaults; it runs on build, on cancel and after any rejected input.
 */
package veltevan.snapshot;

import jalterix.EIException;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

/**
 * Implements SetTextCall so the title and priority label can be reloaded from the parent's
 * properties through setText.
 */
public class CreateSMPDialog extends InternalDialog implements SetTextCall{
  MainFrame parent;
  public LdListViewPane smsViewPane;
  GroupBox gBox = new GroupBox();
  JPanel content = new JPanel();
  JPanel txtFieldPane = new JPanel();
  JPanel buttonPane = new JPanel();
  JButton butOk = new JButton();
  JButton butCancel = new JButton();
  FlowLayout fLayout1 = new FlowLayout();
  JButton butSrc = new JButton();
  JButton butDest = new JButton();
  /**
   * Each field shows only the SMS ID but keeps the chosen DummySMS as its value, which
   * create_actionPerformed reads back.
   */
  MyTextField jTextFieldSrc = new MyTextField();
  MyTextField jTextFieldDest = new MyTextField();
  MyCellRenderer cellRenderer = new MyCellRenderer();


  JPanel cfgPane = new JPanel();
  JLabel labPriority = new JLabel();
  /**
   * Created in jbInit, after the constructor has stored parent; a field initializer would run
   * before that, and the item labels read parent.
   */
  PriorityComboBox priorityComboBox;

  ButtonGroup groupRbut = new ButtonGroup();
  /**
   * These icons are loaded from parent in jbInit and give the sync radio buttons their unselected,
   * selected, pressed, rollover and rollover-selected looks.
   */
  Icon rb ;
  Icon rbs ;
  Icon rbp ;
  Icon rbr ;
  Icon rbrs ;

  /**
   * Both are copied from the text fields in create_actionPerformed and read by createSMP; reinit
   * sets both back to null.
   */
  DummySMS srcSMS=null;// tentative source SMS
  DummySMS destSMS=null;// tentative destination SMS
  /**
   * Two radio buttons in one ButtonGroup: index 0 starts a sync after creation, index 1 a copy,
   * and createSMP tests them in that order.
   */
  JRadioButton[] rbutSync=null;

  /**
   * Builds the dialog as modal under parent; any exception while building or labelling is only
   * logged and printed, so the dialog is left as far as it got.
   */
  public CreateSMPDialog(MainFrame parent) {
    super(parent,"",true,false);
    this.parent=parent;
    try {
      jbInit();
      setText();
    }
    catch(Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }

  }
  /**
   * Loads the icons and creates the widgets, then lays them out: the SMS list on the left, the
   * Src/Dest rows and options on the right, OK/Cancel below. Each button is wired to its adapter,
   * and the defaults are applied through reinit before pack sizes the window.
   */
  private void jbInit() throws Exception {
    rb = parent.getImageIcon("radioButton_none");

    rbs = parent.getImageIcon("radioButton_select");

    rbp = parent.getImageIcon("radioButton_press");

    rbr = parent.getImageIcon("radioButton_mouseIn");

    rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");

    priorityComboBox=new PriorityComboBox();

    rbutSync=new JRadioButton[2];
    for(int i=0;i<rbutSync.length;i++){
      rbutSync[i]=new JRadioButton();
      rbutSync[i].setBackground(parent.secondBackground);
      rbutSync[i].setIcon(rb);
      rbutSync[i].setPressedIcon(rbp);
      rbutSync[i].setRolloverIcon(rbr);
      rbutSync[i].setRolloverSelectedIcon(rbrs);
      rbutSync[i].setSelectedIcon(rbs);
      groupRbut.add(rbutSync[i]);
    }
    rbutSync[0].setText(parent.getProperty("SplitMirror_Msg_StartSyncAfterCreation"));
    rbutSync[1].setText(parent.getProperty("SplitMirror_Msg_StartCopyAfterCreation"));

    setTitle(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
    labPriority.setText(parent.getProperty("SplitMirror_LabelPriority")+" :");

    cfgPane.setOpaque(true);
    cfgPane.setLayout(new GridBagLayout());
    cfgPane.setBackground(parent.mainBackground);
    cfgPane.add(labPriority,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(40, 0, 0, 0), 0, 0));
    cfgPane.add(priorityComboBox,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(40, 0, 0, 0), 0, 0));
    cfgPane.add(rbutSync[0],  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    cfgPane.add(rbutSync[1],  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    gBox.setLayout(new BorderLayout());
    // The list view is bound to the device that is current when the dialog is built, using that
    // device's model of all SMS entries.
    smsViewPane = new LdListViewPane(parent, parent.getCurrentDevice().lstmodSMSAll);
    smsViewPane.addCellRenderer(cellRenderer);
    smsViewPane.setBackground(parent.mainBackground);
    smsViewPane.setOpaque(true);
    smsViewPane.setPreferredSize(new Dimension(250, 150));
    content.setLayout(new BorderLayout());
    content.setBackground(parent.secondBackground);
    butSrc.setText(parent.getProperty("SplitMirror_LabelSrc"));
    butDest.setText(parent.getProperty("SplitMirror_LabelDest"));
    butSrc.setMaximumSize(new Dimension(130, 30));
    butSrc.setMinimumSize(new Dimension(130, 30));
    butSrc.setPreferredSize(new Dimension(130, 30));
    butSrc.setBackground(parent.buttonColor);
    butSrc.addActionListener(new CreateSMPDialog_SrcBut_actionAdapter(this));
    butDest.setMaximumSize(new Dimension(130, 30));
    butDest.setMinimumSize(new Dimension(130, 30));
    butDest.setPreferredSize(new Dimension(130, 30));
    butDest.setBackground(parent.buttonColor);
    butDest.addActionListener(new CreateSMPDialog_DestBut_actionAdapter(this));
    jTextFieldSrc.setMinimumSize(new Dimension(140, 24));
    jTextFieldSrc.setPreferredSize(new Dimension(140, 24));

    jTextFieldDest.setMinimumSize(new Dimension(140, 24));
    jTextFieldDest.setPreferredSize(new Dimension(140, 24));

    txtFieldPane.setLayout(new GridBagLayout());
    txtFieldPane.setBackground(parent.secondBackground);
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each text field ends its row: Src
    // button and field form the first row, Dest button and field the second.
    txtFieldPane.add(butSrc,         new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0
                                                            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
    txtFieldPane.add(jTextFieldSrc,  new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 0, 0
                                                            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
    txtFieldPane.add(butDest,        new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0, 0
                                                            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
    txtFieldPane.add(jTextFieldDest, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 0, 0
                                                            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
    content.add(txtFieldPane, BorderLayout.CENTER);
    content.add(cfgPane, BorderLayout.SOUTH);
    gBox.add(smsViewPane,BorderLayout.WEST);
    gBox.add(content,BorderLayout.CENTER);
    gBox.setFont(new java.awt.Font("SansSerif", 0, 11));
    buttonPane.setBackground(parent.secondBackground);
    buttonPane.setLayout(fLayout1);
    fLayout1.setAlignment(FlowLayout.RIGHT);
    butOk.addActionListener(new CreateSMPDialog_OkBut_actionAdapter(this));
    butOk.setBackground(parent.buttonColor);
    butOk.setText(parent.getProperty("SplitMirror_ButtonOK"));

    butCancel.addActionListener(new CreateSMPDialog_CancelBut_actionAdapter(this));
    butCancel.setBackground(parent.buttonColor);
    butCancel.setText(parent.getProperty("ButCancel"));
    buttonPane.add(butOk, null);
    buttonPane.add(butCancel, null);
    this.setLayout(new BorderLayout());
    this.getContentPane().setBackground(this.parent.mainBackground);
    this.add(gBox,BorderLayout.CENTER);
    this.add(buttonPane,  BorderLayout.SOUTH);
    reinit();
    pack();
  }

  private void reinit(){
    rbutSync[0].setSelected(true);
    // Index 3 is the fourth item added by makeItemStrings, the SplitMirror_CboxMedium entry, out
    // of indexes 0 to 6.
    priorityComboBox.setSelectedIndex(3);
    smsViewPane.listLd.clearSelection();
    srcSMS=destSMS=null;
    jTextFieldSrc.setValue(null);
    jTextFieldDest.setValue(null);

  }

  /**
   * Re-reads only the title and priority label; the priority items are reloaded through the combo
   * box's own setText.
   */
  public void setText(){
    setTitle(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
    labPriority.setText(parent.getProperty("SplitMirror_LabelPriority")+" :");
  }

  /**
   * Centres the dialog on the screen before showing or hiding it. For example, a 400x300 dialog on
   * a 1920x1080 screen goes to (760, 390). The size is clamped to the screen so the location never
   * goes negative; the clamped copy only feeds the position and does not resize the dialog.
   */
  public void setVisible(boolean visiable) {
    Dimension paneSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension s = getSize();
    if (s.height > paneSize.height) {
      s.height = paneSize.height;
    }
    if (s.width > paneSize.width) {
      s.width = paneSize.width;
    }
    setLocation((paneSize.width - s.width) / 2,
                (paneSize.height - s.height) / 2);
    super.setVisible(visiable);
  }


  /**
   * Copies the list's current selection into the Dest field; with nothing selected,
   * getSelectedValue returns null and the field is cleared.
   */
  void destSMS_actionPerformed(ActionEvent e) {
    DummySMS d=(DummySMS)smsViewPane.listLd.getSelectedValue();
    jTextFieldDest.setValue(d);
  }

  /**
   * Same as the Dest handler, but fills the Src field.
   */
  void srcSMS_actionPerformed(ActionEvent e) {
    DummySMS d=(DummySMS)smsViewPane.listLd.getSelectedValue();
    jTextFieldSrc.setValue(d);
  }

  /**
   * Runs on the worker thread under the device lock. A failed create hides the freeze dialog,
   * reports the error and returns: the in-progress message for an EIException with status 1, the
   * generic failure message otherwise. After a successful create the priority is set and then the
   * chosen sync or copy is started; each failure is reported but does not stop the later steps.
   */
  void createSMP(){
      DummySMP smp=null;
      try{
        smp = DummySMP.create(srcSMS,destSMS,parent.getCurrentDevice());
      }catch(Exception ex){
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
          parent.m_freezeDlg.setVisible(false) ;
          if(ex instanceof EIException && ((EIException)ex).status == 1) {
            parent.msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
                                       parent.getProperty("notificationDialogTitle_Error"),
                                       JOptionPane.ERROR_MESSAGE);
          }
          else {
            parent.msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPFailed")+" !",
                                       parent.getProperty("notificationDialogTitle_Error"),
                                       JOptionPane.ERROR_MESSAGE);
          }
        return;
      }
      // A null result from create skips all later steps without a message; the worker still hides
      // the freeze dialog.
      if(smp!=null){
        boolean startSync=rbutSync[0].isSelected();
        boolean startCopy=rbutSync[1].isSelected();

        try {
          // The combo index, from 0 for very low up to 6 for very high, is passed as the priority
          // value; if this fails, the sync or copy below still starts.
          smp.realSMP.setPriority(priorityComboBox.getSelectedIndex());
        } catch (Exception ex) {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
          parent.m_freezeDlg.setVisible(false) ;
	      parent.msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"),
	                                 parent.getProperty("notificationDialogTitle_Error"),
	                                 JOptionPane.ERROR_MESSAGE);
        }

        // The shared group lets only one button be selected, and reinit selects the sync one, so
        // at most one of these branches runs.
        if(startSync){
            try{
              smp.startSync(true);
              // createPreviousJob is reached only when startSync returned without an exception.
              parent.createPreviousJob();
            }catch(Exception ex){
              Tool.printDebugMsg(ex);
              ex.printStackTrace();
              parent.m_freezeDlg.setVisible(false) ;
                parent.msg.showMessageDialog(parent.getProperty("SplitMirror_StartSyncFailed")+" !",
                                           parent.getProperty("notificationDialogTitle_Error"),
                                           JOptionPane.ERROR_MESSAGE);

            }
        }
        else if(startCopy){
          try{
            smp.startCopy();
            parent.createPreviousJob();
          }catch(Exception ex){
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
            // This path leaves hiding the freeze dialog to the worker, which does so once
            // createSMP returns.
            parent.msg.showMessageDialog(parent.getProperty("SplitMirror_StartCopyFailed")+" !",
                                         parent.getProperty("notificationDialogTitle_Error"),
                                         JOptionPane.ERROR_MESSAGE);

          }
        }
      }


  }

	/**
	 * Checks the chosen pair in a fixed order before any device change: SMP count, both SMS
	 * chosen, neither already a destination, destination not already a source, the source's
	 * destination count, destination mapping, then size. The first four failures reset the form
	 * with reinit and keep the dialog open; the last three close it through
	 * cancel_actionPerformed.
	 */
	void create_actionPerformed(ActionEvent e){


		// Refuses once the device already has 16 or more SMPs, so with 15 existing one more is
		// allowed.
		if(parent.getCurrentDevice().SMPs.size() >=16){
      parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SMPCountReachedLimit")+"!",
                                    parent.getProperty("MessageTitleWarning"),
                                    JOptionPane.WARNING_MESSAGE);
			reinit();
			return;
		}


    // Reads back the DummySMS objects stored by the Src and Dest buttons, not the text shown.
    srcSMS=(DummySMS)jTextFieldSrc.getValue();
    destSMS=(DummySMS)jTextFieldDest.getValue();
		if(srcSMS==null||destSMS==null){
      parent.msg.showMessageDialog(parent.getProperty("SplitMirror_CreateSMPSelectFirst")+" !",
                                   parent.getProperty("notificationDialogTitle_Warning"),
                                   JOptionPane.WARNING_MESSAGE);
			reinit();
    	return;
		}
    // If either SMS is already the destination of some SMP, the pair is refused, so a destination
    // can neither become a source nor be reused.
    if(parent.getCurrentDevice().isDestSMSOfSMP(srcSMS.realSMS.getSMSUid())
       ||parent.getCurrentDevice().isDestSMSOfSMP(destSMS.realSMS.getSMSUid())){
      parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadyDestSMS")+" !",
                                    parent.getProperty("notificationDialogTitle_Warning"),
                                    JOptionPane.WARNING_MESSAGE);
			reinit();
			return;

		}
    // The destination must not already be a source of an SMP; the source may already be one.
    if(parent.getCurrentDevice().isSrcSMSOfSMP(destSMS.realSMS.getSMSUid())){
      parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_alreadySrcSMS")+" !",
                                    parent.getProperty("notificationDialogTitle_Warning"),
                                    JOptionPane.WARNING_MESSAGE);
			reinit();
			return;

		}

		// Caps each source at 8 destinations: with 8 already present, a ninth is refused.
		if(parent.getCurrentDevice().getDestSMSCnt(srcSMS.realSMS.getSMSUid()) >= 8){
      parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_DestSMSCountReachedLimit")+" !",
                                    parent.getProperty("notificationDialogTitle_Warning"),
                                    JOptionPane.WARNING_MESSAGE);
      cancel_actionPerformed(null);
			return;
		}
    // A destination whose LdLvId and partition index isBASMapped reports as mapped is refused.
    if(parent.getCurrentDevice().isBASMapped(destSMS.realSMS.getLdLvId(),destSMS.realSMS.getPartitionIndex())){
      parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_DestSMSMapped")+" !",
                                    parent.getProperty("notificationDialogTitle_Warning"),
                                    JOptionPane.WARNING_MESSAGE);
      cancel_actionPerformed(null);
			return;
		}

		// The destination must be at least as large as the source; equal sizes pass, while a
		// source of 200 against a destination of 100 is refused.
		if(parent.getCurrentDevice().realDevice.getSizeByLdLvId(destSMS.realSMS.getLdLvId(),destSMS.realSMS.getPartitionIndex())
		< parent.getCurrentDevice().realDevice.getSizeByLdLvId(srcSMS.realSMS.getLdLvId(),srcSMS.realSMS.getPartitionIndex())){
      parent.msg.showMessageDialog(parent.getProperty("SplitMirror_Msg_SrcSMSSizeTooLarge")+" !",
                                    parent.getProperty("notificationDialogTitle_Warning"),
                                    JOptionPane.WARNING_MESSAGE);
      cancel_actionPerformed(null);
			return;
		}

	  // The message is set before the worker starts and before the freeze dialog is shown.
	  parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingSMP") ) ;

	  // Creation runs off the event thread; any Exception escaping createSMP is printed, and the
	  // freeze dialog is hidden after either that or a normal return.
	  SwingWorker worker = new SwingWorker() {
	    @Override
			   public Object construct() {
	        try {
	          // Holding the device object's monitor keeps this creation from overlapping other
	          // code that locks the same device.
	          synchronized(parent.getCurrentDevice().realDevice) {
	            createSMP() ;
	          }
	        }
	        catch (Exception exc) {
  				  exc.printStackTrace() ;
	        }

	        parent.m_freezeDlg.setVisible(false) ;

	        return this;
	      } //construct
	  };
	  // The worker starts first, then the freeze dialog is shown, and finally this dialog is reset
	  // and hidden through cancel_actionPerformed.
	  worker.start();
	  parent.m_freezeDlg.setVisible(true);
		cancel_actionPerformed(null);
	}

	/**
	 * Shared by Cancel and by the validation paths: clears the form first so the next opening
	 * starts from the defaults, then hides.
	 */
	void cancel_actionPerformed(ActionEvent ae) {
		reinit();
		setVisible(false);
	}

  /**
   * One label is reused for every row. A DummySMS row shows its SMS ID, LdLvId and partition index
   * with localized captions; any other value keeps whatever text the label last had.
   */
  class MyCellRenderer extends JLabel implements ListCellRenderer{
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean hasFocus){

      if ((value != null) && (value instanceof DummySMS)) {
        DummySMS lv = (DummySMS) value;

        this.setText(parent.getProperty("IdLabel") + ": " +
                     lv.realSMS.getSMSIdString()
                      +", "+ parent.getProperty("SplitMirror_SMSTable_LDLV_Id")+": "
                      + lv.realSMS.getLdLvIdString()+", "
                      +parent.getProperty("SplitMirror_SMSTable_PartitionIdx") +": "
                      + lv.realSMS.getPartitionIndex());
      }
      // Selected rows use the parent's selection colours in bold; other rows take the list's own
      // colours in plain weight.
      if (isSelected) {
        this.setBackground(parent.selectedBackground);
        this.setForeground(parent.selectedForeground);
        this.setFont(this.getFont().deriveFont(Font.BOLD));
        this.setOpaque(true);
      }
      else {
        this.setFont(this.getFont().deriveFont(Font.PLAIN));
        this.setBackground(smsViewPane.listLd.getBackground());
        this.setForeground(smsViewPane.listLd.getForeground());
      }
      return this;
    }
  }
  /**
   * Holds a value beside its text, so the dialog gets the DummySMS object back without parsing the
   * display.
   */
  class MyTextField extends JTextField{
    Object val;
    public MyTextField(){}
    public void setValue(Object val){
      this.val=val;
      String s="";
      if(val==null){
        this.setText("");
        return;
      }

      // A value that is not a DummySMS is stored but shown as empty text.
      if(val instanceof DummySMS)
        s=((DummySMS)val).realSMS.getSMSIdString();
      this.setText(s);
    }
    public Object getValue(){
      return this.val;
    }
  }

  /**
   * Seven localized priority levels, from very low to very high; the selected index is what
   * createSMP passes to setPriority.
   */
  class PriorityComboBox extends JComboBox implements SetTextCall{
    PriorityComboBox(){
      setText();
    }
    public void makeItemStrings(){
      addItem(parent.getProperty("SplitMirror_CboxVeryLow"));
      addItem(parent.getProperty("SplitMirror_CboxLow"));
      addItem(parent.getProperty("SplitMirror_CboxMediumLow"));
      addItem(parent.getProperty("SplitMirror_CboxMedium"));
      addItem(parent.getProperty("SplitMirror_CboxMediumHigh"));
      addItem(parent.getProperty("SplitMirror_CboxHigh"));
      addItem(parent.getProperty("SplitMirror_CboxVeryHigh"));
    }
    /**
     * Rebuilds the items in the current language; the default combo model selects the first item
     * added to an empty model, so any earlier choice falls back to very low.
     */
    public void setText(){
      removeAllItems();
      makeItemStrings();
    }
  }

}
