/*
 * Loads a JavaHelp help set from a directory on disk and hands out context-sensitive help
 * listeners bound to it. setWorkingHS builds a class loader over the directory and looks up the
 * named help set for the requested locale. If that fails, it retries with the language segment of
 * the path replaced by "en" and with the English locale. The URL found goes to loadHelpSet, which
 * stores the HelpSet and its HelpBroker in fields. The Display* methods that take a window name
 * read that stored HelpSet, so setWorkingHS must have succeeded first.
 */
package helpUtil;

import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Locale;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * Extending CSH lets the Display* methods name CSH's nested listener classes directly.
 */
public class IftHelp extends CSH {
	public static String MAIN_WINDOW = "javax.help.MainWindow";
	public static String SECONDARY_WINDOW = "javax.help.SecondaryWindow";
	public static String POPUP_WINDOW = "javax.help.Popup";

	/**
	 * True only after the latest setWorkingHS finished both lookup and load; reset to false at the
	 * start of each call.
	 */
	boolean loadSucceeded = false;
	String m_lang = "";
	/**
	 * Class loader rooted at the help directory; replaced by setWorkingHS and reused by
	 * loadHelpSet to resolve the help set's resources.
	 */
	URLClassLoader m_cl = null;
	HashMap m_hsMap = new HashMap();
	HashMap m_hbMap = new HashMap();
	HelpSet m_hs = null;
	HelpBroker m_hb = null;

	public IftHelp() {
		super();
	}

	/**
	 * Returns 0 on success. Returns -1 when no help set is found in the requested language or in
	 * the English fallback, or when loading fails.
	 */
	public int setWorkingHS(String sHelpURL, String sHelpSetName, String sLang, String sCntry) {
		URL url;
		int nRet;

		loadSucceeded = false;

		url = null;
		URL urls[] = new URL[1];
		try {
			// A trailing separator is added when missing so the file: URL names a directory, e.g.
			// /help/de becomes file:/help/de/.
			if (sHelpURL.endsWith(File.separator)) {
				urls[0] = new URL("file:" + sHelpURL);
			} else {
				urls[0] = new URL("file:" + sHelpURL + File.separatorChar);
			}
			m_cl = new URLClassLoader(urls);

		} catch (MalformedURLException murle) {
			murle.printStackTrace();
		}

		// findHelpSet searches the loader for the help set matching the locale, with stray spaces
		// trimmed from the name; null means no match.
		url = HelpSet.findHelpSet(m_cl, sHelpSetName.trim(), new Locale(sLang, sCntry));
		if (url == null) {
			// fall back to the English help set by swapping the language part of the path
			try {
				// Replaces the last path segment equal to the language code:
				// "/help/de/" becomes "/help/en/". If no such segment exists, -1 is returned.
				String sPadded = File.separator + sHelpURL + File.separator;
				// The extra leading separator in sPadded shifts every index by one, so nIdx lands
				// on the first character of the language code in sHelpURL itself: for /help/de,
				// sPadded is //help/de/, nIdx is 6, and sHelpURL.substring(0, 6) is /help/.
				int nIdx = sPadded.lastIndexOf(File.separator + sLang + File.separator);
				if (nIdx < 0) {
					return -1;
				}
				String sURLtmp = sHelpURL.substring(0, nIdx);
				sURLtmp = sURLtmp + "en" + sHelpURL.substring(nIdx + sLang.length());
				if (sURLtmp.endsWith(File.separator)) {
					urls[0] = new URL("file:" + sURLtmp);
				} else {
					urls[0] = new URL("file:" + sURLtmp + File.separatorChar);
				}
				m_cl = new URLClassLoader(urls);
			} catch (MalformedURLException murle) {
				murle.printStackTrace();
			}
			// The retry uses the English locale with no country, so sCntry plays no part in the
			// fallback.
			if ((url = HelpSet.findHelpSet(m_cl, sHelpSetName.trim(), new Locale("en", ""))) == null) {
				return -1;
			}
		}

		// m_lang keeps the requested language even when the English fallback was the one loaded.
		m_lang = sLang;

		// A load failure returns its code and leaves loadSucceeded false.
		if ((nRet = loadHelpSet(url)) < 0) {
			return nRet;
		}

		loadSucceeded = true;

		return 0;
	}

	public boolean isLoadSucceeded() {
		return this.loadSucceeded;
	}

	/**
	 * If the HelpSet constructor throws, returns -1 and leaves the previous m_hs and m_hb in
	 * place. Otherwise it replaces both, creating the broker from the new help set.
	 */
	public int loadHelpSet(URL hsURL) {
		try {
			m_hs = new HelpSet(m_cl, hsURL);
		} catch (Exception ee) {
			ee.printStackTrace();
			System.out.println("HelpSet " + ee.getMessage());
			System.out.println("HelpSet URL " + hsURL + " not found");
			return -1;
		}
		m_hb = m_hs.createHelpBroker();
		return 0;
	}

	public HelpSet getHelpSet() {
		return m_hs;
	}

	public HelpBroker getHelpBroker() {
		return m_hb;
	}

	public ActionListener DisplayHelpFromSource(String winName, String target) throws Exception {
		ActionListener customStyle = null;
		// Any window name other than the three constants, compared exactly and case-sensitively,
		// falls back to MAIN_WINDOW; a null name throws NullPointerException from compareTo.
		if (winName.compareTo(MAIN_WINDOW) != 0 && winName.compareTo(SECONDARY_WINDOW) != 0 && winName.compareTo(POPUP_WINDOW) != 0) {
			customStyle = new DisplayHelpFromSource(m_hs, MAIN_WINDOW, target);
		} else {
			customStyle = new DisplayHelpFromSource(m_hs, winName, target);
		}
		return customStyle;
	}

	public ActionListener DisplayHelpFromFocus(String winName, String target) throws Exception {
		ActionListener customStyle = null;
		// Same window-name fallback as DisplayHelpFromSource, using the stored help set.
		if (winName.compareTo(MAIN_WINDOW) != 0 && winName.compareTo(SECONDARY_WINDOW) != 0 && winName.compareTo(POPUP_WINDOW) != 0) {
			customStyle = new DisplayHelpFromFocus(m_hs, MAIN_WINDOW, target);
		} else {
			customStyle = new DisplayHelpFromFocus(m_hs, winName, target);
		}
		return customStyle;
	}

	public ActionListener DisplayHelpAfterTracking(String winName, String target) throws Exception {
		ActionListener customStyle = null;
		// Same window-name fallback as the methods above.
		if (winName.compareTo(MAIN_WINDOW) != 0 && winName.compareTo(SECONDARY_WINDOW) != 0 && winName.compareTo(POPUP_WINDOW) != 0) {
			customStyle = new DisplayHelpAfterTracking(m_hs, MAIN_WINDOW, target);
		} else {
			customStyle = new DisplayHelpAfterTracking(m_hs, winName, target);
		}
		return customStyle;
	}

	/**
	 * Uses the broker passed in rather than the stored help set, so it does not depend on
	 * setWorkingHS.
	 */
	public ActionListener DisplayHelpAfterTracking(HelpBroker hb) throws Exception {
		ActionListener customStyle = null;
		customStyle = new DisplayHelpAfterTracking(hb);
		return customStyle;
	}
}
