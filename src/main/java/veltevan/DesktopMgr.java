/*
 * Arranges the internal frames listed in desk.allFrames on the desktop pane by tiling them in a
 * grid, cascading them, iconifying them and cycling the selection; it can also dispose every frame
 * on the pane. Before placing a frame with resizeFrame, the tile and cascade layouts de-iconify it
 * if it is still open. If that de-iconify fails, it is logged and the layout goes on.
 */
package veltevan;

import java.awt.Dimension;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import veltevan.message.RootAgentLogDialog;

import tool.Tool;

public class DesktopMgr extends DefaultDesktopManager {
	JDesktopPane deskPane;
	DesktopFrame desk;

	public DesktopMgr(DesktopFrame desk) {
		this.desk = desk;
		deskPane = (JDesktopPane) desk.getContentPane();
	}

	public void tileFrame() {
		int area = desk.allFrames.size();
		if (area == 0)
			return;
		// The grid starts as the floor of the square root. For 5 frames that gives 2x2, which is
		// too small, so the columns grow to 3; 3x2 covers 5, so the rows stay at 2.
		int w = (int) Math.sqrt(desk.allFrames.size());
		int h = w;
		Dimension dimension = deskPane.getSize();
		if (w * h < area)
			if ((++w) * h < area)
				h++;
		// h1 is the column width and w1 the row height, so a 900x600 pane with a 3x2 grid gives
		// 300x300 cells.
		int h1 = dimension.width / w;
		int w1 = dimension.height / h;
		int idx = 0;

		int i0 = 0;
		int j0 = 0;
		int i = 0;
		while (i < h) {
			// The index check ends the last row early when the frames do not fill it.
			for (int j = 0; j < w && i * w + j < area; j++) {
				JInternalFrame tempFrame = (JInternalFrame) desk.allFrames
						.get(idx++);
				if (!tempFrame.isClosed()&&tempFrame.isIcon())
					try {
						tempFrame.setIcon(false);
					} catch (Exception ex) {
						Tool.printDebugMsg(ex);
						ex.printStackTrace();
					}
				resizeFrame(tempFrame, i0, j0, h1, w1);
				i0 += h1;
			}
			i0 = 0;
			j0 += w1;
			i++;
		}
	}

	public void showNextFrame() {
		if(desk.allFrames.size()==0) return;
		JInternalFrame tempFrame = deskPane.getSelectedFrame();
		int i=0;
		// Only a selected MainFrame or RootAgentLogDialog moves the cycle on. Otherwise, or after
		// the last frame, the selection wraps to the first frame.
		if(tempFrame!=null&&(tempFrame instanceof MainFrame||tempFrame instanceof RootAgentLogDialog)){
			i=desk.allFrames.indexOf(tempFrame)+1;
			if(i==desk.allFrames.size())
				i=0;
		}
		tempFrame=(JInternalFrame)desk.allFrames.get(i);
		if (!tempFrame.isClosed()&&tempFrame.isIcon())
			try {
				tempFrame.setIcon(false);
			} catch (Exception ex) {
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
        try {
			// Selection may be vetoed; a failure just leaves the current selection.
			// A frame already selected is deselected first, so its activation sets its menus again.
			tempFrame.setSelected(false);
			tempFrame.setSelected(true);
		} catch (Exception ex) {
		}
	}
	public void closeAllFrame() {
		// Disposes every frame on the pane, not only those listed in desk.allFrames.
		JInternalFrame allFrame[] = deskPane.getAllFrames();
		for (int i = 0; i < allFrame.length; i++) {
			allFrame[i].dispose();
		}
	}

	public void cascadeFrame() {
		if (desk.allFrames.size() == 0)
			return;
		int i0 = 0;
		int j0 = 0;
		Dimension dimension = deskPane.getSize();
		int h1 = dimension.width / 2;
		int w1 = dimension.height / 2;

		for (int i = 0; i < desk.allFrames.size(); i++) {
			JInternalFrame tempFrame = (JInternalFrame) desk.allFrames.get(i);
			if (!tempFrame.isClosed()&&tempFrame.isIcon())
				try {
					tempFrame.setIcon(false);
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}
			resizeFrame(tempFrame, i0, j0, h1, w1);
			i0 += 50;
			j0 += 50;
			// Each frame steps 50 px down and to the right. Once a half-size frame would run off
			// the pane, placement starts again at the top-left corner.
			if (i0 + h1 > dimension.width || j0 + w1 > dimension.height) {
				j0 = 0;
				i0 = 0;
			}
		}

	}
	public void hideFrame() {
		for (int i = 0; i < desk.allFrames.size(); i++) {
			JInternalFrame tempFrame = (JInternalFrame) desk.allFrames.get(i);
			if (tempFrame.isClosed()||!tempFrame.isIcon())
				try {
					tempFrame.setIcon(true);
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}
		}

	}
}
