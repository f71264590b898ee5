/*
 * Append-only cache of tagged byte records kept in a memory-mapped file named "apm" in the app
 * cache directory. The first 4 bytes hold the buffer position just after the last record. Each
 * record follows as an int length, a "tag-time-size" header string and the payload bytes. A length
 * of 0 ends the records. Only put and the tag-filtered read are implemented.
 */
package com.renvozo.library.optimus.apm.cache;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FileCache extends DataCache {

    private RandomAccessFile mCacheFile;
    private MappedByteBuffer mByteBuffer;

    public FileCache() {
        openFile();
    }

    private void openFile() {
        // An empty path, meaning no context or a failed creation, leaves both fields null.
        String filePath = getCacheFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            mCacheFile = new RandomAccessFile(new File(filePath), "rw");
            // The file is sized at 10 MB, but only the first 5 MB is mapped, so put refuses records
            // that would not fit in it.
            mCacheFile.setLength(10 * 1024 * 1024);//10M
            FileChannel channel = mCacheFile.getChannel();
            // Unwritten bytes of the mapped region read as zero, which the reader treats as the
            // end of the records.
            mByteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, 5 * 1024 * 1024);//读写映射文件前5M到内存
            // This reads the header at offset 0. On a new file it is 0, so the position stays at 4
            // and the first record is written just after the header.
            int position = mByteBuffer.getInt();
            if (position > 0) {
                ((Buffer) mByteBuffer).position(position);//将MappedByteBuffer恢复到最后插入的位置
            }
        } catch (Throwable ignore) {
            ApmLogger.w("apm open cache file field!", ignore);
        }
    }

    @Override
    public synchronized boolean put(String tag, byte[] data) {
        long currentTimeMillis = System.currentTimeMillis();
        // For example, tag "crash", time 1234 and 100 data bytes give the header "crash-1234-100".
        // readOne splits this header on '-', so only the first '-' separated part of a tag comes
        // back as its tag.
        byte[] tagString = (String.format(Locale.ENGLISH, "%s-%s-%d", tag, currentTimeMillis, data.length)).getBytes();
        ByteBuffer writeBuffer = ByteBuffer.allocate(4 + tagString.length + data.length);//4:tagString的长度值信息
        writeBuffer.putInt(tagString.length);
        writeBuffer.put(tagString);
        writeBuffer.put(data);
        // A record is refused unless 4 spare bytes remain after it. Those bytes are where the
        // reader finds its zero terminator. For example, with 100 bytes remaining, a 96-byte
        // record fits exactly.
        if (mByteBuffer.remaining() < writeBuffer.capacity() + 4) {//保留4字节作为结束标记
            return false;
        }
        mByteBuffer.put(writeBuffer.array());
        // An absolute put, so the buffer position stays at the end of the new record for the next
        // append.
        mByteBuffer.putInt(0, mByteBuffer.position());//首位记录最后插入的位置
        // Flushes the mapped bytes to the file so that the header and the record survive a
        // restart.
        mByteBuffer.force();
        return true;
    }

    @Override
    public List<CacheBean> readCaches(String tag, int maxFetchCount) {
        // The bounded read is not supported here and returns null instead of a list.
        return null;
    }

    @Override
    public synchronized List<CacheBean> readCaches(String tag) {
        // Reading moves the shared buffer position, so it is saved here and restored afterwards.
        // Without that, the next put would write in the wrong place.
        int lastOffset = mByteBuffer.position();//记录读取前的位置
        ((Buffer) mByteBuffer).position(0);//将MappedByteBuffer恢复到最开始的位置
        mByteBuffer.getInt();//首位是当前offset值的信息
        LinkedList<CacheBean> caches = new LinkedList<>();
        CacheBean temp;
        // Each call returns the next matching record. A null result stops the scan, whether it
        // comes from the terminator or from an unreadable record.
        do {
            temp = readOne(mByteBuffer, tag);
            if (temp != null) {
                caches.add(temp);
            }
        } while (temp != null);
        ((Buffer) mByteBuffer).position(lastOffset);//将MappedByteBuffer恢复到最后插入的位置
        return caches;
    }

    private CacheBean readOne(ByteBuffer readBuffer, String tag) {
        int tagLen = readBuffer.getInt();
        // A length of 0, or a negative one, marks the end of the records.
        while (tagLen > 0) {
            try {
                byte[] tagArray = new byte[tagLen];
                readBuffer.get(tagArray, 0, tagLen);
                String itemTag = new String(tagArray);
                String[] tagSplits = itemTag.split("-");
                String cacheTag = tagSplits[0];
                // The second part of the header is the save time, and the third is the payload
                // size, which tells how many bytes to read next.
                long cacheTime = Long.valueOf(tagSplits[1]);
                byte[] data = new byte[Integer.valueOf(tagSplits[2])];
                readBuffer.get(data, 0, data.length);
                // A record with another tag is skipped and the scan moves on to the next record.
                if (tag == null || tag.equals(cacheTag)) {
                    return new CacheBean(data, cacheTime, cacheTag);
                }
                tagLen = readBuffer.getInt();
            } catch (Throwable ignore) {
                ApmLogger.e("apm read cache one failed!", ignore);
                break;
            }
        }
        return null;//下一条为空
    }

    @Override
    public synchronized List<CacheBean> readCaches() {
        return readCaches(null);
    }

    /**
     * Creates the empty file if it does not exist yet and returns its absolute path. Returns an
     * empty string when there is no context or creation fails.
     */
    public String getCacheFilePath() {
        Context context = Apm.getContext();
        if (context == null) {
            return "";
        }
        try {
            File file = new File(context.getCacheDir(), "apm");
            if (!file.exists()) {
                file.createNewFile();
            }
            return file.getAbsolutePath();
        } catch (Throwable exception) {
            ApmLogger.d("apm create cache file failed!", exception);
            return "";
        }
    }

    @Override
    public long getCachesDataCount() {
        // This store keeps no count and cannot remove entries: the count is always 0 and remove
        // does nothing.
        return 0;
    }

    @Override
    public void remove(CacheBean cacheBean) {

    }
}
