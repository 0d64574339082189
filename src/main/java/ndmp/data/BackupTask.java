/*
 * Runs one NDMP backup job in one of three ways: streaming to tape on the mover host, streaming to
 * numbered files on the mover host, or registering the job as a schedule on the source server.
 * doTask is the entry point. It starts a notification thread, logs in to the data and mover
 * servers, starts the backup, then blocks on WAIT. DataServer notifications reach update, are
 * queued in notifys and are handled in order by NotifyHandleThread through recvNotify. recvNotify
 * collects events and file history and sets the shared mover and data state fields before waking
 * the task. When waiting ends, a finally block works out the final status, stops both sides,
 * writes a head and a file list built from the collected records, closes the connections and
 * refreshes the GUI.
 */
package ndmp.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

import peltarel.MainFrame;
import peltarel.data.DataServer;

import ntool.Tool;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Ndmp;
import xdr.XdrException;

/**
 * Observes every DataServer it connects so their notifications reach update, and removes itself
 * from each one when a run ends.
 */
public class BackupTask implements Observer {
    static Logger log = Logger.getLogger("ndmp_log");
    /**
     * Owner for dialogs and GUI refreshes. The second constructor leaves it null; updateGUI then
     * does nothing and JOptionPane dialogs have no owner frame.
     */
    MainFrame parent;
    /**
     * Record size used when the head and file list are written as files on the mover host; tape
     * writes use the mover's own record size instead.
     */
    static int FILE_RD_SIZE = 4096;
    /**
     * Also the directory name for the files written on the mover host; checkAndDoSnapshot may
     * replace it before any file is created.
     */
    public String name;
    public String alias;
    /**
     * Starts as STS_NONE_SET; the values are the STS_ constants declared below.
     */
    public int status = -1;
    public DataServer sourceServer;
    public DataServer targetServer;
    public AuthData sourceAuth;
    public AuthData targetAuth;
    public String targetTape;
    /**
     * When true the tape always gets a fresh header; when false the existing header is read and
     * the tape is positioned past earlier data.
     */
    public boolean rewindTape = false;
    /**
     * Set at the start of doTask, stored in the BackupHead, and the base that spendTime is
     * measured from.
     */
    public long startTime = 0;
    public long spendTime = 0;

    /**
     * Sent with the start request. A value containing "file" selects the file path, and
     * getBackupTypeString reads its fourth character as a compression level.
     */
    public String TYPE = "zip0";
    public String MODE = "FULL";

    //backup parameter
    public String FILES;
    public String FILESYSTEM = "";
    public String HIST = "T";
    public String RECURSIVE = "T";
    /**
     * A non-null value makes checkAndDoSnapshot create a snapshot before the backup starts.
     */
    public String SNAPSHOT;

    /**
     * Connection to the source server, which produces the backup stream.
     */
    DataServer data;
    /**
     * Connection that receives the stream; it is the same object as data when source and target
     * addresses are equal.
     */
    DataServer mover;
    /**
     * The task sets 2 before waiting. A paused notification sets 3 and a halted notification sets
     * 4, each with the reason it carried. Written and read under WAIT.
     */
    int moverSt = 0, moverStReason = 0;
    /**
     * Set to 1 before waiting, and to 2 with its reason when a data-halted notification arrives.
     * Written and read under WAIT.
     */
    int dataSt = 0, dataStReason = 0;
    /**
     * A non-empty list makes doTask register a schedule instead of running the backup.
     */
    public ArrayList schedule_rules = new ArrayList();
    /**
     * Monitor the task thread waits on; recvNotify changes the state fields while holding it and
     * then calls notifyAll.
     */
    public Object WAIT = new Object();
    /**
     * Gets an Event for each connected, halted and paused notification.
     */
    public ArrayList evts = new ArrayList();
    /**
     * File history collected from notifications during the run; written out as the list after the
     * run, and nothing is written when it stays empty.
     */
    public ArrayList files = new ArrayList();
    /**
     * Queue filled by update and drained in order by notifyThread; its own monitor guards it.
     */
    public ArrayList notifys = new ArrayList();
    /**
     * Created unstarted. doTask starts a fresh thread whenever this one is not alive, and every
     * run's cleanup interrupts it and leaves a new, unstarted thread in its place.
     */
    public NotifyHandleThread notifyThread = new NotifyHandleThread();
    public long schedule_uid = 0;
    /**
     * Header built during a run and written after the data.
     */
    BackupHead bHead;

    /**
     * Replies cached across a run: tapeHead_rep gives the UID of the tape in use, moverSt_rep
     * gives the record size and tapeSt_rep gives the latest block position.
     */
    Data.IFT_READ_TAPE_HEADER_REPLY tapeHead_rep = null;
    Data.NDMP_DATA_GET_STATE_REPLY dataSt_rep = null;
    Data.NDMP_MOVER_GET_STATE_REPLY moverSt_rep = null;
    Data.NDMP_TAPE_GET_STATE_REPLY tapeSt_rep = null;

    /**
     * Sets only alias and parent. The name gets the current time in milliseconds as hex, and every
     * other setting keeps its default until assigned directly.
     */
    public BackupTask(String alias, MainFrame parent) {
        this.parent = parent;
        this.alias = alias;
        this.name = "BackupTask_" + Long.toHexString(new Date().getTime());
    }

    /**
     * Builds a task from stored parameters with no GUI owner. Each setting is looked up by name in
     * pvals, and MODE gets the schedule uid appended in hex, so MODE "FULL" with uid 255 becomes
     * "FULL_ff".
     */
    public BackupTask(String alias, String type, Data.ndmp_pval[] pvals,
            String sourceIp, String targetIp, String targetTape,
            AuthData sourceAuth, AuthData targetAuth, long schedule_uid,
            boolean rewindTape) {
        this.alias = alias;
        this.name = "BackupTask_" + Long.toHexString(new Date().getTime());

        this.TYPE = type;
        this.MODE = Tool.getPval(pvals, "MODE").value + "_"
                + Long.toHexString(schedule_uid);
        this.FILES = Tool.getPval(pvals, "FILES").value;
        this.RECURSIVE = Tool.getPval(pvals, "RECURSIVE").value;
        this.HIST = Tool.getPval(pvals, "HIST").value;
        this.FILESYSTEM = Tool.getPval(pvals, "FILESYSTEM").value;
        this.SNAPSHOT = Tool.getPval(pvals, "SNAPSHOT").value;

        // These objects only carry the addresses: each do method builds its own connected
        // DataServer from sourceServer.ip and targetServer.ip.
        this.sourceServer = new DataServer(sourceIp);
        this.targetServer = new DataServer(targetIp);
        this.targetTape = targetTape;
        this.sourceAuth = sourceAuth;
        this.targetAuth = targetAuth;
        this.rewindTape = rewindTape;
        this.schedule_uid = schedule_uid;
    }

    /**
     * Negative values mark unset, failed or aborted tasks; 0 to 3 follow a task from ready to
     * finished.
     */
    public static final int STS_NONE_SET = -1;
    public static final int STS_ERROR = -2;
    public static final int STS_ABORTED = -3;

    public static final int STS_READY = 0;
    public static final int STS_ACTIVE = 1;
    public static final int STS_SCHEDULE = 2;
    public static final int STS_FINISH = 3;

    /**
     * Maps a status constant to its display text; any other value gives "UNKNOWN".
     */
    public String getStatusStr(int st) {
        String ret = "UNKNOWN";
        switch (st) {

        case STS_ABORTED:
            ret = "ABORTED";
            break;
        case STS_ERROR:
            ret = "ERROR";
            break;
        case STS_NONE_SET:
            ret = "NONE SET";
            break;

        case STS_READY:
            ret = "READY";
            break;

        case STS_ACTIVE:
            ret = "ACTIVE";
            break;

        case STS_SCHEDULE:
            ret = "SCHEDULING";
            break;

        case STS_FINISH:
            ret = "FINISH";
            break;
        }
        return ret;
    }

    /**
     * Sends the buffered bytes as file writes of record_size, with no padding. For 10000 bytes and
     * 4096-byte records it writes 4096, 4096 and then a final 1808-byte record. Empty input writes
     * nothing.
     */
    private void writeFileByRd_File(DataServer toServer,
            ByteArrayOutputStream bytes, int record_size) throws XdrException,
            IOException {
        byte[] b;
        byte[] buf;
        b = bytes.toByteArray();
        buf = new byte[record_size];
        int rest = b.length;

        int offset = 0;
        // Full records reuse one buffer; only a trailing partial record gets a buffer of its exact
        // length.
        while (rest >= record_size) {
            System.arraycopy(b, offset, buf, 0, record_size);
            toServer.IFT_FILE_WRITE(buf);
            rest -= record_size;
            offset += record_size;
        }

        if (rest > 0) {
            buf = new byte[rest];
            System.arraycopy(b, offset, buf, 0, rest);
            toServer.IFT_FILE_WRITE(buf);
        }
    }

    // pads the data to a whole number of tape blocks before writing it in records
    private void writeFileByTapeRd(DataServer toServer,
            ByteArrayOutputStream bytes, int record_size, int block_size)
            throws XdrException, IOException {
        // Example: 10000 bytes with 4096-byte blocks leaves 1808, so 2288 zero bytes are added to
        // reach 12288. block_size must be non-zero or the modulo throws.
        int size = bytes.size();
        if (size % block_size > 0) {
            byte[] pad = new byte[block_size - (size % block_size)];
            // The padding goes into the caller's stream, so that stream grows by the pad length.
            bytes.write(pad);
            bytes.flush();
        }

        byte[] b = bytes.toByteArray();
        byte[] buf = new byte[record_size];
        int offset = 0;
        int rest = b.length;

        // The test is rest > record_size, so a last chunk equal to record_size also takes the else
        // branch. With 12288 bytes and 8192-byte records it writes 8192 and then 4096.
        while (rest > 0) {
            if (rest > record_size) {
                System.arraycopy(b, offset, buf, 0, record_size);
                toServer.NDMP_TAPE_WRITE(buf);
                rest -= record_size;
                offset += record_size;
            } else {
                buf = new byte[rest];
                System.arraycopy(b, offset, buf, 0, rest);
                toServer.NDMP_TAPE_WRITE(buf);
                rest = 0;
            }
        }
    }

    /**
     * Serializes every collected FileRecord and writes it out. Type 0 writes to tape, padded to
     * block_size; any other type writes file records of rd_size. Does nothing when no records were
     * collected. An IOException is rethrown as an XdrException carrying only its message.
     */
    public void writeFileRecords(DataServer toServer, int type, int rd_size,
            int block_size) throws XdrException {
        if (files.size() == 0) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            bytes.write(FileRecord.toBytes(files).toByteArray());
            log.debug("writeFileRecords count:" + files.size());
            if (type == 0) {
                writeFileByTapeRd(toServer, bytes, rd_size, block_size);
            } else {
                writeFileByRd_File(toServer, bytes, rd_size);
            }
        } catch (IOException e) {
            log.debug("", e);
            throw new XdrException(e.getMessage());
        }
    }

    /**
     * Serializes the head and writes it using the same type switch as writeFileRecords: 0 for
     * tape, any other value for a file.
     */
    public void writeHead(DataServer toServer, BackupHead head, int type,
            int rd_size, int block_size) throws XdrException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf;
            buf = head.toByte();
            bytes.write(buf);
            bytes.flush();
            if (type == 0) {
                writeFileByTapeRd(toServer, bytes, rd_size, block_size);
            } else {
                writeFileByRd_File(toServer, bytes, rd_size);
            }
        } catch (IOException e) {
            log.debug("", e);
            throw new XdrException(e.getMessage());
        }
    }

    /**
     * Backs up to files on the mover host. The stream goes into name/data0, name/data1 and so on,
     * and after the run the head and list go into name/head and name/list. connType stays 1, with
     * the data server connecting to the mover's listen address, unless both roles share one
     * connection, which sets it to 0.
     */
    public void doTask_file() throws XdrException {
        int connType = 1;
        String fullFileName = null;
        int dataIdx = 0;
        try {
            {
                data = new DataServer(sourceServer.ip);
                data.addObserver(this);
                data.connect(7);
                data.NDMP_CONNECT_CLIENT_AUTH(1,
                        sourceAuth.id, sourceAuth.pwd);

            }

            {
                // Equal addresses mean one server plays both roles, so the data connection is
                // reused and no second login is made.
                if (sourceServer.ip.equals(targetServer.ip)) // LOCAL
                {
                    mover = data;
                    connType = 0;
                } else {
                    mover = new DataServer(targetServer.ip);
                    mover.addObserver(this);
                    mover.connect(7);
                    mover.NDMP_CONNECT_CLIENT_AUTH(
                            1, targetAuth.id,
                            targetAuth.pwd);
                }
            }

            // Must run before fullFileName is built, because a snapshot renames the task and the
            // directory and file names follow the new name.
            checkAndDoSnapshot();
            fullFileName = name + "/";

            {
                // Creates the task directory and opens data0 before the mover listens; dataIdx is
                // 1 afterwards, so the next file is data1.
                mover.IFT_FILE_CREATE(name);
                mover.IFT_FILE_OPEN(fullFileName + "data" + (dataIdx++),
                        1);
                Data.NDMP_MOVER_LISTEN_REPLY ndmp_mover_listen_rep;
                // With separate connections the listen reply carries the address and port the data
                // server connects to; in the shared case no address is passed.
                ndmp_mover_listen_rep = (Data.NDMP_MOVER_LISTEN_REPLY) mover.NDMP_MOVER_LISTEN(0,
                        connType);
                if (connType == 1) {
                    Data.ndmp_addr_1 ndmp_addr_d_addr_type = (Data.ndmp_addr_1) ndmp_mover_listen_rep.connect_addr.ndmp_addr_d_addr_type;
                    data.NDMP_DATA_CONNECT(connType, ndmp_addr_d_addr_type.ip_addr,
                            ndmp_addr_d_addr_type.port);
                } else {
                    data.NDMP_DATA_CONNECT(connType, null, 0);
                }

                // Passes the task settings to the data server as name/value pairs; doSchedule and
                // doTask build the same six pairs.
                ArrayList ps = new ArrayList();
                Data.ndmp_pval pv;
                pv = new Data.ndmp_pval();
                pv.name = "MODE";
                pv.value = MODE;
                ps.add(pv);
                pv = new Data.ndmp_pval();
                pv.name = "FILES";
                pv.value = FILES;
                ps.add(pv);
                pv = new Data.ndmp_pval();
                pv.name = "RECURSIVE";
                pv.value = RECURSIVE;
                ps.add(pv);
                pv = new Data.ndmp_pval();
                pv.name = "HIST";
                pv.value = HIST;
                ps.add(pv);
                pv = new Data.ndmp_pval();
                pv.name = "FILESYSTEM";
                pv.value = FILESYSTEM;
                ps.add(pv);
                pv = new Data.ndmp_pval();
                pv.name = "SNAPSHOT";
                pv.value = SNAPSHOT;
                ps.add(pv);
                Data.ndmp_pval[] pvals = new Data.ndmp_pval[ps.size()];
                ps.toArray(pvals);
                data.NDMP_DATA_START_BACKUP(TYPE, pvals);
            }

            {
                // Setting the running values while holding WAIT means recvNotify, which also locks
                // WAIT, cannot change them until wait releases the lock.
                synchronized (WAIT) {
                    log.debug("task doing...");
                    moverSt = 2;
                    dataSt = 1;
                    // Each wake-up re-checks the state fields; an interrupt leaves the loop at
                    // once.
                    while (true) {
                        try {
                            WAIT.wait();
                        } catch (InterruptedException e) {
                            break;
                        }
                        // mover paused for a seek: continue into the next data file
                        if (moverSt == 3
                                && moverStReason == 2) {
                            // Closes the current data file and opens the next numbered one, then
                            // reads the mover state back so the check below sees the state after
                            // continuing rather than the pause.
                            mover.IFT_FILE_CLOSE();
                            mover.IFT_FILE_OPEN(fullFileName + "data"
                                    + (dataIdx++), 1);
                            mover.NDMP_MOVER_CONTINUE();
                            Data.NDMP_MOVER_GET_STATE_REPLY ndmp_mover_get_state_rep = (Data.NDMP_MOVER_GET_STATE_REPLY) mover.NDMP_MOVER_GET_STATE();
                            moverSt = ndmp_mover_get_state_rep.state;
                            moverStReason = ndmp_mover_get_state_rep.pause_reason;
                        }
                        // Keeps waiting while the mover holds the running value 2, the data side
                        // has not halted, or a seek pause is pending; otherwise the run is over.
                        if (moverSt == 2
                                || dataSt == 1
                                || (moverSt == 3 && moverStReason == 2)) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (XdrException e) {
            // An abort keeps its status; any other protocol failure becomes an error and is
            // rethrown once the finally block has run.
            if (status != STS_ABORTED) {
                status = STS_ERROR;
            }
            throw e;
        } finally {
            log.debug("final task status:" + status);

            // Success needs the data side halted with reason 1 and the mover halted (4) with
            // reason 1. Any other combination, including an interrupted wait, ends as an error
            // unless the task was aborted.
            if (status != STS_ABORTED) {
                if (dataStReason == 1
                        && moverSt == 4
                        && moverStReason == 1) {
                    status = STS_FINISH;
                } else {
                    status = STS_ERROR;
                }
            }
            // Each cleanup call has its own try, so one failure does not skip the others.
            try {
                data.NDMP_DATA_ABORT();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                data.NDMP_DATA_STOP();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mover != null) { // null when the login failed
                try {
                    mover.IFT_FILE_CLOSE();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The head and list are written only if file history produced records, after the
                // last data file has been closed.
                if (files.size() > 0) {

                    {
                        mover.IFT_FILE_OPEN(fullFileName + "head",
                                1);
                        bHead = new BackupHead(sourceServer.ip,
                                targetServer.ip, targetTape, FILESYSTEM, TYPE,
                                MODE, FILES, HIST, RECURSIVE, startTime, name, alias);
                        // The block size of 0 goes unused on the file path.
                        writeHead(mover, bHead, 1, FILE_RD_SIZE, 0);
                        mover.IFT_FILE_CLOSE();
                    }
                    {
                        mover.IFT_FILE_OPEN(fullFileName + "list",
                                1);
                        writeFileRecords(mover, 1, FILE_RD_SIZE, 0);
                        mover.IFT_FILE_CLOSE();
                    }
                }

                try {
                    mover.NDMP_MOVER_STOP();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Elapsed time covers the whole run, from startTime through cleanup.
            spendTime = new Date().getTime() - startTime;
            updateGUI(2);
            try {
                data.NDMP_CONNECT_CLOSE();
            } catch (Exception e1) {
            }
            try {
                mover.NDMP_CONNECT_CLOSE();
            } catch (Exception e1) {
            }

            if (data != null) {
                data.deleteObserver(this);
            }
            if (mover != null) {
                mover.deleteObserver(this);
            }
            // Interrupting ends the handler thread's wait. The replacement is not started here;
            // the next doTask starts it.
            notifyThread.interrupt();
            notifyThread = new NotifyHandleThread();
        }
    }

    /**
     * Registers the job on the source server instead of running it: the settings, schedule rules,
     * addresses and both credentials are sent as one Schedule. No mover connection is opened.
     * Status becomes STS_SCHEDULE only when the request succeeds; an exception skips that and
     * propagates after the connection is closed.
     */
    public void doSchedule() throws XdrException {
        data = new DataServer(sourceServer.ip);
        data.addObserver(this);
        try {
        data.connect(7);
        data.NDMP_CONNECT_CLIENT_AUTH(1,
                sourceAuth.id, sourceAuth.pwd);

        ArrayList ps = new ArrayList();
        Data.ndmp_pval pv;
        pv = new Data.ndmp_pval();
        pv.name = "MODE";
        pv.value = MODE;
        ps.add(pv);
        pv = new Data.ndmp_pval();
        pv.name = "FILES";
        pv.value = FILES;
        ps.add(pv);
        pv = new Data.ndmp_pval();
        pv.name = "RECURSIVE";
        pv.value = RECURSIVE;
        ps.add(pv);
        pv = new Data.ndmp_pval();
        pv.name = "HIST";
        pv.value = HIST;
        ps.add(pv);
        pv = new Data.ndmp_pval();
        pv.name = "FILESYSTEM";
        pv.value = FILESYSTEM;
        ps.add(pv);
        pv = new Data.ndmp_pval();
        pv.name = "SNAPSHOT";
        pv.value = SNAPSHOT;
        ps.add(pv);
        Data.ndmp_pval[] pvals = new Data.ndmp_pval[ps.size()];
        ps.toArray(pvals);

        Schedule s = new Schedule(schedule_rules, sourceServer.ip,
                targetServer.ip, targetTape, TYPE, pvals, sourceAuth,
                targetAuth, rewindTape);

        ArrayList aps = new ArrayList();
        aps.add(s);
        data.IFT_SCHEDULE_ADD(aps);
        } finally {
            try {
                data.NDMP_CONNECT_CLOSE();
            } catch (Exception e1) {
            }
            data.deleteObserver(this);
            notifyThread.interrupt();
            notifyThread = new NotifyHandleThread();
        }

        status = STS_SCHEDULE;
        updateGUI(2);
    }

    /**
     * Entry point for every run. It records startTime, makes sure a notification handler runs, and
     * then schedules the job, runs the file backup, or runs the tape backup below. The tape path
     * opens the tape, either writes a new header or positions past earlier data, starts the backup
     * and waits, asking for new media at end of media, and records how many blocks each tape holds
     * in bHead.
     */
    public void doTask() throws XdrException {
        long record_block = 0;
        long record_spare = 0;
        startTime = new Date().getTime();
        // Cleanup leaves an unstarted replacement, which is not alive, so it is replaced here by a
        // new thread that is started.
        if (!notifyThread.isAlive()) {
            notifyThread = new NotifyHandleThread();
            notifyThread.start();
        }
        if (schedule_rules.size() > 0) {
            doSchedule();
            return;
        }
        // Any TYPE containing "file" selects the file path, the same test that gives
        // getBackupTypeString its "(file)" suffix.
        if (TYPE.indexOf("file") != -1) {
            doTask_file();
            return;
        }
        {
            int connType = 1;
            try {
                {
                    data = new DataServer(sourceServer.ip);
                    data.addObserver(this);
                    data.connect(7);
                    data.NDMP_CONNECT_CLIENT_AUTH(
                            1, sourceAuth.id,
                            sourceAuth.pwd);
                }

                {
                    if (sourceServer.ip.equals(targetServer.ip)) // LOCAL
                    {
                        mover = data;
                        connType = 0;
                    } else {
                        mover = new DataServer(targetServer.ip);
                        mover.addObserver(this);
                        mover.connect(7);
                        mover.NDMP_CONNECT_CLIENT_AUTH(
                                1, targetAuth.id,
                                targetAuth.pwd);
                    }
                }

                {
                    // The tape is opened through the mover connection, which is the data
                    // connection itself in the shared case.
                    mover.NDMP_TAPE_OPEN(targetTape, 1);
                    mover.NDMP_MOVER_SET_RECORD_SIZE(0);

                    // Appending: read the existing header to learn the tape UID, then move past
                    // earlier backups.
                    if (!rewindTape) {
                        try {
                            tapeHead_rep = (Data.IFT_READ_TAPE_HEADER_REPLY) mover
                                    .IFT_READ_TAPE_HEADER(1);
                        } catch (XdrException e) {
                            // Only this error code leads to the offer to format; any other header
                            // read failure is rethrown.
                            if (e.error == 1638400) {
                                if (JOptionPane
                                        .showConfirmDialog(
                                                parent,
                                                "Need FORMAT to continue backup?",
                                                "Warning",
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                                } else {
                                    // Declining ends the run as aborted. Returning inside try
                                    // still runs the finally block, which keeps STS_ABORTED.
                                    status = STS_ABORTED;
                                    return;
                                }
                            } else {
                                throw e;
                            }
                            // Formatting writes a new header and reads it back, so tapeHead_rep
                            // holds the new tape UID.
                            mover.IFT_WRITE_TAPE_HEADER(0);
                            tapeHead_rep = (Data.IFT_READ_TAPE_HEADER_REPLY) mover
                                    .IFT_READ_TAPE_HEADER(0);
                        }

                        // skip forward past the recorded data until the tape reports an error
                        while (status != STS_ABORTED) {
                            try {
                                // Repeats the same positioning call with count 999 until it fails.
                                // errCode 1104 ends the loop, followed by two more positioning
                                // calls. Any other code is shown to the user and ends the run with
                                // STS_ERROR.
                                mover.NDMP_TAPE_MTIO(0, 999);
                            } catch (XdrException e) {
                                if (e.errCode == 1104) {
                                    mover
                                            .NDMP_TAPE_MTIO(1,
                                                    1);
                                    mover
                                            .NDMP_TAPE_MTIO(0,
                                                    1);
                                    break;
                                }
                                JOptionPane.showMessageDialog(parent,
                                        "MTIO_FSF  err:" + e.errCode, "Error",
                                        JOptionPane.ERROR_MESSAGE);
                                status = STS_ERROR;
                                return;
                            }
                        }
                    }
                    else {
                        // Rewind mode always writes a fresh header and reads it back to get the
                        // tape UID.
                        mover.IFT_WRITE_TAPE_HEADER(0);
                        tapeHead_rep = (Data.IFT_READ_TAPE_HEADER_REPLY) mover
                                .IFT_READ_TAPE_HEADER(0);
                    }
                    // The positioning loop also stops when another thread aborts the task, so this
                    // return keeps the backup from starting.
                    if (status == STS_ABORTED) {
                        return;
                    }
                }

                Data.NDMP_MOVER_LISTEN_REPLY ndmp_mover_listen_rep;
                ndmp_mover_listen_rep = (Data.NDMP_MOVER_LISTEN_REPLY) mover
                        .NDMP_MOVER_LISTEN(0, connType);
                if (connType == 1) {
                    Data.ndmp_addr_1 ndmp_addr_d_addr_type = (Data.ndmp_addr_1) ndmp_mover_listen_rep.connect_addr.ndmp_addr_d_addr_type;
                    data.NDMP_DATA_CONNECT(connType, ndmp_addr_d_addr_type.ip_addr,
                            ndmp_addr_d_addr_type.port);
                } else {
                    data.NDMP_DATA_CONNECT(connType, null, 0);
                }

                {
                    // The mover record size is kept for the final tape writes, and the current
                    // block number marks where this backup starts on the tape.
                    moverSt_rep = (Data.NDMP_MOVER_GET_STATE_REPLY) mover
                            .NDMP_MOVER_GET_STATE();
                    tapeSt_rep = (Data.NDMP_TAPE_GET_STATE_REPLY) mover
                            .NDMP_TAPE_GET_STATE();
                    record_block = tapeSt_rep.blockno;

                    checkAndDoSnapshot();
                    bHead = new BackupHead(sourceServer.ip, targetServer.ip,
                            targetTape, FILESYSTEM, TYPE, MODE, FILES, HIST,
                            RECURSIVE, startTime, name, alias);
                    // content_blk holds the UID of the first tape and the block on it where the
                    // backup data begins.
                    bHead.content_blk[0] = tapeHead_rep.UID;
                    bHead.content_blk[1] = tapeSt_rep.blockno;
                }

                ArrayList ps = new ArrayList();
                Data.ndmp_pval pv;
                pv = new Data.ndmp_pval();
                pv.name = "MODE";
                pv.value = MODE;
                ps.add(pv);
                pv = new Data.ndmp_pval();
                pv.name = "FILES";
                pv.value = FILES;
                ps.add(pv);
                pv = new Data.ndmp_pval();
                pv.name = "RECURSIVE";
                pv.value = RECURSIVE;
                ps.add(pv);
                pv = new Data.ndmp_pval();
                pv.name = "HIST";
                pv.value = HIST;
                ps.add(pv);
                pv = new Data.ndmp_pval();
                pv.name = "FILESYSTEM";
                pv.value = FILESYSTEM;
                ps.add(pv);
                pv = new Data.ndmp_pval();
                pv.name = "SNAPSHOT";
                pv.value = SNAPSHOT;
                ps.add(pv);
                Data.ndmp_pval[] pvals = new Data.ndmp_pval[ps.size()];
                ps.toArray(pvals);
                data.NDMP_DATA_START_BACKUP(TYPE, pvals);

                {
                    synchronized (WAIT) {
                        log.debug("task doing...");
                        // Same wait protocol as the file path, except that an abort is checked
                        // after each wake-up.
                        moverSt = 2;
                        dataSt = 1;
                        while (true) {
                            try {
                                WAIT.wait();
                            } catch (InterruptedException e) {
                                break;
                            }
                            // abort sets this status from another thread; returning still runs the
                            // finally block.
                            if (status == STS_ABORTED) {
                                return;
                            }
                            // mover paused at end of media: ask for a new tape
                            if (moverSt == 3
                                    && moverStReason == 1) {
                                tapeSt_rep = (Data.NDMP_TAPE_GET_STATE_REPLY) mover
                                        .NDMP_TAPE_GET_STATE();
                                // Block position at end of media. With record_block 100 and
                                // end_block 5100, the finished tape is recorded below as holding
                                // 5000 blocks.
                                long end_block = tapeSt_rep.blockno;
                                String errStr = Ndmp.NdmpErrReport.NdmpErrString(
                                        1284,
                                        moverStReason);
                                mover.NDMP_TAPE_MTIO(6,
                                        0);
                                boolean c2s = false;
                                // Prompts again until the user declines or supplies media that can
                                // be used.
                                while (true) {
                                    if (JOptionPane
                                            .showConfirmDialog(parent, errStr
                                                    + ", Please Load new media",
                                                    " Warning ",
                                                    JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                                        try {
                                            // A header that reads back means the media already
                                            // holds data, so erasing it must be confirmed;
                                            // declining prompts for media again.
                                            Data.IFT_READ_TAPE_HEADER_REPLY rep = (Data.IFT_READ_TAPE_HEADER_REPLY) mover
                                                    .IFT_READ_TAPE_HEADER(1);
                                            if (JOptionPane
                                                    .showConfirmDialog(
                                                            parent,
                                                            "There is data on this media, continue will erase all?",
                                                            "Warning",
                                                            JOptionPane.YES_NO_OPTION,
                                                            JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                                            } else {
                                                continue;
                                            }
                                        } catch (XdrException e) {
                                            // errCode 1112 also prompts again; any other read
                                            // failure falls through and the media is used.
                                            if (e.errCode == 1112) {
                                                continue;
                                            }
                                        }
                                        // Records the previous tape's UID and the blocks written
                                        // on it since record_block, before the new tape's header
                                        // replaces tapeHead_rep.
                                        bHead.addTape(tapeHead_rep.UID,
                                                end_block - record_block);
                                        mover.IFT_WRITE_TAPE_HEADER(0);
                                        tapeHead_rep = (Data.IFT_READ_TAPE_HEADER_REPLY) mover
                                                .IFT_READ_TAPE_HEADER(0);
                                        tapeSt_rep = (Data.NDMP_TAPE_GET_STATE_REPLY) mover
                                                .NDMP_TAPE_GET_STATE();
                                        // The new tape's start block becomes the base for counting
                                        // its blocks.
                                        record_block = tapeSt_rep.blockno;
                                        record_spare = 0;
                                        mover.NDMP_MOVER_CONTINUE();
                                        // Puts the mover back to the running value so the loop
                                        // keeps waiting.
                                        moverSt = 2;
                                        break;
                                    } else {
                                        c2s = true;
                                        break;
                                    }
                                }
                                // moverSt is still 3 here, so the loop below keeps waiting for the
                                // next notification.
                                if (c2s) {
                                    mover.NDMP_MOVER_ABORT();
                                }
                            }
                            // Unlike the file path, any paused state keeps the loop waiting, and
                            // so does a data side that has not halted.
                            if (moverSt == 2 || moverSt == 3) {
                                continue;
                            } else if (dataSt == 1) {
                                continue;
                            } else {
                                break;
                            }
                        }
                    }
                }
            } catch (XdrException e) {
                if (status != STS_ABORTED) {
                    status = STS_ERROR;
                }
                throw e;
            } finally {
                log.debug("final task status:" + status);

                // Same success rule as the file path.
                if (status != STS_ABORTED) {
                    if (dataStReason == 1
                            && moverSt == 4
                            && moverStReason == 1) {
                        status = STS_FINISH;
                    } else {
                        status = STS_ERROR;
                    }
                }
                try {
                    data.NDMP_DATA_ABORT();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    data.NDMP_DATA_STOP();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mover != null) { // null when the login failed
                    // write the file list and head to tape, then a copy to files
                    try {
                    // On tape the list is written after the data, followed by the head. record_blk
                    // holds the tape UID and the block where the list begins.
                    if (files.size() > 0) {
                        tapeSt_rep = (Data.NDMP_TAPE_GET_STATE_REPLY) mover
                                .NDMP_TAPE_GET_STATE();
                        bHead.record_blk[0] = tapeHead_rep.UID;
                        bHead.record_blk[1] = tapeSt_rep.blockno;
                        // Records use the mover record size and are padded to the tape block size.
                        writeFileRecords(mover, 0, moverSt_rep.record_size,
                                tapeSt_rep.block_size);
                        tapeSt_rep = (Data.NDMP_TAPE_GET_STATE_REPLY) mover
                                .NDMP_TAPE_GET_STATE();
                        long end_blocks = tapeSt_rep.blockno;
                        // Closes out the last tape's count, from its start block to the position
                        // after the list.
                        bHead.addTape(tapeHead_rep.UID, end_blocks
                                - record_block);
                        writeHead(mover, bHead, 0, moverSt_rep.record_size,
                                tapeSt_rep.block_size);

                        mover.NDMP_TAPE_MTIO(5, 0);

                        {
                            // Copies of the same head and list are also stored as files under the
                            // task name on the mover host.
                            String fullFileName = name + "/";
                            mover.IFT_FILE_CREATE(name);
                            mover.IFT_FILE_OPEN(fullFileName + "head",
                                    1);
                            writeHead(mover, bHead, 1, FILE_RD_SIZE, 0);
                            mover.IFT_FILE_CLOSE();

                            mover.IFT_FILE_OPEN(fullFileName + "list",
                                    1);
                            writeFileRecords(mover, 1, FILE_RD_SIZE, 0);
                            mover.IFT_FILE_CLOSE();
                        }
                    }
                    } catch (Exception e) {
                        // A failure here marks the run as an error without rethrowing, so the
                        // mover stop and the connection closes below still run.
                        e.printStackTrace();
                        if (status != STS_ABORTED) {
                            status = STS_ERROR;
                        }
                    }

                    try {
                        mover.NDMP_MOVER_STOP();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                spendTime = new Date().getTime() - startTime;
                updateGUI(2);
                try {
                    data.NDMP_CONNECT_CLOSE();
                } catch (Exception e1) {
                }
                try {
                    mover.NDMP_CONNECT_CLOSE();
                } catch (Exception e1) {
                }

                if (data != null) {
                    data.deleteObserver(this);
                }
                if (mover != null) {
                    mover.deleteObserver(this);
                }
                notifyThread.interrupt();
                notifyThread = new NotifyHandleThread();
            }
        }
    }

    /**
     * Called from another thread. Setting the status first makes the tape wait loop return on its
     * next wake-up and stops the finally blocks from replacing it. A failed data abort is only
     * logged; that includes the case where no connection exists yet.
     */
    public void abort() {
        status = STS_ABORTED;
        try {
            data.NDMP_DATA_ABORT();
        } catch (Exception e) {
            log.debug("abort", e);
        }
    }

    /**
     * Uses the data connection, so it must run after that login. With SNAPSHOT set, the source
     * server snapshots FILES and the task is renamed after the snapshot time in hex; with SNAPSHOT
     * null nothing happens.
     */
    private void checkAndDoSnapshot() throws XdrException {
        log.debug("before create snapshot taskname:"
                + name);

        if (SNAPSHOT != null) {
            Data.IFT_SNAPSHOT_CREATE_REPLY rep = (Data.IFT_SNAPSHOT_CREATE_REPLY) data
                    .IFT_SNAPSHOT_CREATE(FILES, SNAPSHOT);

            name = "BackupTask_" + Long.toHexString(rep.snapshot_time);
            log.debug("create snapshot new taskname:" + name);
        }
    }

    /**
     * Callback from each observed DataServer. It only queues the argument and wakes the handler
     * thread, so notifications are processed in arrival order on that thread. It blocks while the
     * handler holds notifys, which includes the whole time recvNotify runs.
     */
    public void update(Observable o, Object arg) {
        synchronized (notifys) {
            notifys.add(arg);
            notifys.notifyAll();
        }
    }

    /**
     * Handles one queued notification on the handler thread. Halt and pause notices update the
     * state fields under WAIT and wake the waiting task. Connect, halt and pause are kept as
     * events, file and directory history is collected, node history is only logged, and log
     * messages appear in an error dialog.
     */
    public void recvNotify(Object arg) {
        if (arg instanceof Data.NDMP_NOTIFY_DATA_HALTED_REQUEST) {
            Data.NDMP_NOTIFY_DATA_HALTED_REQUEST req = (Data.NDMP_NOTIFY_DATA_HALTED_REQUEST) arg;
            log.debug("Notify:DATA_HALTED reason:" + req.reason);
            evts.add(new Event(arg));
            updateGUI(0);
            synchronized (WAIT) {
                // 2 marks the data side as no longer running, which the wait loops compare with 1.
                dataSt = 2;
                dataStReason = req.reason;
                WAIT.notifyAll();
            }
        }
        else if (arg instanceof Data.NDMP_NOTIFY_CONNECTED_REQUEST) {
            Data.NDMP_NOTIFY_CONNECTED_REQUEST req = (Data.NDMP_NOTIFY_CONNECTED_REQUEST) arg;
            log.debug("Notify:CONNECTED reason:" + req.reason);
            evts.add(new Event(arg));
            updateGUI(0);
        }
        else if (arg instanceof Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST) {
            Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST req = (Data.NDMP_NOTIFY_MOVER_HALTED_REQUEST) arg;
            log.debug("Notify:MOVER_HALTED reason:" + req.reason);
            evts.add(new Event(arg));
            updateGUI(0);
            synchronized (WAIT) {
                // 4 is the halted value that the success check in the finally blocks looks for.
                moverSt = 4;
                moverStReason = req.reason;
                WAIT.notifyAll();
            }
        }
        else if (arg instanceof Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST) {
            Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST req = (Data.NDMP_NOTIFY_MOVER_PAUSED_REQUEST) arg;
            log.debug("Notify:MOVER_PAUSED reason:" + req.reason);
            evts.add(new Event(arg));
            updateGUI(0);
            synchronized (WAIT) {
                // Both wait loops branch on this pause reason together with the value 3.
                moverSt = 3;
                moverStReason = req.reason;
                WAIT.notifyAll();
            }
        }
        else if (arg instanceof Data.NDMP_FH_ADD_FILE_REQUEST) {
            Data.NDMP_FH_ADD_FILE_REQUEST req = (Data.NDMP_FH_ADD_FILE_REQUEST) arg;
            log.debug("Notify:FH_ADD_FILE");
            addFileRecords(req.files);
            updateGUI(1);
        }
        else if (arg instanceof Data.NDMP_FH_ADD_DIR_REQUEST) {
            Data.NDMP_FH_ADD_DIR_REQUEST req = (Data.NDMP_FH_ADD_DIR_REQUEST) arg;
            log.debug("Notify:FH_ADD_DIR");
            addFileRecords(req.dirs);
            updateGUI(1);
        }
        else if (arg instanceof Data.NDMP_FH_ADD_NODE_REQUEST) {
            Data.NDMP_FH_ADD_NODE_REQUEST req = (Data.NDMP_FH_ADD_NODE_REQUEST) arg;
            log.debug("Notify:FH_ADD_NODE");
        }
        else if (arg instanceof Data.NDMP_LOG_MESSAGE_REQUEST) {
            Data.NDMP_LOG_MESSAGE_REQUEST req = (Data.NDMP_LOG_MESSAGE_REQUEST) arg;
            log.debug("Notify:LOG_MESSAGE " + req.entry);
            // The dialog is modal, so later notifications wait in the queue until it is closed.
            JOptionPane.showMessageDialog(parent, req.entry,
                    " Error ",
                    JOptionPane.ERROR_MESSAGE);
        }
        else {
            log.debug("Notify:not handle:" + arg);
        }
    }

    /**
     * Wraps each file history entry in a FileRecord and appends it in order; a null array adds
     * nothing. Runs on the handler thread, and the run's finally block reads the list once the
     * wait ends.
     */
    public void addFileRecords(Data.ndmp_file[] files) {
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            this.files.add(new FileRecord(files[i]));
        }
    }

    /**
     * Directory entries go into the same list as file entries.
     */
    public void addFileRecords(Data.ndmp_dir[] dirs) {
        if (dirs == null) {
            return;
        }
        for (int i = 0; i < dirs.length; i++) {
            this.files.add(new FileRecord(dirs[i]));
        }
    }

    public String toString() {
        return alias;
    }

    /**
     * Part 0 refreshes the event table, 1 the file list and 2 the status. Any other part, or a
     * null parent, does nothing.
     */
    public void updateGUI(int part) {
        if (parent != null) {
            if (part == 0) {
                parent.taskUpdate_EvtTable(this);
            } else if (part == 1) {
                parent.taskUpdate_files(this);
            } else if (part == 2) {
                parent.taskUpdate_status(this);
            }
        }
    }

    /**
     * A type containing "dump" gives NO_COMPRESSION. Otherwise the level comes from the fourth
     * character, and every result gets a "(file)" or "(tape)" suffix.
     */
    public static String getBackupTypeString(String type) {
        String ret = "UNKNOWN";
        if (type.indexOf("dump") >= 0) {
            ret = "NO_COMPRESSION";
        } else {
            // "zip0" gives level 0, hence DEFAULT_COMPRESSION. A digit outside 0 to 2 leaves
            // "UNKNOWN", a non-digit throws NumberFormatException, and a type shorter than four
            // characters throws StringIndexOutOfBoundsException.
            String t = type.charAt(3) + "";
            int level = Integer.parseInt(t);
            switch (level) {
            case 0:
                ret = "DEFAULT_COMPRESSION";
                break;
            case 1:
                ret = "BEST_SPEED";
                break;
            case 2:
                ret = "BEST_COMPRESSION";
                break;
            }

        }
        // Example: "zip0" returns "DEFAULT_COMPRESSION(tape)".
        if (type.indexOf("file") >= 0) {
            ret += "(file)";
        } else {
            ret += "(tape)";
        }
        return ret;
    }

    /**
     * Consumer of the notifys queue. It holds the queue's lock for its whole loop and releases it
     * only inside wait, so update can add entries only while this thread waits.
     */
    class NotifyHandleThread extends Thread {

        public void run() {
            try {
                synchronized (notifys) {
                    while (true) {
                        // After handling an entry it waits up to 500 ms if more remain, letting
                        // update add items, then continues. With an empty queue it waits until
                        // notified.
                        if (notifys.size() > 0) {
                            recvNotify(notifys.remove(0));
                            if (notifys.size() > 0) 
                                notifys.wait(500);
                        }
                        else 
                             notifys.wait();
                    }

                }

            } catch (Exception e) {
                // An interrupt surfaces here as an InterruptedException from wait and ends the
                // thread.
                log.debug("", e);
            }
            log.debug("NotifyHandleThread stop");
        }
    }

}
