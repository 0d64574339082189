/*
 * Builds a one-line title bar: a left-aligned label inside a raised bevel border, optionally
 * followed by a button. Colours come from the DefaultColor row picked by ChoseColor, so each
 * constructor sets ChoseColor and showButton before jbInit reads them. The no-argument constructor
 * skips jbInit and leaves an empty panel. setButtonAction and setButtonText do nothing unless the
 * button was created.
 */
package veltevan.view.layout;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;

import tool.Tool;

public class PanelTitle extends JPanel{

    JLabel labTitle = new JLabel();
    JButton showContentBut;
    FlowLayout flayMain = new FlowLayout();
    MainFrame parent;
    boolean showButton = false;
    
    public static final int Color_System = 0;
    public static final int Color_Blue = 1;
    
    int ChoseColor = Color_System;
    
    /**
     * Row 0 serves Color_System and row 1 Color_Blue; column 0 is the label text colour and column
     * 1 the bar background.
     */
    Color[][] DefaultColor = {
    {Color.black , MainFrame.titleBackground},
    {Color.white , new Color(115, 147, 225)}
    };
    
    public PanelTitle() {
        super();
    }
    
    public PanelTitle(MainFrame parent,String title){
        this.parent = parent;
        try {
            jbInit();
            labTitle.setText(title);
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    public PanelTitle(String title){
        this.parent = parent;
        try {
            jbInit();
            labTitle.setText(title);
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    /**
     * color must be 0 or 1. Any other value makes jbInit throw at the array lookup after the font
     * is set; the constructor only logs it, the label is never added and the title text is never
     * applied.
     */
    public PanelTitle(String title,int color){
        this.parent = parent;
        try {
            ChoseColor = color;
            jbInit();
            labTitle.setText(title);
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    public PanelTitle(String title,Icon showIcon){
        this.parent = parent;
        try {
            jbInit();
            labTitle.setText(title);
            labTitle.setIcon(showIcon);
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    public PanelTitle(String title,int color,Icon showIcon){
        this.parent = parent;
        try {
            ChoseColor = color;
            jbInit();
            labTitle.setText(title);
            labTitle.setIcon(showIcon);
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    /**
     * flag true adds a blank button after the label; its text and listener come later through
     * setButtonText and setButtonAction.
     */
    public PanelTitle(String title,boolean flag){
        this.parent = parent;
        showButton  = flag;
        try {
            jbInit();
            labTitle.setText(title);
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    public void setButtonAction(ActionListener al){
        // Without the button the listener is silently dropped.
        if(showButton)showContentBut.addActionListener(al);
    }
    
    public void setTitleAction(MouseListener ml){
        labTitle.addMouseListener(ml);
    }
    
    public void setButtonText(String txt){
        if(showButton)showContentBut.setText(txt);
    }
    
    public void setFontSize(int size){
        // Replaces the whole font with plain SansSerif; jbInit's default size is 18.
        labTitle.setFont(new Font("SansSerif", Font.PLAIN, size));
    }
    
    public void setButtonFont(Font f){
        showContentBut.setFont(f);
    }
    
    /**
     * Always uses MainFrame.titleBackground whatever ChoseColor is, so on a Color_Blue bar either
     * call replaces the blue; true picks a darker shade of that background.
     */
    public void showSelected(boolean flag){
        if (flag){
            setBackground(MainFrame.titleBackground.darker());
        }else{
            setBackground(MainFrame.titleBackground);
        }
    }
    
    private void jbInit() throws Exception {
        labTitle.setFont(new Font("SansSerif", Font.PLAIN, 18));
        labTitle.setText("Title");
        labTitle.setForeground(DefaultColor[ChoseColor][0]);
        this.setLayout(flayMain);
        flayMain.setAlignment(FlowLayout.LEFT);
        
        setBackground(DefaultColor[ChoseColor][1]);
        setForeground(MainFrame.titleForeground);
        setBorder(BorderFactory.createRaisedBevelBorder());
        this.add(labTitle, null);
        
        if(showButton){
            showContentBut = new JButton("   ");
            this.add(showContentBut);
        }
    }
    
    public void setTitle(String title){
        labTitle.setText(title);
    }
    
}
