/*
 * Scrollable list that stacks one VdsDiskPane per disk of the first host system and colours,
 * selects and wires up their extent buttons as a group. init rebuilds the list from host.disks, or
 * init(VdsDisk) shows a single disk, and both end by colouring the buttons by volume and setting a
 * preferred height from the content. setColorByVolumePlex and the showPartition methods then
 * recolour or select buttons for one volume or plex, finding each disk pane by its position in
 * content. Colour choice goes through index2color, which maps a volume or plex index to a slot of
 * parent.colorIndex in order of first appearance.
 */
package veltevan.vds;

import jalterix.data.VdsDisk;
import jalterix.data.VdsDiskExtent;
import jalterix.data.VdsVolume;
import jalterix.data.VdsVolumePlex;
import jalterix.vds.VdsHostSystem;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;

public class VdsDiskgroupPane  extends JScrollPane implements SetTextCall{
  JPanel content = new JPanel();
  VdsMainFrame parent;
  VdsHostSystem host;
  /**
   * Maps a volume or plex index to the palette slot it was given; each colouring pass clears it,
   * so slots restart from 0.
   */
  HashMap index2color = new HashMap();

  /**
   * Takes the first entry of parent.vds.vdsHosts, so that list must not be empty; the disk panes
   * are built later by init.
   */
  public VdsDiskgroupPane(VdsMainFrame p) {
    parent = p;
    host = (VdsHostSystem)parent.vds.vdsHosts.get(0);
    try {
      content.setLayout(new VerticalFlowLayout());
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
/**
 * each disk as one VdsDiskPane added to content
 * (each extent as one button added to VdsDiskPane)
 */
  public void init() {
    // The host is read again, so a changed host list is picked up on every rebuild.
    host = (VdsHostSystem)parent.vds.vdsHosts.get(0);
    content.removeAll();
    for(int i = 0; i < host.disks.size(); i ++) {
      VdsDisk p = (VdsDisk)host.disks.get(i);
      VdsDiskPane pane = new VdsDiskPane(this,p);
      content.add(pane,null);
    }

    this.setColorByVol();
    // Width is fixed at 300 and height follows the stacked disk panes plus 5 pixels.
    setPreferredSize( new Dimension(300,content.getPreferredSize().height+5));
  }

  /**
   * Afterwards content holds a single pane at position 0, while host.disks may still list more
   * disks.
   */
  public void init(VdsDisk p) {
    content.removeAll();
    VdsDiskPane pane = new VdsDiskPane(this,p);
    content.add(pane,null);

    this.setColorByVol();
    setPreferredSize( new Dimension(300,content.getPreferredSize().height+5));
  }

/**
 * set every extent bg color by the plexes of the given volume
 */
  public void setColorByVolumePlex(VdsVolume p) {
    // Free extents (type 1), extents without a plex and extents of other volumes' plexes are
    // disabled and shown dark gray; the rest are enabled and coloured per plex index.
    index2color.clear();
    for(int i = 0; i < content.getComponentCount(); i ++) {
      VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
      for(int j = 0; j < pane.blocks.size(); j ++) {
        VdsDiskPane.Block b = (VdsDiskPane.Block)pane.blocks.get(j);
        // Every button is enabled first, so a button disabled by an earlier call becomes usable
        // again when it now matches.
        b.setEnabled(true);
        if(b.ext.getType() != 1 && b.ext.plex != null &&  p.plexs.contains(b.ext.plex)) {
          b.setText(parent.getProperty("BlockSizeTxt") +(b.ext.getSize()>>20));
          b.setToolTipText(b.getText()+", Volume Plex: "+b.ext.plex.toString());
          Integer pindex = (Integer)index2color.get(new Integer(b.ext.plex.index));
          int cindex = 0;
          if(pindex == null) {
            // A new plex takes the next slot in first-seen order, wrapping round the palette; with
            // 4 colours the fifth distinct plex gets slot 4 % 4 = 0 and shares the first plex's
            // colour.
            cindex = index2color.size() % parent.colorIndex.length;
            index2color.put(new Integer(b.ext.plex.index), new Integer(cindex));
          } else {
            cindex = pindex.intValue();
          }
          b.setBackground(parent.colorIndex[cindex]);
        } else {
          b.setEnabled(false);
          b.setBackground(Color.DARK_GRAY);
        }

      }
    }
  }

  /**
   * Free extents (type 1) are green with the free-size label, extents with no plex are red, and
   * extents in a plex take one palette colour per volume, so all plexes of one volume share a
   * colour.
   */
  public void setColorByVol() {
    index2color.clear();
    for(int i = 0; i < content.getComponentCount(); i ++) {
      VdsDiskPane pane = (VdsDiskPane)content.getComponent(i);
      for(int j = 0; j < pane.blocks.size(); j ++) {
        VdsDiskPane.Block b = (VdsDiskPane.Block)pane.blocks.get(j);
        b.setEnabled(true);
        if(b.ext.getType() == 1)  {
          b.setText(parent.getProperty("BlockSizeFreeTxt") + (b.ext.getSize()>>20));
          b.setToolTipText(b.getText());
          b.setBackground(Color.GREEN);
        } else if(b.ext.plex == null) {
          b.setText(parent.getProperty("BlockSizeTxt") +(b.ext.getSize()>>20));
          b.setToolTipText(b.getText());
          b.setBackground(Color.RED);
        } else {
          b.setText(parent.getProperty("BlockSizeTxt") +(b.ext.getSize()>>20) + "(Volume:"+b.ext.plex.vol.index+", Type:"+parent.getProperty(b.ext.plex.vol.getTypeString())+")");
          b.setToolTipText(b.getText());
          // Keyed by volume index: volumes 5, 2 and 5 met in that order get slots 0, 1 and 0.
          Integer index = (Integer)index2color.get(new Integer(b.ext.plex.vol.index));
          int cindex = 0;
          if(index == null) {
            cindex = index2color.size() % parent.colorIndex.length;
            index2color.put(new Integer(b.ext.plex.vol.index), new Integer(cindex));
          } else {
            cindex = index.intValue();
          }
          b.setBackground(parent.colorIndex[cindex]);
        }
      }
    }
  }

  public void setText() {

  }
/**
 * select the extents of every plex of the volume on their disk panes
 */
  public void showPartitionByVol(VdsVolume p) {
    // Only marks extents as selected and never clears others, so earlier selections stay unless
    // unSelectedAllPartition runs first.
    for(int i = 0; i < p.plexs.size(); i ++) {
      VdsVolumePlex vp = (VdsVolumePlex)p.plexs.get(i);
      for(int j = 0; j < vp.extents.size(); j ++) {
        VdsDiskExtent extent = (VdsDiskExtent)vp.extents.get(j);
        // The disk's index is used as the pane's position in content, so this relies on disk.index
        // matching the order in which init added the panes; getDiskPane returns null for an index
        // past the last pane.
        getDiskPane(extent.disk.index).showSelectedExtent(extent);
      }
    }
  }

  public void showPartitionByVolPlex(VdsVolumePlex vp) {
    for(int j = 0; j < vp.extents.size(); j ++) {
      VdsDiskExtent extent = (VdsDiskExtent)vp.extents.get(j);
      getDiskPane(extent.disk.index).showSelectedExtent(extent);
    }
  }

  void jbInit() throws Exception {
    getViewport().add(content);
    getViewport().setBackground(MainFrame.mainBackground);
    content.setBackground(MainFrame.mainBackground);
  };

  public void unSelectedAllPartition() {
    for(int i = 0; i < content.getComponentCount(); i ++) {
      ((VdsDiskPane)content.getComponent(i)).unSelectedAllExtent();
    }
  }

  public void unSelectedAllDisk() {
    for(int i = 0; i < content.getComponentCount(); i ++) {
      ((VdsDiskPane)content.getComponent(i)).showDiskSelected(false);
    }
  }

  /**
   * Counts the host's disks, not the panes in content, so after init(VdsDisk) the two can differ.
   */
  public int getDiskCount() {
    return host.disks.size();
  }

  public VdsDiskPane getDiskPane(int diskindex) {
    if(diskindex >= content.getComponentCount()) return null;
    return ((VdsDiskPane)content.getComponent(diskindex));
  }

  /**
   * Delegates to each pane's addBlockAction, so calling this again adds l a second time to every
   * existing block.
   */
  public void addBlockAction(ActionListener l) {
    for(int i = 0; i < content.getComponentCount(); i ++) {
      ((VdsDiskPane)content.getComponent(i)).addBlockAction(l);
    }
  }

}
