/*
 * Holds device data in one map keyed by a numeric type code, with the constants below supplying
 * the codes. What is stored under a code decides which getter fits: a single EIObject, an
 * ArrayList of them or a HashMap, and each getter casts the stored value to its own type.
 */
package jalterix.data;

import java.util.ArrayList;
import java.util.HashMap;

public class DataManager{
	public static final int PAGE00	= 1;
	public static final int PAGE18	= 2;
	public static final int PAGE19	= 18;
	public static final int PAGE110 = 220;
	public static final int PAGE21	= 3;
	public static final int PAGE24	= 17;
	public static final int PAGE31	= 4;
	public static final int PAGE41	= 5;
	public static final int PAGE51	= 6;
	public static final int PAGE52	= 7;
	public static final int PAGE61	= 8;
	public static final int PAGE62	= 9;
	public static final int PAGE69	= 19;

	public static final int CHANNELS	= 10;
	public static final int DISKS		= 11;
	public static final int MEDIA_EXTENT = 41;
	public static final int DELETED_LD_MEMBER_DISKS = 16;
	public static final int LOGICAL_DRIVES 	= 12;
	public static final int DELETED_LOGICAL_DRIVES = 15;
	public static final int LOGICAL_VOLUMES	= 13;
	public static final int PERIPHERAL_DEVICE_STATUS = 14; 
	
	public static final int SASs 	= 20;
	public static final int SAS_MEs	= 21;
	public static final int BASs 	= 22;
	public static final int BATs	= 23;

	public static final int SMSs	= 31;
	public static final int SMPs	= 32;
	public static final int POOLs	= 33;
	public static final int BASs_FOR_VIRTUAL_VOLs	= 34;
	public static final int VIRTUAL_VOLs			= 35;
	public static final int VIRTUAL_SNAPSHOTs		= 36;
	public static final int BATs_FOR_VOL_PAIR_ASYNC	= 37;
	public static final int VIRTUAL_SMPs			= 38;
	public static final int BASs_FOR_VIRTUAL_SNAPSHOTs	= 39;
	public static final int BASs_FOR_VOL_PAIR_ASYNC		= 40;
	public static final int MEDIA_EXTENT_IDENTIFIER	= 42;
	public static final int MEDIA_EXTENT_HOST_INFO	= 43;
	
	public static final int GLOBAL_ATTRIBUTE = 24;
	
	public static int HOST_LUN_MAP	= 25;
	public static int LUN_FILTER	= 26;
	public static int WWN			= 27;
	public static int JBOD			= 28;
	public static final int ISCSI_IQN	= 30;

	/**
	 * Keys are Integer-boxed type codes and values are whatever addData stored, so a getter used
	 * on a code that holds another kind fails its cast with ClassCastException.
	 */
	public HashMap database = new HashMap();

	public DataManager(){}
	
	public void addData(int type, Object data){
		// Replaces any earlier value stored under the same type.
		database.put(new Integer(type), data);
	}

	public EIObject getEIObject(int type){
		return (EIObject)database.get(new Integer(type));
	}

	public ArrayList getEIObjects(int type){
		ArrayList list = (ArrayList)database.get(new Integer(type));
		// On a missing type an empty list is created and stored, so items later added to the
		// returned list stay kept under that type.
		if(list == null){
			list = new ArrayList();
			database.put(new Integer(type), list);
		}
		return list;
	}
	
	public HashMap getEIObjectsInMap(int type){
		// Unlike getEIObjects, this returns null when nothing is stored under the type.
		HashMap map = (HashMap)database.get(new Integer(type));
		return map;
	}

}
