package tool;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.util.Properties;

/**
 * To read INI file stored in UNICODE
 *
 */
public class UnicodeProperties extends Properties {

	   
	public static void main(String[] args)
	{
		UnicodeProperties x = new UnicodeProperties();
		try {
			x.load(new FileInputStream("E:\\Work\\JnpcClient\\custom.ini"));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		String path_name = x.getProperty("name");
		path_name = x.getProperty("file");
	}
	
	// Read INI file contents in UNICODE     
	public synchronized void load(InputStream inStream, String encoding)
			throws IOException {
		// A null encoding falls back to byte order mark detection.
		if (encoding == null) {
			load(inStream);
			return;
		}
		// Fetch contents of file
		BufferedReader in = new BufferedReader(new InputStreamReader(inStream,
				encoding));
		while (true) {
			// Get next line
			String line = in.readLine();
			if (line == null)
				return;

			if (line.length() > 0) {
				// Find start of key
				int len = line.length();
				int keyStart = 0;
				for (; keyStart < len; keyStart++) {
					if (whiteSpaceChars.indexOf(line.charAt(keyStart)) == -1) {
						break;
					}
				}

				// Blank lines are ignored
				if (keyStart == len) {
					continue;
				}

				// Continue lines that end in slashes if they are not comments
				char firstChar = line.charAt(keyStart);
				if ((firstChar == '#') || (firstChar == '!')) {
					continue;
				}

				// While the line ends in an odd number of backslashes, the last backslash is
				// dropped and the next line is appended without its leading whitespace. At end of
				// input an empty line is appended.
				while (continueLine(line)) {
					String nextLine = in.readLine();
					if (nextLine == null) {
						nextLine = "";
					}
					String loppedLine = line.substring(0, len - 1);
					// Advance beyond whitespace on new line
					int startIndex = 0;
					for (; startIndex < nextLine.length(); startIndex++) {
						if (whiteSpaceChars.indexOf(nextLine.charAt(startIndex)) == -1) {
							break;
						}
					}
					nextLine = nextLine.substring(startIndex, nextLine
							.length());
					line = new String(loppedLine + nextLine);
					// len must track the joined line, because the next pass lops its last
					// character.
					len = line.length();
				}

				// Find separation between key and value
				int separatorIndex = keyStart;
				for (; separatorIndex < len; separatorIndex++) {
					char currentChar = line.charAt(separatorIndex);
					if (currentChar == '\\') {
						// A backslash skips the next character, so escaped separators stay part of
						// the key.
						separatorIndex++;
					} else if (keyValueSeparators.indexOf(currentChar) != -1) {
						break;
					}
				}

				// Skip over whitespace after key if any
				int valueIndex = separatorIndex;
				for (; valueIndex < len; valueIndex++) {
					if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1) {
						break;
					}
				}

				// Skip over one non whitespace key value separators if any
				if (valueIndex < len) {
					// Only one '=' or ':' is consumed, so "a = = b" stores "= b".
					if (strictKeyValueSeparators.indexOf(line
							.charAt(valueIndex)) != -1) {
						valueIndex++;
					}
				}

				// Skip over white space after other separators if any
				while (valueIndex < len) {
					if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1) {
						break;
					}
					valueIndex++;
				}
				String key = line.substring(keyStart, separatorIndex);
				// A line with no separator stores the key with an empty value.
				String value = (separatorIndex < len) ? line.substring(
						valueIndex, len) : "";

				// Convert then store key and value
				key = loadConvert(key);
				value = loadConvert(value);
				// A repeated key replaces the earlier value.
				put(key, value);
			}
		}
	}

	private static final String keyValueSeparators = "=: \t\r\n\f";

	private static final String strictKeyValueSeparators = "=:";

	private static final String whiteSpaceChars = " \t\r\n\f";
	
	// Read INI file contents in UNICODE
	public synchronized void load(InputStream inStream) throws IOException {
		String encoding = "8859_1";
		// Detect the encoding of stream, 0xff 0xfe- UNICODE LE,0xfe 0xff-  UNICODE BE,otherwise ISO-8859-1
		PushbackInputStream pushback = new PushbackInputStream(inStream, 2);
		// The mark is checked only when more than two bytes are reported available; otherwise the
		// stream is read as ISO-8859-1.
		if (pushback.available() > 2) {
			byte[] head = new byte[2];
			// A short read leaves head[1] at 0, so it cannot match a mark. Only the bytes actually
			// read are pushed back.
			int read = pushback.read(head);
			// A matched byte order mark is not pushed back, so the reader never sees it.
			if ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe) {
				encoding = "UTF-16LE";
			} else if ((head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff) {
				encoding = "UTF-16BE";
			} else if (read > 0) {
				// no byte order mark, keep the bytes for the reader
				pushback.unread(head, 0, read);
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(pushback,
				encoding));
		while (true) {
			// Get next line
			String line = in.readLine();
			if (line == null)
				return;

			if (line.length() > 0) {
				// Find start of key
				int len = line.length();
				int keyStart = 0;
				for (; keyStart < len; keyStart++) {
					if (whiteSpaceChars.indexOf(line.charAt(keyStart)) == -1) {
						break;
					}
				}

				// Blank lines are ignored
				if (keyStart == len) {
					continue;
				}

				// Continue lines that end in slashes if they are not comments
				char firstChar = line.charAt(keyStart);
				if ((firstChar == '#') || (firstChar == '!')) {
					continue;
				}

				while (continueLine(line)) {
					String nextLine = in.readLine();
					if (nextLine == null) {
						nextLine = "";
					}
					String loppedLine = line.substring(0, len - 1);
					// Advance beyond whitespace on new line
					int startIndex = 0;
					for (; startIndex < nextLine.length(); startIndex++) {
						if (whiteSpaceChars.indexOf(nextLine.charAt(startIndex)) == -1) {
							break;
						}
					}
					nextLine = nextLine.substring(startIndex, nextLine
							.length());
					line = new String(loppedLine + nextLine);
					len = line.length();
				}

				// Find separation between key and value
				int separatorIndex = keyStart;
				for (; separatorIndex < len; separatorIndex++) {
					char currentChar = line.charAt(separatorIndex);
					if (currentChar == '\\') {
						separatorIndex++;
					} else if (keyValueSeparators.indexOf(currentChar) != -1) {
						break;
					}
				}

				// Skip over whitespace after key if any
				int valueIndex = separatorIndex;
				for (; valueIndex < len; valueIndex++) {
					if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1) {
						break;
					}
				}

				// Skip over one non whitespace key value separators if any
				if (valueIndex < len) {
					if (strictKeyValueSeparators.indexOf(line
							.charAt(valueIndex)) != -1) {
						valueIndex++;
					}
				}

				// Skip over white space after other separators if any
				while (valueIndex < len) {
					if (whiteSpaceChars.indexOf(line.charAt(valueIndex)) == -1) {
						break;
					}
					valueIndex++;
				}
				String key = line.substring(keyStart, separatorIndex);
				String value = (separatorIndex < len) ? line.substring(
						valueIndex, len) : "";

				// Convert then store key and value
				key = loadConvert(key);
				value = loadConvert(value);
				put(key, value);
			}
		}
	}

	/*
	 * Converts encoded &#92;uxxxx to unicode chars and changes special saved
	 * chars to their original forms
	 */
	private String loadConvert(String theString) {
		int len = theString.length();
		StringBuffer buffer = new StringBuffer(len);
		int off = 0;

		while (off < len) {
			char aChar = theString.charAt(off++);

			if (aChar == '\\') {
				aChar = theString.charAt(off++);
				if (aChar == 'u') // Read the xxxx
				{
					int value = 0;
					for (int i = 0; i < 4; i++) {
						aChar = theString.charAt(off++);
						switch (aChar) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value = (value << 4) + aChar - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + aChar - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + aChar - 'A';
							break;
						default:
							// A bad escape stops the load, and entries stored before it remain.
							throw new IllegalArgumentException(
									"Malformed \\uxxxx encoding.");
						}

					}
					buffer.append((char) value);
				} else {
					if (aChar == 't') {
						aChar = '\t';
					} else if (aChar == 'r') {
						aChar = '\r';
					} else if (aChar == 'n') {
						aChar = '\n';
					} else if (aChar == 'f') {
						aChar = '\f';
					}
					// Any other escaped character stands for itself, e.g. "\=" gives "=" and "\\"
					// gives "\".
					buffer.append(aChar);
				}
			} else {
				buffer.append(aChar);
			}
		}
		return buffer.toString();
	}

	private boolean continueLine(String line) {
		int slashCount = 0;
		int index = line.length() - 1;
		while ((index >= 0) && (line.charAt(index--) == '\\')) {
			slashCount++;
		}
		// An even count means the backslashes are escaped literals, e.g. "x\\\\" does not
		// continue, while "x\\" does.
		return (slashCount % 2 == 1);
	}
}
