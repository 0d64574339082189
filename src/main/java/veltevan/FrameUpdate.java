package veltevan;

import javax.swing.JInternalFrame;

/**
 * Runnable that holds an internal frame; its run method does nothing.
 */
class FrameUpdate implements Runnable{
  protected JInternalFrame frame;

  /**
   * This sets the internal frame to our local variable
   */
  public FrameUpdate(JInternalFrame frame){
    this.frame = frame;
  }

  public void run() {

  }
}
