/*
 * Modal input dialog that asks for one line of text and, in its four-argument form, also a choice
 * from a three-item combo box. Each constructor stores the parent frame, sets the labels, calls
 * jbInit to build the layout, centres the dialog on screen and makes OK the default button, but
 * leaves it hidden. A Show method packs and displays it, and because the dialog is modal, Show
 * blocks until OK, Cancel, the close box or (four-argument form) ESC disposes it, then reads the
 * fields. flagCancel is the shared result flag: OK sets it to false, while Cancel and the close
 * box set it to true, and callers check it after Show returns.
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

public class SMPDialogInput extends JDialog {
    /**
     * Must be assigned before jbInit runs, because jbInit and PriorityComboBox read button texts,
     * item labels and background colours from it.
     */
    MainFrame parent;
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JPanel textAreaPane = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    public JTextField InputField;
    public PriorityComboBox priorityComboBox;
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    FlowLayout fLayout1 = new FlowLayout();
    public boolean flagCancel = true;

    /**
     * Text-only form: builds the full layout, then hides the combo box and its panel so only
     * jLabel1 and the text field show.
     */
    public SMPDialogInput(MainFrame parent, String title, String labelText) {
        this.parent = parent;
        setTitle(title);
        InputField = new JTextField();
        jLabel1.setText(labelText);
        // If jbInit fails, the exception is logged and printed, and construction goes on with
        // whatever was built.
        try {
            jbInit();
            pack();
            //center the Dialog
            Dimension dlgSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frmSize = this.getSize();
            // Clamps the packed size to the screen so the centring offsets below never go
            // negative; e.g. a 300x120 dialog on a 1920x1080 screen is placed at (810, 480).
            if (frmSize.height > dlgSize.height) {
                frmSize.height = dlgSize.height;
            }
            if (frmSize.width > dlgSize.width) {
                frmSize.width = dlgSize.width;
            }
            setLocation((dlgSize.width - frmSize.width) / 2, (dlgSize.height - frmSize.height) / 2);
            // 디폴트를 확인버튼으로
            getRootPane().setDefaultButton(jButtonOK);

            // Stays hidden after construction; a Show method displays it.
            setVisible(false);
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
        // Runs after the try block, so it relies on jbInit having created the combo box, which is
        // jbInit's first step.
        priorityComboBox.setVisible(false);
        textAreaPane.setVisible(false);
        // 창을 닫으면 취소로 처리
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                flagCancel = true;
                dispose();
            }
        });
    }

    /**
     * Two-row form: jLabel2 sits beside the combo box, which stays visible, and ESC also closes
     * the dialog.
     */
    public SMPDialogInput(MainFrame parent, String title, String labelText1, String labelText2) {
        this.parent = parent;
        setTitle(title);
        jLabel1.setText(labelText1);
        jLabel2.setText(labelText2);
        try {
            jbInit();
            pack();
            //center the Dialog
            Dimension dlgSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frmSize = this.getSize();
            if (frmSize.height > dlgSize.height) {
                frmSize.height = dlgSize.height;
            }
            if (frmSize.width > dlgSize.width) {
                frmSize.width = dlgSize.width;
            }
            setLocation((dlgSize.width - frmSize.width) / 2, (dlgSize.height - frmSize.height) / 2);
            // 디폴트를 확인버튼으로
            getRootPane().setDefaultButton(jButtonOK);

            setVisible(false);
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }

        // ESC 키로 창을 닫을 수 있게
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
        // The ESC action only disposes, leaving flagCancel at its current value, which jbInit sets
        // to true.
        AbstractAction escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        };
        // KeyStroke과 Action 을 연결
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "ESCAPE");
        // "ESCAPE" 키가 눌렸을 때 창을 닫는다
        getRootPane().getActionMap().put("ESCAPE", escapeAction);

        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                flagCancel = true;
                dispose();
            }
        });
    }

    /**
     * Builds the widgets and layout and wires the OK, Cancel and focus listeners; both
     * constructors call it once, after parent is set.
     */
    private void jbInit() throws Exception {

        priorityComboBox = new PriorityComboBox();
        // Index 1, the second of the three items, is the default, so Show() returns "1" when the
        // user leaves the box untouched.
        priorityComboBox.setSelectedIndex(1);
        InputField = new JTextField();
        textAreaPane.add(priorityComboBox);
        JPanel jp1 = new JPanel();
        jp1.add(InputField);

        // Starts as cancelled; only the OK handler sets it to false.
        flagCancel = true;
        panel1.setLayout(borderLayout1);
        jButtonOK.setText(parent.getProperty("ButOk"));
        jButtonOK.addActionListener(new SMPDialogInput_jButtonOK_actionAdapter(this));
        jButtonCancel.setText(parent.getProperty("ButCancel"));
        jButtonCancel.addActionListener(new SMPDialogInput_jButtonCancel_actionAdapter(this));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Modal, so setVisible(true) in Show blocks until the dialog is hidden or disposed.
        setModal(true);
        setResizable(false);
        this.addFocusListener(new SMPDialogInput_this_focusAdapter(this));

        InputField.setText("");
        InputField.setPreferredSize(new Dimension(150, 24));
        priorityComboBox.setPreferredSize(new Dimension(150, 24));

        // Right-aligned button row with 10-pixel gaps, placed south of the centre panel.
        fLayout1.setAlignment(FlowLayout.RIGHT);
        fLayout1.setHgap(10);
        jPanel1.setLayout(fLayout1);
        jPanel2.setLayout(gridBagLayout1);
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.setBackground(parent.secondBackground);
        jPanel1.add(jButtonOK, null);
        jPanel1.add(jButtonCancel, null);
        panel1.add(jPanel2, BorderLayout.CENTER);
        jPanel2.setBackground(parent.mainBackground);
        jp1.setBackground(parent.mainBackground);
        textAreaPane.setBackground(parent.mainBackground);
        // GridBag values: -1 is RELATIVE (next cell), gridwidth 1 takes one cell and 0 is
        // REMAINDER (ends the row), anchor 17 is WEST and fill 0 is NONE; so jLabel1 and the text
        // field form row one, and jLabel2 and the combo panel form row two.
        jPanel2.add(jLabel1, new GridBagConstraints(-1, -1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(10, 10, 10, 20), 0, 0));
        jPanel2.add(jp1, new GridBagConstraints(-1, -1, 0, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 8), 0, 0));
        jPanel2.add(jLabel2, new GridBagConstraints(-1, -1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(10, 10, 10, 20), 0, 0));
        jPanel2.add(textAreaPane, new GridBagConstraints(-1, -1, 0, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 8), 0, 0));
    }

    // param[0] - 입력하고자 하는 텍스트, param[1] - 우선순위 선택옵션 값을 반환한다.
    public String[] Show() {
        // Packs again so label or visibility changes made since construction are reflected in the
        // size.
        pack();
        setVisible(true);
        // Filled only after the modal dialog closes; the values are returned even on cancel, so
        // callers must check flagCancel.
        String[] param = new String[2];
        param[0] = InputField.getText();
        // The selected index as a string, "0" to "2" for the three items, or "-1" if nothing is
        // selected.
        param[1] = String.valueOf(priorityComboBox.getSelectedIndex());
        return param;
    }

    /**
     * Retitles and relabels the dialog, shows it modally and returns the text field contents
     * however the dialog was closed.
     */
    public String Show(String title, String labelText) {
        setTitle(title);
        jLabel1.setText(labelText);
        pack();
        setVisible(true);
        return (InputField.getText());
    }

    /**
     * Cancel: marks the result as cancelled and disposes, which ends the blocked Show call.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        flagCancel = true;
        setVisible(false);
        dispose();
    }

    /**
     * OK: clears flagCancel so callers of Show can tell a confirmed entry from a cancel.
     */
    void jButtonOK_actionPerformed(ActionEvent e) {
        setVisible(false);
        flagCancel = false;
        dispose();
    }

    void this_focusGained(FocusEvent e) {
    }

    // 우선순위 선택 콤보박스
    public class PriorityComboBox extends JComboBox implements SetTextCall {
        public PriorityComboBox() {
            super();
            setText();
        }

        public void makeItemStrings() {
            addItem(parent.getProperty("SplitMirror_CboxLow"));
            addItem(parent.getProperty("SplitMirror_CboxMedium"));
            addItem(parent.getProperty("SplitMirror_CboxHigh"));
        }

        /**
         * Clears before refilling so repeated calls keep exactly three items rather than appending
         * duplicates.
         */
        public void setText() {
            removeAllItems();
            makeItemStrings();
        }
    }
}
