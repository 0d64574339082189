/*
 * Shows one VdsDrivePane per drive, stacked in a vertical flow panel inside a scroll pane, and
 * colours each drive's blocks by the LUN or LUN plex that owns the extent. The init methods
 * rebuild the panel from a whole system or from a single drive. They then apply LUN colouring and
 * size the pane to fit its content. Both colouring passes walk every block of every drive pane and
 * share index2color, which hands out palette slots from parent.colorIndex in order of first
 * appearance. The selection helpers forward to the drive panes, and the showPartition methods find
 * a pane by using the extent's drive index as its position in the panel.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsExtent;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.vds.VdsSystem;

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

public class VdsDrivegroupPane extends JScrollPane implements SetTextCall
{
        /**
         * System whose drives were last shown; only init(VdsSystem) assigns it.
         */
        VdsSystem sys;
        JPanel content = new JPanel();
        VdsMainFrame parent;
        /**
         * Maps a plex index or LUN index to a slot in parent.colorIndex; each colouring pass
         * clears it, so slots are handed out again from zero.
         */
        HashMap index2color = new HashMap();

        public VdsDrivegroupPane(VdsMainFrame frame)
        {
                parent = frame;
                try
                {
                        // The layout is set before jbInit puts content into the viewport; any
                        // exception during setup is printed and the pane is left partly built.
                        content.setLayout(new VerticalFlowLayout());
                        jbInit();
                }
                catch(Exception ex)
                {
                        ex.printStackTrace();
                }
        }

        public void init(VdsSystem sys)
        {
                // Clearing first makes a repeated init replace the panes rather than append to
                // them.
                content.removeAll();

                this.sys = sys;
                // Panes are added in list order, so a pane's position matches its drive's position
                // in sys.drives, which getDrivePane relies on.
                for( int i = 0; i < sys.drives.size(); i++ )
                {
                        VdsDrive dr = (VdsDrive)(sys.drives.get(i));
                        VdsDrivePane drivePanel = new VdsDrivePane(this, dr);
                        content.add(drivePanel);
                }
                setColorByLun();
                // Width is fixed at 250; height is the content's preferred height plus a 5 pixel
                // margin, measured after the panes are added.
                setPreferredSize(new Dimension(250, content.getPreferredSize().height + 5));
        }

        /**
         * Shows a single drive and leaves sys unchanged.
         */
        public void init(VdsDrive dr)
        {
                content.removeAll();
                VdsDrivePane drivePanel = new VdsDrivePane(this, dr);
                content.add(drivePanel);
                setColorByLun();
                setPreferredSize(new Dimension(250, content.getPreferredSize().height + 5));
        }

        /**
         * Highlights only blocks whose extent belongs to one of lun's plexes; every other block,
         * including free ones and those with no extent, is disabled and painted dark gray.
         */
        public void setColorByLunPlex(VdsLun lun)
        {
                index2color.clear();
                for( int i = 0; i < content.getComponentCount(); i++ )
                {
                        VdsDrivePane drivePanel = (VdsDrivePane)content.getComponent(i);
                        for( int j = 0; j < drivePanel.blocks.size(); j++ )
                        {
                                VdsDrivePane.Block jb = (VdsDrivePane.Block)drivePanel.blocks.get(j);
                                // Each block is re-enabled first, so blocks disabled by an earlier
                                // pass become active again when they match.
                                jb.setEnabled(true);
                                if( jb.ext == null || jb.ext.plex == null || lun.plexs.contains(jb.ext.plex) == false )
                                {
                                        jb.setEnabled(false);
                                        jb.setBackground(Color.darkGray);
                                }
                                else
                                {
                                        // Shifting right by 20 turns bytes into whole mebibytes,
                                        // e.g. 3221225472 >> 20 = 3072.
                                        jb.setText(parent.getProperty("BlockSizeTxt") + ((jb.ext.getSize()>>20)));
                                        jb.setToolTipText(jb.getText() + ", Lun Plex: " + jb.ext.plex.toString());
                                        Integer idx = (Integer)index2color.get(new Integer(jb.ext.plex.index));
                                        int cIdx = 0;
                                        if( idx == null )
                                        {
                                                // A new key takes the number of keys already seen,
                                                // wrapped by the palette length; with 8 colours, the
                                                // ninth distinct plex gets 8 % 8 = 0 and reuses the
                                                // first colour.
                                                cIdx = index2color.size()%(parent.colorIndex.length);
                                                index2color.put(new Integer(jb.ext.plex.index), new Integer(cIdx));
                                        }
                                        else
                                        {
                                                cIdx = idx.intValue();
                                        }
                                        jb.setBackground(parent.colorIndex[cIdx]);
                                }
                        }
                }
        }

        /**
         * Default view: a drive reporting size zero marks every one of its blocks as failed, free
         * extents with no plex are green, and allocated extents are coloured per LUN.
         */
        public void setColorByLun()
        {
                index2color.clear();
                for( int i = 0; i < content.getComponentCount(); i++ )
                {
                        VdsDrivePane drivePanel = (VdsDrivePane)content.getComponent(i);
                        for( int j = 0; j < drivePanel.blocks.size(); j++ )
                        {
                                VdsDrivePane.Block jb = (VdsDrivePane.Block)drivePanel.blocks.get(j);
                                jb.setEnabled(true);
                                // This branch never reads jb.ext, so blocks on a failed drive are
                                // labelled without touching their extent.
                                if(drivePanel.drive.getSize() == 0)
                                {
                                        jb.setText(parent.getProperty("FailedDrive"));
                                        jb.setToolTipText(jb.getText());
                                        jb.setBackground(Color.LIGHT_GRAY);
                                }
                                else if(jb.ext.plex == null)
                                {
                                        jb.setText(parent.getProperty("BlockSizeFreeTxt") + ((jb.ext.getSize()>>20)));
                                        jb.setToolTipText(jb.getText());
                                        jb.setBackground(Color.green);
                                }
                                else
                                {
                                        // The LUN's type string is used as a property key to fetch
                                        // its display label.
                                        jb.setText(parent.getProperty("BlockSizeTxt") + ((jb.ext.getSize()>>20)) + "(Lun:" + jb.ext.plex.lun.index + ", Type:" + parent.getProperty(jb.ext.plex.lun.getTypeString()) + ")");
                                        jb.setToolTipText(jb.getText());
                                        // The key is the LUN index rather than the plex index, so
                                        // all plexes of one LUN share one colour.
                                        Integer idx = (Integer)index2color.get(new Integer(jb.ext.plex.lun.index));
                                        int cIdx = 0;
                                        if( idx == null )
                                        {
                                                cIdx = index2color.size()%(parent.colorIndex.length);
                                                index2color.put(new Integer(jb.ext.plex.lun.index), new Integer(cIdx));
                                        }
                                        else
                                        {
                                                cIdx = idx.intValue();
                                        }
                                        jb.setBackground(parent.colorIndex[cIdx]);
                                }
                        }
                }
        }

        /**
         * Required by SetTextCall; this pane has no text of its own to refresh.
         */
        public void setText() {}

        /**
         * Marks every extent of every plex in lun on the pane of the drive holding it.
         */
        public void showPartitionByLun(VdsLun lun)
        {
                for( int i = 0; i < lun.plexs.size(); i++ )
                {
                        VdsLunPlex plex = (VdsLunPlex)lun.plexs.get(i);
                        for( int j = 0; j < plex.extents.size(); j++ )
                        {
                                VdsExtent ext = (VdsExtent)plex.extents.get(j);
                                // The extent's drive index is used as the pane's position in
                                // content.
                                getDrivePane(ext.drive.index).showSelectedExtent(ext);
                        }
                }
        }

        public void showPartitionByLunPlex(VdsLunPlex plex)
        {
                for( int j = 0; j < plex.extents.size(); j++ )
                {
                        VdsExtent ext = (VdsExtent)plex.extents.get(j);
                        getDrivePane(ext.drive.index).showSelectedExtent(ext);
                }
        }

    void jbInit() throws Exception
        {
                // content becomes the viewport's view, and both use the main background colour.
                this.getViewport().add(content);
                this.getViewport().setBackground(MainFrame.mainBackground);
                content.setBackground(MainFrame.mainBackground);
        }

        public void unSelectedAllPartition()
        {
                for( int i = 0; i < content.getComponentCount(); i++ )
                {
                        VdsDrivePane drivePanel = (VdsDrivePane)content.getComponent(i);
                        drivePanel.unSelectedAllExtent();
                }
        }

        public void unSelectedAllDrive()
        {
                for( int i = 0; i < content.getComponentCount(); i++ )
                {
                        VdsDrivePane drivePanel = (VdsDrivePane)content.getComponent(i);
                        drivePanel.showDriveSelected(false);
                }
        }

        /**
         * Counts the drives in sys, not the panes shown, so after init(VdsDrive) the two numbers
         * can differ.
         */
        public int getDriveCount()
        {
                return sys.drives.size();
        }

        public VdsDrivePane getDrivePane(int idx)
        {
                // Returns null for an index past the last pane instead of letting getComponent
                // throw.
                if(idx >= content.getComponentCount())
                {
                        return null;
                }
                return (VdsDrivePane)content.getComponent(idx);
        }

        /**
         * The listener reaches only the panes present now; init creates new panes, so call this
         * again after each init.
         */
        public void addBlockAction(ActionListener listener)
        {
                 for( int j = 0; j < content.getComponentCount(); j++ )
                {
                        VdsDrivePane drive = (VdsDrivePane)content.getComponent(j);
                        drive.addBlockAction(listener);
                }
        }
}
