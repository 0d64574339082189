/*
 * Stand-in helper (part of agentstub.AgentStandIn, which stands in for the RAID controller agent and
 * the controller behind it). Little-endian byte fields, as the agent's frames carry them, and the
 * positions of named fields in a controller record, read from the same field-definition files the
 * client parses the records with (jalterix/data/def/*.def on the classpath: lines "start bytes name",
 * an optional "*n" set index in front, "//" comments).
 */
package agentstub;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Layout {
	private static final Map<String, Map<String, int[]>> DEFS = new HashMap<String, Map<String, int[]>>();

	private Layout() {
	}

	static long get(byte[] b, int off, int len) {
		long v = 0;
		for (int i = 0; i < len && i < 8 && off + i < b.length; i++)
			v |= (long) (b[off + i] & 0xFF) << (8 * i);
		return v;
	}

	static int getInt(byte[] b, int off, int len) {
		return (int) get(b, off, len);
	}

	static void put(byte[] b, long v, int off, int len) {
		for (int i = 0; i < len && off + i < b.length; i++)
			b[off + i] = (byte) (i < 8 ? v >>> (8 * i) : 0);
	}

	/** At most n bytes of b from an offset (none from past its end). */
	static byte[] slice(byte[] b, int from, int n) {
		byte[] r = new byte[Math.max(0, Math.min(n, b.length - from))];
		System.arraycopy(b, Math.min(from, b.length), r, 0, r.length);
		return r;
	}

	static void putBytes(byte[] b, byte[] src, int off) {
		System.arraycopy(src, 0, b, off, Math.min(src.length, b.length - off));
	}

	/** {start, bytes} of a named field of a record kind, or null when the definition or the name is not there. */
	static synchronized int[] field(String defFile, String key) {
		Map<String, int[]> def = DEFS.get(defFile);
		if (def == null) {
			def = new HashMap<String, int[]>();
			InputStream in = Layout.class.getResourceAsStream("/jalterix/data/def/" + defFile);
			if (in != null) {
				try {
					BufferedReader br = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
					String line;
					while ((line = br.readLine()) != null) {
						if (line.startsWith("//"))
							continue;
						String[] t = line.replace("*", " * ").trim().split("\\s+");
						int i = 0;
						if (t.length > 1 && t[0].equals("*"))
							i = 2;
						if (t.length < i + 3)
							continue;
						try {
							def.put(t[i + 2].toLowerCase(Locale.ROOT),
									new int[] { (int) Double.parseDouble(t[i]), (int) Double.parseDouble(t[i + 1]) });
						} catch (NumberFormatException e) {
							// not a field line
						}
					}
					br.close();
				} catch (java.io.IOException e) {
					// an unreadable definition places nothing
				}
			}
			DEFS.put(defFile, def);
		}
		return def.get(key.toLowerCase(Locale.ROOT));
	}

	/** Writes v into the named field of rec; false when the field's place is unknown. */
	static boolean set(byte[] rec, String defFile, String key, long v) {
		int[] f = field(defFile, key);
		if (f == null || f[0] + f[1] > rec.length)
			return false;
		put(rec, v, f[0], f[1]);
		return true;
	}

	/** Reads the named field of rec, or -1 when its place is unknown. */
	static long read(byte[] rec, String defFile, String key) {
		int[] f = field(defFile, key);
		if (f == null || f[0] + f[1] > rec.length)
			return -1;
		return get(rec, f[0], f[1]);
	}
}
