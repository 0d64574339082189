/*
 * Modal dialog that lets the user pick one or more LUNs of a single multipath device, then add or
 * remove them as paths, set their path status, or open a statistics monitor for one of them. Call
 * show(type, idx) for each use. It clears the previous selection, finds the device in eonpath.MDs,
 * has eonpath fill the candidate list for that operation, and displays it. The ">>" button copies
 * the highlighted candidate into the selected list. OK hides the dialog and runs the chosen
 * operation on a SwingWorker while a FreezePanel is shown. The operations call the agent once per
 * selected LUN, report failures by status code, and then refresh the main frame's view.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.EonPath.EonPathException;
import jalterix.data.EonPathLun;
import jalterix.data.EonPathMultipathDev;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.FreezePanel;

import tool.SwingWorker;
import tool.Tool;

/**
 * This Frame is a universal Frame for operating Multi-Path, include:
 * type
 * TYPE_ADD_PATH                  add path
 * TYPE_REMOVE_PATH          remove path
 * TYPE_SET_PATH_OK            set Path OK
 * TYPE_SET_PATH_ACTIVE    set Path Active
 * TYPE_SET_PATH_PASSIVE set Path Passive
 * TYPE_VIEW_STATISTICS        view statistics
 *
 * When use it, you must firstly set parameter,
 * setAllowMultiSel()                 set true if allow multi-select for this operation.
 */
public class MultiPathOpFrame extends InternalDialog implements SetTextCall
{
  //define strings
  private static final String DEF_NOTIFY_TITLE = "MessageTitleNotify";
  /**
   * Each DEF_ constant is a key that is passed to desk.getProperty to fetch the displayed text; it
   * is not the text itself.
   */
  private static final String DEF_ERROR_TITLE = "MessageTitleError";
  private static final String DEF_CONFIRM_TITLE = "MessageTitleQuestion";

  private static final String DEF_SET_PATH_CONFIRM = "MultiPathSetPathConfirm";
  private static final String DEF_SET_PATH_SUCCESS = "MultiPathSetPathSuccess";
  private static final String DEF_SET_PATH_FAIL = "MultiPathSetPathFail";
  private static final String DEF_SET_PATH_INVALID_MD = "MultiPathSetPathInvalidMd";
  private static final String DEF_SET_PATH_INVALID_LUN = "MultiPathSetPathInvalidLun";
  private static final String DEF_SET_PATH_INVALID_STATUS = "MultiPathSetPathInvalidStatus";
  private static final String DEF_SET_PATH_CANNOT_SET = "MultiPathSetPathCantSet";
  private static final String DEF_SET_PATH_NOT_SUPPORT = "MultiPathSetPathNotSupport";

  private static final String DEF_ADD_PATH_CONFIRM = "MultiPathAddPathConfirm";
  private static final String DEF_ADD_PATH_SUCCESS = "MultiPathAddPathSuccess";
  private static final String DEF_ADD_PATH_FAIL = "MultiPathAddPathFail";
  private static final String DEF_ADD_PATH_INVALID_MD = "MultiPathAddPathInvalidMd";
  private static final String DEF_ADD_PATH_INVALID_LUN = "MultiPathAddPathInvalidLun";
  private static final String DEF_ADD_PATH_NOT_SUPPORT = "MultiPathAddPathNotSupport";

  private static final String DEF_REMOVE_PATH_CONFIRM = "MultiPathRemovePathConfirm";
  private static final String DEF_REMOVE_PATH_SUCCESS = "MultiPathRemovePathSuccess";
  private static final String DEF_REMOVE_PATH_FAIL = "MultiPathRemovePathFail";
  private static final String DEF_REMOVE_PATH_INVALID_MD = "MultiPathRemovePathInvalidMd";
  private static final String DEF_REMOVE_PATH_INVALID_LUN = "MultiPathRemovePathInvalidLun";
  private static final String DEF_REMOVE_PATH_CANNOT_REMOVE = "MultiPathRemovePathCantRemove";
  private static final String DEF_REMOVE_PATH_NOT_SUPPORT = "MultiPathRemovePathNotSupport";

  /**
   * Layout parts, assembled once by jbInit: a left scroll list of candidates, the ">>" button, a
   * right scroll list of chosen LUNs, and an OK button row below them.
   */
  VerticalFlowLayout vFlowLayout1 = new VerticalFlowLayout( );
  VerticalFlowLayout vFlowLayout2 = new VerticalFlowLayout( );
  VerticalFlowLayout vFlowLayout3 = new VerticalFlowLayout( );
  FlowLayout flowLayout1 = new FlowLayout( );
  JPanel panContent = new JPanel();
  JPanel panLeft = new JPanel();
  JPanel panRight = new JPanel();
  JPanel panButton = new JPanel();
  JScrollPane jScrollAvailable = new JScrollPane();
  JScrollPane jScrollSelected = new JScrollPane();
  JList availLunList = new JList();
  JList selectedLunList = new JList();
  JButton butSelected = new JButton();
  JButton butOk = new JButton();
  /**
   * The show and butOk switches both dispatch on these values; show returns without displaying
   * anything for any other value.
   */
  public static final int TYPE_ADD_PATH = 1;
  public static final int TYPE_REMOVE_PATH = 2;
  public static final int TYPE_SET_PATH_OK = 3;
  public static final int TYPE_SET_PATH_ACTIVE = 4;
  public static final int TYPE_SET_PATH_PASSIVE = 5;
  public static final int TYPE_VIEW_STATISTICS = 6;
  /**
   * Operation chosen by the latest show call; butOk_actionPerformed reads it to pick which worker
   * to start.
   */
  int type = 0;
  DesktopFrame desk;
  /**
   * Code used with desk.getContainer to look up the owning EonPathMainFrame again in every
   * handler, rather than keeping a reference to it.
   */
  int MPIOMainFrameCode = 0;
  /**
   * Row of the candidate list most recently moved across; it is also the key source for
   * selectedLunIndex.
   */
  int availableListIndex = -1;
  /**
   * Device resolved by decideSelectMD from selectedMDIdx; every init and agent call uses its
   * getUniqueId().
   */
  EonPathMultipathDev selectedMD = null;
  /**
   * Backing model of the right-hand list; butOk checks its size to tell whether anything was
   * chosen.
   */
  DefaultListModel selectedListModel = new DefaultListModel();
  /**
   * When false, each ">>" click replaces the earlier choice, so at most one LUN is ever selected.
   */
  boolean allowMultiSelect = true;
  /**
   * Chosen LUNs in click order; the operation loops walk it from first to last.
   */
  Vector selectedLuns;
  /**
   * Candidate row numbers already moved, stored as string keys mapped to themselves, so the same
   * row cannot be added twice.
   */
  HashMap selectedLunIndex = new HashMap();
  int selectedMDIdx = -1;  // the index of the specified Multipath device.
  /**
   * In this class, select one LUN is done at one time, don't depict on multi-select.
   * After each selected ,the SelectedFrame don't quit, can continue selecting LUN.
   */
  EonPathLun selectedLun = null;

  /**
   * The operation type is given later in show(), one of:
   * TYPE_ADD_PATH
   * TYPE_REMOVE_PATH
   * TYPE_SET_PATH_OK
   * TYPE_SET_PATH_ACTIVE
   * TYPE_SET_PATH_PASSIVE
   * TYPE_VIEW_STATISTICS
   */
  public MultiPathOpFrame(DesktopFrame desk, int mainFrameCode)
  {
    // getContainer(mainFrameCode) must return an EonPathMainFrame, or this cast throws
    // ClassCastException before the dialog exists.
    super((EonPathMainFrame)desk.getContainer(mainFrameCode), "", true, false);
    this.desk = desk;
    this.MPIOMainFrameCode = mainFrameCode;
    jbInit( );
    setText( );
  }

  /**
   * Builds the component tree once; later calls only swap the candidate model, the title and the
   * selection contents.
   */
  private void jbInit( )
  {
    //add buttons
    butOk.setText(desk.getProperty("ButOk"));
    butOk.setBackground(MainFrame.buttonColor);
    butOk.setMinimumSize(new Dimension(70, 27));
    butOk.setPreferredSize(new Dimension(70, 27));
    butOk.addActionListener(new MultiPathOpFrame_butOk_actionAdapter(this));

    butSelected.setText(">>");
    butSelected.setBackground(MainFrame.buttonColor);
    butSelected.setMinimumSize(new Dimension(70, 27));
    butSelected.setPreferredSize(new Dimension(70, 27));
    butSelected.addActionListener(new MultiPathOpFrame_butSelected_actionAdapter(this));

    //create two list
    availLunList.setBackground(MainFrame.secondBackground);
    availLunList.setSelectionForeground(MainFrame.listSelectedForeground);
    availLunList.setSelectionBackground(MainFrame.selectedBackground);
    // Single selection means each ">>" click moves exactly one candidate; the right-hand list
    // keeps the default mode because it is display only.
    availLunList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    selectedLunList.setBackground(MainFrame.secondBackground);
    selectedLunList.setSelectionForeground(MainFrame.listSelectedForeground);
    selectedLunList.setSelectionBackground(MainFrame.selectedBackground);
    // Binding the right-hand list to selectedListModel lets butSelectedLun and show update it by
    // changing the model alone.
    selectedLunList.setModel(selectedListModel);

    jScrollAvailable.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    jScrollAvailable.getViewport().setBackground(MainFrame.mainBackground);
    jScrollAvailable.setAutoscrolls(true);
    jScrollAvailable.setMinimumSize(new Dimension(200, 220));
    jScrollAvailable.setPreferredSize(new Dimension(200, 220));
    jScrollAvailable.getViewport().setView(availLunList);

    jScrollSelected.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    jScrollSelected.getViewport().setBackground(MainFrame.mainBackground);
    jScrollSelected.setAutoscrolls(true);
    jScrollSelected.setMinimumSize(new Dimension(200, 220));
    jScrollSelected.setPreferredSize(new Dimension(200, 220));
    jScrollSelected.getViewport().setView(selectedLunList);

    //register two list to scrollPanel;
    panLeft.setBackground(MainFrame.mainBackground);
    panLeft.setLayout(vFlowLayout2);
    panLeft.add(jScrollAvailable, null);

    panRight.setBackground(MainFrame.mainBackground);
    panRight.setLayout(vFlowLayout3);
    panRight.add(jScrollSelected, null);

    panContent.setBackground(MainFrame.mainBackground);
    panContent.add(panLeft);
    panContent.add(butSelected);
    panContent.add(panRight);

    getContentPane().setLayout(vFlowLayout1);
    // Closing only hides the dialog, so the same instance is reused by the next show call, which
    // resets its selection state first.
    setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
    getContentPane().setBackground(MainFrame.mainBackground);

    panButton.setLayout(flowLayout1);
    panButton.setBackground(MainFrame.mainBackground);
    panButton.add(butOk, null);

    // The vector must exist before show runs, because show clears it unconditionally.
    selectedLuns = new Vector();

    getContentPane().add(panContent, null);
    getContentPane().add(panButton, null);

    setResizable(false);
  }

  /**
   * Scans eonpath.MDs in order and keeps the first device whose index equals selectedMDIdx. If
   * none matches, selectedMD keeps whatever value it had before. The loops in DoAddPath,
   * DoRemovePath and setPathStatus call it again after each intermediate refresh, so the device is
   * looked up again in the current list.
   */
  private void decideSelectMD()
  {
    EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
    for (int i = 0; i < mpioMainFrame.eonpath.MDs.size(); i++)
    {
      EonPathMultipathDev md = (EonPathMultipathDev)mpioMainFrame.eonpath.MDs.get(i);
      if (selectedMDIdx == md.index)
      {
        selectedMD = md;
        break;
      }

    }
  }

  /**
   * Prepares and displays the dialog for one operation on the device with the given index. Each
   * branch follows the same steps: fill the eonpath candidate list for the device, warn and return
   * if it is empty, otherwise install it as the left-hand model, set the title and pack. Because
   * the dialog is modal, setVisible at the end holds the caller until the dialog is hidden.
   */
  public void show(int type, int selectedMDIdx)
  {
    // Clearing all selection state here keeps LUNs chosen during an earlier run from carrying into
    // this one.
    selectedLuns.clear();
    selectedLunIndex.clear();
    this.selectedMDIdx = selectedMDIdx;
    // The wait cursor covers the init call; each branch sets the default cursor again before its
    // warning or after pack.
    setCursor(new Cursor(Cursor.WAIT_CURSOR));
    this.type = type;

    EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
    selectedListModel.clear();
    // The device must be resolved before the switch because every init call below needs
    // selectedMD.getUniqueId().
    decideSelectMD();
    switch (type)
    {
      case TYPE_ADD_PATH:
        try
        {
          // A failure here is only logged. This includes the NullPointerException raised when no
          // device was resolved. The size check below then decides whether the dialog opens.
          mpioMainFrame.eonpath.initAddPath(selectedMD.getUniqueId());
        }
        catch (Exception ex)
        {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
        }
        // With no candidates the user gets a warning and the dialog is never shown, so butOk
        // cannot run for this operation.
        if (mpioMainFrame.eonpath.listAddPath.size() == 0)
        {
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          mpioMainFrame.msg.showMessageDialog(desk.getProperty("MultiPathNoValidPath"),
            desk.getProperty("MessageTitleWarning"),
            JOptionPane.WARNING_MESSAGE);
          return;
        }
        // The eonpath list model is installed directly. butSelectedLun casts the current model to
        // DefaultListModel, so each of these lists must be one.
        availLunList.setModel(mpioMainFrame.eonpath.listAddPath);
        setModal(true);
        this.setTitle(desk.getProperty("MultiPathAddPath"));
        // pack sizes the dialog from preferred sizes, mainly the two 200x220 scroll panes and the
        // 70x27 buttons.
        pack();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        break;
      case TYPE_REMOVE_PATH:
        try
        {
          // Same pattern as the add branch, using the remove-path candidate list.
          mpioMainFrame.eonpath.initRemovePath(selectedMD.getUniqueId());
        }
        catch (Exception ex)
        {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
        }
        if (mpioMainFrame.eonpath.listRemovePath.size() == 0)
        {
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          mpioMainFrame.msg.showMessageDialog(desk.getProperty("MultiPathNoValidPath"),
            desk.getProperty("MessageTitleWarning"),
            JOptionPane.WARNING_MESSAGE);
          return;
        }
        availLunList.setModel(mpioMainFrame.eonpath.listRemovePath);
        setModal(true);
        this.setTitle(desk.getProperty("MultiPathRemovePath"));
        pack();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        break;
      case TYPE_SET_PATH_OK:
        try
        {
          // Same pattern, using the list of paths whose status can be set to OK.
          mpioMainFrame.eonpath.initSetPathOK(selectedMD.getUniqueId());
        }
        catch (Exception ex)
        {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
        }
        if (mpioMainFrame.eonpath.listSetPathOK.size() == 0)
        {
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          mpioMainFrame.msg.showMessageDialog(desk.getProperty("MultiPathNoValidPath"),
            desk.getProperty("MessageTitleWarning"),
            JOptionPane.WARNING_MESSAGE);
          return;
        }
        availLunList.setModel(mpioMainFrame.eonpath.listSetPathOK);
        setModal(true);
        this.setTitle(desk.getProperty("MultiPathSetPathOk"));
        pack();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        break;
      case TYPE_SET_PATH_ACTIVE:
        try
        {
          // Same pattern, using the list of paths that can be set active.
          mpioMainFrame.eonpath.initSetPathActive(selectedMD.getUniqueId());
        }
        catch (Exception ex)
        {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
        }
        if (mpioMainFrame.eonpath.listSetPathActive.size() == 0)
        {
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          mpioMainFrame.msg.showMessageDialog(desk.getProperty("MultiPathNoValidPath"),
            desk.getProperty("MessageTitleWarning"),
            JOptionPane.WARNING_MESSAGE);
          return;
        }
        availLunList.setModel(mpioMainFrame.eonpath.listSetPathActive);
        setModal(true);
        this.setTitle(desk.getProperty("MultiPathSetPathActive"));
        pack();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        break;
      case TYPE_SET_PATH_PASSIVE:
        try
        {
          // Same pattern, using the list of paths that can be set passive.
          mpioMainFrame.eonpath.initSetPathPassive(selectedMD.getUniqueId());
        }
        catch (Exception ex)
        {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
        }
        if (mpioMainFrame.eonpath.listSetPathPassive.size() == 0)
        {
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          mpioMainFrame.msg.showMessageDialog(desk.getProperty("MultiPathNoValidPath"),
            desk.getProperty("MessageTitleWarning"),
            JOptionPane.WARNING_MESSAGE);
          return;
        }
        availLunList.setModel(mpioMainFrame.eonpath.listSetPathPassive);
        setModal(true);
        this.setTitle(desk.getProperty("MultiPathSetPathPassive"));
        pack();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        break;
      case TYPE_VIEW_STATISTICS:
        try
        {
          // Same pattern, using the list of paths whose statistics can be viewed.
          mpioMainFrame.eonpath.initViewStatistics(selectedMD.getUniqueId());
        }
        catch (Exception ex)
        {
          Tool.printDebugMsg(ex);
          ex.printStackTrace();
        }
        if (mpioMainFrame.eonpath.listViewStatistics.size() == 0)
        {
          setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          mpioMainFrame.msg.showMessageDialog(desk.getProperty("MultiPathNoValidPath"),
            desk.getProperty("MessageTitleWarning"),
            JOptionPane.WARNING_MESSAGE);
          return;
        }
        availLunList.setModel(mpioMainFrame.eonpath.listViewStatistics);
        setModal(true);
        this.setTitle(desk.getProperty("MultiPathViewStatistics"));
        pack();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        break;
      default:
        // An unknown type returns before positioning, so the dialog is not shown.
        return;
    }
    // Centers the dialog on screen. Example: a 1280x1024 screen and a 460x300 dialog give the
    // location ((1280-460)/2, (1024-300)/2) = (410, 362). The clamping only affects this
    // calculation and does not resize the dialog.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize( );
    Dimension size = getSize( );
    if (size.height > screenSize.height) size.height = screenSize.height;
    if (size.width > screenSize.width) size.width = screenSize.width;
    setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
    setVisible(true);
  }

  /**
   * Required by SetTextCall and called once by the constructor. It sets nothing: the button text
   * comes from jbInit and the title from show.
   */
  public void setText( )
  {

  }

  /**
   * Takes effect on the next ">>" click; LUNs already in the selected list stay there until that
   * click or the next show.
   */
  public void setAllowMultiSel(boolean bool)
  {
    this.allowMultiSelect = bool;
  }

  /**
   * Runs on the worker thread from butOk. It asks for confirmation, then asks the agent to add
   * each selected LUN as a path of selectedMD. Afterwards it hides the freeze panel, reports
   * success and reloads the main frame through reInitAll. The polling state is not changed here.
   */
  private void DoAddPath(FreezePanel panel)
  {
    EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
    // A missing frame or device ends the operation with no message; the worker's construct then
    // hides the panel.
    if (mpioMainFrame == null)
    {
      return;
    }
    EonPathMultipathDev selectedMD = this.selectedMD;
    if (selectedMD == null)
    {
      return;
    }
    // Only YES continues. With OK_CANCEL_OPTION the OK button returns 0, the same value as
    // YES_OPTION, so pressing OK proceeds.
    if (JOptionPane.YES_OPTION !=
        mpioMainFrame.msg.showConfirmDialog(desk.getProperty(DEF_ADD_PATH_CONFIRM),
                                            desk.getProperty(DEF_CONFIRM_TITLE),
                                            JOptionPane.OK_CANCEL_OPTION,
                                            JOptionPane.QUESTION_MESSAGE))
    {
      return;
    }
    mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // Returning on a null entry skips the remaining LUNs and the success message.
    for (int i = 0; i < selectedLuns.size(); ++i)
    {
      EonPathLun lun = (EonPathLun)selectedLuns.get(i);
      if (lun == null)
      {
        return;
      }
      try
      {
        mpioMainFrame.eonpath.agent.EonPathAddPath(selectedMD.getUniqueId(), lun.getUniqueId());
        // The view is refreshed between items but not after the last, because reInitAll runs after
        // the loop. With three LUNs, for example, refresh runs after the first and second only.
        if (i != selectedLuns.size() - 1)
        {
          mpioMainFrame.eonPathViewPane.graphPane.refresh();
          decideSelectMD();
        }
      }
      catch (EonPathException e)
      {
        mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        System.out.println("EonPathAddPath.status = " + e.status);
        switch (e.status)
        {
          case -1: // not supported
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_ADD_PATH_NOT_SUPPORT),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          case 2: // invalid multipath device
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_ADD_PATH_INVALID_MD),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          case 3: // invalid LUN
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_ADD_PATH_INVALID_LUN),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          default:
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_ADD_PATH_FAIL),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
        }
      }
      catch (AgentException e)
      {
        mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_ADD_PATH_FAIL),
                                                                                                 desk.getProperty(DEF_ERROR_TITLE),
                                                                                                 JOptionPane.ERROR_MESSAGE);
      }
    }
    // The panel is hidden before the success dialog so the message is not shown behind it.
    panel.setVisible(false);
    mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_ADD_PATH_SUCCESS),
                                                                        desk.getProperty(DEF_NOTIFY_TITLE),
                                                                        JOptionPane.INFORMATION_MESSAGE);
    mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try
    {
      // reInitAll reloads the frame's data after the changes. A failure is only printed, leaving
      // the view as it was.
      mpioMainFrame.reInitAll();
    }
    catch (AgentException e)
    {
      e.printStackTrace();
    }

    mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }

  /**
   * Runs on the worker thread from butOk. It removes each selected LUN as a path of selectedMD
   * with background polling switched off. Unlike the add and set operations, it asks for no
   * confirmation and stops at the first failure: every error path turns polling back on and
   * returns, so later LUNs are not attempted, and the worker's construct hides the panel.
   */
  private void DoRemovePath(FreezePanel panel)
  {
    EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
    //stop auto-refresh
    mpioMainFrame.eonPathViewPane.polling.setKeepPolling(false);
    for (int i = 0; i < selectedLuns.size(); ++i)
    {
      EonPathLun lun = (EonPathLun)selectedLuns.get(i);
      try
      {
        // A null selectedMD or LUN raises a NullPointerException here, which the final catch
        // handles by printing it and restoring polling.
        mpioMainFrame.eonpath.agent.EonPathRemovePath(selectedMD.getUniqueId(), lun.getUniqueId());
        if (i != selectedLuns.size() - 1)
        {
          mpioMainFrame.eonPathViewPane.graphPane.refresh();
          decideSelectMD();
        }
      }
      catch (AgentException e)
      {
        Tool.printDebugMsg(e);
        e.printStackTrace();
        mpioMainFrame.msg.showMessageDialog(desk.getProperty("MultiPathRemoveFail"),
                                                                                                         desk.getProperty("MessageTitleWarning"),
                                                                                                         JOptionPane.ERROR_MESSAGE);
        mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
        return;
      }
      catch (EonPathException e)
      {
        Tool.printDebugMsg(e);
        e.printStackTrace();
        // Status 4 is specific to removal; the other codes share the meanings used by the add and
        // set operations.
        switch (e.status)
        {
          case -1: // not supported
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_REMOVE_PATH_NOT_SUPPORT),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          case 2: // invalid multipath device
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_REMOVE_PATH_INVALID_MD),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          case 3: // invalid LUN
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_REMOVE_PATH_INVALID_LUN),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          case 4: // path cannot be removed
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_REMOVE_PATH_CANNOT_REMOVE),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          default:
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_REMOVE_PATH_FAIL),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
        }

        mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
        return;
      }
    }
    // This point is reached only when every LUN was removed, because each failure returns earlier.
    panel.setVisible(false);
    mpioMainFrame.msg.showMessageDialog(desk.getProperty("MultiPathRemovePathSucc"),
                                                                        desk.getProperty("MessageTitleInfo"),
                                                                        JOptionPane.INFORMATION_MESSAGE);
    mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));

    try
    {
      mpioMainFrame.reInitAll();
    }
    catch (AgentException e)
    {
      e.printStackTrace();
    }

    mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    //restart auto-refresh
    mpioMainFrame.eonPathViewPane.polling.paintRightAway();
    mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
  }

  /**
   * Runs on the worker thread from butOk, which switches polling off before the call and back on
   * after it. The status value is passed unchanged to EonPathSetDisk for each selected LUN. A
   * failure shows the message for its code and the loop continues to the next LUN. Afterwards the
   * view is repainted and a success message is shown; the FreezePanel is left for the worker's
   * construct to hide.
   */
  private void setPathStatus(int status)
  {
    EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
    if (mpioMainFrame == null)
    {
      return;
    }
    EonPathMultipathDev selectedMD = this.selectedMD;
    if (selectedMD == null)
    {
      return;
    }
    if (JOptionPane.YES_OPTION !=
        mpioMainFrame.msg.showConfirmDialog(desk.getProperty(DEF_SET_PATH_CONFIRM),
                                            desk.getProperty(DEF_CONFIRM_TITLE),
                                            JOptionPane.OK_CANCEL_OPTION,
                                            JOptionPane.QUESTION_MESSAGE))
    {
      return;
    }
    mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    for (int i = 0; i < selectedLuns.size(); ++i)
    {
      EonPathLun lun = (EonPathLun)selectedLuns.get(i);
      if (lun == null)
      {
        return;
      }
      try
      {
        mpioMainFrame.eonpath.agent.EonPathSetDisk(selectedMD.getUniqueId(), lun.getUniqueId(), status);
        // Intermediate refreshes run between LUNs only; the paintRightAway after the loop covers
        // the last one.
        if (i != selectedLuns.size() - 1)
        {
          mpioMainFrame.eonPathViewPane.graphPane.refresh();
          decideSelectMD();
        }
      }
      catch (EonPathException e)
      {
        mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Codes 4 and 5 exist only for status changes; codes -1, 2 and 3 match the add and remove
        // operations.
        switch (e.status)
        {
          case -1: // not supported
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_SET_PATH_NOT_SUPPORT),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          case 2: // invalid multipath device
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_SET_PATH_INVALID_MD),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          case 3: // invalid LUN
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_SET_PATH_INVALID_LUN),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          case 4: // invalid status
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_SET_PATH_INVALID_STATUS),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          case 5: // status cannot be set
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_SET_PATH_CANNOT_SET),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
          default:
            mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_SET_PATH_FAIL),
              desk.getProperty(DEF_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
            break;
        }
      }
      catch (AgentException e)
      {
        mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_SET_PATH_FAIL),
                                                                        desk.getProperty(DEF_ERROR_TITLE),
                                                                        JOptionPane.ERROR_MESSAGE);
      }
    }
    mpioMainFrame.eonPathViewPane.polling.paintRightAway();
    mpioMainFrame.eonPathViewPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    mpioMainFrame.msg.showMessageDialog(desk.getProperty(DEF_SET_PATH_SUCCESS),
                                                                        desk.getProperty(DEF_NOTIFY_TITLE),
                                                                        JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Handles OK. It requires at least one chosen LUN, hides the dialog, and starts a SwingWorker
   * for the current type. For the path operations it shows a FreezePanel until the worker hides
   * it. Statistics get no panel and open a MonitorDialog instead. Each case works on this dialog's
   * shared selection fields, which show resets on the next use.
   */
  private void butOk_actionPerformed(ActionEvent e)
  {

    EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
    //judge selected LUN list is empty
    if (selectedLunList.getModel().getSize() == 0)
    {
      mpioMainFrame.msg.showMessageDialog(desk.getProperty("MultiPathSelFreeLUN"),
        desk.getProperty("MessageTitleWarning"),
        JOptionPane.WARNING_MESSAGE);

      return;
    }
    switch (type)
    {
      case TYPE_ADD_PATH:

        // Hiding the modal dialog returns control to the caller of show while the operation
        // continues in the background.
        this.setVisible(false);

        final FreezePanel addingPanel = new FreezePanel(mpioMainFrame.desk,
          mpioMainFrame.desk.getProperty("MessageAddingPath"));
        // construct runs the operation inside a try block so that the panel is still hidden when
        // DoAddPath throws. The second try ignores errors raised while hiding it.
        final SwingWorker worker = new SwingWorker( )
        {
          public Object construct( )
          {
            try
            {
              DoAddPath(addingPanel);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            try
            {
              addingPanel.setVisible(false);
            }
            catch (Exception e)
            {
            }
            return this;
          }
        };
        worker.start( );

        // The panel is shown after start; construct hides it when the operation finishes.
        addingPanel.setVisible(true);
        break;
      case TYPE_REMOVE_PATH:

        // Removal handles polling inside DoRemovePath, so this worker only runs it and hides the
        // panel.
        this.setVisible(false);

        final FreezePanel removingPanel = new FreezePanel(mpioMainFrame.desk,
          mpioMainFrame.desk.getProperty("MessageRemovingPath"));
        final SwingWorker worker2 = new SwingWorker( )
        {
          public Object construct( )
          {
            try
            {
              DoRemovePath(removingPanel);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            try
            {
              removingPanel.setVisible(false);
            }
            catch (Exception e)
            {
            }
            return this;
          }
        };
        worker2.start( );

        removingPanel.setVisible(true);
        break;

      case TYPE_SET_PATH_OK:

        this.setVisible(false);

        final FreezePanel settingOkPanel = new FreezePanel(mpioMainFrame.desk,
          mpioMainFrame.desk.getProperty("MessageSettingPathOK"));
        SwingWorker workerSettingOK = new SwingWorker( )
        {
          public Object construct( )
          {
            try
            {

              // Polling is paused around setPathStatus, so the periodic refresh does not run
              // during the agent calls. If setPathStatus throws, this line is skipped and polling
              // stays off.
              mpioMainFrame.eonPathViewPane.polling.setKeepPolling(false);
              setPathStatus(2); // set path to OK
              mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            try
            {
              settingOkPanel.setVisible(false);
            }
            catch (Exception e)
            {
            }
            return this;
          }
        };
        workerSettingOK.start( );

        settingOkPanel.setVisible(true);
        break;

      case TYPE_SET_PATH_ACTIVE:

        this.setVisible(false);

        final FreezePanel settingActivePanel = new FreezePanel(mpioMainFrame.desk,
          mpioMainFrame.desk.getProperty("MessageSettingPathActive"));
        SwingWorker workerSettingActive = new SwingWorker( )
        {
          public Object construct( )
          {
            try
            {
              // Same flow as the OK case, using a different status value.
              mpioMainFrame.eonPathViewPane.polling.setKeepPolling(false);
              setPathStatus(0); // set path to active
              mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            try
            {
              settingActivePanel.setVisible(false);
            }
            catch (Exception e)
            {
            }
            return this;
          }
        };
        workerSettingActive.start( );

        settingActivePanel.setVisible(true);

        break;
      case TYPE_SET_PATH_PASSIVE:
        this.setVisible(false);

        final FreezePanel settingPassivePanel = new FreezePanel(mpioMainFrame.desk,
          mpioMainFrame.desk.getProperty("MessageSettingPathPassive"));
        SwingWorker workerSettingPassive = new SwingWorker( )
        {
          public Object construct( )
          {
            try
            {
              // Same flow as the OK case, using a different status value.
              mpioMainFrame.eonPathViewPane.polling.setKeepPolling(false);
              setPathStatus(1); // set path to passive
              mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);

            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            try
            {
              settingPassivePanel.setVisible(false);
            }
            catch (Exception e)
            {
            }
            return this;
          }
        };
        workerSettingPassive.start( );

        settingPassivePanel.setVisible(true);

        break;
      // Statistics use selectedLun, the LUN most recently moved with ">>", rather than the whole
      // selectedLuns list. With multi-select on, only the last choice is monitored.
      case TYPE_VIEW_STATISTICS:
        this.setVisible(false);

        SwingWorker workerViewStatistics = new SwingWorker( )
        {
          public Object construct( )
          {
            try
            {
              mpioMainFrame.eonPathViewPane.polling.setKeepPolling(false);
              // The monitor receives the device id, the LUN id and the device's string form.
              // Polling is off while the constructor runs and is restored after an immediate
              // repaint.
              new MonitorDialog(desk, MPIOMainFrameCode,
                                selectedMD.getUniqueId(),
                                selectedLun.getUniqueId(),
                                selectedMD.toString());
              mpioMainFrame.eonPathViewPane.polling.paintRightAway();

              mpioMainFrame.eonPathViewPane.polling.setKeepPolling(true);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }

            return this;
          }
        };
        workerViewStatistics.start( );

        break;
    }
    // This runs in this handler right after the worker is started, not after the operation
    // completes.
    mpioMainFrame.eonPathViewPane.graphPane.refresh();
  }

  /**
   * Moves the highlighted candidate into the selected list. The candidate stays in the left-hand
   * list and is recorded by row number so a second click on it does nothing. With multi-select
   * off, earlier choices are cleared first.
   */
  private void butSelectedLun_actionPerformed(ActionEvent e)
  {
    if (!allowMultiSelect)
    {
      // All three selection structures are cleared together so that they stay in step.
      selectedListModel.clear();
      selectedLuns.clear();
      selectedLunIndex.clear();
    }
    EonPathMainFrame mpioMainFrame = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
    // A selected index of -1 means nothing is highlighted. The upper bound guards against an index
    // beyond the current model.
    if (availLunList.getSelectedIndex() >= availLunList.getModel().getSize() ||
        availLunList.getSelectedIndex() == -1)
    {
      mpioMainFrame.msg.showMessageDialog(desk.getProperty("MultiPathSelFreeLUN"),
        desk.getProperty("MessageTitleWarning"),
        JOptionPane.WARNING_MESSAGE);
      return;
    }
    availableListIndex = availLunList.getSelectedIndex();
    // The row is keyed as a string. For example, moving row 3 stores "3" -> "3", and a later click
    // on row 3 finds that key and returns without adding anything.
    if (selectedLunIndex.get(availableListIndex + "") != null)
    {
      return;
    }
    //get selected LUN
    selectedLun = (EonPathLun)((DefaultListModel)availLunList.getModel()).
      elementAt(availLunList.getSelectedIndex());
    selectedListModel.addElement(selectedLun);

    selectedLuns.add(selectedLun);
    // The list model, the vector and the index map each gain one entry per accepted click, so the
    // displayed list and the processed list keep the same order.
    selectedLunIndex.put(availableListIndex + "", availableListIndex + "");

  }

  /**
   * Forwards OK clicks to butOk_actionPerformed.
   */
  class MultiPathOpFrame_butOk_actionAdapter implements ActionListener
  {
    MultiPathOpFrame adaptee;

    MultiPathOpFrame_butOk_actionAdapter(MultiPathOpFrame adaptee)
    {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
      adaptee.butOk_actionPerformed(e);
    }
  }

  /**
   * Forwards ">>" clicks to butSelectedLun_actionPerformed.
   */
  class MultiPathOpFrame_butSelected_actionAdapter implements ActionListener
  {
    MultiPathOpFrame adaptee;

    MultiPathOpFrame_butSelected_actionAdapter(MultiPathOpFrame adaptee)
    {
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
      adaptee.butSelectedLun_actionPerformed(e);
    }
  }
}
