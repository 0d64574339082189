/*
 * Polls the current device's job pool every two seconds in the background, asking the device for
 * each job's completion percentage according to its action type. Jobs reporting 0 to 99 get their
 * progress stored, and any other value removes the job and calls back its creater. The thread
 * starts paused: setStart lets polling begin, and setStop interrupts and ends it. After each sleep
 * the device and pool are fetched again from the main frame, so a change of current device takes
 * effect on the next pass. In dummy mode no device is queried; the stored progress is simply
 * advanced by 5.
 */
package veltevan.job;

import jalterix.Device;

import java.util.Iterator;
import java.util.Vector;

import veltevan.DummyJobPool;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySMP;
import veltevan.MainFrame;

import tool.IftThread;
import tool.Tool;

public class JobStatusPollThread extends IftThread {

    MainFrame mainFrame;
    Device device;
    DummyJobPool jobPool;
    /**
     * Pool size taken at the start of each pass and compared after every job to detect that a job
     * was removed.
     */
    int jobCount;

    boolean stop = false;

    public JobStatusPollThread(MainFrame pf) {
        mainFrame = pf;
        // While paused the loop keeps sleeping and re-reading the pool but polls no jobs until
        // setStart is called.
        status = STATUS_PAUSE;
    }

    public void setStart() {
        status = STATUS_RUN;
    }

    public void setStop() {
        // The interrupt wakes the thread from sleep, and the caught InterruptedException ends run
        // whatever the status is.
        interrupt();
        status = STATUS_STOP;
    }

    /**
     * Main body of the thread, shall not call directly.
     * Use start() to make the thread run.
     */
    public synchronized void run() {

        try {
            setName("JobStatusPollThread");
            // Captured once before the loop and re-read at the end of each pass.
            device = mainFrame.getCurrentDevice().realDevice;
            jobPool = mainFrame.getCurrentDevice().JobPool;
            jobCount = jobPool.getJobCount();

            // An empty pool at the start of a pass ends the thread for good; the loop does not
            // wait for new jobs.
            while (jobCount > 0
                    && status != STATUS_STOP) {

                if (status == STATUS_RUN) {

                    int percent = 0;
                    int addInfo = 0;
                    JobKeyObject jobKey;

                    // Each value in the job list is a Vector whose first element is the job key.
                    Iterator iterator = jobPool.getJobList().values().iterator();
                    while (iterator.hasNext()) {
                        jobKey = (JobKeyObject) (((Vector) iterator.next()).get(0));
                        // addInfo is not reset here, but it is stored only for action type 21,
                        // whose branch always sets it first.
                        percent = 0;

                        try {

                            if (mainFrame.dummyMode) {
                                percent = jobPool.getProgressValue(jobKey);
                                // A negative stored value is left as is, so it leads to removal
                                // below; a stored 95 becomes 100 and the job is removed on this
                                // pass.
                                if (percent >= 0) {
                                    percent += 5;
                                }

                            } else {
                                // An action type matching none of these branches keeps percent at
                                // 0, so such a job stays in the pool with progress 0.
                                if (jobKey.actionType == 32) {
                                    percent = getSplitMirrorPairCopyProgress(jobKey.getSplitMirrorPairID());
                                } else if (jobKey.actionType == 18) {
                                    percent = getLogicalDriveRegenParityStatus(jobKey.getLogicalDriveID());
                                } else if (jobKey.actionType == 24) {
                                    percent = getLogicalVolumeRegenParityStatus(jobKey.getLogicalVolumeID());
                                } else if (jobKey.actionType == 21) {
                                    // Element 0 is the percentage and element 1 the extra
                                    // information, after the swap done in the helper.
                                    int[] mediaScanStatus = getLogicalDriveMediaScanStatus(jobKey.getScsiChannelNumber(), jobKey.getScsiID(), jobKey.getScsiLun());
                                    percent = mediaScanStatus[0];
                                    addInfo = mediaScanStatus[1];
                                } else if (jobKey.actionType == 22) {
                                    percent = getLogicalDriveCloneStatus(jobKey.getScsiChannelNumber(), jobKey.getScsiID(), jobKey.getScsiLun());
                                } else if (jobKey.actionType == 20) {
                                    percent = getLogicalDriveAddDiskStatus(jobKey.getLogicalDriveID());
                                } else if (jobKey.actionType == 25) {
                                    percent = getLogicalVolumeAddLDStatus(jobKey.getLogicalVolumeID());
                                } else if (jobKey.actionType == 19) {
                                    percent = getLogicalDriveExpandStatus(jobKey.getLogicalDriveID());
                                } else if (jobKey.actionType == 16) {
                                    percent = getLogicalDriveInitializationStatus(jobKey.getLogicalDriveID());
                                } else if (jobKey.actionType == 23) {
                                    percent = getLogicalVolumeInitializationStatus(jobKey.getLogicalVolumeID());
                                } else if (jobKey.actionType == 17) {
                                    percent = getLogicalDriveRebuildingStatus(jobKey.getLogicalDriveID());
                                } else if (jobKey.actionType == 80) {
                                    int[] remapStatus = getFormatReadWriteProgress(jobKey.getScsiChannelNumber(), jobKey.getScsiID(), jobKey.getScsiLun(), jobKey.getOperation(), jobKey.getAction());
                                    percent = remapStatus[0];
                                    addInfo = remapStatus[1];
                                } else if (jobKey.actionType == 82) {
                                    int[] remapStatus = getFormatReadWriteProgress(jobKey.getScsiChannelNumber(), jobKey.getScsiID(), jobKey.getScsiLun(), jobKey.getOperation(), jobKey.getAction());
                                    percent = remapStatus[0];
                                    addInfo = remapStatus[1];
                                } else if (jobKey.actionType == 81) {
                                    int[] remapStatus = getFormatReadWriteProgress(jobKey.getScsiChannelNumber(), jobKey.getScsiID(), jobKey.getScsiLun(), jobKey.getOperation(), jobKey.getAction());
                                    percent = remapStatus[0];
                                    addInfo = remapStatus[1];
                                }
                            }

                            // Only 0 to 99 counts as still running; 100 or more means done, and a
                            // negative value such as -1 is treated the same way and removes the
                            // job.
                            if (percent < 100 && percent >= 0) {
                                if (jobKey.actionType == 21) {
                                    jobPool.setProgressValue(jobKey, percent, addInfo);
                                } else {
                                    jobPool.setProgressValue(jobKey, percent, 0);
                                }
                            } else {
                                System.out.println("percentage = " + percent);
                                System.out.println("removing job key=" + jobKey);
                                jobPool.removeJob(jobKey);

                                // The creater is told only after the job has left the pool.
                                if (jobKey.creater != null) {
                                    jobKey.creater.jobFinish(jobKey);
                                }
                            }
                        } catch (Exception e) {
                            Tool.printDebugMsg(e);
                            e.printStackTrace();

                            // A failing query drops the job without notifying its creater.
                            jobPool.removeJob(jobKey);
                        }

                        // if job information removed, get out from the loop
                        if (jobCount != jobPool.getJobCount()) {
                            // Removal changes the map being iterated, so the pass stops here and
                            // the remaining jobs are polled after the next sleep.
                            break;
                        }
                    }
                } else if (status == STATUS_PAUSE) {
                }

                if (status == STATUS_RUN) {
                }

                if (status == STATUS_STOP) {
                    // setStop can change the status while a pass is running, so it is checked
                    // again before sleeping.
                    break;
                }

                // The two-second poll interval; setStop interrupts this sleep to end the thread at
                // once.
                sleep(2000);

                device = mainFrame.getCurrentDevice().realDevice;
                jobPool = mainFrame.getCurrentDevice().JobPool;
                jobCount = jobPool.getJobCount();
            }
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Returns 0 when the logical drive id is no longer known, which keeps the job alive at 0
     * rather than removing it.
     */
    private int getLogicalDriveRegenParityStatus(int ldID) throws Exception {
        int percent = 0;
        DummyLD currentObj = (DummyLD) mainFrame.getCurrentDevice().getLd(ldID);
        if (currentObj != null) {
            percent = device.getLogicalDriveRegenerateParityCompletedStatus(currentObj.getRealLogicalDrive());
        }
        return percent;
    }

    /**
     * As for logical drives, an unknown volume id yields 0 and the job stays.
     */
    private int getLogicalVolumeRegenParityStatus(int lvID) throws Exception {
        int percent = 0;
        DummyLV currentObj = (DummyLV) mainFrame.getCurrentDevice().getLv(lvID);
        if (currentObj != null) {
            percent = device.getLogicalVolumeRegenerateParityCompletedStatus(currentObj.realLV);
        }
        return percent;
    }

    private int[] getLogicalDriveMediaScanStatus(int channel, int ID, int LUN) throws Exception {
        int[] statusArray = new int[2];
        // The device reply holds the percentage at index 1 and the extra information at index 0,
        // so the two are swapped for run.
        statusArray[0] = device.getLogicalMediaScanCompletedStatus(channel, ID, LUN)[1];
        statusArray[1] = device.getLogicalMediaScanCompletedStatus(channel, ID, LUN)[0];
        return statusArray;
    }

    private int getLogicalDriveCloneStatus(int channel, int ID, int LUN) throws Exception {
        int status = 0;
        // The device value is returned unchanged, with no lookup of a local object.
        status = device.getLogicalDriveCloneCompletedStatus(channel, ID, LUN);
        return status;
    }

    private int getLogicalDriveAddDiskStatus(int ldID) throws Exception {
        int percent = 0;
        DummyLD currentObj = (DummyLD) mainFrame.getCurrentDevice().getLd(ldID);
        if (currentObj != null) {
            percent = device.getLogicalDriveAddDisksCompletedStatus(currentObj.getRealLogicalDrive());
        }
        return percent;
    }

    private int getLogicalVolumeAddLDStatus(int lvID) throws Exception {
        int percent = 0;
        DummyLV currentObj = (DummyLV) mainFrame.getCurrentDevice().getLv(lvID);
        if (currentObj != null) {
            percent = device.getLogicalVolumeAddLDCompletedStatus(currentObj.realLV);
        }
        return percent;
    }

    private int getLogicalDriveExpandStatus(int ldID) throws Exception {
        int status = 0;
        // There is no null check here, so an unknown drive id throws inside run, and the catch
        // there removes the job.
        status = device.getLogicalDriveExpandCompletedStatus(mainFrame.getCurrentDevice().getLd(ldID).getRealLogicalDrive());
        return status;
    }

    private int getLogicalDriveInitializationStatus(int ldID) throws Exception {
        int percent = 0;
        DummyLD currentObj = (DummyLD) mainFrame.getCurrentDevice().getLd(ldID);
        if (currentObj != null) {
            percent = device.getLogicalDriveInitializationCompletedStatus(currentObj.getRealLogicalDrive());
        }
        return percent;
    }

    private int getLogicalVolumeInitializationStatus(int lvID) throws Exception {
        int percent = 0;
        DummyLV currentObj = (DummyLV) mainFrame.getCurrentDevice().getLv(lvID);
        if (currentObj != null) {
            percent = device.getLogicalVolumeInitializationCompletedStatus(currentObj.realLV);
        }
        return percent;
    }

    private int getLogicalDriveRebuildingStatus(int ldID) throws Exception {
        int percent = 0;
        // As with expand, a missing drive throws and the job is removed by the catch in run.
        percent = device.getLogicalDriveRebuildingCompletedStatus(mainFrame.getCurrentDevice().getLd(ldID).getRealLogicalDrive());
        return percent;
    }

    private int[] getFormatReadWriteProgress(int channel, int ID, int LUN, int operationParameter, int action) throws Exception {
        int[] statusArray = new int[2];
        int[] tempStatusArray = device.getFormatReadWriteProgress(channel, ID, LUN, operationParameter, action);
        // Swapped so that index 0 is the percentage and index 1 the extra information, the same
        // order run uses for media scan.
        statusArray[0] = tempStatusArray[1];
        statusArray[1] = tempStatusArray[0];
        return statusArray;
    }

    private int getSplitMirrorPairCopyProgress(long smpID) throws Exception {
        int percent = 0;
        DummySMP currentObj = (DummySMP) mainFrame.getCurrentDevice().getSMP(smpID);
        if (currentObj != null) {
            // The percentage is read before the refresh call, and a failed refresh is ignored, so
            // a value is still returned.
            percent = currentObj.realSMP.getSyncCompletePercentage();
            try {
                device.refreshEIObjectData(currentObj.realSMP);
            } catch (Exception e) {
            }
        }
        return percent;
    }
}
