/*
 * Draws one drive as a titled, bordered box holding a row of Block buttons, one per extent of at
 * least 1 MB, with widths scaled from extent sizes in MB rather than start addresses. The
 * constructor builds the title and the fixed-size row in jbInit and then fills the row with
 * initBlock; setText reruns initBlock. The public methods mark the drive or extents as selected,
 * clear selection and attach action listeners to the buttons. A drive with no extents or zero size
 * is shown as a single full-width placeholder button with no extent.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelTitle;

public class VdsDrivePane  extends JPanel implements SetTextCall{
  int MAX_LENGTH = 970;
  int MAX_HEIGHT = 50;

  /**
   * Block buttons in row order; an extent under 1 MB gets no button, so positions here need not
   * match positions in drive.extents.
   */
  public ArrayList blocks = new ArrayList();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  PanelTitle driveTitle = new PanelTitle("");
  SizePanel partPane;//每个框中显示驱动器的各个 extent
                      //注意：长度/大小与起始地址无关

  JPanel content = new JPanel();
  boolean selected = false;
  public VdsDrive drive;
  public VdsDrivegroupPane groupPane;

  public VdsDrivePane(VdsDrivegroupPane groupPane,VdsDrive drive) {
    try {
      this.drive = drive;
      this.groupPane = groupPane;
      jbInit();
      initBlock();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Matches by object identity; the placeholder block has a null ext, so passing null selects it.
   */
  public void showSelectedExtent(VdsExtent e) {
    for(int i = 0; i < blocks.size(); i ++) {
      Block b = (Block)blocks.get(i);
      if(e == b.ext) {
        b.setSelected(true);
      }
    }
  }

  /**
   * Rebuilding makes new Block objects, so listeners and colours on the old buttons are lost.
   */
  public void setText() {
    initBlock();//for change size
  }

  public boolean isDriveSelected() {
    return selected;
  }

  public void showDriveSelected(boolean s) {
    selected = s;
    driveTitle.showSelected(s);
  }

  public void unSelectedAllExtent() {
    for(int i = 0; i < blocks.size(); i ++) {
      Block b = (Block)blocks.get(i);
      b.setSelected(false);
    }
  }

  /**
   * Removing l before adding it keeps one registration per block even when this is called again
   * with the same listener.
   */
  public void addBlockAction(ActionListener l) {
    for(int i = 0; i < blocks.size(); i ++) {
      Block b = (Block)blocks.get(i);
      b.removeActionListener(l);
      b.addActionListener(l);
    }
  }

  public void initBlock() {//add done and need repaint
    blocks.clear();

   ColorXPButtonUI button_ui = new ColorXPButtonUI();
   // The placeholder spans the whole row less the 2 pixel FlowLayout gap and carries no extent.
   if(drive.extents.size()==0 || drive.getSize()==0){
      Block a_button = new Block(MAX_LENGTH-2);
      a_button.setUI(button_ui);
      blocks.add(a_button);
   } else {
     // Extent sizes should add up exactly to the drive size; otherwise a message is printed here.
     long leftsize = drive.getSize();
     //1.sum(size(extent))/(MAX_LENGTH)
     double weight[] = new double[ drive.extents.size()];
     double all_part_size = 0;
     // min_size is in bytes during this loop and is converted to MB only afterwards; leftsize ends
     // as the drive size minus the sum of all extent sizes.
     long  min_size = ((VdsExtent)drive.extents.get(0)).getSize();
     leftsize -= min_size;
     for (int i = 1 ; i < drive.extents.size() ; i++) {
       VdsExtent p = (VdsExtent)drive.extents.get(i);
       long size = p.getSize();
       leftsize -= size;
       if(size < min_size) min_size = size;
     }
     if(leftsize != 0) {
       System.out.println("Exit by VdsDrivePane->initBlock leftsize != 0 :"+leftsize);
     }

     // From here sizes are in whole MB; a smallest extent under 1 MB counts as 1 MB so the
     // weights never divide by zero.
     min_size >>= 20;
     if (min_size == 0) min_size = 1;
     for (int i = 0 ; i < drive.extents.size() ; i++) {
       // No 1 MB floor is applied here, so an extent under 1 MB gets weight 0; square roots keep
       // it 0, and the block loop below skips it.
       weight[i] = ((double)(((VdsExtent)drive.extents.get(i)).getSize()>>20))/min_size;
       all_part_size = all_part_size + weight[i];
     }
     // If every extent is under 1 MB the sum is 0, MAX_LENGTH / 0.0 is infinity and the int cast
     // gives Integer.MAX_VALUE, so the loop exits at once and no blocks are made.
     int Max_length_per_weight =  (int) (MAX_LENGTH/all_part_size);
     // Square roots shrink the spread of weights until each unit weight gets at least 50 pixels;
     // with more than 19 extents it stops once the weights no longer change.
     while (true) {
       if (Max_length_per_weight >= 50)
         break;
       // Example: extents of 10, 500 and 2000 MB give weights 1, 50 and 200 and 3 pixels per
       // weight; one root gives sum 22.21 and 43 pixels, and a second gives 1, 2.66 and 3.76 with
       // sum 7.42 and 130 pixels, which ends the loop.
       double last_size = all_part_size;
       all_part_size = 0;
       for ( int i = 0 ; i < weight.length ; i++) {
       weight[i] = Math.sqrt(weight[i]);
       all_part_size = all_part_size + weight[i];
       }
       Max_length_per_weight = (int) (MAX_LENGTH/all_part_size);
       if (all_part_size == last_size)
         break;
     }

     int rest = MAX_LENGTH;
     for (int i = 0 ; i < drive.extents.size() ; i++) {
       if(weight[i] != 0) {
         VdsExtent p = (VdsExtent)drive.extents.get(i);
   
         // Continuing that example, the lengths are 130, 347 and 491, leaving rest 2 for the last
         // block.
         int len = (int) (MAX_LENGTH/all_part_size*weight[i]) ;
         // 2 pixels come off each button for the FlowLayout gap in front of it, so the buttons and
         // gaps fill the 972 pixel row.
         Block a_button = new Block(len-2,p);
         a_button.setUI(button_ui);
         blocks.add(a_button);
         rest = rest-len;
       }
       }
     // The size check covers the case where every weight was 0 and no block was added.
     if ( rest != 0 && blocks.size() > 0 ) {
       ((Block)blocks.get(blocks.size()-1)).len+= rest;
     }
   }

    // Buttons are sized from len after the remainder has been added, because the row's FlowLayout
    // uses their preferred size.
    partPane.removeAll();
    for (int i = 0 ; i < blocks.size() ; i ++) {
       Block b = (Block)blocks.get(i) ;
       Dimension dim = new Dimension(b.len,MAX_HEIGHT);
       b.setSize(dim);
       b.setPreferredSize(dim);
       partPane.add(b,null);
    }
  }
  void jbInit() throws Exception {
    partPane = new SizePanel();
    // The total size is shown in whole MB; unlike the disk pane there is no type label, and the
    // row keeps its default background.
    driveTitle.setTitle(drive.toString()+", Total Size(MB):"+(drive.getSize()>>20));
    driveTitle.setFontSize(12);
    // partPane was sized to 972 by 54 in its constructor, so the title row is 972 wide.
    Dimension dim = new Dimension(partPane.getSize().width,25);
    driveTitle.setSize(dim);
    driveTitle.setPreferredSize(dim);

    content.setLayout(verticalFlowLayout1);
    content.setBackground(MainFrame.mainBackground);
    content.setBackground(Color.WHITE);
    verticalFlowLayout1.setHgap(0);
    verticalFlowLayout1.setVgap(0);
    verticalFlowLayout1.setHorizontalFill(false);
    content.setBorder(BorderFactory.createLineBorder(Color.black));
    content.add(driveTitle,null);
    content.add(partPane,null);

    setLayout(verticalFlowLayout1);
    add(content);
  };

  class SizePanel extends JPanel {
    int width;
    int height;
    FlowLayout flowbouttonLayout = new FlowLayout(FlowLayout.LEFT , 2 , 2 );

    public SizePanel() {
      height = MAX_HEIGHT;
      width = MAX_LENGTH;
      Dimension dimension_panel = new Dimension(width+2,height+4);
      this.setSize(dimension_panel);
      this.setPreferredSize(dimension_panel);
      this.setLayout(flowbouttonLayout);
    }
  }

  class Block extends JButton {
    public int len;
    public VdsExtent ext;

    /**
     * Placeholder button with no extent, used when the drive has no extents or zero size.
     */
    public Block(int len) {
      this.len = len;
    }

    public Block(int len, VdsExtent p) {
      this.len = len;
      this.ext = p;
    }
  }

  class Block_MouseMotionAdapter extends MouseMotionAdapter {
    JButton part = null;
    Cursor defaultCursor;
    boolean enterResize = false;
    public Block_MouseMotionAdapter(JButton b) {
      part = b;
      defaultCursor = b.getCursor();
    }

    public void mouseDragged(MouseEvent e) {
      if(!enterResize) return;
      JButton o = (JButton)e.getSource();
      int index = 0;
      int x = e.getX();
      int l = 0;
      for(int i = 0; i < blocks.size(); i ++) {
        Integer pos = (Integer)blocks.get(i);
        if(i == index) {
          blocks.remove(i);
          l = x - pos.intValue();
          blocks.add(i,new Integer(x));
        } else if(i == index+1) {
          blocks.remove(i);
          blocks.add(i, new Integer(pos.intValue() - l));
        }
      }
      System.out.println(blocks.get(index).toString());
    }

    public void mouseMoved(MouseEvent e) {
      // Within 10 pixels of the button's right edge the cursor becomes the east-resize cursor and
      // enterResize is set, which mouseDragged checks before anything else.
      if(part.getSize().width - e.getX() < 10) {
        Cursor c = new Cursor(Cursor.E_RESIZE_CURSOR);
        part.setCursor(c);
        enterResize = true;
      } else {
        part.setCursor(defaultCursor);
        enterResize = false;
      }
    }
  }

  class Block_MouseAdapter extends MouseAdapter {
    JButton part;
    public Block_MouseAdapter(JButton part) {
      this.part = part;
    }

    public void mouseReleased(MouseEvent e) {

    }
  }
}
