package veltevan;
import jalterix.NotifyHandler;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import veltevan.Installation.InstallWizardPane;
import veltevan.Installation.QuickInstallPane;
import veltevan.channel.HostChannelPanel;
import veltevan.drive.DrivePane;
import veltevan.hostlunmap.HostLunPanel;
import veltevan.logicalDrive.DeletedLdPane;
import veltevan.logicalDrive.LdCreatePane;
import veltevan.logicalDrive.LdPane;
import veltevan.logicalVolume.LvCreatePane;
import veltevan.logicalVolume.LvPane;
import veltevan.parameter.CfgParameterPane;
import veltevan.parameter.SystemInfoPane;
import veltevan.snapshot.DataServicePane;
import veltevan.snapshot.RemoteReplicationPane;
import veltevan.snapshot.SnapshotPane;
import veltevan.snapshot.VolumeCopyMirrorPane;

/**
 * Internal frame for one device. It builds the Configuration and Data Service parts of the
 * navigation tree and the Action menu, and receives device notifications through NotifyHandler.
 */
public class MainFrame extends  JInternalFrame implements NotifyHandler,SetTextCall {
    JTree rootTree;
    JTree naviTree;
    DefaultMutableTreeNode cfgNode ;
    DefaultMutableTreeNode snapshotNode ;
    DeletedLdPane delLdPane;
    LdPane ldCfgPane1;
    public LvPane lvPane;
    DrivePane drivePane;
    public CfgParameterPane paramNode;
    SystemInfoPane systemInfoNode;
    public HostLunPanel hostlunpanel;
    public HostChannelPanel chlNode;
    public LdCreatePane ldPane1;
    public QuickInstallPane quickInstallPane;
    InstallWizardPane installWizardPane;

    public DataServicePane dataServicePane;
    public SnapshotPane snapshotMaintainPane;
    public VolumeCopyMirrorPane volumeCopyMirrorPane;
    public RemoteReplicationPane remoteReplicationPane;
    public SnapshotPane snapshotCfgPane;
    public LvCreatePane lvPane1;
    public RemoteMEIDDialog remoteMEIDDialog;
    JMenu mnuAction = new JMenu();
    JMenu mnuConfiguration = new JMenu();
    JMenu mnuDataService = new JMenu();
    JMenuItem mnuParameter = new JMenuItem();
    JMenuItem mnuQInstall = new JMenuItem();
    JMenuItem mnuInstallWz = new JMenuItem();
    JMenuItem mnuDataServiceInfor = new JMenuItem();
    JMenuItem mnuDataServiceMaintain = new JMenuItem();
    JMenuItem mnuDataServiceConfig = new JMenuItem();
    JMenuItem mnuSplitMirror = new JMenuItem();
    JMenuItem mnuVolCopy = new JMenuItem();
    JMenuItem mnuVolCopyMirror = new JMenuItem();
    JMenuItem mnuRemoteReplication = new JMenuItem();
    JMenuItem mnuCreateLD = new JMenuItem();
    JMenuItem mnuCreateLV = new JMenuItem();
    JMenuItem mnuMapLun = new JMenuItem();
    JMenuItem mnuHostChannel = new JMenuItem();
    JMenuItem mnuLogicalDriveCfg = new JMenuItem();
    JMenuItem mnuDeletedLogicalDriveCfg = new JMenuItem();
    JMenuItem mnuLogicalVolumeCfg = new JMenuItem();
    JMenuItem mnuUnmatchRemoteME = new JMenuItem();
    public int UserLevel = -1;
    public DesktopFrame desk;
    public boolean enableMixVCVMPane = true;

    /**
     * Creates every configuration pane, wires its tree listener and menu item, and for UserLevel 0
     * adds its node under cfgNode. It needs naviTree or rootTree, cfgNode and getCurrentDevice()
     * to be set before it runs. Otherwise it throws NullPointerException.
     */
    private void addItemToConfigurationNode() {
        quickInstallPane = new QuickInstallPane(this);
        installWizardPane = new InstallWizardPane(this);
        ldPane1 = new LdCreatePane(this);
        ldCfgPane1 = new LdPane(this,1);
        // delLdPane stays null unless the device supports LG host onlining. Every later use of it
        // must check for null.
        if (getCurrentDevice().realDevice.supportLGHostOnlining())
            delLdPane = new DeletedLdPane(this);
        lvPane1 = new LvCreatePane(this);
        lvPane = new LvPane(this);
        chlNode = new HostChannelPanel(this);
        hostlunpanel = new HostLunPanel(this);
        paramNode = new CfgParameterPane(this);
        //panes are registered as listeners even when their nodes are not added to the tree
        if (!getCurrentDevice().supportSnapshot) {
            // Devices without snapshot support use naviTree. Snapshot devices use rootTree. Both
            // branches must register the same listeners so that either tree can drive every pane.
            naviTree.addTreeSelectionListener(quickInstallPane.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(installWizardPane.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(ldPane1.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(ldCfgPane1.getTreeSelectionListener());
            // This null check matches the conditional creation above.
            if (delLdPane != null)
                naviTree.addTreeSelectionListener(delLdPane.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(lvPane1.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(lvPane.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(chlNode.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(hostlunpanel.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(paramNode.getTreeSelectionListener());
            // Scrolling to the parameter node depends on paramNode being built first.
            naviTree.scrollPathToVisible(new TreePath(paramNode.getRootNode().getPath()));
        }
        else {
            rootTree.addTreeSelectionListener(quickInstallPane.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(installWizardPane.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(ldPane1.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(ldCfgPane1.getTreeSelectionListener());
            if (delLdPane != null)
                rootTree.addTreeSelectionListener(delLdPane.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(lvPane1.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(lvPane.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(chlNode.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(hostlunpanel.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(paramNode.getTreeSelectionListener());
            rootTree.scrollPathToVisible(new TreePath(paramNode.getRootNode().getPath()));
        }
        // Only UserLevel 0 gets configuration nodes. Other levels still have listeners attached
        // but see none of these nodes. The order of the add calls is the order the nodes appear in
        // the tree.
        if (UserLevel == 0) {
            cfgNode.add(quickInstallPane.getRootNode());
            // The wizard node needs three things: enableSANWatch set to the exact text "true",
            // key-show support, and the isAllOpen flag. The wizard menu item further down skips
            // the enableSANWatch check.
            if (getSets("enableSANWatch").equals("true") && MainFrame.this.isKeyShowSupport() && CommonProperties.isAllOpen) {
                cfgNode.add(installWizardPane.getRootNode());
            }
            if (MainFrame.this.isKeyShowSupport())
            cfgNode.add(ldPane1.getRootNode());
            cfgNode.add(ldCfgPane1.getRootNode());
            if (delLdPane != null && MainFrame.this.isKeyShowSupport())
                cfgNode.add(delLdPane.getRootNode());
            if (MainFrame.this.isKeyShowSupport()) {
                cfgNode.add(lvPane1.getRootNode());
                cfgNode.add(lvPane.getRootNode());
            }
                cfgNode.add(chlNode.getRootNode());
                if (MainFrame.this.isKeyShowSupport()) {
                    cfgNode.add(hostlunpanel.getRootNode());
                }
                    cfgNode.add(paramNode.getRootNode());
            }

        // The Configuration menu is attached to the Action menu only for UserLevel 0. The items
        // below are still filled in for every level, so nothing is reachable from them at other
        // levels.
        if (UserLevel == 0)
        mnuAction.add(mnuConfiguration);
        mnuConfiguration.add(mnuQInstall);
        // Every item hands the same ActionEvent to actionPerformed_MnuAction. A new item needs its
        // own listener here and handling in that method.
        mnuQInstall.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        if (MainFrame.this.isKeyShowSupport() && CommonProperties.isAllOpen) {
            mnuConfiguration.add(mnuInstallWz);
        }
        // The listener is attached even when the item was not added to the menu. In that case it
        // simply never fires.
        mnuInstallWz.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        if (MainFrame.this.isKeyShowSupport())
            mnuConfiguration.add(mnuCreateLD);
        mnuCreateLD.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        mnuConfiguration.add(mnuLogicalDriveCfg);
        mnuLogicalDriveCfg.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        // The item and its listener exist only under the same device check that creates delLdPane,
        // plus key-show support. So selecting it never reaches a missing pane.
        if (getCurrentDevice().realDevice.supportLGHostOnlining() && MainFrame.this.isKeyShowSupport()) {
            mnuConfiguration.add(mnuDeletedLogicalDriveCfg);
            mnuDeletedLogicalDriveCfg.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    MainFrame.this.actionPerformed_MnuAction(e);

                }

            });
        }
        if (MainFrame.this.isKeyShowSupport())
            mnuConfiguration.add(mnuCreateLV);
        mnuCreateLV.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        if (MainFrame.this.isKeyShowSupport())
            mnuConfiguration.add(mnuLogicalVolumeCfg);
        mnuLogicalVolumeCfg.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        mnuConfiguration.add(mnuHostChannel);
        mnuHostChannel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        if (MainFrame.this.isKeyShowSupport())
        mnuConfiguration.add(mnuMapLun);
        mnuMapLun.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        mnuConfiguration.add(mnuParameter);
        mnuParameter.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
        // Each click builds a new RemoteMEIDDialog on desk. It shows the dialog for the device
        // current at click time, not the device current when the menu was built.
        if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
            mnuConfiguration.add(mnuUnmatchRemoteME);
            mnuUnmatchRemoteME.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    remoteMEIDDialog = new RemoteMEIDDialog(desk);
                    remoteMEIDDialog.showWithDevice(getCurrentDevice().mainFrame,getCurrentDevice().realDevice);
                }

            });

        }
    }
    /**
     * Creates the data-service panes, their listeners and menu items. For snapshot devices at
     * UserLevel 0 it also adds the nodes under snapshotNode. It expects drivePane and
     * systemInfoNode to be set already, because both are scrolled to here.
     */
    private void addItemToDataServiceNode() {
        // The Data Service menu joins the Action menu only when all four conditions hold. Its
        // items are still created in both branches below.
        if ((getCurrentDevice().supportSnapshot) && UserLevel==0 && MainFrame.this.isKeyShowSupport() && CommonProperties.isAllOpen)
        mnuAction.add(mnuDataService);
        dataServicePane = new DataServicePane(this);
        // volumeCopyMirrorPane exists only when volume copy is supported and enableMixVCVMPane is
        // true. remoteReplicationPane additionally needs media extent access. Otherwise both
        // remain null.
        if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
            if(enableMixVCVMPane)
            volumeCopyMirrorPane = new VolumeCopyMirrorPane(this);
            if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
                remoteReplicationPane = new RemoteReplicationPane(this);

            }
        }
        // Mode 0 is the maintain pane and mode 1 the config pane. Both are built for every device,
        // so they are never null later in this method.
        snapshotMaintainPane = new SnapshotPane(this, 0);
        snapshotCfgPane = new SnapshotPane(this, 1);
        // Without snapshot support, only the info, config and maintain items are wired and no
        // nodes are added to any tree.
        if (!getCurrentDevice().supportSnapshot) {
            naviTree.addTreeSelectionListener(dataServicePane.getTreeSelectionListener());
            naviTree.addTreeSelectionListener(snapshotMaintainPane.getTreeSelectionListener());
            // This scroll happens between listener registrations. drivePane must be non-null here
            // or construction fails partway through the listener setup.
            naviTree.scrollPathToVisible(new TreePath(drivePane.getRootNode().getPath()));
            naviTree.addTreeSelectionListener(snapshotCfgPane.getTreeSelectionListener());
            naviTree.scrollPathToVisible(new TreePath(systemInfoNode.getRootNode().getPath()));
            mnuDataService.add(mnuDataServiceInfor);
            mnuDataServiceInfor.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
            mnuDataService.add(mnuDataServiceConfig);
            mnuDataServiceConfig.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });

            mnuDataService.add(mnuDataServiceMaintain);
            mnuDataServiceMaintain.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });

        }
        else {
            rootTree.addTreeSelectionListener(dataServicePane.getTreeSelectionListener());
            rootTree.addTreeSelectionListener(snapshotMaintainPane.getTreeSelectionListener());
            rootTree.scrollPathToVisible(new TreePath(drivePane.getRootNode().getPath()));
            rootTree.addTreeSelectionListener(snapshotCfgPane.getTreeSelectionListener());
            mnuDataService.add(mnuDataServiceInfor);
            mnuDataServiceInfor.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
            mnuDataService.add(mnuDataServiceConfig);
            mnuDataServiceConfig.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });

            mnuDataService.add(mnuDataServiceMaintain);
            mnuDataServiceMaintain.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                MainFrame.this.actionPerformed_MnuAction(e);

            }

        });
            // These conditions repeat the ones used at creation. They keep volumeCopyMirrorPane
            // and remoteReplicationPane non-null wherever their listeners are added.
            if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                if(enableMixVCVMPane) {
                    // The combined pane replaces the separate split-mirror and volume-copy items.
                    // Exactly one of the two menu layouts is added.
                    rootTree.addTreeSelectionListener(volumeCopyMirrorPane.getTreeSelectionListener());
                    mnuDataService.add(mnuVolCopyMirror);
                    mnuVolCopyMirror.addActionListener(new ActionListener() {

                         public void actionPerformed(ActionEvent e) {
                                MainFrame.this.actionPerformed_MnuAction(e);

                         }

                             });
                }
                else {
                    //separate split-mirror and volume-copy entries when the combined pane is disabled
                 mnuDataService.add(mnuSplitMirror);
                 mnuSplitMirror.addActionListener(new ActionListener() {

                     public void actionPerformed(ActionEvent e) {
                            MainFrame.this.actionPerformed_MnuAction(e);

                     }

                         });
                 mnuDataService.add(mnuVolCopy);
                 mnuVolCopy.addActionListener(new ActionListener() {

                     public void actionPerformed(ActionEvent e) {
                            MainFrame.this.actionPerformed_MnuAction(e);

                     }

                         });
                }

                if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
                    // This pane was created under the same two device checks, so it is set here.
                    rootTree.addTreeSelectionListener(remoteReplicationPane.getTreeSelectionListener());
                    mnuDataService.add(mnuRemoteReplication);
                    mnuRemoteReplication.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            MainFrame.this.actionPerformed_MnuAction(e);

                        }

                    });

                }
            }
            // This runs after all data-service listeners are registered, so the tree ends scrolled
            // to the system information node.
            rootTree.scrollPathToVisible(new TreePath(systemInfoNode.getRootNode().getPath()));

            // Data-service nodes are added only for UserLevel 0. Other levels keep the listeners
            // but get no nodes under snapshotNode.
            if (UserLevel == 0) {
                snapshotNode.add(dataServicePane.getRootNode());

            }
            if (getCurrentDevice().realDevice.isVolCopySupported_EI()) {
                if (UserLevel == 0) {
                    // With volume copy support, the config node is placed before the maintain
                    // node.
                    snapshotNode.add(snapshotCfgPane.getRootNode());

                    snapshotNode.add(snapshotMaintainPane.getRootNode());
                }
                // If the pane was not created, a plain text node labelled from
                // configVolumeCopyMirrorString takes its place.
                if(enableMixVCVMPane) {
                    if (volumeCopyMirrorPane != null) {
                        if (UserLevel == 0)
                        snapshotNode.add(volumeCopyMirrorPane.getRootNode());
                    }
                    else {
                        DefaultMutableTreeNode node = new DefaultMutableTreeNode();
                        node.setUserObject(getProperty("configVolumeCopyMirrorString"));
                        if (UserLevel == 0)
                        snapshotNode.add(node);
                    }
                }
                if (getCurrentDevice().realDevice.supportMediaExtentAccess) {
                    if (remoteReplicationPane != null) {
                        if (UserLevel == 0)
                        snapshotNode.add(remoteReplicationPane.getRootNode());
                        else {
                            DefaultMutableTreeNode node = new DefaultMutableTreeNode();
                            node.setUserObject(getProperty("configRemoteReplicationString"));
                            if (UserLevel == 0)
                            snapshotNode.add(node);
                        DefaultMutableTreeNode node1 = new DefaultMutableTreeNode();
                        node1.setUserObject(getProperty("configFailedRemoteExtentIDString"));
                        if (UserLevel == 0) {
                            snapshotNode.add(node1);
                            }
                        }

                    }
                }
            }
            else {

                // Without volume copy support, the maintain node comes first and the config node
                // second. This is the reverse of the order used above.
                if (UserLevel == 0)
                snapshotNode.add(snapshotMaintainPane.getRootNode());
                if (UserLevel == 0)

                snapshotNode.add(snapshotCfgPane.getRootNode());
            }
        }
    }


}
