/*
 * A modal dialog lets the user check files and directories in a tree of FileNode objects and hands
 * the choice back to a backup task, a restore task or the main frame, depending on which showIt
 * overload opened it and set type. The left tree and the right table show the same nodes. In
 * backup and schedule modes, selecting, expanding or double-clicking a directory first fills its
 * children on demand: from a live directory listing in backup mode, or in schedule mode from
 * backup file lists that a background thread reads from files or tape. The table then lists those
 * children. On Ok, checked nodes are flattened into a semicolon-separated path string, or in
 * schedule mode the one checked backup is passed on, and the DataServer connection is closed by
 * Ok, Cancel or the reader thread.
 */
package peltarel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ndmp.data.BackupHead;
import ndmp.data.FileNode;
import ndmp.data.FileRecord;
import ndmp.data.Rule;

import peltarel.data.DataServer;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Ndmp;
import xdr.XdrException;

/**
 * Built once by jbInit and hidden rather than disposed on close, so the same instance can be
 * reopened; each showIt overload sets the mode, the root node's name and its children before
 * showing. Tree and table draw from the same FileNode objects, so a check toggled in either view
 * is the node's own selected flag, and both views are repainted after each toggle.
 */
public class ServerFileSelectView extends JDialog{
	static Logger log=Logger.getLogger("ndmp_log");
    JPanel pane_root = new JPanel();
    BorderLayout borderLayout = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    JLabel lab_title=new JLabel();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton okBut = new JButton();
    JButton cancelBut = new JButton();   
    
    MainFrame parent;
    DataServer server;
    FileNode rootNode;
    String tapeModel;
    JTree tree_dir;
    BackupTaskPane taskPane_backup;
    RestoreTaskPane taskPane_restore;
    JTable table_file;
    DefaultTableModel tableModel_file;

    /**
     * Filled by getSelFiles on Ok and cleared at its start. It holds only the topmost checked
     * nodes, because a checked directory is recorded whole and its children are not visited.
     */
    ArrayList selectNodes=new ArrayList();
    
    /**
     * Column order matches fileNode2TableVector: column 0 holds the FileNode, 1 its size and 2 its
     * modification time in milliseconds; jbInit installs renderers by these indexes.
     */
    String[] tableCol_file = { "Name","Size(Bytes)","Last Modified Time"};

    
    /**
     * Listeners read this to choose a lazy loader: 0 uses fillChildrenNode_serverdir, 2 uses
     * fillChildrenNode_schedule, and 1 calls neither, so a restore tree shows only what
     * xferFileRecord2Tree built.
     */
    int type; // 0:backup 1:restore 2:schedule restore
    /**
     * Pixel width, measured from the left edge of a tree row or of a column-0 table cell, that
     * counts as the checkbox; a click toggles only when 0 < x-r.x <= 25.
     */
    static final int CHK_WIDTH = 25;

	/**
	 * Owned by parent.desk and modal, so each showIt blocks in setVisible until Ok or Cancel hides
	 * the dialog; an exception from jbInit is only printed.
	 */
	public ServerFileSelectView(MainFrame parent,String title) {
		super(parent.desk,title, true);
		this.parent=parent;	
		try {
			jbInit();
			setDefaultCloseOperation(HIDE_ON_CLOSE);
			// Closing the window runs the Cancel path, so the server connection is closed just as
			// with the Cancel button.
			addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent event){
					cancelBut_actionPerformed(null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	// split path, return its directory names
	String[] mySplit(String path,String Spath){
		// After '/' is turned into the platform separator, each piece of text that ends in a
		// separator is kept, empty pieces are skipped, and text after the last separator is
		// dropped; now=i+1 assumes a one-character separator. On Unix "/a//b/" gives {"a","b"},
		// while "/a/b" gives only {"a"}.
		ArrayList sl=new ArrayList();
		path=path.replace('/',File.separatorChar );
		int now=0;
		int i=0;
		for(i=path.indexOf(Spath,now);i!=-1;i=path.indexOf(Spath,now)){
			String dir=path.substring(now,i);
			if(dir.length()>0)
				sl.add(dir);
			now=i+1;
		}
		String[] s=new String[sl.size()];
		sl.toArray(s);
		return s;
	}
	// tree structure: (FileNode)this -> fileName[] ->file detail info
	// node type 1: directory, 2: file
	public void xferFileRecord2Tree(FileNode now,ArrayList alFile){
		// clean old value 
		now.removeAllChildren();
		// Marks the node as loaded so the tree listeners do not replace these children with a lazy
		// load.
		now.need_update=false;
		// Each record's path is walked from now one segment at a time, reusing a directory child
		// of that name or creating one, so records sharing a prefix merge; the file node goes
		// under the last segment. On Unix, records ("/a/b/","x") and ("/a/","y") give now -> a ->
		// {b -> x, y}. A record with a null or empty fn only creates its directories, and mtime is
		// multiplied by 1000 because the table renderer passes it to Date as milliseconds.
		for(Iterator it=alFile.iterator();it.hasNext();){
			FileRecord fr=(FileRecord)it.next();
			String s[]=mySplit(fr.path,File.separator);
			//tree : now ->filename dir1 ->dir2,File
			FileNode tmp=now;
			for(int j=0;j<s.length;j++){
				FileNode tn=null;
				for(Enumeration en=tmp.children();en.hasMoreElements();){
					FileNode t=(FileNode)en.nextElement();
					// Only directory nodes (type 1) are matched, so a file node with the same name
					// never becomes a parent.
					if(t.type==1 && t.name.equals(s[j])){
						tn=t;
						break;
					}
				}				
				if(tn==null){
					tn=new FileNode(tmp,null,s[j],0,0,1,false);
					tmp.add(tn);
				}
				tmp=tn;
			}
			// file list
			if(fr.fn!=null && fr.fn.length()>0)
				tmp.add(new FileNode(tmp,fr,fr.fn,fr.size,fr.mtime*1000L,2,false));
		}
	}
	
	// schedule file select
	public void showIt(String title,DataServer server,String tapeModel,BackupHead backupHead){
		// Schedule mode: the root is named after the chosen backup head and gets one child per
		// backup of that schedule, each carrying its BackupHead. The files under each child are
		// filled in later by fillChildrenNode_schedule from the listeners, not here.
		this.type=2;
		this.setTitle(title);
		this.server=server;
		this.tapeModel=tapeModel;
		rootNode.name=backupHead.name;
		rootNode.removeAllChildren();
		// The schedule time is the hexadecimal text after the first "_" in MODE; for MODE "X_1a"
		// it is 0x1a = 26. With no "_", indexOf gives -1, and the whole string is parsed.
		ArrayList alFile=server.getScheduleBackupHeads(Long.parseLong(backupHead.MODE.substring(backupHead.MODE.indexOf("_")+1),16));
		for(Iterator it=alFile.iterator();it.hasNext();){
			BackupHead bh=(BackupHead)it.next();
			// Each head's name carries its time the same way, as hex after "_". The value is used
			// as milliseconds for the Date that labels the child.
			long d=Long.parseLong(bh.name.substring(bh.name.indexOf("_")+1),16);
			FileNode fn=new FileNode(rootNode,bh,Rule.FORMAT_TIME2.format(new Date(d)),0,0,1,true);
			rootNode.add(fn);
		}
		// tree from new
		DefaultTreeModel dtm=(DefaultTreeModel)tree_dir.getModel();
		// Children were changed on the nodes directly, not through the model, so reload is what
		// makes the JTree read the new structure.
		dtm.reload();
		// Selecting the root row drives DirTreeSelectionListener, which fills the table with the
		// root's children and sets the title label.
		tree_dir.setSelectionRow(0);
		
		Point p=parent.desk.getLocation();
		Dimension ps=parent.desk.getSize();
		// pack must come before getSize so the centring uses the real size; a desk at (100,50)
		// sized 800x600 and a 700x640 dialog give location (150,30).
		pack();
		Dimension s=this.getSize();
		this.setLocation(p.x+(ps.width-s.width)/2,p.y+(ps.height-s.height)/2);
		// The dialog is modal, so this call returns only after Ok or Cancel hides it.
		this.setVisible(true);	
	}

	// restore file select
	public void showIt(String title,RestoreTaskPane taskPane,ArrayList alFile) {
		// Restore mode: no server request is made here, and the tree comes entirely from the given
		// FileRecord list. The server taken from the task supplies only the root's name here, and
		// it is what Cancel later closes.
		this.type=1;
		this.setTitle(title);
		this.server=taskPane.task.sourceServer;		
		this.taskPane_restore=taskPane;
		rootNode.name=server.ip;
		xferFileRecord2Tree(rootNode,alFile);
		
		// tree from new
		DefaultTreeModel dtm=(DefaultTreeModel)tree_dir.getModel();
		dtm.reload();
		tree_dir.setSelectionRow(0);
		
		Point p=parent.desk.getLocation();
		Dimension ps=parent.desk.getSize();
		pack();
		Dimension s=this.getSize();
		this.setLocation(p.x+(ps.width-s.width)/2,p.y+(ps.height-s.height)/2);
		this.setVisible(true);	    
	}
	// backup file select 
	public void showIt(String title,DataServer server,BackupTaskPane taskPane){
		// Backup mode: the connection opened and authenticated here stays open while the dialog is
		// up, because each lazy directory load sends its request over it; Ok and Cancel close it.
		// If connecting, authenticating or listing the root fails, the connection is closed, an
		// error box appears and the dialog is not shown.
		try{
			this.type=0;
			this.setTitle(title);
			this.server=server;
			this.taskPane_backup=taskPane;
			server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD);  
			rootNode.name=server.ip;
			// The root listing is requested with the empty path that getFullPath yields for the
			// type-0 root.
			fillChildrenNode_serverdir(rootNode);
			// tree from new
			DefaultTreeModel dtm=(DefaultTreeModel)tree_dir.getModel();
			dtm.reload();
			tree_dir.setSelectionRow(0);
			
			Point p=parent.desk.getLocation();
			Dimension ps=parent.desk.getSize();
			pack();
			Dimension s=this.getSize();
			this.setLocation(p.x+(ps.width-s.width)/2,p.y+(ps.height-s.height)/2);
			this.setVisible(true);
		}catch(Exception e){
			e.printStackTrace();
			try{
				server.NDMP_CONNECT_CLOSE();
			}catch(Exception ee){}
			JOptionPane.showMessageDialog(parent.desk, "Connect Server Error!", " Error ", JOptionPane.ERROR_MESSAGE);
			log.debug("",e);
		}
	}

	private String getSelFiles(){
		selectNodes.clear();
		StringBuffer sb=new StringBuffer();
		setSelFiles(sb,rootNode,"");
		return sb.toString();
	}	
		
	private void setSelFiles(StringBuffer sb,FileNode dir,String root){
		Enumeration e=dir.children();
		if(e==null) return;
		while(e.hasMoreElements()){
			FileNode fn=(FileNode)e.nextElement();
			if(fn.isSelected()){
				if(fn.type==1){
					String lastSeper=File.separator;
					if(fn.name.charAt(fn.name.length()-1)==File.separatorChar)
						lastSeper="";
					sb.append(root+fn.name+lastSeper+"*;");
				}else{
					sb.append(root+fn.name+";");
				}
				selectNodes.add(fn);
			}else{
				if(fn.type==1){
					String lastSeper=File.separator;
					if(fn.name.charAt(fn.name.length()-1)==File.separatorChar)
						lastSeper="";
					setSelFiles(sb,fn,root+fn.name+lastSeper);
				}
			}			
		}
	}
	
	/**
	 * Collects the user objects of checked file nodes (type 2) at any depth. Unlike setSelFiles, a
	 * checked directory counts for nothing itself and is searched like any other node; in trees
	 * built by xferFileRecord2Tree these objects are the FileRecords.
	 */
	public void setSelFilesDetailed(ArrayList al,FileNode dir){
		Enumeration e=dir.children();
		if(e==null) return;
		while(e.hasMoreElements()){
			FileNode fn=(FileNode)e.nextElement();
			if(fn.isSelected() && fn.type==2){
				al.add(fn.getUserObject());
			}else{
				setSelFilesDetailed(al,fn);
			}			
		}		
	}
	
	/**
	 * Reflects the last Ok and is empty before the first one; the field itself is returned, not a
	 * copy.
	 */
	public ArrayList getSelFileNodes(){
		return selectNodes;
	}
	/**
	 * Computed fresh from the current checks on each call, so unlike getSelFileNodes it does not
	 * depend on Ok having run.
	 */
	public ArrayList getSelFileRecords(){
		ArrayList al=new ArrayList();
		setSelFilesDetailed(al,rootNode);
		return al;
	}
	
    /**
     * Double-clicking a directory row loads it if needed and selects it in the tree, whose
     * selection listener then lists it in the table. Any other click toggles the row's check only
     * when it lands within CHK_WIDTH of column 0's left edge. The row comes from the table's
     * single-row selection.
     */
    class TableCheckSelectionListener extends MouseAdapter {
		public void mouseClicked(MouseEvent event) {
			int row = table_file.getSelectedRow();
			if(row==-1) return;
			FileNode fn=(FileNode)table_file.getValueAt(row,0);
			if(event.getClickCount()==2 && fn.type==1){
				try{
					// Loading and reload come before setSelectionPath, so the tree already has the
					// children that the selection listener puts in the table.
					if(fn.need_update){
						if(type==0) 
							fillChildrenNode_serverdir(fn);
						else if(type==2)
							fillChildrenNode_schedule(fn);
						DefaultTreeModel dtm=(DefaultTreeModel)tree_dir.getModel();
						dtm.reload(fn);
					}
					TreePath tp=new TreePath(fn.getPath());
					tree_dir.setSelectionPath(tp);
				}catch(Exception e){
					e.printStackTrace();
				}					
			}else{
				Rectangle r=table_file.getCellRect(row, 0,true);
				int x = event.getX();
				// r is column 0's rectangle, so with r.x at 0 a click at x 12 toggles, while one
				// at x 30, or anywhere in columns 1 and 2, does not.
				if (x-r.x>0 && x-r.x<= CHK_WIDTH) {
					fn.setSelected(!fn.isSelected());
					tree_dir.repaint();
					table_file.repaint();
				}
			}
		}
    }    
    /**
     * Toggles a tree node's check when the click falls within CHK_WIDTH of the row's left edge,
     * where DirTreeRenderer puts its checkbox.
     */
    class NodeCheckSelectionListener extends MouseAdapter {
		public void mouseClicked(MouseEvent event) {
			int x = event.getX();
			int y = event.getY();
			int row = tree_dir.getRowForLocation(x, y);
			TreePath path = tree_dir.getPathForRow(row);
			// Off any row, getRowForLocation gives -1 and the path is null; path != null is tested
			// first, so the bounds r, which can then be null, are not read.
			Rectangle r = tree_dir.getPathBounds(path);
			if (path != null && x-r.x>0 && 
				x-r.x <= CHK_WIDTH) {
				FileNode node = (FileNode)path.getLastPathComponent();			
				node.setSelected(!node.isSelected());
				tree_dir.repaint();
				table_file.repaint();
			}
		}
    }
    /**
     * Fills a directory's children just before it expands, so the expansion shows them. Files, the
     * type-0 root (which showIt fills) and nodes already loaded are skipped. A failed load is only
     * printed, and the node still expands with whatever children it has.
     */
    class DirTreeExpandListener implements TreeWillExpandListener {
		public void treeWillCollapse(TreeExpansionEvent event) {
		}
		public void treeWillExpand(TreeExpansionEvent event) {
			TreePath path = event.getPath();
			FileNode fn = (FileNode)path.getLastPathComponent();
			// directory
			if(fn.type==2 || fn.type==0 || !fn.need_update){
				return;
			}
			try{
				if(type==0)
					fillChildrenNode_serverdir(fn);
				else if(type==2)
					fillChildrenNode_schedule(fn);
				DefaultTreeModel dtm=(DefaultTreeModel)tree_dir.getModel();
				dtm.reload(fn);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
    }

    /**
     * Loads the selected node if needed, replaces the table's rows with its children and shows its
     * path in the title. getFullPath gives "" for the root, and two spaces are shown instead.
     */
    class DirTreeSelectionListener implements TreeSelectionListener{
		public void valueChanged(TreeSelectionEvent event){
			TreePath path = event.getPath();
			FileNode fn = (FileNode)path.getLastPathComponent();
			if(fn.type!=2 && fn.type!=0 && fn.need_update){
				try{
					if(type==0) 
						fillChildrenNode_serverdir(fn);
					else if(type==2)
						fillChildrenNode_schedule(fn);
					DefaultTreeModel dtm=(DefaultTreeModel)tree_dir.getModel();
					dtm.reload(fn);
				}catch(Exception e){
					e.printStackTrace();
				}				
			}
			
			// Rows are replaced in the model's own data vector, which sends no events, so
			// fireTableDataChanged is what makes the table redraw them.
			Vector v_data=tableModel_file.getDataVector();
			v_data.clear();
			for(Enumeration e=fn.children();e.hasMoreElements();){
				FileNode fn2=(FileNode)e.nextElement();
				v_data.add(fileNode2TableVector(fn2));				
			}
			tableModel_file.fireTableDataChanged();
			
			StringBuffer sb=new StringBuffer();
			getFullPath(fn,sb);
			if(sb.length()==0)
				lab_title.setText("  ");
			else
				lab_title.setText(sb.toString());
		}
    }
    
    /**
     * The JTree draws every row with this one panel, so each call sets the check, text, selection,
     * focus, checkbox visibility and icon anew. The checkbox sits at the west edge, where
     * NodeCheckSelectionListener expects clicks.
     */
    class DirTreeRenderer extends JPanel implements TreeCellRenderer {
		protected JCheckBox check;
		protected TreeLabel label;
		JTree tree;
	
		public DirTreeRenderer(JTree tree) {
		    this.tree=tree;	
		    setLayout(new BorderLayout());
	
		    check = new JCheckBox();
		    add(check,BorderLayout.WEST);
	
		    label = new TreeLabel();
		    add(label,BorderLayout.CENTER);
		    setBackground(UIManager.getColor("Tree.textBackground"));
		    check.setBackground(UIManager.getColor("Tree.textBackground"));
		    label.setBackground(UIManager.getColor("Tree.textBackground"));
		    label.setForeground(UIManager.getColor("Tree.textForeground"));
		}
	
	
		public Component getTreeCellRendererComponent(JTree tree,Object value, boolean sel,boolean expanded,boolean leaf,int row,boolean hasFocus) 
		{
		    FileNode node = (FileNode)value;
		    check.setSelected(node.isSelected());
		    label.setFont(tree.getFont());
		    label.setText(node.name);
		    label.setSelected(sel);
		    label.setFocus(hasFocus);
		    
		    // In schedule mode only nodes holding a BackupHead, the per-backup children, show a
		    // checkbox, since okBut_actionPerformed reads checks only on the root's children
		    // there.
		    if(type==2){
		    	if(node.getUserObject()!=null && node.getUserObject() instanceof BackupHead){
		    		check.setVisible(true);
		    	}else
		    		check.setVisible(false);
		    }else{
		    	check.setVisible(true);
		    }
		    
	
		    if (leaf) {
		    	label.setIcon(UIManager.getIcon("Tree.leafIcon"));
		    } 
		    else if (expanded) {
		    	label.setIcon(UIManager.getIcon("Tree.openIcon"));
		    } 
		    else {
		    	label.setIcon(UIManager.getIcon("Tree.closedIcon"));
		    }
	
		    return this;
		}
	
		// -------------------------------------------------------------------------
		public class TreeLabel extends JLabel {
		    /**
		     * Label that paints its own background only behind the text, starting just after the
		     * icon. It uses the selection colour when the row is selected and draws an outline
		     * when the row has focus.
		     */
		    boolean isSelected;
		    boolean hasFocus;
	
		    /**
		     * Colours supplied by the look and feel are replaced by null, so only colours set
		     * explicitly are kept.
		     */
		    public void setBackground(Color color) {
			if (color instanceof ColorUIResource)
			    color = null;
			super.setBackground(color);
		    }
		
		    public void paint(Graphics g) {
			String str;
			if ((str = getText()) != null) {
			    if (0 < str.length()) {
				if (isSelected) {
				    g.setColor(UIManager.getColor("Tree.selectionBackground"));
				} else {
				    g.setColor(UIManager.getColor("Tree.textBackground"));
				}
				Dimension d = getPreferredSize();
				int imageOffset = 0;
				Icon currentI = getIcon();
				if (currentI != null) {
				    // The fill starts past the icon and its gap, less one pixel; a 16-pixel icon
				    // with a 4-pixel gap gives an offset of 19.
				    imageOffset = currentI.getIconWidth()+Math.max(0, getIconTextGap() - 1);
				    }
				    g.fillRect(imageOffset,0,d.width - 1 - imageOffset,d.height);
				    if (hasFocus) {
					g.setColor(UIManager.getColor("Tree.selectionBorderColor"));
					g.drawRect(imageOffset,0,d.width - 1 - imageOffset,d.height);
				    }
				}
			}
			super.paint(g);
		    }
		
		/**
		 * Widened by 3 pixels, so text needing 60 pixels gets 63; paint's fill and focus rectangle
		 * use this width.
		 */
		public Dimension getPreferredSize() {
		    Dimension retDimension = super.getPreferredSize();
		    if (retDimension != null) {
			retDimension = new Dimension(retDimension.width + 3, retDimension.height);
		    }
		    return retDimension;
		}
	
		public void setSelected(boolean isSelected) {
		    this.isSelected = isSelected;
		}
	
		public void setFocus(boolean hasFocus) {
		    this.hasFocus = hasFocus;
		}
	    }
	}
    /**
     * Column-0 renderer: draws the row's FileNode as a checkbox, a name and an icon. It greys
     * names whose FileRecord has mark 1, which scanFile2 and scanTape2 set on records from backups
     * before the target one. One instance serves all rows, so its state is set on each call.
     */
    class FileTableCellRender1 extends JPanel implements TableCellRenderer {
		protected JLabel label;
		protected JCheckBox check;
	
		public FileTableCellRender1() {
		    setLayout(new BorderLayout());	
		    check = new JCheckBox();
		    add(check,BorderLayout.WEST);
	
		    label = new JLabel();
		    add(label,BorderLayout.CENTER);
		    setBackground(UIManager.getColor("Table.textBackground"));
		    check.setBackground(UIManager.getColor("Table.textBackground"));
		    label.setBackground(UIManager.getColor("Table.textBackground"));
		    label.setForeground(UIManager.getColor("Table.textForeground"));
		}
	
	
		public Component getTableCellRendererComponent(JTable jTable,Object value, boolean sel,boolean hasFocus,int row,int column) 
		{
		    FileNode node = (FileNode)value;
		    check.setSelected(node.isSelected());
		    label.setFont(jTable.getFont());
		    label.setText(node.name);
		    if(node.getUserObject() instanceof FileRecord){
		    	FileRecord fr=(FileRecord)node.getUserObject();
		    	if(fr.mark==1)
		    		label.setForeground(Color.LIGHT_GRAY);
		    	else if(fr.mark==0)
		    		label.setForeground(Color.BLACK);
		    }else
		    	label.setForeground(Color.BLACK);
		    
		    // Checkboxes are hidden in schedule mode, where the tree shows them only on backup
		    // nodes.
		    if(type==2){
		    	check.setVisible(false);
		    }else{
		    	check.setVisible(true);
		    }
		    // Files get the leaf icon; every other node type gets the closed-folder icon.
		    if(node.type==2)
		    	label.setIcon(UIManager.getIcon("Tree.leafIcon"));
		    else
		    	label.setIcon(UIManager.getIcon("Tree.closedIcon"));
		    	
		    if (sel) {
		    	setBackground(UIManager.getColor("Table.selectionBackground"));
		    } 
		    else {
		    	setBackground(UIManager.getColor("Table.textBackground"));
		    }
			return this;
		}
	}
    
	/**
	 * Renders columns 1 and 2 from the Longs placed by fileNode2TableVector. Size is grouped by
	 * the default locale, right aligned and followed by two spaces: 1234567 shows as "1,234,567  "
	 * in a US locale. A time above 0 is formatted as a date from milliseconds, while 0 or less, as
	 * on the directory nodes built in this class, shows blank. One instance serves both columns,
	 * so alignment is set on each call.
	 */
	class FileTableCellRender2 extends DefaultTableCellRenderer {
		NumberFormat numFmt=NumberFormat.getInstance();
		DateFormat dateFmt=DateFormat.getInstance();	
		public Component getTableCellRendererComponent(JTable jTable,Object value, boolean sel,boolean hasFocus,int row,int column) 
		{
			super.getTableCellRendererComponent(jTable,value,sel,hasFocus,row,column);
			if(column==1){
				long l=Long.parseLong(value.toString());
				setText(numFmt.format(l)+"  ");
				this.setHorizontalAlignment(SwingConstants.RIGHT);
			}else if(column==2){
				long l=Long.parseLong(value.toString());
				if(l>0){
					setText(dateFmt.format(new Date(l)));
				}else
					setText("");
				this.setHorizontalAlignment(SwingConstants.LEFT);
			}
			return this;
		}
	}

    /**
     * Builds the whole component tree once, from the constructor; rootNode, tree_dir and
     * table_file do not exist until it has run, so every showIt depends on it.
     */
    private void jbInit() throws Exception {
        this.getContentPane().add(pane_root);
        okBut.setText("Ok");
        okBut.addActionListener(new ServerFileSelectView_okBut_actionAdapter(this));
        cancelBut.setText("Cancel");
        cancelBut.addActionListener(new ServerFileSelectView_cancelBut_actionAdapter(this));
        pane_root.setLayout(borderLayout);
        
        //File table
        tableModel_file=new DefaultTableModel((Object[][])null,(Object[])tableCol_file); 
        table_file=new JTable(tableModel_file){
            // Cells are read-only, so column 0 keeps the FileNode that the renderers and the click
            // listener cast to.
            public boolean isCellEditable(int row, int column) {
                return false;
            }
            // Stretches the table to the viewport's height while its rows are shorter, so the area
            // below the last row belongs to the table; once the rows are taller it returns false
            // and the viewport scrolls.
            public boolean getScrollableTracksViewportHeight() {
                Component parent=getParent();
                if(parent instanceof JViewport){
                    return parent.getHeight()>getPreferredSize().height;
                }
                else return false;
            }            
        };
        TableCellRenderer ft_render1=new FileTableCellRender1();
        TableCellRenderer ft_render2=new FileTableCellRender2();
        table_file.getColumnModel().getColumn(0).setCellRenderer(ft_render1);
        table_file.getColumnModel().getColumn(0).setMinWidth(200);
        table_file.getColumnModel().getColumn(1).setCellRenderer(ft_render2);
        table_file.getColumnModel().getColumn(1).setMinWidth(70);
        table_file.getColumnModel().getColumn(2).setCellRenderer(ft_render2);        
        table_file.getColumnModel().getColumn(2).setMinWidth(120);
        // 0 is ListSelectionModel.SINGLE_SELECTION, so the click listener's getSelectedRow names
        // the one clicked row.
        table_file.getSelectionModel().setSelectionMode(0);
        // Five extra pixels per row; the tree reuses this row height below.
        table_file.setRowHeight(table_file.getRowHeight()+5);
        table_file.addMouseListener(new TableCheckSelectionListener());
        table_file.setShowVerticalLines(false);
        table_file.setShowHorizontalLines(false);
        
        //file tree, type 0: server root
        rootNode=new FileNode(null,null,"Server Root",0,0,0);
        tree_dir=new JTree(rootNode);
        TreeCellRenderer treeRender= new DirTreeRenderer(tree_dir);
        tree_dir.setCellRenderer(treeRender);
        tree_dir.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree_dir.addMouseListener(new NodeCheckSelectionListener());
        tree_dir.addTreeWillExpandListener(new DirTreeExpandListener());
        tree_dir.addTreeSelectionListener(new DirTreeSelectionListener());
        // as tall as the table's rows: Metal's own tree row height is 0 (sized by the renderer)
        tree_dir.setRowHeight(table_file.getRowHeight());

        lab_title.setBackground(Color.white);
        lab_title.setFont(new Font("dialog", Font.BOLD, 16));
        pane_root.add(lab_title, BorderLayout.NORTH);        
        pane_root.add(jPanel2, BorderLayout.CENTER);
        pane_root.add(jPanel1, BorderLayout.SOUTH);
        jPanel2.setLayout(new BorderLayout());
        jPanel2.add(jScrollPane1, BorderLayout.WEST);
        // Preferred sizes of 200x600 for the tree and 500x600 for the table set the body size that
        // pack gives the dialog.
        jScrollPane1.setPreferredSize(new Dimension(200,600));
        jPanel2.add(jScrollPane2, BorderLayout.CENTER);
        jScrollPane2.setPreferredSize(new Dimension(500,600));
        jScrollPane1.getViewport().add(tree_dir, null);
        jScrollPane2.getViewport().add(table_file, null);
        jPanel1.add(okBut);
        jPanel1.add(cancelBut);      
   }


    /**
     * The selection string is built in every mode. Backup mode writes it to the task's property
     * pane, text field and FILES and closes the browsing connection, and restore mode writes it to
     * the restore pane. Schedule mode needs exactly one checked child of the root: none or two
     * both show the same warning and return, leaving the dialog open.
     */
    void okBut_actionPerformed(ActionEvent e) {
    	String s=getSelFiles(); 
    	if(type==0){  // backup
    		taskPane_backup.sourcePropertyPane.setSourcePath(s);
    		taskPane_backup.txt_sourcePath.setText(s);           	
        	taskPane_backup.task.FILES=s;
        	try{
        		server.NDMP_CONNECT_CLOSE();
        	}catch(Exception e1){
        	}
        }else if(type==1){	// restore
        	taskPane_restore.sourceSheetPage.setSourceFileSelect(s);
    		taskPane_restore.txt_sourceFiles.setText(s);
        }else if(type==2){ // schedule restore
        	Enumeration en = this.rootNode.children();
    		FileNode checked=null;
    		while(en.hasMoreElements()){
    			FileNode n=(FileNode)en.nextElement();
    			if(n.isSelected()){
    				if(checked!=null){
    					JOptionPane.showMessageDialog(this, "Must select only one","Warnning",JOptionPane.ERROR_MESSAGE);
    					return;
    				}
    				checked=n;
    			}	    				    			
    		}
    		if(checked==null){
    			JOptionPane.showMessageDialog(this, "Must select only one","Warnning",JOptionPane.ERROR_MESSAGE);
    			return;
    		}
    		parent.createScheduleRestore((BackupHead)checked.getUserObject());
        }
    	this.setVisible(false);
    }

    /**
     * Hides first, then closes the connection and ignores any error; it runs the same way in every
     * mode.
     */
    void cancelBut_actionPerformed(ActionEvent e) {
    	this.setVisible(false);
    	try{
    		server.NDMP_CONNECT_CLOSE();
    	}catch(Exception e1){
    	}
    }
    
	/**
	 * Recurses up to the ancestor just below the root, then appends each name with a separator on
	 * the way back, so the type-0 root never appears. On Unix, root -> "usr" -> "lib" gives
	 * "usr/lib/", and the root itself gives "".
	 */
	void getFullPath(FileNode node,StringBuffer sb){		
		FileNode pn=(FileNode)node.getParent();
		if(pn!=null && pn.type!=0){
			getFullPath(pn,sb);
		}else if(node.type==0){
			return;
		}
		sb.append(node.name+File.separator);
	}
    
    /**
     * Asks the server for the listing of the node's path (empty for the root) and swaps in the
     * converted children. The request comes before the old children are removed, so if it throws,
     * the node keeps its children and need_update, and a later selection or expansion tries again.
     */
    void fillChildrenNode_serverdir(FileNode fn) throws XdrException{
    	StringBuffer sb=new StringBuffer();
    	getFullPath(fn,sb);
    	Data.IFT_SERVER_DIR_VIEW_REPLY irpp=( Data.IFT_SERVER_DIR_VIEW_REPLY)server.IFT_SERVER_DIR_VIEW(sb.toString(),3);
    	ArrayList childrenNode_s=DataServer.xfer2FileNode(fn,irpp.file_name_data,null);
   		fn.removeAllChildren();
   		fn.need_update=false;
   		for(Iterator it=childrenNode_s.iterator();it.hasNext();){
   			FileNode cn=(FileNode)it.next();
   			fn.add(cn);
   		}   		
    }
    
    // fill children of a schedule backup node from its backup file list
    void fillChildrenNode_schedule(FileNode fn) throws XdrException{
    	// Clears the node and marks it loaded before anything else, so a node without a BackupHead
    	// ends empty and a failed read is not retried. The backup heads are fetched here on the
    	// calling thread, and the wait dialog is centred on this dialog the same way this dialog
    	// is centred on the desk.
    	fn.removeAllChildren();
		fn.need_update=false;
		if(fn.getUserObject()==null)
			return;
		ArrayList alFile=new ArrayList();
		JDialog wait=new JDialog(this,"",true);
		wait.getRootPane().setWindowDecorationStyle(JRootPane.INFORMATION_DIALOG);
		wait.getContentPane().add(new JLabel("Wait..."));
		Point p=this.getLocation();
		Dimension ps=this.getSize();
		wait.pack();
		Dimension s=wait.getSize();
		wait.setLocation(p.x+(ps.width-s.width)/2,p.y+(ps.height-s.height)/2);
		BackupHead bh=(BackupHead)fn.getUserObject();
		// Parsed as in showIt: the hex text after the first "_" in this head's MODE.
		long scheduleTime=Long.parseLong(bh.MODE.substring(bh.MODE.indexOf("_")+1),16);
		ArrayList heads=server.getScheduleBackupHeads(scheduleTime);
		// The worker thread fills alFile from the schedule's backups up to bh and hides the wait
		// dialog in done(); because wait is modal, setVisible(true) below blocks here until then,
		// so alFile is complete when the tree is rebuilt.
		new ReadBackupFilesThread(server,this.tapeModel,bh,heads,alFile,wait).start();
		wait.setVisible(true);
		xferFileRecord2Tree(fn,alFile);
    }
    
	/**
	 * Builds one table row; putting the node itself in column 0 is what lets the renderers and the
	 * click listener reach it.
	 */
	Vector fileNode2TableVector(FileNode fn){
		Vector v=new Vector();
		v.add(fn);
		v.add(new Long(fn.size));
		v.add(new Long(fn.mtime));
		return v;
	}	
	   
	/**
	 * Worker that reads backup file lists and adds their FileRecords to files, the caller's list,
	 * which the caller reads only after the wait dialog closes. When the five-argument constructor
	 * leaves heads null, it reads only targetHead's list; when heads is given, it merges the
	 * schedule's lists in order up to the target.
	 */
	class ReadBackupFilesThread extends Thread{
	 	DataServer server;
	 	String model;
	 	BackupHead targetHead;
	 	ArrayList files;
	 	JDialog wait_dialog;
	 	ArrayList heads;
	 	public ReadBackupFilesThread(DataServer server,String model,BackupHead targetHead,ArrayList files,JDialog wait_dialog){
	 		this.server=server;
	 		this.model=model;
	 		this.targetHead=targetHead;
	 		this.wait_dialog=wait_dialog;
	 		this.files=files;
	 	}
	 	public ReadBackupFilesThread(DataServer server,String model,BackupHead targetHead,ArrayList heads,ArrayList files,JDialog wait_dialog){
	 		this.server=server;
	 		this.model=model;
	 		this.targetHead=targetHead;
	 		this.heads=heads;
	 		this.wait_dialog=wait_dialog;
	 		this.files=files;
	 	}
	 	/**
	 	 * Called from run's finally, so it runs after every path, including early returns, and
	 	 * closes the connection that the scan method opened.
	 	 */
	 	public void done(){
			try{
				this.server.NDMP_CONNECT_CLOSE();
			}catch(Exception e1){
				log.debug("",e1);
			}
			// Hidden on the event thread: queued there, it runs only once the modal wait dialog
			// shows, even when the read ends before the show.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					wait_dialog.setVisible(false);
				}
			});
	 	}
	 	/**
	 	 * Model "SYSTEM" reads list files through the server's file interface under "."; any other
	 	 * model uses the first capability of the first tape device with a matching model, and with
	 	 * no match nothing is read. Any exception ends the thread quietly with whatever files
	 	 * already holds.
	 	 */
	 	public void run(){
	 		try{	
	 			String dev=null;
	 			if(model.equals("SYSTEM")){
	 				if(heads==null)
	 					scanFile(".");
	 				else
	 					scanFile2(".");
	 				return;
	 			}
	 				
	 			int i=0;
	 			for(i=0;i<server.tape_devices.length;i++){
	 				if(!model.equals(server.tape_devices[i].model))
	 					continue;
	 				dev=server.tape_devices[i].caplist[0].device;
	 				break;
	 			}	 			
	 			if(dev==null)
	 				return;	 			
	 			if(heads==null)
	 				scanTape(dev);
	 			else
	 				scanTape2(dev);
	 		}catch(Exception e){
				return;
			}finally{
				done();
			}
	 	}
		/**
		 * Reads dir/name/list in 4096-byte chunks until a read throws, which is how the loop ends,
		 * then decodes all the bytes collected into FileRecords. Any failed read, not only the end
		 * of the file, ends the loop the same way.
		 */
		private void scanFile(String dir) throws ClassNotFoundException, IOException, XdrException{
			server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD);       		
			server.IFT_FILE_OPEN(dir+File.separator+targetHead.name+File.separator+"list",0);	
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try{
				while(true){
					Data.IFT_FILE_READ_REPLY rep=( Data.IFT_FILE_READ_REPLY)server.IFT_FILE_READ(4096);
					baos.write(rep.data_in);
				}
			}catch(Exception e){
				baos.close();
				files.addAll(FileRecord.toObjs(new ByteArrayInputStream(baos.toByteArray())));
			}
		}
		/**
		 * Goes through heads in order and stops after the target. A record from a later list
		 * replaces an equal one (by FileRecord.equals) and moves to the end, so the later list's
		 * copy wins. Records from backups before the target get mark 1, which greys them in the
		 * table, and the target's records keep their mark. With heads B1, B2 (target), B3: B1 is
		 * read and marked, B2 is read unmarked, and B3 is never read.
		 */
		private void scanFile2(String dir) throws ClassNotFoundException, IOException, XdrException{
			ArrayList alFile=new ArrayList();
			server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD); 
			Iterator it=heads.iterator();
			while(it.hasNext()){
				BackupHead thb=(BackupHead)it.next();
				server.IFT_FILE_OPEN(dir+File.separator+thb.name+File.separator+"list",0);	
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try{
					while(true){
						Data.IFT_FILE_READ_REPLY rep=( Data.IFT_FILE_READ_REPLY)server.IFT_FILE_READ(4096);
						baos.write(rep.data_in);
					}
				}catch(Exception e){
					baos.close();
					// One buffer list is reused for each head, so it is cleared before each
					// decode.
					alFile.clear();
					alFile.addAll(FileRecord.toObjs(new ByteArrayInputStream(baos.toByteArray())));
				}
				for(Iterator it2=alFile.iterator();it2.hasNext();){
					FileRecord fr=(FileRecord)it2.next();
					if( files.contains(fr)){
						files.remove(fr);
					}
					files.add(fr);
					if(thb.name.equals(targetHead.name))
						continue;
					fr.mark=1;
				}
				if(thb.name.equals(targetHead.name))
					break;
			}
		}	 
		/**
		 * After the drive is opened, the header is read again until its UID matches record_blk[0],
		 * and the user is asked to load that media each time; No ends the read. The tape then
		 * moves to block record_blk[1]: at block 100 with target 120, MTIO op 2 moves 20; at 150
		 * the difference is -30, so op 3 moves 30. Records of the mover's record_size are read
		 * until a shorter one or an exception; with 10240, reads of 10240, 10240 and 3000 stop
		 * after the third.
		 */
		private void scanTape(String dev) throws ClassNotFoundException, IOException, XdrException{		
			server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD);       		
			server.NDMP_TAPE_OPEN(dev,0);
			server.NDMP_MOVER_SET_RECORD_SIZE(0);
			Data.NDMP_MOVER_GET_STATE_REPLY rpp=(Data.NDMP_MOVER_GET_STATE_REPLY)server.NDMP_MOVER_GET_STATE();
			Data.IFT_READ_TAPE_HEADER_REPLY trp=( Data.IFT_READ_TAPE_HEADER_REPLY)server.IFT_READ_TAPE_HEADER(1);
			while(targetHead.record_blk[0] != trp.UID){
				int i=JOptionPane.showConfirmDialog(
						parent,
						"Plead Load media ID:"+Long.toHexString(targetHead.record_blk[0])+" into drive",
						"Warning",
						JOptionPane.YES_NO_OPTION, 
						JOptionPane.WARNING_MESSAGE);
				if(i!=JOptionPane.YES_OPTION){
					return;
				}
				try{
					trp=( Data.IFT_READ_TAPE_HEADER_REPLY)server.IFT_READ_TAPE_HEADER(1);
				}catch(Exception e){
					log.debug("",e);
				}
			}
								
			// move the tape to the block of the file list
			Data.NDMP_TAPE_GET_STATE_REPLY tsrp=( Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();
			while(targetHead.record_blk[1] != tsrp.blockno){
				try{
					long tpos=targetHead.record_blk[1]-tsrp.blockno;
					if(tpos>0)
						server.NDMP_TAPE_MTIO(2,(int)tpos);
					else
						server.NDMP_TAPE_MTIO(3,(int)(-tpos));
				}catch(XdrException e){
					log.debug("ReadBackupFilesThread->scanTape error:"+e.errCode);
					// Only error 1101 lets the loop re-read the position and try again; 1100 and
					// every other code end the read with nothing added.
					if(e.errCode==1100) 
						return;
					if(e.errCode!=1101) 
						return;
				}
				tsrp=( Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();
			}
			Data.NDMP_TAPE_READ_REPLY rep;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try{
				do{
					rep=( Data.NDMP_TAPE_READ_REPLY)server.NDMP_TAPE_READ(rpp.record_size);
					baos.write(rep.data_in,0,rep.data_in.length);
				} while(rep.data_in.length==rpp.record_size);
			}catch(XdrException e){
				// read file eof
			}
			baos.close();
			files.addAll(FileRecord.toObjs(new ByteArrayInputStream(baos.toByteArray())));
		}
		/**
		 * Works like scanTape for each head in turn up to the target, after an initial MTIO op 4:
		 * each head's media is checked and the tape is positioned at its list. Reads also stop on
		 * a nonzero status, and the lists merge and are marked as in scanFile2.
		 */
		private void scanTape2(String dev) throws ClassNotFoundException, IOException, XdrException{
			ArrayList alFile=new ArrayList();
			server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD);
			server.NDMP_TAPE_OPEN(dev,0);
			server.NDMP_MOVER_SET_RECORD_SIZE(0);
			server.NDMP_TAPE_MTIO(4,0);			
			Data.NDMP_MOVER_GET_STATE_REPLY rpp=(Data.NDMP_MOVER_GET_STATE_REPLY)server.NDMP_MOVER_GET_STATE();
			Iterator it=heads.iterator();
			while(it.hasNext()){
				BackupHead thb=(BackupHead)it.next();
				Data.IFT_READ_TAPE_HEADER_REPLY trp=( Data.IFT_READ_TAPE_HEADER_REPLY)server.IFT_READ_TAPE_HEADER(1);
				while(thb.record_blk[0] != trp.UID){
					int i=JOptionPane.showConfirmDialog(
							parent,
							"Plead Load media ID:"+Long.toHexString(thb.record_blk[0])+" into drive",
							"Warning",
							JOptionPane.YES_NO_OPTION, 
							JOptionPane.WARNING_MESSAGE);
					if(i!=JOptionPane.YES_OPTION){
						return;
					}
					try{
						trp=( Data.IFT_READ_TAPE_HEADER_REPLY)server.IFT_READ_TAPE_HEADER(1);
					}catch(Exception e){
						log.debug("",e);
					}
				}
								
				// move the tape to the block of the file list
				Data.NDMP_TAPE_GET_STATE_REPLY tsrp=( Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();
				while(thb.record_blk[1] != tsrp.blockno){
					try{
						long tpos=thb.record_blk[1]-tsrp.blockno;
						if(tpos>0)
							server.NDMP_TAPE_MTIO(2,(int)tpos);
						else
							server.NDMP_TAPE_MTIO(3,(int)(-tpos));
					}catch(XdrException e){
						log.debug("ReadBackupFilesThread->scanTape error:"+e.errCode);
						if(e.errCode==1100) 
							return;
						if(e.errCode!=1101) 
							return;
					}
					tsrp=( Data.NDMP_TAPE_GET_STATE_REPLY)server.NDMP_TAPE_GET_STATE();
				}				
				Data.NDMP_TAPE_READ_REPLY rep;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try{
					do{
						// Unlike scanTape, reads are sized by the tape state's block_size, not by
						// the mover's record_size.
						rep=( Data.NDMP_TAPE_READ_REPLY)server.NDMP_TAPE_READ(tsrp.block_size);
						baos.write(rep.data_in,0,rep.data_in.length);
					} while(rep.data_in.length==tsrp.block_size && rep.status==0);
				}catch(XdrException e){
					// read file eof
				}
				baos.close();
				alFile.clear();
				alFile.addAll(FileRecord.toObjs(new ByteArrayInputStream(baos.toByteArray())));
				log.debug("scanTape2 read filerecord count:"+alFile.size());
				for(Iterator it2=alFile.iterator();it2.hasNext();){
					FileRecord fr=(FileRecord)it2.next();
					if( files.contains(fr)){
						files.remove(fr);
					}
					files.add(fr);
					if(thb.name.equals(targetHead.name))
						continue;
					fr.mark=1;
				}
				if(thb.name.equals(targetHead.name))
					break;
			}
		}
	}	
}
