/*
 * Shows a one-row, two-column read-only table holding the multipath driver version, inside a
 * titled panel. The constructor calls jbInit, which builds the model, table and scroll pane, and
 * then initView, which adds the titled panel and calls refresh. refresh rebuilds the single row
 * from the version returned by the container's agent. rePaintOnly simply calls refresh.
 */
package veltevan.eonpath;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelWithTitle;

/**
 * 
 * 
 * 본 class 는 multi path i/o manager Information  탭의 패널이다.
 * 패널구성 - 테이블 <p>
 * Multi Path Driver Information
 * 
 */
public class EonPathInfoPane extends JPanel implements SetTextCall {
	DesktopFrame desk;

	/**
	 * Key passed to desk.getContainer to reach the EonPathMainFrame whose agent supplies the
	 * driver version.
	 */
	int MPIOMainFrameCode=0;   

	BorderLayout borderLayout1 = new BorderLayout();

	PanelWithTitle panTitle;			//정보 테이블을 나위할 타이틀 패널
	JTable tabInfo; 					//multiPath 에 대한 정보 테이블
	JScrollPane jScrollInfoTable = new JScrollPane(); 
	MyTableModel tableModel;
	JPanel panPathView = new JPanel();
	JTableHeader tHeadSum;

	/**
	 * Header texts for the two columns; setText overwrites both entries with the current property
	 * values.
	 */
	String column[];



	// Pane 생성자
	public EonPathInfoPane(DesktopFrame desk, int MPIOMainFrameCode) 
	{
		super();

		this.desk = desk;
		this.MPIOMainFrameCode = MPIOMainFrameCode;

		// GUI component setting
		jbInit();	    
	}

	public void setText() {
		panTitle.setTitle(desk.getProperty("MultiPathInformationTitle"));//Multi Path Information
		column[0] = desk.getProperty("tableHeader_Item");//item
		column[1] = desk.getProperty("tableHeader_Description");//desc
	}


	// GUI Components init
	private void jbInit() 
	{		


		column = new String[] {
				desk.getProperty("tableHeader_Item"),
				desk.getProperty("tableHeader_Description")
		};
		// A null data array gives a model with the two columns and no rows; refresh adds the row
		// later.
		String[][] data = null;
		
		tableModel = new MyTableModel(data, column);
		tableModel.fireTableDataChanged();

		tabInfo = new JTable(tableModel);

		this.setLayout(borderLayout1);

		//panDisk design - 전체 테이블과 타이틀을 포함하는 패널
		panTitle = new PanelWithTitle(desk.getProperty("MultiPathInformationTitle")//Multi Path Information
				, 0
				, desk.getImageIcon("", "eonpath/MPIO-information.gif")
		);

		jScrollInfoTable.getViewport().add(tabInfo);
		jScrollInfoTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jScrollInfoTable.getViewport().setBackground(MainFrame.mainBackground);	    
		jScrollInfoTable.setAutoscrolls(true);
		jScrollInfoTable.setMinimumSize(new Dimension(280,210)); 
		jScrollInfoTable.setPreferredSize(new Dimension(280,210)); 

		JTableHeader tHead = tabInfo.getTableHeader();
		tHead.setBackground(MainFrame.tableHeaderBackground);
		tHead.setForeground(MainFrame.tableHeaderForeground);
		tHead.setReorderingAllowed(false);

		tabInfo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabInfo.setSelectionBackground(MainFrame.selectedBackground);
		tabInfo.setSelectionForeground(MainFrame.selectedForeground);
		tabInfo.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.setBackground(MainFrame.mainBackground);
		// The second setLayout replaces borderLayout1 with a new BorderLayout before initView adds
		// the title panel.
		this.setAlignmentX((float)1.0);
		this.setLayout(new BorderLayout());

		initView();
	} 

	public void rePaintOnly(){
		refresh();
	}

	public void refresh() {
		try {		

			EonPathMainFrame data = (EonPathMainFrame)desk.getContainer(MPIOMainFrameCode);
			
			// 먼저 모든 테이블 데이터를 삭제한다.
			int rows = tableModel.getRowCount() - 1;
			// Rows are removed from the last index down, so the indexes still to be removed do not
			// shift.
			for(int i=rows; i>=0 ; i--) tableModel.removeRow(i);
			
			// 드라이버 버전을 구한다.
			Vector dataSingleRow = new Vector();
			dataSingleRow.addElement(desk.getProperty("MultiPathDriverVersion"));//MultiPath Driver Version

			// If the version lookup throws, the error is printed and the row is added with only
			// its label cell.
			try {
				dataSingleRow.addElement(data.eonpath.agent.EonPathGetVersion());
			}
			catch( Exception e ) { e.printStackTrace(); }
			
			
			// 테이블에 설정
			tableModel.addRow(dataSingleRow);

			// Setting max, min and preferred width to the same value fixes the label column at 120
			// pixels.
			tabInfo.getColumnModel().getColumn(0).setMaxWidth(120);
			tabInfo.getColumnModel().getColumn(0).setMinWidth(120);
			tabInfo.getColumnModel().getColumn(0).setPreferredWidth(120);
			tabInfo.setRowHeight(24);

			//	리더에 대한 설정
			tHeadSum = tabInfo.getTableHeader();
			tHeadSum.setBackground(MainFrame.tableHeaderBackground);
			tHeadSum.setReorderingAllowed(false);

			tableModel.fireTableDataChanged();
			this.revalidate();
			this.repaint();

		} 
		catch( Exception ex ) 
		{
			ex.printStackTrace();
		}
	}

	class MyTableModel extends DefaultTableModel {
		public MyTableModel(Object[][] data, Object[] cols) {
			super(data, cols);
		}
		public boolean isCellEditable(int i, int j) {
			return false; 
		}
	}

	public void initView()
	{
		// Clearing the pane first means a repeated call does not add the title panel a second
		// time.
		this.removeAll();
		
		panTitle.setContentLayout(new BorderLayout());
		panTitle.addContent(jScrollInfoTable, BorderLayout.NORTH);			
		this.add(panTitle);
		// refresh runs after the scroll pane is in the title panel; setText then re-reads the
		// title and header texts.
		refresh();
		
		setText();
		this.revalidate();
		this.repaint();
	} 
	


}
