/*
 * Frames caller content under a coloured title strip: a label with an optional icon sits in a
 * strip at the top, and ContentPane fills the rest inside a line border. Callers put children in
 * through addContent and setContentLayout, so they land in ContentPane rather than beside the
 * strip. Constructors store the title, colour and icon before initPanel reads them; the
 * no-argument constructor builds nothing.
 */
package veltevan.view.layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tool.Tool;

public class PanelWithTitle extends JPanel{

    JLabel labTitle = new JLabel();
    JPanel ContentPane = new JPanel();
    
    public static final int Color_Blue = 0;
    public static final int Color_LightBlue = 1;
    
    int ChoseColor = Color_Blue;
    
    String Title = "";
    Icon ICON = null;
    
    Color[][] DefaultColor = {//TitleForeground,TitlePanelBackground,ContentPaneBackground
	{Color.white , new Color(33, 89, 201),Color.white},
	{Color.white , new Color(115, 147, 225),Color.white}
    };
    
    public PanelWithTitle() {
        super();
    }
    
    public PanelWithTitle(String title){
        this.Title = title;
        try {
            initPanel();
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    /**
     * color must be 0 or 1. Other values throw in initPanel at the first colour lookup, after the
     * font, icon and text are set, so the constructor logs it and the panel stays empty.
     */
    public PanelWithTitle(String title,int color){
        this.Title = title;
        ChoseColor = color;
        try {
            initPanel();
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    public PanelWithTitle(String title,Icon showIcon){
        this.Title = title;
        ICON = showIcon;
        try {
            initPanel();
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    public PanelWithTitle(String title,int color,Icon showIcon){
        this.Title = title;
        ChoseColor = color;
        ICON = showIcon;
        try {
            initPanel();
        } catch(Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    public void setFontSize(int size){
        labTitle.setFont(new Font("SansSerif", Font.PLAIN, size));
    }
    
    
    /**
     * Constraints passed to addContent must suit this manager; until it is called, ContentPane
     * keeps JPanel's default FlowLayout.
     */
    public void setContentLayout(LayoutManager lm){
	ContentPane.setLayout(lm);
    }

    public void addContent(Component comp){
	ContentPane.add(comp);
	// Revalidating lets content added after the panel is on screen be laid out and painted.
	revalidate();repaint();
    }
    
    public void addContent(Component comp,Object constraints){
	ContentPane.add(comp,constraints);
	revalidate();repaint();
    }
    
    private void initPanel() throws Exception {
	labTitle.setFont(new Font("SansSerif", Font.PLAIN, 18));
	labTitle.setIcon(ICON);
	labTitle.setText(Title);
	labTitle.setForeground(DefaultColor[ChoseColor][0]);

	JPanel TitlePane = new JPanel();
	TitlePane.setBackground(DefaultColor[ChoseColor][1]);
	TitlePane.setLayout(new FlowLayout(FlowLayout.LEFT));
	TitlePane.add(labTitle, null);
	
	ContentPane.setBackground(DefaultColor[ChoseColor][2]);
	ContentPane.setBorder(BorderFactory.createEtchedBorder());
	
	this.setLayout(new BorderLayout());
	this.add(TitlePane, BorderLayout.NORTH);
	this.add(ContentPane, BorderLayout.CENTER);
	
	// Column 0 doubles as the border colour, so the outer line matches the title text.
	this.setBorder(BorderFactory.createLineBorder(DefaultColor[ChoseColor][0]));
    }
    
    public void setTitle(String title){
	labTitle.setText(title);
        repaint();
    }
}
