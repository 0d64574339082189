/*
 * Plays an alert sound for each device event that passes a type filter and a severity filter.
 * Unless the frame is in dummy mode, construction resets both filters to pass everything and
 * registers for device events. notify turns each event into a table vector, and siftEvt reduces it
 * to its type code or 0. A non-zero code picks a sound URL from the desk, and createPlayer
 * replaces the shared player with a new realized one and starts it.
 */
package veltevan.sound;

import jalterix.event.Event;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.media.CannotRealizeException;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoDataSourceException;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.protocol.DataSource;

import veltevan.MainFrame;

public class AlertSound implements SoundOptionFilter {

    private int severityFilter;
    private int typeFilter;
    private Player player;
    private URL url;
    MainFrame parent;

    public AlertSound(MainFrame parent) {
        this.parent = parent;
        try {
            init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void init() {
        // In dummy mode both filters stay 0, so siftEvt returns 0 for every event and nothing is
        // played.
        if (!parent.dummyMode) {
            defaultFilter();
            parent.getCurrentDevice().registerListenEvent(this);
        }
    }

    /* observer */
    public void notify(List evtList) {
        Event evt;
        for (Iterator<Event> it = evtList.iterator(); it.hasNext();) {
            evt = (Event) it.next();
            Vector v = evt.toTableVector2();
            int typeFromFilter = siftEvt(v);
            if (typeFromFilter == 0) {
                continue;
            }
            // A type code not listed here leaves url at its previous value. createPlayer then
            // replays the last sound, or fails on a null url, and that failure is only printed.
            switch (siftEvt(v)) {
                case 0x01:
                    url = parent.desk.getUrl("SOUND_TYPE_CONTROLLER");
                    break;
                case 0x11:
                    url = parent.desk.getUrl("SOUND_TYPE_DRIVE");
                    break;
                case 0x12:
                    url = parent.desk.getUrl("SOUND_TYPE_HOST");
                    break;
                case 0x21:
                    url = parent.desk.getUrl("SOUND_TYPE_LDLV");
                    break;
                case 0x3f:
                    url = parent.desk.getUrl("SOUND_TYPE_GENERALTARGET");
                    break;
            }
            createPlayer();
        }
    }

    private int siftEvt(Vector v) {
        // Element 1 holds the severity and element 2 the type code, both parsed as decimal. A
        // non-numeric value throws NumberFormatException out of notify.
        int severity_level = Integer.parseInt(v.elementAt(1).toString());
        int t = Integer.parseInt(v.elementAt(2).toString());
        // Each known type code maps to one typeFilter bit: 0x01→0x01, 0x11→0x02, 0x12→0x04,
        // 0x21→0x08, 0x3f→0x10. For example, typeFilter 5 passes only 0x01 and 0x12. Unknown codes
        // skip the mask.
        switch (t) {
            case 0x01:
                if ((getTypeFilter() & 0x01) < 1) {
                    t = 0;
                }
                break;
            case 0x11:
                if ((getTypeFilter() & 0x02) < 1) {
                    t = 0;
                }
                break;
            case 0x12:
                if ((getTypeFilter() & 0x04) < 1) {
                    t = 0;
                }
                break;
            case 0x21:
                if ((getTypeFilter() & 0x08) < 1) {
                    t = 0;
                }
                break;
            case 0x3f:
                if ((getTypeFilter() & 0x10) < 1) {
                    t = 0;
                }
                break;
        }
        // Filter 4 passes severity above 2, filter 6 passes severity above 1, and filter 7 passes
        // everything. Any other filter value suppresses all events. For example, with filter 6,
        // severity 2 returns t and severity 1 returns 0.
        switch (getSeverityFilter()) {
            case 4://only critical
                if (severity_level > 2) {
                    return t;
                } else {
                    return 0;
                }
            case 6://warning + critical
                if (severity_level > 1) {
                    return t;
                } else {
                    return 0;
                }
            case 7://all
                return t;
            default:;
        }
        return 0;
    }

    private void createPlayer() {
        try {
            player = setUpPlayer(url);
            player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected Player setUpPlayer(URL url) throws IOException, NoPlayerException,
            CannotRealizeException, NoDataSourceException, FileNotFoundException {
        // The exception is caught in createPlayer, and the existing player is left untouched.
        if (url == null) {
            throw new FileNotFoundException("sound url is not existing ");
        }
        removePreviousPlayer();
        MediaLocator ml = new MediaLocator(url);

        DataSource ds = null;
        if (url.getProtocol().equals("jar")) {
            ds = new JarEntryDataSource(ml);//support jar
        } else {
            ds = javax.media.Manager.createDataSource(ml);
        }

        // createRealizedPlayer blocks until the player is realized, so start can be called right
        // after.
        return javax.media.Manager.createRealizedPlayer(ds);
    }

    private void removePreviousPlayer() {
        if (player == null) {
            return;
        }
        // The field keeps pointing at the closed player until setUpPlayer returns a new one.
        player.close();
    }

    public void applySoundSetting() {
    }

    public void defaultFilter() {
        // 7 means all severities, and 31 (0x1f) sets all five type bits.
        severityFilter = 7;
        typeFilter = 31;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    public int getSeverityFilter() {
        return severityFilter;
    }

    public void setSeverityFilter(int severityFilter) {
        this.severityFilter = severityFilter;
    }

    public void setTypeFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

}
