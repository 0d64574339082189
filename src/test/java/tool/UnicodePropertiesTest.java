/*
 * Checks that UnicodeProperties reads a UTF-16 stream in either byte order when it starts with a
 * byte-order mark, and reads ISO-8859-1 when it does not.
 */
package tool;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class UnicodePropertiesTest {

	private static UnicodeProperties load(byte[] data) throws Exception {
		UnicodeProperties p = new UnicodeProperties();
		p.load(new ByteArrayInputStream(data));
		return p;
	}

	@Test
	public void readsUtf16WithByteOrderMark() throws Exception {
		// The line ending in a backslash continues onto the next, whose leading spaces are
		// dropped; a colon also separates key from value.
		String text = "# comment\nname = Gr\u00fc\u00dfe \\\n   und mehr\nfile:a.txt\n";
		ByteArrayOutputStream le = new ByteArrayOutputStream();
		// FF FE marks little-endian UTF-16; FE FF below marks big-endian.
		le.write(0xff);
		le.write(0xfe);
		le.write(text.getBytes("UTF-16LE"));
		UnicodeProperties p = load(le.toByteArray());
		assertEquals("Gr\u00fc\u00dfe und mehr", p.getProperty("name"));
		assertEquals("a.txt", p.getProperty("file"));

		ByteArrayOutputStream be = new ByteArrayOutputStream();
		be.write(0xfe);
		be.write(0xff);
		be.write("key=\u4e2d\u6587\n".getBytes("UTF-16BE"));
		assertEquals("\u4e2d\u6587", load(be.toByteArray()).getProperty("key"));
	}

	@Test
	public void readsLatin1WithoutByteOrderMark() throws Exception {
		assertEquals("caf\u00e9", load("k=caf\u00e9\n".getBytes("ISO-8859-1")).getProperty("k"));
	}
}
