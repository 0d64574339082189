/*
 * Shows a four-row property sheet for choosing a data server, ID, password and target device, and
 * keeps a Bean in step with the edits. The constructor builds the sheet from BeanBeanInfo and
 * registers an anonymous listener that writes each edited Property back into data. It also
 * registers the page itself, so that choosing a data server rebuilds the target-device list from
 * that server's tape devices. The setters treat property index 0 as data server, 1 as ID, 2 as
 * password and 3 as target device. Combo choices reach their editors through static arrays, and
 * the descriptors are static, so every instance of this page shares them.
 */
package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.demo.BeanBinder;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import ndmp.data.BackupTask;

import peltarel.data.DataServer;

class TargetDataSheetPage extends JPanel implements PropertyChangeListener
{
    MainFrame mFrame;
    /**
     * Holder for the four values the sheet edits; the anonymous listener writes edits into it, and
     * getDataServer and propertyChange read them back.
     */
    static public class Bean
	{
		private String dataServerSelect;
		private String id;
		private String password;
		private String targetDeviceSelect;

		public String getDataServerSelect()
		{
			return dataServerSelect;
		}
		
		public void setDataServerSelect(String dataServerSelect)
		{
			this.dataServerSelect = dataServerSelect;
		}
		
		public String getId()
		{
			return id;
		}
		
		public void setId(String id)
		{
			this.id = id;
		}
	
		public String getPassword()
		{
			return password;
		}
		
		public void setPassword(String password)
		{
			this.password = password;
		}
	
	    public String getTargetDeviceSelect()
		{
			return targetDeviceSelect;
		}
		
		public void setTargetDeviceSelect(String targetDeviceSelect)
		{
			this.targetDeviceSelect = targetDeviceSelect;
		}
	}

    // write the bean properties
    final Bean data = new Bean();

    final PropertySheetPanel sheetPanel;

    PropertySheetTable m_table;

    Property[] properties;
    
    PasswordRenderer myTableRenderer = new PasswordRenderer();
    
    /**
     * Setters taken from the four descriptors right after the bean info is installed, in the same
     * 0 to 3 order, so setInputFieldEnableAndClear can put them back after the fields were made
     * read-only.
     */
    Method writeMethod[];
    
    // the bean meta information
    public static class BeanBeanInfo extends BaseBeanInfo
	{
        /**
         * Static, so each new BeanBeanInfo replaces them, and every page and method that reads
         * them sees the last one built.
         */
        public static ExtendedPropertyDescriptor dataServerDesc;
        public static ExtendedPropertyDescriptor idDesc;
        public static ExtendedPropertyDescriptor passwordDesc;
        public static ExtendedPropertyDescriptor targetDevDesc;

        /**
         * Adds the four properties in the order that the index-based setters use; only the
         * password property gets PwdStringPropertyEditor.
         */
        public BeanBeanInfo()
		{
            super(Bean.class);
            
            dataServerDesc = addProperty("dataServerSelect").setCategory("Target Data Setting");
            dataServerDesc.setName("Data Server Select");
            
            idDesc = addProperty("id").setCategory("Target Data Setting");
            idDesc.setName("ID");
            
            passwordDesc = addProperty("password").setCategory("Target Data Setting");
            passwordDesc.setName("Password");
            passwordDesc.setPropertyEditorClass(PwdStringPropertyEditor.class);

            targetDevDesc = addProperty("targetDeviceSelect").setCategory("Target Data Setting");
            targetDevDesc.setName("Target Device Select");
        }
    }
    
    public TargetDataSheetPage(MainFrame mFrame)
	{
        super();
		this.mFrame = mFrame;

        setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

        sheetPanel = new PropertySheetPanel();
        sheetPanel.setToolBarVisible(false);
        // For row 3, column 1, the table's own renderer lookup is skipped. It uses the column's
        // renderer, which the constructor later sets to myTableRenderer. Only if that is null does
        // it fall back to a default renderer chosen by the column class, or by the cell value's
        // class when the column class is Object and the value is not null.
        m_table = new PropertySheetTable()
		{
		  public TableCellRenderer getCellRenderer(int row, int column)
		  {
		    if (row == 3 && column == 1)
		    {
		      TableCellRenderer renderer = getColumnModel().getColumn(column).getCellRenderer();
		      if (renderer == null) {
		        Class c = getColumnClass(column);
		        if (c.equals(Object.class)) {
		          Object o = getValueAt(row, column);
		          if (o != null) {
		            c = getValueAt(row, column).getClass();
		          }
		        }
		        renderer = getDefaultRenderer(c);
		      }
		      return renderer;
		    }
		    return super.getCellRenderer(row, column);
		  }
		};
        sheetPanel.setTable(m_table);
        sheetPanel.getTable().setRowHeight(20);
        
        sheetPanel.setMode(1);
        sheetPanel.setToolBarVisible(false);
		sheetPanel.setDescriptionVisible(false);

        // Copies each edited Property into data, so getDataServer and propertyChange read the
        // value that was just chosen.
        PropertyChangeListener pcl =
            new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    Property property = (Property) evt.getSource();
                    
                    property.writeToObject(data);
                }
            };
            
            // activate the "write back"
        sheetPanel.addPropertySheetChangeListener(pcl);

        // center the sheet panel
        add(sheetPanel, "*");
        
        sheetPanel.setBeanInfo(new BeanBeanInfo());
        
        properties = sheetPanel.getProperties();
        // Gives every cell of the value column the PasswordRenderer instead of the sheet's
        // default.
        sheetPanel.getTable().getColumnModel().getColumn(1).setCellRenderer(myTableRenderer);
        
        // Registers the page's own propertyChange, which reacts to data server and target device
        // choices.
        sheetPanel.addPropertySheetChangeListener(this);
        
        writeMethod = new Method[4];
        writeMethod[0] = BeanBeanInfo.dataServerDesc.getWriteMethod();
        writeMethod[1] = BeanBeanInfo.idDesc.getWriteMethod();
        writeMethod[2] = BeanBeanInfo.passwordDesc.getWriteMethod();
        writeMethod[3] = BeanBeanInfo.targetDevDesc.getWriteMethod();

        // arm the binder
        new BeanBinder(data, sheetPanel);
    }
    
    /**
     * Either restores each saved setter so all four fields become editable, or marks all four
     * descriptors read-only; any exception is only printed. With clear set, it narrows the data
     * server list to one blank entry and blanks ID and password. It also replaces the target
     * device list with one blank entry without setting that property's value.
     */
    public void setInputFieldEnableAndClear(BackupTask task, boolean all_enable, boolean clear)
    {
        try
        {
	        if(all_enable)
	        {
		        BeanBeanInfo.dataServerDesc.setWriteMethod(writeMethod[0]);
		        BeanBeanInfo.idDesc.setWriteMethod(writeMethod[1]);
		        BeanBeanInfo.passwordDesc.setWriteMethod(writeMethod[2]);
		        BeanBeanInfo.targetDevDesc.setWriteMethod(writeMethod[3]);
	        }
	        else
	        {
		        BeanBeanInfo.dataServerDesc.setReadOnly();
		        BeanBeanInfo.idDesc.setReadOnly();
		        BeanBeanInfo.passwordDesc.setReadOnly();
		        BeanBeanInfo.targetDevDesc.setReadOnly();
	        }
        }	catch(Exception e) { e.printStackTrace(); }
        
        if(clear)
        {
		    setDataServer(task, new String[] { "" });
		    setId("");
		    setPassword("");
		    setTargetDevice(new String[] { "" });
        }
    }
    
    /**
     * Handles only Property sources, matched by the display names set in BeanBeanInfo.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        if(e.getSource() instanceof Property &&
           ((Property)e.getSource()).getName().endsWith("Data Server Select"))
        {
            // Finds the first server whose toString equals the chosen value and sizes the list as
            // one plus every capability entry of every tape device. It fills the list with SYSTEM
            // first, then each capability's device, and installs it through setTargetDevice.
            // Example: two tape devices with 2 and 3 capabilities give totalNum 6 and the list
            // SYSTEM, d0c0, d0c1, d1c0, d1c1, d1c2.
            if(mFrame.dataServers != null)
	        {
		        Iterator it = mFrame.dataServers.iterator();
		
		        for(; it.hasNext();)
		        {
			        DataServer server = (DataServer)it.next();
			        if(((Property)e.getSource()).getValue().toString().equals(server.toString()))
			        {
				        int totalNum = 1;
				        for(int i = 0; server.tape_devices!= null && i < server.tape_devices.length; i++)
					        for(int j = 0; j < server.tape_devices[i].caplist.length; j++)
						        totalNum ++;
	
				        // The array holds exactly the entries written.
				        String[] targetDevice = new String[totalNum];
				        
				        int count = 0;
				        targetDevice[count++] = "SYSTEM";
				        
					    for(int i = 0; server.tape_devices!= null && i < server.tape_devices.length; i++)
						    for(int j = 0; j < server.tape_devices[i].caplist.length; j++)
							    targetDevice[count++] = server.tape_devices[i].caplist[j].device;
				        
					    setTargetDevice(targetDevice);
					    
		                break;
		            }
		        }
			}
        }
        else if(e.getSource() instanceof Property &&
                ((Property)e.getSource()).getName().endsWith("Target Device Select"))
        {
            // A blank selection, as left by a clear, changes nothing. A choice containing SYSTEM
            // disables the rewind checkbox; any other choice enables it only when a task was set
            // and its status is -1.
            if(data.getTargetDeviceSelect().equals(""))
                return;
            
            if (data.getTargetDeviceSelect().indexOf("SYSTEM")>= 0)
            	mFrame.taskNodePane.chk_rewind.setEnabled(false);
            else if (task != null && task.status == -1)
            	mFrame.taskNodePane.chk_rewind.setEnabled(true);
        }
    }
    
    /**
     * The properties array is read again on every call before index 1, the ID, is set.
     */
    public void setId(String id)
    {
        properties = sheetPanel.getProperties();
        properties[1].setValue(id);
    }
    
    public void setPassword(String password)
    {
        properties = sheetPanel.getProperties();
        properties[2].setValue(password);
    }

    /**
     * Compares the Bean's current selection with each server's toString, ignoring case; the first
     * match is returned, and null means none matched.
     */
    public DataServer getDataServer()
    {
        properties = sheetPanel.getProperties();
        for(Iterator it = mFrame.dataServers.iterator(); it.hasNext();)
        {
            DataServer server = (DataServer)it.next();
	        if(data.dataServerSelect.equalsIgnoreCase(server.toString()))
	        {
                return server;
			}
        }

        return null;
    }

    /**
     * Stores task for propertyChange, then publishes the list before building the editor so that
     * its constructor reads it. It registers the editor class and selects the first entry; an
     * empty array throws inside the try and is only printed.
     */
    public void setDataServer(BackupTask task, String[] setString)
    {
        this.task = task;
        
        DataServerComboBoxEditor.values = setString;
        DataServerComboBoxEditor editor = new DataServerComboBoxEditor();
        
        try
        {
            BeanBeanInfo.dataServerDesc.setPropertyEditorClass(editor.getClass());
            properties = sheetPanel.getProperties();
            properties[0].setValue(DataServerComboBoxEditor.values[0]);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only the class is handed to the descriptor, so the static values array is how the list
     * reaches any instance built from it; it must be assigned before construction.
     */
    public static class DataServerComboBoxEditor extends ComboBoxPropertyEditor
    {
        public static String[] values;
        
        public DataServerComboBoxEditor()
        {
            super();
            setAvailableValues(values);
        }
    }
    
    /**
     * Replaces only the list of choices; the target device value currently set stays as it is.
     */
    public void setTargetDevice(String[] setString)
    {
        TargetDevComboBoxEditor.values = setString;
    	targetDevEditor = new TargetDevComboBoxEditor();
        
        try
        {
            BeanBeanInfo.targetDevDesc.setPropertyEditorClass(targetDevEditor.getClass());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Selects the entry at index in the list last given to setTargetDevice; an index outside that
     * list throws.
     */
    public void setTargetDeviceByIndex(int index)
    {
        properties = sheetPanel.getProperties();
        properties[3].setValue(TargetDevComboBoxEditor.values[index]);
    }
    
    /**
     * Picks the first entry that value ends with. For example, with the list SYSTEM, d0 and the
     * value x/d0, index stops at 1.
     */
    public void setTargetDeviceByValue(String value)
    {
        properties = sheetPanel.getProperties();
        int index;
        
        for(index = 0; index < TargetDevComboBoxEditor.values.length; index ++)
        {
            if(value.endsWith(TargetDevComboBoxEditor.values[index]))
                break;
        } 
        
        // no matching device: leave the selection unchanged
        if(index >= TargetDevComboBoxEditor.values.length)
            return;
        
        properties[3].setValue(TargetDevComboBoxEditor.values[index]);
    }
    
    /**
     * Editor built by the last setTargetDevice call; the descriptor uses its class.
     */
    TargetDevComboBoxEditor targetDevEditor;
    
    public static class TargetDevComboBoxEditor extends ComboBoxPropertyEditor
    {
        public static String[] values;
        
        public TargetDevComboBoxEditor()
        {
            super();
            setAvailableValues(values);
        }
    }
    
    /**
     * Task given to the last setDataServer call; propertyChange checks its status before enabling
     * rewind.
     */
    BackupTask task;
}
