/*
 * Opens the snapshot schedule dialog over the main window's desk with the given rule list and
 * disposes it when its window is closed. The calendar date and setText callbacks are accepted but
 * do nothing here.
 */
package veltevan.snapshot;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;

import veltevan.MainFrame;
import veltevan.SetTextCall;

import ntool.SnapshotScheduleDialog;

public class NewRuleDialog
    extends SnapshotScheduleDialog
    implements CalendarPaneListener, SetTextCall {
  MainFrame parent;

  /**
   * Without a title argument the dialog is built with an empty title.
   */
  public NewRuleDialog(MainFrame parent, ArrayList rules) {
    super(parent.desk, "", rules);
    this.parent = parent;

    // Closing the window disposes the dialog rather than only hiding it.
    this.addWindowListener(
        new WindowAdapter() {
          public void windowClosing(WindowEvent evt) {
            dispose();
          }
        }
    );

  }

  public NewRuleDialog(MainFrame parent, String title, ArrayList rules) {
      super(parent.desk, title, rules);
      this.parent = parent;

      this.addWindowListener(
          new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
              dispose();
            }
          }
      );
    }

    public void setText(){
    }

    public void notifyDate(Date date){

    }
}
