/*
 * Holds one fibre port's port name and node name, optionally tied to the HBA card or HBA port it
 * came from, plus public icon, label and coordinate fields used to place it on a map.
 */
package jalterix.vds;

import jalterix.data.HBAcard;
import jalterix.data.VdsHbaPort;

import javax.swing.JLabel;

public class VdsHostFibrePort {
  String portName = "";
  String nodeName = "";

  public HBAcard HBA = null;
  public VdsHbaPort hbaPort;
  public JLabel mapIcon = null;
  public JLabel mapLabel = null;
  public int    rectX   = -1;
  public int    rectY   = -1;

  public VdsHostFibrePort(String portName, String nodeName) {
    this.portName = portName;
    this.nodeName = nodeName;
  }

  /**
   * Copies the names from the port's WWPN and WWNN, so port must not be null.
   */
  public VdsHostFibrePort(VdsHbaPort port) {
    this.hbaPort=port;
    portName=hbaPort.getWWPN();
    nodeName=hbaPort.getWWNN();
  }

  public VdsHostFibrePort(String portName, String nodeName, HBAcard hba) {
    this.HBA = hba;
    this.portName = portName;
    this.nodeName = nodeName;
  }

  public String getPortName()
  {
      return portName;
  }

  public String getNodeName()
  {
      return nodeName;
  }

}
