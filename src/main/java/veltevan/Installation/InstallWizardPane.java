/*
 * Builds the first page of an installation wizard: an icon beside a read-only introduction text,
 * and a button that opens AdvanceInstallWizardPaneNew. The constructor lays the page out with
 * jbInit and then calls setText, which reloads every localized string from the parent MainFrame,
 * so setText can be called again to switch languages. The pane also gives the parent's navigation
 * tree a root node and a selection listener. Selecting that node shows a modal loading dialog
 * while a SwingWorker puts this pane into the parent's action view.
 */
package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

public class InstallWizardPane extends JPanel implements SetTextCall {

	MainFrame parent;
	GroupBox topPane = new GroupBox();
	JPanel txtOuterPane = new JPanel();
	JPanel btmPane = new JPanel();
	JTextPane txtPane = new JTextPane();
	/**
	 * Dialog helper shared with the parent frame, taken from parent.msg in the constructor.
	 */
	JOptionPanel msg;

	/**
	 * Created in setText, not in jbInit, so it stays null if jbInit throws before setText runs.
	 */
	NaviTreeSelectionListener treeListener;

	// 树结点
	DefaultMutableTreeNode rootNode;

	JButton btnAdvanceWizard = new JButton();

	// 文本要显示的顏色风格设置
	static SimpleAttributeSet BLACK = new SimpleAttributeSet();
	static SimpleAttributeSet RED = new SimpleAttributeSet();
	static {
		// Both styles use the 12-point Helvetica font and differ only in foreground colour.
		StyleConstants.setForeground(BLACK, Color.black);
		StyleConstants.setFontFamily(BLACK, "Helvetica");
		StyleConstants.setFontSize(BLACK, 12);
		StyleConstants.setForeground(RED, Color.red);
		StyleConstants.setFontFamily(RED, "Helvetica");
		StyleConstants.setFontSize(RED, 12);
	}

	/**
	 * jbInit fills the text pane first, and setText then clears and refills it, so the
	 * introduction appears once. Any exception from either is only logged, which leaves a partly
	 * built pane.
	 */
	public InstallWizardPane(MainFrame par) {
		parent = par;
		this.msg = parent.msg;
		try {
			jbInit();
			setText();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		revalidate();
		repaint();
	}

	public void setText() {
		treeListener = new NaviTreeSelectionListener();

		this.btnAdvanceWizard.setText(parent.getProperty("installationWizard_start"));

		// Keeps the root label in step with the current language, because the tree listener finds
		// the selected node by comparing its user object with this same property.
		this.rootNode.setUserObject(parent.getProperty("configQuickInstallationWizardString"));
		try {
			// Clears what jbInit or an earlier call inserted; without it, each call would append
			// another copy of the title and content.
			txtPane.getDocument().remove(0, txtPane.getDocument().getLength());
			txtPane.getDocument().insertString(txtPane.getDocument().getLength(), parent.getProperty("installationWizard_indroduce_title"),
					BLACK);
			txtPane.getDocument().insertString(txtPane.getDocument().getLength(), parent.getProperty("installationWizard_indroduce_content"),
					BLACK);
		} catch (BadLocationException ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
		revalidate();
		repaint();
	}

	private void jbInit() throws Exception {

		rootNode = new DefaultMutableTreeNode(this.parent.getProperty("configQuickInstallationWizardString"));
		rootNode.setUserObject(this.parent.getProperty("configQuickInstallationWizardString"));
		topPane.setLayout(new BorderLayout());
		ImageIcon wizardIcon = parent.getImageIcon("wizardIcon");
		JLabel iconLabel = new JLabel(wizardIcon, JLabel.LEFT);
		txtOuterPane.setLayout(new BorderLayout());
		btmPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		topPane.setBackground(parent.mainBackground);
		txtOuterPane.setBackground(parent.mainBackground);
		btmPane.setBackground(parent.mainBackground);

		this.btnAdvanceWizard.setText(this.parent.getProperty("installationWizard_start"));
		this.btnAdvanceWizard.setBackground(parent.buttonColor);
		this.btnAdvanceWizard.addActionListener(new InstallWizard_btnAdvanceWizard_actionAdapter(this));

		// Must come after topPane got mainBackground above, otherwise it would copy the default
		// panel colour.
		txtPane.setBackground(this.topPane.getBackground());
		// Maximum, minimum and preferred size are all 300x328, so the layout keeps the text area
		// at a fixed size.
		txtPane.setMaximumSize(new Dimension(300, 328));
		txtPane.setMinimumSize(new Dimension(300, 328));
		txtPane.setPreferredSize(new Dimension(300, 328));
		txtPane.getDocument().insertString(txtPane.getDocument().getLength(), parent.getProperty("installationWizard_indroduce_title"),
				BLACK);
		txtPane.getDocument().insertString(txtPane.getDocument().getLength(), parent.getProperty("installationWizard_indroduce_content"),
				BLACK);
		txtPane.setEditable(false);

		txtOuterPane.add(txtPane, BorderLayout.CENTER);

		topPane.add(iconLabel, BorderLayout.WEST);
		topPane.add(txtOuterPane, BorderLayout.CENTER);

		btmPane.add(btnAdvanceWizard, null);

		// VerticalFlowLayout stacks the icon-and-text group above the right-aligned button row.
		this.setLayout(new VerticalFlowLayout());
		this.add(topPane, null);
		this.add(btmPane, null);
		this.setBackground(parent.mainBackground);
		revalidate();
		repaint();
	}

	void btnAdvanceWizard_actionPerformed(ActionEvent e) {
		// With an empty disk list the advanced wizard is not opened, and an information dialog is
		// shown instead.
		if (parent.getAvailableNonLdDisk().size() == 0) {
			msg.showMessageDialog(parent.getProperty("configQuickInstallMessage_availableDrive"), parent
					.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		AdvanceInstallWizardPaneNew advInstall = new AdvanceInstallWizardPaneNew(this.parent);
		advInstall.setVisible(true);
	}

	/**
	 * 获得树选择监听器
	 */
	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	/**
	 * 获得树的最上层根结点
	 */
	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}

	/**
	 * 快速安装树选择监听器
	 */
	class NaviTreeSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent se) {
			// 获得树中当前被选的组件
			JTree tree = (JTree) se.getSource();
			// Null when the selection is cleared, and nothing happens then.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			if (node == null)
				return;
			// Only the root node triggers the view swap, and it is recognised by its localized
			// label rather than by identity.
			if (node.getUserObject().equals(parent.getProperty("configQuickInstallationWizardString"))) {
				parent.setCursorStartWait();
				// The loading dialog is modal, so setVisible(true) below blocks until the worker's
				// finished() hides it in its finally block; the view is swapped there, on the event
				// thread.
				parent.m_loadingDlg.setModal(true);
				parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
				new SwingWorker() {
					// No background work is done here; the worker is used only for its finished()
					// callback, which swaps the view and closes the dialog.
					public Object construct() {
						return this;
					}

					public void finished() {
						super.finished();
						try {
							// Empties the viewport first so that it holds only this pane.
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(InstallWizardPane.this);
						} catch (Exception ex) {
							Tool.printDebugMsg(ex);
						} finally {
							parent.m_loadingDlg.setVisible(false);
							parent.setCursorStopWait();
						}
					}
					
				}.start();

				parent.m_loadingDlg.setVisible(true);
			}
		}
	}

	/**
	 * Forwards button clicks to btnAdvanceWizard_actionPerformed on the given pane.
	 */
	class InstallWizard_btnAdvanceWizard_actionAdapter implements java.awt.event.ActionListener {
		InstallWizardPane adaptee;
		
		InstallWizard_btnAdvanceWizard_actionAdapter(InstallWizardPane adaptee) {
			this.adaptee = adaptee;
		}
		
		public void actionPerformed(ActionEvent e) {
			adaptee.btnAdvanceWizard_actionPerformed(e);
		}
	}
}
