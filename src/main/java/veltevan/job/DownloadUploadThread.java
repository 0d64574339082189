/*
 * Runs one firmware or NVRAM transfer with the device as a job thread. The constructor records the
 * transfer type and the files, and takes the job pool from the main frame's current device. run
 * picks one of three private transfer methods by threadType. Each method moves data in fixed-size
 * records through device.systemFunction, reports percent progress to the job pool under jobKey,
 * and removes the job when it is done. run then calls jobFinish on success or interrupt on
 * failure.
 */
package veltevan.job;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import veltevan.DummyJobPool;
import veltevan.MainFrame;

import tool.Tool;

public abstract class DownloadUploadThread extends JobThread
{
  /**
   * Selects which transfer run performs. FW and FWBR take the same path.
   */
  public static int THREAD_TYPE_DOWNLOAD_FW = 0;
  public static int THREAD_TYPE_DOWNLOAD_FWBR = 1;
  public static int THREAD_TYPE_DOWNLOAD_NVRAM = 2;
  public static int THREAD_TYPE_UPLOAD_NVRAM = 3;
  
  /**
   * The default -1 matches none of the type constants, so run leaves isSuccess false and calls
   * interrupt.
   */
  int threadType = -1;
  /**
   * fw, br and bios are sources for the firmware download. nvram is the source for the NVRAM
   * download and the destination for the upload.
   */
  File fw,br,bios,nvram;
  DummyJobPool jobPool;

  public DownloadUploadThread(MainFrame mainFrame, Object jobKey, Object[] jobUserObject, int threadType, File fw, File br, File bios, File nvram)
  {
    super(mainFrame,jobKey,jobUserObject);
    this.threadType = threadType;
    this.jobPool = mainFrame.getCurrentDevice().JobPool;
    this.fw = fw;
    this.br = br;
    this.bios = bios;
    this.nvram = nvram;
  }

  private boolean DownloadFirmwareBootRecord()
  {
    // A null file counts as length 0, so its part is skipped and it adds nothing to the progress
    // total.
    long fw_length = (fw == null ? 0:fw.length());
    long br_length = (br == null ? 0:br.length());
    long bios_length = (bios == null ? 0:bios.length());

    int length = 0;
    int read_length = 0, record_length = -1;
    byte[] data = new byte[1024];

    try
    {
      System.out.println(""+fw_length+", "+br_length+", "+bios_length);
      // The first record announces all three lengths, each cast to int, before any data is sent.
      device.systemFunction.DownloadFirmwareBootRecordFirstRecord((int)br_length, (int)fw_length, (int)bios_length);
      
      if(bios_length > 0)
      {
        FileInputStream biosFile = new FileInputStream(bios);
      }
      
      if(br_length > 0)
      {
        FileInputStream brFile = new FileInputStream(br);
        // The boot record is sent before the firmware, and length keeps counting across both
        // files, so each record carries its offset in the combined image. For example, with a
        // 2048-byte boot record, the records start at 0 and 1024, and the firmware starts at
        // offset 2048.
        while(read_length < br_length)
        {
          record_length = brFile.read(data);
          device.systemFunction.DownloadFirmwareBootRecordSubsequentRecord( data, length, record_length );
          read_length += record_length;
          length += record_length;
          // Progress is measured against br plus fw; bios is not counted. With br 1024 and fw
          // 3072, progress after the boot record is 1024*100/4096 = 25.
          jobPool.setProgressValue(jobKey,(int)(length*100/(br_length+fw_length)));
        }
      }
      
      if(fw_length > 0)
      {
        FileInputStream fwFile = new FileInputStream(fw);
        // read_length restarts for each file while length carries on, so the firmware loop ends on
        // the firmware's own size.
        read_length = 0;
        while(read_length < fw_length)
        {
          record_length = fwFile.read(data);
          device.systemFunction.DownloadFirmwareBootRecordSubsequentRecord( data, length, record_length );
          read_length += record_length;
          length += record_length;
          jobPool.setProgressValue(jobKey,(int)(length*100/(br_length+fw_length)));
        }
      }
      // The job leaves the pool here, before run calls jobFinish.
      jobPool.removeJob(jobKey);
      return true;
    }
    catch(Exception e)
    {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
    return false;
  }

  private boolean DownloadNVRAM()
  {
    long nvram_length = (nvram == null ? 0:nvram.length());
    int length = 0;
    int read_length = 0, record_length = -1;
    byte[] data = new byte[512];

    try
    {
      // The total size is announced even when it is zero; in that case the loop below is skipped
      // and the method still succeeds.
      device.systemFunction.InitDownloadCfgData((int)nvram_length);
      
      if(nvram_length > 0)
      {
        FileInputStream nvramFile = new FileInputStream(nvram);
        while(read_length < nvram_length)
        {
          record_length = nvramFile.read(data);
          device.systemFunction.DownloadCfgDataRecord( data, length, record_length );
          read_length += record_length;
          length += record_length;
          // Progress is relative to the NVRAM file alone. For example, a 1536-byte file reports
          // 33, then 66, then 100 after each 512-byte record.
          jobPool.setProgressValue(jobKey,(int)(length*100/(nvram_length)));
        }
      }
      jobPool.removeJob(jobKey);
      return true;
    }
    catch(Exception e)
    {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
    return false;
  }

  private boolean UploadNVRAM()
  {
    int nvram_length = -1;
    int length = 0;
    int read_length = 0, record_length = -1;

    try
    {
      // The device reports the size. When the size is zero or less, no file is opened or written,
      // and the method still returns true.
      nvram_length = device.systemFunction.InitUploadCfgData();
      if(nvram_length > 0)
      {
        BufferedOutputStream nvramFile = new BufferedOutputStream(new FileOutputStream(nvram));
        byte[] data = null;
        while(read_length < nvram_length)
        {
          // Asks for up to 512 bytes at offset length. The loop advances by the length actually
          // returned, so the device decides the record size.
          data = device.systemFunction.GetUploadCfgDataRecord(512, length);
          nvramFile.write(data);
			length += data.length;
			read_length = length;
          // All int arithmetic: a 1000-byte image with 512-byte records reports 51, then 100 once
          // 1024 bytes have come back.
          jobPool.setProgressValue(jobKey,length*100/nvram_length);
        }
        nvramFile.close();
      }
      jobPool.removeJob(jobKey);
      return true;
    }
    catch(Exception e)
    {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
    return false;
  }
  
  @Override
  public void run()
  {
    // The checks are separate ifs. A type that matches none leaves isSuccess false, so the job is
    // interrupted.
    boolean isSuccess = false;
    if(threadType == THREAD_TYPE_DOWNLOAD_FW || threadType == THREAD_TYPE_DOWNLOAD_FWBR)
      isSuccess = DownloadFirmwareBootRecord();
    if(threadType == THREAD_TYPE_DOWNLOAD_NVRAM)
      isSuccess = DownloadNVRAM();
    if(threadType == THREAD_TYPE_UPLOAD_NVRAM)
      isSuccess = UploadNVRAM();
    if(isSuccess)
      jobFinish();
    else
      interrupt();
  }
}
