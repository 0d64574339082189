package veltevan.Installation;

import com.l2fprod.common.beans.BaseBeanInfo;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.event.MouseInputAdapter;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.partition.PartitionPanel;
import veltevan.view.ColorfulJTable;
import veltevan.view.LdListViewPane;

public class AdvanceInstallWizardPaneNew extends InternalDialog implements
        SetTextCall {
    MainFrame parent;
    int currentCreateType = -1;

    /**
     * Codes compared against currentCreateType. The value -1 matches none of them.
     */
    private static int type_QuickInstall = 0;
    private static int type_DataVolume = 1;
    private static int type_SnapshotContainer = 2;

    JCheckBox checkBoxProtectImmediately = new JCheckBox();

    JPanel panelPartition = new JPanel();
    LdListViewPane sourceVolumeListpanel;

    PartitionPanel sourceVolumePartitionpanel;

    int currentSelectLDLVPartition = 0;

    boolean isSlotA = false;
    boolean isSlotB = false;

    boolean isFeatureSupport = false;
    boolean isShareSC = false;
    boolean isMapHost = false;
    boolean isMapCustom = false;
    boolean isCreateSnapShotSet = false;
    ColorfulJTable tabLDList = new ColorfulJTable();

    /**
     * Property sheet description for CreationSummaryBean. Labels come from static state, so there
     * can be only one active pane at a time; a second pane that calls setCurrentPane changes what
     * later instances show.
     */
    public static class CreationSummaryBeanBeanInfo extends BaseBeanInfo {
        static MainFrame parent;
        static AdvanceInstallWizardPaneNew currentPane;

        public static void setParent(MainFrame parent) {
            CreationSummaryBeanBeanInfo.parent = parent;
        }

        public static void setCurrentPane(
                AdvanceInstallWizardPaneNew currentPane) {
            CreationSummaryBeanBeanInfo.currentPane = currentPane;
        }

        public CreationSummaryBeanBeanInfo() {
            super(CreationSummaryBean.class);
            // Category and display name are looked up through parent.getProperty, so changing a
            // key string here changes the label shown in the sheet.
            addProperty("type").setCategory(
                    parent
                            .getProperty("NewInstallationWizard_Label_Creation_Type"))
                    .setDisplayName(
                            parent
                                    .getProperty("NewInstallationWizard_Label_Type"));

            addProperty("memberDiskAmount").setCategory(
                    parent.getProperty("NewInstallationWizard_Label_LD"))
                    .setDisplayName(
                            parent
                                    .getProperty("NewInstallationWizard_Summary_MemberDiskAmount"));
            addProperty("RAIDLevel").setCategory(
                    parent.getProperty("NewInstallationWizard_Label_LD"))
                    .setDisplayName(
                            parent
                                    .getProperty("NewInstallationWizard_Summary_RAIDLevel"));
            addProperty("totalCapacity").setCategory(
                    parent.getProperty("NewInstallationWizard_Label_LD"))
                    .setDisplayName(
                            parent
                                    .getProperty("NewInstallationWizard_Summary_TotalCapacity"));
            addProperty("supportSpareDisk").setCategory(
                    parent.getProperty("NewInstallationWizard_Label_LD"))
                    .setDisplayName(
                            parent
                                    .getProperty("NewInstallationWizard_Summary_SupportSpareDisk"));

            // Each create type yields its own property set. The setters must run before this
            // constructor: it reads the static parent and currentPane, so unset values throw a
            // NullPointerException here. Any other currentCreateType value, including the initial
            // -1, adds only the LD properties above.
            if (currentPane.currentCreateType == type_QuickInstall) {
                addProperty("mapType").setCategory(
                        parent.getProperty("NewInstallationWizard_Label_Map"))
                        .setDisplayName(
                                parent
                                        .getProperty("NewInstallationWizard_Summary_MapOption"));
            } else if (currentPane.currentCreateType == type_DataVolume) {
                addProperty("featureSupport").setCategory(
                        parent
                                .getProperty("NewInstallationWizard_Label_Snapshot"))
                        .setDisplayName(
                                parent
                                        .getProperty("NewInstallationWizard_Summary_SnapshotFeatureSupport"));
                // The snapshot option is listed only when the feature is supported. Within it,
                // sharing a container shows the two size fields (SCP, DVP); otherwise only the
                // existing container ID is shown.
                if (currentPane.isFeatureSupport) {
                    addProperty("option")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Snapshot"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Summary_SnapshotFeatureOption"));
                    if (currentPane.isShareSC) {
                        addProperty("SCP")
                                .setCategory(
                                        parent
                                                .getProperty("NewInstallationWizard_Label_Snapshot"))
                                .setDisplayName(
                                        parent
                                                .getProperty("NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotContainer"));
                        addProperty("DVP")
                                .setCategory(
                                        parent
                                                .getProperty("NewInstallationWizard_Label_Snapshot"))
                                .setDisplayName(
                                        parent
                                                .getProperty("NewInstallationWizard_Summary_SnapshotFeatureSizeofSnapshotSet"));
                    } else {
                        addProperty("existSnapshotID")
                                .setCategory(
                                        parent
                                                .getProperty("NewInstallationWizard_Label_Snapshot"))
                                .setDisplayName(
                                        parent
                                                .getProperty("NewInstallationWizard_Summary_SnapshotFeatureExistingSnapshotContainerID"));
                    }
                }
                // Mapping details need the host map flag. Slot fields then need the custom flag as
                // well, and each of slot A and slot B is added on its own, so both, one or neither
                // may appear.
                if (currentPane.isMapHost) {
                    addProperty("mapType").setCategory(
                            parent
                                    .getProperty("NewInstallationWizard_Label_Map"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Summary_MapOption"));
                    if (currentPane.isMapCustom) {
                        if (currentPane.isSlotA) {
                            // Both slots use the same display-name keys, so slot A and slot B rows
                            // read the same and differ only by property name.
                            addProperty("slotAController")
                                    .setCategory(
                                            parent
                                                    .getProperty("NewInstallationWizard_Label_Map"))
                                    .setDisplayName(
                                            parent
                                                    .getProperty("NewInstallationWizard_Summary_MapControllerSlot"));
                            addProperty("slotAChannel")
                                    .setCategory(
                                            parent
                                                    .getProperty("NewInstallationWizard_Label_Map"))
                                    .setDisplayName(
                                            parent
                                                    .getProperty("NewInstallationWizard_Summary_MapChannelNumber"));
                        }
                        if (currentPane.isSlotB) {
                            addProperty("slotBController")
                                    .setCategory(
                                            parent
                                                    .getProperty("NewInstallationWizard_Label_Map"))
                                    .setDisplayName(
                                            parent
                                                    .getProperty("NewInstallationWizard_Summary_MapControllerSlot"));
                            addProperty("slotBChannel")
                                    .setCategory(
                                            parent
                                                    .getProperty("NewInstallationWizard_Label_Map"))
                                    .setDisplayName(
                                            parent
                                                    .getProperty("NewInstallationWizard_Summary_MapChannelNumber"));
                        }
                    }
                }
            } else if (currentPane.currentCreateType == type_SnapshotContainer) {
                addProperty("createSnapShotSet").setCategory(
                        parent
                                .getProperty("NewInstallationWizard_Label_Snapshot"))
                        .setDisplayName(
                                parent
                                        .getProperty("NewInstallationWizard_Message_ProtectSpecficDataVolume"));
                // Source volume fields appear only when a snapshot set is to be created along with
                // the container.
                if (currentPane.isCreateSnapShotSet) {
                    addProperty("LDID")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Source_Volume"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumeID"));
                    addProperty("LDName")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Source_Volume"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_LD_Name"));
                    addProperty("partition")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Source_Volume"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Summary_ProtectSpecficDataVolumePartition"));
                    addProperty("partitionName")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Source_Volume"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Partition_Name"));
                    addProperty("partitionSize")
                            .setCategory(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Source_Volume"))
                            .setDisplayName(
                                    parent
                                            .getProperty("NewInstallationWizard_Label_Size"));
                }
            }
        }
    }

    /**
     * Renders one LD or LV entry of the source volume list as an icon and one line of text. A
     * single label is reconfigured for every cell, so each branch must set every attribute it
     * relies on.
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer {
        // This is the only method defined by ListCellRenderer.
        // We just reconfigure the JLabel each time we're called.

        private static final long serialVersionUID = 417874893004830937L;

        public Component getListCellRendererComponent(JList list, Object value, // value
                // to
                // display
                int index, // cell index
                boolean isSelected, // is the cell selected
                boolean cellHasFocus) // the list and the cell have the focus
        {
            // A null value leaves the text from the previously rendered cell in place, because
            // setText is skipped.
            String strID = "", strMirrorID = "";
            if (value != null) {
                if (value instanceof DummyLD) {
                    DummyLD ld = (DummyLD) value;

                    // The role tag shows only when the device assigns by controller role. An
                    // assign of 0 gives "(P), " and any other value gives "(S), ". Example: "ID:
                    // 3, (P), RAID5, Size: 1024MB", assuming the labels read that way.
                    strID = !(AdvanceInstallWizardPaneNew.this.parent
                            .getCurrentDevice().isAssignByCtlrRole()) ? "" : ld
                            .getAssign() == 0 ? "(P), " : "(S), ";
                    setText(AdvanceInstallWizardPaneNew.this.parent
                            .getProperty("IdLabel")
                            + ": "
                            + ld.getIdString()
                            + ", "
                            + strID
                            + ld.getRaidLvString()
                            + ", "
                            + AdvanceInstallWizardPaneNew.this.parent
                                    .getProperty("SizeLabel")
                            + ": "
                            + ld.getSize()
                            + AdvanceInstallWizardPaneNew.this.parent
                                    .getProperty("SizeUnitLabel_MB"));
                } else {
                    // Every non-LD value is cast to DummyLV, so any other type throws a
                    // ClassCastException.
                    DummyLV lv = (DummyLV) value;
                    strMirrorID = !(AdvanceInstallWizardPaneNew.this.parent
                            .getCurrentDevice().isAssignByCtlrRole()) ? ""
                            : lv.getAssign() == 0 ? "(P), " : "(S), ";

                    // LV text has no RAID level, unlike the LD line.
                    setText(AdvanceInstallWizardPaneNew.this.parent
                            .getProperty("IdLabel")
                            + ": "
                            + lv.getIdString()
                            + ", "
                            + strMirrorID
                            + AdvanceInstallWizardPaneNew.this.parent
                                    .getProperty("SizeLabel")
                            + ": "
                            + lv.getSize()
                            + AdvanceInstallWizardPaneNew.this.parent
                                    .getProperty("SizeUnitLabel_MB"));
                }
            }

            if (isSelected) {
                if (value instanceof DummyLD) {
                    setIcon(AdvanceInstallWizardPaneNew.this.parent
                            .getImageIcon("logicalDriveListSelectedIcon"));
                } else if (value instanceof DummyLV) {
                    setIcon(AdvanceInstallWizardPaneNew.this.parent
                            .getImageIcon("logicalVolumeListSelectedIcon"));
                }

                // The selected branch sets the label opaque, and the unselected branch never
                // resets it. Once opaque, the label stays opaque and paints the list background on
                // later rows.
                setBackground(MainFrame.selectedBackground);
                setForeground(MainFrame.selectedForeground);
                setFont(getFont().deriveFont(Font.BOLD));
                setOpaque(true);
            } else {
                if (value instanceof DummyLD) {
                    setIcon(AdvanceInstallWizardPaneNew.this.parent
                            .getImageIcon("logicalDriveListIcon"));
                } else if (value instanceof DummyLV) {
                    setIcon(AdvanceInstallWizardPaneNew.this.parent
                            .getImageIcon("logicalVolumeListIcon"));
                }

                setFont(getFont().deriveFont(Font.PLAIN));
                // Unselected colours are copied from listLd, so sourceVolumeListpanel must already
                // exist when the first cell is rendered.
                setBackground(AdvanceInstallWizardPaneNew.this.sourceVolumeListpanel.listLd
                        .getBackground());
                setForeground(AdvanceInstallWizardPaneNew.this.sourceVolumeListpanel.listLd
                        .getForeground());
            }

            return this;
        }
    }

    /**
     * Clicks on the LD table are acted on only while protect-immediately is checked. The selected
     * table row is mirrored into listLd by index, which assumes the two share the same order. A
     * row of -1 (nothing selected) clears the list selection.
     */
    class MouseListenerOnSourceDrivesTable extends MouseInputAdapter {
        public void mouseClicked(MouseEvent evt) {
            if (checkBoxProtectImmediately.isSelected()) {
                currentSelectLDLVPartition = tabLDList.getSelectedRow();
                sourceVolumeListpanel.listLd.setSelectedIndex(tabLDList
                        .getSelectedRow());
                JList listLd = sourceVolumeListpanel.listLd;
                // The partition panel is swapped in before the button check, so right clicks also
                // replace the panel content but do not reload it.
                panelPartition.removeAll();
                panelPartition.add(sourceVolumePartitionpanel);
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    // With no selection, partitions are not reloaded, yet the source partition
                    // area is still enabled and the dialog repacked.
                    if (listLd.getSelectedIndex() >= 0) {
                        if (listLd.getSelectedValue() instanceof DummyLD) {
                            DummyLD ld = (DummyLD) listLd.getSelectedValue();

                            sourceVolumePartitionpanel.setPartition(ld);
                            sourceVolumePartitionpanel
                                    .setModifiable(1);
                        } else {
                            DummyLV lv = (DummyLV) listLd.getSelectedValue();
                            sourceVolumePartitionpanel.setPartition(lv);
                            sourceVolumePartitionpanel
                                    .setModifiable(1);
                        }

                        // The first partition is preselected after every reload, so any earlier
                        // partition choice is lost.
                        sourceVolumePartitionpanel.setSelectedIndex(0);
                        sourceVolumePartitionpanel.revalidate();
                        sourceVolumePartitionpanel.setVisible(true);

                        sourceVolumePartitionpanel
                                .setModifiable(1);
                        sourceVolumePartitionpanel.repaint();
                    }
                    setAvailableSourceVolumePartition(true);
                    // Repacks the dialog so it fits the swapped-in partition panel.
                    pack();
                }
            }
        }
    }

    /**
     * Same flow as the table listener, but it uses the list that fired the click. The event source
     * must therefore be a JList.
     */
    class MouseListenerOnSourceDrives extends MouseInputAdapter {
        public void mouseClicked(MouseEvent evt) {
            if (checkBoxProtectImmediately.isSelected()) {
                JList listLd = (JList) evt.getSource();
                panelPartition.removeAll();
                panelPartition.add(sourceVolumePartitionpanel);
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    if (listLd.getSelectedIndex() >= 0) {
                        if (listLd.getSelectedValue() instanceof DummyLD) {
                            DummyLD ld = (DummyLD) listLd.getSelectedValue();

                            sourceVolumePartitionpanel.setPartition(ld);
                            sourceVolumePartitionpanel
                                    .setModifiable(1);
                        } else {
                            DummyLV lv = (DummyLV) listLd.getSelectedValue();
                            sourceVolumePartitionpanel.setPartition(lv);
                            sourceVolumePartitionpanel
                                    .setModifiable(1);
                        }

                        sourceVolumePartitionpanel.setSelectedIndex(0);
                        sourceVolumePartitionpanel.revalidate();
                        sourceVolumePartitionpanel.setVisible(true);

                        sourceVolumePartitionpanel
                                .setModifiable(1);
                        sourceVolumePartitionpanel.repaint();
                    }
                    setAvailableSourceVolumePartition(true);
                    pack();
                }
            }
        }
    }

    /**
     * Forwards Back button events to the pane. Next and Cancel below follow the same pattern.
     */
    class AdvanceinstallWizardNew_btnBack_actionAdapter implements
            ActionListener {
        AdvanceInstallWizardPaneNew adaptee;

        AdvanceinstallWizardNew_btnBack_actionAdapter(
                AdvanceInstallWizardPaneNew adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.btnBack_actionPerformed(e);
        }
    }

    class AdvanceinstallWizardNew_btnNext_actionAdapter implements
            ActionListener {
        AdvanceInstallWizardPaneNew adaptee;

        AdvanceinstallWizardNew_btnNext_actionAdapter(
                AdvanceInstallWizardPaneNew adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.btnNext_actionPerformed(e);
        }
    }

    class AdvanceinstallWizardNew_btnCancel_actionAdapter implements
            ActionListener {
        AdvanceInstallWizardPaneNew adaptee;

        AdvanceinstallWizardNew_btnCancel_actionAdapter(
                AdvanceInstallWizardPaneNew adaptee) {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e) {
            adaptee.btnCancel_actionPerformed(e);
        }
    }
}
