/*
 * Reads a properties file of preset wizard settings from the class path and answers, for a given
 * drive count, whether a preset applies. Each property is keyed by a drive count, with 4 and above
 * sharing key 4, and holds parenthesised groups of up to three numbers. setWizardPresent tokenizes
 * that value and checks the groups one by one against the requested check level, RAID level and
 * drive count. In these groups -1 marks a field as unrestricted or absent.
 */
package veltevan.Installation;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Properties;

import tool.Tool;

/**
 * 配置向导预置情况
 */
class InstallwizardSetting extends Properties {
	InputStream in = null;
	int ldStatus;
	int ldState;
	int raidlev;
	int StepTag = -1;
	boolean haveInstallType;
	boolean havaSpare;

	/**
	 * 构造方法
	 * @param fileName 预置配置文件，包含各种冗余级别和硬盘数量的情况下，推荐的配置
	 * 			或模式
	 */
	public InstallwizardSetting(String fileName) {
		try {
			// getResource resolves the name relative to this class's package, and an IOException
			// while reading is only logged.
			this.load(InstallwizardSetting.class.getResource(fileName).openStream());
		} catch (IOException ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * 默认构造方法，指向预置配置文件（"InstallWizardSetting.def"）
	 */
	public InstallwizardSetting() {
		try {
			this.load(InstallwizardSetting.class.getResource("InstallWizardSetting.def").openStream());
		} catch (IOException ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up the preset entry for the given drive count.
	 * 
	 * @param needCheckLevel:        int
	 * @param ourMatrix:             int
	 * @param raidLevelNeedCheck:    int
	 * @param noOfPhysicalDrive:     int
	 * @return int, -2 if nothing matched, -1 if not present
	 */
	public int setWizardPresent(int needCheckLevel, int ourMatrix, int raidLevelNeedCheck, int noOfPhysicalDrive) {

		// 4 块及以上的硬盘数共用同一条预置
		if (ourMatrix >= 4)
			ourMatrix = 4;

		// The value is a list of groups such as (5,4,2), read in order until one of them decides
		// the result.
		String retVal = getProperty("" + ourMatrix);
		StreamTokenizer st = new StreamTokenizer(new StringReader(retVal));
		int parameterOffeset = 0;
		int depth = 0;
		int States[] = { 0, 0, 0 };
		int returnValue = -2;
		int ttype;
		int ivalue;
		try {
			// Stops at the end of the value, or as soon as a group sets returnValue to anything
			// other than -2.
			while ((ttype = st.nextToken()) != StreamTokenizer.TT_EOF && (returnValue == -2)) {
				switch (ttype) {
				case StreamTokenizer.TT_NUMBER:
					ivalue = (int) st.nval;
					// Each number fills the slot picked by parameterOffeset, which commas move
					// from 0 to 1 to 2.
					States[parameterOffeset] = ivalue;
					break;
				default:
					char commandChar = (char) st.ttype;
					if (commandChar == '(')
						depth++;
					switch (needCheckLevel) {
					case 1:
						if ((commandChar == ',') || (commandChar == ')')) {
							if (commandChar == ')')
								depth--;
							// Level 1 looks only at the first field: the first evaluation at depth
							// 0 decides, giving -1 if that field is -1 and 0 otherwise.
							if (depth == 0)
								if (States[0] == -1)
									returnValue = -1;
								else
									returnValue = 0;
						}
						break;
					case 2:
						if ((commandChar == ',') || (commandChar == ')')) {
							if (commandChar == ')')
								depth--;
							// Level 2 gives -1 when the second field is -1, and 0 when the first
							// field equals raidLevelNeedCheck; otherwise the next group is tried.
							if (depth == 0)
								if (States[1] == -1)
									returnValue = -1;
								else if (States[1] != -1 && States[0] == raidLevelNeedCheck)
									returnValue = 0;
						}
						break;
					case 3:
						if ((commandChar == ',') || (commandChar == ')')) {
							if (commandChar == ')')
								depth--;
							if (depth == 0) {
								if (States[2] == -1)
									returnValue = -1;
								else {
									// Example: for group (5,4,2) with RAID level 5 and 4 drives,
									// both fields match and 2 is returned; (-1,4,3) with 4 drives
									// returns 3 whatever the RAID level.
									if ((States[0] != -1) && (States[1] != -1) && (States[0] == raidLevelNeedCheck) && (States[1] == noOfPhysicalDrive))
										returnValue = States[2];
									// -1 表示该项不限定
									if ((States[0] == -1) && (States[1] == -1)) {
										returnValue = States[2];
										break;
									}
									if ((States[0] == -1) && (States[1] != -1) && (States[1] == noOfPhysicalDrive)) {
										returnValue = States[2];
										break;
									}
									if ((States[0] != -1) && (States[1] == -1) && (States[0] == raidLevelNeedCheck)) {
										returnValue = States[2];
										break;
									}

								}
							}
						}
						break;

					}

					// Closing a group resets the slots, so the next group starts at field 0 with
					// zeros.
					if (commandChar == ')') {
						parameterOffeset = 0;
						States[0] = 0;
						States[1] = 0;
						States[2] = 0;
						break;
					}
					if (commandChar == ',') {
						switch (parameterOffeset) {
						case 0:
							parameterOffeset = 1;
							break;
						case 1:
							parameterOffeset = 2;
							break;
						}
					}
					break;
				}
			}
		} catch (IOException ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		return returnValue;
	}
}
