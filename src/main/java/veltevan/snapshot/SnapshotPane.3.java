package veltevan.snapshot;

import com.borland.jbcl.control.GroupBox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;

public
class SnapshotPane
        extends JPanel
        implements JobCreater, SetTextCall
{
    public DummySAS                                 selectedSAS       = null;
    public DummySASMediaExtent                      selectedSASMe     = null;
    public DummySMS                                 selectedSMS       = null;

    GroupBox                        groupBoxSAS = new GroupBox();
    GroupBox                        groupBoxSasMe = new GroupBox();
    JScrollPane                     jScrollPaneSAS = new JScrollPane();
    JScrollPane                     jScrollPaneSasMe = new JScrollPane();
    JTable                          MediaExtentTable;
    JRadioButton                    rb_AllBAT = new JRadioButton();
    JRadioButton                    rb_Manual = new JRadioButton();
    JRadioButton                    rb_Scheduling = new JRadioButton();
    String                          secreteAnswer = "resetbart";
    String                          secreteWord = "";

    JOptionPanel            msg;
    JPopupMenu              jPopupMenuSMS = new JPopupMenu();
    DefaultMutableTreeNode  rootNode;
    JTable                  SMSTable;
    NaviTreeSelectionListener treeListener;
    MainFrame               parent;

    /**
     * Returns the split pane child that is neither the left nor the right component, or null when
     * there is no such child.
     */
    private static Component getSplitDivider(JSplitPane p)
    {
        // The divider is the child that is neither the left nor the right component.
        Component lc = p.getLeftComponent();
        Component rc = p.getRightComponent();
        for (int i = 0; i < p.getComponentCount(); i++)
        {
            Component c = p.getComponent(i);
            if ((c != lc) && (c != rc))
            {
                return c;
            }
        }
        return null;
    }

    public DefaultMutableTreeNode
            getRootNode()
    {
        return rootNode;
    }

    public TreeSelectionListener
            getTreeSelectionListener()
    {
        return treeListener;
    }

    public
    void reinitBelongSASTables()
    {
        if ( selectedSAS != null )
        {
            initBasBelongSasTableModel(selectedSAS);
            initSasMeTableModel(selectedSAS);
            // The snapshot-mirror table is refreshed only when the current device reports
            // volume-copy support; otherwise it keeps its previous rows.
            if ( parent.getCurrentDevice().realDevice.isVolCopySupported_EI() ) 
                initSMSTableModel(selectedSAS);
        }
        else
        {
            initBasBelongSasTableModel(null);
            initSasMeTableModel(null);
            if ( parent.getCurrentDevice().realDevice.isVolCopySupported_EI() ) 
                initSMSTableModel(null);
        }
    }

    public
    void initSasMeTableModel(DummySAS sas)
    {

        ArrayList belongMediaExtent;
        Vector           vData;

        // The rows vector is cleared in place, so the table bound to tabmodMediaExtent sees the
        // change only after fireTableDataChanged.
        vData = parent.getCurrentDevice().tabmodMediaExtent.getDataVector();
        vData.clear();

        // A null or empty SAS still fires the change event, so the view drops rows left over from
        // the previously selected SAS.
        if ( sas == null ) {
            parent.getCurrentDevice().tabmodMediaExtent.fireTableDataChanged();
            return;
        }

        belongMediaExtent = sas.getBelongMediaExtent();

        if (belongMediaExtent.size() == 0) {
            parent.getCurrentDevice().tabmodMediaExtent.fireTableDataChanged();
            return;
        }

        for (int i=0; i<belongMediaExtent.size(); i++)
        {

            Vector vRow = new Vector();
            DummySASMediaExtent sase = ((DummySASMediaExtent)belongMediaExtent.get(i));

            // Extents marked as deleting produce an empty row, and empty rows are skipped below,
            // so they never appear in the table.
            if ( !sase.deleting ) {
                vRow.addElement(sase.realSASMediaExtent.getMediaExtentUid());
                vRow.addElement(sase.realSASMediaExtent.getSASUid());
                vRow.addElement(String.valueOf(sase.realSASMediaExtent.getMediaExtentIndexInSAS()));
                vRow.addElement(sase.realSASMediaExtent.getMediaExtendIdString());


                vRow.addElement(sase.getStatusString());


                vRow.addElement(String.valueOf(sase.realSASMediaExtent.getLogicalOffsetOfBaseOfMediaExtent()));
                vRow.addElement(String.valueOf(sase.realSASMediaExtent.getMediaExtentSize()));
            }

            if (vRow.size() > 0)
                vData.add(vRow);

        }
        parent.getCurrentDevice().tabmodMediaExtent.fireTableDataChanged();
    }


    public
    JTable getSASMeTable()
    {
        return MediaExtentTable;
    }

    public
    JTable getSMSTable()
    {
        return SMSTable;
    }

    public
    void initSMSTableModel(DummySAS sas)
    {
        ArrayList belongSMS;

        Vector           vData;


        if (sas == null) {
            ((DefaultTableModel)SMSTable.getModel()).getDataVector().clear();
            ((DefaultTableModel)SMSTable.getModel()).fireTableDataChanged();
            return;
        }

        belongSMS = sas.getBelongSMS();


        // The model is cleared and repainted before refilling, so the table shows nothing rather
        // than stale rows if the SAS has no mirrors.
        vData = ((DefaultTableModel)SMSTable.getModel()).getDataVector();
        vData.clear();
        ((DefaultTableModel)SMSTable.getModel()).fireTableDataChanged();

        if ( belongSMS.size() == 0 ) return;

        Iterator itr = belongSMS.iterator();
        while ( itr.hasNext() )
        {
            Vector vRow = new Vector();

            DummySMS sms = (DummySMS)itr.next();
            for ( int i=0; i< parent.getCurrentDevice().colSMS.size(); i++)
            {
                // Only mirrors that are not being deleted, have no source BAT, and either have no
                // destination BAS or are remote are listed.
                if ( !sms.deleting && sms.getSrcBAT() == null &&
                     ( sms.getDestBAS() == null || sms.realSMS.isRemote() )) {
                    vRow.addElement( sms.realSMS.getSMSUid());
                    vRow.addElement( sms.realSMS.getSASUid());
                    vRow.addElement( sms.realSMS.getSMSIdString());
                    vRow.addElement( sms.realSMS.getLdLvIdString());
                    // A partition index of -1 is shown as "N/A" instead of a number.
                    vRow.addElement((sms.realSMS.getPartitionIndex()!=-1? (Object) Integer.valueOf(sms.realSMS.getPartitionIndex()) : "N/A"));
                    vRow.addElement( sms.realSMS.getSASIdString() );
                }
            }
            if ( vRow.size() > 0 ) vData.add(vRow);
        }
        ((DefaultTableModel)SMSTable.getModel()).fireTableDataChanged();
    }

    public
    void initBasBelongSasTableModel(DummySAS sas)
    {
        ArrayList           belongBAS;

        Vector              vData;


        if (sas == null)
        {
            parent.getCurrentDevice().tabmodBasBelongSas.getDataVector().clear();
            parent.getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();
            return;
        }

        belongBAS = sas.getBelongBAS();

        vData = parent.getCurrentDevice().tabmodBasBelongSas.getDataVector();
        vData.clear();

        Iterator itr = belongBAS.iterator();
        while ( itr.hasNext() )
        {
            Vector vRow = new Vector();

            DummyBAS bas = (DummyBAS)itr.next();

            for ( int i=0; i< parent.getCurrentDevice().colBAS.size(); i++)
            {
                // Only BASes for local use that are not being deleted are listed.
                if ( !bas.deleting && bas.realBAS.isBASForLocalUse() ) {
                    vRow.addElement(bas);
                    vRow.addElement(" ");
                    vRow.addElement(String.valueOf(bas.realBAS.getBASIdString()));
                    vRow.addElement(String.valueOf(bas.realBAS.getSASIdString()));
                    vRow.addElement(bas.realBAS.getName());
                    vRow.addElement(bas.realBAS.getLdLvIdString());
                    vRow.addElement((bas.realBAS.getPartitionIndex()!=-1? (new Integer(bas.realBAS.getPartitionIndex())):new String( "N/A")));
                    // Shows activated and valid BAT count over the global maximum, for example "2
                    // / 8".
                    vRow.addElement( bas.realBAS.getCurrentActivatedAndValidBATCnt() + " / " + bas.getGlobalMaxActBATCount());
                    vRow.addElement( (bas.realBAS.isActive())? "Yes":"No");
                    // "Y" when the BAS has at least one LUN mapping, otherwise "N".
                    if ( bas.getLunMap().size() > 0 )
                        vRow.addElement("Y");
                    else
                        vRow.addElement("N");
                    vRow.addElement(bas.realBAS.getComment());
                    vRow.addElement(bas.getMountStateString());
                }
            }
            if (vRow.size() > 0) vData.add(vRow);
        }
        parent.getCurrentDevice().tabmodBasBelongSas.fireTableDataChanged();
    }

    public
    void initBATTableModel(DummyBAS bas)
    {
        ArrayList batlist    = new ArrayList();
        ArrayList filteredList = null;

        // With no BAS selected the BAT table is left unchanged.
        if ( bas == null ) return;

        Iterator itr = parent.getCurrentDevice().BATs.values().iterator();
        while (itr.hasNext()) {
            DummyBAT b = (DummyBAT)itr.next();
            // A BAT belongs to the BAS when its BAS uid matches; BATs being deleted are excluded.
            if ( b.realBAT.getBASUid() == bas.realBAS.getBASUid() && !b.deleting ) batlist.add(b);
        }

        SnapshotComparator sc = new SnapshotComparator("batIndex");
        Collections.sort( batlist, sc );

        HashMap scheduledBats = new HashMap();
        Collection unscheduledBats  = new ArrayList();

        // Schedules are refreshed only with an NDMP server connection; a failed refresh is ignored
        // and the table is built from the current data.
        if ( parent.getCurrentDevice().connectedNdmpServer ) {
            try {
                parent.getCurrentDevice().updateSchedules();
            } catch (Exception e) {
                // ignore
            }
        }

    	Iterator batitr = batlist.iterator();
    	DummyBAT temDBat = null;
    	while(batitr.hasNext()){
    		temDBat = (DummyBAT) batitr.next();
    		// A BAT counts as scheduled only when both its name and comment are non-empty. Entries
    		// are keyed by BAT id string, so BATs sharing an id keep only the last one.
    		if(temDBat.realBAT.getName().length()>0 && temDBat.realBAT.getComment().length()>0){
    			scheduledBats.put(temDBat.realBAT.getBATIdString(), temDBat );
    		}
    	}
    	batitr = batlist.iterator();
    	while( batitr.hasNext() ){
    		temDBat = (DummyBAT) batitr.next();
    		// Every BAT not stored as a scheduled value falls into the unscheduled list, so the
    		// two lists split batlist with no overlap.
    		if(!scheduledBats.containsValue(temDBat))
    			unscheduledBats.add(temDBat);
    	}
    	// One of the three filter radio buttons is expected to be selected; filteredList is used
    	// unconditionally below.
    	if(rb_AllBAT.isSelected()){
    		filteredList=batlist;
    	} else if(rb_Manual.isSelected()){
    		ArrayList sortedarry = new ArrayList();
    		for ( Iterator it = unscheduledBats.iterator(); it.hasNext(); ) {
                sortedarry.add( (DummyBAT) it.next());
            }
            // The scheduled list comes from a HashMap with no defined order, so both filtered
            // lists are re-sorted by BAT index.
            Collections.sort( sortedarry, sc );
            filteredList = sortedarry;
    	} else if(rb_Scheduling.isSelected()){
    		ArrayList sortedarry = new ArrayList();
    		for ( Iterator it = scheduledBats.values().iterator(); it.hasNext(); ) {
                sortedarry.add( (DummyBAT) it.next());
            }
            Collections.sort( sortedarry, sc );
            filteredList = sortedarry;
    	}


        Vector vData = parent.getCurrentDevice().tabmodBAT.getDataVector();
        vData.clear();

        Iterator itraa = filteredList.iterator();
        while ( itraa.hasNext() )
        {
            Vector vRow = new Vector();

            DummyBAT tmpBAT = (DummyBAT)itraa.next();
            for ( int i=0; i< parent.getCurrentDevice().colBAT.size(); i++)
            {
                // A BAT is listed only if it was created and is either active or has an actual
                // activation time, and it is not being deleted.
                if ( (tmpBAT.realBAT.isActive() || tmpBAT.realBAT.getActActualTime()>0) && !tmpBAT.deleting
                    && tmpBAT.realBAT.getCreateTime() > 0) {
                    vRow.addElement( tmpBAT );
                    vRow.addElement( " ");
                    vRow.addElement( String.valueOf( tmpBAT.realBAT.getIndexOfBAT()) );
                    vRow.addElement( tmpBAT.realBAT.getBATIdString());
                    vRow.addElement( tmpBAT.realBAT.getBASIdString());
                    vRow.addElement( tmpBAT.realBAT.getName() );
                    // A "+" after the activation time marks a BAT that also has a scheduled
                    // activation time.
                    if (tmpBAT.realBAT.getActScheduleTime() != 0) {
                        vRow.addElement( tmpBAT.realBAT.getActActualTime() + "+");
                    } else {
                        vRow.addElement( tmpBAT.realBAT.getActActualTime() +"");
                    }
                    vRow.addElement( tmpBAT.realBAT.getLastModifyTime() +"");
                    if ( tmpBAT.getLunMap().size() > 0 )
                        vRow.addElement("Y");
                    else
                        vRow.addElement("N");
                    vRow.addElement(tmpBAT.realBAT.getComment());
                }
            }

            if (vRow.size() > 0)
                vData.add(vRow);
        }
        parent.getCurrentDevice().tabmodBAT.fireTableDataChanged();
    }

    void closeSasMeDetails_actionPerformed(ActionEvent e) {
        groupBoxSasMe.removeAll();
        groupBoxSasMe.add(jScrollPaneSasMe);
        // Restores the plain table view at a 200 x 200 preferred size; revalidate and repaint are
        // needed because the children were swapped at runtime.
        groupBoxSasMe.setPreferredSize(new Dimension(200, 200));
        groupBoxSasMe.revalidate();
        groupBoxSasMe.repaint();
    }

    void closeSASDetails_actionPerformed(ActionEvent e) {
        groupBoxSAS.removeAll();
        groupBoxSAS.add(jScrollPaneSAS);
        groupBoxSAS.setPreferredSize(new Dimension(200, 200));
        groupBoxSAS.revalidate();
        groupBoxSAS.repaint();
    }

    public void SMSTable_mouseClicked(MouseEvent e)
    {
        Iterator itr;
        int             selectedRow;
        int             row, col, chNum;
        selectedRow = SMSTable.getSelectedRow();
        if (selectedRow == -1 || selectedRow >= SMSTable.getRowCount())
            selectedRow = 0;

        row=col=chNum=0;
        if (e != null)
        {
            row = SMSTable.rowAtPoint(new Point(e.getX(), e.getY()));
            col = SMSTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }
        // The clicked cell is selected before the popup opens, so the menu acts on the row under
        // the pointer.
        SMSTable.changeSelection(row, col, false, false);
        if ( e != null && (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3))
              && row >= 0 && row < SMSTable.getRowCount() )
        {
            itr = parent.getCurrentDevice().SMSs.values().iterator();
            while ( itr.hasNext() )
            {
                DummySMS sms = (DummySMS)itr.next();
                // Column 0 holds the SMS uid as text; it is parsed to long and matched against
                // every known SMS. If none matches, selectedSMS keeps its previous value.
                if ( sms.realSMS.getSMSUid() ==  Long.valueOf(SMSTable.getModel().getValueAt(row,0).toString()).longValue() ) {
                    selectedSMS = sms;
                    break;
                }
            }
            jPopupMenuSMS.show(SMSTable, e.getX(), e.getY());
            return;
        }

    }

    public void SASMeTable_mouseClicked(MouseEvent e)
    {
        int             selectedRow;
        int             row, col, chNum;
        selectedRow = MediaExtentTable.getSelectedRow();

        if( selectedRow==-1 || selectedRow>=MediaExtentTable.getRowCount()){
            selectedRow=0;
        }

        row=col=chNum=0;
        if (e != null)
        {
            row = MediaExtentTable.rowAtPoint(new Point(e.getX(), e.getY()));
            col = MediaExtentTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }

        MediaExtentTable.changeSelection(row, col, false, false);
        // A click outside the rows gives -1 from rowAtPoint, which clears the selection here.
        if ( row >= 0 && row < MediaExtentTable.getRowCount() ) {
            selectedSASMe = (DummySASMediaExtent) MediaExtentTable.getModel().getValueAt(row, 0);
        } else {
            selectedSASMe = null;
        }

        // Falls back to the row that was selected before the click, when there is one.
        if ( selectedSASMe == null ) {
            if ( selectedRow >= 0 && selectedRow < MediaExtentTable.getRowCount() ) {
                selectedSASMe = (DummySASMediaExtent) MediaExtentTable.getModel().getValueAt(selectedRow, 0);
            }
        }

    }


    public void SASTable_mousePressed(MouseEvent e)
    {
        // Each press clears the accumulated word, so only input entered since the last press is
        // compared on release.
        secreteWord = "";
    }

    public
    void SASTable_mouseReleased(MouseEvent e)
    {
        // The reset runs only when the accumulated word matches secreteAnswer, ignoring case, and
        // the user confirms the dialog.
        if (secreteWord.equalsIgnoreCase(secreteAnswer))
        {
            if (msg.showConfirmDialog(parent.getProperty("configSnapshotPanel_askResetSC") ,parent.getProperty("notificationDialogTitle_Question"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION )
            {
                resetSAS();
            }
        }
    }
}
