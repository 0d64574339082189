/*
 * Declares the contract for an event view's filter settings: severity, event type and visible
 * columns as int bit masks, and a time range as a Date array, each with a getter and setter.
 * applyView acts on the current settings, and the two default methods reset them.
 */
package veltevan.message;

import java.util.ArrayList;
import java.util.Date;

public interface EventFilter
{
	/**
	 * Interface fields are implicitly public, static and final, so each list is one instance
	 * shared by every implementer; only the reference is fixed, and the contents can still change.
	 */
	ArrayList sortingFilter=new ArrayList();
	ArrayList sortingDescendFilter=new ArrayList();

	/**
	 * Each value in these groups is a distinct power of two, so several can be ORed into one mask;
	 * for example WARNNING|CRITICAL gives 6, and 6 & SEVERITY_INFORMATION is 0.
	 */
	int SEVERITY_INFORMATION=1;
	int SEVERITY_WARNNING=2;
	int SEVERITY_CRITICAL=4;

	int EVENT_TYPE_CONTROLLER=1;
	int EVENT_TYPE_DRIVE=2;
	int EVENT_TYPE_HOST=4;
	int EVENT_TYPE_LD=8;
	int EVENT_TYPE_GENERALIZED=16;

	int COLUMN_INDEX=1;
	int COLUMN_SEVERITY=2;
	int COLUMN_TYPE=4;
	int COLUMN_TIME=8;

	/**
	 * Thirteen single-bit flags from 0x01 to 0x1000, so any combination fits in the low 13 bits of
	 * an int.
	 */
	int VDS_TYPE_UNKNOWN=0x01;
	int VDS_TYPE_PACK=0x02;
	int VDS_TYPE_VOLUME=0x04;
	int VDS_TYPE_DISK=0x08;
	int VDS_TYPE_PARTITION=0x10;
	int VDS_TYPE_DRIVE_LETTER=0x20;
	int VDS_TYPE_FILE_SYSTEM=0x40;
	int VDS_TYPE_MOUNT_POINT=0x80;
	int VDS_TYPE_SUB_SYSTEM=0x100;
	int VDS_TYPE_CONTROLLER=0x200;
	int VDS_TYPE_DRIVE=0x400;
	int VDS_TYPE_LUN=0x800;
	int VDS_TYPE_SERVICE=0x1000;

	public void applyView();

	public void defaultFilter();
	public void defaultColumn();

	public int getSeverityFilter();
	public int getTypeFilter();
	public int getColumnFilter();
	public Date[] getTimeFilter();
	public void setSeverityFilter(int filter);
	public void setTypeFilter(int filter);
	public void setColumnFilter(int filter);
	public void setTimeFilter(Date[] filter);

}
