/*
 * Writes Avro binary values straight to the stream. Callers follow the Avro call order: a start
 * call, the item count, startItem for each item, then the end call. Here the start and item calls
 * write nothing, so an array or map comes out as one counted block followed by a zero.
 */
package com.renvozo.library.analytics.base.crypto.lightavro;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Avro binary encoder: zig-zag varints for int and long, little-endian IEEE doubles, strings as
 * length plus UTF-8, arrays and maps as one block (item count, items) closed by a zero count,
 * union branches as their index.
 */
public class Encoder {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final OutputStream out;

    public Encoder(OutputStream out) {
        this.out = out;
    }

    public void writeInt(int n) throws IOException {
        // An int widens to long with its sign kept, which gives the same bytes Avro expects for an
        // int.
        writeLong(n);
    }

    public void writeLong(long n) throws IOException {
        // Zig-zag maps signed values to unsigned ones: 0→0, -1→1, 1→2, -2→3, so small negative
        // numbers stay short.
        long v = (n << 1) ^ (n >> 63);
        // Emits 7 bits per byte, low bits first, with the high bit set on every byte but the last.
        // For example, 300 zig-zags to 600, which is written as 0xD8 0x04.
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    public void writeDouble(double d) throws IOException {
        long bits = Double.doubleToLongBits(d);
        for (int i = 0; i < 8; i++) {
            // Writes the 8 bytes of the IEEE bits least significant first, which is little-endian.
            out.write((int) (bits >>> (8 * i)) & 0xFF);
        }
    }

    public void writeString(String s) throws IOException {
        // A null string is written like an empty one, as a single zero length. The length counts
        // UTF-8 bytes, not chars, so "é" has length 2.
        byte[] bytes = (s == null ? "" : s).getBytes(UTF8);
        writeLong(bytes.length);
        out.write(bytes);
    }

    public void writeIndex(int unionIndex) throws IOException {
        writeInt(unionIndex);
    }

    public void writeArrayStart() {
    }

    public void writeMapStart() {
    }

    /** Starts the block of the array or map being written with its item count (none for 0). */
    public void setItemCount(long count) throws IOException {
        // A count of zero writes nothing, so an empty array or map is only the zero end marker.
        if (count > 0) {
            writeLong(count);
        }
    }

    public void startItem() {
    }

    public void writeArrayEnd() throws IOException {
        // A zero count ends the block list.
        writeLong(0);
    }

    public void writeMapEnd() throws IOException {
        writeLong(0);
    }
}
