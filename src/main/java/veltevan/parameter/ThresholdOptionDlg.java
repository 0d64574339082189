/*
 * Edits the lower and upper alarm thresholds of one voltage or temperature sensor. show(Object)
 * fills both fields and their allowed-range labels, then centres and displays the dialog, or
 * disposes it when the object is not recognised. In normal mode the values come from the sensor
 * object, which show keeps in obj. In parent.dummyMode the argument is a String name matched
 * against fixed sample values, and obj is not set. Apply checks both fields against the ranges,
 * writes them to the current device through setDeviceConfiguration and then to the sensor object,
 * while the Default handler writes -2 to both slots and restores the sensor's defaults.
 */
package veltevan.parameter;

import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.InternalDialog;
import veltevan.MainFrame;

import tool.Tool;

public class ThresholdOptionDlg extends InternalDialog
{
    MainFrame parent;
    /**
     * Sensor given to show in normal mode. Apply and Default branch on its type, so when it is
     * null or a String neither writes anything and both just dispose the dialog.
     */
    Object obj;

    GroupBox gboxMain = new GroupBox();
    JPanel panButton = new JPanel();
    JPanel panMin = new JPanel();
    JPanel panEnable = new JPanel();
    JCheckBox cboxEanble = new JCheckBox();
    JLabel labMinRange = new JLabel();
    JTextField txtMin = new JTextField();
    BorderLayout blayMain = new BorderLayout();
    JPanel panOption = new JPanel();
    JButton butCancel = new JButton();
    JButton butDefault = new JButton();
    JButton butApply = new JButton();
    VerticalFlowLayout vlayOption = new VerticalFlowLayout();
    FlowLayout flayEnable = new FlowLayout();
    FlowLayout flayMin = new FlowLayout();
    JLabel labMin = new JLabel();
    JPanel panMax = new JPanel();
    JTextField txtMax = new JTextField();
    JLabel labMaxRange = new JLabel();
    JLabel labMax = new JLabel();
    FlowLayout flayMax = new FlowLayout();
    JPanel panMsg = new JPanel();
    JLabel labMsg = new JLabel();
    FlowLayout flowLayout1 = new FlowLayout();

    /**
     * The window title comes from the thresholdTitle property. Any exception from jbInit is only
     * logged and printed, so construction still succeeds and the dialog may be only partly built.
     */
    public ThresholdOptionDlg(MainFrame parent)
    {
        super(parent, parent.getProperty("thresholdTitle"),true, false);
        this.parent = parent;

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    /**
     * Puts a group box in the content pane, with the option column (lower row, upper row, message
     * row) in its centre and Apply and Cancel in its south. Each row is left-aligned by its own
     * FlowLayout, and everything is painted in the parent's background and button colours. Range
     * labels and field values are left empty here because show fills them for each sensor.
     */
    private void jbInit() throws Exception
    {
        gboxMain.setOpaque(true);
        gboxMain.setLayout(blayMain);
        cboxEanble.setText(parent.getProperty("Enabled"));
        txtMin.setPreferredSize(new Dimension(50, 23));
        txtMin.setText("");
        butCancel.setText(parent.getProperty("ButCancel"));
        butCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butCancel_actionPerformed(e);
            }
        });

        butDefault.setText(parent.getProperty("ButDefault"));
        butDefault.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butDefault_actionPerformed(e);
            }
        });

        butApply.setText(parent.getProperty("ButApply"));
        butApply.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butApply_actionPerformed(e);
            }
        });

        panOption.setLayout(vlayOption);
        panEnable.setMaximumSize(new Dimension(32767, 32767));
        panEnable.setLayout(flayEnable);
        flayEnable.setAlignment(FlowLayout.LEFT);
        panMin.setDebugGraphicsOptions(0);
        panMin.setLayout(flayMin);
        flayMin.setAlignment(FlowLayout.LEFT);
        flayMin.setHgap(5);
        labMin.setText(parent.getProperty("thresholdLower"));
        txtMax.setPreferredSize(new Dimension(50, 23));
        txtMax.setText("");
        labMax.setText(parent.getProperty("thresholdUpper"));
        panMax.setDebugGraphicsOptions(0);
        panMax.setLayout(flayMax);
        flayMax.setAlignment(FlowLayout.LEFT);
        labMsg.setText(parent.getProperty("configurationParameterTriggerThresholdMsg"));
        panMsg.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setVgap(0);
        getContentPane().add(gboxMain, BorderLayout.CENTER);
        gboxMain.add(panButton, BorderLayout.SOUTH);
        panMin.add(labMin, null);
        panMin.add(labMinRange, null);
        panMin.add(txtMin, null);
        gboxMain.add(panOption, BorderLayout.CENTER);
        panEnable.add(cboxEanble, null);
        panOption.add(panMin, null);
        panOption.add(panMax, null);
        panMax.add(labMax, null);
        panMax.add(labMaxRange, null);
        panMax.add(txtMax, null);
        panOption.add(panMsg, null);
        panMsg.add(labMsg, null);
        panButton.add(butApply, null);
        panButton.add(butCancel, null);
        // Stays hidden until show(Object) has filled the fields and sized the window.
        setVisible(false);

        getContentPane().setBackground(parent.mainBackground);
        gboxMain.setBackground(parent.mainBackground);
        labMax.setBackground(parent.mainBackground);
        labMaxRange.setBackground(parent.mainBackground);
        labMin.setBackground(parent.mainBackground);
        labMinRange.setBackground(parent.mainBackground);
        labMsg.setBackground(parent.mainBackground);
        panButton.setBackground(parent.mainBackground);
        panEnable.setBackground(parent.mainBackground);
        panMax.setBackground(parent.mainBackground);
        panMin.setBackground(parent.mainBackground);
        panMsg.setBackground(parent.mainBackground);
        panOption.setBackground(parent.mainBackground);
        butApply.setBackground(parent.buttonColor);
        butCancel.setBackground(parent.buttonColor);
        butDefault.setBackground(parent.buttonColor);

        setResizable( false );
    }
    /**
     * visible becomes true only when one branch recognises obj. Otherwise nothing is shown and the
     * dialog is disposed at the end.
     */
    public void show(Object obj)
    {
        boolean visible = false;
        
        if (!parent.dummyMode) 
        {
            // obj is stored only in this branch, which is why the Apply and Default handlers reach
            // a real sensor only outside dummy mode.
            this.obj = obj;
            if (obj instanceof VoltageSensor)
            {
                VoltageSensor volt = (VoltageSensor) obj;
                gboxMain.setLabel(volt.deviceString);
                // The array is read by index: [1]..[0] is the allowed lower-limit range and [3]
                // the current lower limit, [5]..[4] is the allowed upper-limit range and [7] the
                // current upper limit. The range text is the thresholdRange property with #lower#
                // and #upper# replaced, then wrapped in parentheses.
                float[] voltSetting = volt.getVoltageThreshold();
                labMinRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", Float.toString(voltSetting[1])).replaceAll("#upper#", Float.toString(voltSetting[0]))+")");
                txtMin.setText(Float.toString(voltSetting[3]));
                labMaxRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", Float.toString(voltSetting[5])).replaceAll("#upper#", Float.toString(voltSetting[4]))+")");
                txtMax.setText(Float.toString(voltSetting[7]));
                visible = true;
            }
            else if (obj instanceof TemperatureSensor)
            {
                TemperatureSensor temp = (TemperatureSensor) obj;
                // A deviceString equal to "Board1 Temp Sensor" (case ignored) is replaced by a
                // localised caption. Any sensor whose toString starts with "Controller
                // Temperature" then overrides that with a fixed caption.
                gboxMain.setLabel(temp.deviceString.equalsIgnoreCase("Board1 Temp Sensor")?parent.getProperty("thresholdBoardTempSensor"):temp.deviceString);
                if (obj.toString().startsWith("Controller Temperature")) gboxMain.setLabel("Controller Temperature");
                
                float[] voltSetting = temp.getTemperatureThreshold();
                // Temperature values are cast to int for display, so fractions are cut toward
                // zero: 45.7 shows as "45" and -3.9 as "-3".
                labMinRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", Integer.toString((int)voltSetting[1])).replaceAll("#upper#", Integer.toString((int)voltSetting[0]))+")");
                txtMin.setText(Integer.toString((int)voltSetting[3]));
                labMaxRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", Integer.toString((int)voltSetting[5])).replaceAll("#upper#", Integer.toString((int)voltSetting[4]))+")");
                txtMax.setText(Integer.toString((int)voltSetting[7]));
                visible = true;
            }
        } 
        else
        {
            // In dummy mode obj must be a String. The label is set from toString first, so a
            // non-String argument still sets the caption before the cast below throws
            // ClassCastException.
            gboxMain.setLabel(obj.toString());
            
            // Each known sensor name gets fixed sample ranges and values. An unknown name leaves
            // visible false.
            if (((String) obj).equals("CPU Temperature Sensor"))
            {
                labMinRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "0").replaceAll("#upper#", "20")+")");
                txtMin.setText("0");
                labMaxRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "50").replaceAll("#upper#", "100")+")");
                txtMax.setText("90");
                visible = true;
            }
            else if (((String) obj).equals("Board1 Temperature Sensor"))
            {
                labMinRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "0").replaceAll("#upper#", "20")+")");
                txtMin.setText("5");
                labMaxRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "50").replaceAll("#upper#", "100")+")");
                txtMax.setText("80");
                visible = true;
            }
            else if (((String) obj).equals("Board2 Temperature Sensor"))
            {
                labMinRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "0").replaceAll("#upper#", "20")+")");
                txtMin.setText("0");
                labMaxRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "50").replaceAll("#upper#", "100")+")");
                txtMax.setText("90");
                visible = true;
            }
            else if (((String) obj).equals("+3.3V Voltage Sensor"))
            {
                labMinRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "2.6").replaceAll("#upper#", "3.2")+")");
                txtMin.setText("2.97");
                labMaxRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "3.4").replaceAll("#upper#", "3.9")+")");
                txtMax.setText("3.63");
                visible = true;
            }
            else if (((String) obj).equals("+5V Voltage Sensor"))
            {
                labMinRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "4.0").replaceAll("#upper#", "4.8")+")");
                txtMin.setText("4.5");
                labMaxRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "5.2").replaceAll("#upper#", "6.0")+")");
                txtMax.setText("5.5");
                visible = true;
            }
            else if (((String) obj).equals("+12V Voltage Sensor"))
            {
                labMinRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "9.6").replaceAll("#upper#", "11.5")+")");
                txtMin.setText("10.8");
                labMaxRange.setText("("+parent.getProperty("thresholdRange").replaceAll("#lower#", "12.5").replaceAll("#upper#", "14.4")+")");
                txtMax.setText("13.0");
                visible = true;
            }
        }
        if (visible) 
        {
            // The dialog is packed to its preferred size and centred over the parent, using a size
            // clamped to the parent's. For example, a parent of 800x600 and a dialog of 300x200
            // give the location (250, 200). The clamped copy only affects the position, because
            // getSize returns a new Dimension and setSize is never called.
            validate();
            pack();
            Dimension mainSize = parent.getSize();
            Dimension internalSize = getSize();
            if (internalSize.height > mainSize.height) internalSize.height = mainSize.height;
            if (internalSize.width > mainSize.width) internalSize.width = mainSize.width;
            setLocation((mainSize.width - internalSize.width)/2, (mainSize.height - internalSize.height)/2);
            show();
        }
        else {
            dispose();
        }
    }
    /**
     * Runs only in normal mode with a sensor in obj. In all other cases it falls straight through
     * to dispose.
     */
    void butApply_actionPerformed(ActionEvent e)
    {
        try
        {
            if (obj instanceof VoltageSensor)
            {
                VoltageSensor volt = (VoltageSensor) obj;   
                float[] voltSetting = volt.getVoltageThreshold();
        
                if (!parent.dummyMode)
                {
                    float threshold1 = 0.0f;
                    float threshold2 = 0.0f;
                    boolean invalidValue = false;
                    try
                    {
                        threshold1 = Float.parseFloat(txtMin.getText());
                        threshold2 = Float.parseFloat(txtMax.getText());
                        // A value of -1 in either field skips its range check. For a lower range
                        // of 2.6..3.2, the value 2.97 passes, 3.5 fails and -1 passes. Text that
                        // cannot be parsed in either field also marks the input invalid.
                        if ((threshold1 != -1 && (!(threshold1>=voltSetting[1] && threshold1<=voltSetting[0]))) ||
                            (threshold2 != -1 && (!(threshold2>=voltSetting[5] && threshold2<=voltSetting[4]))))
                        {
                            invalidValue = true;
                        }
                    }
                    catch (NumberFormatException exp)
                    {
                        invalidValue = true;
                    }
                    // The return keeps the dialog open with the user's text so it can be
                    // corrected.
                    if (invalidValue)
                    {
                        parent.msg.showMessageDialog(parent.getProperty("thresholdConfigWarningMsg"), parent.getProperty("thresholdTitle"), JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    // Values above 1 are scaled by 1000, divided by voltageUnit and truncated.
                    // Values of 1 or less, including -1, are sent as a plain int cast. For
                    // example, 3.3 with a voltageUnit of 10 gives 3300/10 = 330, 0.5 gives 0, and
                    // -1 stays -1.
                    int threshold1Int = (int)threshold1;
                    if (threshold1 > 1) threshold1Int = (int)((threshold1 * 1000) / volt.voltageUnit);
                    // Slot 1 carries the lower limit and slot 2 the upper. The device is written
                    // before the sensor object, so if the call throws, the cached value stays as
                    // it was. Because the lower limit is written first, a failure on the upper
                    // write leaves only the lower limit changed on the device.
                    parent.getCurrentDevice().realDevice.setDeviceConfiguration(1, volt.descriptor, 1, threshold1Int);
                    volt.setMinVoltageThreshold(threshold1);
            
                    int threshold2Int = (int)threshold2;
                    if (threshold2 > 1) threshold2Int = (int)((threshold2 * 1000) / volt.voltageUnit);
                    parent.getCurrentDevice().realDevice.setDeviceConfiguration(1, volt.descriptor, 2, threshold2Int);
                    volt.setMaxVoltageThreshold(threshold2);
                }
            }
            else if (obj instanceof TemperatureSensor)
            {
                TemperatureSensor temp = (TemperatureSensor) obj;    
                float[] tempSetting = temp.getTemperatureThreshold();
        
                if (!parent.dummyMode)
                {
                    float threshold1 = 0.0f;
                    float threshold2 = 0.0f;
                    boolean invalidValue = false;
                    try
                    {
                        threshold1 = Float.parseFloat(txtMin.getText());
                        threshold2 = Float.parseFloat(txtMax.getText());
                        if ((threshold1 != -1 && (!(threshold1>=tempSetting[1] && threshold1<=tempSetting[0]))) ||
                            (threshold2 != -1 && (!(threshold2>=tempSetting[5] && threshold2<=tempSetting[4]))))
                        {
                            invalidValue = true;
                        }
                    }
                    catch (NumberFormatException exp)
                    {
                        invalidValue = true;
                    }
                    if (invalidValue)
                    {
                        parent.msg.showMessageDialog(parent.getProperty("thresholdConfigWarningMsg"), parent.getProperty("thresholdTitle"), JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    int threshold1Int = (int)threshold1;
                    // The lower limit is converted when it is at least
                    // getMinLowTemperatureThreshold(): 273 is added, then it is scaled by 1000 and
                    // divided by tempUnit. For example, 5 with a tempUnit of 1000 gives
                    // 278000/1000 = 278. Below that bound the value is sent as a plain int cast.
                    if (threshold1 >= temp.getMinLowTemperatureThreshold()) threshold1Int = (int)(((threshold1+273.0f) * 1000) / temp.tempUnit);
                    parent.getCurrentDevice().realDevice.setDeviceConfiguration(1, temp.descriptor, 1, threshold1Int);
                    temp.setMinTemperatureThreshold(threshold1);
            
                    int threshold2Int = (int)threshold2;
                    // The upper limit uses a different test: it is converted only when above 1.
                    // For example, 80 with a tempUnit of 1000 gives 353000/1000 = 353, and values
                    // of 1 or less are sent as an int cast.
                    if (threshold2 > 1) threshold2Int = (int)(((threshold2+273.0f) * 1000) / temp.tempUnit);
                    parent.getCurrentDevice().realDevice.setDeviceConfiguration(1, temp.descriptor, 2, threshold2Int);
                    temp.setMaxTemperatureThreshold(threshold2);
                }
            }
        }
        catch (Exception exp)
        {
            // Exceptions from parsing-free steps, such as the device writes, end up here. They are
            // logged, and the return skips dispose, so the dialog stays open.
            Tool.printDebugMsg(exp);
            exp.printStackTrace();
            return;
        }
        // Reached after a successful write, in dummy mode, or when obj is not a sensor.
        dispose();
    }
    /**
     * Resets both limits of the sensor in obj to its defaults, in normal mode only. As in Apply,
     * an exception is logged and leaves the dialog open.
     */
    void butDefault_actionPerformed(ActionEvent e)
    {
        try
        {
            if (obj instanceof VoltageSensor)
            {
                VoltageSensor volt = (VoltageSensor) obj;   
        
                if (!parent.dummyMode)
                {
                    int threshold1Int = (int)((volt.getDefLowVoltageThreshold() * 1000) / volt.voltageUnit);
                    // Both slots are sent the value -2, not a converted threshold.
                    parent.getCurrentDevice().realDevice.setDeviceConfiguration(1, volt.descriptor, 1, -2);
            
                    int threshold2Int = (int)((volt.getDefHighVoltageThreshold() * 1000) / volt.voltageUnit);
                    parent.getCurrentDevice().realDevice.setDeviceConfiguration(1, volt.descriptor, 2, -2);
            
                    // After both device writes succeed, the sensor object's cached limits are
                    // reset to its own default values.
                    volt.setMaxVoltageThreshold(volt.getDefHighVoltageThreshold());
                    volt.setMinVoltageThreshold(volt.getDefLowVoltageThreshold());
                }
            }
            else if (obj instanceof TemperatureSensor)
            {
                TemperatureSensor temp = (TemperatureSensor) obj;    
        
                if (!parent.dummyMode)
                {
                    int threshold1Int = (int)(((temp.getDefLowTemperatureThreshold()+273.0f) * 1000) / temp.tempUnit);
                    parent.getCurrentDevice().realDevice.setDeviceConfiguration(1, temp.descriptor, 1, -2);
            
                    int threshold2Int = (int)(((temp.getDefHighTemperatureThreshold()+273.0f) * 1000) / temp.tempUnit);
                    parent.getCurrentDevice().realDevice.setDeviceConfiguration(1, temp.descriptor, 2, -2);
            
                    // The temperature branch mirrors the voltage one: -2 goes to both slots, then
                    // the sensor's cached limits take its defaults.
                    temp.setMaxTemperatureThreshold(temp.getDefHighTemperatureThreshold());
                    temp.setMinTemperatureThreshold(temp.getDefLowTemperatureThreshold());
                }
            }
        }
        catch (Exception exp)
        {
            Tool.printDebugMsg(exp);
            exp.printStackTrace();
            return;
        }
        dispose();
    }
    /**
     * Discards the edits. Nothing is written to the device or the sensor.
     */
    void butCancel_actionPerformed(ActionEvent e)
    {
        dispose();
    }
}
