/*
 * Shows six text fields of a restore task in a property sheet that is bound to one Bean, and its
 * setters write through the sheet's Property objects by index. Indexes 0 to 5 follow the order of
 * the addProperty calls in BeanBeanInfo, so adding or reordering a property there shifts every
 * setter. Editing is turned on and off by swapping the write methods on static descriptors.
 * Because each BeanBeanInfo overwrites those statics, the switch acts on the descriptors of the
 * most recently built page.
 */
package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.demo.BeanBinder;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import javax.swing.JPanel;

/**
 * Property sheet with the final summary of a restore task, bound to a Bean of this page.
 */
class RestoreFinalSheetPage extends JPanel {
    /**
     * Gets every edit through the change listener below, so it holds the sheet's current values.
     */
    final Bean data = new Bean();
    final PropertySheetPanel sheetPanel;
    Property[] properties;
    Method[] writeMethod;

    public RestoreFinalSheetPage() {
        setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

        sheetPanel = new PropertySheetPanel();
        sheetPanel.setToolBarVisible(false);
        sheetPanel.getTable().setRowHeight(20);
        sheetPanel.setMode(1);
        sheetPanel.setDescriptionVisible(false);
        // writeToObject copies the changed Property's value into data through the Bean's setter.
        PropertyChangeListener listener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                ((Property) event.getSource()).writeToObject(data);
            }
        };
        sheetPanel.addPropertySheetChangeListener(listener);

        add(sheetPanel, "*");
        // The BeanBeanInfo constructor sets the static descriptors that are read just below, so
        // this call has to come before writeMethod is filled.
        sheetPanel.setBeanInfo(new BeanBeanInfo());
        // properties follow the order of the addProperty calls in BeanBeanInfo
        properties = sheetPanel.getProperties();

        // kept so that setInputFieldEnableAndClean can restore them after setReadOnly
        writeMethod = new Method[6];
        writeMethod[0] = BeanBeanInfo.taskNameDesc.getWriteMethod();
        writeMethod[1] = BeanBeanInfo.taskStatusDesc.getWriteMethod();
        writeMethod[2] = BeanBeanInfo.sourceServerDesc.getWriteMethod();
        writeMethod[3] = BeanBeanInfo.destDataServerDesc.getWriteMethod();
        writeMethod[4] = BeanBeanInfo.taskStartTimeDesc.getWriteMethod();
        writeMethod[5] = BeanBeanInfo.timeSpendDesc.getWriteMethod();
        new BeanBinder(data, sheetPanel);
    }

    /**
     * flag true restores editing and false makes every field read-only; clean empties all but the
     * task's name and status, which the restore pane sets before it cleans.
     */
    public void setInputFieldEnableAndClean(boolean flag, boolean clean) {
        try {
            // Puts the saved write methods back; setReadOnly removes them, which leaves a
            // descriptor without a setter.
            if (flag) {
                BeanBeanInfo.taskNameDesc.setWriteMethod(writeMethod[0]);
                BeanBeanInfo.taskStatusDesc.setWriteMethod(writeMethod[1]);
                BeanBeanInfo.sourceServerDesc.setWriteMethod(writeMethod[2]);
                BeanBeanInfo.destDataServerDesc.setWriteMethod(writeMethod[3]);
                BeanBeanInfo.taskStartTimeDesc.setWriteMethod(writeMethod[4]);
                BeanBeanInfo.timeSpendDesc.setWriteMethod(writeMethod[5]);
            } else {
                BeanBeanInfo.taskNameDesc.setReadOnly();
                BeanBeanInfo.taskStatusDesc.setReadOnly();
                BeanBeanInfo.sourceServerDesc.setReadOnly();
                BeanBeanInfo.destDataServerDesc.setReadOnly();
                BeanBeanInfo.taskStartTimeDesc.setReadOnly();
                BeanBeanInfo.timeSpendDesc.setReadOnly();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Each setter writes an empty string into its sheet Property, and the change listener
        // copies it into data.
        if (clean) {
            setSourceServer("");
            setDestinationDataServer("");
            setTaskStartTime("");
            setTimeSpend("");
        }
    }

    public void setTaskName(String s) {
        // The array is fetched again on every call so that it matches the sheet's current Property
        // list; index 0 is taskName, the first property added.
        properties = sheetPanel.getProperties();
        properties[0].setValue(s);
    }

    public void setTaskStatus(String s) {
        properties = sheetPanel.getProperties();
        properties[1].setValue(s);
    }

    public void setSourceServer(String s) {
        properties = sheetPanel.getProperties();
        // Index 2 is sourceServer, the third addProperty call.
        properties[2].setValue(s);
    }

    public void setDestinationDataServer(String s) {
        properties = sheetPanel.getProperties();
        // Index 3 is destDataServer, although this setter uses a different name for it.
        properties[3].setValue(s);
    }

    public void setTaskStartTime(String s) {
        properties = sheetPanel.getProperties();
        properties[4].setValue(s);
    }

    public void setTimeSpend(String s) {
        properties = sheetPanel.getProperties();
        // Index 5 is timeSpend, the last property added.
        properties[5].setValue(s);
    }

    /**
     * Holds plain values; the sheet reaches each field through the getter and setter pair named in
     * BeanBeanInfo.
     */
    public static class Bean {
        private String taskName;
        private String taskStatus;
        private String sourceServer;
        private String destDataServer;
        private String taskStartTime;
        private String timeSpend;

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String s) {
            taskName = s;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(String s) {
            taskStatus = s;
        }

        public String getSourceServer() {
            return sourceServer;
        }

        public void setSourceServer(String s) {
            sourceServer = s;
        }

        public String getDestDataServer() {
            return destDataServer;
        }

        public void setDestDataServer(String s) {
            destDataServer = s;
        }

        public String getTaskStartTime() {
            return taskStartTime;
        }

        public void setTaskStartTime(String s) {
            taskStartTime = s;
        }

        public String getTimeSpend() {
            return timeSpend;
        }

        public void setTimeSpend(String s) {
            timeSpend = s;
        }
    }

    /**
     * Describes the Bean's properties; the constructor reassigns the static descriptors the page
     * uses to switch editing on and off.
     */
    public static class BeanBeanInfo extends BaseBeanInfo {
        public static ExtendedPropertyDescriptor taskNameDesc;
        public static ExtendedPropertyDescriptor taskStatusDesc;
        public static ExtendedPropertyDescriptor sourceServerDesc;
        public static ExtendedPropertyDescriptor destDataServerDesc;
        public static ExtendedPropertyDescriptor taskStartTimeDesc;
        public static ExtendedPropertyDescriptor timeSpendDesc;

        /**
         * Each new instance replaces all six static descriptors. After two pages are built,
         * setInputFieldEnableAndClean on either page changes the later page's descriptors, while
         * each page keeps its own saved writeMethod array.
         */
        public BeanBeanInfo() {
            super(Bean.class);

            // All six properties share the category Final; addProperty's argument picks the Bean's
            // getter and setter before setName changes the descriptor's name to the text given.
            taskNameDesc = addProperty("taskName").setCategory("Final");
            taskNameDesc.setName("Task Name");

            taskStatusDesc = addProperty("taskStatus").setCategory("Final");
            taskStatusDesc.setName("Task Status");

            sourceServerDesc = addProperty("sourceServer").setCategory("Final");
            sourceServerDesc.setName("Source Server");

            destDataServerDesc = addProperty("destDataServer").setCategory("Final");
            destDataServerDesc.setName("Destination Data Server");

            taskStartTimeDesc = addProperty("taskStartTime").setCategory("Final");
            taskStartTimeDesc.setName("Task Start Time");

            timeSpendDesc = addProperty("timeSpend").setCategory("Final");
            timeSpendDesc.setName("Time Spend");
        }
    }
}
