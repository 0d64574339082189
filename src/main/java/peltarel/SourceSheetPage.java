/*
 * Shows a nine-row property sheet for a restore source, backed by the Bean holder. The rows are
 * the data server, ID, password, device, file selection and four backup-record fields.
 * BeanBeanInfo adds the rows in that order, and the page's setters write to them by index, so the
 * two must stay aligned. Edits reach the Bean through a change listener. The constructor saves
 * each descriptor's write method so that setInputFieldEnableAndClean can later toggle the ID,
 * password, device and file-selection rows between editable and read-only. The device and
 * file-selection rows get editors whose inputs are static fields set just before each editor class
 * is registered.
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
import java.util.HashSet;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

class SourceSheetPage extends JPanel {

	MainFrame mFrame;

	final PropertySheetPanel sheetPanel;

	/**
	 * Updated through its setters by the listener whenever a row is edited in the sheet.
	 */
	final Bean data = new Bean();

	/**
	 * Re-fetched before each indexed write. Index 0 is the server, 1 the ID, 2 the password, 3 the
	 * device and 4 the file selection; indexes 5 to 8 are the backup record name, type, time and
	 * files.
	 */
	Property[] properties;

	PasswordRenderer myTableRenderer = new PasswordRenderer();

	PropertySheetTable m_table;

	HashSet dataServers;

	/**
	 * One saved write method per row, in the same order as properties, captured before any row is
	 * made read-only so that editability can be restored.
	 */
	Method[] writeMethod;

	public SourceSheetPage(MainFrame F) {
		mFrame = F;

		setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
		sheetPanel = new PropertySheetPanel();
		sheetPanel.setToolBarVisible(false);

		// The device row bypasses the password renderer set on column 1
		m_table = new PropertySheetTable() {
			// For the device cell (row 3, column 1) this returns the column's own renderer when
			// one is set, which is myTableRenderer once the constructor has run. Otherwise it
			// falls back to the default renderer for the column class, or for the value's class
			// when the column class is Object and the value is non-null. All other cells use the
			// property sheet table's own lookup.
			public TableCellRenderer getCellRenderer(int row, int column) {
				if (row == 3 && column == 1) {
					TableCellRenderer renderer = null;
					renderer = getColumnModel().getColumn(column)
							.getCellRenderer();
					if (renderer == null) {
						Class type = getColumnClass(column);
						if (type.equals(Object.class)
								&& getValueAt(row, column) != null) {
							type = getValueAt(row, column).getClass();
						}
						renderer = getDefaultRenderer(type);
					}
					return renderer;
				} else
					return super.getCellRenderer(row, column);
			}
		};
		sheetPanel.setTable(m_table);

		sheetPanel.getTable().setRowHeight(20);

		sheetPanel.setMode(1);
		sheetPanel.setToolBarVisible(false);
		sheetPanel.setDescriptionVisible(false);

		// Writes each edited property back into data through the matching Bean setter.
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				((Property) e.getSource()).writeToObject(data);
			}
		};
		sheetPanel.addPropertySheetChangeListener(listener);
		add(sheetPanel, "*");

		sheetPanel.setBeanInfo(new BeanBeanInfo());
		// Read right after the bean info is installed, so the array matches the rows just created.
		properties = sheetPanel.getProperties();
		sheetPanel.getTable().getColumnModel().getColumn(1).setCellRenderer(
				myTableRenderer);

		// The descriptors are static and were just reassigned by new BeanBeanInfo, so these are
		// the write methods of the rows now shown. Capturing them here, before any setReadOnly
		// call, is what makes restoring possible.
		writeMethod = new Method[9];
		writeMethod[0] = BeanBeanInfo.sourceDataServerDesc.getWriteMethod();
		writeMethod[1] = BeanBeanInfo.idDesc.getWriteMethod();
		writeMethod[2] = BeanBeanInfo.passwordDesc.getWriteMethod();
		writeMethod[3] = BeanBeanInfo.deviceDesc.getWriteMethod();
		writeMethod[4] = BeanBeanInfo.sourceFileSelectDesc.getWriteMethod();
		writeMethod[5] = BeanBeanInfo.backupRecNameDesc.getWriteMethod();
		writeMethod[6] = BeanBeanInfo.backupRecTypeDesc.getWriteMethod();
		writeMethod[7] = BeanBeanInfo.backupRecTimeDesc.getWriteMethod();
		writeMethod[8] = BeanBeanInfo.backupRecFilesDesc.getWriteMethod();

		BeanBinder binder = new BeanBinder(data, sheetPanel);
	}

	/**
	 * Only rows 1 to 4 are switched; the server row and the backup-record rows keep whatever state
	 * they had. With clean set, the ID and password become empty, the device list shrinks to a
	 * single empty choice and the file selection resets to "*". Exceptions from the descriptor
	 * calls are printed and do not stop the clean step.
	 */
	public void setInputFieldEnableAndClean(boolean flag, boolean clean) {

		try {
			if (flag) {
				BeanBeanInfo.idDesc.setWriteMethod(writeMethod[1]);
				BeanBeanInfo.passwordDesc.setWriteMethod(writeMethod[2]);
				BeanBeanInfo.deviceDesc.setWriteMethod(writeMethod[3]);
				BeanBeanInfo.sourceFileSelectDesc.setWriteMethod(writeMethod[4]);
			} else {
				BeanBeanInfo.idDesc.setReadOnly();
				BeanBeanInfo.passwordDesc.setReadOnly();
				BeanBeanInfo.deviceDesc.setReadOnly();
				BeanBeanInfo.sourceFileSelectDesc.setReadOnly();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (clean) {
			setId("");
			setPassword("");
			setDevice(new String[] { "" });
			setSourceFileSelect("*");
		}
	}

	/**
	 * Plain indexed writes into the sheet; unlike the device and file-selection setters, these
	 * install no editor.
	 */
	public void setSourceDataServer(String sourceDataServer) {
		properties = sheetPanel.getProperties();
		properties[0].setValue(sourceDataServer);
	}

	public void setId(String id) {
		properties = sheetPanel.getProperties();
		properties[1].setValue(id);
	}

	public void setPassword(String password) {
		properties = sheetPanel.getProperties();
		properties[2].setValue(password);
	}

	/**
	 * The array is stored statically before the editor is built, because its constructor reads it.
	 * Row 3 then shows the first entry. An empty array makes values[0] throw inside the try, and
	 * the exception is only printed.
	 */
	public void setDevice(String[] values) {
		DeviceComboBoxEditor.values = values;
		DeviceComboBoxEditor dataServerComboBoxEditor = new DeviceComboBoxEditor();
		try {
			Class editorClass = dataServerComboBoxEditor.getClass();
			BeanBeanInfo.deviceDesc.setPropertyEditorClass(editorClass);
			this.properties = this.sheetPanel.getProperties();
			this.properties[3]
					.setValue(DeviceComboBoxEditor.values[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the main frame's file-selection dialog and restore node pane into
	 * FilesPropertyEditor's static fields before registering its class, so editors built later by
	 * the sheet see the same objects. The selection text then goes into row 4.
	 */
	public void setSourceFileSelect(String sourceFileSelect) {
		FilesPropertyEditor.dialog_fileSelView = this.mFrame.dialog_fileSelView;
		FilesPropertyEditor.restoreNodePane = this.mFrame.restoreNodePane;
		FilesPropertyEditor pathPropertyEditor = new FilesPropertyEditor();
		try {
			BeanBeanInfo.sourceFileSelectDesc.setPropertyEditorClass(pathPropertyEditor
					.getClass());
			this.properties = this.sheetPanel.getProperties();
			this.properties[4].setValue(sourceFileSelect);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows 5 to 8 hold backup-record details and are only written here. setBackupRecFile targets
	 * the row bound to backupRecFiles.
	 */
	public void setBackupRecName(String brName) {
		properties = sheetPanel.getProperties();
		properties[5].setValue(brName);
	}

	public void setBackupRecType(String brType) {
		properties = sheetPanel.getProperties();
		properties[6].setValue(brType);
	}

	public void setBackupRecTime(String brTime) {
		properties = sheetPanel.getProperties();
		properties[7].setValue(brTime);
	}

	public void setBackupRecFile(String brFile) {
		properties = sheetPanel.getProperties();
		properties[8].setValue(brFile);
	}

	/**
	 * Holds the nine row values in sheet order; each field is filled by the listener when its row
	 * is edited.
	 */
	public static class Bean {

		private String sourceDataServer;

		private String id;

		private String password;

		private String device;

		private String sourceFileSelect;

		private String backupRecName;

		private String backupRecType;

		private String backupRecTime;

		private String backupRecFiles;

		public String getSourceDataServer() {
			return sourceDataServer;
		}

		public void setSourceDataServer(String sourceDataServer) {
			this.sourceDataServer = sourceDataServer;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getDevice() {
			return device;
		}

		public void setDevice(String device) {
			this.device = device;
		}

		public String getSourceFileSelect() {
			return sourceFileSelect;
		}

		public void setSourceFileSelect(String sourceFileSelect) {
			this.sourceFileSelect = sourceFileSelect;
		}

		public String getBackupRecName() {
			return backupRecName;
		}

		public void setBackupRecName(String backupRecName) {
			this.backupRecName = backupRecName;
		}

		public String getBackupRecType() {
			return backupRecType;
		}

		public void setBackupRecType(String backupRecType) {
			this.backupRecType = backupRecType;
		}

		public String getBackupRecTime() {
			return backupRecTime;
		}

		public void setBackupRecTime(String backupRecTime) {
			this.backupRecTime = backupRecTime;
		}

		public String getBackupRecFiles() {
			return backupRecFiles;
		}

		public void setBackupRecFiles(String backupRecFiles) {
			this.backupRecFiles = backupRecFiles;
		}
	}

	/**
	 * Each construction reassigns all nine static descriptors, so the page's saved write methods
	 * and read-only toggles refer to the instance built last. The addProperty order sets the
	 * indexes the page's setters rely on.
	 */
	public static class BeanBeanInfo extends BaseBeanInfo {
		public static ExtendedPropertyDescriptor sourceDataServerDesc;

		public static ExtendedPropertyDescriptor idDesc;

		public static ExtendedPropertyDescriptor passwordDesc;

		public static ExtendedPropertyDescriptor deviceDesc;

		public static ExtendedPropertyDescriptor sourceFileSelectDesc;

		public static ExtendedPropertyDescriptor backupRecNameDesc;

		public static ExtendedPropertyDescriptor backupRecTypeDesc;

		public static ExtendedPropertyDescriptor backupRecTimeDesc;

		public static ExtendedPropertyDescriptor backupRecFilesDesc;

		public BeanBeanInfo() {
			super(Bean.class);

			sourceDataServerDesc = addProperty("sourceDataServer").setCategory(
					"Source Setting");
			sourceDataServerDesc.setName("Source Data Server");

			idDesc = addProperty("id").setCategory("Source Setting");
			idDesc.setName("ID");

			passwordDesc = addProperty("password").setCategory("Source Setting");
			passwordDesc.setName("Password");
			// The password row uses a dedicated editor class, while the page separately installs
			// myTableRenderer on the value column.
			passwordDesc.setPropertyEditorClass(PwdStringPropertyEditor.class);

			deviceDesc = addProperty("device").setCategory("Source Setting");
			deviceDesc.setName("Device");

			sourceFileSelectDesc = addProperty("sourceFileSelect")
					.setCategory("Source Setting");
			sourceFileSelectDesc.setName("Source File Select");

			backupRecNameDesc = addProperty("backupRecName").setCategory(
					"Source Setting");
			backupRecNameDesc.setName("Backup Record Name");

			backupRecTypeDesc = addProperty("backupRecType").setCategory(
					"Source Setting");
			backupRecTypeDesc.setName("Backup Record Type");

			backupRecTimeDesc = addProperty("backupRecTime").setCategory(
					"Source Setting");
			backupRecTimeDesc.setName("Backup Record Time");

			backupRecFilesDesc = addProperty("backupRecFiles").setCategory(
					"Source Setting");
			backupRecFilesDesc.setName("Backup Record Files");
		}
	}

	/**
	 * The constructor reads the static values, so any instance, including ones the sheet builds
	 * from the class registered in setDevice, offers the array most recently stored there.
	 */
	public static class DeviceComboBoxEditor extends ComboBoxPropertyEditor {
		public static String values[];

		public DeviceComboBoxEditor() {
			setAvailableValues(values);
		}
	}

}
