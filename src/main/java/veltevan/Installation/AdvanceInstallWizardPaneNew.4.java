package veltevan.Installation;

import java.awt.event.ActionEvent;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import veltevan.DummySAS;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.ColorfulJTable;

/*
 * Advanced installation wizard: snapshot container and channel-mapping
 * options, plus the back-navigation logic.
 */
public class AdvanceInstallWizardPaneNew extends InternalDialog implements SetTextCall {
    MainFrame parent;
    int typeIndex = 1;

    int currentCreateType = -1;
    private static int type_QuickInstall = 0;
    private static int type_DataVolume = 1;
    private static int type_SnapshotContainer = 2;
    JCheckBox checkBoxSnapshotFeatureSupport = new JCheckBox();
    JRadioButton radioButtonShareSC = new JRadioButton();
    JRadioButton radioButtonExistingSC = new JRadioButton();
    JSpinner spinnerSizeofSC = new JSpinner();
    JSpinner spinnerSizeofSS = new JSpinner();
    JList listExistingSC = new JList();
    JCheckBox checkBoxMapVolumetoHost = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh0 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh1 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh2 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotACh3 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh0 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh1 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh2 = new JCheckBox();
    JCheckBox checkBoxMapChannelSlotBCh3 = new JCheckBox();
    JRadioButton radioButtonMapCustom = new JRadioButton();
    ColorfulJTable tabExistingSC = new ColorfulJTable();

    // The argument is the SAS id as a hexadecimal string.
    private String getMediaExSize(String source) {
        // Long.parseLong with radix 16 throws NumberFormatException on a null, empty or non-hex
        // source; "1A" looks up SAS 26.
        return String.valueOf(parent.getCurrentDevice().getSAS(Long.parseLong(source, 16)).realSAS.getPoolSize());
    }

    private String getMediaExFreeSize(String source) {
        // Free size is pool size minus used pool size; a pool of 100 with 30 used gives "70".
        DummySAS sas = parent.getCurrentDevice().getSAS(Long.parseLong(source, 16));
        return String.valueOf(sas.realSAS.getPoolSize() - sas.realSAS.getPoolUsedSize());
    }

    private void checkSCAction() {
        // Everything is disabled first so that only the controls for the current choice end up
        // enabled; with neither radio button selected, all four stay off.
        spinnerSizeofSC.setEnabled(false);
        spinnerSizeofSS.setEnabled(false);
        listExistingSC.setEnabled(false);
        tabExistingSC.setEnabled(false);
        if (checkBoxSnapshotFeatureSupport.isSelected()) {
            if (radioButtonShareSC.isSelected()) {
                spinnerSizeofSC.setEnabled(true);
                spinnerSizeofSS.setEnabled(true);
            } else if (radioButtonExistingSC.isSelected()) {
                listExistingSC.setEnabled(true);
                tabExistingSC.setEnabled(true);
            }
        }
    }

    private void checkMapChannelAction() {
        // All eight channel boxes are enabled only when host mapping and the custom mapping option
        // are both selected.
        checkBoxMapChannelSlotACh0.setEnabled(false);
        checkBoxMapChannelSlotACh1.setEnabled(false);
        checkBoxMapChannelSlotACh2.setEnabled(false);
        checkBoxMapChannelSlotACh3.setEnabled(false);
        checkBoxMapChannelSlotBCh0.setEnabled(false);
        checkBoxMapChannelSlotBCh1.setEnabled(false);
        checkBoxMapChannelSlotBCh2.setEnabled(false);
        checkBoxMapChannelSlotBCh3.setEnabled(false);
        if (checkBoxMapVolumetoHost.isSelected() && radioButtonMapCustom.isSelected()) {
            checkBoxMapChannelSlotACh0.setEnabled(true);
            checkBoxMapChannelSlotACh1.setEnabled(true);
            checkBoxMapChannelSlotACh2.setEnabled(true);
            checkBoxMapChannelSlotACh3.setEnabled(true);
            checkBoxMapChannelSlotBCh0.setEnabled(true);
            checkBoxMapChannelSlotBCh1.setEnabled(true);
            checkBoxMapChannelSlotBCh2.setEnabled(true);
            checkBoxMapChannelSlotBCh3.setEnabled(true);
        }
    }

    // Steps back one wizard page; from the last page it returns to the page
    // that belongs to the chosen create type.
    public void btnBack_actionPerformed(ActionEvent e) {
        // Page 1 has no case, so Back leaves typeIndex unchanged there; pages 3 and 4 step back
        // one page, page 5 jumps straight to 2, and page 6 depends on the create type.
        switch (typeIndex) {
        case 6:
            // If currentCreateType is still -1 or matches none of the three types, typeIndex stays
            // 6 and setPane redraws the same page.
            if (currentCreateType == type_QuickInstall)
                typeIndex = 2;
            else if (currentCreateType == type_DataVolume)
                typeIndex = 4;
            else if (currentCreateType == type_SnapshotContainer)
                typeIndex = 5;
            break;
        case 5:
            // The snapshot-container page returns to page 2, skipping pages 3 and 4.
            typeIndex = 2;
            break;
        case 2:
        case 3:
        case 4:
            typeIndex--;
            break;
        }
        // This always runs, even when typeIndex did not change.
        setPane(typeIndex, false);
    }

}
