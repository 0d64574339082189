/*
 * Keeps a PartitionPanel reference but overrides nothing, so every ComponentAdapter callback stays
 * empty.
 */
package veltevan.partition;

import java.awt.event.ComponentAdapter;

class PartitionPanel_pMainPanel_componentAdapter
    extends ComponentAdapter {

  PartitionPanel adaptee;

  PartitionPanel_pMainPanel_componentAdapter(PartitionPanel adaptee) {
    this.adaptee = adaptee;
  }

}
