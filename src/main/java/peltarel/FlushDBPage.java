/*
 * Edits one database flush setting in a property sheet bound to a Bean. A change listener writes
 * each edit in the sheet back into data, and the setters place values into the sheet's properties
 * by index. The indexes 0 to 6 follow the order in which BeanBeanInfo adds the properties, so that
 * order, the row number used for the password cell and these setters must change together. The
 * disk and type lists reach their combo box editors through static fields that each editor reads
 * when it is built, so setDBOnPhyDrive and setDBType store the list before naming the editor
 * class.
 */
package peltarel;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.demo.BeanBinder;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTable;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

/**
 * Property sheet page of one database flush setting: the disk the database is on, its type, the
 * database server's address and port, the database name and the login.
 */
class FlushDBPage extends JPanel {

	final PropertySheetPanel sheetPanel;

	final Bean data = new Bean();

	Property[] properties;

	PasswordRenderer myTableRenderer = new PasswordRenderer();

	public FlushDBPage() {
		setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
		sheetPanel = new PropertySheetPanel();
		sheetPanel.setToolBarVisible(false);
		// Row 7 (after the category row) is the password, drawn by the column's masking renderer.
		sheetPanel.setTable(new PropertySheetTable() {
			public TableCellRenderer getCellRenderer(int row, int column) {
				// Every other cell keeps the sheet's own per-property renderer; only this one uses
				// the column renderer set in the constructor.
				if (row == 7 && column == 1) {
					return getColumnModel().getColumn(column).getCellRenderer();
				}
				return super.getCellRenderer(row, column);
			}
		});
		sheetPanel.getTable().setRowHeight(20);
		// Mode 1 lists the rows under their category, which adds the category heading row before
		// the seven properties.
		sheetPanel.setMode(1);
		sheetPanel.setDescriptionVisible(false);

		// Each edited Property writes its value into the matching field of data, so data holds
		// what the user entered.
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				((Property) e.getSource()).writeToObject(data);
			}
		};
		sheetPanel.addPropertySheetChangeListener(listener);
		add(sheetPanel, "*");

		sheetPanel.setBeanInfo(new BeanBeanInfo());
		// Kept so the setters below can index the sheet's properties; each setter fetches them
		// again before use.
		properties = sheetPanel.getProperties();
		sheetPanel.getTable().getColumnModel().getColumn(1).setCellRenderer(myTableRenderer);

		new BeanBinder(data, sheetPanel);
	}

	/**
	 * The disks a setting can be made for; the first becomes the shown value.
	 */
	public void setDBOnPhyDrive(String[] values) {
		DiskComboBoxEditor.values = values;
		try {
			// The descriptor is static, so this relies on the BeanBeanInfo built in the
			// constructor; a BeanBeanInfo built later by another page reassigns it for every page.
			BeanBeanInfo.onPhyDriveDesc.setPropertyEditorClass(DiskComboBoxEditor.class);
			properties = sheetPanel.getProperties();
			// An empty or null array fails here; the exception is printed and the shown value is
			// not set.
			properties[0].setValue(values[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The database types to choose from; the first becomes the shown value.
	 */
	public void setDBType(String[] values) {
		TypeComboBoxEditor.values = values;
		try {
			BeanBeanInfo.typeDesc.setPropertyEditorClass(TypeComboBoxEditor.class);
			properties = sheetPanel.getProperties();
			// As in setDBOnPhyDrive, index 1 is the type row, and an empty list only prints the
			// failure.
			properties[1].setValue(values[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setIP(String ip) {
		properties = sheetPanel.getProperties();
		// Indexes 2 to 6, here and in the setters below, are the server address, port, database
		// name, user name and password, in BeanBeanInfo's order.
		properties[2].setValue(ip);
	}

	public void setPort(String port) {
		properties = sheetPanel.getProperties();
		properties[3].setValue(port);
	}

	public void setDatabaseName(String name) {
		properties = sheetPanel.getProperties();
		properties[4].setValue(name);
	}

	public void setUserName(String name) {
		properties = sheetPanel.getProperties();
		properties[5].setValue(name);
	}

	public void setPassword(String pwd) {
		properties = sheetPanel.getProperties();
		properties[6].setValue(pwd);
	}

	/**
	 * Plain holder of the seven values. The sheet's change listener writes to it, so its getters
	 * give the latest edits.
	 */
	public static class Bean {
		private String onPhyDrive;
		private String type;
		private String server;
		private String port;
		private String databaseName;
		private String userName;
		private String pwd;

		public String getOnPhyDrive() {
			return onPhyDrive;
		}

		public void setOnPhyDrive(String onPhyDrive) {
			this.onPhyDrive = onPhyDrive;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getServer() {
			return server;
		}

		public void setServer(String server) {
			this.server = server;
		}

		public String getPort() {
			return port;
		}

		public void setPort(String port) {
			this.port = port;
		}

		public String getDatabaseName() {
			return databaseName;
		}

		public void setDatabaseName(String databaseName) {
			this.databaseName = databaseName;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}
	}

	/**
	 * The sheet's seven rows in display order; the page's property indexes 0 to 6 follow it.
	 */
	public static class BeanBeanInfo extends BaseBeanInfo {
		public static ExtendedPropertyDescriptor onPhyDriveDesc;
		public static ExtendedPropertyDescriptor typeDesc;
		public static ExtendedPropertyDescriptor serverDesc;
		public static ExtendedPropertyDescriptor portDesc;
		public static ExtendedPropertyDescriptor databaseNameDesc;
		public static ExtendedPropertyDescriptor userNameDesc;
		public static ExtendedPropertyDescriptor pwdDesc;

		public BeanBeanInfo() {
			super(Bean.class);
			// Each addProperty fixes the next index in the sheet, starting at 0 for this disk row,
			// and all seven rows share one category.
			onPhyDriveDesc = addProperty("onPhyDrive").setCategory("DataBase Flush Setting");
			onPhyDriveDesc.setName("DataBase on Physical Disk");
			typeDesc = addProperty("type").setCategory("DataBase Flush Setting");
			typeDesc.setName("DataBase Type");
			serverDesc = addProperty("server").setCategory("DataBase Flush Setting");
			serverDesc.setName("DataBase Mgr. Server IP");
			portDesc = addProperty("port").setCategory("DataBase Flush Setting");
			portDesc.setName("DataBase Mgr. Server Port");
			databaseNameDesc = addProperty("databaseName").setCategory("DataBase Flush Setting");
			databaseNameDesc.setName("DataBase Name");
			userNameDesc = addProperty("userName").setCategory("DataBase Flush Setting");
			userNameDesc.setName("User Name");
			pwdDesc = addProperty("pwd").setCategory("DataBase Flush Setting");
			pwdDesc.setName("Password");
			pwdDesc.setPropertyEditorClass(PwdStringPropertyEditor.class);
		}
	}

	public static class DiskComboBoxEditor extends ComboBoxPropertyEditor {
		/**
		 * Shared by every DiskComboBoxEditor, which reads it only when it is built, so a new list
		 * affects only editors built afterwards.
		 */
		public static String[] values;

		public DiskComboBoxEditor() {
			setAvailableValues(values);
		}
	}

	public static class TypeComboBoxEditor extends ComboBoxPropertyEditor {
		/**
		 * Works like DiskComboBoxEditor.values, but for the database types.
		 */
		public static String[] values;

		public TypeComboBoxEditor() {
			setAvailableValues(values);
		}
	}
}
