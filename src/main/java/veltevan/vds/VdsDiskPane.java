/*
 * Draws one disk as a titled, bordered box whose row holds one Block button per disk extent, each
 * button's width scaled from the extent's size in MB rather than its start address. The
 * constructor builds the title and the fixed-size row in jbInit, then initBlock fills the row, and
 * setText reruns initBlock. VdsDiskgroupPane drives the rest through the public methods, which
 * mark the disk or extents as selected, clear selection and attach action listeners to every
 * Block. The public blocks list is also read directly by the group pane when it colours the
 * buttons.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;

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

public class VdsDiskPane  extends JPanel implements SetTextCall{
  /**
   * Total pixel width shared by all blocks of the row; SizePanel makes the row 2 pixels wider than
   * this to hold the layout gaps.
   */
  int MAX_LENGTH = 970;
  int MAX_HEIGHT = 50;

  /**
   * Block buttons in extent order, replaced on each initBlock call; VdsDiskgroupPane walks this
   * list to set each button's text and colour.
   */
  public ArrayList blocks = new ArrayList();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  PanelTitle diskTitle = new PanelTitle("");
  SizePanel partPane;//每个框中显示磁盘的各个 extent
                      //注意：长度/大小与起始地址无关

  JPanel content = new JPanel();
  boolean selected = false;
  public VdsDisk disk;
  public VdsDiskgroupPane groupPane;

  /**
   * jbInit must run before initBlock because initBlock fills partPane, which jbInit creates; any
   * exception is printed and leaves the pane partly built.
   */
  public VdsDiskPane(VdsDiskgroupPane groupPane, VdsDisk disk) {
    try {
      this.disk = disk;
      this.groupPane = groupPane;
      jbInit();
      initBlock();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Matches by object identity, so e must be the very instance held in disk.extents; the button's
   * selected state is set and earlier selections are left as they are.
   */
  public void showSelectedExtent(VdsDiskExtent e) {
    for(int i = 0; i < blocks.size(); i ++) {
      Block b = (Block)blocks.get(i);
      if(e == b.ext) {
        b.setSelected(true);
      }
    }
  }

  /**
   * New Block objects replace the old ones, so listeners and colours set on the old buttons do not
   * carry over.
   */
  public void setText() {
    initBlock();//for change size
  }

  public boolean isDiskSelected() {
    return selected;
  }

  public void showDiskSelected(boolean s) {//由 groupPane 调用
    selected = s;
    diskTitle.showSelected(s);
  }

  public void unSelectedAllExtent() {//由 groupPane 调用
    for(int i = 0; i < blocks.size(); i ++) {
      Block b = (Block)blocks.get(i);
      b.setSelected(false);
    }
  }

  /**
   * l is added without removing it first, so calling this twice with the same listener registers
   * it twice on each block; blocks made by a later initBlock do not get it.
   */
  public void addBlockAction(ActionListener l) {//由 groupPane 调用
    for(int i = 0; i < blocks.size(); i ++) {
      Block b = (Block)blocks.get(i);
      b.addActionListener(l);
    }
  }

  /**
   * Worked example: extents of 100, 300 and 600 MB give min_size 100, weights 1, 3 and 6, sum 10
   * and 97 pixels per weight, so the loop below stops at once and the lengths are 97, 291 and 582
   * with nothing left over.
   */
  public void initBlock() {//add done and need repaint
    blocks.clear();

    //1.sum(size(extent))/(MAX_LENGTH)
    double weight[] = new double[ disk.extents.size()];
    double all_part_size = 0;
    // Sizes are compared in whole MB, so the smallest extent sets the unit weight; an extent under
    // 1 MB counts as 1 MB. An empty extent list throws
    // here.
    long min_size = ((VdsDiskExtent)disk.extents.get(0)).getSize()>>20;//以1M为单位判断0
    for (int i = 1 ; i < disk.extents.size() ; i++) {
      VdsDiskExtent p = (VdsDiskExtent)disk.extents.get(i);
      if(p.getSize()>>20 < min_size) min_size = p.getSize()>>20;
    }
    if (min_size < 1) min_size = 1;
    for (int i = 0 ; i < disk.extents.size() ; i++) {
      weight[i] = ((double)Math.max(1, ((VdsDiskExtent)disk.extents.get(i)).getSize()>>20))/min_size;
      all_part_size = all_part_size + weight[i];
    }
    // The int cast drops the fraction and serves only the 50 pixel test; block lengths below use
    // the unrounded ratio.
    int Max_length_per_weight =  (int) (MAX_LENGTH/all_part_size);

    // While one unit weight would be under 50 pixels, take the square root of every weight to
    // squeeze the ratios until the smallest extent is at least 50 wide; weights of 1 never shrink,
    // so the loop also stops once every weight has reached 1, even if the unit is still under 50
    // pixels.
    while (true) {
      if (Max_length_per_weight >= 50 || all_part_size <= disk.extents.size())
        break;
      all_part_size = 0;
      for ( int i = 0 ; i < disk.extents.size() ; i++) {
      weight[i] = Math.sqrt(weight[i]);//value is changed
      all_part_size = all_part_size + weight[i];
      }
      Max_length_per_weight = (int) (MAX_LENGTH/all_part_size);
    }

   ColorXPButtonUI button_ui = new ColorXPButtonUI();
   int rest = MAX_LENGTH;
   for (int i = 0 ; i < disk.extents.size() ; i++) {
     VdsDiskExtent p = (VdsDiskExtent)disk.extents.get(i);

     // Worked example for a squeezed row: weights 1 and 99 give 9 pixels per weight; one square
     // root makes them 1 and 9.95 with sum 10.95, so the lengths are 88 and 881 and rest ends at
     // 1.
     int len = (int) (MAX_LENGTH/all_part_size*weight[i]) ;
      // Each button is 2 pixels narrower than its share because partPane's FlowLayout puts a 2
      // pixel gap before each component; n blocks then take 2 + 970 = 972 pixels, the row's width.
      Block a_button = new Block(len-2,p);
      a_button.setUI(button_ui);
      blocks.add(a_button);
      rest = rest-len;
    }
  // Truncating each len leaves a few pixels unused; the last block absorbs them so the shares add
  // up to exactly MAX_LENGTH.
  if ( rest != 0 ) {
    ((Block)blocks.get(blocks.size()-1)).len+= rest;
  }

    // Size and preferred size both carry b.len because the row's FlowLayout sizes buttons from
    // their preferred size.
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
    // dynType 1 reads Dynamic, 0 Basic and any other value Not Initialized; SizePanel uses the
    // same three cases for its blue, white or gray background.
    String typestr = "Not Initialized";
    if(disk.dynType == 1) typestr = "Dynamic";
    else if(disk.dynType == 0) typestr = "Basic";
    // Shifting by 20 turns bytes into whole MB, dropping any remainder.
    diskTitle.setTitle(disk.toString()+", ("+typestr+"), Total Size(MB):"+(disk.getSize()>>20));
    diskTitle.setFontSize(12);
    // The SizePanel constructor has already sized partPane to 972 by 54, so the title takes the
    // row's width.
    Dimension dim = new Dimension(partPane.getSize().width,25);
    diskTitle.setSize(dim);
    diskTitle.setPreferredSize(dim);

    content.setLayout(verticalFlowLayout1);
    content.setBackground(MainFrame.mainBackground);
    content.setBackground(Color.WHITE);
    verticalFlowLayout1.setHgap(0);
    verticalFlowLayout1.setVgap(0);
    content.setBorder(BorderFactory.createLineBorder(Color.black));
    content.add(diskTitle,null);
    content.add(partPane,null);

    setLayout(verticalFlowLayout1);
    add(content);
  };

  /**
   * Fixed-size row that holds the buttons; it reads MAX_HEIGHT, MAX_LENGTH and disk from the
   * enclosing pane, so the pane's disk must be set before it is built.
   */
  class SizePanel extends JPanel {
    int width;
    int height;
    FlowLayout flowbouttonLayout = new FlowLayout(FlowLayout.LEFT , 2 , 2 );

    public SizePanel() {
      height = MAX_HEIGHT;
      width = MAX_LENGTH;
      // The extra 2 and 4 pixels cover the FlowLayout gaps: 2 + 970 across, and 2 + 50 + 2 down.
      Dimension dimension_panel = new Dimension(width+2,height+4);
      this.setSize(dimension_panel);
      this.setPreferredSize(dimension_panel);

      if(disk.dynType == 1) this.setBackground(Color.BLUE);
      else if(disk.dynType == 0) this.setBackground(Color.WHITE);
      else this.setBackground(Color.GRAY);
      this.setLayout(flowbouttonLayout);
    }
  }

  /**
   * One button per extent; len is its pixel width and ext the extent it shows, which
   * showSelectedExtent and the group pane's colouring read.
   */
  class Block extends JButton {
    public int len;
    public VdsDiskExtent ext;
    public long freesize;

    public Block(int len, VdsDiskExtent p) {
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
      // Example: on a 97 pixel button an x of 88 or more leaves less than 10 pixels to the right
      // edge, switching to the east-resize cursor and setting enterResize, which mouseDragged
      // checks first.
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
