package veltevan.snapshot;
import jalterix.Device;
import jalterix.dataService.BAT;
import jalterix.event.Event;
import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

public class SnapshotPane extends JPanel implements JobCreater,SetTextCall{
    MainFrame parent;

    int typeToUse;//0->Maintain Snapshot,1->Config Snapshot

    /**
     * SimpleDateFormat is not thread-safe, so this shared instance should only be used on the
     * rendering thread.
     */
    SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
    /**
     * Handles only event type 33. Its logical drive id is looked up as both an LD and an LV, so
     * one event can refresh either kind, or both if both exist.
     */
    public void notify(List list) {
        List<Event> evts=list;
        DummyLD tmpld=null;
        DummyLV tmplv;
        DummySAS tmpsas;
        DummyBAS tmpbas;
        for(Event evt:evts){

            switch(evt.evtType){
                case 33:
                    //convert evt to LD
                    tmpld=parent.getCurrentDevice().getLd(evt.LD_getLDId());

                    tmplv=parent.getCurrentDevice().getLv(evt.LD_getLDId());
                    //update current view
                    try{
                        if(tmpld!=null){
                            // Locks the drive list while each drive is remapped, so another holder
                            // of the same lock cannot change the list during iteration. The drives
                            // are remapped before their LD so the LD's mapping sees current drive
                            // state.
                            synchronized(tmpld.drives){
                                for(DummyDrive drive:(List<DummyDrive>)tmpld.drives)
                                    drive.mapping();
                            }
                            tmpld.mapping(true);
                            tmpld.initModels(true);
                            // Only a fatal failure touches the SAS/BAS tables. At most one SAS and
                            // one BAS is refreshed, because each loop breaks at the first owner
                            // found.
                            if (tmpld.isFatalFail()) {  // refresh the SAS/BAS tables that hold the failed drive
                                tmpsas=null;
                                // The update clause only clears tmpsas; the next element is
                                // fetched in the body. The break inside finally runs even after
                                // getLdLv throws, but foundLd is then null, so the search goes on
                                // to the next SAS.
                                for(Iterator itr=parent.getCurrentDevice().SASs.values().iterator();
                                    itr.hasNext();
                                    tmpsas=null){
                                    tmpsas=(DummySAS)itr.next();
                                    DummyLD foundLd=null;
                                    try{
                                        foundLd=(DummyLD)tmpsas.getLdLv( tmpld.getId() );
                                    }catch(Exception exception){
                                        Tool.printDebugMsg( exception);
                                        exception.printStackTrace();
                                    }
                                    finally{
                                        if (foundLd != null){
                                            tmpsas.initModels();
                                            parent.getCurrentDevice().tabmodSAS.fireTableDataChanged();
                                            repaint();
                                            break;
                                        }
                                    }
                                }

                                // Unlike the SAS branch, the matching BAS is not reinitialised
                                // here; only the table is told its data changed.
                                tmpbas=null;
                                for( Iterator itr=parent.getCurrentDevice().BASs.values().iterator();
                                     itr.hasNext();
                                     tmpbas=null){
                                    tmpbas=(DummyBAS)itr.next();

                                    DummyLD foundLd=null;
                                    try{
                                        foundLd=(DummyLD)tmpbas.getLdLv( tmpld.getId() );
                                    }catch(Exception exception){
                                        Tool.printDebugMsg( exception);
                                        exception.printStackTrace();
                                    }
                                    finally{
                                        if (foundLd != null){
                                            parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
                                            repaint();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if(tmplv!=null){
                            // Remaps every member LD, with its drives under their lock, before the
                            // LV itself. The LV's mapping and models are built from its members,
                            // so this order matters.
                            Iterator itr=tmplv.LDs.iterator();
                            DummyLD eachLd;
                            do{
                                if(!itr.hasNext())
                                    break;
                                eachLd=(DummyLD)itr.next();
                                synchronized(eachLd.drives){
                                    for(Iterator itr2=eachLd.drives.iterator();itr2.hasNext();)
                                        ((DummyDrive)itr2.next()).mapping();
                                }
                                eachLd.mapping(true);
                                eachLd.initModels(true);
                            }while(true);
                            tmplv.mapping();
                            tmplv.initModels(true);
                            if (tmplv.isFatalFail()) {  // refresh the SAS/BAS tables that hold the failed volume
                                // Same owner search as for a failed LD, keyed by the volume id.
                                // The cast to DummyLV assumes getLdLv returns an LV for that id; a
                                // ClassCastException is caught and logged, and the search moves
                                // on.
                                tmpsas=null;
                                for(Iterator itr3=parent.getCurrentDevice().SASs.values().iterator();
                                    itr3.hasNext();
                                    tmpsas=null){
                                    tmpsas=(DummySAS)itr3.next();
                                    DummyLV foundLv=null;
                                    try{
                                        foundLv=(DummyLV)tmpsas.getLdLv( tmplv.getId() );
                                    }catch(Exception exception){
                                        Tool.printDebugMsg( exception);
                                        exception.printStackTrace();
                                    }
                                    finally{
                                        if (foundLv != null){
                                            tmpsas.initModels();
                                            parent.getCurrentDevice().tabmodSAS.fireTableDataChanged();
                                            repaint();
                                            break;
                                        }
                                    }
                                }

                                tmpbas=null;
                                for( Iterator itr3=parent.getCurrentDevice().BASs.values().iterator();
                                     itr3.hasNext();
                                     tmpbas=null){
                                    tmpbas=(DummyBAS)itr3.next();

                                    DummyLV foundLv=null;
                                    try{
                                        foundLv=(DummyLV)tmpbas.getLdLv( tmplv.getId() );
                                    }catch(Exception exception){
                                        Tool.printDebugMsg( exception);
                                        exception.printStackTrace();
                                    }
                                    finally{
                                        if (foundLv != null){
                                            parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
                                            repaint();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }catch(Exception exception){
                        Tool.printDebugMsg( exception);
                        exception.printStackTrace();
                    }
                    break;
            }
        }
    }

    class SnapshotPaneInfoThread extends IftThread{

        /**
         * Holds this object's monitor for the whole loop so the wait() on pause is legal; whoever
         * resumes the thread must notify on this same object. Dummy mode never polls.
         */
        public synchronized void run(){
            if (parent.dummyMode){
                return;
            }
            Tool.printDebugMsg("thread start SnapshotPaneInfoThread "+this.hashCode());
            try{
                do{
                    // Polls every 20 seconds. The sleep comes before the status check, so a stop
                    // request takes effect only after the current sleep ends.
                    sleep(20000L);
                    if (status==IftThread.STATUS_RUN){
                        try{
                            if (typeToUse==0){
                                // Only the maintain view (typeToUse 0) polls the BAT and BAS
                                // tables; the config view just idles in this loop.
                                boolean flagBat=false;
                                for(int i=0;i<parent.getCurrentDevice().tabmodBAT.getRowCount();i++){
                                    DummyBAT tmp=(DummyBAT)parent.getCurrentDevice().tabmodBAT.getValueAt(i, 0);
                                    boolean flagbad=false;
                                    try{
                                        ((BAT)tmp.realBAT).device.refreshEIObjectData(tmp.realBAT);
                                    }catch(Exception exception){
                                        // A row whose refresh throws is skipped without marking
                                        // the table dirty, so one unreachable image does not stop
                                        // the others from being checked.
                                        continue;
                                    }
                                    DummyBAS tmpOwnerBas=tmp.getOwnBAS();
                                    // The same three conditions that MyColorRenderer uses to paint
                                    // a BAT row red. The table is refreshed only when at least one
                                    // row shows as bad, which keeps idle polls from repainting.
                                    if (tmpOwnerBas.isLDLVFail() || tmpOwnerBas.getOwnSAS().isLDLVFail() || tmp.realBAT.showBADonGUI()){
                                        flagbad=true;
                                    }
                                    if (flagbad){
                                        flagBat=true;
                                    }
                                }
                                if (flagBat){
                                    parent.getCurrentDevice().tabmodBAT.fireTableDataChanged();
                                }
                                boolean flagBas=false;
                                for(int i=0;i<parent.getCurrentDevice().tabmodBAS.getRowCount();i++){
                                    DummyBAS tmp=(DummyBAS)parent.getCurrentDevice().tabmodBAS.getValueAt(i, 0);
                                    // A BAS is reinitialised only when rollBack() returns true,
                                    // and the BAS table is then fired once after the loop instead
                                    // of once per row.
                                    if (tmp.rollBack()){
                                        flagBas=true;
                                        tmp.initModels();
                                    }
                                }
                                if (flagBas){
                                    parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
                                }
                            }
                        }catch(Exception exception){
                            Tool.printDebugMsg( exception);
                            exception.printStackTrace();
                        }


                    }else if (status==IftThread.STATUS_PAUSE){
                        // Blocks until another thread calls notify on this thread object. An
                        // InterruptedException here or in the sleep ends the thread for good,
                        // because the catch sits outside the do loop.
                        wait();
                    }
                }while (status!=IftThread.STATUS_STOP);
            }catch(InterruptedException ex){
                Tool.printDebugMsg( ex);
                ex.printStackTrace();
            }
        }
    }


    class SMSTableCellRender extends DefaultTableCellRenderer{
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column){
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            DummySMS tmpsms=null;
            // Assumes column 0 of this table holds the SMS id as a Long. Any other type there
            // makes the cast throw during painting.
            long id=((Long)table.getValueAt(row, 0)).longValue();
            tmpsms=parent.getCurrentDevice().getSMS(id);
            switch(column){
                case 2:
                    this.setHorizontalAlignment(LEFT);

                    // Red marks an image with invalid data blocks, or with mount state 2 or 3. The
                    // tooltip must be cleared in the else branch because the renderer instance is
                    // reused for every cell.
                    if (tmpsms!=null
                        && (tmpsms.realSMS.getBlocksContainingInvalidData()>0
                            || tmpsms.realSMS.getMountState()==2
                            || tmpsms.realSMS.getMountState()==3)){
                        setForeground(Color.red);
                        setToolTipText(parent.getProperty("SnapshotImageMightBeShutdownSyncErr"));
                    }else{
                        if (isSelected) {
                            setForeground(Color.WHITE);
                        } else {
                            setForeground(Color.BLACK);
                        }
                        setToolTipText("");
                    }
                    setText(value.toString());
                    break;
                default:
                    setText(value.toString());
                    break;
            }
            return this;
        }
    }

    class MyRendererSASME extends DefaultTableCellRenderer{

        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            // Column 0 gets the selection icon, column 1 a fixed icon and the rest none. The icon
            // must be reset to null, or the reused renderer would carry it into other cells.
            if (column==0){
                if (isSelected){
                    setIcon(parent.getImageIcon("listViewSelectedIcon"));
                }else{
                    setIcon(parent.getImageIcon("listViewIcon"));
                }
             }else if (column==1){
                 setIcon(parent.getImageIcon("listViewOnlyIcon"));
             }else{
                 setIcon(null);
                 // Column 7 shows its value in MB and column 6 in MyRendererSAS in K. The suffix
                 // is appended to the text only, and the model value stays numeric.
                 if (column==7){
                     setText(value.toString()+"MB");
                 }
             }

            return this;
        }
    }
    public class SASSelectionListener implements ListSelectionListener{
        JTable table;

        SASSelectionListener(JTable table) {
            this.table = table;
        }
        public void valueChanged(ListSelectionEvent evt) {
            if (evt.getSource()==table.getSelectionModel()){
                if (table.getRowSelectionAllowed() ){
                    // Passes null as the mouse event, so SASTable_mouseClicked must cope without
                    // one. Keyboard selection changes then take the same path as a click.
                    SASTable_mouseClicked(null);
                }
            }
        }
    }
    public class BASSelectionListener implements ListSelectionListener{
        JTable table;

        BASSelectionListener(JTable table) {
            this.table = table;
        }
        public void valueChanged(ListSelectionEvent evt) {
            if (evt.getSource()==table.getSelectionModel()){
                if (table.getRowSelectionAllowed() ){
                    BASTable_mouseClicked(null);
                }
            }
        }
    }
    class MyRendererSAS extends DefaultTableCellRenderer{

        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            if (column==0){
                if (isSelected){
                    setIcon(parent.getImageIcon("listViewSelectedIcon"));
                }else{
                    setIcon(parent.getImageIcon("listViewIcon"));
                }
            }else if (column==1){
                setIcon(parent.getImageIcon("listViewOnlyIcon"));
            }else{
                setIcon(null);
                if (column==6){
                    setText(value.toString()+"K");
                }
            }

            return this;
        }
    }
    class MyRenderer2 extends DefaultTableCellRenderer{

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            if (column==6){
                boolean actived=false;
                long time;
                String tmpStr;
                tmpStr=value.toString();
                // A value ending in "+" marks a scheduled entry. indexOf > 0 ignores a string that
                // starts with "+". The last character is cut off before parsing, so "120+" parses
                // as 120.
                if (tmpStr.indexOf("+")>0){
                    // Integer.parseInt limits the raw offset to the int range, and a non-numeric
                    // value throws while the cell is painted. The multiplication itself is done in
                    // long.
                    time=Integer.parseInt( tmpStr.substring(0,tmpStr.length()-1) );
                    actived=true;
                }else{
                    time=Integer.parseInt(tmpStr);
                }
                // Stored times are seconds offset from Device.BASETIME. They are turned into epoch
                // milliseconds as (t + BASETIME) * 1000; for example t = 5 gives (5 + BASETIME) *
                // 1000. A value of zero or less means the entry was never set.
                if (time>0){
                    time=(time+Device.BASETIME)*1000;
                    Date date=new Date(time);
                    if (actived){
                        setText(DATE_FMT.format(date)+"(Scheduled)");
                    }else{
                        setText(DATE_FMT.format(date) );
                    }
                }else{
                    setText("Not Actived");
                }
            }else if (column==7){
                long time;
                time=Integer.parseInt(value.toString());
                if (time>0){
                    time=(time+Device.BASETIME)*1000;
                    Date date=new Date(time);
                    setText(DATE_FMT.format(date) );
                }else{
                    setText("No Modified");
                }
            }
            return this;
        }
    }
    class MyColorRenderer extends DefaultTableCellRenderer{

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Reads the row object from the model, not the view, so the row index is taken to
            // match in both; sorting or filtering the view would break that match.
            Object tmp=table.getModel().getValueAt(row,0);
            if (tmp instanceof DummySAS){
                if( ((DummySAS)tmp).isLDLVFail() ){
                    setForeground(Color.red);
                    setToolTipText(parent.getProperty("LogicalDriveVolumeStatus_Dead"));
                }else{
                    // Remote or pool SAS entries are shown in blue, unless the entry has failed,
                    // which always shows red.
                    if (((DummySAS)tmp).realSAS.isSASMERemote() || ((DummySAS)tmp).realSAS.isPool()){
                        setForeground(Color.blue);
                    }else{
                        if (isSelected) {
                            setForeground(Color.WHITE);
                        } else {
                            setForeground(Color.BLACK);
                        }
                    }
                    setToolTipText("");
                }
            }else if (tmp instanceof DummyBAS){
                if( ((DummyBAS)tmp).isLDLVFail() ){
                    setForeground(Color.red);
                    setToolTipText(parent.getProperty("LogicalDriveVolumeStatus_Dead"));
                }else if ( ((DummyBAS)tmp).getMountState()==2){
                    setToolTipText(parent.getProperty("configSnspshot_sasMountStateFailed"));
                    setForeground(Color.red);
                }else if ( ((DummyBAS)tmp).getMountState()==3){
                    setToolTipText(parent.getProperty("configSnspshot_sasMountStateDataSuspect"));
                    setForeground(Color.red);
                }else{
                    if (isSelected) {
                        setForeground(Color.WHITE);
                    } else {
                        setForeground(Color.BLACK);
                    }
                    setToolTipText("");
                }
            }else if (tmp instanceof DummyBAT){
                DummyBAS tmpOwnerBas=((DummyBAT)tmp).getOwnBAS();
                // Null checks on the owner BAS and its SAS keep painting from throwing. The
                // polling thread does the same test without these checks.
                if ( tmpOwnerBas!=null && (tmpOwnerBas.isLDLVFail() || (tmpOwnerBas.getOwnSAS()!=null &&tmpOwnerBas.getOwnSAS().isLDLVFail()) || ((DummyBAT)tmp).realBAT.showBADonGUI()) ){
                    setForeground(Color.red);
                    setToolTipText(parent.getProperty("SnapshotImageMightBeBroken"));
                }else{
                    if (isSelected) {
                        setForeground(Color.WHITE);
                    } else {
                        setForeground(Color.BLACK);
                    }
                    setToolTipText("");
                }
            }



            return this;
        }
    }

    class MyRendererForBasBatTable extends DefaultTableCellRenderer{

        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            super.getTableCellRendererComponent(
                    table, value, isSelected, hasFocus, row, column);

            if (column==0){
                if (isSelected){
                    setIcon(parent.getImageIcon("listViewSelectedIcon"));
                }else{
                    setIcon(parent.getImageIcon("listViewIcon"));
                }
            }else if (column==1){
                setIcon(parent.getImageIcon("listViewOnlyIcon"));
            }else{
                setIcon(null);
            }
            return this;
        }
    }
    class NaviTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent tse) {
            JTree tree = (JTree) tse.getSource();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.
                    getLastSelectedPathComponent();
            if (node == null) {
                return;
            }
            // Reacts only when the selected node's label matches this pane's own view type. A pane
            // of the other type ignores the selection.
            if (!(typeToUse==0 && node.getUserObject().equals(parent.getProperty("maintainSnapshotString")))
                    && !(typeToUse==1 && node.getUserObject().equals(parent.getProperty("configSnapshotString"))) ){
                return;
            }
            // Evaluated as (typeToUse==0 && UserLevel>1) || UserLevel<0, so a negative user level
            // is refused for both views. The config view further requires user level 0.
            if (typeToUse==0 && parent.UserLevel>1 || parent.UserLevel<0) {
                return;
            }
            if ( typeToUse==1 && parent.UserLevel!=0){
                return;
            }
            parent.setCursorStartWait();
            // The dialog is made modal, so setVisible(true) after start() blocks this listener
            // until the worker's finally hides it. Starting the worker first lets it run while the
            // dialog is shown.
            parent.m_loadingDlg.setModal(true);
            parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
            SwingWorker worker1 = new SwingWorker() {
                // The pane is rebuilt and swapped into the view on the worker thread, not the
                // event thread. Whatever happens, finally always hides the dialog and restores the
                // cursor, so a failed reinit cannot leave the modal dialog stuck open.
                public Object construct() {
                    try {
                        reinit();
                        parent.actionViewPane.getViewport().removeAll();
                        parent.actionViewPane.getViewport().add(SnapshotPane.this);
                        repaint();
                    } catch (Exception e) {
                        Tool.printDebugMsg(e);
                    }finally{
                            parent.m_loadingDlg.setVisible(false);
                            parent.setCursorStopWait();
                    }
                    return this;
                }
            };
            worker1.start();
            parent.m_loadingDlg.setVisible(true);
        }
    }
}
