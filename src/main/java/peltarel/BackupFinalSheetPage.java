/*
 * A panel that shows a backup task's summary as a property sheet: name, status, source server,
 * target data server, rewind-tape flag, start time and time spent. The sheet is built from
 * BeanBeanInfo, whose construction fills its static descriptors. Sheet edits are written back into
 * the Bean held in data by a change listener, and BeanBinder keeps data and the sheet in step. The
 * descriptors' write methods are saved once so that setInputFieldEnableAndClear can switch the
 * fields between read-only and editable. The public setters write into the sheet by position, in
 * the order the properties were added.
 */
package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.demo.BeanBinder;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.HashSet;

import javax.swing.JPanel;

import ndmp.data.BackupTask;

class BackupFinalSheetPage extends JPanel {
    /**
     * The bean behind the sheet; it receives every edited value through the change listener.
     */
    final Bean data = new Bean();
    final PropertySheetPanel sheetPanel;
    Property[] properties;
    HashSet dataServers;
    /**
     * Holds the descriptors' original write methods, so the editable branch can restore them after
     * setReadOnly.
     */
    Method[] writeMethod;

    public BackupFinalSheetPage() {
        setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

        sheetPanel = new PropertySheetPanel();
        sheetPanel.setToolBarVisible(false);
        sheetPanel.getTable().setRowHeight(20);
        sheetPanel.setMode(1);
        sheetPanel.setToolBarVisible(false);
        sheetPanel.setDescriptionVisible(false);
        // The event source is the edited Property, which copies its new value into data.
        PropertyChangeListener listener =
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent event) {
                        ((Property) event.getSource()).writeToObject(data);
                    }
                };
        sheetPanel.addPropertySheetChangeListener(listener);

        add(sheetPanel, "*");
        // Creating BeanBeanInfo assigns its static descriptors, so they can only be read after
        // this line.
        sheetPanel.setBeanInfo(new BeanBeanInfo());
        properties = sheetPanel.getProperties();

        // Slots 0 to 6 follow the order of the addProperty calls in BeanBeanInfo.
        writeMethod = new Method[7];
        writeMethod[0] = BeanBeanInfo.taskNameDesc.getWriteMethod();
        writeMethod[1] = BeanBeanInfo.taskStatusDesc.getWriteMethod();
        writeMethod[2] = BeanBeanInfo.sourceServerDesc.getWriteMethod();
        writeMethod[3] = BeanBeanInfo.targetDataDesc.getWriteMethod();
        writeMethod[4] = BeanBeanInfo.rewindTapeFirstDesc.getWriteMethod();
        writeMethod[5] = BeanBeanInfo.taskStartDesc.getWriteMethod();
        writeMethod[6] = BeanBeanInfo.timeSpendDesc.getWriteMethod();
        // Synchronize beans <-> Sheet
        new BeanBinder(data, sheetPanel);
    }

    /**
     * With flag true the saved writers are put back, and with flag false each descriptor is made
     * read-only. An exception is printed and does not stop the clearing. With clear true every
     * field is set to an empty string and the rewind flag to false.
     */
    public void setInputFieldEnableAndClear(BackupTask task, boolean flag, boolean clear) {
        try {
            if (flag) {
                BeanBeanInfo.taskNameDesc.setWriteMethod(writeMethod[0]);
                BeanBeanInfo.taskStatusDesc.setWriteMethod(writeMethod[1]);
                BeanBeanInfo.sourceServerDesc.setWriteMethod(writeMethod[2]);
                BeanBeanInfo.targetDataDesc.setWriteMethod(writeMethod[3]);
                BeanBeanInfo.rewindTapeFirstDesc.setWriteMethod(writeMethod[4]);
                BeanBeanInfo.taskStartDesc.setWriteMethod(writeMethod[5]);
                BeanBeanInfo.timeSpendDesc.setWriteMethod(writeMethod[6]);
            } else {
                BeanBeanInfo.taskNameDesc.setReadOnly();
                BeanBeanInfo.taskStatusDesc.setReadOnly();
                BeanBeanInfo.sourceServerDesc.setReadOnly();
                BeanBeanInfo.targetDataDesc.setReadOnly();
                BeanBeanInfo.rewindTapeFirstDesc.setReadOnly();
                BeanBeanInfo.taskStartDesc.setReadOnly();
                BeanBeanInfo.timeSpendDesc.setReadOnly();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (clear) {
            setTaskName("");
            setTaskStatus("");
            setSourceServer("");
            setTargetDataServer("");
            setRewindTapeFirst(false);
            setTaskStartTime("");
            setTimeSpend("");
        }
    }

    /**
     * Each setter fetches the properties again and writes by index: 0 is the task name, 1 the
     * status, and so on up to 6 for time spent.
     */
    public void setTaskName(String fst) {
        properties = sheetPanel.getProperties();
        properties[0].setValue(fst);
    }

    public void setTaskStatus(String subject) {
        properties = sheetPanel.getProperties();
        properties[1].setValue(subject);
    }

    public void setSourceServer(String time) {
        properties = sheetPanel.getProperties();
        properties[2].setValue(time);
    }

    public void setTargetDataServer(String fst) {
        properties = sheetPanel.getProperties();
        properties[3].setValue(fst);
    }

    public void setRewindTapeFirst(boolean flag) {
        properties = sheetPanel.getProperties();
        // The boolean is autoboxed to a Boolean for setValue.
        properties[4].setValue(flag);
    }

    public void setTaskStartTime(String s) {
        properties = sheetPanel.getProperties();
        properties[5].setValue(s);
    }

    public void setTimeSpend(String s) {
        properties = sheetPanel.getProperties();
        properties[6].setValue(s);
    }

    /**
     * A plain holder whose getter and setter names match the property names given to addProperty.
     * The rewind flag uses getRewindTapeFirst rather than an is-prefixed getter.
     */
    public static class Bean {
        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String aString) {
            taskName = aString;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(String aString) {
            taskStatus = aString;
        }

        public String getSourceServer() {
            return sourceServer;
        }

        public void setSourceServer(String Server) {
            sourceServer = Server;
        }

        public String getTargetDataServer() {
            return targetDataServer;
        }

        public void setTargetDataServer(String Server) {
            targetDataServer = Server;
        }

        public boolean getRewindTapeFirst() {
            return rewindTapeFirst;
        }

        public void setRewindTapeFirst(boolean aFlag) {
            rewindTapeFirst = aFlag;
        }

        public String getTaskStartTime() {
            return taskStartTime;
        }

        public void setTaskStartTime(String aTime) {
            taskStartTime = aTime;
        }

        public String getTimeSpend() {
            return timeSpend;
        }

        public void setTimeSpend(String aTime) {
            timeSpend = aTime;
        }

        private String taskName;
        private String taskStatus;
        private String sourceServer;
        private String targetDataServer;
        private boolean rewindTapeFirst;
        private String taskStartTime;
        private String timeSpend;
    }

    /**
     * Declares all seven properties in the "Final" category, each with a display name. Because the
     * descriptors are static, every construction overwrites them, and all pages share them.
     */
    public static class BeanBeanInfo extends BaseBeanInfo {
        public BeanBeanInfo() {
            super(Bean.class);

            taskNameDesc = addProperty("taskName").setCategory("Final");
            taskNameDesc.setName("Task Name");

            taskStatusDesc = addProperty("taskStatus").setCategory("Final");
            taskStatusDesc.setName("Task Status");

            sourceServerDesc = addProperty("sourceServer").setCategory("Final");
            sourceServerDesc.setName("Source Server");

            targetDataDesc = addProperty("targetDataServer").setCategory("Final");
            targetDataDesc.setName("Target Data server");

            rewindTapeFirstDesc = addProperty("rewindTapeFirst").setCategory("Final");
            rewindTapeFirstDesc.setName("Rewind Tape First");

            taskStartDesc = addProperty("taskStartTime").setCategory("Final");
            taskStartDesc.setName("Task Start Time");

            timeSpendDesc = addProperty("timeSpend").setCategory("Final");
            timeSpendDesc.setName("Time Spend");
        }

        public static ExtendedPropertyDescriptor taskNameDesc;
        public static ExtendedPropertyDescriptor taskStatusDesc;
        public static ExtendedPropertyDescriptor sourceServerDesc;
        public static ExtendedPropertyDescriptor targetDataDesc;
        public static ExtendedPropertyDescriptor rewindTapeFirstDesc;
        public static ExtendedPropertyDescriptor taskStartDesc;
        public static ExtendedPropertyDescriptor timeSpendDesc;
    }
}
