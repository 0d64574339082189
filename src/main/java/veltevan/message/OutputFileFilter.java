package veltevan.message;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one extension, compared without regard to case. Folders always pass so
 * the user can move through them.
 */
public class OutputFileFilter extends FileFilter {
    String extension;
    String description;

    public OutputFileFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        // The leading dot stops "xtxt" from matching "txt", and both sides are lower-cased, so
        // "Report.TXT" passes for "txt".
        return f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    public String getDescription() {
        // For example "Text files (*.txt)", with the extension exactly as given.
        return description + " (*." + extension + ")";
    }
}
