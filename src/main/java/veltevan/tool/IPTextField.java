package veltevan.tool;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import veltevan.MainFrame;

/**
 * Text field for an IP address. Version 4 accepts digits and dots; version 6 also accepts hex
 * digits and colons, so both plain and IPv4-mapped IPv6 addresses can be typed.
 */
public class IPTextField extends JTextField {
    int ipVersion;
    MainFrame parent;

    public IPTextField(int ipVersion, MainFrame parent) {
        this.ipVersion = ipVersion;
        this.parent = parent;
        setDocument(new IPDocument());
        setBackground(MainFrame.mainBackground);
    }

    public int getIpVersion() {
        return ipVersion;
    }

    class IPDocument extends PlainDocument {
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null)
                return;
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                boolean ok = Character.isDigit(c) || c == '.';
                if (ipVersion == 6)
                    ok = ok || c == ':' || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
                if (!ok)
                    return;
            }
            // An IPv4 address never needs more than 15 characters, an IPv6 one 45.
            if (getLength() + str.length() > (ipVersion == 6 ? 45 : 15))
                return;
            super.insertString(offs, str, a);
        }
    }
}
