/*
 * Copies streams, closes resources quietly, and stores one length-prefixed string in a
 * memory-mapped file region. The two mmap methods share a layout inside a region of mszie bytes
 * mapped from offset 0 (4096 by default): a 4-byte big-endian length followed by that many UTF-8
 * bytes. Both open the file in "rw" mode, which creates it if absent, and release the channel and
 * the file through close in their finally blocks. Failures are logged rather than thrown, so a
 * read yields "" and a write simply does not happen.
 */
package com.renvozo.library.analytics.base.utils;

import android.text.TextUtils;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * IO closer util class
 */
public final class IoUtil {
    /**
     * Size of the chunk copy reads per call.
     */
    public static final int BUFFER_SIZE = 8192;

    /**
     * Closes every non-null closeable, logging failures.
     */
    public static void close(Closeable... closeables) {
        // A null or empty array means there is nothing to close; null entries are skipped one by
        // one, and each IOException is logged so one failing close does not stop the rest.
        if (closeables == null || closeables.length == 0) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                BaseLog.e("io", "", e);
            }
        }
    }

    /**
     * Reads until end of stream and does not close or flush either stream; for example, 10000
     * bytes arrive as reads of 8192 and 1808, and 10000 is returned.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0L;

        for (int n = 0; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            count += n;
        }

        return count;
    }

    public static String mmapGetFileString(File file) {
        return mmapGetFileString(file, 4 * 1024);
    }

    /**
     * Mapping a READ_WRITE region longer than the file extends the file to mszie bytes, so a new,
     * empty file reads a length of 0 and returns "".
     */
    public static String mmapGetFileString(File file, int mszie) {
        if (file == null || mszie <= 0) {
            BaseLog.w("io", "input param is error path:" + file + ", mszie=" + mszie);
            return "";
        }
        RandomAccessFile raf = null;
        FileChannel fileChannel = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            fileChannel = raf.getChannel();
            if (fileChannel == null) {
                return "";
            }
            MappedByteBuffer mapMemory = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, mszie);
            byte[] s = new byte[4];
            ((Buffer) mapMemory).position(0);
            mapMemory.get(s);
            // The four prefix bytes go into a big-endian buffer, so getInt decodes the same value
            // that mmapSetFileString wrote with putInt.
            ByteBuffer bb = ByteBuffer.allocate(4);
            bb.put(s, 0, 4);
            ((Buffer) bb).flip();

            // first 4 bytes hold the length of the stored string
            int len = bb.getInt();
            // A length of zero or less means nothing valid was ever stored.
            if (len <= 0 || len > mszie) {
                BaseLog.w("io", "len is not illegal len =" + len + " vs mszie=" + mszie);
                return "";
            }

            byte[] tmp = new byte[len];
            ((Buffer) mapMemory).position(4);
            mapMemory.get(tmp);
            return new String(tmp, StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            BaseLog.e("io", "open file failure!", e);
        } catch (Exception e) {
            BaseLog.e("io", "mmap file failure!", e);
        } finally {
            // The channel is closed before the file it came from.
            IoUtil.close(fileChannel, raf);
        }
        return "";
    }


    public static void mmapSetFileString(File file, String val) {
        mmapSetFileString(file, val, 4 * 1024);
    }

    public static void mmapSetFileString(File file, String val, int mszie) {
        // Empty values are refused, so every stored length is positive, which the reader requires.
        if (file == null || mszie <= 0 || TextUtils.isEmpty(val)) {
            BaseLog.w("io", "input param is error path:" + file + ", value=" + val + ", mszie=" + mszie);
            return;
        }
        RandomAccessFile raf = null;
        FileChannel fileChannel = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            fileChannel = raf.getChannel();
            if (fileChannel == null) {
                return;
            }
            MappedByteBuffer mapMemory = fileChannel.map(FileChannel.MapMode.READ_WRITE, 0, mszie);
            byte[] bytes = val.getBytes(StandardCharsets.UTF_8);
            ((Buffer) mapMemory).position(0);
            int length = bytes.length;
            // The limit is counted in UTF-8 bytes, not characters; a 4096-byte region leaves at
            // most 4092 bytes after the prefix.
            if (length > mszie - 4) {
                BaseLog.w("io", "value too long len=" + length + " vs mszie=" + mszie);
                return;
            }
            ByteBuffer bb = ByteBuffer.allocate(4);
            // Any bytes left over from a longer earlier value stay in the file, but the reader
            // reads only the new length.
            bb.putInt(length);
            mapMemory.put(bb.array());
            ((Buffer) mapMemory).position(4);
            // A value over mszie - 4 bytes was rejected above, before the prefix was written.
            mapMemory.put(bytes);
        } catch (FileNotFoundException e) {
            BaseLog.e("io", "open file failure!", e);
        } catch (IOException e) {
            BaseLog.e("io", "mmap file failure!", e);
        } finally {
            IoUtil.close(fileChannel, raf);
        }
    }
}
