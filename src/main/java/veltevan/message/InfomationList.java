/*
 * Builds a two-column parameter/value table model that describes a storage controller. The
 * constructor reads the frame's current device and its dummyMode flag, then fills the model once.
 * In dummy mode it adds fixed sample rows; otherwise it adds controller name rows, then one row
 * per logical drive, logical volume and host channel. The nested model takes its columns from the
 * supplied header array and can render every row as quoted, tab-separated text for saving.
 */
package veltevan.message;

import jalterix.Device;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import veltevan.DummyChannel;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.MainFrame;

public class InfomationList
{
	/**
	 * Overwritten from the frame in the constructor before any rows are built.
	 */
	boolean dummyMode = true;
	Device device;
	String[] column;
	MainFrame mf;
	/**
	 * Created as a field initializer, which runs before the constructor body, so setDataVector can
	 * fill it.
	 */
	public ConfigTableModel tableModel = new ConfigTableModel();

	public InfomationList(MainFrame mf, String[] s)
	{
		this.mf = mf;
		// Read in both modes, but only the non-dummy branch of setDataVector uses it.
		device = mf.getCurrentDevice().realDevice;
		column = s;
		dummyMode = mf.dummyMode;
		setDataVector();
	}

	class ConfigTableModel extends DefaultTableModel
	{
		/**
		 * DefaultTableModel sizes each added row to getColumnCount(), so with this override every
		 * row is cut or padded to column.length cells.
		 */
		public int getColumnCount() {return column.length;}
		public String getColumnName(int i){return column[i];}

		/**
		 * Appends one row of two cells, with the label first and the value second.
		 */
		public void AddRow(String para, String value)
		{
			Vector v = new Vector();
			v.add(para);
			v.add(value);
			addRow(v);
		}

		/**
		 * Each row becomes its first two cells in double quotes, joined by a tab and ended by CR
		 * LF; for example the row (Vendor, ExampleVendor) becomes "Vendor", a tab,
		 * "ExampleVendor", then CR LF. PrintWriter encodes with the platform default charset, and
		 * the flush pushes its buffered text into the byte stream before the bytes are taken.
		 */
		public byte[] outputAsByteArray()
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(baos);
			for (int i=0; i<dataVector.size(); i++)
			{
				Vector v = (Vector) dataVector.get(i);
				pw.write("\"" + v.get(0).toString() + "\"\t");
				pw.write("\"" + v.get(1).toString() + "\"\r\n");
			}
			pw.flush();
			return(baos.toByteArray());
		}
	}

	private void setDataVector()
	{
		// Clears the model's backing vector directly, which fires no table-change event.
		tableModel.getDataVector().clear();
		if(dummyMode)setDummyDataVector();
		else
		{
			//Controller config.
			tableModel.AddRow(mf.getProperty("CtlrParaPaneCtlrName"), device.getControllerName().equals("")?mf.getProperty("N/A"):device.getControllerName());
			tableModel.AddRow(mf.getProperty("CtlrParaPaneCtlrLogo"), device.getLogoName());
			tableModel.AddRow(mf.getProperty("CtlrParaPaneCtlrVendor"), device.getVendorName());
			tableModel.AddRow(mf.getProperty("CtlrParaPaneCtlrModel"), device.getModelName());

			//Logical Drive config.
			int i = 0;
			// Drives are numbered from 0 in the iteration order of the LDs map values, not by
			// drive ID; the second drive visited is labeled with the LogicalDrive text followed by
			// 1.
			for (Iterator it = mf.getCurrentDevice().LDs.values().iterator(); it.hasNext(); )
			{
				DummyLD ld = (DummyLD) it.next();
				// Value format: assignment, ID label and ID, RAID level, size with the MB unit
				// label, then status, separated by commas.
				tableModel.AddRow((mf.getProperty("LogicalDrive")+" " + i++), mf.getCtlrAssignItem(ld.getAssign(), true)+", "+mf.getProperty("IdLabel")+": "+ld.getIdString()+", "+ld.getRaidLvString()+", "+ld.getSize()+mf.getProperty("SizeUnitLabel_MB")+", "+ld.getStatusString());
			}
			//Volumn set
			i = 0;
			for (Iterator it = mf.getCurrentDevice().LVs.values().iterator(); it.hasNext(); )
			{
				DummyLV lv = (DummyLV) it.next();
				tableModel.AddRow((mf.getProperty("LogicalVolume")+" " + i++), mf.getCtlrAssignItem(lv.getAssign(), true)+", "+mf.getProperty("IdLabel")+": "+lv.getIdString()+", "+lv.getSize()+mf.getProperty("SizeUnitLabel_MB"));
			}

			//Host Channel.
			for (Iterator it = mf.getCurrentDevice().HCs.values().iterator(); it.hasNext(); )
			{
				// Host channels are labeled by their physical channel number rather than by a
				// running counter.
				DummyChannel dc = (DummyChannel) it.next();
					tableModel.AddRow((mf.getProperty("hostChannelListChannelLabel")+" "+dc.getChannelPhysicalNum()), dc.getChannelTypeString()+", "+dc.getChannelModeString()+", "+dc.getSyncTransferClockString()+", "+dc.getTransferWidthString());

			}
		}
	}

	/**
	 * Fixed sample rows used in dummy mode; the device is not read, and the channel and drive
	 * sections are plain consecutive rows that repeat their labels.
	 */
	private void setDummyDataVector()
	{
		tableModel.AddRow("Controller Name", "ExampleCtrl");
		tableModel.AddRow("Logo Name", "ES-U16U G2A2");
		tableModel.AddRow("Vendor", "ExampleVendor");
		tableModel.AddRow("Model", "ES-U16U G2A2");
		tableModel.AddRow("Max Queue I/O Count", "256");
		tableModel.AddRow("LUNs per Host SCSI ID", "8");
		tableModel.AddRow("Max of Concurrent Host-LUN Connection", "4");
		tableModel.AddRow("Number of Tags Reserved for each Host-LUN Connection", "32");
		tableModel.AddRow("Disk Access Delay Time", "25 sec");
		tableModel.AddRow("Periodic Drive Check Time", "1 sec");
		tableModel.AddRow("Periodic SAF-TE and SES Device Check Time", "30 sec");
		tableModel.AddRow("Periodic Auto-Detect Failure Drive Swap Check Time", "5 sec");
		tableModel.AddRow("Auto-Assign Global Spare Drive", "Enabled");
		tableModel.AddRow("Rebuild Priority", "Low");
		tableModel.AddRow("Verification on LD Initialization Writes", "Disabled");
		tableModel.AddRow("Verification on LD Rebuild Writes", "Disabled");
		tableModel.AddRow("Verification on Normal Drive Writes", "Disabled");
		tableModel.AddRow("Write-Back cache", "Enabled");
		tableModel.AddRow("Optimization for I/O", "Sequantial");
		tableModel.AddRow("RS-232 COM1 Baud-rate", "115200");
		tableModel.AddRow("Terminal Emulation", "Enabled");
		tableModel.AddRow("IP Address", "192.168.1.1");
		tableModel.AddRow("Mask", "255.255.0.0");
		tableModel.AddRow("Gateway", "192.168.5.235");

		//Channel
		tableModel.AddRow("Channel Physical ID", "0");
		tableModel.AddRow("Channel Type", "SCSI");
		tableModel.AddRow("Channel Mode", "Host");
		tableModel.AddRow("Channel Ternimation", "Disabled");
		tableModel.AddRow("Channel Sync Transfer Clock", "Async");
		tableModel.AddRow("Channel Width Transfer", "Disabled");

		tableModel.AddRow("Channel Physical ID", "1");
		tableModel.AddRow("Channel Type", "SCSI");
		tableModel.AddRow("Channel Mode", "Drive");
		tableModel.AddRow("Channel Ternimation", "Disabled");
		tableModel.AddRow("Channel Sync Transfer Clock", "Async");
		tableModel.AddRow("Channel Width Transfer", "Enabled");

		tableModel.AddRow("Logical Drive ID", "3ADD9DE1");
		tableModel.AddRow("RAID Level", "RAID 5");
		tableModel.AddRow("Size", "8000 MB");
		tableModel.AddRow("Status", "Good");
		tableModel.AddRow("Partition 0", "5000 MB");
		tableModel.AddRow("Partition 1", "3000 MB");
	}
}
