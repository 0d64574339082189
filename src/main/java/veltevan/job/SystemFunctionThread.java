/*
 * Runs one controller maintenance job on a background thread: firmware and boot-record download,
 * configuration (NVRAM) download, upload, save or restore, and controller reset, failover,
 * deassert-reset or firmware engage. run() picks one private routine by the job type. File
 * routines stream data in fixed-size chunks through device.systemFunction and report percentages
 * to the device's job pool under jobKey. Afterwards run() sets status[0] to 0 or 0xFFFF and calls
 * the subclass's jobFinish(). Several routines replace the status array with the device's reply,
 * so status holds both device replies and the final result.
 */
package veltevan.job;

import jalterix.Agent;
import jalterix.message.SetPageData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import veltevan.DummyJobPool;
import veltevan.MainFrame;

import tool.Tool;

public abstract class SystemFunctionThread extends JobThread {
	/**
	 * Job type codes, matched by equality in run(); a type matching none leaves result false, so
	 * status[0] ends as 0xFFFF.
	 */
	public static int THREAD_TYPE_DOWNLOAD_FW = 0;
	public static int THREAD_TYPE_DOWNLOAD_FWBR = 1;
	public static int THREAD_TYPE_DOWNLOAD_NVRAM = 2;
	public static int THREAD_TYPE_UPLOAD_NVRAM = 3;
	public static int THREAD_TYPE_SAVE_NVRAM = 4;
	public static int THREAD_TYPE_RESTORE_NVRAM = 5;
	public static int THREAD_TYPE_RESET_CONTROLLER = 6;
	public static int THREAD_TYPE_FAIL_CONTROLLER = 7;
	public static int THREAD_TYPE_DEASSERT_RESET_CONTROLLER = 9;
	public static int THREAD_TYPE_ENGAGE_FIRMWARE = 8;
	
    /**
     * threadType is set by every constructor; opModifier stays -1 unless the ten-argument
     * constructor supplies it, and only the restore job passes it on.
     */
    int threadType = -1, opModifier = -1;
    /**
     * A null file counts as size zero in the download routines; nvram is the source for a
     * configuration download and the destination for an upload.
     */
    File fw, br, bios, nvram;
    /**
     * Set only by the two file-job constructors, and used only by the three transfer routines, so
     * jobs built with the short constructors must be ones that never touch jobPool.
     */
    DummyJobPool jobPool;
    /**
     * Index 0 ends as the job result; index 1 keeps whatever the last device reply assigned here
     * put there.
     */
    public int status[] = new int[2];
    /**
     * Passed unchanged to both save and restore as the password flag.
     */
    private boolean supportRestorePSWD = false;
    

    /**
     * The job pool is taken from the device current at construction time, so progress goes to that
     * device's pool even if the current device changes later.
     */
    public SystemFunctionThread(MainFrame parent, Object key, Object[] target, int type, File fw, File br, File bios, File nvram) {
    	super(parent, key, target);
    	threadType = type;
        jobPool = parent.getCurrentDevice().JobPool;
        this.fw = fw;
        this.br = br;
        this.bios = bios;
        this.nvram = nvram;
    }
    
    public SystemFunctionThread(MainFrame parent, Object key, Object[] target, int type, File fw, File br, File bios, File nvram, boolean supportRestorePSWD, int modifier) {
    	super(parent, key, target);
    	threadType = type;
        jobPool = parent.getCurrentDevice().JobPool;
        this.fw = fw;
        this.br = br;
        this.bios = bios;
        this.nvram = nvram;
        this.opModifier = modifier;
        this.supportRestorePSWD = supportRestorePSWD;
    }

    /**
     * Builds a job without files or job pool; the failover job reads its engage flag from
     * target[0].
     */
    public SystemFunctionThread(MainFrame parent, int type, Object target[]) { 
        super(parent, target);
        threadType = type;
    }

    public SystemFunctionThread(MainFrame parent, int type) { 
        super(parent); 
        threadType = type;
    }

    /**
     * Sends a first record carrying the three sizes, then the boot record and then the firmware in
     * 1024-byte chunks, with offset running on across both files. For example, a 1500-byte boot
     * record goes as chunks at offsets 0 and 1024, and the firmware starts at offset 1500.
     */
    private boolean DownloadFirmwareBootRecord() {
        long fwSize = (fw == null)? 0: fw.length();
        long brSize = (br == null)? 0: br.length();
        long biosSize = (bios == null)? 0: bios.length();
        int lenRead = 0, totalBrRead = 0, offset = 0, totalFwRead = 0;
        int count = -1;
        byte buffer[] = new byte[1024];
        FileInputStream fin;

        try {
            status = device.systemFunction.DownloadFirmwareBootRecordFirstRecord(
                                                                            (int)brSize, (int)fwSize, (int)biosSize);
            if (biosSize > 0) {
                fin = new FileInputStream(bios);
            }

            if (brSize > 0) {
                fin = new FileInputStream(br);
                while (totalBrRead < brSize) {
                    lenRead = fin.read(buffer);
                    // Progress uses the offset before this chunk over brSize + fwSize; with 1500 +
                    // 3000 bytes the second chunk reports 1024 * 100 / 4500 = 22.
                    jobPool.setProgressValue(jobKey, (int)((offset * 100) / (brSize + fwSize)));
                    status = device.systemFunction.DownloadFirmwareBootRecordSubsequentRecord(buffer, offset, lenRead);
                    totalBrRead += lenRead;
                    offset += lenRead;
                }
            }
            
            if (fwSize > 0) {
                fin = new FileInputStream(fw);
                while (totalFwRead < fwSize) {
                    lenRead = fin.read(buffer);
                   jobPool.setProgressValue(jobKey, (int)((offset * 100) / (brSize + fwSize)));
                    status = device.systemFunction.DownloadFirmwareBootRecordSubsequentRecord(buffer, offset, lenRead);
                    totalFwRead += lenRead;
                    offset += lenRead;
                }
                // The job is removed from the pool only on this branch, after the last firmware
                // chunk.
                jobPool.removeJob(jobKey);
            }
            
            // Success here does not depend on the device replies; status simply keeps the last
            // one.
            return true;
        } catch (Exception e) {
            Tool.printDebugMsg(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Announces the total size, then sends the file as 512-byte records at rising offsets and
     * reports progress after each. A 1200-byte file goes as records at 0, 512 and 1024 (176
     * bytes), reporting 42, 85 and 100.
     */
    private boolean DownloadNVRAM() {
        long nvramSize = (nvram == null)? 0: nvram.length();
        int offset = 0;
        int count = -1;
        byte buffer[] = new byte[512];
        

        try {
            // Called even for a zero size, so the device receives the announcement with no records
            // after it.
            device.systemFunction.InitDownloadCfgData((int)nvramSize);

            if (nvramSize > 0) {
                FileInputStream fin = new FileInputStream(nvram);
                while (offset < nvramSize) {
                    count = fin.read(buffer);
                    status = device.systemFunction.DownloadCfgDataRecord(buffer, offset, count);
                    offset += count;
                    jobPool.setProgressValue(jobKey, (int)((offset * 100) / nvramSize));
                }
            }

            jobPool.removeJob(jobKey);
            return true;
        } catch (Exception e) {
        	 Tool.printDebugMsg(e);
        	 e.printStackTrace();
             // The job leaves the pool on failure as well as on success.
             jobPool.removeJob(jobKey);
            return false;
        }
    }

    /**
     * Asks the device for the total size, then pulls records of up to 512 bytes at rising offsets
     * and appends each to the nvram file. If the size is zero or less, no file is written and the
     * job still succeeds.
     */
    private boolean UploadNVRAM() {
        byte buffer[];
        int offset = 0;
        int count = -1;
        int totalRead = 0;
        FileOutputStream fout;

        try {
            totalRead = device.systemFunction.InitUploadCfgData();
            if (totalRead > 0) {
                fout = new FileOutputStream(nvram);
                while (offset < totalRead) {
                    // records are requested in chunks of at most 512 bytes
                    buffer = device.systemFunction.GetUploadCfgDataRecord(512, offset);
                    fout.write(buffer, 0, buffer.length);
                    // Advancing by the length actually returned lets a short final record end the
                    // loop exactly at the total.
                    offset += buffer.length;
                    jobPool.setProgressValue(jobKey, (int)((offset * 100) / totalRead));
                }
                fout.flush();
            }
        } catch (Exception e) {
        	 Tool.printDebugMsg(e);
        	 e.printStackTrace();
             jobPool.removeJob(jobKey);
            return false;
        }

        jobPool.removeJob(jobKey);
        return true;
    }

    // cmd 17 saves the configuration, cmd 18 restores it
    private boolean SaveRestoreNVRAM(int cmd, boolean saveRestorePswd, int opModifier) {
        try {
            status = device.systemFunction.SaveRestoreCfgData(cmd, saveRestorePswd, opModifier);
            // Only a restore can fail on its reply: status {1, x} or {0, 1} gives false, so a {0,
            // 1} reply fails a restore but not a save.
            if (cmd == 18 && ((status[0] == 1) || ((status[0] == 0) && (status[1] == 1))) ) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
        	 Tool.printDebugMsg(e);
        	 e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads page 5-2 first, then reuses the device's shared SetPageData: clearing it drops earlier
     * blocks before one block with 0xC3 (engage) or 0xC4 is added. Only the write and update sit
     * in the try, so errors while reading or building the page escape from run().
     */
    private boolean FailOverController(boolean isEngage) {
        int controlCode = 0;
        if( isEngage ) controlCode = 0xC3; else controlCode = 0xC4;
        parent.getCurrentDevice().realDevice.getPage52();
        SetPageData setPageData = parent.getCurrentDevice().ctlrParameter.setPageData;
        setPageData.clearPageData();
        setPageData.setPageNumber(5, 2);
        setPageData.addDataBlock(2, 0, controlCode);

        try {
            parent.getCurrentDevice().realDevice.setPageData(setPageData);
            setPageData.updatePageData(parent.getCurrentDevice().realDevice);
            return true;
        }
        catch(Exception e){
        	 Tool.printDebugMsg(e);
        	 e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Same page 5-2 sequence as the failover routine, with the fixed code 0x81.
     */
    private boolean DeassertResetController() {
        int controlCode = 0x81;
        parent.getCurrentDevice().realDevice.getPage52();
        SetPageData setPageData = parent.getCurrentDevice().ctlrParameter.setPageData;
        setPageData.clearPageData();
        setPageData.setPageNumber(5, 2);
        setPageData.addDataBlock(2, 0, controlCode);

        try {
            parent.getCurrentDevice().realDevice.setPageData(setPageData);
            setPageData.updatePageData(parent.getCurrentDevice().realDevice);
            return true;
        }
        catch(Exception e){
        	 Tool.printDebugMsg(e);
        	 e.printStackTrace();
            return false;
        }
    }

    /**
     * Succeeds when the controller answers the request with status 0.
     */
    private boolean ResetController() {
        try { return device.systemFunction.ResetShutDownEngageController(0) == 0; }
        catch (Exception e) { return false; }
    }

    /**
     * Same device call as the reset routine with argument 1; exceptions count as failure and are
     * not logged.
     */
    private boolean EngageFW() {
        try { return device.systemFunction.ResetShutDownEngageController(1) == 0; } 
        catch (Exception e) { return false; }
    }
    
    /**
     * Called once at the end of run(), after status[0] holds the result.
     */
    public abstract void jobFinish();

    public void run() {
    	
        // -1 marks the job as still running until the result is written.
        status[0] = -1;
        setPriority(Thread.MIN_PRIORITY);
        boolean result = false;

        if ( (threadType == THREAD_TYPE_DOWNLOAD_FW) || (threadType == THREAD_TYPE_DOWNLOAD_FWBR) ) {
            Agent firmwareDownloadAgent = parent.getCurrentDevice().realDevice.getAgent();
            firmwareDownloadAgent = parent.getCurrentDevice().realDevice.getAgent();
            // Timeout 0 is in force only for the download. The later reset to 1 still runs when it
            // fails, because the routine catches its own exceptions.
            firmwareDownloadAgent.setIOTimeout(0);
            result = DownloadFirmwareBootRecord();
            firmwareDownloadAgent = parent.getCurrentDevice().realDevice.getAgent();
            firmwareDownloadAgent = parent.getCurrentDevice().realDevice.getAgent();
            firmwareDownloadAgent.setIOTimeout(1);
        } else if (threadType == THREAD_TYPE_DOWNLOAD_NVRAM) {
            result = DownloadNVRAM();
        } else if (threadType == THREAD_TYPE_UPLOAD_NVRAM) {
            result = UploadNVRAM();
        } else if (threadType == THREAD_TYPE_SAVE_NVRAM) {
            result = SaveRestoreNVRAM(17, supportRestorePSWD, -1);
        } else if (threadType == THREAD_TYPE_RESTORE_NVRAM) {
            result = SaveRestoreNVRAM(18, supportRestorePSWD, opModifier);
        } else if (threadType == THREAD_TYPE_RESET_CONTROLLER) {
            result = ResetController();
        } else if (threadType == THREAD_TYPE_FAIL_CONTROLLER) {
            // target[0] must hold a Boolean: true sends the engage code 0xC3, false sends 0xC4.
            result = FailOverController((Boolean)target[0]);
        } else if (threadType == THREAD_TYPE_DEASSERT_RESET_CONTROLLER) {
            result = DeassertResetController();
        } else if (threadType == THREAD_TYPE_ENGAGE_FIRMWARE) {
            result = EngageFW();
        }

        if (result) {
            status[0] = 0;
        } else {
            // 0xFFFF is the failure marker jobFinish() sees.
            status[0] = 0xFFFF;
        }

        jobFinish();
    }
}
