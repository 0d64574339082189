package veltevan.snapshot;

import veltevan.DummyBAS;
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
      showThresholds(bas.realBAS.spaceThres);
    }
}
