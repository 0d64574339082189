package tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * C-style printf formatting of one value: the format begins with a conversion such as "%d", "%02x",
 * "%-8s" or "%lu" (C length modifiers are ignored, u and i count as d), and any text after the
 * conversion is copied after the formatted value. A format that does not begin with a conversion is
 * returned as it is.
 */
public class PrintfFormat {
	/**
	 * Anchored at the start. Groups: 1 flags, 2 width, 3 precision with its dot, 4 conversion.
	 * Length modifiers are matched and dropped.
	 */
	private static final Pattern SPEC = Pattern.compile("^%([-#+ 0]*)(\\d+)?(\\.\\d+)?[hlLqjzt]*([diuxXocsfeEgG])");

	private String flags = "";
	private String width = "";
	private String precision = "";
	private char conversion = 0;
	private String rest;

	public PrintfFormat(String fmt) {
		Matcher m = SPEC.matcher(fmt);
		if (m.find()) {
			flags = m.group(1);
			width = m.group(2) == null ? "" : m.group(2);
			precision = m.group(3) == null ? "" : m.group(3);
			conversion = m.group(4).charAt(0);
			// Appended after the value: "%5.2f kB" keeps " kB".
			rest = fmt.substring(m.end());
		} else {
			rest = fmt;
		}
	}

	public String sprintf(int x) {
		switch (conversion) {
		case 0:
			return rest;
		case 'd':
		case 'i':
			return format(flags.replace("#", ""), "", 'd', Integer.valueOf(x));
		case 'u':
			// Widened as unsigned: -1 prints 4294967295.
			return format(flags.replace("#", ""), "", 'd', Long.valueOf(x & 0xFFFFFFFFL));
		case 'x':
		case 'X':
		case 'o':
			// Java's %x and %o reject '+' and ' '. A negative int prints in two's complement, so
			// -1 gives ffffffff.
			return format(flags.replace("+", "").replace(" ", ""), "", conversion, Integer.valueOf(x));
		case 'c':
			// String.format rejects the '0' flag on %c.
			return format(flags.replace("0", ""), "", 'c', Character.valueOf((char) x));
		case 's':
			return sprintf(String.valueOf(x));
		default:
			// Java's %f, %e and %g reject an Integer, so a Double is passed: "%5.2f" with 3 gives
			// " 3.00".
			return format(flags, precision, conversion, Double.valueOf(x));
		}
	}

	public String sprintf(String x) {
		if (conversion == 0) {
			return rest;
		}
		// Any conversion of a string prints the string, padded to the width.
		return format(flags.replace("0", "").replace("#", "").replace("+", "").replace(" ", ""),
				conversion == 's' ? precision : "", 's', x);
	}

	private String format(String f, String p, char c, Object x) {
		if (width.length() == 0) {
			// Java requires a width with '-' or '0', so without one both are dropped.
			f = f.replace("-", "").replace("0", "");
		}
		if (f.indexOf('-') >= 0) {
			// Java rejects '-' and '0' together; left justification wins.
			f = f.replace("0", "");
		}
		return String.format("%" + f + width + p + c, x) + rest;
	}
}
