/*
 * Renders table cells whose value is a BAT. Column 0 shows its id string. Column 1 shows its
 * activation time as an English date, or "No Actived" when the time is not positive. Column 2
 * shows filled data blocks over total entries.
 */
package peltarel;

import jalterix.Device;
import jalterix.dataService.BAT;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class SnapDisk_BATs_CellRender extends DefaultTableCellRenderer {
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy",Locale.ENGLISH);

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
				column);
		// Every cell value must be a BAT; columns past 2 keep the text set by the superclass.
		BAT bat = (BAT) value;
		if (column == 0) {
			setText(bat.getBATIdString());
		} else if (column == 1) {
			long time = bat.getActActualTime();
			if (time > 0) {
				// Adding Device.BASETIME and multiplying by 1000 means the stored value is read as
				// seconds from that base, turned into epoch milliseconds for Date.
				time = (time + Device.BASETIME) * 1000;
				Date date = new Date(time);
				setText(DATE_FMT.format(date));
			} else {
				setText("No Actived");
			}
		} else if (column == 2) {
			setText(bat.getNumOfDataBlockFilled() + "/" + bat.getTotalDataBlockEntrySize());
		}
		return this;
	}
}
