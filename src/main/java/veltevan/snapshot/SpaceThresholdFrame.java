package veltevan.snapshot;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.MainFrame;

//配置BAS的空间门限
/**
 * Space threshold dialog of a BAS. It is the SAS dialog shown for a BAS: the same threshold list,
 * value and policy fields, and the same save/remove, which write the BAS's spaceThres to the
 * device. The BAS purge list of the SAS dialog is not shown, since it lists the BASs of a SAS.
 */
public class SpaceThresholdFrame
    extends SASSpaceConfigFrame
{
    public SpaceThresholdFrame(SnapshotPane parent,MainFrame frame){
        super(parent,frame);
    }

    public void showIt(DummyBAS bas) {
      basOrsas = bas;

      //没有门限时不复制
      if(bas.realBAS.spaceThres==null || bas.realBAS.spaceThres.levType.length==0) {
        spaceIndex = -1;
        space = null;
      }else{
        spaceIndex = -1;
        space = bas.realBAS.spaceThres.copy();
      }

      cbx_policyCode.removeAllItems();
      if(parent.getCurrentDevice().getProductLevel()==1){
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
      }else
      if(parent.getCurrentDevice().getProductLevel()==2){
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_NotifyEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_WarningEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnly"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventAndExecBASPurge"));
        cbx_policyCode.addItem(parent.getProperty("spaceThreshold_CriticalEventOnlyAndStopBackup"));
      }

      initThreComboBox();

      jPanel4.setVisible(false);
      pack();
      Dimension tdlg = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frmSize2 = getSize();
      if(frmSize2.height > tdlg.height){
          frmSize2.height = tdlg.height;
      }
      if(frmSize2.width > tdlg.width){
          frmSize2.width = tdlg.width;
      }

      setLocation((tdlg.width-frmSize2.width)/2,100);

      setVisible(true);
    }

    public void cbx_threSettings_actionPerformed(ActionEvent ae){
      if(basOrsas instanceof DummySAS){
        super.cbx_threSettings_actionPerformed(ae);
        return;
      }
      String str = (String) cbx_threSetting.getSelectedItem();
      if (str == null)
      {
        return;
      }
      if (cbx_threSetting.getSelectedIndex() == 0){
        cbx_policyCode.setSelectedIndex(0);
        cbx_threSetting.setSelectedIndex(0);
        txt_levValue.setText("0");
        but_remove.setEnabled(false);
      }
      else{
        txt_levValue.setText(space.levValue[cbx_threSetting.getSelectedIndex() - 1]+"");
        cbx_policyCode.setSelectedIndex(space.policyCode[cbx_threSetting.getSelectedIndex() - 1] - 1);
        but_remove.setEnabled(true);
      }
    }
}
