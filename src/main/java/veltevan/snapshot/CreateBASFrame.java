/*
 * Runs a modal dialog that creates a BAS on a chosen SAS for a logical drive or volume and one of
 * its partitions, optionally with a purge schedule. The constructors build the layout through
 * jbInit and setText, and showIt must be called next to store the target SAS, rebuild the filtered
 * source list and reset the controls. A click in the source list attaches the partition panel and
 * enables the OK button. The OK handler validates its inputs in a fixed order, then runs a
 * SwingWorker that turns the purge value into seconds or a count, calls createBAS(boolean) and,
 * when scheduling is supported, sends a schedule. A freeze dialog on the parent covers the worker
 * while it runs.
 */
package veltevan.snapshot;

import jalterix.EIException;
import jalterix.dataService.BackupSchedule;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummyBAS;
import veltevan.DummyDevice;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;
import tool.Tool;

public class CreateBASFrame extends InternalDialog implements SetTextCall {
    /**
     * Default and upper limit for the BAT count; the text field shows it but stays disabled, and
     * createBAS passes this value to the device whatever the field holds.
     */
    public static int DEFAULT_MAX_BATS = 128;
    /**
     * Supplies localized strings, colors, icons, the current device and the freeze dialog shown
     * while the worker runs.
     */
    MainFrame parent;
	DataServicePane dsPanel;
    SnapshotPane sPanel;
	LdListViewPane sourceldlabelpanel;
	PartitionPanel sourcePartitionpanel;

    JPanel groupBox1 = new JPanel(); 
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    GroupBox groupBox2 = new GroupBox();
    JPanel ingroupBox2 = new JPanel();
    JPanel jPanel2 = new JPanel();    
    JPanel jPanel3 = new JPanel();
    JButton but_cancel = new JButton();
    JButton but_ok = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();    
    JLabel jLabel3 = new JLabel();
    JTextField txt_maxBatCount = new JTextField(5);    
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    /**
     * Draws the drive and volume entries of the source list.
     */
    MyCellRenderer sourceCellRenderer = new MyCellRenderer();
    /**
     * Target of selSAS.createBAS; set only by showIt, so showIt must run before OK can succeed.
     */
    DummySAS selSAS;
    JLabel jLabel4 = new JLabel();
    JOptionPanel msg;
    /**
     * Filtered list built by reInitLdLvListModel; it replaces the model the LdListViewPane was
     * constructed with.
     */
    DefaultListModel allLdLvListModel = new DefaultListModel();
    JLabel lab_pruneUnit = new JLabel();
    JPanel purgePane = new JPanel();
    JLabel jLabelType = new JLabel();
    /**
     * Index 0 means purge by time and index 1 purge by BAT count; the listener, the worker and
     * setPruneOnly all depend on that order.
     */
    JComboBox cbx_purgeType = new JComboBox();
    JLabel jLabelValue = new JLabel();
    JTextField txt_purgeValue = new JTextField();
    /**
     * Index 0 hour, 1 day, 2 week; the worker uses these indexes both for range checks and for the
     * conversion to seconds.
     */
    JComboBox cbxPeriod = new JComboBox();
    JPanel jPanelValue = new JPanel();
    JLabel lab_purgeUnit = new JLabel();
    int [] rv = null;
    
    /**
     * Unlike the SnapshotPane constructor this one does not center the dialog here; setVisible
     * centers it each time it is shown. jbInit reads the parent's current device, so one must
     * exist. Init failures are only logged, which can leave the dialog partly built.
     */
    public CreateBASFrame(DataServicePane dsPanel, MainFrame parent) {
        super(parent,"",true,false);
        this.parent=parent;
		this.dsPanel = dsPanel;
        msg = parent.msg;
        try {
            jbInit();
            setText();
        }
        catch (Exception e) {
            Tool.printDebugMsg(e); e.printStackTrace();
        }
	}
    
    /**
     * Centers the dialog after layout, treating a dialog larger than the screen as screen-sized so
     * its location never goes negative.
     */
    public CreateBASFrame(SnapshotPane sPanel, MainFrame parent) {
        super(parent,"",true,false);
        this.parent=parent;
        this.sPanel = sPanel;
        msg = parent.msg;
        try {
            jbInit();
            setText();
            java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension size = getSize();
            if (size.height > screenSize.height)
                size.height = screenSize.height;
            if (size.width > screenSize.width)
                size.width = screenSize.width;
            setLocation( (screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
        }
        catch (Exception e) {
            Tool.printDebugMsg(e); e.printStackTrace();
        }
	}
	/**
	 * Recenters on every call, clamping the size to the screen first; for example, a dialog 900
	 * wide on an 800-wide screen counts as 800 wide, so x = (800 - 800) / 2 = 0.
	 */
	public void setVisible(boolean b) {
        java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        if (size.height > screenSize.height)
            size.height = screenSize.height;
        if (size.width > screenSize.width)
            size.width = screenSize.width;
        setLocation( (screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
		super.setVisible(b);
        this.setResizable(false);
	}

    /**
     * Reloads every localized label; called at the end of jbInit and again by the constructors, so
     * repeat calls must be harmless.
     */
    public void setText() {
        setTitle(parent.getProperty("configSnapshot_createBAS"));
        groupBox2.setLabel(parent.getProperty("configSnapshot_LDLVGroup"));
        
        but_ok.setText(parent.getProperty("ButOk"));
        but_cancel.setText(parent.getProperty("ButCancel"));
		jLabel3.setText(parent.getProperty("configSnapshot_MaxBATCount") + " :");
        
        jLabelType.setText(parent.getProperty("snapshotSchedule_purgeThresholdType") + " :");
        jLabelValue.setText(parent.getProperty("snapshotSchedule_purgeThresholdValue") + " :");
        //add items to combobox
        cbx_purgeType.removeAllItems();
        // Add order fixes the indexes: time must stay first and BAT count second.
        cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inTime"));
        cbx_purgeType.addItem(parent.getProperty("snapshotSchedule_inBATCount"));
    }

    /**
     * Resets the dialog for a new creation on the given SAS: it rebuilds the list, clears the
     * selection and disables everything but the list, so OK is reachable only after a click picks
     * a source.
     */
    public void showIt(DummySAS selSAS) {
        this.selSAS = selSAS;
        reInitLdLvListModel();
        // The partition panel is detached until a list click attaches it again, so no stale
        // partition choice is shown.
        ingroupBox2.remove(sourcePartitionpanel);
        sourceldlabelpanel.unSelectLdLv();
    	txt_maxBatCount.setText(DEFAULT_MAX_BATS + "");
        txt_maxBatCount.setEnabled(false);
        
        cbx_purgeType.setEnabled(false);
        txt_purgeValue.setEditable(false);
        cbxPeriod.setEnabled(false);
        
        but_ok.setEnabled(false);
        pack();
        setVisible(true);
    }

    /**
     * Rebuilds the source list from the device's combined drive and volume list. A DummyLD is kept
     * only when it is not bad or getRaidLv() returns 0, when canOperate() is true, and when its
     * logicalVolumeId is 0. Every DummyLV is kept, and objects of any other type are skipped. For
     * example, a bad drive whose getRaidLv() returns 5 is dropped, and so is a healthy drive with
     * a nonzero logicalVolumeId.
     */
    void reInitLdLvListModel() {
        allLdLvListModel.removeAllElements();
        ingroupBox2.remove(sourcePartitionpanel);
        for (int i = 0; i < parent.getCurrentDevice().lstmodLdLvAll.size();
             i++) {
            Object obj = parent.getCurrentDevice().lstmodLdLvAll.elementAt(i);
            if (obj instanceof DummyLD) {
                DummyLD ld = (DummyLD) obj;
                if ( (!ld.isBad() || ld.getRaidLv() == 0) &&
                    ld.canOperate() && (ld.logicalVolumeId == 0)) {
                    allLdLvListModel.addElement(ld);
                }
            }
            else if (obj instanceof DummyLV) {
                DummyLV lv = (DummyLV) obj;
                allLdLvListModel.addElement(lv);
            }
        }
        // Swaps the filtered model into the pane's list, so selections come from this model from
        // here on.
        sourceldlabelpanel.listLd.setModel(allLdLvListModel);
    }

    // Component initialization
    private void jbInit() throws Exception {
		// Builds the panels in order. The purge rows (gridy 1 and 2) are added only when the
		// device supports snapshot scheduling, while the max BAT row at gridy 3 is always added.
		sourcePartitionpanel = new PartitionPanel(parent,440);
        sourceldlabelpanel = new LdListViewPane(parent, parent.getCurrentDevice().lstmodLdLvAll);
        jPanel1.setLayout(new VerticalFlowLayout());
        groupBox2.setLayout(new VerticalFlowLayout());        
        ingroupBox2.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        jPanel2.setLayout(gridBagLayout1);
        flowLayout2.setAlignment(FlowLayout.RIGHT);
        jPanel3.setLayout(flowLayout2);

        getContentPane().setBackground(SystemColor.control);
        getContentPane().add(groupBox1, null);
        groupBox1.add(jPanel1, null);
        jPanel1.add(groupBox2, null);
        
        purgePane.setLayout(new GridBagLayout());
        jPanelValue.setLayout(new BorderLayout());
        
        // On a switch to time, shows the period box set to week with value 7; on a switch to BAT
        // count, hides the period box and fills in the device's maximum BATs per BAS.
        cbx_purgeType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                int index = cbx_purgeType.getSelectedIndex();
                if (index < 0) return;
                if (index == 0) //in time
                {
                    cbxPeriod.setVisible(true);
                    // Needs cbxPeriod to hold three items already; setSelectedIndex(2) on a
                    // shorter box throws IllegalArgumentException, which is why items are added
                    // before setText runs at the end of jbInit.
                    cbxPeriod.setSelectedIndex(2);
                    txt_purgeValue.setText("7");
                }
                else
                {
                    cbxPeriod.setVisible(false);
                    txt_purgeValue.setText(String.valueOf(((DummyDevice)parent.getCurrentDevice()).getMaxBATPerBAS()));
                }
            }
        });
        txt_purgeValue.setText("7");
        // Scheduling rows are added only when supported; otherwise the purge controls exist but
        // are never placed in the dialog.
        if(parent.getCurrentDevice().isSnapshotSchedulingSupported())
        {
            purgePane.add(jLabelType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
            purgePane.add(cbx_purgeType, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
            purgePane.add(jLabelValue, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
            purgePane.add(jPanelValue, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
            jPanelValue.add(cbxPeriod, BorderLayout.EAST);
            jPanelValue.add(txt_purgeValue, BorderLayout.CENTER);
        }
        purgePane.add(jLabel3 , new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 15), 0, 0));
        purgePane.add(txt_maxBatCount , new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        cbxPeriod.addItem(parent.getProperty("Hour"));
        cbxPeriod.addItem(parent.getProperty("Day"));
        cbxPeriod.addItem(parent.getProperty("Week"));
        // Week with a default of 7 gives the largest allowed span, the same 7-week limit the
        // worker enforces.
        cbxPeriod.setSelectedIndex(2);
        
        jPanelValue.setBackground(parent.mainBackground);
        purgePane.setBackground(parent.mainBackground);        
        jPanel1.add(jPanel3, null);
        jPanel3.add(but_ok, null);
        jPanel3.add(but_cancel, null);
        
        ingroupBox2.add(sourceldlabelpanel, null);
        ingroupBox2.add(sourcePartitionpanel, null);
        groupBox2.add(ingroupBox2, null);
        groupBox2.add(purgePane, null);
        
        sourceldlabelpanel.setBackground(parent.mainBackground);
        sourceldlabelpanel.setMaximumSize(new Dimension(250, 150));
        sourceldlabelpanel.setMinimumSize(new Dimension(250, 150));
        sourceldlabelpanel.setOpaque(true);
        sourceldlabelpanel.setPreferredSize(new Dimension(250, 150));
        sourceldlabelpanel.addCellRenderer(sourceCellRenderer);
        // The group box is given 50 extra pixels of height to fit the two purge rows when they are
        // shown.
        if(parent.getCurrentDevice().isSnapshotSchedulingSupported())
        {
            groupBox2.setPreferredSize(new Dimension(760, 310));
            groupBox2.setMaximumSize(new Dimension(760, 310));
            groupBox2.setMinimumSize(new Dimension(760, 310));
        }
        else
        {
            groupBox2.setPreferredSize(new Dimension(760, 260));
            groupBox2.setMaximumSize(new Dimension(760, 260));
            groupBox2.setMinimumSize(new Dimension(760, 260));
        }

        // The listener is attached to the drive list inside the pane; it is the only place the
        // partition panel is attached again and OK is enabled.
        MouseListenerOnSourceDrives ldLvLabelListener = new
            MouseListenerOnSourceDrives();
        sourceldlabelpanel.addMouseListenerOnDrives(ldLvLabelListener);
                
        jPanel1.setBackground(parent.mainBackground);
        jPanel2.setBackground(parent.mainBackground);
        jPanel3.setBackground(parent.mainBackground);
        groupBox1.setBackground(parent.mainBackground);
        groupBox2.setBackground(parent.mainBackground);
        ingroupBox2.setBackground(parent.mainBackground);
        but_ok.setBackground(parent.buttonColor);
        but_cancel.setBackground(parent.buttonColor);

        // Must come after the period items are added, because selecting the first purge type fires
        // the listener, which selects period index 2.
        setText();
        
        but_ok.addActionListener(new
            veltevan.snapshot.CreateBASFrame_but_ok_actionAdapter(this));
        but_cancel.addActionListener(new
            veltevan.snapshot.CreateBASFrame_but_cancel_actionAdapter(this));
    }

    /**
     * Floor of the base-2 logarithm, found by counting right shifts until the value drops to 1;
     * for example, 128 gives 7 and 100 gives 6 (100→50→25→12→6→3→1). Inputs of 1 or less give 0.
     */
    int log2(int a) {
        int i = 0;
        while (a > 1) {
            a >>= 1;
            i++;
        }
        return i;
    }

    /**
     * Asks the partition panel whether the selected partition is marked as a SAS; OK refuses such
     * a source.
     */
    boolean checkIsSourceAsSAS() {
        return sourcePartitionpanel.getIsSAS(sourcePartitionpanel.getSelectedIndex());
    }
    
    /**
     * Asks the partition panel whether the selected partition is marked as remote; OK refuses such
     * a source.
     */
    boolean checkIsSourceRemote() {
        return sourcePartitionpanel.getIsRemote(sourcePartitionpanel.getSelectedIndex());
    }
    
    /**
     * Any selection that is not a DummyLD is cast to DummyLV, so a selection must exist and must
     * be one of the two types.
     */
    boolean checkIfMappedPartForBAS() {
        boolean mappedBAS = false;
        Object selObj = sourceldlabelpanel.listLd.getSelectedValue();
        int selPartition = sourcePartitionpanel.getSelectedIndex();
        if (selObj instanceof DummyLD) {
            if( ((DummyLD)selObj).isPartitionMapped(selPartition)) {
                mappedBAS = true;
            }
        }
        else {
            if( ((DummyLV)selObj).isPartitionMapped(selPartition)) {
                mappedBAS = true;
            }
        }
        return mappedBAS;
    }
    
    /**
     * Reports whether any existing BAS on the device already uses the selected ID together with
     * the selected partition index; both values must match.
     */
    boolean checkIsBASUsed() {
        Object selObj = sourceldlabelpanel.listLd.getSelectedValue();
        int selPartition = sourcePartitionpanel.getSelectedIndex();
        int minPhysicalTracker = 0,
        numPhysicalTrackers = 0,
        numPhysicalDrives=0,
        basID=0,
        numLogicalVolumes=0, logicalVolumeId = 0;
        int ldOrLvId = 0;
        if (selObj instanceof DummyLD) {
            ldOrLvId = ((DummyLD)selObj).getId();
        }
        else {
            ldOrLvId = ((DummyLV)selObj).getId();
        }
        
         // A match on ID and partition returns at once; only the ID number is compared, not
         // whether it is a drive or a volume.
         for (Iterator it = ((DummyDevice)parent.getCurrentDevice()).BASs.values().iterator();
              it.hasNext(); ) {
             DummyBAS tempBAS = ( (DummyBAS) it.next());
             int ldlvIdOfBAS =  tempBAS.realBAS.getLdLvId();
             int partitionIdxOfBAS = tempBAS.realBAS.getPartitionIndex();
             if (ldOrLvId == ldlvIdOfBAS && selPartition == partitionIdxOfBAS )
                 return true;
         }
         
        return false;
    }
    
    /**
     * Validation runs in order: device BAS limit, SAS partition, partition already used, remote
     * partition, max BAT number, BAT range, then the purge value. Each failure shows a message and
     * returns with the dialog still open.
     */
    void but_ok_actionPerformed(ActionEvent e) {
		//check whether count has been the max.
        DummyDevice dev = parent.getCurrentDevice();
        // A BAS count that has reached getMaxBASPerSys blocks creation; for example, 16 existing
        // with a limit of 16 fails.
        if(dev.BASs.size() >= dev.getMaxBASPerSys())
        {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createBASExceedLtd"),
                                      parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if (checkIsSourceAsSAS()) {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_AllocatedForSAS")+".",
                                  parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);            
            return;
        }
        if (checkIsBASUsed()) {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createBAS_haveBeenUsed")+".",
                                  parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (checkIsSourceRemote()) {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createSAS_AllocatedForRemote")+".",
                                  parent.getProperty("MessageTitleWarning"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        int maxBAT = 0;
        try {
            // Trimmed before parsing; an empty or non-numeric entry ends in the not-an-integer
            // message.
            maxBAT = Integer.parseInt(txt_maxBatCount.getText().trim());
        }
        catch(Exception ex) {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createImageNotInteger"),
                                  parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (maxBAT <= 0) {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createImageLargerThanZero"),
                                  parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
		// Accepted range is 1 to DEFAULT_MAX_BATS; with the default, 129 is rejected and 128
		// passes.
		if (maxBAT > DEFAULT_MAX_BATS) {
            msg.showMessageDialog(parent.getProperty("configSnapshot_createImageLessThan")+" "+DEFAULT_MAX_BATS,
                                  parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
            return;
		}
        if(parent.getCurrentDevice().isSnapshotSchedulingSupported())
        { 
            int purgeThreshold = 0;

            try
            {
                purgeThreshold = Integer.parseInt(txt_purgeValue.getText().trim());
            }
            catch(Exception ex)
            {
                msg.showMessageDialog(parent.getProperty("configSnapshot_createPurgeInteger"),
                                      parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The type is matched by its display text, not its index. In BAT-count mode the
            // threshold may not exceed maxBAT; for example, a threshold of 200 against 128 is
            // rejected.
            if(cbx_purgeType.getSelectedItem().toString().equalsIgnoreCase(parent.getProperty("snapshotSchedule_inBATCount"))
                    && purgeThreshold > maxBAT)
            {
                msg.showMessageDialog(parent.getProperty("configSnapshot_createPurgeLessThanMax"),
                                      parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // The freeze dialog is made modal and given its message before the worker starts, and it
        // is shown at the end of this handler; the worker paths hide it again.
        parent.m_freezeDlg.setModal(true);
        parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_creatingBAS"));
        // The device work runs off the event thread; construct returns itself because the result
        // is not used.
        new SwingWorker() {
            public Object construct() {
                try
                {
                    //check the legality of interval.
                    int value = Integer.parseInt(txt_purgeValue.getText());
                    if(cbx_purgeType.getSelectedIndex() == 0) //in time
                    {
                        // All three limits equal 7 weeks: 49*24 = 1176 hours, 49 days or 7 weeks.
                        if((cbxPeriod.getSelectedIndex() == 0 && value > 49*24) //Hour
                           ||(cbxPeriod.getSelectedIndex() == 1 && value > 49) //Day
                           ||(cbxPeriod.getSelectedIndex() == 2 && value > 7)) //Week
                        {
                            parent.m_freezeDlg.setVisible(false);
                            JOptionPane.showMessageDialog(parent, parent.getProperty("snapshotSchedule_setFailed_outOfRange_7weeks"),
                                                          parent.getProperty("snapshotSchedule_setFailed_message"), JOptionPane.ERROR_MESSAGE);
                            return this;
                        }
                        // Time mode converts to seconds; for example, 2 days is 2*60*60*24 =
                        // 172800 and the 7-week maximum is 4233600, which fits in an int.
                        // BAT-count mode leaves the value as a count.
                        if(cbxPeriod.getSelectedIndex() == 0)
                            value = value*60*60;
                        else if(cbxPeriod.getSelectedIndex() == 1)
                            value = value*60*60*24;
                        else if(cbxPeriod.getSelectedIndex() == 2)
                            value = value*60*60*24*7;
                    }
                    //check whether count has been the max.
                    DummyDevice dev = parent.getCurrentDevice();
                    // Repeats the handler's BAS limit check right before creation.
                    if(dev.BASs.size() >= dev.getMaxBASPerSys())
                    {
                        msg.showMessageDialog(parent.getProperty("configSnapshot_createBASExceedLtd"),
                                              parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                        return this;
                    }
                    // On failure createBAS returns null after showing its own message;
                    // dereferencing realBAS below then throws and ends in the outer catch.
                    DummyBAS newBAS = createBAS(false);
                    if(parent.getCurrentDevice().isSnapshotSchedulingSupported())
                    {
                        BackupSchedule backup=null;
                        
                        // Builds a single prune-only schedule whose type is the combo box index
                        // and whose value is seconds or a BAT count.
                        backup = BackupSchedule.createEmpty();
                        
                        if(cbx_purgeType.getSelectedIndex() == 0) //in time
                            backup.setPruneOnly(value, cbx_purgeType.getSelectedIndex());
                        else
                            backup.setPruneOnly(value, cbx_purgeType.getSelectedIndex());
                                
                        ArrayList list = new ArrayList();
                        list.add(backup);
                        
                        // Replaces any schedules on the new BAS with the one just built, then
                        // sends the BAS to the device.
                        newBAS.realBAS.backups.clear();
                        newBAS.realBAS.backups.addAll(list);
                        
                        try
                        {   
                            // If this call fails, the user gets an error but the BAS created above
                            // stays in place.
                            parent.getCurrentDevice().realDevice.setBackupSchedule(newBAS.realBAS);
                        }
                        catch(Exception e)
                        {
                            Tool.printDebugMsg(e);
                            e.printStackTrace();
                            msg.showMessageDialog(parent.getProperty("snapshotSchedule_setFailed_message"),
                                                  parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                        }
                        parent.m_freezeDlg.setVisible(false);
                    } 
                }
                catch(Exception exception) {
                    parent.m_freezeDlg.setVisible(false);
                } 
                return this;
            }
        }.start();
        parent.m_freezeDlg.setVisible(true);
    }

    /**
     * Same steps as createBAS(boolean) but calls the four-argument createBAS on the SAS with no
     * TOR flag.
     */
    private DummyBAS createBAS() {
        long startTime = 0;
        int maxBATCount = DEFAULT_MAX_BATS;
        DummyBAS newBAS = null;
        Object selObj = sourceldlabelpanel.listLd.getSelectedValue();
        try {
            int ldOrLvId = 0;
            if (selObj instanceof DummyLD) {
                ldOrLvId = ( (DummyLD) selObj).getId();
            }
            else {
                ldOrLvId = ( (DummyLV) selObj).getId();
            }
            
            //raise the IO timeout while the BAS is being created
            DummyDevice dev = (DummyDevice)parent.getCurrentDevice( );
            dev.setIOTimeout(4);

            //reserve 9 BATs for later expansion
            int nReserveBATCountForExpand = 9;
            // The dialog is hidden before the device call, so failures are shown over the parent.
            setVisible(false);
            newBAS = selSAS.createBAS(ldOrLvId,
                                      sourcePartitionpanel.getSelectedIndex(),
                                       nReserveBATCountForExpand , maxBATCount);
            //set the IO timeout back
            ((DummyDevice)parent.getCurrentDevice()).setIOTimeout(2);
        }
        catch (Exception ex) {
            Tool.printDebugMsg(ex); ex.printStackTrace();
            parent.m_freezeDlg.setVisible(false);
            // EIException status 0x01 gets the operation-in-progress message; any other failure
            // gets the generic create-failed message.
            if( ex instanceof EIException &&
                ((EIException)ex).status == 0x01 ) {
                msg.showMessageDialog(
                    parent.getProperty("configSnapshot_operationIsInProgress"),
                    parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
            }else{
                msg.showMessageDialog( 
                    parent.getProperty("configSnapshot_createBASFailed"),                                  
                    parent.getProperty("notificationDialogTitle_Error"), 
                    JOptionPane.ERROR_MESSAGE);
            }
        }
        // Runs on both paths, so the freeze dialog is hidden whether creation succeeds or fails.
        parent.m_freezeDlg.setVisible(false);
        return newBAS;
    }

    /**
     * Creates the BAS on selSAS for the selected drive or volume and partition. It uses
     * DEFAULT_MAX_BATS as the BAT count, reserves 9 BATs and passes the TOR flag on. The device
     * I/O timeout is raised to 4 for the call and set back to 2 after it returns normally. Returns
     * null when the call throws.
     */
    private DummyBAS createBAS(boolean isTORSupport) {
        long startTime = 0;
        int maxBATCount = DEFAULT_MAX_BATS;
        DummyBAS newBAS = null;
        Object selObj = sourceldlabelpanel.listLd.getSelectedValue();
        try {
            int ldOrLvId = 0;
            if (selObj instanceof DummyLD) {
                ldOrLvId = ( (DummyLD) selObj).getId();
            }
            else {
                ldOrLvId = ( (DummyLV) selObj).getId();
            }
            
            //raise the IO timeout while the BAS is being created
            DummyDevice dev = (DummyDevice)parent.getCurrentDevice( );
            dev.setIOTimeout(4);

            //reserve 9 BATs for later expansion
            int nReserveBATCountForExpand = 9;
            // The dialog is hidden before the device call, so failures are shown over the parent.
            setVisible(false);
            newBAS = selSAS.createBAS(ldOrLvId,
                                      sourcePartitionpanel.getSelectedIndex(),
                                       nReserveBATCountForExpand , maxBATCount , isTORSupport);
            //set the IO timeout back
            ((DummyDevice)parent.getCurrentDevice()).setIOTimeout(2);
        }
        catch (Exception ex) {
            Tool.printDebugMsg(ex); ex.printStackTrace();
            parent.m_freezeDlg.setVisible(false);
            // EIException status 0x01 gets the operation-in-progress message; any other failure
            // gets the generic create-failed message.
            if( ex instanceof EIException &&
                ((EIException)ex).status == 0x01 ) {
                msg.showMessageDialog(
                    parent.getProperty("configSnapshot_operationIsInProgress"),
                    parent.getProperty("notificationDialogTitle_Error"),
                    JOptionPane.ERROR_MESSAGE);
            }else{
                msg.showMessageDialog( 
                    parent.getProperty("configSnapshot_createBASFailed"),                                  
                    parent.getProperty("notificationDialogTitle_Error"), 
                    JOptionPane.ERROR_MESSAGE);
            }
        }
        // Runs on both paths, so the freeze dialog is hidden whether creation succeeds or fails.
        parent.m_freezeDlg.setVisible(false);
        return newBAS;
    }    
    
    /**
     * Only hides the dialog; showIt clears the selection and controls on the next open.
     */
    void but_cancel_actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }
	/**
	 * Turns a list click into an active source selection and enables the dialog's controls.
	 */
	class MouseListenerOnSourceDrives extends MouseInputAdapter {
		public MouseListenerOnSourceDrives() {
			super();
		}

		public void mouseClicked(MouseEvent e) {

			JList listLd = (JList) e.getSource();
            // Attaches the partition panel on every click; AWT add first removes a component from
            // its current parent, so repeated clicks do not add it twice.
            ingroupBox2.add(sourcePartitionpanel, null);
			// Button 1 is the primary mouse button; other buttons do nothing, not even a pack.
			if (e.getButton() == 1) {
				if (listLd.getSelectedIndex() >= 0) {
					if (listLd.getSelectedValue() instanceof DummyLD) {
						DummyLD selectedLd = (DummyLD) listLd.getSelectedValue();
                        // Loads the partitions of the clicked drive or volume into the panel; the
                        // OK checks later read this panel's selection.
                        sourcePartitionpanel.setPartition(selectedLd);
                        sourcePartitionpanel.setModifiable(1);
					}
					else {
						DummyLV selectedLv = (DummyLV) listLd.
							getSelectedValue();
                        sourcePartitionpanel.setPartition(selectedLv);
                        sourcePartitionpanel.setModifiable(1);
					}
                    // Selects the first partition by default so the OK checks always have a valid
                    // partition index.
                    sourcePartitionpanel.setSelectedIndex(0);
                    // The max BAT field stays disabled, so the value sent is always
                    // DEFAULT_MAX_BATS, while the purge controls and OK become usable.
                    txt_maxBatCount.setEnabled(false);
                    cbx_purgeType.setEnabled(true);
                    txt_purgeValue.setEditable(true);
                    cbxPeriod.setEnabled(true);
                    but_ok.setEnabled(true);
					sourcePartitionpanel.revalidate();
					sourcePartitionpanel.setVisible(true);
                    sourcePartitionpanel.setModifiable(1);
					sourceldlabelpanel.repaint();
				}
				// Runs for any primary click, even with no selection, so the dialog resizes to fit
				// the newly attached panel.
				pack();
			}
		}
	}

	/**
	 * One label is reused for every cell. It shows ID, the controller role, the RAID level for
	 * drives only, and size in MB, with a different icon, color and font weight for selected rows.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer {
		public MyCellRenderer() {
		}

		public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean b, boolean b2) {
			if (value != null) {
				if (value instanceof DummyLD) {
					DummyLD ld = (DummyLD) value;
                    // The role tag appears only when the device assigns by controller role:
                    // getAssign() of 0 shows "(P), " and any other value shows "(S), ".
                    String ldAssignTo = (parent.getCurrentDevice()).isAssignByCtlrRole() ?
                                           ((ld.getAssign() == 0) ? "(P), ":"(S), ") : "";
					// Builds text such as "<IdLabel>: 3, (P), <raid>, <SizeLabel>: 1024<MB unit>",
					// with each label read from the parent's properties.
					setText(parent.getProperty("IdLabel") + ": " + ld.getIdString() +
                            ", " + ldAssignTo+ld.getRaidLvString()+", " +
                            parent.getProperty("SizeLabel") + ": " +
							ld.getSize() +
							parent.getProperty("SizeUnitLabel_MB"));
				}
				else {
					// Any non-null value that is not a DummyLD is cast to DummyLV.
					DummyLV lv = (DummyLV) value;                    
                    String ldAssignTo = (parent.getCurrentDevice()).isAssignByCtlrRole() ?
                                  ((lv.getAssign() == 0) ? "(P), ":"(S), ") : "";
                    
					setText(parent.getProperty("IdLabel") + ": " + lv.getIdString() +
                            ", " +ldAssignTo+
							parent.getProperty("SizeLabel") + ": " +
							lv.getSize() +
							parent.getProperty("SizeUnitLabel_MB"));
				}
			}
			// b is the list's isSelected flag: selected rows get the selected icon, the parent's
			// selection colors and a bold font.
			if (b) {
				if (value instanceof DummyLD) {
					setIcon(parent.getImageIcon("logicalDriveListSelectedIcon"));
				}
				else if (value instanceof DummyLV) {
					setIcon(parent.getImageIcon(
						"logicalVolumeListSelectedIcon"));
				}
				setBackground(parent.selectedBackground);
				setForeground(parent.selectedForeground);
				setFont(getFont().deriveFont(Font.BOLD));
				// Opacity is switched on only here and never turned off, so once a row has been
				// selected the shared label stays opaque and unselected rows paint the list
				// background.
				setOpaque(true);
			}
			else {
				if (value instanceof DummyLD) {
					setIcon(parent.getImageIcon("logicalDriveListIcon"));
				}
				else if (value instanceof DummyLV) {
					setIcon(parent.getImageIcon("logicalVolumeListIcon"));
				}
				// Unselected rows take the list's own colors and a plain font; the font is derived
				// again on every call because the label is shared.
				setFont(getFont().deriveFont(Font.PLAIN));
				setBackground(sourceldlabelpanel.listLd.getBackground());
				setForeground(sourceldlabelpanel.listLd.getForeground());
			}
			return this;
		}

	}

}
