/*
 * A dialog for entering a volume copy schedule, made of a rule name and a start time picked in a
 * date spinner. It opens either through showNew, with a blank form and delete hidden, or through
 * showSchedule, which loads an existing Schedule, shows its target node and offers delete. The
 * create button sets a flag that callers read through isReady2Create and hides the dialog. Only
 * when workingMode is 0 does that button also build the schedule, submit it through the current
 * device's data server and refresh the device's schedules. Otherwise the caller reads
 * getScheduleName and getOnTime itself.
 */
package veltevan.snapshot;

import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import veltevan.DummySMP;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

import xdr.XdrException;

public class RuleDialogVCSch
    extends InternalDialog implements CalendarPaneListener,SetTextCall {

  JPanel jPanel1 = new JPanel();
  JPanel panStep = new JPanel();
  JLabel jLabStep = new JLabel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  GroupBox gb_schedule = new GroupBox();
  MainFrame parent;
  private JPanel buttonPane = new JPanel();
  JLabel jLabStartOn = new JLabel();
  JLabel jLabName = new JLabel();
  JLabel jLabSMP = new JLabel();
  JLabel jLabSelectSMP = new JLabel();

  JTextField txt_name = new JTextField();
  JSpinner spin_ontime = new JSpinner(new SpinnerDateModel());


  JButton but_previous = new JButton();
  JButton butCancel = new JButton();
  JButton but_delete = new JButton();
  JButton but_create = new JButton();

  /**
   * The value 0 makes the create button submit the schedule itself; any other value leaves
   * submission to the caller.
   */
  int workingMode = -1;
  /**
   * Only the create button sets this true, while showNew and showSchedule reset it, so cancel or
   * previous leaves it false.
   */
  boolean bCreate = false;
  /**
   * Hex string of the target SMP id, parsed base 16 in doAddSchedule; showNew and showSchedule
   * clear it to null.
   */
  String selSMP = "";
  /**
   * A null value makes doAddSchedule build a new Schedule; otherwise the rules of this one are
   * replaced and it is resubmitted.
   */
  Schedule editSch;
  /**
   * The type value picks the create button caption and whether the step label panel is added.
   */
  static final int TYPE_EDIT = 1;
  static final int TYPE_STEP_OF_CREATION = 2;
   int type = 0;

   /**
    * Exceptions from jbInit are only logged, so a failed layout still returns a constructed
    * dialog.
    */
   public RuleDialogVCSch(MainFrame parent, int mode,int type) {
    super(parent, parent.getProperty("snapshotSchedule_title"), true, false);
    this.type = type;
    this.parent = parent;
    this.workingMode = mode;
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  /**
   * Must be the hex form that doAddSchedule parses with Long.parseUnsignedLong(…, 16), e.g. "1A"
   * for id 26.
   */
  public void setTargetSMP(String smpName) {
    selSMP = smpName;
  }

/**
 * Called back by a calendar pane; the picked date overwrites the spinner value.
 */
public void notifyDate(Date date) {
  ((SpinnerDateModel)spin_ontime.getModel()).setValue(date);
}
/**
 * Reapplies every caption from the properties; unlike jbInit, the create caption depends on type,
 * with "Next >" only in the creation step and OK otherwise.
 */
public void setText(){
  jLabSMP.setText(parent.getProperty("configDSSMP_node") + ":");
  jLabName.setText(parent.getProperty("snapshotSchedule_ruleName"));
  jLabStartOn.setText(parent.getProperty("snapshotSchedule_ruleStartOn"));
  but_previous.setText("< "+parent.getProperty("SplitMirror_ButtonPre"));
  if (type==TYPE_STEP_OF_CREATION)
  but_create.setText(parent.getProperty("SplitMirror_ButtonNext")+" >");
  else
  but_create.setText(parent.getProperty("ButOk"));
  but_delete.setText(parent.getProperty("snapshotSchedule_ruleDel"));
  butCancel.setText(parent.getProperty("snapshotSchedule_ruleCancel"));
jLabStep.setText(parent.getProperty("SplitMirror_Step3"));
}

  /**
   * Builds the layout: the step label on top only for TYPE_STEP_OF_CREATION, the GridBag form in
   * the centre and the button row at the south.
   */
  private void jbInit() throws Exception {
    this.setResizable(false);
    this.getContentPane().setLayout(borderLayout1);
   this.getContentPane().setBackground(parent.mainBackground);
    jLabStep.setText(parent.getProperty("SplitMirror_Step3"));
    this.jLabStep.setFont(new Font("SansSerif", 1, 13));
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.setLayout(borderLayout2);
    this.jPanel1.setBackground(parent.mainBackground);
    panStep.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
    this.panStep.setBackground(parent.mainBackground);

    panStep.add(jLabStep);
    gb_schedule.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
    gb_schedule.setForeground(SystemColor.textHighlight);
    gb_schedule.setLabel(parent.getProperty("snapshotSchedule_ruleConfig"));
    gb_schedule.setLayout(new GridBagLayout());

    getContentPane().add(buttonPane, BorderLayout.SOUTH);

    buttonPane.add(but_previous);
    but_previous.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        but_previousActionPerformed(e);
      }
    });

    this.buttonPane.setBackground(parent.mainBackground);
    buttonPane.add(but_create);
    but_create.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butCreateActionPerformed(e);
      }
    });

    buttonPane.add(but_delete);
    but_delete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butDelActionPerformed(e);
      }
    });
    buttonPane.add(butCancel);
    butCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butCancelActionPerformed(e);
      }
    });


    txt_name.setText("");
    jLabSMP.setText(parent.getProperty("configDSSMP_node") + ":");
    jLabName.setText(parent.getProperty("snapshotSchedule_ruleName"));
    jLabStartOn.setText(parent.getProperty("snapshotSchedule_ruleStartOn"));
    but_previous.setText("< "+parent.getProperty("SplitMirror_ButtonPre"));
    // Always the Next caption here; showEdit and setText switch it to OK where needed.
    but_create.setText(parent.getProperty("SplitMirror_ButtonNext")+" >");
    but_delete.setText(parent.getProperty("snapshotSchedule_ruleDel"));
    butCancel.setText(parent.getProperty("snapshotSchedule_ruleCancel"));


    txt_name.setMaximumSize(new Dimension(150, 24));
    txt_name.setMinimumSize(new Dimension(150, 24));
    txt_name.setPreferredSize(new Dimension(150, 24));

    ((JSpinner.DefaultEditor)spin_ontime.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);

    spin_ontime.revalidate();
    spin_ontime.repaint();
    spin_ontime.setMaximumSize(new Dimension(150, 24));
    spin_ontime.setMinimumSize(new Dimension(150, 24));
    spin_ontime.setPreferredSize(new Dimension(150, 24));

    gb_schedule.add(jLabSMP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each value in column 1 fills the rest
    // of its row while labels stay in column 0.
    gb_schedule.add(jLabSelectSMP, new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));

    gb_schedule.add(jLabName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                     , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
    gb_schedule.add(txt_name, new GridBagConstraints(1, 1, 0, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));

    gb_schedule.add(jLabStartOn, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));
    gb_schedule.add(spin_ontime, new GridBagConstraints(1, 2, 0, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));

    if(type == TYPE_STEP_OF_CREATION)
       jPanel1.add(panStep, BorderLayout.NORTH);

    jPanel1.add(gb_schedule, BorderLayout.CENTER);

    // Replacing the editor gives minute precision (e.g. 2024/03/05 14:30) and drops the earlier
    // alignment, hence the repeat on the next line.
    spin_ontime.setEditor(new JSpinner.DateEditor(spin_ontime,"yyyy/MM/dd HH:mm"));
    ((JSpinner.DefaultEditor)spin_ontime.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);


  }
  public boolean isReady2Create(){
    return bCreate;
  }
  /**
   * The flag is set before hiding so that code reacting to the hide already sees it.
   */
  private void butCreateActionPerformed(ActionEvent e) {
    bCreate = true;
    setVisible(false);
    if (workingMode == 0)
      doAddSchedule();

  }

  /**
   * Checks the name, builds a Rule holding only the name and the start time with all other fields
   * zero, and wraps it in a new or edited Schedule. It then submits the schedule, checks whether
   * the schedule agent pane judges it trivial, and refreshes.
   */
  public void doAddSchedule(){
    long smpid = 0;
    try {

      // Rejects an empty or whitespace-only name with a warning and submits nothing.
      if (txt_name.getText().trim().length() == 0 ||
          txt_name.getText().trim().equals("")) {
        JOptionPane.showMessageDialog(this,
                                      parent.getProperty("snapshotSchedule_ruleInputRuleName"),
                                      parent.getProperty("notificationDialogTitle_Warning"),
                                      JOptionPane.WARNING_MESSAGE);
        return;
      }

      long on_time = ( (Date) spin_ontime.getValue()).getTime();
      Rule rule = new Rule(txt_name.getText().trim(), 0, 0, 0, 0, 0, on_time);
      Schedule vcSchedule;
      AuthData srcAuth = (editSch != null) ? editSch.targetAuth : null;

      // A null target logs to the console and returns without any message to the user.
      if (selSMP == null) { //something wrong, should not reach here!
        System.out.println("SMP not found, invalid schedule !");
        return;
      }
      System.out.println("sel smpid="+selSMP);

      SMP smp = parent.getCurrentDevice().realDevice.getSMPObject(Long.parseUnsignedLong(selSMP, 16));
      // The second field has the form "srcSMSUid+SMPUid", e.g. "5+12"; showSchedule and the delete
      // handler split it on "+" and take index 1 to find the SMP again.
      AuthData targetAuth = new AuthData(String.valueOf(
          parent.getCurrentDevice().realDevice.uid), String.valueOf(smp.getSrcSMSUid()) + "+" +
                                         String.valueOf(smp.getSMPUid()));
      ArrayList rules = new ArrayList();
      rules.add(rule);
      ArrayList list = new ArrayList();

      // A new schedule gets the current time in milliseconds as its group. An edited one has its
      // rule list replaced in place and keeps its original targetAuth.
      if (editSch == null) {
        vcSchedule = new Schedule(rules, "", "", "",
                                  "VOLUMECOPY", null, null, targetAuth,
                                  false);
        vcSchedule.group = new java.util.Date().getTime();
        list.add(vcSchedule);
      }
      else {
        editSch.rules.clear();
        editSch.rules.addAll(rules);
        list.add(editSch);
      }

      parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(list);
      //Check if a schedule is trivial?
      ArrayList trivialList = parent.scheduleAgentPane.
          checkIfValidSche(list);
      if (trivialList.size() != 0) {
        for (int i = 0; i < trivialList.size(); i++) {
          Schedule temps = (Schedule) trivialList.get(i);
          for (int n = 0; n < list.size(); n++) {
            if (temps.uid == ( (Schedule) list.get(n)).uid) {
              JOptionPane.showMessageDialog(this,
                                            parent.getProperty(
                  "snapshotSchedule_ruleInvalidRule"),
                                            parent.getProperty(
                  "MessageTitleError"),
                                            JOptionPane.ERROR_MESSAGE);

              parent.getCurrentDevice().updateSchedules();

              return;
            }
          }
        }
      }

      parent.getCurrentDevice().updateSchedules();

      // report the created volume copy schedule
      parent.notifyOperation(114L,
                             10L,
                             parent.getCurrentDevice().realDevice.uid,
                             33L,
                             34L,
                             parent.getCurrentDevice().
                             getSMP(Long.parseUnsignedLong(selSMP, 16)).
                             getSrcSMS().realSMS.getSMSUid(),
                             0L,
                             1L);
    }
    catch (XdrException ex) {
      // Only XdrException is caught here; a bad hex string or a failed lookup propagates to the
      // button handler.
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
      System.out.println("Create volume copy schedule fail!!"); ;
      JOptionPane.showMessageDialog(this,
                                    parent.getProperty("snapshotSchedule_ruleSetError"),
                                    parent.getProperty("MessageTitleError"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }
  /**
   * Fills the name and start time from the rule and switches the create caption to OK.
   */
  public void showEdit(Rule rule) {
    but_create.setText(parent.getProperty("ButOk"));
    txt_name.setText(rule.name);
    spin_ontime.setValue(new java.util.Date(rule.on_time));
  }
/**
 * Clamps the dialog size to the screen so that the offsets stay non-negative; for example, a
 * 400x300 dialog on a 1920x1080 screen is placed at (760, 390).
 */
void centerScreen() {
  Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension abc = this.getSize();
  if (abc.height > dim.height) {
    abc.height = dim.height;
  }
  if (abc.width > dim.width) {
    abc.width = dim.width;
  }
  this.setLocation( (dim.width - abc.width) / 2, (dim.height - abc.height) / 2);
}

/**
 * A null date defaults to the current time. Hiding the SMP row and delete and clearing editSch and
 * selSMP make the create path build a new schedule. Making the dialog visible is the last step, so
 * all fields are set before it appears.
 */
public void showNew(String name, java.util.Date date) {
  bCreate = false;
  editSch = null;
  java.util.Date date1 = new java.util.Date();
  spin_ontime.setValue( (date != null) ? date : date1);
  txt_name.setText(name);

  jLabSMP.setVisible(false);
  jLabSelectSMP.setVisible(false);
  but_previous.setVisible(true);
  but_delete.setVisible(false);
  selSMP = null;
  repaint();
  centerScreen();
  this.setVisible(true);
}

/**
 * Resolves the target SMP from the schedule's targetAuth and fills the form from the schedule's
 * first rule. If the SMP is not found, the label stays blank and selSMP stays null.
 */
public void showSchedule(Schedule schedule) {
  bCreate = false;
  editSch = schedule;
  selSMP = null;

  jLabSMP.setVisible(true);
  jLabSelectSMP.setVisible(true);
  but_previous.setVisible(false);
  but_create.setVisible(true);
  but_delete.setVisible(true);

  // Index 1 of "srcSMSUid+SMPUid" is parsed as decimal, unlike the hex string kept in selSMP.
  long smpid = Long.parseLong(schedule.targetAuth.pwd.split("[+]")[1]);
  DummySMP dsmp = parent.getCurrentDevice().getSMP(smpid);
  jLabSelectSMP.setText("");
  if (dsmp != null) {
    selSMP = dsmp.realSMP.getSMPIdString();
    jLabSelectSMP.setText(selSMP);
  }
  try {
    // An empty rules list throws here; it is only logged, so the fields keep whatever values they
    // had before.
    Rule rule = (Rule) schedule.rules.get(0);
    showEdit(rule);
  }
  catch (Exception ex) {
    Tool.printDebugMsg("", ex);
  }

  // The pack call re-sizes the dialog because the visibility of the SMP row and the buttons
  // changed.
  pack();
  jPanel1.revalidate();
  jPanel1.repaint();
  centerScreen();

  this.setVisible(true);
}
  /**
   * Deletes the edited schedule on the server, then removes its SMP. The destination SMS is
   * removed whenever it is non-null, and the source SMS only when no remaining SMP uses the same
   * logical media id. A failure in the removal stage shows an error but schedules are still
   * refreshed. An XdrException is only logged, and the dialog is hidden in every case.
   */
  private void butDelActionPerformed(ActionEvent e) {
    try{
      ArrayList list = new ArrayList();
      list.add(editSch);
      parent.getCurrentDevice().dataServer.IFT_SCHEDULE_DEL(list);
      long smpid = Long.parseLong(editSch.targetAuth.pwd.split("[+]")[1]);
      DummySMP dsmp = parent.getCurrentDevice().getSMP(smpid);
      try {
        //special delete
        SMS dstsms = dsmp.realSMP.destinationSMS;
        SMS srcsms = dsmp.realSMP.sourceSMS;
        dsmp.delMe(false);
        // The reload makes the scan below see the SMP list without the one just removed.
        parent.getCurrentDevice().realDevice.initAllSMSAndSMP();
        ArrayList arrSMPs = parent.getCurrentDevice().realDevice.dataManager.
            getEIObjects(32);
        boolean isSameExists = false;
        for (Iterator it = arrSMPs.iterator(); it.hasNext(); ) {
          SMP smp = (SMP) it.next();
          if (smp.sourceSMS.getAffLogicalMediaId() ==
              srcsms.getAffLogicalMediaId()) {
            isSameExists = true;
            break;
          }
        }
        if(!isSameExists){
          if (srcsms != null)srcsms.delMe();
        }
        if (dstsms != null)dstsms.delMe();
      }
      catch (Exception ex) {
        Tool.printDebugMsg("", ex);
         JOptionPane.showMessageDialog(this,
                                      parent.getProperty("SplitMirror_DelSMPFailed"),
                                      parent.getProperty("MessageTitleError"),
                                      JOptionPane.ERROR_MESSAGE);
      }

      parent.getCurrentDevice().updateSchedules();
    }catch (XdrException ex1) {
      Tool.printDebugMsg("",ex1);
    }
    this.setVisible(false);
  }
  /**
   * Only hides the dialog; bCreate stays false, so isReady2Create reports false.
   */
  private void butCancelActionPerformed(ActionEvent e) {
    this.setVisible(false);

  }
  private void but_previousActionPerformed(ActionEvent e) {
    this.setVisible(false);
  }
/**
 * Used by callers when workingMode is not 0, after isReady2Create returns true.
 */
public String getScheduleName(){
    return txt_name.getText();
}
public long getOnTime(){
return   ( (Date) spin_ontime.getValue()).getTime();
}
}
