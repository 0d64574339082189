/*
 * Reads a text model-definition file and keeps the pictures, grid size, disk-slot id map,
 * controller positions and LED descriptions it finds, so the getters can hand them to the view.
 * parseCtlrDef and parseJBODDef both open the file from local relative paths, the classpath or an
 * HTTP host. Each then skips to the first line that is a known ":" section header and walks the
 * file section by section. In each section an inner loop reads lines until the next header, and
 * that header's index picks the next switch case. LEDs are collected into leds, keyed by section
 * index. recalCtlrPos must run after parsing to derive the rotated controller positions.
 */
package jalterix.view.model;

import jalterix.Device;
import jalterix.SAFTE.SAFTECode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * All state is filled in place by whichever parse method ran last, and nothing is cleared between
 * calls, so a second parse on the same instance mixes in values from the first.
 */
public class ParseDef{
	/**
	 * Section codes for the named headers; they start at 100 and 200 so they cannot collide with
	 * the small SAFTECode.SAFTESTRING positions that other headers map to.
	 */
	public static final int ITEM_LAYOUT = 100;
	public static final int ITEM_NUM_OF_ROW = 101;
	public static final int ITEM_NUM_OF_COL = 102;
    public static final int ITEM_DISK_DIRECTION = 103;
	public static final int ITEM_LCD = 104;
	public static final int ITEM_DISK_TYPE = 105;
	public static final int ITEM_MAP = 200;

	/**
	 * Set true by parseCtlrDef and false by parseJBODDef; getLayout uses it to choose between
	 * layoutPic and JBODlayoutPic.
	 */
	boolean enclosure=false;
	/**
	 * Becomes true only when a controller file's layout section says "dual-single YES"; no parse
	 * path sets it back to false.
	 */
	boolean dualSingle = false;
	/**<Key = Led type,Value = ArrayList of this led> */
	public Hashtable leds = new Hashtable();
	String layoutPic;
	String lcdPic;
	String JBODlayoutPic;
	String controllerPic;
	String coverPic;
	/**
	 * Slot 1 is set from "redundantRotate" in a controller section; slot 0 is never written here,
	 * so it stays 0.
	 */
	int[] ctlrRotate = new int[]{0,0};
	/**
	 * Indexed as [controller 0 or 1][0 for x, 1 for y][rotation 0..3]; parsing fills only rotation
	 * 0, and recalCtlrPos fills rotations 1 to 3.
	 */
	int[][][] conPos = new int[2][2][4];
	int diskDirection;
	int numOfRow;
	int numOfCol;
	boolean smallDisk=false;
	/**
	 * Allocated as numOfRow by numOfCol when the map section is read, so numOfRow and numOfCol
	 * must come earlier in the file; otherwise the sizes are still 0 or left over from a previous
	 * parse.
	 */
	int[][] idMap;
	/**
	 * Handed unchanged to every Led created by the three LED parsers.
	 */
	HashMap ledMap;
	/**
	 * Holds the name as passed in, before any directory prefix is added.
	 */
	public String file = null;
	/**
	 * An empty string selects local file or classpath loading; any other value is treated as the
	 * HTTP host to fetch from.
	 */
	String codeBase;
	public ParseDef(HashMap map, String cB){
		codeBase = cB;
		ledMap = map;
	}

	/**
	 * Parses a controller-enclosure definition, whose sections are 0, 1, 2, 11, layout, numOfRow,
	 * numOfCol, diskDirection, lcd, disktype and map.
	 */
	public void parseCtlrDef(String s){
		int x;
		file = s;
		enclosure =true;
		BufferedReader in = null;
		try{
			String token;
			int index = -1;
			int lastIndex = -1;
			// Checks modelDefinePath under the working directory, then one and two levels up; the
			// first existing match replaces s.
			if (codeBase.equals("")) {
				if (new File(Device.modelDefinePath + s).exists()){
					s = Device.modelDefinePath + s;
				}else if (new File("../" + Device.modelDefinePath + s).exists()) {
					s = "../" + Device.modelDefinePath + s;
				}else if (new File("../../" + Device.modelDefinePath + s).exists()) {
					s = "../../" + Device.modelDefinePath + s;
				}
				// If none of those paths existed, s is still the bare name, so the fallback
				// prefixes modelDefinePath and loads the file as a resource next to Device.
				if (new File(s).isFile()) {
					in = new BufferedReader(new FileReader(new File(s)));
				}else{
					s = Device.modelDefinePath + s;
					in = new BufferedReader (new InputStreamReader( Device.class.getResource(s).openStream()));
				}
			}else{
				try{
					in = new BufferedReader( new InputStreamReader( new URL("http", codeBase.toLowerCase().replaceAll("http:","").replaceAll("/",""), "/" + s).openStream() ));
				}catch(Exception ec){
					in = new BufferedReader ( new InputStreamReader( Device.class.getResource(s).openStream()));
				}
			}
			// Lines before the first recognised header are ignored; if there is none, index stays
			// -1 and no section is parsed.
			while((token=in.readLine())!=null){
				if((index=getItemIndex(token))!=-1){
					break;
				}
			}
			// Each case leaves token as the next header line or null at end of file, and lastIndex
			// as that header's index; a null token ends the loop.
			while ( index != -1 && token != null ){
				switch(index){
					// These are positions in SAFTECode.SAFTESTRING. Section 0 LEDs carry a name
					// and colour via parseConLed, while sections 1 and 2 use parseDevLed with a
					// fixed colour.
					case 0:
					case 1:
					case 2:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
								break;
							if(token.length()==0||token.startsWith("//"))
								continue;
							// With '"' as the quote character, a quoted string comes back with
							// ttype '"' and its text in sval, which is what the name, cover and
							// redundantRotate checks test for.
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							st.quoteChar('\"');
							while ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if ( x == StreamTokenizer.TT_WORD ){
									if ( st.sval.trim().equalsIgnoreCase("name") ){
										if ( (x=st.nextToken()) == '\"' ){
											controllerPic = st.sval;
										}
									}else if(st.sval.trim().equalsIgnoreCase("redundantRotate")){
										if ( (x=st.nextToken()) == '\"' ){
											try{
												// Taking the value modulo 4 keeps it as a
												// quarter-turn count, so "5" becomes 1; a value that
												// is not a number leaves the old rotation in place.
												ctlrRotate[1] = Integer.parseInt(st.sval) % 4;
											}catch(Exception e){}
										}
                                    }else if ( st.sval.trim().equalsIgnoreCase("cover") ){
										if ( (x=st.nextToken()) == '\"' ){
											coverPic = st.sval;
										}
									}else if (st.sval.trim().startsWith("pos") || st.sval.trim().startsWith("POS")) {
										int ctlrIndex;
										if (st.sval.trim().equalsIgnoreCase("pos0")) {
											ctlrIndex = 0;
										}else{
											ctlrIndex = 1;
										}
										// Expects "(x, y)". Each missing piece stops the parse
										// there, keeping whatever was set already; the closing
										// parenthesis is read but has no effect.
										if ((x=st.nextToken()) == '(') {
											if ((x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
												conPos[ctlrIndex][0][0] = (int)st.nval;
												if ((x=st.nextToken()) == ',' && (x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
													conPos[ctlrIndex][1][0] = (int)st.nval;
													if ((x=st.nextToken()) == ')') {
													}
												}
											}
										}
									}else if (st.sval.trim().equalsIgnoreCase("led")) {
										// The list for this section is fetched or created on every
										// led line and put back, so LEDs build up in file order
										// under one Integer key.
										ArrayList ledList = (ArrayList)leds.get(new Integer(index));
										if (ledList == null) {
											ledList = new ArrayList();
										}
										if (index == 0) {
											ledList.add(this.parseConLed(st));
										}else{
											ledList.add(this.parseDevLed(st, index));
										}
										leds.put(new Integer(index), ledList);
									}
								}
							}
						}
						index = lastIndex;
						break;
					// Section 11 only collects "led" lines, in the named form read by parseConLed;
					// the index test is always true inside this case.
					case 11:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
								break;
							if(token.length()==0||token.startsWith("//"))
								continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							st.quoteChar('\"');
							while ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if (x == StreamTokenizer.TT_WORD && st.sval.trim().equalsIgnoreCase("led")) {
									ArrayList ledList = (ArrayList)leds.get(new Integer(index));
									if (ledList == null) ledList = new ArrayList();
									if (index == 11) {
										ledList.add(this.parseConLed(st));
									}
									leds.put(new Integer(index), ledList);
								}
							}
						}
						index = lastIndex;
						break;
					case ITEM_LAYOUT:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
								break;
							if(token.length()==0||token.startsWith("//"))
								continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							st.quoteChar('\"');
							while ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if ( x == StreamTokenizer.TT_WORD ){
									if ( st.sval.trim().equalsIgnoreCase("name") ){
										if ( (x=st.nextToken()) == '\"' ){
											layoutPic = st.sval;
										}
									}else if ( st.sval.trim().equalsIgnoreCase("dual-single") ){
										// Reads the word after "dual-single"; only "YES" in any
										// case turns the flag on.
										st.nextToken();
										if ( st.sval.equalsIgnoreCase("YES") ){
											dualSingle = true;
										}
									}
								}
							}
						}
						index = lastIndex;
						break;
					// Takes the first token of each non-blank, non-comment line if it is a number;
					// with several such lines the last one wins. The two sections after this one
					// work the same way.
					case ITEM_NUM_OF_ROW:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
								break;
							if(token.length()==0||token.startsWith("//"))
								continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							if ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if (x == StreamTokenizer.TT_NUMBER) {
									numOfRow = (int)st.nval;
								}
							}
						}
						index = lastIndex;
						break;
					case ITEM_NUM_OF_COL:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
								break;
							if(token.length()==0||token.startsWith("//"))
								continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							if ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if (x == StreamTokenizer.TT_NUMBER) {
									numOfCol = (int)st.nval;
								}
							}
						}
						index = lastIndex;
						break;
                    case ITEM_DISK_DIRECTION:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
								break;
							if(token.length()==0||token.startsWith("//"))
								continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							if ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if (x == StreamTokenizer.TT_NUMBER) {
									diskDirection = (int)st.nval;
								}
							}
						}
						index = lastIndex;
						break;
					case ITEM_LCD:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
							   break;
							if(token.length()==0||token.startsWith("//"))
							   continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							st.quoteChar('\"');
							while ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if ( x == StreamTokenizer.TT_WORD ){
									if ( st.sval.trim().equalsIgnoreCase("name") ){
										if ( (x=st.nextToken()) == '\"' ){
											lcdPic = st.sval;
										}
									}else if (st.sval.trim().equalsIgnoreCase("led")) {
										ArrayList ledList = (ArrayList)leds.get(new Integer(index));
										if (ledList == null) {
											ledList = new ArrayList();
										}
										ledList.add(this.parseLcdLed(st));
										leds.put(new Integer(index), ledList);
									}
								}
							}
						}
						index = lastIndex;
						break;
					case ITEM_DISK_TYPE:
						while((token=in.readLine())!=null){
						   if((lastIndex=getItemIndex(token))!=-1)
							   break;
						   if(token.length()==0||token.startsWith("//"))
							   continue;
						   StreamTokenizer st = new StreamTokenizer(new StringReader(token));
						   if ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
							   // Only a leading number equal to 2.5 sets smallDisk; "3.5" leaves
							   // it unchanged. 2.5 is exact in float, so the cast does not break
							   // the comparison.
							   if ( x == st.TT_NUMBER && (float)st.nval == 2.5 ){
								   smallDisk=true;
							   }
						   }
						}
						index = lastIndex;
						break;
					// The first non-blank line after the header starts the grid; the loop then
					// reads numOfRow lines in total, with no header or comment check on rows after
					// the first. With 2 rows and 3 columns, "1 2 3" and "4 5 6" give
					// {{1,2,3},{4,5,6}}; a token that is not a number leaves that cell 0.
					case ITEM_MAP:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
							   break;
							if(token.length()==0||token.startsWith("//"))
							   continue;
							// Any later non-blank line before the next header reallocates the grid
							// and overwrites it.
							idMap = new int[numOfRow][numOfCol];
							for(int i=0;i<numOfRow;i++){
								StreamTokenizer st = new StreamTokenizer(new StringReader(token));
								for(int j=0;j<numOfCol;j++){
								   if ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
									   if ( x == st.TT_NUMBER ){
										   idMap[i][j]=(int)st.nval;
									   }
								   }
								}
								if(i<numOfRow-1)
									token=in.readLine();
							}
						}
						index = lastIndex;
						break;
					// Reached for any SAFTESTRING position other than 0, 1, 2 or 11. Parsing stops
					// here, but everything read before this point is kept.
					default:
						System.err.println("parseCtlrDef::Parsing error ("+index+")");
						return;
				}
			}
		}catch(IOException ie){
			// A read error is only printed; fields keep whatever was parsed before it.
			ie.printStackTrace();
		}
	}
	/**
	 * Parses a JBOD definition with the same loading and section loop as parseCtlrDef, with these
	 * differences: the layout name goes to JBODlayoutPic, "dual-single" is not read, sections 0 to
	 * 2 all use parseDevLed, and section 11 falls to the default case.
	 */
	public void parseJBODDef(String s){
		int x;
		enclosure =false;
		file = s;
		BufferedReader in = null;
		try{
			String token;
			int index = -1;
			int lastIndex = -1;
			if (codeBase.equals("")) {
				if (new File(Device.modelDefinePath + s).exists()){
					s = Device.modelDefinePath + s;
				}else if (new File("../" + Device.modelDefinePath + s).exists()) {
					s = "../" + Device.modelDefinePath + s;
				}else if (new File("../../" + Device.modelDefinePath + s).exists()) {
					s = "../../" + Device.modelDefinePath + s;
				}
				if (new File(s).isFile()) {
					in = new BufferedReader(new FileReader(new File(s)));
				}else{
					s = Device.modelDefinePath + s;
					in = new BufferedReader (new InputStreamReader( Device.class.getResource(s).openStream()));
				}
			}else{
				try{
					in = new BufferedReader( new InputStreamReader( new URL("http", codeBase.toLowerCase().replaceAll("http:","").replaceAll("/",""), "/" + s).openStream() ));
				}catch(Exception ec){
					in = new BufferedReader ( new InputStreamReader( Device.class.getResource(s).openStream()));
				}
			}
			while((token=in.readLine())!=null){
				if((index=getItemIndex(token))!=-1)
				   break;
			}
			while ( index != -1 && token != null ){
				switch(index){
					case ITEM_LAYOUT:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
							   break;
							if(token.length()==0||token.startsWith("//"))
							   continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							st.quoteChar('\"');
							while ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if ( x == StreamTokenizer.TT_WORD ){
									if ( st.sval.trim().equalsIgnoreCase("name") ){
										if ( (x=st.nextToken()) == '\"' ){
											JBODlayoutPic = st.sval;
										}
									}
								}
							}
						}
						index = lastIndex;
						break;
					case 0:
					case 1:
					case 2:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1){
								break;
							}
							if(token.length()==0||token.startsWith("//"))
								continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							st.quoteChar('\"');
							while ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if ( x == StreamTokenizer.TT_WORD ){
									if ( st.sval.trim().equalsIgnoreCase("name") ){
										if ( (x=st.nextToken()) == '\"' ){
											controllerPic = st.sval;
										}
									}else if ( st.sval.trim().equalsIgnoreCase("cover") ){
										if ( (x=st.nextToken()) == '\"' ){
											coverPic = st.sval;
										}
									}else if ( st.sval.trim().equalsIgnoreCase("redundantRotate") ){
										if ( (x=st.nextToken()) == '\"' ){
											try{
												ctlrRotate[1] = Integer.parseInt(st.sval) % 4;
											}catch(Exception e){}
										}
									}else if (st.sval.trim().startsWith("pos") || st.sval.trim().startsWith("POS")) {
										int ctlrIndex;
										if (st.sval.trim().equalsIgnoreCase("pos0")) {
											ctlrIndex = 0;
										}else{
											ctlrIndex = 1;
										}
										if ((x=st.nextToken()) == '(') {
											if ((x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
												conPos[ctlrIndex][0][0] = (int)st.nval;
												if ((x=st.nextToken()) == ',' && (x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
													conPos[ctlrIndex][1][0] = (int)st.nval;
													if ((x=st.nextToken()) == ')') {
													}
												}
											}
										}
									}else if (st.sval.trim().equalsIgnoreCase("led")) {
										ArrayList ledList = (ArrayList)leds.get(new Integer(index));
										if (ledList == null) {
											ledList = new ArrayList();
										}
										// Unlike the controller parser, section 0 LEDs here go
										// through parseDevLed, so they get no name and a colour of
										// 1.
										ledList.add(this.parseDevLed(st, index));
										leds.put(new Integer(index), ledList);
									}
								}
							}
						}
						index = lastIndex;
						break;
					case ITEM_NUM_OF_ROW:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
							   break;
							if(token.length()==0||token.startsWith("//"))
							   continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							if ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if ( x == st.TT_NUMBER ){
									numOfRow=(int)st.nval;
								}
							}
						}
						index = lastIndex;
						break;
					case ITEM_NUM_OF_COL:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
							   break;
							if(token.length()==0||token.startsWith("//"))
							   continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							if ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if ( x == st.TT_NUMBER ){
									numOfCol=(int)st.nval;
								}
							}
						}
						index = lastIndex;
						break;
                    case ITEM_DISK_DIRECTION:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
								break;
							if(token.length()==0||token.startsWith("//"))
								continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							if ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if ( x == st.TT_NUMBER ){
									diskDirection = (int)st.nval;
								}
							}
						}
						index = lastIndex;
						break;
					case ITEM_LCD:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
							   break;
							if(token.length()==0||token.startsWith("//"))
							   continue;
							StreamTokenizer st = new StreamTokenizer(new StringReader(token));
							st.quoteChar('\"');
							while ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if ( x == StreamTokenizer.TT_WORD ){
									if ( st.sval.trim().equalsIgnoreCase("name") ){
										if ( (x=st.nextToken()) == '\"' ){
											lcdPic = st.sval;
										}
									}else if (st.sval.trim().equalsIgnoreCase("led")) {
										ArrayList ledList = (ArrayList)leds.get(new Integer(index));
										if (ledList == null) {
											ledList = new ArrayList();
										}
										ledList.add(this.parseLcdLed(st));
										leds.put(new Integer(index), ledList);
									}
								}
							}
						}
						index = lastIndex;
						break;
					case ITEM_DISK_TYPE:
						while((token=in.readLine())!=null){
						   if((lastIndex=getItemIndex(token))!=-1)
							   break;
						   if(token.length()==0||token.startsWith("//"))
							   continue;
						   StreamTokenizer st = new StreamTokenizer(new StringReader(token));
						   if ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
								if ( x == st.TT_NUMBER && (float)st.nval == 2.5 ){
									smallDisk=true;
								}
							}
						}
						index = lastIndex;
						break;
					case ITEM_MAP:
						while((token=in.readLine())!=null){
							if((lastIndex=getItemIndex(token))!=-1)
							   break;
							if(token.length()==0||token.startsWith("//"))
							   continue;
							idMap = new int[numOfRow][numOfCol];
							for(int i=0;i<numOfRow;i++){
								StreamTokenizer st = new StreamTokenizer(new StringReader(token));
								for(int j=0;j<numOfCol;j++){
							   		if ( (x=st.nextToken()) != StreamTokenizer.TT_EOF ){
							   			if ( x == st.TT_NUMBER ){
							   				idMap[i][j]=(int)st.nval;
							   			}
							   		}
								}
								if(i<numOfRow-1)
									token=in.readLine();
							}
						}
						index = lastIndex;
						break;
					default:
						// Any header without a case here, section 11 included, stops the parse
						// with what was gathered so far.
						System.err.println("parseJBODDef::Parsing error ("+index+")");
						return;
				}
			}
		}catch(IOException ie){
			ie.printStackTrace();
		}
	}
	/**
	 * Reads "(x, y) size" after the led keyword, e.g. "led (10, 20) 5" gives x 10, y 20, SIZE 5.
	 * Colour is set to 1 only when all of that form parses; otherwise colour keeps the Led's
	 * default.
	 */
	private Led parseDevLed(StreamTokenizer st, int type) throws IOException {
		int x;
		Led led = new Led(ledMap, type);
		if ((x=st.nextToken()) == '(') {
			if ((x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
				led.x = (int)st.nval;
				if ((x=st.nextToken()) == ',' && (x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
					led.y = (int)st.nval;
					if ((x=st.nextToken()) == ')' && (x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
						led.SIZE = (int)st.nval;
						led.color = 1;
					}
				}
			}
		}
		return led;
	}
	/**
	 * Reads "name (x, y) size color" and creates the Led with type 0, e.g. "led fan (4, 8) 3 2"
	 * gives name "fan", x 4, y 8, SIZE 3 and colour 2. The parse stops at the first token that
	 * does not fit.
	 */
	private Led parseConLed(StreamTokenizer st) throws IOException {
		int x;
		Led led = new Led(ledMap, 0);
		if ((x=st.nextToken()) == StreamTokenizer.TT_WORD) {
			led.name = st.sval.trim();
			if ((x=st.nextToken()) == '(') {
				if ((x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
					led.x = (int)st.nval;
					if ((x=st.nextToken()) == ',' && (x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
						led.y = (int)st.nval;
						if ((x=st.nextToken()) == ')' && (x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
							led.SIZE = (int)st.nval;
							if ((x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
								led.color = (int)st.nval;
							}
						}
					}
				}
			}
		}
		return led;
	}
	/**
	 * Same format as parseConLed, but the Led is created with type ITEM_LCD.
	 */
	private Led parseLcdLed(StreamTokenizer st) throws IOException {
		int x;
		Led led = new Led(ledMap, ITEM_LCD);
		if ((x=st.nextToken()) == StreamTokenizer.TT_WORD) {
			led.name = st.sval.trim();
			if ((x=st.nextToken()) == '(') {
				if ((x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
					led.x = (int)st.nval;
					if ((x=st.nextToken()) == ',' && (x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
						led.y = (int)st.nval;
						if ((x=st.nextToken()) == ')' && (x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
							led.SIZE = (int)st.nval;
							if ((x=st.nextToken()) == StreamTokenizer.TT_NUMBER) {
								led.color = (int)st.nval;
							}
						}
					}
				}
			}
		}
		return led;
	}
	/**
	 * Only a line whose first character is ':' is a header; any other line returns -1 and is
	 * treated as section content.
	 */
	private int getItemIndex(String s){
		int index=-1;
		if(s.startsWith(":")){
			index=getItemIndexByName(s.substring(1,s.length()));
		}
		return index;
	}
	/**
	 * Matches the named sections without regard to case. Any other name picks the first
	 * SAFTESTRING entry that starts with the name in upper case, and that entry's position becomes
	 * the section index.
	 */
	private int getItemIndexByName(String s){
		int index=-1;
		String tmp = "";
		// "bbu2" in any case is cut to its first two characters, so it is matched by prefix
		// against the first SAFTESTRING entry starting with "BB".
		if (!s.equalsIgnoreCase("bbu2")) {
			tmp = s.trim();
		}else{
			tmp = s.substring(0,2);
		}
		if(tmp.equalsIgnoreCase("layout")){
            index=ITEM_LAYOUT;
        }else if(tmp.equalsIgnoreCase("numOfRow")){
			index=ITEM_NUM_OF_ROW;
		}else if(tmp.equalsIgnoreCase("numOfCol")){
			index=ITEM_NUM_OF_COL;
        }else if(tmp.equalsIgnoreCase("diskDirection")){
            index=ITEM_DISK_DIRECTION;
		}else if(tmp.equalsIgnoreCase("lcd")){
			index=ITEM_LCD;
        }else if(tmp.equalsIgnoreCase("map")){
			index=ITEM_MAP;
        }else if(tmp.equalsIgnoreCase("disktype")){
			index=ITEM_DISK_TYPE;
		}else{
			int i;
			for(i=0;i<SAFTECode.SAFTESTRING.length;i++){
				if (SAFTECode.SAFTESTRING[i].startsWith(tmp.toUpperCase())) {
					index=i;
					break;
				}
			}
		}
		return index;
	}
	/**
	 * Returns the picture that matches the kind of file parsed last, as recorded in enclosure.
	 */
	public String getLayout(){
		if(enclosure){
			return layoutPic;
		}else{
			return JBODlayoutPic;
		}
	}
	public String getLcdPicture(){
		return lcdPic;
	}
    public int getDiskDirection(){
        return diskDirection;
    }
	public String getCtlrPic(){
		return controllerPic;
	}
	public boolean isSmallDiskType(){
		return smallDisk;
	}
	/**
	 * Returns the live inner array for that controller, so changes made by the caller also change
	 * this object's positions.
	 */
	public int[][] getCtlrPos (int index) {
		return conPos[index];
	}
	public int getCtlrRotate(int index){
		return ctlrRotate[index];
	}
	/**
	 * Must run after parsing, because it reads the rotation-0 position from conPos; rotation 0 is
	 * left as is. Example: x 10, y 20, width 100, height 50, offX 30, offY 15 gives rotation 1
	 * (20, 60), rotation 2 (60, 15) and rotation 3 (15, 10).
	 */
	public void recalCtlrPos(int index, int width, int height, int offX, int offY) {
		int x = conPos[index][0][0];
		int y = conPos[index][1][0];

		// positions for the remaining three quarter-turn rotations
		conPos[index][0][1] = y;
		conPos[index][1][1] = width - x - offX;

		conPos[index][0][2] = width - x - offX;
		conPos[index][1][2] = height - y - offY;

		conPos[index][0][3] = height - y - offY;
		conPos[index][1][3] = x;
	}
	/**
	 * Searches only the section 0 list, comparing names exactly and with case; it returns the
	 * first match, or null when there is no list or no match.
	 */
	public Led getCtlrLed(String name) {
		Led led = null;
		ArrayList ledList = (ArrayList)leds.get(new Integer(0));
		for (int i=0; ledList != null && i<ledList.size(); i++) {
			if (((Led)ledList.get(i)).name.equals(name)) {
				led = (Led)ledList.get(i);
				break;
			}
		}
		return led;
	}
	/**
	 * Returns null for a section that had no led lines.
	 */
	public ArrayList getLed(int type) {
		return (ArrayList)leds.get(new Integer(type));
	}
	public int getNumOfRow (){
		return numOfRow;
	}
	public int getNumOfCol(){
		return numOfCol;
	}
	/**
	 * Null until a map section has been read.
	 */
	public int[][] getMap(){
		return idMap;
	}
	public String getCoverPic(){
		return coverPic;
	}
	public boolean isDualSingle(){
		return dualSingle;
	}
}
