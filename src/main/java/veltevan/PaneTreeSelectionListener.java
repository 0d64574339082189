package veltevan;

import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import tool.SwingWorker;
import tool.Tool;

/**
 * Shows a pane in the main frame's action view when the tree node with the pane's text is
 * selected: the pane reads its data again on a worker thread while the loading dialog is up.
 */
public class PaneTreeSelectionListener implements TreeSelectionListener {
	private final MainFrame parent;
	private final JComponent pane;
	private final Supplier<String> nodeText;
	private final Runnable refresh;

	public PaneTreeSelectionListener(MainFrame parent, JComponent pane, Supplier<String> nodeText, Runnable refresh) {
		this.parent = parent;
		this.pane = pane;
		this.nodeText = nodeText;
		this.refresh = refresh;
	}

	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e.getSource()).getLastSelectedPathComponent();
		// The node text is read on every event, so a node renamed by setText is still matched.
		// Other nodes are ignored.
		if (node == null || !node.getUserObject().equals(nodeText.get()))
			return;
		parent.setCursorStartWait();
		parent.m_loadingDlg.setModal(true);
		parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				try {
					refresh.run();
				} catch (Exception ee) {
					Tool.printDebugMsg(ee);
					// A null result tells finished() to leave the view as it is.
					return null;
				} finally {
					// Closed even on failure, so the modal wait started below always ends.
					parent.m_loadingDlg.setVisible(false);
					parent.setCursorStopWait();
				}
				// Any non-null value marks success for finished().
				return this;
			}

			/** The pane, once read, is swapped into the showing action view on the event thread. */
			public void finished() {
				super.finished();
				if (getValue() == null)
					return;
				parent.actionViewPane.getViewport().removeAll();
				parent.actionViewPane.getViewport().add(pane);
			}
		};
		// Started before the modal dialog is shown, because setVisible(true) blocks this thread
		// until the worker hides the dialog.
		worker.start();
		parent.m_loadingDlg.setVisible(true);
	}
}
