/*
 * Fills a caller-supplied Swing tree root from the current device's collections, with the layout
 * chosen by typeToUse. Mode 1 adds one node per SAS, its BAS nodes under it and BAT nodes under
 * each BAS. Mode 2 adds SAS nodes with their media extents. Mode 3 adds one node per SMS, with
 * destination and then source SMS nodes under it. The build methods pass the current parent
 * between each other through the node fields, so each helper must run right after its parent node
 * is assigned. refresh and setText both reset the date format and then rebuild from scratch.
 */
package veltevan.snapshot;

import jalterix.Device;

import com.lib.xmlobject.CfgInfoObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

public class SnapshotTreeNodeList implements SetTextCall
{
	MainFrame mainFrame;
	JOptionPanel msg;
	CfgInfoObject cfgObj;
	/**
	 * Supplied by the caller; this class clears and refills its children on every build.
	 */
	DefaultMutableTreeNode RootNode;
	/**
	 * Each of these holds the node most recently added at its level, and the helper methods append
	 * to whichever node is current.
	 */
	DefaultMutableTreeNode SMSChildrenNode;
	DefaultMutableTreeNode DestSMSChildrenNode;
	DefaultMutableTreeNode SASMeChildrenNode;
	DefaultMutableTreeNode BASChildrenNode;
	DefaultMutableTreeNode BATChildrenNode;
	/**
	 * Uses the default pattern; initDateFmt switches its zone to GMT+0, and until then it keeps
	 * the JVM default zone.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat();
	TimeZone Ctlr_TIME_ZONE;

	/**
	 * Any value other than 1, 2 or 3 leaves the root with no children.
	 */
	int typeToUse=-1;
	// 1: SAS -> BAS -> BAT
	// 2: SAS -> media extent
	// 3: split mirror sets
	
	public SnapshotTreeNodeList(MainFrame mainFrame,DefaultMutableTreeNode RootNode, ArrayList SMSs,int typeToUse)
	{
		super();
		this.mainFrame=mainFrame;
		msg=this.mainFrame.msg;
		this.typeToUse=typeToUse;
		this.RootNode = RootNode;
		// This first build runs without initDateFmt, so any BAT times it shows use the formatter's
		// default zone.
		setRootData();
	}
	
	public void initTreeData(){
		initDateFmt();
		setRootData();
	}
	public void initDateFmt(){
		Ctlr_TIME_ZONE = TimeZone.getTimeZone("GMT"+mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getTimeZoneString(mainFrame.getCurrentDevice().ctlrParameter.controllerParam.getTimeZone()));
		DATE_FMT.setTimeZone(TimeZone.getTimeZone("GMT+0"));
	}
	
	private void setRootData()
	{
		// Clearing first keeps repeated rebuilds from duplicating nodes.
		RootNode.removeAllChildren();
		if(typeToUse==1||typeToUse==2){
			Iterator SASI = mainFrame.getCurrentDevice().SASs.values().iterator();
			while(SASI.hasNext()){
				DummySAS SAS= (DummySAS)SASI.next();
				// Label is the property text, a colon and the SAS id, e.g. "SAS:3" if the property
				// reads "SAS" and the id is 3.
				cfgObj = new CfgInfoObject(null,mainFrame.getProperty("configSnapshot_LunFilterSASListUid") + ":" + SAS.realSAS.getSASIdString(),"");
				if(typeToUse==1){
					BASChildrenNode = new DefaultMutableTreeNode(cfgObj);
					this.RootNode.add(BASChildrenNode);
					// BASChildrenNode must be assigned before this call, because the helper clears
					// it and adds to it.
					setBASChildrenData(SAS);
				}else if(typeToUse==2){
					SASMeChildrenNode = new DefaultMutableTreeNode(cfgObj);
					this.RootNode.add(SASMeChildrenNode);
					setSASMeChildrenData(SAS);
				}	
			} 
		}
		
		if(typeToUse==3){
			Iterator SMSI=mainFrame.getCurrentDevice().SMSs.values().iterator();
			while(SMSI.hasNext()){
				DummySMS SMS=(DummySMS)SMSI.next();
				cfgObj = new CfgInfoObject(null,mainFrame.getProperty("SplitMirror_SMSTable_SplitMirrorSet_Id") +":" + SMS.realSMS.getSMSIdString(), "");
				SMSChildrenNode = new DefaultMutableTreeNode(cfgObj);
				this.RootNode.add(SMSChildrenNode);
				ArrayList<DummySMS> SrcSMSs=SMS.getSrcSMSs();
				ArrayList<DummySMS> DestSMSs=SMS.getDestSMSs();
				// Destination sets are added before source sets, so they appear first under each
				// set.
				if(DestSMSs.size()>0)
				{
					setSMSChildrenData(DestSMSs,false);
				}
				if(SrcSMSs.size()>0)
				{
					setSMSChildrenData(SrcSMSs,true);
				}
			}
		}
	}
	
	private void setSASMeChildrenData(DummySAS SAS){
		this.SASMeChildrenNode.removeAllChildren();
		
		ArrayList candidateSASME=SAS.getBelongMediaExtent();
        DefaultMutableTreeNode dmtn=null;
		for (int i=0;i<candidateSASME.size();i++){
			DummySASMediaExtent me=(DummySASMediaExtent)candidateSASME.get(i);
			cfgObj = new CfgInfoObject(null, mainFrame.getProperty("configSnapshot_LunFilterSasMediaExtentUid")+ ":" + me.realSASMediaExtent.getMediaExtendIdString(),"");
			dmtn = new DefaultMutableTreeNode(cfgObj);
			SASMeChildrenNode.add(dmtn);
		}
	}
	
	private void setBASChildrenData(DummySAS SAS){
		this.BASChildrenNode.removeAllChildren();
		ArrayList candidateBAS=SAS.getBelongBAS();
		for(int i=0; i<candidateBAS.size(); i++){
			DummyBAS bas = (DummyBAS)candidateBAS.get(i);
			cfgObj = new CfgInfoObject(null, mainFrame.getProperty("configSnapshot_LunFilterBasListUid")+ ":" +bas.realBAS.getBASIdString(),"");
			BATChildrenNode = new DefaultMutableTreeNode(cfgObj);
			BASChildrenNode.add(BATChildrenNode);
			setBATChildrenData(bas);
		}
	}
	
	private void setSMSChildrenData(ArrayList SMSs,boolean isSrc)
	{
		int size = SMSs.size();
		for (int i=0; i<size ; i++)
		{
			DummySMS tempsms = (DummySMS)SMSs.get(i);
			String type = "";
			DummySMP tempDummySMP =null;
			// A type is shown only when the set has an SMP and that SMP has both a source and a
			// destination set.
			if((tempDummySMP=tempsms.getSMP()) != null && tempDummySMP.getSrcSMS() != null && tempDummySMP.getDestSMS() != null)
			{
				// A pair with update tracking disabled is labelled as a copy; otherwise it is
				// labelled as a mirror.
				if(tempDummySMP.realSMP.disableUpdateTracking() ==	true)
				{
					type = mainFrame.getProperty("SplitMirror_TreeVolCopy");
				}
				else
				{
					type = mainFrame.getProperty("SplitMirror_TreeVolMirror");
				}
			}
			
			
			
			// When no type was found the label is an empty string; otherwise it reads like
			// "(Mirror) Dest:5" for destination set 5 when isSrc is false.
			cfgObj = new CfgInfoObject(null,type.equals("")?"":"("+type+")"+" "+(isSrc? mainFrame.getProperty("SplitMirror_SMPTable_SrcSMSId") : mainFrame.getProperty("SplitMirror_SMPTable_DestSMSId"))   +":" + tempsms.realSMS.getSMSIdString() , "");
			DestSMSChildrenNode = new DefaultMutableTreeNode(cfgObj);
			SMSChildrenNode.add(DestSMSChildrenNode);
		}
	}
	
	private void setBATChildrenData(DummyBAS BAS){
		// BATChildrenNode still refers to the BAS node that setBASChildrenData added just before
		// this call.
		BATChildrenNode.removeAllChildren();
		ArrayList BATs = new ArrayList();
			Iterator BATI = mainFrame.getCurrentDevice().BATs.values().iterator();
			while(BATI.hasNext()){
                DummyBAT BAT = (DummyBAT)BATI.next();
				// Collects only the device's BATs whose BAS uid matches this BAS.
				if(BAT.realBAT.getBASUid() == BAS.realBAS.getBASUid())
                	BATs.add(BAT);
			}
		//此处为了将BATs按照batIndex的大小从小到大展示
		SnapshotComparator comparer = new SnapshotComparator("batIndex");
		ArrayList sortedArrayList = new ArrayList();
		for( int ii = 0; ii < BATs.size(); ii++ )
		{
				sortedArrayList.add( BATs.get( ii ) );
		}
		Collections.sort( sortedArrayList, comparer );
		// The sorted copy replaces the list contents, so the loop below adds nodes in comparator
		// order.
		BATs.clear();
		BATs.addAll(sortedArrayList);
		
		for(int ii = 0; ii < BATs.size();ii++){
			  DummyBAT  BAT = (DummyBAT) BATs.get(ii);
			  String Time = "";
			  // BATs that are inactive and have no positive activation time are left out of the
			  // tree.
			  if(BAT.realBAT.isActive() || BAT.realBAT.getActActualTime()>0){
				  long actTime = BAT.realBAT.getActActualTime();
					if( actTime > 0 )
					{
						// The stored value is in seconds counted from Device.BASETIME; adding
						// BASETIME gives epoch seconds, and multiplying by 1000 gives the
						// milliseconds Date expects.
						long timemillis = (actTime + Device.BASETIME) * 1000;
						Date date = new Date(timemillis);
						Time = DATE_FMT.format( date );
					}
					else
					{
						// Reached only for an active BAT whose activation time is zero or
						// negative.
						Time = "No Modified";
					}
					cfgObj = new CfgInfoObject(null, mainFrame.getProperty("configSnapshot_LunFilterBatListUid") +":" + BAT.realBAT.getBATIdString() + "; " + mainFrame.getProperty("configTreeNode_BATActiveTime") + ": "+Time, "");
				  DefaultMutableTreeNode BATChildNode = new DefaultMutableTreeNode(cfgObj);
				  BATChildrenNode.add(BATChildNode);
			  }
		}
	}
	
	public void refresh(){
		initTreeData();
	}
	/**
	 * Rebuilding here, as refresh does, redraws the labels after property text changes.
	 */
	@Override
	public void setText() {
		initTreeData();
	}

}
