package ndmp.data;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads Schedule objects sent over the wire. Only the classes a Schedule is built from are
 * resolved: ndmp.*, java.lang.*, java.util.*, java.math.* and the xdr.Data$ndmp_pval of its
 * bu_envs; any other class in the stream is refused.
 */
public class ScheduleInputStream extends ObjectInputStream {

	public ScheduleInputStream(byte[] data) throws IOException {
		super(new ByteArrayInputStream(data));
	}

	protected Class resolveClass(ObjectStreamClass desc) throws IOException,
			ClassNotFoundException {
		String name = desc.getName();
		// an array is judged by its element class, e.g. "[Lxdr.Data$ndmp_pval;"
		String element = name.replaceFirst("^\\[+L?", "").replaceFirst(";$", "");
		// A name of one character is a primitive array element such as "[I" or "[[B", which
		// passes. "ndmp." admits subpackages too; the java packages admit only direct members.
		if (element.length() > 1 && !element.startsWith("ndmp.")
				&& !element.startsWith("xdr.Data$ndmp_pval")
				&& !isInPackage(element, "java.lang.")
				&& !isInPackage(element, "java.util.")
				&& !isInPackage(element, "java.math.")) {
			throw new InvalidClassException(name, "not allowed in a schedule");
		}
		return super.resolveClass(desc);
	}

	private static boolean isInPackage(String cls, String pkg) {
		// "java.util.ArrayList" passes, but "java.util.concurrent.Semaphore" and
		// "java.lang.reflect.Proxy" do not.
		return cls.startsWith(pkg) && cls.indexOf('.', pkg.length()) == -1;
	}
}
