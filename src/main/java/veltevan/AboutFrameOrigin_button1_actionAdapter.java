/*
 * Forwards the OK button's action events to AboutFrameOrigin.button1_actionPerformed, which
 * disposes the About frame.
 */
package veltevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutFrameOrigin_button1_actionAdapter implements ActionListener
{
  AboutFrameOrigin adaptee;
  AboutFrameOrigin_button1_actionAdapter (AboutFrameOrigin adaptee)
  {
    this.adaptee = adaptee;
  }
  
  public void actionPerformed (ActionEvent e)
  {
    adaptee.button1_actionPerformed(e);
  }
}
