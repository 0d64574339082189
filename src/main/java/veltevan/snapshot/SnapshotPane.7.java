package veltevan.snapshot;
import jalterix.EIException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyChannel;
import veltevan.DummyFilter;
import veltevan.DummyLun;
import veltevan.DummySAS;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.DialogInput;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;
import tool.SwingWorker;
import tool.Tool;

/**
 * Panel for snapshot BAS operations; the action methods act on selectedBAS and selectedSAS, which
 * must be set before a popup command runs.
 */
public class SnapshotPane extends JPanel implements JobCreater, SetTextCall
{
	MainFrame parent;
	
	JTable BASTable;
	public DummySAS selectedSAS = null;
	public DummyBAS selectedBAS = null;
	
	JOptionPanel msg;
	int typeToUse;	
	
	/**
	 * DummyBAT objects queued for deletion; delBAT reads this list both on the calling thread and
	 * inside its worker.
	 */
	ArrayList NeedDelBAT = new ArrayList();

	/*
	** Dispatches the popup menu commands for the selected BAS.
	*/
	void jPopupMenu2_actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("resetBAS"))
		{

		}
		else if(e.getActionCommand().equals("del"))
		{
			if (msg.showConfirmDialog(parent.getProperty("configSnapshotPanel_askDelSS"), parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION)
			{
				delBAS();
			}			
		}		
		else if(e.getActionCommand().equals("space"))
		{
			spaceBAS();
		}	
		else if(e.getActionCommand().equals("backup"))
		{
			purgeBAS();
		}
		else if (e.getActionCommand().equals("prune")) {
			// Prune runs the same purge as backup.
			purgeBAS();
			System.out.println("prune");			
		}
		else if(e.getActionCommand().equals("clearSuspectDataBAS"))
		{
			clearSuspectDataBAS();
		}
		else if(e.getActionCommand().equals("recoverBAS"))
		{
			recoverBAS();
		}		
		else if(e.getActionCommand().equals("bringOnlineBAS"))
		{
			bringOnlineBAS();
		}
		else if(e.getActionCommand().equals("clearSuspectDataBASOwnedSAS"))
		{
			clearSuspectDataBASOwnedSAS();
		}
		else if(e.getActionCommand().equals("recoverBASOwnedSAS"))
		{
			recoverBASOwnedSAS();
		}	
		else if(e.getActionCommand().equals("takeSnapshot"))
		{
			takeSnapshot();
		}
		else if (e.getActionCommand().startsWith("setGroupLun"))
		{
			setGroupLun();
		}
		else if(e.getActionCommand().equals("hostLunMapA"))
		{
			// Looks up the BAS again on the current device by uid; if it is gone nothing is
			// mapped.
			long uid = selectedBAS.realBAS.getBASUid();
			DummyBAS obj = parent.getCurrentDevice().getBAS(uid);
			if (obj == null)
			{
				return;
			}
				
			parent.hostlunpanel.lunframe.setMapObj(obj);
				
			// The two host LUN map commands differ only in the boolean passed here.
			lunMapWithBASOrBAT(0, true);
			
			obj.initModels();
			if (selectedSAS!=null)
				initBasBelongSasTableModel(selectedSAS);			
		}
		else if(e.getActionCommand().equals("hostLunMapB"))
		{
			long uid = selectedBAS.realBAS.getBASUid();
			DummyBAS obj = parent.getCurrentDevice().getBAS(uid);
			if (obj == null)
			{
				return;
			}
				
			parent.hostlunpanel.lunframe.setMapObj(obj);
				
			lunMapWithBASOrBAT(0, false);
			
			obj.initModels();
			if (selectedSAS!=null)
				initBasBelongSasTableModel(selectedSAS);
		}
		else if(e.getActionCommand().equals("hostLunUnmap"))
		{
		}		
		else if(e.getActionCommand().equals("setName"))
		{
			if (typeToUse == 0) 
			{
				return;
			}			
									
			// Row read before the input dialog is built; the selection is then set back to this
			// row so edits apply to it.
			int currentview = BASTable.getSelectedRow();
							
			DialogInput setnamecomment = new DialogInput(parent, parent.getProperty("txtDialogInput_Title_InputLabel"),parent.getProperty("txtDialogInput_Label_InputName"), parent.getProperty("txtDialogInput_Label_InputComment"));											
			BASTable.changeSelection(currentview, 0, false, false);
			
			DummyBAS bas = selectedBAS;
			try
			{
				
				// Column 4 holds the name; an empty cell starts the dialog blank instead of
				// loading the stored name and comment.
				if (BASTable.getValueAt(currentview,4)==null||BASTable.getValueAt(currentview,4)=="")
				{
					setnamecomment.InputField.setText("");
					setnamecomment.InputArea.setText("");						
				}	
				else
				{
					
					setnamecomment.InputField.setText(bas.realBAS.getName());
					setnamecomment.InputArea.setText(bas.realBAS.getComment());
				}
			}	
			catch (Exception exc)
			{
				Tool.printDebugMsg(exc);
				exc.printStackTrace();
			}
			
			
			
			String[] namecomment = new String[2];
			namecomment = setnamecomment.Show();	
			if(setnamecomment.flagCancel) {
				return;
			}	
				
			if (bas!=null)
			{
				// Both name and comment are limited to 32 characters; a longer one shows a warning
				// and changes nothing.
				if (namecomment[0].length() > 32) {
					msg.showMessageDialog(parent.getProperty("configSnapshot_setNameExceed32"), parent.getProperty("EvtOptSeverityWarning"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				if (namecomment[1].length() > 32) {
					msg.showMessageDialog(parent.getProperty("configSnapshot_setCommentExceed32"), parent.getProperty("EvtOptSeverityWarning"), JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				try {
					bas.realBAS.setName(namecomment[0]);
					bas.realBAS.setComment(namecomment[1]);					
					if (selectedSAS != null) {
						initBasBelongSasTableModel(selectedSAS);						
					}
					bas.initModels();
					// Writes to column 4 for the name and column 9 for the comment, keeping the
					// table in step without a reload.
					BASTable.setValueAt(namecomment[0], currentview,4);								
					BASTable.setValueAt(namecomment[1], currentview,9);
				}
				catch (Exception e2)
				{
					Tool.printDebugMsg(e2);
					e2.printStackTrace();
					msg.showMessageDialog(parent.getProperty("configSnapshot_setNameFail"), parent.getProperty("EvtOptSeverityCritical"), JOptionPane.ERROR_MESSAGE);						
				}
			}
			// Runs even when bas is null or a length check did not pass.
			reinit();
		}
		else if (e.getActionCommand().startsWith("UNMAP_BAS "))
		{
			int yesno;
			
			// yesno is 0 only for YES; NO or closing the dialog returns without unmapping.
			yesno = msg.showConfirmDialog(parent.getProperty("hostLunMapFrameTitle_UnmapLun"), parent.getProperty("notificationDialogTitle_Question"), JOptionPane.YES_NO_OPTION);
			
			if (yesno!=0)
			{
				return;
			}
			
			DummyBAS obj = selectedBAS;
			
			// the command ends with the index of the mapping entry
			int p = e.getActionCommand().indexOf(" ");
			// Parses the index after the first space, e.g. "UNMAP_BAS 3" gives entry 3 of
			// getLunMap().
			int q = Integer.parseInt(e.getActionCommand().substring(p+1, e.getActionCommand().length()));
			
			int map[] = (int[])obj.getLunMap().get(q);
			
			// A map entry is {channel, SCSI id, LUN, filter}; filter -1 means a plain LUN mapping.
			int channel = map[0];
			int ssciid = map[1];			
			int lunid = map[2];
			int filterid = map[3];
			
			boolean done = false;
			
			Iterator it = parent.getCurrentDevice().HCs.entrySet().iterator();
			while (it.hasNext() && done==false)
			{	
				Map.Entry pairs = (Map.Entry)it.next();
				DummyChannel key = (DummyChannel)pairs.getValue();
				
				// Channels with neither primary nor secondary SCSI ids are skipped.
				if (key.pscsiid.isEmpty() && key.sscsiid.isEmpty())
					continue;
				
				
				if (key.getChannelPhysicalNum()==channel)
				{
					DummySCSIID psscsiid[] = new DummySCSIID[key.pscsiid.size()];
					DummySCSIID pssscsiid[] = new DummySCSIID[key.sscsiid.size()];
					
					key.pscsiid.values().toArray(psscsiid);
					key.sscsiid.values().toArray(pssscsiid);					
					
					DummySCSIID scsiid = null;
					
					int a=0;
					// Walks primary ids first, then secondary ones, with index a running across
					// both arrays; done ends every loop after the first removal.
					while(a<key.pscsiid.size()+key.sscsiid.size() && done==false)
					{						
						if (a<key.pscsiid.size())
						{
							scsiid = psscsiid[a];
						}
						else 
						{
							scsiid = pssscsiid[a-key.pscsiid.size()];
						}						
						
						if (scsiid.scsiid==ssciid)
						{
							DummySCSIID lunall = scsiid;
							
							// lowlun and maxlun are both inclusive bounds into dummylun.
							for (int b = scsiid.lowlun; b<= scsiid.maxlun && done==false; b++)
							{
								DummyLun lun = scsiid.dummylun[b];								
								
								if (lun.lunno==lunid)
								{
									//remove lun
									if (!lun.extended && filterid==-1)
									{
										scsiid.removelun(lunid, key.logicalNum, lun.partitionno, parent);
										done=true;
										reinit();
									}
									else if (lun.extended && filterid>=0)
									{
										int idx = 0;
										Iterator i = lun.Filters.iterator();
										while (i.hasNext() && done==false)
										{
											DummyFilter df = (DummyFilter)i.next();
											
											if (idx==filterid)
											{
												//remove filter
												lun.removefilter(key.logicalNum, ssciid, idx, df);
												done=true;
												reinit();
											}
											idx++;
										}										
									}									
								}
								
							}
						}
						a++;						
					}					
				}						
			}
			
			
			parent.hostlunpanel.refresh();
		}					
	}
	
	private void delBAT()
	{
		int candoOpCode;
		String msgToUse="";		

		for (Iterator i = NeedDelBAT.iterator(); i.hasNext();)
		{
			DummyBAT bat = (DummyBAT)i.next();
			candoOpCode = bat.getCodeOfCanDoOp("delete");
			// Any queued BAT whose delete check is not 1 cancels the whole batch before anything
			// is deleted, so a partial delete never starts here.
			if (candoOpCode != 1 && bat != null)
			{							
				// Only codes 2 and 6 have their own text; any other code reuses msgToUse from an
				// earlier pass, or the empty string on the first one.
				switch(candoOpCode)
				{
					case 2:
					{
						msgToUse = parent.getProperty("hostLunMapFrameMsg_HasMapped");
						break;									
					}
					case 6:
					{
						msgToUse = parent.getProperty("configSnapshotPanel_msgRollBackInProgress");
						break;												
					}
				}

				msg.showMessageDialog(msgToUse, parent.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		
		// Taken before the worker starts, so every deletion in the run sees the same batch size.
		int batssize = this.NeedDelBAT.size();	
		
		if (NeedDelBAT.size()>=1)
		{
			try
			{
				// The freeze dialog is modal, so setVisible(true) below blocks the event thread
				// until the worker hides it in construct().
				parent.m_freezeDlg.setModal(true);
				parent.m_freezeDlg.setMsg(parent.getProperty("operateSnapShot_deletingBAT"));
				SwingWorker worker = new SwingWorker()
				{
					public Object construct()
					{	
						try
						{							
							DummyBAT obj = null;
							for (Iterator i = NeedDelBAT.iterator(); i.hasNext();)
							{
								obj = (DummyBAT)i.next();								
								
								boolean needCreateNewBAT = false;
								
								DummyBAS own = obj.getOwnBAS();
								DummyBAT createdBAT = null;
								boolean normal=false;
								boolean hasnormal = false;
								
								ArrayList a = own.getBelongBAT();
								
								int size = a.size();
								int normalBAT=0;
								
								for (Iterator ii = a.iterator(); ii.hasNext();)
								{
									DummyBAT bat = (DummyBAT)ii.next();
									
									// A BAT counts as in use when it is active or has a positive
									// actual time.
									if (bat.realBAT.isActive()||bat.realBAT.getActActualTime()>0)
									{
										normalBAT++;										
									}
								}
								
								// a full BAS gets a new BAT after one is deleted
								if (normalBAT==own.realBAS.getMaximumNumOfBAT())
									needCreateNewBAT = true;	
								
								// With more than one queued BAT each delete is told it is part of
								// a multi-delete; endMultiDelMe is then called once, on the last
								// BAT handled.
								if (batssize>1)
									obj.duringMultiDelMe(true,true);
								else
									obj.duringMultiDelMe(false,true);
									
								if (needCreateNewBAT)
								{
									own.createBAT();
									own.update();
								}

							}
							// Runs only after the loop, and only if no exception left it early.
							obj.endMultiDelMe();
							parent.dataServicePane.basTreePane.refresh();						
							parent.dataServicePane.basTreePane.revalidate();
							parent.dataServicePane.basTreePane.repaint();
						}
						catch (EIException ie)
						{
							parent.m_freezeDlg.setVisible(false);								
								
							// Only status 1 shows a message; other EIException statuses just close
							// the freeze dialog.
							if (ie.status==1)
							{
								msg.showMessageDialog(parent.getProperty("configSnapshot_operationIsInProgress"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);															
							}									
						}											
						catch(Exception e)
						{
							Tool.printDebugMsg(e);
							e.printStackTrace();
							parent.m_freezeDlg.setVisible(false);									
													
							msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBATFailed")+" while deleting...", parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);																	
						}
																																	
						// Also runs after either catch, so the freeze dialog is always closed when
						// construct() returns.
						parent.m_freezeDlg.setVisible(false);
																
						return this;
					}
				};
					
				worker.start();
					
				// Shown after worker.start(); because it is modal this call returns only once the
				// worker hides it.
				parent.m_freezeDlg.setVisible(true);
			}
			catch (Exception e)
			{
				Tool.printDebugMsg(e);
				e.printStackTrace();
				parent.m_freezeDlg.setVisible(false);
				msg.showMessageDialog(parent.getProperty("configSnapshot_deleteBATFailed"), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);															
			}	
		}		
	}
}
