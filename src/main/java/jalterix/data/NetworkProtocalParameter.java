/*
 * Network protocol parameter record type built from raw bytes and a device.
 */
package jalterix.data;

import jalterix.Device;

public class NetworkProtocalParameter extends EIObject {
  
  
 public NetworkProtocalParameter(byte[] rawData, Device device) {
    
    
  }
 
}
