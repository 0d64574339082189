package peltarel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import ndmp.data.BackupHead;
import ndmp.data.FileRecord;

import peltarel.data.DataServer;

import org.apache.log4j.Logger;

import xdr.Data;
import xdr.Ndmp;
import xdr.XdrException;

/**
 * Reads the file list of one backup into files: from the backup's "list" file in the server's
 * backup folder when the model is "SYSTEM", else from the tape in the given device, where the
 * list follows the backup data (the head's record_blk tells the tape and its block).
 */
class ReadBackupFilesThread extends Thread {
	static Logger log = Logger.getLogger("ndmp_log");
	MainFrame parent;
	DataServer server;
	BackupHead head;
	String model;
	String device;
	ArrayList files;

	public ReadBackupFilesThread(MainFrame parent, DataServer server, BackupHead head,
			String model, String device, ArrayList files) {
		this.parent = parent;
		this.server = server;
		this.head = head;
		this.model = model;
		this.device = device;
		this.files = files;
	}

	public void run() {
		try {
			server.connect(7);
			server.NDMP_CONNECT_CLIENT_AUTH(Ndmp.NDMP_AUTH_TEXT, Ndmp.NDMP_ID, Ndmp.NDMP_PWD);
			// The "SYSTEM" model means the backup folder on the server, not a tape.
			if (model.equals(Ndmp.FILE_DEVICE_NAME)) {
				readFile();
			} else {
				readTape();
			}
		} catch (Exception e) {
			log.debug("", e);
		} finally {
			try {
				server.NDMP_CONNECT_CLOSE();
			} catch (Exception e) {
				log.debug("", e);
			}
		}
	}

	/**
	 * Reads 4096-byte pieces until the server reports the end of the file.
	 */
	private void readFile() throws XdrException {
		// The path is "./<backup name>/<list file>", built with this machine's separator.
		server.IFT_FILE_OPEN("." + File.separator + head.name + File.separator
				+ Ndmp.FILE_LIST_NAME, 0);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while (true) {
				// The loop ends only by an XdrException. Any such error counts as the end of the
				// file, so a failed read leaves a shortened list.
				Data.IFT_FILE_READ_REPLY rep = (Data.IFT_FILE_READ_REPLY) server.IFT_FILE_READ(4096);
				baos.write(rep.data_in, 0, rep.data_in.length);
			}
		} catch (XdrException e) {
			// end of file
		}
		server.IFT_FILE_CLOSE();
		files.addAll(FileRecord.toObjs(new ByteArrayInputStream(baos.toByteArray())));
	}

	private void readTape() throws XdrException {
		server.NDMP_TAPE_OPEN(device, Ndmp.NDMP_TAPE_READ_MODE);
		server.NDMP_MOVER_SET_RECORD_SIZE(0);
		Data.NDMP_MOVER_GET_STATE_REPLY mover = (Data.NDMP_MOVER_GET_STATE_REPLY) server.NDMP_MOVER_GET_STATE();
		Data.IFT_READ_TAPE_HEADER_REPLY tape = null;
		try {
			tape = (Data.IFT_READ_TAPE_HEADER_REPLY) server.IFT_READ_TAPE_HEADER(1);
		} catch (XdrException e) {
			log.debug("", e);
		}
		// the list is on the tape named in record_blk[0]
		while (tape == null || head.record_blk[0] != tape.UID) {
			// Answering no ends the read, and files stays empty.
			if (JOptionPane.showConfirmDialog(parent, "Plead Load media ID:"
					+ Long.toHexString(head.record_blk[0]) + " into drive", "Warning",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
				return;
			}
			try {
				tape = (Data.IFT_READ_TAPE_HEADER_REPLY) server.IFT_READ_TAPE_HEADER(1);
			} catch (XdrException e) {
				log.debug("", e);
			}
		}
		Data.NDMP_TAPE_GET_STATE_REPLY st = (Data.NDMP_TAPE_GET_STATE_REPLY) server.NDMP_TAPE_GET_STATE();
		// Moves until blockno equals record_blk[1]: at block 100 with a target of 40 the gap is
		// -60, so it steps back 60 records.
		while (head.record_blk[1] != st.blockno) {
			long gap = head.record_blk[1] - st.blockno;
			try {
				if (gap > 0) {
					server.NDMP_TAPE_MTIO(Ndmp.NDMP_MTIO_FSR, (int) gap);
				} else {
					server.NDMP_TAPE_MTIO(Ndmp.NDMP_MTIO_BSR, (int) -gap);
				}
			} catch (XdrException e) {
				// a file mark on the way is passed by reading the position again
				if (e.errCode != Ndmp.ERROR_FILEMARK_DETECTED) {
					// Any other error ends the read with nothing added.
					return;
				}
			}
			st = (Data.NDMP_TAPE_GET_STATE_REPLY) server.NDMP_TAPE_GET_STATE();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			Data.NDMP_TAPE_READ_REPLY rep;
			do {
				rep = (Data.NDMP_TAPE_READ_REPLY) server.NDMP_TAPE_READ(mover.record_size);
				baos.write(rep.data_in, 0, rep.data_in.length);
			} while (rep.data_in.length == mover.record_size && rep.status == 0);
		} catch (XdrException e) {
			// end of the list's tape file
		}
		files.addAll(FileRecord.toObjs(new ByteArrayInputStream(baos.toByteArray())));
	}
}
