/*
 * Models a host as a list of fibre ports, with a count in portNumber that grows as ports are added
 * and drops in removePort. Ports come from one of three sources: randomly named simulated ports,
 * the ports of given HBA cards, or a catch-all host built from a VdsMain. That catch-all gathers a
 * wildcard port, every known host system's HBA ports, and each LUN unmask name that no registered
 * host claims. Port names are compared case-insensitively throughout, and the public map fields
 * carry display state.
 */
package jalterix.vds;

import jalterix.data.HBAcard;
import jalterix.data.VdsHbaPort;
import jalterix.data.VdsLun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JLabel;

import tool.Tool;

public class VdsHostMachine {
  String HostName;
  int priority = -1;
  int portNumber = 0;

  public ArrayList HBAs = new ArrayList();
  public ArrayList ports = new ArrayList();

  public JLabel mapIcon = null;
  public JLabel mapLabel = null;
  public int    rectX   = -1;
  public int    rectY   = -1;

  /**
   * Creates portNumber ports with random hex names. Math.random() in [0,1) times 0x0FFFFFFF
   * truncates to 0..0x0FFFFFFE; for example, 0.5 gives 134217727, written 7FFFFFF. Names are not
   * checked for uniqueness.
   */
  public VdsHostMachine(String HostName, int portNumber) {
    this.HostName = HostName;
    this.portNumber = portNumber;
    for (int i = 0; i < this.portNumber; i++) {
      double tmpPName = Math.random();
      tmpPName *= 0x0FFFFFFF;
      int PortName = (int) tmpPName;
      double tmpNName = Math.random();
      tmpNName *= 0x0FFFFFFF;
      int NodeName = (int) tmpNName;
      VdsHostFibrePort port = new VdsHostFibrePort(Integer.toHexString(PortName).toUpperCase(),
                                                   Integer.toHexString(NodeName).toUpperCase());
      ports.add(port);
    }
  }

    /**
     * The parameter shadows the field, so this.HBAs is the list. One port is made per entry of
     * each card's hbaport array, with names converted through Tool.getHexBytesString.
     */
    public VdsHostMachine(String HostName, HBAcard[] HBAs) {
    this.HostName = HostName;
    this.HBAs.clear();
    for (int i = 0; i < HBAs.length; i++) {
      this.HBAs.add(HBAs[i]);
      for (int j = 0; j < HBAs[i].hbaport.length; j++) {
        VdsHostFibrePort port = new VdsHostFibrePort(Tool.getHexBytesString(HBAs[i].hbaport[j].PortWWN),
                                                     Tool.getHexBytesString(HBAs[i].hbaport[j].NodeWWN), HBAs[i]);
        ports.add(port);
        portNumber++;
      }
    }
  }

  /**
   * Reads vds.vdsHosts, vds.vdss and vds.hosts, which must be filled, and puts the wildcard port *
   * first in the list.
   */
  public VdsHostMachine(String HostName, VdsMain vds)
  {
      ports.clear();

      VdsHostFibrePort port = new VdsHostFibrePort("*", "*");
      ports.add(port);
      portNumber++;

      this.HostName=HostName;
      Iterator it = vds.vdsHosts.iterator();
      while(it.hasNext()) {
          VdsHostSystem vhs = (VdsHostSystem)it.next();
          Iterator itHba=vhs.hbas.iterator();
          while(itHba.hasNext()) {
              VdsHbaPort vhp=(VdsHbaPort)itHba.next();
              port = new VdsHostFibrePort(vhp);
              ports.add(port);
              portNumber++;
          }
      }

      int iSP=0;
      String[] masks=null;

      // add every unmasked port name that no known host owns yet
      for(int i=0; i<vds.vdss.size(); i++)
      {
          VdsSystem vs=(VdsSystem)vds.vdss.get(i);
          for(int j=0; j<vs.luns.size(); j++)
          {
              VdsLun vl=(VdsLun)vs.luns.get(j);
              // Each LUN's unmask string is split on semicolons, so "ABC;def" yields two candidate
              // names and an empty string yields none.
              StringTokenizer st=new StringTokenizer(vl.getUnmaskString(),";");
              masks=new String[st.countTokens()];
              iSP=0;
              while(st.hasMoreTokens())
              {
                  String tmp=(String)st.nextToken();
                  masks[iSP++]=tmp;
              }
              for(int k=0; k<masks.length; k++)
              {
                  boolean mapped=false;

                  // The !mapped test ends the scan over hosts once an inner break has found the
                  // name in any registered host.
                  for(int l=0; l<vds.hosts.size() && !mapped; l++)
                  {
                      VdsHostMachine vhm=(VdsHostMachine)vds.hosts.get(l);
                      for(int m=0; m<vhm.ports.size(); m++)
                      {
                          VdsHostFibrePort vhfp=(VdsHostFibrePort)vhm.ports.get(m);
                          if(masks[k].compareToIgnoreCase(vhfp.getPortName())==0)
                          {
                              mapped=true;
                              break;
                          }
                      }
                  }

                  // Checking this host's own list as well keeps a name from being added twice when
                  // it is unmasked on several LUNs or already present as an HBA port.
                  if(!mapped)
                  {
                      for(int n=0; n<ports.size(); n++)
                      {
                          VdsHostFibrePort vhfp=(VdsHostFibrePort)ports.get(n);
                          if(masks[k].compareToIgnoreCase(vhfp.getPortName())==0)
                          {
                              mapped=true;
                              break;
                          }
                      }
                      if(!mapped)
                      {
                          portNumber++;
                          // Unclaimed names have no known node name, so the mask string fills both
                          // fields.
                          VdsHostFibrePort vhfp=new VdsHostFibrePort(masks[k],masks[k]);
                          ports.add(vhfp);
                      }
                  }

              }
          }
      }
  }

  public String getHostName() {
    return HostName;
  }

  public int getPriority() {
    return priority;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public int getPortNumber() {
    return portNumber;
  }

  /**
   * Removes only the first port whose name matches case-insensitively and decrements portNumber;
   * with no match, nothing changes.
   */
  public void removePort(VdsHostFibrePort port) {
    for (int i = 0; i < ports.size(); i++) {
      VdsHostFibrePort hfp = (VdsHostFibrePort) ports.get(i);
      if (hfp.getPortName().compareToIgnoreCase(port.getPortName())==0) {
        ports.remove(i);
        portNumber--;
        break;
      }
    }
  }
}
