/*
 * Simulates transparency. updateBackground captures the whole screen with Robot, and
 * paintComponent draws that capture shifted by the component's negative screen position, so the
 * screen behind appears under the icon label. showicon must be set before Init, which sizes the
 * label and the component to the icon.
 */
package veltevan.view.layout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

class TransparentComponent extends JComponent {

    private Image background;
    public ImageIcon showicon;
    JLabel label = new JLabel();
    private LoadingDialog parent;

    public TransparentComponent(LoadingDialog parent) {
        this.parent = parent;
    }

    public void Init() {
        label.setIcon(showicon);
        label.setOpaque(false);

        updateBackground();

        //调整lable的尺寸
        label.setPreferredSize(new Dimension(showicon.getIconWidth(), showicon.getIconHeight()));

        this.setLayout(new FlowLayout());

        this.add(label);
        this.setPreferredSize(new Dimension(showicon.getIconWidth(), showicon.getIconHeight()));
        this.setVisible(true);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponents(g);

        // A component at screen (300, 200) draws the capture at (-300, -200), so screen pixel
        // (300, 200) lands on its origin.
        if ((showicon != null) && parent.isVisible()) {
            Point componentP = getLocationOnScreen(); //返回组件在屏幕上的位置
            Point imageP = new Point(-componentP.x, -componentP.y);

            g.drawImage(background, imageP.x, imageP.y, null); //绘制背景图片

        }
    }

    public void updateBackground() {
        try {
            Robot robot = new Robot();
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize(); //获取屏幕大小
            Rectangle rect = new Rectangle(0, 0, (int) dim.getWidth(), (int) dim.getHeight()); //新建矩形大小为屏幕大小
            // A failed capture is ignored and the previous background stays.
            background = robot.createScreenCapture(rect);
        } catch (Exception e) {
        }
    }
}
