/*
 * Stand-in for the backup server's native library `ndmpscsi` (System.loadLibrary in
 * wellano.Server), its interface to the file system's stat and to tape and SCSI devices. That
 * library can't be had, so this one implements the natives the Java classes declare:
 *
 * - wellano.FhHandle.getFileStat: the real stat(2) of a path, written little-endian into the
 *   layout FhHandle reads: invalid, fs_type, ftype, mtime, atime, ctime, owner, group, fattr (ints),
 *   size (long), links (int).
 * - wellano.TapeScsiHandle's natives, driving one plain stand-in tape: a rewinding drive named
 *   /dev/st0 (the one tape device scanDevice finds), its medium kept in a file (the Java system
 *   property ndmpscsi.tape, else stand-in.tape in the working directory; created blank when
 *   missing). The file holds the tape's items in order, each a 4-byte little-endian length and
 *   that many bytes; length 0 is a filemark. Writing at a position erases everything after it;
 *   after a write, a rewind, a backward file space, an unload or the close first writes a filemark,
 *   as a Linux st drive does (writing no filemarks only flushes); as there, the first read at the
 *   end of the data (on a blank tape too) gives no bytes and no error, the next one no data. Block
 *   numbers count blocks and filemarks from the beginning of the tape.
 *   Errors come back as the client reads them: the tape conditions as their Windows codes in the
 *   high 32 bits of the result (1100 end of media, 1101 filemark, 1102 beginning of media, 1104
 *   no data), anything else as an NDMP error number shifted left by 16.
 *   executeCdb answers the INQUIRY that scanDevice uses to find the drive (a sequential-access
 *   device) and refuses every other command as a device without pass-through support
 *   (NDMP_NOT_SUPPORTED_ERR in the reply's error word); the drive has no SCSI bus to reset and no
 *   byte-addressed access.
 *
 * Built by the README's build command (pom.xml) into target/native/libndmpscsi.so.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define DEVICE_NAME "/dev/st0"
#define HANDLE 1
#define CAPACITY (1024L * 1024 * 1024)
#define DEFAULT_BLOCK 65536
#define MIN_BLOCK 512
#define MAX_BLOCK (4 * 1024 * 1024)

#define END_OF_MEDIA 1100
#define FILEMARK 1101
#define BEGINNING_OF_MEDIA 1102
#define NO_DATA 1104
#define NOT_SUPPORTED (1 << 16)
#define PERMISSION (5 << 16)
#define DEV_NOT_OPEN (6 << 16)
#define IO_ERR (7 << 16)
#define ILLEGAL_ARGS (9 << 16)

typedef struct {
	long off; /* file offset of the item's length word */
	int len;  /* 0: filemark */
} item_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int fd = -1, writable, writing, block_size, at_end;
static item_t *items;
static long count, room, pos;

static jlong result(int err, long n) {
	return ((jlong) err << 32) | (jlong) (unsigned int) n;
}

static long offset_of(long i) {
	if (i < count)
		return items[i].off;
	return count == 0 ? 0 : items[count - 1].off + 4 + items[count - 1].len;
}

static int is_open(jint handle) {
	return handle == HANDLE && fd >= 0;
}

static void put_int(unsigned char *b, int at, long long v, int n) {
	for (int i = 0; i < n; i++)
		b[at + i] = (unsigned char) (v >> (8 * i));
}

static int get_int(const unsigned char *b, int at) {
	return b[at] | b[at + 1] << 8 | b[at + 2] << 16 | (unsigned) b[at + 3] << 24;
}

static void add_item(long off, int len) {
	if (count == room) {
		room = room ? 2 * room : 64;
		items = realloc(items, room * sizeof(item_t));
	}
	items[count].off = off;
	items[count++].len = len;
}

/* Erases the tape from the position on and appends one item (data, or a filemark if len is 0). */
static int append(const unsigned char *data, int len) {
	unsigned char w[4];
	long off = offset_of(pos);
	count = pos;
	put_int(w, 0, len, 4);
	if (pwrite(fd, w, 4, off) != 4 || (len > 0 && pwrite(fd, data, len, off + 4) != len)
			|| ftruncate(fd, off + 4 + len) != 0)
		return IO_ERR;
	add_item(off, len);
	pos = count;
	return 0;
}

static int filemark_if_writing(void) {
	if (!writing)
		return 0;
	writing = 0;
	return append(NULL, 0);
}

static long file_number(void) {
	long n = 0;
	for (long i = 0; i < pos; i++)
		if (items[i].len == 0)
			n++;
	return n;
}

static char *tape_path(JNIEnv *env) {
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring v = (jstring) (*env)->CallStaticObjectMethod(env, sys, get,
			(*env)->NewStringUTF(env, "ndmpscsi.tape"), (*env)->NewStringUTF(env, "stand-in.tape"));
	const char *s = (*env)->GetStringUTFChars(env, v, NULL);
	char *path = strdup(s);
	(*env)->ReleaseStringUTFChars(env, v, s);
	return path;
}

JNIEXPORT jint JNICALL Java_wellano_FhHandle_getFileStat(JNIEnv *env, jobject self, jstring path, jbyteArray stat_out) {
	struct stat st;
	unsigned char b[48] = { 0 };
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	int rc = stat(p, &st) == 0 ? 0 : errno;
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (rc != 0)
		return rc;
	int ftype = S_ISDIR(st.st_mode) ? 0 : S_ISFIFO(st.st_mode) ? 1 : S_ISCHR(st.st_mode) ? 2
			: S_ISBLK(st.st_mode) ? 3 : S_ISREG(st.st_mode) ? 4 : S_ISLNK(st.st_mode) ? 5
			: S_ISSOCK(st.st_mode) ? 6 : 8;
	put_int(b, 8, ftype, 4);
	put_int(b, 12, st.st_mtime, 4);
	put_int(b, 16, st.st_atime, 4);
	put_int(b, 20, st.st_ctime, 4);
	put_int(b, 24, st.st_uid, 4);
	put_int(b, 28, st.st_gid, 4);
	put_int(b, 32, st.st_mode & 07777, 4);
	put_int(b, 36, st.st_size, 8);
	put_int(b, 44, st.st_nlink, 4);
	(*env)->SetByteArrayRegion(env, stat_out, 0, sizeof b, (jbyte *) b);
	return 0;
}

JNIEXPORT jstring JNICALL Java_wellano_TapeScsiHandle_formatMessage(JNIEnv *env, jclass cls, jint code) {
	char text[64];
	switch (code) {
	case END_OF_MEDIA: strcpy(text, "The end of the tape was reached."); break;
	case FILEMARK: strcpy(text, "A filemark was reached."); break;
	case BEGINNING_OF_MEDIA: strcpy(text, "The beginning of the tape was reached."); break;
	case NO_DATA: strcpy(text, "No more data is on the tape."); break;
	default: snprintf(text, sizeof text, "Tape error %d.", code);
	}
	return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_deviceOpen(JNIEnv *env, jclass cls, jstring name, jint mode) {
	const char *n = (*env)->GetStringUTFChars(env, name, NULL);
	int ours = strcmp(n, DEVICE_NAME) == 0;
	(*env)->ReleaseStringUTFChars(env, name, n);
	if (!ours)
		return -1;
	pthread_mutex_lock(&lock);
	int rc = -1;
	if (fd < 0) {
		char *path = tape_path(env);
		fd = open(path, O_RDWR | O_CREAT, 0644);
		free(path);
		if (fd >= 0) {
			/* the items of the medium, up to the first one that the file doesn't hold whole */
			struct stat st;
			unsigned char w[4];
			long off = 0;
			count = pos = writing = at_end = 0;
			fstat(fd, &st);
			while (off + 4 <= st.st_size && pread(fd, w, 4, off) == 4 && off + 4 + get_int(w, 0) <= st.st_size) {
				add_item(off, get_int(w, 0));
				off += 4 + get_int(w, 0);
			}
			writable = mode != 0;
			rc = HANDLE;
		}
	}
	pthread_mutex_unlock(&lock);
	return rc;
}

JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_deviceClose(JNIEnv *env, jclass cls, jint handle) {
	pthread_mutex_lock(&lock);
	int rc = -1;
	if (is_open(handle)) {
		rc = filemark_if_writing() == 0 ? 0 : -1;
		close(fd);
		fd = -1;
		pos = 0;
	}
	pthread_mutex_unlock(&lock);
	return rc;
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_tapeWrite(JNIEnv *env, jclass cls, jint handle, jbyteArray buf, jint start, jint length) {
	pthread_mutex_lock(&lock);
	jlong rc;
	long done = 0;
	int err = 0;
	if (!is_open(handle))
		err = DEV_NOT_OPEN;
	else if (!writable)
		err = PERMISSION;
	else if (length <= 0 || (block_size > 0 && length % block_size != 0))
		err = ILLEGAL_ARGS;
	else {
		unsigned char *data = malloc(length);
		at_end = 0;
		(*env)->GetByteArrayRegion(env, buf, start, length, (jbyte *) data);
		int unit = block_size > 0 ? block_size : length;
		while (err == 0 && done < length) {
			if (offset_of(pos) + 4 + unit > CAPACITY)
				err = END_OF_MEDIA;
			else if ((err = append(data + done, unit)) == 0)
				done += unit;
		}
		writing = writing || done > 0;
		free(data);
	}
	rc = result(err, done);
	pthread_mutex_unlock(&lock);
	return rc;
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_tapeRead(JNIEnv *env, jclass cls, jint handle, jbyteArray buf, jint start, jint length) {
	pthread_mutex_lock(&lock);
	long done = 0;
	int err = 0, was_at_end = at_end;
	at_end = 0;
	if (!is_open(handle))
		err = DEV_NOT_OPEN;
	else {
		writing = 0;
		/* whole blocks (fixed block size) or one record (variable), up to a filemark or the end */
		while (done < length) {
			if (pos >= count) {
				if (done == 0 && was_at_end)
					err = NO_DATA;
				at_end = done == 0;
				break;
			}
			if (items[pos].len == 0) {
				if (done == 0) {
					err = FILEMARK;
					pos++;
				}
				break;
			}
			int n = items[pos].len < length - done ? items[pos].len : length - done;
			unsigned char *data = malloc(n);
			if (pread(fd, data, n, items[pos].off + 4) != n)
				err = IO_ERR;
			else
				(*env)->SetByteArrayRegion(env, buf, start + done, n, (jbyte *) data);
			free(data);
			if (err != 0)
				break;
			done += n;
			pos++;
			if (block_size == 0)
				break;
		}
	}
	jlong rc = result(err, done);
	pthread_mutex_unlock(&lock);
	return rc;
}

/* Ops as NDMP numbers them: 0 FSF, 1 BSF, 2 FSR, 3 BSR, 4 REW, 5 EOF (write filemarks), 6 OFF. */
JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_tapeMtio(JNIEnv *env, jclass cls, jint handle, jint op, jlong n) {
	pthread_mutex_lock(&lock);
	int err = 0;
	long left = n;
	at_end = 0;
	if (!is_open(handle))
		err = DEV_NOT_OPEN;
	else if (op > 6)
		err = NOT_SUPPORTED;
	else if (op == 1 || op == 4 || op == 6)
		err = filemark_if_writing();
	else if (op == 3)
		writing = 0; /* forward spaces after a write find the end of the data where they are */
	if (err == 0) {
		switch (op) {
		case 0: /* past the next filemark */
			for (; left > 0 && err == 0; left--) {
				while (pos < count && items[pos].len != 0)
					pos++;
				if (pos >= count)
					err = NO_DATA;
				else
					pos++;
			}
			break;
		case 1: /* back before the previous filemark */
			for (; left > 0 && err == 0; left--) {
				while (pos > 0 && items[pos - 1].len != 0)
					pos--;
				if (pos == 0)
					err = BEGINNING_OF_MEDIA;
				else
					pos--;
			}
			break;
		case 2: /* forward over blocks; a filemark stops it past the mark */
			for (; left > 0 && err == 0; left--) {
				if (pos >= count)
					err = NO_DATA;
				else if (items[pos++].len == 0)
					err = FILEMARK;
			}
			break;
		case 3: /* back over blocks; a filemark stops it before the mark */
			for (; left > 0 && err == 0; left--) {
				if (pos == 0)
					err = BEGINNING_OF_MEDIA;
				else if (items[pos - 1].len == 0)
					err = FILEMARK;
				else
					pos--;
			}
			break;
		case 4:
		case 6:
			pos = 0;
			left = 0;
			break;
		case 5:
			if (!writable)
				err = PERMISSION;
			for (; left > 0 && err == 0; left--)
				err = append(NULL, 0);
			if (n > 0)
				writing = 0;
			break;
		}
	}
	jlong rc = result(err, err == 0 ? 0 : left);
	pthread_mutex_unlock(&lock);
	return rc;
}

JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_tapeSetParameters(JNIEnv *env, jclass cls, jint handle, jint op, jint value) {
	pthread_mutex_lock(&lock);
	int rc = 0;
	if (!is_open(handle))
		rc = DEV_NOT_OPEN;
	else if (op == 0 && (value == 0 || (value >= MIN_BLOCK && value <= MAX_BLOCK)))
		block_size = value; /* 0: variable-length records */
	else if (op != 1) /* 1, hardware compression: the stand-in stores the data as it is */
		rc = ILLEGAL_ARGS;
	pthread_mutex_unlock(&lock);
	return rc;
}

/* The drive's block sizes: default, maximum, minimum. */
JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_tapeGetBlockSize(JNIEnv *env, jclass cls, jint handle, jintArray sizes) {
	jint s[3] = { DEFAULT_BLOCK, MAX_BLOCK, MIN_BLOCK };
	if (!is_open(handle))
		return DEV_NOT_OPEN;
	(*env)->SetIntArrayRegion(env, sizes, 0, 3, s);
	return 0;
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_getTapePosition(JNIEnv *env, jclass cls, jint handle, jint type) {
	pthread_mutex_lock(&lock);
	jlong rc = is_open(handle) ? pos : result(DEV_NOT_OPEN, 0);
	pthread_mutex_unlock(&lock);
	return rc;
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_tapeRemaining(JNIEnv *env, jclass cls, jint handle) {
	pthread_mutex_lock(&lock);
	jlong rc = is_open(handle) ? CAPACITY - offset_of(pos) : 0;
	pthread_mutex_unlock(&lock);
	return rc;
}

/* The state block TapeScsiHandle.updateTapeInfo reads: six ints, three longs, one int. */
JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_tapeGetState(JNIEnv *env, jclass cls, jint handle, jbyteArray buf) {
	unsigned char b[52] = { 0 };
	pthread_mutex_lock(&lock);
	int rc = 0;
	if (!is_open(handle))
		rc = DEV_NOT_OPEN;
	else {
		put_int(b, 12, file_number(), 4);
		put_int(b, 20, block_size, 4);
		put_int(b, 24, pos, 8);
		put_int(b, 32, CAPACITY, 8);
		put_int(b, 40, CAPACITY - offset_of(pos), 8);
	}
	pthread_mutex_unlock(&lock);
	if (rc == 0)
		(*env)->SetByteArrayRegion(env, buf, 0, sizeof b, (jbyte *) b);
	return rc;
}

/*
 * Request (little-endian): flags, timeout, datain length, CDB length and bytes, dataout length and
 * bytes. Reply over the same buffer: error, SCSI status, dataout length, datain length and bytes,
 * sense length and bytes.
 */
JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_executeCdb(JNIEnv *env, jclass cls, jint handle, jbyteArray buf) {
	unsigned char req[32] = { 0 }, reply[16 + 36] = { 0 };
	if (!is_open(handle))
		return DEV_NOT_OPEN;
	(*env)->GetByteArrayRegion(env, buf, 0, sizeof req, (jbyte *) req);
	int datain = get_int(req, 8), cdb_len = get_int(req, 12);
	if (cdb_len >= 6 && req[16] == 0x12) { /* INQUIRY: standard data of a sequential-access device */
		unsigned char *q = reply + 16;
		int n = datain < 36 ? datain : 36;
		q[0] = 0x01;
		q[1] = 0x80;
		q[2] = 0x05;
		q[3] = 0x02;
		q[4] = 31;
		memcpy(q + 8, "STANDIN ", 8);
		memcpy(q + 16, "FILE TAPE       ", 16);
		memcpy(q + 32, "1.0 ", 4);
		put_int(reply, 12, n, 4);
		(*env)->SetByteArrayRegion(env, buf, 0, 16 + n, (jbyte *) reply);
		(*env)->SetByteArrayRegion(env, buf, 16 + n, 4, (jbyte *) (reply + 4)); /* no sense */
		return 0;
	}
	put_int(reply, 0, NOT_SUPPORTED, 4);
	(*env)->SetByteArrayRegion(env, buf, 0, 20, (jbyte *) reply);
	return NOT_SUPPORTED;
}

/* The controller, target id and LUN of the device: the stand-in drive is at 0, 0, 0. */
JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_scsiGetState(JNIEnv *env, jclass cls, jint handle, jbyteArray buf) {
	unsigned char b[12] = { 0 };
	if (!is_open(handle))
		return -1;
	(*env)->SetByteArrayRegion(env, buf, 0, sizeof b, (jbyte *) b);
	return 0;
}

JNIEXPORT jint JNICALL Java_wellano_TapeScsiHandle_scsiReset(JNIEnv *env, jclass cls, jint handle, jint param) {
	return -1;
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_deviceWrite(JNIEnv *env, jclass cls, jint handle, jbyteArray buf, jlong start, jint length) {
	return result(NOT_SUPPORTED, 0);
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_deviceRead(JNIEnv *env, jclass cls, jint handle, jbyteArray buf, jlong start, jint length) {
	return result(NOT_SUPPORTED, 0);
}

JNIEXPORT jlong JNICALL Java_wellano_TapeScsiHandle_deviceLength(JNIEnv *env, jclass cls, jint handle) {
	return 0;
}
