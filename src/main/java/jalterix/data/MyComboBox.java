/*
 * Combo box that maps displayed items to numeric values taken from a ValidValueList. setData
 * copies the list's values and indexes, then calls the subclass's makeItemStrings, which must fill
 * itemStrings. The last valueList.length items match valueList one to one, and any earlier items
 * carry no value. The selection methods depend on that offset, so setData must run before them.
 */
package jalterix.data;

import javax.swing.JComboBox;

public abstract class MyComboBox extends JComboBox{
	public int[] valueList;
	public String[] itemStrings;
	public int   baseIndex;
	public int defValue;
	public int defIndex;
	public int disableIndex;
	
	
	public void setData(ValidValueList vl){
		defValue = vl.getDefaultValue();
		baseIndex = vl.getBaseIndex();
		valueList = vl.getValueList();
		defIndex = vl.getDefaultIndex();
		disableIndex = vl.getDisableIndex();
		makeItemStrings();
	}
	//must be overrided.
	public abstract void makeItemStrings();	
	
    public int getSelectedValueListIndex() {
        if (valueList == null) {
            return 0;
        }
        //the boundary of valuelist
        int valueIndexDisplayStart = (itemStrings.length - valueList.length);
        int index = 0;
        String pick = (String) getSelectedItem();

        for (int i = 0; i < valueList.length; i++) {
            if (itemStrings[i + valueIndexDisplayStart].equals(pick)) {
                
                // Returns the value position plus baseIndex; if nothing matches, the result is 0.
                index = i + baseIndex;
                break;
            }
        }
       
        return index;
    }
    
    public int getSelectedValue() {
        if (valueList == null) {
            return 0;
        }
        int valueIndexDisplayStart = (itemStrings.length - valueList.length);
        
       
        // Selecting one of the leading unvalued items reads as value 0.
        if(this.getSelectedIndex() < valueIndexDisplayStart){
        	return 0;
        }
        return valueList[this.getSelectedIndex() - valueIndexDisplayStart];
    }

    
    public void setSelectedByValue(int value){
    	int valueIndexDisplayStart = (itemStrings.length - valueList.length);
    	for(int cnt = 0; cnt < valueList.length; cnt ++){
    		// The first equal value is selected; if none matches, the selection stays as it was.
    		if(this.valueList[cnt] == value){
    			this.setSelectedIndex(cnt + valueIndexDisplayStart);
    			break;
    		}
    	}
    }
}
