/*
 * Abstract modal wizard dialog. A subclass passes parallel step titles and descriptions to
 * setSteps and setDescriptions, then calls initWizard, which builds one disabled checkbox per
 * step, lays out the dialog and shows step 0. Every page change goes through setPane, which shows
 * the step's description, empties ActionGroup and lets doPaneContent refill it. Next and Back move
 * one step at a time, the checkboxes mark the steps reached, and on the last step Cancel becomes
 * Exit.
 */
package veltevan.view.layout;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import veltevan.DesktopFrame;
import veltevan.SetTextCall;

import tool.Tool;

public abstract class WizardPane extends JDialog implements SetTextCall {

    GroupBox StepGroup = new GroupBox();    //步骤框体
    protected GroupBox ActionGroup = new GroupBox();    //具体的步骤页面显示
    JPanel DescriptionPanel = new JPanel(); //描述
    JPanel ButtonPanel = new JPanel(); //按钮

    JPanel basePane = new JPanel(); //主界面
    GroupBox customizedPane = new GroupBox(); //设置步骤面板

    JTextPane txtOverViewDesc = new JTextPane(); //描述文本框
    JButton btnBack = new JButton(); //back按钮
    JButton btnNext = new JButton(); //next 按钮
    JButton btnCancel = new JButton(); //Cansel按钮

    /**
     * Selected means the step has been reached and not backed out of.
     */
    JCheckBox[] stepIndicator; //步骤面板的控制框
    /**
     * Entry i of Steps and Descriptions is the title and text of step i.
     */
    ArrayList Steps = new ArrayList(); //步骤数组
    ArrayList Descriptions = new ArrayList();   //描述数组

    //current/next step indicator 当前/下一步的索引编号
    int currentIdx = 0;
    /**
     * Every Next or Back keeps nextIdx = currentIdx + 1 and previousIdx = currentIdx - 1; after
     * one Next they are 2 and 0 around current 1.
     */
    int nextIdx = 1;
    int previousIdx = -1;

    DesktopFrame parent; //创建上级父框架--桌面程序框架
    public static Color defaultColor = new Color(255, 255, 255); //定义背景颜色

    /**
     * Called with ActionGroup already empty; whatever the subclass adds becomes the page.
     * isViaNextBtn is false only when arriving by Back.
     */
    public abstract void doPaneContent(int index, boolean isViaNextBtn);

    public abstract void startBatchProcess();

    public WizardPane(DesktopFrame parent) {
        super(parent, "", true);
        setResizable(false);
        try {
            this.parent = parent;
        } catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void setText() {
        repaint();
    }

    /**
     * Needs Descriptions and stepIndicator ready, because setPane(0) reads the first and
     * setUnifyColor loops over the second.
     */
    private void InitByDefault() throws Exception {
        //设置主界面布局
        this.getContentPane().setLayout(new VerticalFlowLayout());
        basePane.setLayout(new FlowLayout());

        //设置步骤选择界面
        StepGroup.setMaximumSize(new Dimension(200, 500));
        StepGroup.setMinimumSize(new Dimension(200, 500));
        StepGroup.setPreferredSize(new Dimension(200, 500));

        //设置步骤设置界面
        customizedPane.setLayout(new VerticalFlowLayout());
        customizedPane.setMaximumSize(new Dimension(600, 500));
        customizedPane.setMinimumSize(new Dimension(600, 500));
        customizedPane.setPreferredSize(new Dimension(600, 500));

        //设置按钮框体的属性
        ButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        ButtonPanel.add(btnBack, null);
        ButtonPanel.add(btnNext, null);
        ButtonPanel.add(btnCancel, null);

        btnBack.setMinimumSize(new Dimension(90, 27));
        btnBack.setPreferredSize(new Dimension(90, 27));
        btnBack.setText(parent.getProperty("ButBack"));
        btnBack.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnBackPerformed();
            }
        });

        btnNext.setMinimumSize(new Dimension(90, 27));
        btnNext.setPreferredSize(new Dimension(90, 27));
        btnNext.setText(parent.getProperty("ButNext"));
        btnNext.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnNextPerformed();
            }
        });

        btnCancel.setMinimumSize(new Dimension(90, 27));
        btnCancel.setPreferredSize(new Dimension(90, 27));
        btnCancel.setText(parent.getProperty("ButCancel"));
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnCancelPerformed();
            }
        });

        //设置描述框体的属性
        txtOverViewDesc.setEditable(false);
        DescriptionPanel.setLayout(new BorderLayout());
        txtOverViewDesc.setBackground(DescriptionPanel.getBackground());
        DescriptionPanel.add(txtOverViewDesc, BorderLayout.CENTER);

        //主界面的俩大框体模块
        basePane.add(StepGroup, null);
        basePane.add(customizedPane, null);

        setPane(0, true);
        setUnifyColor();
        //各个控件加到主界面去
        this.getContentPane().add(basePane, null);
        this.getContentPane().add(ButtonPanel, null);
        this.pack();

        // Centring comes after pack so the real size is used; an 820x560 dialog on a 1920x1080
        // screen goes to (550, 260).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        // Closing the window disposes it without the confirmation Cancel asks for.
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    }

    protected void setSteps(ArrayList Steps) {
        this.Steps = Steps;
    }

    protected void setDescriptions(ArrayList Descriptions) {
        this.Descriptions = Descriptions;
    }

    public void initWizard() {
        // Null or mismatched lists return silently and leave the dialog unbuilt; at least one step
        // is needed for stepIndicator[0].
        if (Steps == null || Descriptions == null) {
            return;
        }
        if (Steps.size() != Descriptions.size()) {
            return;
        }

        StepGroup.setLayout(new VerticalFlowLayout());
        stepIndicator = new JCheckBox[Steps.size()];
        for (int i = 0; i < Steps.size(); i++) {
            stepIndicator[i] = new JCheckBox((String) Steps.get(i));
            stepIndicator[i].setEnabled(false);
            stepIndicator[i].setFocusable(false);
            stepIndicator[i].setSelected(false);
            stepIndicator[i].setToolTipText((String) Steps.get(i));
            StepGroup.add(stepIndicator[i], null);
        }
        stepIndicator[0].setSelected(true);

        try {
            InitByDefault();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setPane(int stepIndex, boolean isViaNextBtn) {
        if (stepIndex == 0) {
            btnBack.setEnabled(false);
        } else {
            btnBack.setEnabled(true);
        }

        // Both parts are re-added each time so ActionGroup comes back after a step that had
        // removed it.
        customizedPane.removeAll();
        customizedPane.add(DescriptionPanel, null);
        customizedPane.add(ActionGroup, null);

        clearText(txtOverViewDesc);
        insertText(txtOverViewDesc, (String) Descriptions.get(stepIndex), null);

        // Emptied first so the subclass does not stack controls on the previous page's; a step
        // that adds nothing shows only its description.
        if (ActionGroup.getComponentCount() != 0) {
            ActionGroup.removeAll();
        }
        doPaneContent(stepIndex, isViaNextBtn);

        if (ActionGroup.getComponentCount() == 0) {
            customizedPane.remove(ActionGroup);
        }

        this.pack();
        this.repaint();
    }

    public void btnNextPerformed() {
        // setPane runs before the indices move, so doPaneContent gets the new index. There is no
        // bound check because Next is hidden once the last step is reached.
        setPane(nextIdx, true);

        previousIdx = currentIdx;
        currentIdx = nextIdx;
        nextIdx++;

        stepIndicator[currentIdx].setSelected(true);
        if (currentIdx == stepIndicator.length - 1) {
            btnCancel.setText(parent.getProperty("ButExit"));
            btnNext.setVisible(false);
            btnBack.setVisible(false);
        }
    }

    public void btnBackPerformed() {
        if (currentIdx == 0) {
            return;
        }
        // Shows the previous page, unticks the step being left and moves all three indices down
        // one; the guard covers direct calls on step 0.
        setPane(previousIdx, false);

        stepIndicator[currentIdx].setSelected(false);
        nextIdx = currentIdx;
        currentIdx = previousIdx;
        previousIdx--;
    }

    public void btnCancelPerformed() {
        // On the last step the dialog closes without asking; otherwise a Yes/No warning is shown
        // and only Yes disposes.
        if (currentIdx == Steps.size() - 1) {
            this.setVisible(false);
            this.dispose();
            return;
        }
        int option = JOptionPane.YES_OPTION;

        if (parent == null) {
            option = JOptionPane.showConfirmDialog(this, parent.getProperty("ButExit"), parent.getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        } else {
            option = JOptionPane.showConfirmDialog(this, parent.getProperty("ExitWnd_Msg"), parent.getProperty("MessageTitleWarning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        }

        if (option == JOptionPane.YES_OPTION) {
            this.dispose();
        }

    }

    protected void insertText(JTextPane textPane, String txt, AttributeSet attr) {
        try {
            textPane.getDocument().insertString(textPane.getDocument().getLength(), txt, attr);
        } catch (BadLocationException ble) {
            Tool.printDebugMsg(ble);
            ble.printStackTrace();
        }
    }

    protected void clearText(JTextPane textPane) {
        try {
            textPane.getDocument().remove(0, textPane.getDocument().getLength());
        } catch (BadLocationException ble) {
            Tool.printDebugMsg(ble);
            ble.printStackTrace();
        }
    }

    public void setNextButtonEnable(boolean enable) {
        btnNext.setEnabled(enable);
    }

    public void setBackButtonEnable(boolean enable) {
        btnBack.setEnabled(enable);
    }

    /**
     * Must run after initWizard has filled stepIndicator.
     */
    private void setUnifyColor() {
        this.getContentPane().setBackground(defaultColor);
        StepGroup.setBackground(defaultColor);
        ActionGroup.setBackground(defaultColor);
        DescriptionPanel.setBackground(defaultColor);
        ButtonPanel.setBackground(defaultColor);
        basePane.setBackground(defaultColor);
        customizedPane.setBackground(defaultColor);
        txtOverViewDesc.setBackground(defaultColor);
        for (int i = 0; i < stepIndicator.length; i++) {
            stepIndicator[i].setBackground(defaultColor);
        }
    }
}
