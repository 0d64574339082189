/*
 * Builds a Swing panel of six event-trigger check boxes plus a temperature-delay combo box, and
 * reads and writes the device's trigger settings. The constructor runs jbInit, refresh and setText
 * in that order. jbInit lays out the widgets and fills the combo. refresh copies the trigger bits
 * from page 51 and removes check boxes the attached hardware gives no use for. setText relabels
 * everything and rebuilds the combo. Apply packs the boxes into one bitmask for page 0x05/0x01,
 * using the combo's index as the delay code. In dummyMode no device is read or written and the
 * combo gets a fixed list.
 */
package veltevan.parameter;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import java.util.concurrent.CopyOnWriteArrayList;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * Panel whose six check boxes map one-to-one onto bits 0x01 to 0x20 of the trigger byte; the same
 * order is used when reading with getEventTrigger(0..5) and when writing in
 * butApply_actionPerformed.
 */
public class TriggerPanel extends JPanel implements SetTextCall {
    MainFrame   parent;
    ValidValueList temperatureValueList;
    ValidValueList tempVL;
    int[] tList;
    int[] tList1;
    JCheckBox cbxController = new JCheckBox();
    JCheckBox cbxBbu = new JCheckBox();
    JCheckBox cbxUps = new JCheckBox();
    JCheckBox cbxPower = new JCheckBox();
    JCheckBox cbxFan = new JCheckBox();
    JCheckBox cbxTemperature = new JCheckBox();
    JPanel panMain = new JPanel();
    VerticalFlowLayout vlayMain = new VerticalFlowLayout();
    BorderLayout blayThis = new BorderLayout();
    JPanel panButton = new JPanel();
    JButton butApply = new JButton();
    SetPageData  pageData;
    JPanel panTemperature = new JPanel();
    FlowLayout flayTemperature = new FlowLayout();
    JComboBox cmbTemperature = new JComboBox();
    /**
     * Set by refresh when a present battery-type device describes itself as a Cache Backup Module;
     * setText reads it afterwards to choose the BBU label, so refresh must run before setText for
     * the label to be right.
     */
    private boolean isCBM = false;

    public TriggerPanel(MainFrame parent) {
        this.parent = parent;
        // Any failure while building or loading is only logged, so the panel can still be shown
        // partly filled, for example with an empty combo if the device query throws.
        try {
            jbInit();
            refresh();
            setText();
        }
        catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        cbxController.setBackground(parent.mainBackground);
        cbxController.setText(parent.getProperty("triggerController"));
        this.setLayout(blayThis);
        cbxBbu.setBackground(parent.mainBackground);
        cbxBbu.setText(parent.getProperty("triggerBBU"));
        cbxUps.setBackground(parent.mainBackground);
        cbxUps.setText(parent.getProperty("triggerUPS"));
        cbxPower.setBackground(parent.mainBackground);
        cbxPower.setText(parent.getProperty("triggerPower"));
        cbxFan.setBackground(parent.mainBackground);
        cbxFan.setText(parent.getProperty("triggerFan"));
        cbxTemperature.setBackground(parent.mainBackground);
        cbxTemperature.setText(parent.getProperty("triggerTemperature"));
        cbxTemperature.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbxTemperature_actionPerformed(e);
            }
        });
        panMain.setLayout(vlayMain);
        butApply.setBackground(parent.buttonColor);
        butApply.setText(parent.getProperty("ButApply"));
        butApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butApply_actionPerformed(e);
            }
        });
        this.setBackground(parent.mainBackground);
        panMain.setBackground(parent.mainBackground);
        panButton.setBackground(parent.mainBackground);
        panTemperature.setLayout(flayTemperature);
        flayTemperature.setAlignment(FlowLayout.LEFT);
        flayTemperature.setHgap(0);
        flayTemperature.setVgap(0);
        panTemperature.setBackground(parent.mainBackground);
        panTemperature.add(cbxTemperature, null);
        panTemperature.add(cmbTemperature, null);
        this.add(panMain, BorderLayout.CENTER);
        panMain.add(cbxController, null);
        panMain.add(cbxBbu, null);
        panMain.add(cbxUps, null);
        panMain.add(cbxPower, null);
        panMain.add(cbxFan, null);
        panMain.add(panTemperature, null);
        panMain.add(panButton, null);
        panButton.add(butApply, null);
        // Keeps the controller's shared SetPageData object; Apply clears and refills this same
        // instance each time instead of creating a new one.
        pageData = (SetPageData)parent.getCurrentDevice().ctlrParameter.setPageData;

        // Item 0 is always the Enable label, so each delay from the value list sits one index
        // above its position in the list.
        cmbTemperature.addItem(parent.getProperty("Enable"));
        if(parent.dummyMode) {
            cmbTemperature.addItem("2 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("5 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("10 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("20 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("30 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("45 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("1 " + parent.getProperty("Hour"));
        }
        else {
            try {
                temperatureValueList = parent.getCurrentDevice().realDevice.getPageDataValueList(0x05, 0x01, 0x0C);
                tList = temperatureValueList.getValueList();
                for(int i = 0; i < temperatureValueList.getNumberOfValue(); i++) {
                    // Each value in seconds is shown in the largest whole unit. For example, 7200
                    // gives "2 Hours", 3600 gives "1 Hour", 300 gives "5 Mins" and 60 gives "1
                    // Min"; a value divisible by neither 3600 nor 60 adds no item.
                    if(tList[i] % 3600 == 0) {
                        if(tList[i] == 3600)cmbTemperature.addItem("1 " + parent.getProperty("Hour"));
                        else cmbTemperature.addItem(tList[i] / 3600 + " " + parent.getProperty("Hours"));
                    }
                    else if(tList[i] % 60 == 0) {
                        if(tList[i] == 60)cmbTemperature.addItem("1 " + parent.getProperty("Min"));
                        else cmbTemperature.addItem(tList[i] / 60 + " " + parent.getProperty("Mins"));
                    }
                }
            }
            catch(Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the device's current trigger state into the check boxes, then prunes options that do
     * not fit the hardware. Outside dummyMode it reads page 51 for every box.
     */
    public void refresh() {
        if(!parent.dummyMode) {
            cbxController.setSelected(parent.getCurrentDevice().realDevice.getPage51().getEventTrigger(0) );
            cbxBbu.setSelected(parent.getCurrentDevice().realDevice.getPage51().getEventTrigger(1) );
            cbxUps.setSelected(parent.getCurrentDevice().realDevice.getPage51().getEventTrigger(2) );
            cbxPower.setSelected(parent.getCurrentDevice().realDevice.getPage51().getEventTrigger(3) );
            cbxFan.setSelected(parent.getCurrentDevice().realDevice.getPage51().getEventTrigger(4) );
            cbxTemperature.setSelected(parent.getCurrentDevice().realDevice.getPage51().getEventTrigger(5) );
            if(cbxTemperature.isSelected() ) {
                cmbTemperature.setVisible(true);
                // Selects the combo entry from the low four bits of
                // ForceControllerShutdownConditions; this relies on the combo holding at least
                // that many items, which jbInit's list-building provides.
                cmbTemperature.setSelectedIndex(parent.getCurrentDevice().realDevice.getPage51().getIntValue("ForceControllerShutdownConditions") & 0x0F);
            }
            else {
                cmbTemperature.setVisible(false);
            }

            // check Redundant
            if(!parent.getCurrentDevice().isRedundantEnabled()) {
                // The controller trigger box is removed from the panel when redundancy is off, not
                // merely hidden, so it no longer takes up a row.
                panMain.remove(cbxController);
            }

            // check battery
            boolean isBatteryFound = false;
            int numberOfPowerSupply = 0;
            // Scans every SAFTE unit of type 0x02, and of type 0x03 only at I2C index 0, for
            // battery devices (type 0x0B) and power-supply devices (type 0x01).
            for(SAFTEUnit unit : (Set<SAFTEUnit>) parent.getCurrentDevice().realDevice.SAFTEDevices.keySet() ) {
                if(unit.typeCode == 0x02 || (unit.typeCode == 0x03 && unit.I2CIndex == 0) ) {
                    // Iterates a fresh copy of the unit's device list, so additions to the live
                    // list during the scan do not affect this pass.
                    CopyOnWriteArrayList L = new CopyOnWriteArrayList();
                    L.addAll((CopyOnWriteArrayList) parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit) );
                    for(SAFTEDevice dev : (Iterable<SAFTEDevice>) L) {
                        // 0x40 not present
                        if(dev.typeCode == 0x0B && ((dev.status & 0x40) != 0x40) ) {
                            isBatteryFound = true;
                            if(dev.toString().indexOf("Cache Backup Module") != -1) {
                                isCBM = true;
                            }
                        }
                        if(dev.typeCode == 0x01) {
                            numberOfPowerSupply++;
                        }
                    }
                }
            }
            if(!isBatteryFound) {
                panMain.remove(cbxBbu);
            }

            if(isCBM) {
                cbxBbu.setText(parent.getProperty("triggerCBM") );
            }

            // check UPS
            if(parent.getCurrentDevice().ctlrParameter.getRs232Parameter().size() == 1) {
                panMain.remove(cbxUps);
            }

            // check Power Supply
            if(numberOfPowerSupply == 1) {
                panMain.remove(cbxPower);
            }

        }
        // Removing components changes the layout, so revalidate and repaint are needed for the
        // panel to reflow.
        revalidate();
        repaint();
    }

    /**
     * Writes all six triggers in one request. Nothing happens in dummyMode.
     */
    void butApply_actionPerformed(ActionEvent e) {
        if(!parent.dummyMode) {
            // Clears blocks left in the shared pageData from any earlier Apply before setting the
            // page.
            pageData.clearPageData();
            pageData.setPageNumber(0x05, 0x01);
            int l = 0;
            // Builds the trigger byte by OR-ing one bit per selected box. For example, Controller
            // plus Fan selected gives 0x01 | 0x10 = 0x11.
            l |= cbxController.isSelected() ? 0x01 : 0;
            l |= cbxBbu.isSelected()        ? 0x02 : 0;
            l |= cbxUps.isSelected()        ? 0x04 : 0;
            l |= cbxPower.isSelected()      ? 0x08 : 0;
            l |= cbxFan.isSelected()        ? 0x10 : 0;
            l |= cbxTemperature.isSelected()? 0x20 : 0;
            // The bitmask goes in one block with offset 0x08 and mask 0xFF, so every trigger bit
            // is written, including cleared ones.
            pageData.addDataBlock(0x08L, 0xFFL, l);
            try {
                if(cbxTemperature.isSelected() ) {
                    // The delay block is sent only when the temperature trigger is on. It carries
                    // the combo index, masked 0x0F, which is the same encoding that refresh reads
                    // back with & 0x0F.
                    pageData.addDataBlock(0x0CL, 0x0FL, cmbTemperature.getSelectedIndex() );
                }
                parent.getCurrentDevice().realDevice.setPageData(pageData);
                // The success dialog appears only if setPageData returns without throwing; any
                // exception leads to the failure dialog instead.
                JOptionPane.showInternalMessageDialog(parent, parent.getProperty("triggerApplySuccess"),
                        parent.getProperty("MessageTitleNotify"), JOptionPane.INFORMATION_MESSAGE);
            }
            catch(Exception ex) {
                Tool.printDebugMsg(ex);
                ex.printStackTrace();
                JOptionPane.showInternalMessageDialog(parent, parent.getProperty("triggerApplyFail"),
                        parent.getProperty("MessageTitleNotify"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Only shows or hides the delay combo; the device is unchanged until Apply is pressed.
     */
    void cbxTemperature_actionPerformed(ActionEvent e) {
        if(cbxTemperature.isSelected() ) {
            cmbTemperature.setVisible(true);
        }
        else {
            cmbTemperature.setVisible(false);
        }
    }

    /**
     * Reapplies the localized texts from parent.getProperty. It uses the CBM label when refresh
     * has detected one.
     */
    public void setText() {
        cbxController.setText(parent.getProperty("triggerController"));
        cbxBbu.setText(parent.getProperty(isCBM ? "triggerCBM" : "triggerBBU"));
        cbxUps.setText(parent.getProperty("triggerUPS"));
        cbxPower.setText(parent.getProperty("triggerPower"));
        cbxFan.setText(parent.getProperty("triggerFan"));
        cbxTemperature.setText(parent.getProperty("triggerTemperature"));
        butApply.setText(parent.getProperty("ButApply"));
        // Rebuilds the combo from scratch so its labels use the current language; this drops the
        // selection, which is restored below from page 51.
        cmbTemperature.removeAllItems();
        cmbTemperature.addItem(parent.getProperty("Enable"));
        if(parent.dummyMode) {
            cmbTemperature.addItem("2 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("5 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("10 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("20 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("30 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("45 " + parent.getProperty("Mins"));
            cmbTemperature.addItem("1 " + parent.getProperty("Hour"));
        }
        else {
            try {
                temperatureValueList = parent.getCurrentDevice().realDevice.getPageDataValueList(0x05, 0x01, 0x0C);
                tList = temperatureValueList.getValueList();
                for(int i = 0; i < temperatureValueList.getNumberOfValue(); i++) {
                    if(tList[i] % 3600 == 0) {
                        if(tList[i] == 3600)cmbTemperature.addItem("1 " + parent.getProperty("Hour"));
                        else cmbTemperature.addItem(tList[i] / 3600 + " " +  parent.getProperty("Hours"));
                    }
                    else if(tList[i] % 60 == 0) {
                        if(tList[i] == 60)cmbTemperature.addItem("1 " + parent.getProperty("Min"));
                        else cmbTemperature.addItem(tList[i] / 60 + " " +  parent.getProperty("Mins"));
                    }
                }
                // Restores the visibility and selection that removeAllItems discarded, using the
                // same low-four-bit index as refresh.
                if(cbxTemperature.isSelected() ) {
                    cmbTemperature.setVisible(true);
                    cmbTemperature.setSelectedIndex(parent.getCurrentDevice().realDevice.getPage51().getIntValue("ForceControllerShutdownConditions") & 0x0F);
                }
                else {
                    cmbTemperature.setVisible(false);
                }
            }
            catch(Exception e) {
                Tool.printDebugMsg(e);
                e.printStackTrace();
            }
        }
    }

}
