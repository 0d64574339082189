package jalterix.data;

/**
 * One parsed definition file of an EIObject: the key names and, for each, its start, byte count
 * and set index. EIObject caches these per dataIndex.
 */
public class EIObjectDef {
	public String[] keys;
	/**
	 * values[i] belongs to keys[i] and holds {start, byte count, set index}.
	 */
	public int[][] values;

	public EIObjectDef(String[] keys, int[][] values) {
		this.keys = keys;
		this.values = values;
	}
}
