/*
 * Shows a four-row property sheet for choosing a data server, ID, password and destination path,
 * and writes each edit back into a Bean through an anonymous listener. The setters treat property
 * index 0 as data server, 1 as ID, 2 as password and 3 as destination path. Data server choices
 * reach their editor through a static array. setDestinationPath hands the directory dialog, the
 * restore node pane and the selected server to DestinationPropertyEditor through static fields.
 * The descriptors are static and shared by every instance of this page.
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

import peltarel.data.DataServer;

class TargetSheetPage extends JPanel
{
    MainFrame mFrame;
    static public class Bean
	{
		private String dataServerSelect;
		private String id;
		private String password;
		private String destinationPath;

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
	
	    public String getDestinationPath()
		{
			return destinationPath;
		}
		
		public void setDestinationPath(String destinationPath)
		{
			this.destinationPath = destinationPath;
		}
	 }

    // write the bean properties
    final Bean data = new Bean();

    final PropertySheetPanel sheetPanel;

    PropertySheetTable m_table;

    Property[] properties;
    
    PasswordRenderer myTableRenderer = new PasswordRenderer();
    
    /**
     * Setters taken from the four descriptors right after the bean info is installed, so
     * setInputFieldEnableAndClean can put them back after the fields were made read-only.
     */
    Method writeMethod[];
    
    // the bean meta information
    public static class BeanBeanInfo extends BaseBeanInfo
	{
        /**
         * Static, so each new BeanBeanInfo replaces them, and every page reading them sees the
         * last one built.
         */
        public static ExtendedPropertyDescriptor dataServerDesc;
        public static ExtendedPropertyDescriptor idDesc;
        public static ExtendedPropertyDescriptor passwordDesc;
        public static ExtendedPropertyDescriptor destinationDesc;

        /**
         * Adds the four properties in the order the index-based setters use; the password property
         * gets PwdStringPropertyEditor.
         */
        public BeanBeanInfo()
		{
            super(Bean.class);
            
            dataServerDesc = addProperty("dataServerSelect").setCategory("Destination path");
            dataServerDesc.setName("Data Server Select");
            
            idDesc = addProperty("id").setCategory("Destination path");
            idDesc.setName("ID");
            
            passwordDesc = addProperty("password").setCategory("Destination path");
            passwordDesc.setName("Password");
            passwordDesc.setPropertyEditorClass(PwdStringPropertyEditor.class);

            destinationDesc = addProperty("destinationPath").setCategory("Destination path");
            destinationDesc.setName("Destination Path");
            
        }
    }
    
    public TargetSheetPage(MainFrame mFrame)
	{
        super();
		this.mFrame = mFrame;

        setLayout(LookAndFeelTweaks.createVerticalPercentLayout());

        sheetPanel = new PropertySheetPanel();
        sheetPanel.setToolBarVisible(false);
        // For row 3, column 1, the table's own lookup is skipped. It returns the column's
        // renderer, which the constructor sets to myTableRenderer. Only when that is null does it
        // fall back to a default renderer chosen by the column class, or by the value's class when
        // the column class is Object and the value is not null.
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

        // Copies each edited Property into data, so getDataServer matches against the value that
        // was just chosen.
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
        
        // Gives every cell of the value column the PasswordRenderer.
        sheetPanel.getTable().getColumnModel().getColumn(1).setCellRenderer(myTableRenderer);

        writeMethod = new Method[4];
        writeMethod[0] = BeanBeanInfo.dataServerDesc.getWriteMethod();
        writeMethod[1] = BeanBeanInfo.idDesc.getWriteMethod();
        writeMethod[2] = BeanBeanInfo.passwordDesc.getWriteMethod();
        writeMethod[3] = BeanBeanInfo.destinationDesc.getWriteMethod();
        
        // arm the binder
        new BeanBinder(data, sheetPanel);
    }
    
    /**
     * Either restores each saved setter so all four fields become editable, or marks all four
     * descriptors read-only; any exception is only printed. With clean set, it narrows the server
     * list to one blank entry and blanks ID and password. It then calls setDestinationPath with a
     * blank path, which rebuilds the destination editor from whatever server getDataServer finds.
     */
    public void setInputFieldEnableAndClean(boolean all_enable, boolean clean)
    {
        try
        {
	        if(all_enable)
	        {
		        BeanBeanInfo.dataServerDesc.setWriteMethod(writeMethod[0]);
		        BeanBeanInfo.idDesc.setWriteMethod(writeMethod[1]);
		        BeanBeanInfo.passwordDesc.setWriteMethod(writeMethod[2]);
		        BeanBeanInfo.destinationDesc.setWriteMethod(writeMethod[3]);
	        }
	        else
	        {
		        BeanBeanInfo.dataServerDesc.setReadOnly();
		        BeanBeanInfo.idDesc.setReadOnly();
		        BeanBeanInfo.passwordDesc.setReadOnly();
		        BeanBeanInfo.destinationDesc.setReadOnly();
	        }
        }	catch(Exception e) { e.printStackTrace(); }
        
        if(clean)
        {
		    setDataServer(new String[] { "" });
		    setId("");
		    setPassword("");
		    setDestinationPath("");
        }
    }
    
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
	        if(data.getDataServerSelect().equalsIgnoreCase(server.toString()))
	        {
                return server;
			}
        }

        return null;
    }

    /**
     * Publishes the list before building the editor so its constructor reads it, registers the
     * editor class, then selects the first entry; an empty array throws inside the try and is only
     * printed.
     */
    public void setDataServer(String[] setString)
    {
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
     * Only the class is handed to the descriptor, so the static values array carries the list to
     * any instance built from it and must be set before construction.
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
     * Fills the editor's static inputs before its class is registered, so any editor built from it
     * sees them. The server comes from the Bean's current selection, so this belongs after a data
     * server is chosen. Index 3 then receives the given path.
     */
    public void setDestinationPath(String destination)
    {
        DestinationPropertyEditor.dialog_dirSelView = mFrame.dialog_dirSelView;
        
        DestinationPropertyEditor.server = getDataServer();
        
        DestinationPropertyEditor.restoreNodePane = mFrame.restoreNodePane;
        
        DestinationPropertyEditor editor = new DestinationPropertyEditor();
        
        try
        {
            BeanBeanInfo.destinationDesc.setPropertyEditorClass(editor.getClass());
            properties = sheetPanel.getProperties();
            properties[3].setValue(destination);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
