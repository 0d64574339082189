/*
 * Icon button placed on a DeviceMapPanel. It records where the mouse is pressed, hands the release
 * coordinates and itself to the panel's moveRowPoint, and asks the panel to reset its view on a
 * left double click. Mouse events reach it through RowPoint_this_mouseAdapter.
 */
package veltevan;

import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;

import tool.Tool;

public class RowPoint
    extends JButton {

    /**
     * x and y come from the constructor. xoff and yoff hold the last press point in this button's
     * own coordinates, set by this_mousePressed.
     */
    public int x;
    public int y;
    public int xoff;
    public int yoff;

    DeviceMapPanel pane;
    ArrayList cols = new ArrayList();
    MainFrame parent;

    public RowPoint(MainFrame parent, int x, int y, DeviceMapPanel pane) {
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.pane = pane;

        // Setup errors are logged and printed rather than thrown, so construction still returns a
        // button, possibly without its icon.
        try {
            jbInit();
        } catch (Exception ex0) {
            Tool.printDebugMsg(ex0);
            ex0.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.addMouseListener(new RowPoint_this_mouseAdapter(this));
        this.setIcon(parent.getImageIcon("row_point"));
        this.setMargin(new Insets(0, 0, 0, 0));
        this.setToolTipText("Click to Move or Double Click to Reset View");
    }

    void this_mousePressed(MouseEvent e) {
        xoff = e.getX();
        yoff = e.getY();
    }

    void this_mouseReleased(MouseEvent e) {
        int tmpx = e.getX();
        int tmpy = e.getY();
        // MouseEvent coordinates are relative to this button, and moveRowPoint receives them in
        // that form together with this button.
        pane.moveRowPoint(this, tmpx, tmpy);
    }

    void this_mouseClicked(MouseEvent e) {
        // Only a left-button event with click count exactly 2 resets the view; the third event of
        // a triple click has count 3 and is ignored.
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
            pane.resetView();
        }
    }

}
