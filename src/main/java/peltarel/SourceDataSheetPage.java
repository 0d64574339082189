/*
 * Shows a five-row property sheet for the source data server, ID, password, source path and
 * compression, backed by the Bean holder. BeanBeanInfo defines the rows, and its static
 * descriptors are shared with the page. The constructor saves each descriptor's write method so
 * that setInputFieldEnableAndClear can later switch the rows between read-only and editable. Edits
 * flow from the sheet into the Bean through a change listener, and getDataServer matches the
 * Bean's selection against the main frame's server set. The setters fill rows by index, so they
 * depend on the order in which BeanBeanInfo adds properties.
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
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import ndmp.data.BackupTask;

import peltarel.data.DataServer;

class SourceDataSheetPage extends JPanel {

	public final PropertySheetPanel sheetPanel;

	/**
	 * Receives every edited value through the listener set up in the constructor; getDataServer
	 * reads the server selection from here rather than from the sheet.
	 */
	final Bean data = new Bean();

	/**
	 * Re-fetched from the sheet before each indexed write; the setters treat index 0 as the
	 * server, 1 as ID, 2 as password, 3 as source path and 4 as compression, the order
	 * BeanBeanInfo adds them.
	 */
	Property[] properties;

	PasswordRenderer myTableRenderer = new PasswordRenderer();

	PropertySheetTable m_table;

	/**
	 * Filled in slots 0 to 4 while the descriptors are still writable, so the write methods can be
	 * put back after setReadOnly has removed them.
	 */
	Method[] writeMethod;

	MainFrame mFrame;

	public SourceDataSheetPage(MainFrame F) {
		mFrame = F;

		setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
		sheetPanel = new PropertySheetPanel();
		sheetPanel.setToolBarVisible(false);

		// The source path row bypasses the password renderer set on column 1
		m_table = new PropertySheetTable() {
			// For row 3, column 1 this returns the column's own renderer when one is set, which is
			// myTableRenderer once the constructor has run. Otherwise it uses the table's default
			// renderer for the column class, or for the cell value's class when the column class
			// is Object and the value is non-null. Every other cell goes through the property
			// sheet table's own lookup.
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

		// Copies each edited property into data through the Bean's setter, keeping the holder in
		// step with the sheet.
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				((Property) e.getSource()).writeToObject(data);
			}
		};
		sheetPanel.addPropertySheetChangeListener(listener);
		add(sheetPanel, "*");

		// Building BeanBeanInfo reassigns its static descriptors, so the write methods captured
		// below come from the descriptors this sheet now uses; that capture has to follow this
		// call.
		sheetPanel.setBeanInfo(new BeanBeanInfo());

		sheetPanel.getTable().getColumnModel().getColumn(1).setCellRenderer(
				myTableRenderer);

		writeMethod = new Method[6];
		writeMethod[0] = BeanBeanInfo.dataServerDesc.getWriteMethod();
		writeMethod[1] = BeanBeanInfo.idDesc.getWriteMethod();
		writeMethod[2] = BeanBeanInfo.passwordDesc.getWriteMethod();
		writeMethod[3] = BeanBeanInfo.sourcePathDesc.getWriteMethod();
		writeMethod[4] = BeanBeanInfo.compressionDesc.getWriteMethod();

		BeanBinder binder = new BeanBinder(data, sheetPanel);
	}

	/**
	 * When flag is true, the saved write methods are restored so the five rows can be edited; when
	 * flag is false, each descriptor is marked read-only. An exception from these descriptor calls
	 * is printed, and clearing still runs afterwards. Clearing sets every row to an empty value,
	 * and chooseSource only decides which compression entry is picked.
	 */
	public void setInputFieldEnableAndClear(BackupTask chooseSource,
			boolean flag, boolean clear) {

		try {
			if (flag) {
				BeanBeanInfo.dataServerDesc.setWriteMethod(writeMethod[0]);
				BeanBeanInfo.idDesc.setWriteMethod(writeMethod[1]);
				BeanBeanInfo.passwordDesc.setWriteMethod(writeMethod[2]);
				BeanBeanInfo.sourcePathDesc.setWriteMethod(writeMethod[3]);
				BeanBeanInfo.compressionDesc.setWriteMethod(writeMethod[4]);
			} else {
				BeanBeanInfo.dataServerDesc.setReadOnly();
				BeanBeanInfo.idDesc.setReadOnly();
				BeanBeanInfo.passwordDesc.setReadOnly();
				BeanBeanInfo.sourcePathDesc.setReadOnly();
				BeanBeanInfo.compressionDesc.setReadOnly();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (clear) {
			setDataServer(new String[] { "" });
			setId("");
			setPassword("");
			setSourcePath("");
			setCompression(chooseSource, new String[] { "" });
		}
	}

	/**
	 * Returns the first server in mFrame.dataServers whose toString equals the Bean's selection,
	 * ignoring case. It returns null when nothing matches or the set is empty. The selection must
	 * be non-null whenever the set has entries, because equalsIgnoreCase is called on it.
	 */
	public DataServer getDataServer() {
		DataServer dataServer = null;
		this.properties = this.sheetPanel.getProperties();
		HashSet tmp_dataServers = mFrame.dataServers;
		Iterator iter = tmp_dataServers.iterator();
		DataServer item = null;

		while (iter.hasNext()) {
			item = (DataServer) iter.next();
			if (data.getDataServerSelect().equalsIgnoreCase(item.toString())) {
				dataServer = item;
				break;
			}
		}
		return dataServer;
	}

	/**
	 * The static values must be set before the editor is built, because its constructor reads
	 * them. Registering the editor class lets the sheet build later editors from the same array.
	 * Row 0 is then set to the first choice; an empty array throws inside the try and is only
	 * printed.
	 */
	public void setDataServer(String values[]) {
		DataServerComboBoxEditor.values = values;
		DataServerComboBoxEditor dataServerComboBoxEditor = new DataServerComboBoxEditor();
		try {
			BeanBeanInfo.dataServerDesc.setPropertyEditorClass(dataServerComboBoxEditor
					.getClass());
			this.properties = this.sheetPanel.getProperties();
			this.properties[0]
					.setValue(DataServerComboBoxEditor.values[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
	 * The editor's static context is set before its class is registered and an instance is built.
	 * The server comes from getDataServer, so it reflects the Bean's current selection and is null
	 * when nothing matches.
	 */
	public void setSourcePath(String sourcePath) {
		PathPropertyEditor.dialog_fileSelView = this.mFrame.dialog_fileSelView;
		PathPropertyEditor.server = getDataServer();
		PathPropertyEditor.taskNodePane = this.mFrame.taskNodePane;
		PathPropertyEditor pathPropertyEditor = new PathPropertyEditor();
		try {
			BeanBeanInfo.sourcePathDesc.setPropertyEditorClass(pathPropertyEditor
					.getClass());
			this.properties = this.sheetPanel.getProperties();
			this.properties[3].setValue(sourcePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks row 4's value from values: the first entry when the task status is -1 or its TYPE
	 * contains "dump", otherwise the entry one past the digit at TYPE index 3. For example, a TYPE
	 * of "abc2" gives tmp 2 and so values[3]. A non-digit there, a TYPE shorter than four
	 * characters or an array too short for the index raises an exception that is caught and
	 * printed, leaving the row's value unchanged.
	 */
	public void setCompression(BackupTask chooseSource, String[] values) {
		CompressionComboBoxEditor.values = values;
		CompressionComboBoxEditor dataServerComboBoxEditor = new CompressionComboBoxEditor();
		try {
			Class editorClass = dataServerComboBoxEditor.getClass();
			BeanBeanInfo.compressionDesc.setPropertyEditorClass(editorClass);
			this.properties = this.sheetPanel.getProperties();
			if (chooseSource.status == -1) {
				properties[4]
						.setValue(CompressionComboBoxEditor.values[0]);
			} else if (chooseSource.TYPE.indexOf("dump") >= 0) {
				properties[4]
						.setValue(CompressionComboBoxEditor.values[0]);
			} else {
				// The fourth character of the type holds the compression level
				int tmp = Integer.parseInt(chooseSource.TYPE.charAt(3) + "");
				properties[4]
						.setValue(CompressionComboBoxEditor.values[tmp + 1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the five row values; the sheet listener fills it through these setters.
	 */
	public static class Bean {
		private String dataServerSelect;
		private String id;
		private String password;
		private String sourcePath;
		private String compression;

		public String getDataServerSelect() {
			return dataServerSelect;
		}

		public void setDataServerSelect(String dataServerSelect) {
			this.dataServerSelect = dataServerSelect;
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

		public String getSourcePath() {
			return sourcePath;
		}

		public void setSourcePath(String sourcePath) {
			this.sourcePath = sourcePath;
		}

		public String getCompression() {
			return compression;
		}

		public void setCompression(String compression) {
			this.compression = compression;
		}

	}

	/**
	 * Each construction overwrites the static descriptors, so the page's captured write methods
	 * and read-only switches act on whichever instance was built last. The addProperty order here
	 * fixes the row indexes the page writes to.
	 */
	public static class BeanBeanInfo extends BaseBeanInfo {
		public static ExtendedPropertyDescriptor dataServerDesc;

		public static ExtendedPropertyDescriptor idDesc;

		public static ExtendedPropertyDescriptor compressionDesc;

		public static ExtendedPropertyDescriptor passwordDesc;

		public static ExtendedPropertyDescriptor sourcePathDesc;

		public BeanBeanInfo() {
			super(Bean.class);

			dataServerDesc = addProperty("dataServerSelect")
					.setCategory("Source Data Setting");
			dataServerDesc.setName("Data Server Select");

			idDesc = addProperty("id").setCategory("Source Data Setting");
			idDesc.setName("ID");

			passwordDesc = addProperty("password").setCategory(
					"Source Data Setting");
			passwordDesc.setName("Password");
			// The password row gets its own editor class, apart from the renderer the page puts on
			// column 1.
			passwordDesc.setPropertyEditorClass(PwdStringPropertyEditor.class);

			sourcePathDesc = addProperty("sourcePath").setCategory(
					"Source Data Setting");
			sourcePathDesc.setName("Source Path");

			compressionDesc = addProperty("compression").setCategory(
					"Source Data Setting");
			compressionDesc.setName("Compression");
		}
	}

	/**
	 * The constructor reads the static values, so every instance shows the array assigned most
	 * recently, including instances the sheet creates from the registered class.
	 */
	public static class DataServerComboBoxEditor extends ComboBoxPropertyEditor {
		public static String values[];

		public DataServerComboBoxEditor() {
			setAvailableValues(values);
		}
	}

	/**
	 * Like the server editor, each instance takes whatever array setCompression last stored in
	 * values.
	 */
	public static class CompressionComboBoxEditor extends ComboBoxPropertyEditor {
		public static String values[];

		public CompressionComboBoxEditor() {
			setAvailableValues(values);
		}
	}
}
