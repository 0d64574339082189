/*
 * A modal dialog that shows a read-only table with single-row selection above a toolbar holding
 * two buttons, and reports afterwards how it was dismissed. One of the initialize methods must run
 * before the first setVisible(true): the lazy getters chained from getJPanel are the only place
 * jTable is created, and both initialize and setVisible use it. Each show resets isClosed and
 * isForward and selects row 0. Because the dialog is modal, the caller's setVisible(true) returns
 * only once the dialog is hidden. The caller then reads isClosed() and isForward(). The second
 * button gets no action here, so callers or subclasses attach one through getJButtonNext.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class SelectComponentPane extends JDialog {
	
	protected DefaultListModel ComponentListModel = null;
	protected JPanel jPanel = null;
	protected JScrollPane jScrollPane = null;
	protected JPanel jTopPanel = null;

	protected JToolBar jBottomPanel = null;

	protected JButton jButtonPre = null;
	protected JButton jButtonNext = null;

	protected JPanel jPanel1 = null;
	/**
	 * Set true only by the window-closing listener and reset to false on every show, so after a
	 * modal show returns it tells whether the window was closed instead of a button being pressed.
	 */
	protected boolean isClosed = false;
	/**
	 * Starts true and is reset to true on every show; only the first button's action sets it to
	 * false.
	 */
	protected boolean isForward = true;

	protected JTable jTable = null;

	/**
	 * Constructor
	 */
	public SelectComponentPane(final JFrame parentFrame, String title) {
		// Modal, so setVisible(true) blocks the calling thread until the dialog is hidden.
		super(parentFrame, title, true);

		// The listener only records the close; hiding comes from JDialog's default HIDE_ON_CLOSE
		// operation.
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent ex) {
				isClosed = true;
			}
		});

	}

	public SelectComponentPane(final JDialog jd, String title) {
		super(jd, title, true);

		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent ex) {
				isClosed = true;
			}
		});
	}

	public void initialize(DefaultTableModel dtm) {
		// Building the content pane here also creates jTable through getJPanel's getter chain, so
		// the setModel call below would fail if the order were swapped.
		this.setContentPane(getJPanel());
		
		jTable.setModel(dtm);
	}

	/**
	 * Sets the table model and applies the given renderer to every column.
	 * @param dtm
	 * @param tcr
	 */
	public void initialize(DefaultTableModel dtm,DefaultTableCellRenderer tcr){
		this.setContentPane(getJPanel());
		jTable.setModel(dtm);
		
		// Renderers are applied after setModel because setModel rebuilds the columns from the new
		// model, which would discard any renderers set earlier; with zero columns the loop does
		// nothing.
		int n=jTable.getColumnCount();
		for (int i=0;i<n;i++)
		{
			TableColumnModel tcmodel=jTable.getColumnModel();
			tcmodel.getColumn(i).setCellRenderer(tcr);
		}
		jTable.repaint();
	}
	/**
	 * Built once: the bevelled panel holding the scrolled table goes in the center and the button
	 * toolbar goes south, so later initialize calls reuse the same components.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout());
			jPanel.add(getJTopPanel(), java.awt.BorderLayout.CENTER);
			jPanel.add(getJBottomPanel(), java.awt.BorderLayout.SOUTH);
		}
		return jPanel;
	}

	public boolean isClosed() {
		return isClosed;
	}

	public boolean isForward() {
		return isForward;
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
			jScrollPane.setAutoscrolls(true);
			jScrollPane.setRequestFocusEnabled(true);
		}
		return jScrollPane;
	}

	private JPanel getJTopPanel() {
		if (jTopPanel == null) {

			GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
			constraintsJPanel1.gridx = 0;
			// With fill BOTH and both weights at 1.0 the inner panel grows with the dialog,
			// keeping a 10 px margin above and below and 15 px at the sides inside the bevel
			// border.
			constraintsJPanel1.insets = new Insets(10, 15, 10, 15);
			constraintsJPanel1.fill = GridBagConstraints.BOTH;
			constraintsJPanel1.weighty = 1.0;
			constraintsJPanel1.weightx = 1.0;
			constraintsJPanel1.gridheight = 1;
			constraintsJPanel1.gridwidth = 1;
			constraintsJPanel1.gridy = 0;

			jTopPanel = new JPanel();
			jTopPanel.setBorder(BorderFactory
					.createBevelBorder(BevelBorder.RAISED));
			jTopPanel.setLayout(new GridBagLayout());
			jTopPanel.add(getJPanel1(), constraintsJPanel1);
		}
		return jTopPanel;
	}

	private JToolBar getJBottomPanel() {
		if (jBottomPanel == null) {
			FlowLayout flowLayout1 = new FlowLayout();
			// Right-aligned with a 15 px gap, so the two buttons sit at the right edge of the
			// non-floating toolbar.
			flowLayout1.setAlignment(FlowLayout.RIGHT);
			flowLayout1.setVgap(6);
			flowLayout1.setHgap(15);
			jBottomPanel = new JToolBar();
			jBottomPanel.setFloatable(false);

			jBottomPanel.setLayout(flowLayout1);

			jBottomPanel.add(getJButtonPre(), null);
			jBottomPanel.add(getJButtonNext(), null);
		}
		return jBottomPanel;
	}

	protected JButton getJButtonPre() {
		if (jButtonPre == null) {
			jButtonPre = new JButton();
			jButtonPre.setAction(new AbstractAction() {

				// Hiding the dialog is what lets a modal setVisible(true) return to the caller,
				// which then sees isForward false.
				public void actionPerformed(ActionEvent e) {
					isForward = false;
					setVisible(false);
				}
			});

			jButtonPre.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonPre.setPreferredSize(new Dimension(80, 22));

		}
		return jButtonPre;
	}

	/**
	 * No action is attached, so pressing this button does nothing until a caller or subclass adds
	 * one through this getter.
	 */
	protected JButton getJButtonNext() {
		if (jButtonNext == null) {
			jButtonNext = new JButton();

			jButtonNext.setHorizontalAlignment(SwingConstants.CENTER);
			jButtonNext.setPreferredSize(new Dimension(80, 22));
		}
		return jButtonNext;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			GridBagConstraints constraintsJScrollPane = new GridBagConstraints();
			constraintsJScrollPane.fill = GridBagConstraints.BOTH;
			constraintsJScrollPane.gridheight = 1;
			constraintsJScrollPane.gridwidth = 1;
			constraintsJScrollPane.gridx = 0;
			constraintsJScrollPane.gridy = 0;
			constraintsJScrollPane.weightx = 1.0;
			constraintsJScrollPane.weighty = 1.0;
			constraintsJScrollPane.insets = new Insets(3, 3, 3, 3);

			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());

			// This preferred size, plus the insets and borders, sets the size that pack() gives
			// the dialog.
			jPanel1.setPreferredSize(new java.awt.Dimension(490, 220));
			jPanel1.add(getJScrollPane(), constraintsJScrollPane);
		}
		return jPanel1;
	}

	
	
	public void setVisible(boolean visible) {
		if (visible) {
			// Row 0 is selected only when the table has rows, which avoids selecting a row that
			// does not exist in an empty model.
			if(jTable!=null&&jTable.getRowCount()>0){
				jTable.changeSelection(0 , 0, false, false);
			}
			isClosed = false;
			isForward = true;
			// jTable is used without a null check here, so initialize must already have run.
			jTable.revalidate();
			jTable.repaint();
			// pack() runs before the superclass shows the dialog, so the dialog opens at the
			// preferred size of its current content.
			pack();
		}
		super.setVisible(visible);
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable() {
		if (jTable == null) {
			// Cells are never editable. The viewport-height override returns true while the
			// viewport is taller than the table's rows. For example, a 220 px viewport and 48 px
			// of rows makes the table stretch to fill the viewport instead of leaving an empty
			// area below it.
			jTable = new JTable(new DefaultTableModel()) {
				public boolean isCellEditable(int rowIndex, int colIndex) {
					return false;
				}

				public boolean getScrollableTracksViewportHeight() {
					Component parent = getParent();
					if (parent instanceof JViewport) {
						return parent.getHeight() > getPreferredSize().height;
					}
					return false;
				}

			};
			// One row at a time, with whole-row selection and cell selection off, so row 0 chosen
			// in setVisible highlights the full row.
			jTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			jTable.getTableHeader().setReorderingAllowed(false);

			jTable.setRequestFocusEnabled(true);
			jTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			jTable.setCellSelectionEnabled(false);
			jTable.setRowSelectionAllowed(true);
		}
		return jTable;
	}

	
	
	
	
}
