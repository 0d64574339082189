package com.lib.xmlobject;

/**
 * Holds one tree entry: a label, an optional value and the XML tag key used when the tree is
 * written out.
 */
public class CfgInfoObject {
	Object userObj = null;
	String description, value = "";
	
	/**
	 * Returns "" for null or empty input, so callers never get null back.
	 */
	public String stripNonValidXMLCharacters(String in) {
	    StringBuffer out = new StringBuffer(); // Used to hold the output.
	    char current; // Used to reference the current character.
	    
	    if (in == null || ("".equals(in))) return ""; // vacancy test.
	    for (int i = 0; i < in.length(); i++) {
	        current = in.charAt(i); // NOTE: No IndexOutOfBoundsException caught here; it should not happen.
	        // A char is at most 0xFFFF, so the last range never matches; surrogate halves fall
	        // outside the others and are dropped.
	        if ((current == 0x9) ||
	            (current == 0xA) ||
	            (current == 0xD) ||
	            ((current >= 0x20) && (current <= 0xD7FF)) ||
	            ((current >= 0xE000) && (current <= 0xFFFD)) ||
	            ((current >= 0x10000) && (current <= 0x10FFFF)))
	            out.append(current);
	    }
	    return out.toString();
	}


	public String XmlTagKey;

	public CfgInfoObject(Object userObj, String description, String value, String xmlTagKey) {
		this.userObj = userObj;
		// characters not allowed in XML are dropped, otherwise a saved XML file cannot be loaded again
		// Valid characters: #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF] 
		this.description = stripNonValidXMLCharacters(description);
		this.value = stripNonValidXMLCharacters(value);
		this.XmlTagKey = xmlTagKey;
	}

	/**
	 * Without a value argument, value keeps its initializer "", so toString shows only the
	 * description.
	 */
	public CfgInfoObject(Object userObj, String description,
			String xmlTagKey) {
		this.userObj = userObj;
		this.description = stripNonValidXMLCharacters(description);
		this.XmlTagKey = xmlTagKey;
	}
	
    public String toString() {
  	  String s = this.description;
	  
  	  // Appends the value only when it is non-empty, e.g. "" and "A" give " A".
  	  if (!value.equals("")) {
		  s = s + " " + this.value;
	  }
  
  	  return s;
    }
    
    public String getValueString() {
    	  return this.value;
    }
}
