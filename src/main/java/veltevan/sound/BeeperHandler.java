/*
 * Tracks the highest alert level per device IP and drives one beeper at the maximum level across
 * devices. ParentAL and LevelAL are parallel lists of IPs and levels that must stay index-aligned.
 * addEvent creates and starts a beeper when the list is empty, and pops a message for warning or
 * critical events on unselected frames. deleteEvent drops a device and either lowers the beeper
 * level or destroys the beeper once no device remains.
 */
package veltevan.sound;

import java.util.ArrayList;

import veltevan.MainFrame;

public class BeeperHandler extends Thread {

    int currentLevel = 0;
    String IP = null;
    String Msg = null;
    MainFrame activeFrame;
    private java.util.ArrayList ParentAL = new java.util.ArrayList();
    private java.util.ArrayList LevelAL = new java.util.ArrayList();
    beeper Bep;
    public BeeperHandler() {
    }

    public void addEvent(Object frame, int level) {
        this.activeFrame = (MainFrame) frame;
        IP = activeFrame.getCurrentDevice().ip;

        // run never returns, so after the first start isAlive stays true and start is not called
        // twice.
        if (ParentAL.isEmpty() == true) {
            currentLevel = level;
            Bep = new beeper();
            Bep.loadlibrary();
            Bep.setLevel(currentLevel);
            Bep.start();
            if (this.isAlive() == false) {
                this.start();
            }
        }
        // Events below currentLevel show no dialog and leave the beeper level unchanged. Level 1
        // never shows a dialog, and levels 2 and 3 show one only when the frame is not selected.
        if (level == currentLevel) {
            if (activeFrame.isSelected() == true) {
            } else {
                if (level == 1) {
                } else {
                    if (level == 2) {
                        Msg = activeFrame.getProperty("warningEventOccur");
                    } else if (level == 3) {
                        Msg = activeFrame.getProperty("criticalEventOccur");
                    }
                    activeFrame.desk.m_dlgMsg.setMessageAndShow(Msg + "!    UID : "
                            + activeFrame.getCurrentDevice().realDevice.getUID()
                            + "    Model : " + activeFrame.getCurrentDevice().getModelName()
                            + "    IP : " + IP, 30000);
                }
            }
        } else if (level > currentLevel) {
            currentLevel = level;

            if (activeFrame.isSelected() == true) {
            } else {
                if (level == 1) {
                } else {
                    if (level == 2) {
                        Msg = activeFrame.getProperty("warningEventOccur");
                    } else if (level == 3) {
                        Msg = activeFrame.getProperty("criticalEventOccur");
                    }
                    activeFrame.desk.m_dlgMsg.setMessageAndShow(Msg + "!    UID : "
                            + activeFrame.getCurrentDevice().realDevice.getUID()
                            + "    Model : " + activeFrame.getCurrentDevice().getModelName()
                            + "    IP : " + IP, 30000);
                }
            }
            Bep.setLevel(currentLevel);
        }

        // Each IP is stored at most once. A higher level replaces the stored one and moves that
        // entry to the end of both lists.
        if (ParentAL.contains(IP) == false) {
            ParentAL.add(IP);
            LevelAL.add(new Integer(level));
        } else {
            int index = ParentAL.indexOf(IP);
            int pushLevel = ((Integer) LevelAL.get(index)).intValue();
            if (level > pushLevel) {
                LevelAL.remove(index);
                ParentAL.remove(index);
                ParentAL.add(IP);
                LevelAL.add(new Integer(level));
            }
        }
    }

    public void deleteEvent(Object frame) {
        if (frame == null) {
            return;
        }
        this.IP = ((MainFrame) frame).getCurrentDevice().ip;

        // The emptiness check comes first, so Bep is not dereferenced before addEvent has created
        // it.
        if (ParentAL.isEmpty() == true || Bep.isAlive() == false) {
            return;
        }

        if (ParentAL.contains(IP)) {
            int index = ParentAL.indexOf(IP);
            LevelAL.remove(index);
            ParentAL.remove(index);
            if (ParentAL.isEmpty() == true) {
                currentLevel = 0;
            } else {
                // After a removal the level falls back to the highest level that remains.
                int levl = 0;
                // For example, with remaining levels 2 and 3, the beeper is set to 3.
                for (int i = 0; i < LevelAL.size(); i++) {
                    levl = Math.max(levl, ((Integer) LevelAL.get(i)).intValue());
                }
                currentLevel = levl;
                Bep.setLevel(currentLevel);
            }
        }
        if (ParentAL.isEmpty() == true) {
            currentLevel = 0;
            // Once destroyed, the beeper is replaced by a new one on the next addEvent that finds
            // the list empty.
            Bep.destroy();
        }
    }

    public void run() {
        this.setName("BeeperHandler");
        // The loop only keeps the thread alive. An interruption is logged and the loop continues.
        for (;;) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                System.err.print("BeeperHandler Error in alert sound check box.\n");
            }
            Thread.yield();
        }
    }

    public void setBeepSwitch(boolean turn) {
        // Requires an earlier addEvent to have created the beeper.
        Bep.setSwitch(turn);
    }
}
