/*
 * Presents a modal prompt with a single-line field and, in the four-argument form, a multi-line
 * area below it, and reports through flagCancel whether OK or a cancel or close ended it. Both
 * constructors run jbInit to build the layout and wire the OK, Cancel and focus adapters, then
 * size and center the still-hidden dialog. Show packs and displays it; since jbInit made the
 * dialog modal, Show blocks until a handler hides or disposes it, then reads the text left in the
 * components. Only the OK handler sets flagCancel false, so callers check it after Show returns.
 */
package veltevan.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import veltevan.MainFrame;

import tool.Tool;

/**
 * <p>Title: 产品线平台</p>
 * <p>Description: 输入对话框</p>
 */

public class DialogInput extends JDialog {
	/**
	 * 主面板
	 */
	MainFrame parent;
	/**
	 * 面板
	 */
	JPanel panel1 = new JPanel();
	/**
	 * 布局
	 */
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * 面板
	 */
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel textAreaPane = new JPanel();
	
	/**
	 * lable
	 */
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	/**
	 * 文本框
	 */
	public JTextField InputField;
	
	/**
	 * Created in jbInit together with the field; the three-argument constructor hides it and its
	 * panel, so only the four-argument form offers multi-line input.
	 */
	public JTextArea InputArea;
	/**
	 * jButtonOK
	 */
	JButton jButtonOK = new JButton();
	/**
	 * jButtonCancel
	 */
	JButton jButtonCancel = new JButton();
	/**
	 * 布局
	 */
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * 布局
	 */
	FlowLayout fLayout1 = new FlowLayout();
	/**
	 * 取消标志
	 */
	public boolean flagCancel = true;

	/**
	 * 构造方法
	 * @param aParent MainFrame 主面板
	 * @param title 标题
	 * @param text 标签
	 */
	public DialogInput(MainFrame aParent, String title, String text) {
		parent = aParent;
		this.setTitle(title);
		// jbInit creates a fresh field and puts that one in the layout, so any setup of InputField
		// has to happen after jbInit, not here.
		InputField = new JTextField();
		jLabel1.setText(text);
		try {
			jbInit();
			pack();
			Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dim = getSize();
			if (dim.height > dimScreen.height) {
				dim.height = dimScreen.height;
			}
			if (dim.width > dimScreen.width) {
				dim.width = dimScreen.width;
			}
			// Centers on the screen: with a 1920x1080 screen and a 300x150 dialog the location is
			// (810, 465).
			setLocation((dimScreen.width - dim.width) / 2,
					(dimScreen.height - dim.height) / 2);
			getRootPane().setDefaultButton(jButtonOK);
			// Both constructors leave the dialog hidden; Show is the call that displays it and
			// waits for the user.
			setVisible(false);
		} catch (Exception exception) {
			Tool.printDebugMsg(exception);
			exception.printStackTrace();
		}
		// Row 1 of the grid was filled by jbInit, and hiding these leaves only jLabel1 and the
		// single-line field visible.
		InputArea.setVisible(false);
		textAreaPane.setVisible(false);
		//监听
		addWindowListener(new WindowAdapter() {
			/**
			 * 窗口正被关闭
			 */
			public void windowClosing(WindowEvent e) {
				flagCancel = true;
				dispose();
			}
		});
	}
	/**
	 * 构造方法
	 * @param aParent MainFrame 主面板
	 * @param title 标题
	 * @param text 标签
	 * @param text2 标签
	 */
	public DialogInput(MainFrame aParent, String title, String text, String text2) {
		parent = aParent;
		this.setTitle(title);
		jLabel1.setText(text);
		jLabel2.setText(text2);
		try {
			jbInit();
			pack();
			//获取大小，如果大于工具包的大小，则自动调整为小
			Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension dim = getSize();
			if (dim.height > dimScreen.height) {
				dim.height = dimScreen.height;
			}
			if (dim.width > dimScreen.width) {
				dim.width = dimScreen.width;
			}
			//设置组件的位置。如果组件有父，则是相对于父的位置，否则是相对于屏幕
			//本设置等于设置原来大放在中央
			setLocation((dimScreen.width - dim.width) / 2,
					(dimScreen.height - dim.height) / 2);
			getRootPane().setDefaultButton(jButtonOK);
			setVisible(false);
		} catch (Exception exception) {
			Tool.printDebugMsg(exception);
			exception.printStackTrace();
		}
		//键盘接受
		KeyStroke keystroke =
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		AbstractAction escapeAction = new AbstractAction() {
			/**
			 * 选择动作
			 * @param actionEvent ActionEvent
			 */
			public void actionPerformed(ActionEvent actionEvent) {
				// ESC counts as cancel, whatever an earlier OK left in flagCancel.
				flagCancel = true;
				dispose();
			}
		};
		//将指定的键盘动作键关联映射到指定的键盘动作上, key两个参数应该是非空的
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				keystroke, "ESCAPE");
		// The name "ESCAPE" must match the key put into the input map just above, or pressing ESC
		// finds no action.
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		//监听
		addWindowListener(new WindowAdapter() {
			/**
			 * 窗口正被关闭
			 */
			public void windowClosing(WindowEvent e) {
				flagCancel = true;
				dispose();
			}
		});
	}
	/**
	 * 建立组件加入界面
	 * @throws Exception JPanel 各种组件
	 */
	private void jbInit() throws Exception {
		InputField = new JTextField();
		// Five rows by fourteen columns with wrapping; the scroll pane sits inside textAreaPane,
		// so hiding textAreaPane hides the area too.
		InputArea = new JTextArea("",5,14);
		InputArea.setLineWrap(true);
		textAreaPane.add(new JScrollPane(InputArea));
		JPanel jpanel1 = new JPanel();
		jpanel1.add(InputField);
		// A freshly built dialog reads as cancelled until OK is pressed.
		flagCancel = true;
		panel1.setLayout(borderLayout1);
		jButtonOK.setText(parent.getProperty("ButOk"));
		jButtonOK.addActionListener(new DialogInput_jButtonOK_actionAdapter(
				this));
		jButtonCancel.setText(parent.getProperty("ButCancel"));
		jButtonCancel
		.addActionListener(new DialogInput_jButtonCancel_actionAdapter(
				this));
		// Being modal is what makes setVisible(true) in Show block the caller until a handler
		// closes the dialog.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setModal(true);
		setResizable(false);
		addFocusListener(new DialogInput_this_focusAdapter(this));
		InputField.setText("");
		InputField.setColumns(13);
		fLayout1.setAlignment(FlowLayout.RIGHT);
		fLayout1.setHgap(10);
		jPanel1.setLayout(fLayout1);
		jPanel2.setLayout(gridBagLayout1);
		this.getContentPane().add(panel1);
		panel1.add(jPanel1, java.awt.BorderLayout.SOUTH);
		jPanel1.setBackground(parent.secondBackground);
		jPanel1.add(jButtonOK, null);
		jPanel1.add(jButtonCancel, null);

		panel1.add(jPanel2, java.awt.BorderLayout.CENTER);
		jPanel2.setBackground(parent.mainBackground);
		jpanel1.setBackground(parent.mainBackground);
		textAreaPane.setBackground(parent.mainBackground);
		// Row 0 holds jLabel1 and the field panel, row 1 holds jLabel2 and the text-area panel;
		// every cell is anchored west with no fill, so components keep their preferred sizes.
		jPanel2.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 20), 0, 0));
		jPanel2.add(jpanel1, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 8), 0, 0));
		jPanel2.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 20), 0, 0));
		jPanel2.add(textAreaPane, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 0, 0, 8), 0, 0));
		
	}

	/**
	 * 弹出对话框
	 * 
	 */
	public String[] Show() {
		// Packs again so the size fits the current label texts before the blocking display.
		pack();
		setVisible(true);
		// Element 0 is the field text and element 1 the area text; both are returned even after a
		// cancel, so callers must consult flagCancel to know whether to use them.
		String[] returnVal = new String[2];
		returnVal[0] = InputField.getText();
		returnVal[1] = InputArea.getText();
		return returnVal;
	}
	
	/**
	 * 弹出对话框
	 * @param title 标题
	 * @param text 标签
	 */
	public String Show(String title, String text) {
		// Lets one instance be reused with a new title and prompt; only the single-line field's
		// text is returned.
		setTitle(title);
		jLabel1.setText(text);
		pack();
		setVisible(true);
		return InputField.getText();
	}

	/**
	 * 按下“取消”的动作
	 * @param actionEvent ActionEvent
	 */
	void jButtonCancel_actionPerformed(ActionEvent actionEvent) {
		// Cancel, ESC and window closing all leave flagCancel true, so the text that Show reads
		// afterwards is to be ignored.
		flagCancel = true;
		setVisible(false);
		dispose();
	}

	/**
	 * 按下“确定”的动作
	 * @param actionEvent ActionEvent
	 */
	void jButtonOK_actionPerformed(ActionEvent actionEvent) {
		setVisible(false);
		flagCancel = false;
		dispose();
	}

	/**
	 * Invoked by the focus adapter each time the dialog gains focus; the body is empty, so focus
	 * changes have no effect.
	 */
	void this_focusGained(FocusEvent focusEvent) {
	}

}
