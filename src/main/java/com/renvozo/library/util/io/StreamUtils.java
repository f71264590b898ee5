/*
 * Moves bytes between streams and closes them without throwing. copy reads in 8192-byte chunks
 * until end of stream and then flushes. copyAndClose wraps copy, turns an IOException into false
 * and closes both ends either way. inputStream2String copies into memory and decodes the bytes as
 * UTF-8.
 */
package com.renvozo.library.util.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: quiet close, copy and read to a string.
 */
public class StreamUtils {

    /**
     * A null argument is skipped and an IOException from close is swallowed, so this can be called
     * from finally blocks without extra checks.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The cast picks the Closeable overload; without it this call would resolve to this method
     * itself and recurse.
     */
    public static void close(InputStream is) {
        close((Closeable) is);
    }

    public static void close(OutputStream os) {
        close((Closeable) os);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Flushing pushes bytes still buffered in out to its target before the caller closes or
        // reads it.
        out.flush();
    }

    /** Copies and closes both streams; false when the copy failed. */
    public static boolean copyAndClose(InputStream in, OutputStream out) {
        try {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * The input stream is left open; closing it stays with the caller.
     */
    public static String inputStream2String(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(is, bos);
        return bos.toString("UTF-8");
    }
}
