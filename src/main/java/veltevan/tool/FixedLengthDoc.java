package veltevan.tool;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document that holds at most a fixed number of characters; input past the limit is
 * dropped.
 */
public class FixedLengthDoc extends PlainDocument {
    int maxLength;

    public FixedLengthDoc(int maxLength) {
        this.maxLength = maxLength;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null)
            return;
        int room = maxLength - getLength();
        if (room <= 0)
            return;
        if (str.length() > room)
            str = str.substring(0, room);
        super.insertString(offs, str, a);
    }
}
