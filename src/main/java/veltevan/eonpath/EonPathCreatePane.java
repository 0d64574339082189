/*
 * Shows the LUNs held by the multipath container as a read-only table, with a button that opens a
 * creation wizard. The constructor builds the button, then the table, then the titled layout. The
 * button must exist before initLunTable runs, because that method sets its enabled state. Each
 * table build puts a new JTable in the scroll pane and fills every cell with its LUN's unique id.
 * TableLunCellRender then draws each cell from the LUN at the same row index in the container's
 * list, ignoring the cell value. rePaintOnly rebuilds the table on the event thread.
 */
package veltevan.eonpath;

import jalterix.data.EonPathLun;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelWithTitle;

import tool.Tool;

/**
 * 
 * 본 class 는 multi path i/o  Create Multi Path Device 탭의 패널이다.
 * 패널구성 - 테이블 , 버튼<p>
 * 
 */
public class EonPathCreatePane extends JPanel implements SetTextCall {
	DesktopFrame parent;
	/**
	 * Key passed to parent.getContainer to fetch the EonPathMainFrame that owns the LUN list and
	 * the OS-support flag.
	 */
	int MPIOMainFrameCode=0;
	Color defaultColor = new Color(255,255,255);
	MPIOCreateWizard createWz;
	PanelWithTitle panTitle;
	
	//lun table
	JScrollPane jScrollLunTable = new JScrollPane();
	javax.swing.JButton btnCreate = null;
  	/**
  	 * Replaced by a new JTable on every initLunTable call, so listeners or settings added to an
  	 * older instance do not carry over.
  	 */
  	javax.swing.JTable tabLuns;
	
	/**
	 * EonPathCreatePane 생성자 <p>
	 * 
	 */
	public EonPathCreatePane(DesktopFrame parent, int MPIOMainFrameCode)
	{
		super();
		
		this.parent = parent;
		this.MPIOMainFrameCode = MPIOMainFrameCode;
		
		initView();
	}
	
	void initView()
	{
		JPanel panBtns = new JPanel();
		// Created before initLunTable is called, because initLunTable enables or disables this
		// button and would fail on null.
		btnCreate = new JButton(parent.getProperty("MultiPathCreateMD"));//Create Multi Path Device...
		  	
		//druid wizard 생성 display
		btnCreate.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent actionEvent) {
	        		    		
            	// Each click builds a new wizard, keyed to the same container code, and shows it.
            	createWz = new MPIOCreateWizard(parent, MPIOMainFrameCode);
          		createWz.setVisible(true);
  		    	
	        }
		});
		        
	    panBtns.setBackground(defaultColor);  
		panBtns.setLayout(new FlowLayout(FlowLayout.RIGHT));
	    panBtns.add(btnCreate, null);
			  	
	    //OS 가 지원되지 않거나 lun 이 0개 일 경우 create 버튼은 disabled 된다.
	    initLunTable();
	  	// The button is enabled only when the OS is supported and at least one LUN row exists;
	  	// with an empty LUN list it stays disabled.
	  	if( ((EonPathMainFrame)parent.getContainer(MPIOMainFrameCode)).isOSSupport()
	  	    	&& (tabLuns.getRowCount() != 0))
	    	btnCreate.setEnabled(true);
	    	else
	    		btnCreate.setEnabled(false);
	    
	    
	    //panstatus		      
	    panTitle = new PanelWithTitle(parent.getProperty("MultiPathCreateMDTitle"),
				  0, parent.getImageIcon("","eonpath/Create.gif"));//Create Multi Path Device
	    
	    panTitle.setContentLayout(new BorderLayout());
	    panTitle.addContent(jScrollLunTable, BorderLayout.NORTH);
		panTitle.addContent(panBtns, BorderLayout.CENTER);
	    
		this.setLayout(new BorderLayout());
		this.add(panTitle);
		this.revalidate();
		this.repaint();
	}
	
	public void rePaintOnly(){
		// The refresh workers and the device list's polling call this too: the showing pane gets
		// its new table on the event thread.
		if (!Tool.onEventThread(this, this::rePaintOnly))
			return;
		initLunTable();
	}
	
	/**
	 * Synchronized so that overlapping rebuilds do not interleave their changes to tabLuns and the
	 * shared scroll pane. Any exception is printed and the rest of the rebuild is skipped.
	 */
	public synchronized void initLunTable(){
	  	try{
	  		
	  		
	  		Vector hColumns = new Vector();
	  		
	  		hColumns.clear();	  	
	    	hColumns.add(parent.getProperty("MultiPathCreateTabLunIdx")); //Index
	    	hColumns.add(parent.getProperty("MultiPathCreateTabLunDev")); //Device
	    	hColumns.add(parent.getProperty("MultiPathCreateTabLunEnclosureID")); //Enclosure ID
	    	hColumns.add(parent.getProperty("MultiPathCreateTabLunLDID")); //LD ID
	    	hColumns.add(parent.getProperty("MultiPathCreateTabLunStatus"));  //Status
	    	hColumns.add(parent.getProperty("MultiPathCreateTabLunSize")); //Size   	
	    	tabLuns = new JTable
			  (new java.util.Vector(), hColumns)
		      {
					  public boolean isCellEditable(int row, int col)
					  {
					  		return false;
					  }
					  
					  // Returns true only when the viewport is taller than the table's preferred
					  // height, so a short table is stretched to fill the viewport instead of
					  // leaving a gap below the rows.
					  public boolean getScrollableTracksViewportHeight() {
				        Component parent = getParent();
				        if( parent instanceof JViewport)
				            return parent.getHeight() > getPreferredSize().height;
						return false;
					  }
			  };
	   	  	
	   	  	// JViewport holds a single view, so adding the new table shows it in place of the
	   	  	// previous one.
	   	  	jScrollLunTable.getViewport().add(tabLuns);
		    jScrollLunTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		    jScrollLunTable.getViewport().setBackground(MainFrame.mainBackground);	    
		    jScrollLunTable.setAutoscrolls(true);		    
		    jScrollLunTable.setMinimumSize(new Dimension(280,210)); 
		    jScrollLunTable.setPreferredSize(new Dimension(280,210)); 
		    
	    	
	    	EonPathMainFrame data = (EonPathMainFrame)parent.getContainer(MPIOMainFrameCode);
	
	  		ArrayList luns = data.eonpath.luns;
	    	TableLunCellRender renderer = new TableLunCellRender();	    	
	    	DefaultTableModel model = (DefaultTableModel)tabLuns.getModel();
	    	
	    	Vector rows = model.getDataVector();
	    	rows.clear();
	    	
	    	//전체 luns
	    	Iterator it = luns.iterator();
	    	EonPathLun lun;
	    	
	    	//디바이스 정보를 받아온다.
			while(it.hasNext()){    	
				lun = (EonPathLun)it.next();      	        	
	        	
	    		Vector cols = new Vector();	        	
	        	for(int i=0; i<hColumns.size(); i++){
	        		
	        		// Every column of a row gets the same Long unique id; the visible text comes
	        		// from the renderer, not from these values.
	        		cols.add(new Long(lun.getUniqueId()));
	        	}
	        		rows.add(cols);	
	       	}//while
			
	      	model.setDataVector(rows, hColumns);
	      	
	      	
	      	for(int i=0; i<hColumns.size(); i++){
	      		// Sorts the values of one column at a time. Because all cells in a row hold the
	      		// same id, each column ends up in ascending id order.
	      		sortColumn(model, i, true);
	      		tabLuns.getColumnModel().getColumn(i).setCellRenderer(renderer);	        		
	      	}     
	      
	      	model.fireTableDataChanged();	    	
	    	
	    	                
		    // Same enable rule as in initView, re-applied so the button follows LUNs being added
		    // or removed on each rebuild.
		    if(data.isOSSupport()  && (tabLuns.getRowCount() != 0))
		    	btnCreate.setEnabled(true);
		    else
		    	btnCreate.setEnabled(false);
		    
		    this.revalidate();
	        this.repaint();
	        
	        // 화면 사이즈를 조회한다.
			Dimension dmBroser = Toolkit.getDefaultToolkit().getScreenSize();    
			
			tabLuns.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			
		    // The index column gets twice the pixel width of its header text.
		    int tabInfoIdx = 2*tabLuns.getFontMetrics(tabLuns.getFont()).stringWidth(parent.getProperty("MultiPathCreateTabLunIdx"));
		    tabLuns.getColumnModel().getColumn(0).setPreferredWidth( tabInfoIdx );
		    int scroll_width = (int)this.jScrollLunTable.getViewport().getWidth();
				
			// A zero width means the viewport has not been laid out yet, so the width is estimated
			// from the screen width minus 272 pixels.
			if( scroll_width == 0 ) {
				// 뷰포트 폭을 알 수 없으면 화면 폭에서 추정한다.
				scroll_width = dmBroser.width-250;
				scroll_width -= 22;    
			} 		
			// Columns 1 to 4 share the remaining width evenly, and the last column takes what is
			// left over. For example, width 1003 and index 100 give (1003-100)/5 = 180 each, and
			// the last column gets 1003-100-4*180 = 183, so the integer-division remainder is not
			// lost.
			int widthTAl = (scroll_width-tabInfoIdx)/5;
			
			TableColumnModel columns = tabLuns.getColumnModel();			
			for(int i=1; i<columns.getColumnCount(); i++){
				if(i==(columns.getColumnCount()-1)){
					int lastDevWidth = scroll_width - tabInfoIdx - (widthTAl*(columns.getColumnCount()-2));
					columns.getColumn(i).setPreferredWidth(lastDevWidth);
				}
				else
					columns.getColumn(i).setPreferredWidth(widthTAl);
				}
	        
		}catch(Exception e){e.printStackTrace();}
	  }
	
	/**
	 * Decodes three bits of the state value: bit 0x1 means multipath is available, and only then
	 * are 0x2 (OK, otherwise Failure) and 0x4 (Passive) checked. For example, 3 gives available
	 * and OK, 5 gives available, Failure and Passive, and 0 gives only the unavailable text. Each
	 * part ends with a comma.
	 */
	public String getStateString(int nStat)
	{
		String msg = "";
		int nMasked = nStat & 0x1;
		// 해당 디바이스가 사용 가능한 Multi Path Device 인지 체크한다.
		if( nMasked == 0x1 ) {// 사용가능
			msg += parent.getProperty("MultiPathStateDeviceUsed")+","; //Multi Path available
			nMasked = nStat & 0x2;
			if( nMasked == 0x2 ) msg += " "+parent.getProperty("MultiPathStateOK")+","; //OK
			else msg += " " +parent.getProperty("MultiPathStateFailure")+","; //Failure
			nMasked = nStat & 0x4; 
			if( nMasked == 0x4 ) msg += " " +parent.getProperty("MultiPathStatePassive")+", "; //Passive
		} else msg += parent.getProperty("MultiPathStateDeviceNotUsed")+","; //Multi Path unavailable
		return msg;
	}
	
	 public void setText() {}
	 @SuppressWarnings("unchecked")
	public void sortColumn(DefaultTableModel model, int col, boolean ascending) {
		Vector v = model.getDataVector();
		Object[] tValues = new Object[model.getRowCount()];
		for (int i = 0; i < tValues.length; i++) {
				tValues[i] = ((Vector)v.get(i)).get(col);
		}
		Arrays.sort(tValues, new ColumnSorter(ascending));
		for (int i = 0; i < tValues.length; i++) {
				((Vector)v.get(i)).set(col, tValues[i]);
		}
		}
		
		public class ColumnSorter implements Comparator {
		boolean ascending;
		ColumnSorter(boolean ascending) {
				this.ascending=ascending;
		}
		/**
		 * Empty strings count as null, and nulls sort after all other values whether the order is
		 * ascending or descending. Comparable values use compareTo, and anything else is compared
		 * by its toString text.
		 */
		public int compare(Object a, Object b) {
				
				if (a instanceof java.lang.String) {
					if (((String)a).length() == 0) a = null;
				}
				if (b instanceof java.lang.String) {
					if (((String)b).length() == 0) b = null;
				}
				
				if (a==null && b==null) return 0;
				if (a==null) return 1;
				if (b==null) return -1;
				
				if (a instanceof Comparable) {
						if (ascending) {
								return ((Comparable)a).compareTo(b);
						} else {
								return ((Comparable)b).compareTo(a);
						}
				} else {
						if (ascending) {
								return a.toString().compareTo(b.toString());
						} else {
								return b.toString().compareTo(a.toString());
						}
				}
		}
		}
	  
	 // 테이블 렌더링에 필요한 선언들 
	class TableLunCellRender
    extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table, Object value
        , boolean isSelected, boolean hasFocus, int row, int col){
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
      
      // The LUN list is fetched again on every paint, so the cells show the container's current
      // LUNs even if the model rows are older.
      EonPathMainFrame data = (EonPathMainFrame)parent.getContainer(MPIOMainFrameCode);
      
      ArrayList luns = data.eonpath.luns;
      
      //data 수가 존재하지 않으면  
	  	if(row >= luns.size())
	  		return this;  	
	  	
      //row 정보를 가져온다
	  	EonPathLun lun = (EonPathLun)luns.get(row);
	  	
	  	if(lun == null)
	  		return this;
	  	
    	//index
    	if(col == 0){
    		setText(Long.toString(lun.index));
    		setIcon(null);
		//Device
		}else if(col == 1){
			setText(lun.getDevPathName());
		//Enclosure ID
		}else if(col == 2){
			// Shown as uppercase hex with a 0x prefix; for example, 255 becomes 0xFF.
			setText("0x" + Integer.toHexString(lun.getLunUid()).toUpperCase());
		//LD ID
		}else if(col == 3){
			setText("0x" + Integer.toHexString(lun.getLunLDId()).toUpperCase());
		//Status
		}else if(col == 4){
			setText(getStateString(lun.getState()));    					
		//Size
		}else if(col == 5){
			// The size is shown with the MB suffix added to the number.
			setText(Long.toString(lun.getDevSize())+"(MB)");    					 					
		}     
      return this;
    }
  }
}
