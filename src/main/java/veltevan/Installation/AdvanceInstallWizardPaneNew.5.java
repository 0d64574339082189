package veltevan.Installation;

import jalterix.EIException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;
import veltevan.partition.PartitionPanel;
import veltevan.view.ColorfulJTable;
import veltevan.view.LdListViewPane;

import tool.SwingWorker;

public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall
{
	MainFrame parent;
	JOptionPanel msg;

	int typeIndex = 1;
	/**
	 * -1 means no creation type has been picked yet. It is checked on page 1 before the wizard
	 * moves on.
	 */
	int currentCreateType = -1;

	private static int type_QuickInstall = 0;
	private static int type_DataVolume = 1;
	private static int type_SnapshotContainer = 2;

	JRadioButton radioButtonQInstall = new JRadioButton();
	JRadioButton radioButtonDataVolume = new JRadioButton();
	JRadioButton radioButtonSC = new JRadioButton();
	ArrayList currentSelectedDisks = new ArrayList<>();
	long currentDriveSize = 0L;
	JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();
	JRadioButton radioButtonShareSC = new JRadioButton();
	JRadioButton radioButtonExistingSC = new JRadioButton();
	DummySAS currentSelectedSAS = null;
	JCheckBox checkBoxMapVolumetoHost = new JCheckBox();
	JRadioButton radioButtonMapAuto = new JRadioButton();
	JRadioButton radioButtonMapCustom = new JRadioButton();
	JCheckBox checkBoxProtectImmediately = new JCheckBox();
	LdListViewPane sourceVolumeListpanel;
	PartitionPanel sourceVolumePartitionpanel;
	String currentSelectLDLVIdString = "";
	int currentSelectLDLVId = 0;
	int currentSelectLDLVPartition = 0;
	Long partSize = new Long( 0L );
	ColorfulJTable tabExistingSC = new ColorfulJTable();
	ColorfulJTable tabLDList = new ColorfulJTable();
	DummyLD createdLD = null;
	private String partName;
	private String LDName;


	public void btnNext_actionPerformed( ActionEvent e )
	{
		// typeIndex is the wizard page number. Page 1 picks the type, page 2 routes by type, pages
		// 3 to 5 hold the type-specific options, and page 6 performs the creation.
		switch ( typeIndex )
		{
			case 1:
				if ( radioButtonQInstall.isSelected() )
				{
					currentCreateType = type_QuickInstall;
				}
				else if ( radioButtonDataVolume.isSelected() )
				{
					currentCreateType = type_DataVolume;
				}
				else if ( radioButtonSC.isSelected() )
				{
					currentCreateType = type_SnapshotContainer;
				}
				if ( currentCreateType != -1 )
				{
					// Quick install only applies to a device with no logical drives yet. When any
					// exist, the wizard stays on page 1.
					if ( currentCreateType == type_QuickInstall && parent.getCurrentDevice().lstmodLdAll.size() > 0 )
					{
						//exist drive already, quick install can be only executed once
						msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_LogicalDriveAlreadyExists" ),
											   parent.getProperty( "MessageTitleWarning" ),
											   JOptionPane.WARNING_MESSAGE );
						break;
					}
					else
					{
						typeIndex++;
					}
				}
				else
				{
					msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SelectCreationTypeFirst" ),
										   parent.getProperty( "MessageTitleWarning" ),
										   JOptionPane.WARNING_MESSAGE );
					// Returning instead of breaking skips setPane, so the page stays where it is
					// until a creation type is chosen.
					return;
				}
				break;
			case 2:
				if ( currentCreateType == type_QuickInstall )
				{
					// Quick install skips every option page. Data volume continues at page 3, and
					// snapshot container at page 5.
					typeIndex = 6;
				}
				else if ( currentCreateType == type_DataVolume )
				{
					typeIndex = 3;
				}
				else if ( currentCreateType == type_SnapshotContainer )
				{
					typeIndex = 5;
				}
				break;
			case 3:
				//snapshotContainer
				if ( checkBoxSnapshotFeatureSupport.isSelected() && radioButtonExistingSC.isSelected() ) //select existing SC
				{
					if ( tabExistingSC.getSelectedRow() == -1 )
					{
						msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SelectSCFirst" ),
											   parent.getProperty( "MessageTitleWarning" ),
											   JOptionPane.WARNING_MESSAGE );
						return;
					}
					else
					{
						// Column 2 of the snapshot-container table holds the system index as a hex
						// string, for example "1A" becomes 26. That number is then used to look up
						// the matching SAS object.
						long sysIdx = Long.valueOf( ( String )parent.getCurrentDevice().tabmodSAS.getValueAt( tabExistingSC.getSelectedRow(), 2 ), 16 );
						currentSelectedSAS = parent.getCurrentDevice().getSAS( sysIdx );
					}
				}
				// Page 3 always continues to host mapping on page 4. Without the existing-SC
				// option, currentSelectedSAS is not set here.
				typeIndex++;
				break;
			case 4:
				//host mapping
				if ( checkBoxMapVolumetoHost.isSelected() && radioButtonMapCustom.isSelected() && !isChannelSelected() )
				{
					msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SelectChannelFirst" ),
										   parent.getProperty( "MessageTitleWarning" ),
										   JOptionPane.WARNING_MESSAGE );
					return;
				}
				else
				{
					// The data-volume path ends after host mapping and skips page 5, which only
					// belongs to the snapshot-container path.
					typeIndex = 6;
				}
				break;
			case 5:
				//protect immediately
				if ( checkBoxProtectImmediately.isSelected() )
				{
					if ( parent.getCurrentDevice().BASs.size() >= parent.getCurrentDevice().getMaxBASPerSys() )
					{
						msg.showMessageDialog( parent.getProperty( "configSnapshot_createBASExceedLtd" ),
											   parent.getProperty( "MessageTitleWarning" ),
											   JOptionPane.WARNING_MESSAGE );
						// Clearing the checkbox lets the user go on without protection once the
						// per-system BAS limit has been reached.
						checkBoxProtectImmediately.setSelected( false );
						return;
					}

					if ( tabLDList.getSelectedRow() == -1 )
					{
						msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SelectLDLVFirst" ),
											   parent.getProperty( "MessageTitleWarning" ),
											   JOptionPane.WARNING_MESSAGE );
						return;
					}
					else
					{
						if ( tabLDList.getSelectedRow() == -1 )
						{
							msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SelectLDLVFirst" ),
												   parent.getProperty( "MessageTitleWarning" ),
												   JOptionPane.WARNING_MESSAGE );
							return;
						}

						currentSelectLDLVPartition = sourceVolumePartitionpanel.getSelectedIndex();

						// Mirrors the table row into the list panel, so the selected LD or LV
						// object is read from the same index the user clicked.
						sourceVolumeListpanel.listLd.setSelectedIndex( tabLDList.getSelectedRow() );
						if ( sourceVolumeListpanel.listLd.getSelectedValue() instanceof DummyLD )
						{
							//selected partition is LD
							DummyLD ld = ( DummyLD )sourceVolumeListpanel.listLd.getSelectedValue();
							// A partition that is already a SAS, BAS or SMS cannot be picked as
							// the source to protect.
							if ( ld.isPartitionSAS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadySAS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else if ( ld.isPartitionBAS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadyBAS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else if ( ld.isPartSMS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadySMS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else
							{
								currentSelectLDLVIdString = ( ( DummyLD )ld ).getIdString();
								currentSelectLDLVId = ( ( DummyLD )ld ).getId();
								LDName = ld.getName();
								ArrayList partitionList = ld.getPartition();
								// The selected partition index serves both the name array and the
								// size list, so both must have an entry at that index.
								partName = ld.realLD.partitionName[currentSelectLDLVPartition];
								partSize = ( ( Long )partitionList.get( currentSelectLDLVPartition ) ).longValue();
							}

						}
						else
						{
							//selected partition is LV
							DummyLV lv = ( DummyLV )sourceVolumeListpanel.listLd.getSelectedValue();
							if ( lv.isPartitionSAS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadySAS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else if ( lv.isPartitionBAS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadyBAS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else if ( lv.isPartSMS( currentSelectLDLVPartition ) )
							{
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_AlreadySMS" ),
													   parent.getProperty( "MessageTitleWarning" ),
													   JOptionPane.WARNING_MESSAGE );
								return;
							}
							else
							{

								currentSelectLDLVIdString = ( ( DummyLV )lv ).getIdString();
								currentSelectLDLVId = ( ( DummyLV )lv ).getId();
								// An LV has no LD name, so the name is cleared instead of being
								// left from an earlier LD selection.
								LDName = "";
								ArrayList partitionList = lv.getPartition();
								partName = lv.realLV.partitionName[currentSelectLDLVPartition];
								partSize = ( ( Long )partitionList.get( currentSelectLDLVPartition ) ).longValue();
							}
						}

						//is selected source LDLV partition already existing SAS or already related with SAS
						if ( !( parent.getCurrentDevice().isSASPartition( currentSelectLDLVId,
								currentSelectLDLVPartition ) || parent.getCurrentDevice().isBASSourcePartition( currentSelectLDLVId,
												currentSelectLDLVPartition ) ) )
						{
						}

					}

				}
				// The snapshot-container path goes straight to creation whether or not protection
				// was chosen.
				typeIndex = 6;
				break;
			case 6:
				parent.setCursorStartWait();
				parent.m_freezeDlg.setModal( true );
				parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingLD" ) );
				SwingWorker wk = new SwingWorker()
				{
					public Object construct()
					{
						try
						{
							try
							{
								//create LD
								createdLD = createLD( getRaidLevel( getSelectedRaidLevel() ), currentSelectedDisks, ( int )currentDriveSize, getSelectedSpareSupport() ? 1 : 0 );
								// Reloads the device data before updating the new drive, so
								// createdLD reflects the state the controller now reports.
								parent.getCurrentDevice().initAllData();
								createdLD.update();
							}
							catch ( Exception exc1 )
							{
								exc1.printStackTrace();
								parent.m_freezeDlg.setVisible( false );
								parent.setCursorStopWait();
								msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_CreateLDFailed" ),
													   parent.getProperty( "notificationDialogTitle_Error" ),
													   JOptionPane.ERROR_MESSAGE );
								return this;
							}
							// In quick install, a mapping failure only shows a message and falls
							// through to the common exit. The created drive is kept.
							if ( currentCreateType == type_QuickInstall )
							{
								//map volume
								parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingMap" ) );
								try
								{
									createMapAuto( createdLD, 0 );
								}
								catch ( Exception exc )
								{
									exc.printStackTrace();
									parent.m_freezeDlg.setVisible( false );
									parent.setCursorStopWait();
									msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_MapFailed" ),
														   parent.getProperty( "notificationDialogTitle_Error" ),
														   JOptionPane.ERROR_MESSAGE );
								}
							}
							else if ( currentCreateType == type_DataVolume )
							{
								if ( checkBoxSnapshotFeatureSupport.isSelected() )
								{
									if ( radioButtonShareSC.isSelected() )
									{
										parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingPartition" ) );
										try
										{
											//create partition for BAS
											createPartition( createdLD );
										}
										catch ( Exception exc2 )
										{
											parent.m_freezeDlg.setVisible( false );
											parent.setCursorStopWait();
											msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_CreatePartitionFailed" ),
																   parent.getProperty( "notificationDialogTitle_Error" ),
																   JOptionPane.ERROR_MESSAGE );
											return this;
										}
										parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingSnapshotContainer" ) );
										try
										{
											//create new SAS
											currentSelectedSAS = createSAS( createdLD.getId(), 0, 0L, ( Long )createdLD.partition.toArray()[0] );
										}
										catch ( Exception exc3 )
										{
											exc3.printStackTrace();
											parent.m_freezeDlg.setVisible( false );
											parent.setCursorStopWait();
											msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SASFailed" ),
																   parent.getProperty( "notificationDialogTitle_Error" ),
																   JOptionPane.ERROR_MESSAGE );
											return this;
										}
										//create BAS
										parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingSnapshotSet" ) );
										try
										{
											// Partition 1 is the data part of the split drive.
											// Partition 0 already holds the SAS.
											createBAS( currentSelectedSAS, createdLD.getId(), 1 );
										}
										catch ( Exception exc4 )
										{
											exc4.printStackTrace();
											parent.m_freezeDlg.setVisible( false );
											parent.setCursorStopWait();
											msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_BASFailed" ),
																   parent.getProperty( "notificationDialogTitle_Error" ),
																   JOptionPane.ERROR_MESSAGE );
											return this;
										}
									}
									else
									{
										//create BAS
										parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingSnapshotSet" ) );
										try
										{
											// Without sharing, the whole drive, partition 0, is
											// protected using the container chosen on page 3.
											createBAS( currentSelectedSAS, createdLD.getId(), 0 );
										}
										catch ( Exception exc5 )
										{
											exc5.printStackTrace();
											parent.m_freezeDlg.setVisible( false );
											parent.setCursorStopWait();
											// Status 1 from the controller is reported as an
											// operation already in progress rather than as a
											// generic failure.
											if ( exc5 instanceof EIException && ( ( EIException )exc5 ).status == 1 )
											{
												msg.showMessageDialog( parent.getProperty( "configSnapshot_operationIsInProgress" ),
																	   parent.getProperty( "notificationDialogTitle_Error" ),
																	   JOptionPane.ERROR_MESSAGE );
												return this;
											}
											msg.showMessageDialog( parent.getProperty( "configSnapshot_createBASFailed" ),
																   parent.getProperty( "notificationDialogTitle_Error" ),
																   JOptionPane.ERROR_MESSAGE );
											return this;

										}
									}
								}

								if ( checkBoxMapVolumetoHost.isSelected() )
								{
									parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingMap" ) );
									// On a shared drive, partition 1 is mapped to the host so the
									// container partition stays unmapped.
									if ( checkBoxSnapshotFeatureSupport.isSelected() && radioButtonShareSC.isSelected() )
									{
										//map volume
										if ( radioButtonMapAuto.isSelected() )
										{
											try
											{
												createMapAuto( createdLD, 1 );
											}
											catch ( Exception exc6 )
											{
												exc6.printStackTrace();
												parent.m_freezeDlg.setVisible( false );
												parent.setCursorStopWait();
												msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_MapFailed" ),
																	   parent.getProperty( "notificationDialogTitle_Error" ),
																	   JOptionPane.ERROR_MESSAGE );
												return this;
											}
										}
										else
										{
											try
											{
												createMapCustom( createdLD, 1 );
											}
											catch ( Exception exc7 )
											{
												exc7.printStackTrace();
												parent.m_freezeDlg.setVisible( false );
												parent.setCursorStopWait();
												msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_MapFailed" ),
																	   parent.getProperty( "notificationDialogTitle_Error" ),
																	   JOptionPane.ERROR_MESSAGE );
												return this;
											}
										}
									}
									else
									{
										//map volume
										if ( radioButtonMapAuto.isSelected() )
										{
											try
											{
												createMapAuto( createdLD, 0 );
											}
											catch ( Exception exc6 )
											{
												exc6.printStackTrace();
												parent.m_freezeDlg.setVisible( false );
												parent.setCursorStopWait();
												msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_MapFailed" ),
																	   parent.getProperty( "notificationDialogTitle_Error" ),
																	   JOptionPane.ERROR_MESSAGE );
												return this;
											}
										}
										else
										{
											try
											{
												createMapCustom( createdLD, 0 );
											}
											catch ( Exception exc7 )
											{
												exc7.printStackTrace();
												parent.m_freezeDlg.setVisible( false );
												parent.setCursorStopWait();
												msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_MapFailed" ),
																	   parent.getProperty( "notificationDialogTitle_Error" ),
																	   JOptionPane.ERROR_MESSAGE );
												return this;
											}
										}
									}
								}
							}
							else if ( currentCreateType == type_SnapshotContainer )
							{
								parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingSnapshotContainer" ) );
								try
								{
									//create new SAS with the size of the LD
									currentSelectedSAS = createSAS( createdLD.getId(), 0, 0L, createdLD.getSize() );
								}
								catch ( Exception exc )
								{
									exc.printStackTrace();
									parent.m_freezeDlg.setVisible( false );
									parent.setCursorStopWait();
									msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_SASFailed" ),
														   parent.getProperty( "notificationDialogTitle_Error" ),
														   JOptionPane.ERROR_MESSAGE );
									return this;
								}
								// Returning early still runs the finally block, which closes the
								// freeze dialog.
								if ( !checkBoxProtectImmediately.isSelected() )
								{
									//do not create BAS
									return this;
								}

								//create BAS
								parent.m_freezeDlg.setMsg( parent.getProperty( "NewInstallationWizard_Message_CreatingSnapshotSet" ) );
								try
								{
									// The BAS protects the source LD or LV partition picked on
									// page 5, not the newly created drive.
									createBAS( currentSelectedSAS, currentSelectLDLVId, currentSelectLDLVPartition );
								}
								catch ( Exception exc )
								{
									exc.printStackTrace();
									parent.m_freezeDlg.setVisible( false );
									parent.setCursorStopWait();
									msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_BASFailed" ),
														   parent.getProperty( "notificationDialogTitle_Error" ),
														   JOptionPane.ERROR_MESSAGE );
									return this;
								}
							}
						}
						catch ( Exception exce )
						{
							exce.printStackTrace();
							parent.m_freezeDlg.setVisible( false );
							parent.setCursorStopWait();
							msg.showMessageDialog( parent.getProperty( "NewInstallationWizard_Message_OperationFailed" ),
												   parent.getProperty( "notificationDialogTitle_Error" ),
												   JOptionPane.ERROR_MESSAGE );
							return this;
						}
						finally
						{
							// Runs on every exit path, including the early returns after each
							// failed step, so the freeze dialog and wait cursor are always cleared
							// and setVisible(true) below returns.
							parent.m_freezeDlg.setVisible( false );
							parent.setCursorStopWait();
						}
						return this;
					}
				};
				wk.start();
				// The freeze dialog is modal, so this call blocks until the worker's finally block
				// hides it. The wizard is disposed only after the whole creation sequence has
				// ended.
				parent.m_freezeDlg.setVisible( true );
				dispose();
				return;
		}
		// Shows the page for the updated typeIndex. Paths that return above keep the current page.
		setPane( typeIndex, true );
	}
}
