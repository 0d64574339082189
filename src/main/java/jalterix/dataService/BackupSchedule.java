/*
 * Holds a backup schedule and converts it to and from a binary record: a 24-byte header, then a
 * name, a table of 8-byte purge entries and a table of variable-size repeat entries. One
 * constructor parses such a record, another takes ready fields, and toListData writes them back in
 * the same layout. The purge data lives in three parallel arrays, and the repeat data in interval
 * plus baseTimes with one row per interval. The insert and delete methods rebuild these arrays
 * together so each group keeps one length, which toListData relies on.
 */
package jalterix.dataService;

import tool.Tool;

public class BackupSchedule {
    public int uid;
    public String name;
    public int pruneThres;
    public int pruneType;
    public int[] purgePri;
    public int[] purgeThres;
    public int[] purgeType;
    public int[] interval;
    public int[][] baseTimes;

    public BackupSchedule(byte[] data) {
        this.uid = Tool.getInt(data, 4, 4);
        // The name is located by a length at byte 8 and an offset at byte 10; a zero length leaves
        // name null.
        int nLen = Tool.getInt(data, 8, 2);
        int nOff = Tool.getInt(data, 10, 2);

        if (nLen > 0)
            this.name = new String(Tool.getByte(data, nOff, nLen));

        int prune = Tool.getInt(data, 12, 4);
        // The prune word keeps the threshold in its low bits and the type in bit 31, matching how
        // toListData packs threshold | type << 31.
        this.pruneThres = Tool.getBitValue(prune, 0, 27);
        this.pruneType = Tool.getBitValue(prune, 31, 31);

        int noPurge = Tool.getInt(data, 16, 2);
        int purgeOff = Tool.getInt(data, 18, 2);
        this.purgePri = new int[noPurge];
        this.purgeThres = new int[noPurge];
        this.purgeType = new int[noPurge];

        // Each purge entry takes 8 bytes: a 1-byte priority, then at +4 a word split into
        // threshold and type like the prune word.
        for (int i = 0; i < noPurge; i++) {
            this.purgePri[i] = Tool.getInt(data, purgeOff, 1);
            int pt = Tool.getInt(data, purgeOff + 4, 4);
            this.purgeThres[i] = Tool.getBitValue(pt, 0, 27);
            this.purgeType[i] = Tool.getBitValue(pt, 31, 31);

            purgeOff += 8;
        }

        int noRepeat = Tool.getInt(data, 20, 2);
        int repeatOff = Tool.getInt(data, 22, 2);
        this.interval = new int[noRepeat];
        this.baseTimes = new int[noRepeat][];

        // Repeat entries vary in size: a 2-byte base time count, the interval at +4, then 4 bytes
        // per base time. An entry with 3 base times therefore spans 20 bytes.
        for (int i = 0; i < noRepeat; i++) {
            int baseNum = Tool.getInt(data, repeatOff, 2);
            this.interval[i] = Tool.getInt(data, repeatOff + 4, 4);
            this.baseTimes[i] = new int[baseNum];

            for (int j = 0; j < baseNum; j++)
                this.baseTimes[i][j] = Tool.getInt(data, repeatOff + 8 + 4 * j, 4);

            repeatOff += 8 + 4 * baseNum;
        }
    }

    public BackupSchedule(
                int uid, String name, int pruneThres, int pruneType,
                int[] purgePri, int[] purgeThres, int[] purgeType,
                int[] interval, int[][] baseTimes) {
        this.uid = uid;
        this.name = name;
        this.pruneThres = pruneThres;
        this.pruneType = pruneType;
        this.purgePri = purgePri;
        this.purgeThres = purgeThres;
        this.purgeType = purgeType;
        this.interval = interval;
        this.baseTimes = baseTimes;
    }

    /**
     * The copy shares the same arrays. addBaseTime and delBaseTime replace rows inside the shared
     * baseTimes, so they change both objects, while methods that swap in new arrays detach only
     * the object they run on.
     */
    public BackupSchedule copy() {
        return new BackupSchedule(
                this.uid, this.name, this.pruneThres, this.pruneType,
                this.purgePri, this.purgeThres, this.purgeType,
                this.interval, this.baseTimes);
    }

    public byte[] toListData() {
            int nameLen = this.name == null? 0 : this.name.length();
            int repeatLen = 0;
            // Null base time rows are replaced by empty arrays in place, so they are written as
            // entries with no base times. baseTimes and interval must have the same length.
            for(int i = 0; i < this.baseTimes.length; i++){
                if(this.baseTimes[i] == null){
                        this.baseTimes[i] = new int[0];
                }
                repeatLen += 8 + 4* this.baseTimes[i].length;
            }
        // For example, a name "abc", two purge entries and one repeat with two base times give 24
        // + 3 + 16 + 16 = 59 bytes, with purges at offset 27 and repeats at offset 43.
        byte[] data =
            new byte[24
                + nameLen
                + this.purgePri.length * 8
                + repeatLen];

        Tool.setValue(data, data.length, 2, 2);

        Tool.setValue(data, this.uid, 4, 4);

        Tool.setValue(data, nameLen, 8, 2);
        // The name always starts right after the 24-byte header, and its length is counted with
        // name.length().
        Tool.setValue(data, 24, 10, 2);

        Tool.setValue(data, this.pruneThres | (this.pruneType << 31), 12, 4);

        Tool.setValue(data, this.purgePri.length, 16, 2);
        Tool.setValue(data, 24 + nameLen, 18, 2);

        Tool.setValue(data, this.interval.length, 20, 2);
        Tool.setValue(data, 24 + nameLen + this.purgePri.length * 8, 22, 2);

        if (nameLen > 0)
            Tool.setValue(data, this.name.getBytes(), 24, nameLen);

        int curOff = 24 + nameLen;

        for (int i = 0; i < this.purgePri.length; i++) {
            Tool.setValue(data, this.purgePri[i], curOff, 1);
            Tool.setValue(
                    data,
                    this.purgeThres[i] | (this.purgeType[i] << 31),
                    curOff + 4,
                    4);

            curOff += 8;
        }

        curOff = 24 + nameLen + this.purgePri.length * 8;

        for (int i = 0; i < this.interval.length; i++) {
            Tool.setValue(data, this.baseTimes[i].length, curOff, 2);
            Tool.setValue(data, this.interval[i], curOff + 4, 4);

            for (int j = 0; j < this.baseTimes[i].length; j++)
                Tool.setValue(data, this.baseTimes[i][j], curOff + 8 + j * 4, 4);

            curOff += 8 + 4 * this.baseTimes[i].length;
        }

        return data;
    }

    public static BackupSchedule createEmpty() {
        // All tables are empty and there is no name, so toListData yields just the 24-byte header.
        return new BackupSchedule(0, null, 0, 0, new int[0], new int[0], new int[0], new int[0], new int[0][0]);
    }


     /**
     * Add an entry to purge array
     */
    public void insertPurge(){

        // Copies the existing entries, then appends an all-zero purge entry: priority 0 (shown as
        // "Low"), threshold 0, type 0.
        int size = this.purgePri.length;

        int[] purgePri = new int[size+1];
        int[] purgeThres = new int[size+1];

        int[] purgeType = new int[size+1];

        for( int i = 0; i < purgePri.length-1; i++ ){
            purgePri[i] = this.purgePri[i];
            purgeThres[i] = this.purgeThres[i];
            purgeType[i] = this.purgeType[i];
        }

        this.purgePri = purgePri;
        this.purgeThres = purgeThres;
        this.purgeType = purgeType;
    }

    public void setPruneOnly(int threshold, int pruneType) {
        // Replaces the whole purge table with one entry of priority 1 ("Normal"); the pruneThres
        // and pruneType fields are left as they are.
        int[] purgePri = new int[1];
        int[] purgeThres = new int[1];
        int[] purgeType = new int[1];

        purgePri[0] = 1;
        purgeThres[0] = threshold;
        purgeType[0] = pruneType;

        this.purgePri = purgePri;
        this.purgeThres = purgeThres;
        this.purgeType = purgeType;
    }

    /**
     * remove an entry from purge array
     */
    public void delPurge(int index){
        // index must lie in 0..length-1 and the table must be non-empty; otherwise creating or
        // filling the shorter arrays throws. Later entries shift down by one.
        int size = this.purgePri.length;
        int[] purgePri = new int[size - 1];
        int[] purgeThres = new int[size -1];
        int[] purgeType = new int[size - 1];

        int j = 0;
        for (int i = 0; i < purgePri.length + 1; i++) {
            if (i != index) {
                purgePri[j] = this.purgePri[i];
                purgeThres[j] = this.purgeThres[i];
                purgeType[j] = this.purgeType[i];

                j++;
            }
        }
        this.purgePri = purgePri;
        this.purgeThres = purgeThres;
        this.purgeType = purgeType;
    }

    /**
     * Insert an entry into interval array
     */
     public void insertRepeat(){
        // Appends an interval of 0 with an empty base time row.
        int len = this.interval.length;
        int[] interval = new int[len + 1];
        int[][] basetimes = new int[len + 1][];

        for(int i = 0; i < interval.length - 1; i++){
            interval[i] = this.interval[i];
            basetimes[i] = this.baseTimes[i];
        }

        basetimes[len] = new int[0];        
        this.interval = interval;
        this.baseTimes = basetimes;
    }


    /**
     * remove an entry from interval array
     */
    public void delRepeat( int index ){
        // Same rule as delPurge: index must be a valid position, and an empty table throws.
        int len = this.interval.length - 1;
        int[] interval = new int[len];
        int[][] basetimes = new int[len][];

        int j = 0;
        for (int i = 0; i < this.interval.length; i++) {
            if (i != index) {
                interval[j] = this.interval[i];
                basetimes[j] = this.baseTimes[i];

                j++;
            }
        }

        this.interval = interval;
        this.baseTimes = basetimes;
    }


    /**
     * Add an base time value to an interval
     * @param i : the index of the interval
     * @param value int value of the base time
     */
    public void addBaseTime( int i, int value) {
        // Appends value at the end of row i; the row is replaced by a new array one element
        // longer.
        int len = this.baseTimes[i].length;
        int[] temp = new int[len + 1];

        for (int j = 0; j < temp.length - 1; j++) {
            temp[j] = this.baseTimes[i][j];
        }

        temp[len] = value;
        
        this.baseTimes[i] = temp;
    }




    /**
     * remove a base time value to an interval
     * @param i : the index of the interval containing the base time array
     * @param baseTimeIndex int value of the index of the base time
     */
    public void delBaseTime( int i, int baseTimeIndex ){
        // Removes the element at baseTimeIndex, which must be valid in row i, and shifts later
        // values down.
        int len = this.baseTimes[i].length - 1;
        int[] temp = new int[len];

        int j = 0;
        for (int k = 0; k < this.baseTimes[i].length; k++) {
            if (k != baseTimeIndex) {
                temp[j] = this.baseTimes[i][k];
                j++;
            }
        }

        this.baseTimes[i] = temp;
    }

    /**
     * Returns the priorityString coresponding to its value for displaying
     * @param index : the index of the purge priority into the purge array
     * @return : a String describing the priority
     */
    public String getPurgePriorityString(int index){
        int priority = this.purgePri[index];
        String string = "";

        switch(priority){
            case 0 : string = "Low"; break;
            case 1 : string = "Normal"; break;
            case 2 : string = "Improved"; break;
            case 3 : string = "High"; break;

            default: string = ""; break;
        }
        return string;
    }

    public String getPurgeTypeString(int index){
        int type = this.purgeType[index];
        String string = "";

        // Type 0 is labelled as seconds and type 1 as SI count; other values give an empty string.
        if(type == 0){
            string = "In Time(secs)";
        }else if(type == 1){
            string = "In SI count";
        }
        return string;
    }
}
