/*
 * Prepares monitoring files for upload by zipping those marked for compression and cutting files
 * down to their last trimSize bytes. compressApmFileIfNeeded walks the list and calls either the
 * native DataProcessor or the local zip routine, then trimFile. It replaces each list entry in
 * place with the produced file, keeping the entry's type, and also collects the produced files in
 * the returned list.
 */
package com.renvozo.library.optimus.apm.utils;

import com.renvozo.library.optimus.apm.ApmCall;
import com.renvozo.library.optimus.apm.DataProcessor;
import com.renvozo.library.optimus.apm.File.ApmFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressUtil {


    private static final String ZIP_FILE_SUFFIX = ".zip";

    /**
     * Returns null for a null list, or when the call is canceled between entries. Otherwise it
     * returns the list of new files, which is empty when nothing was replaced.
     */
    public static List<File> compressApmFileIfNeeded(List<ApmFile> fileList, boolean useNative, ApmCall call) {
        if (fileList == null) {
            return null;
        }
        List<File> needRemoveList = new ArrayList<>(fileList.size());
        for (int i = 0; i < fileList.size(); i++) {
            if (call.isCanceled()) {
                if(ApmLogger.isLogOpen())ApmLogger.d("compressApmFile cancel!");
                return null;
            }
            ApmFile apmFile = fileList.get(i);
            // An entry needs work only if it asks for compression or has a positive trim size.
            if (apmFile == null || (!apmFile.needCompress() && apmFile.getTrimSize() <= 0)) {
                continue;
            }
            File target = apmFile.getFile();
            if(target == null || !target.exists()) {
                continue;
            }

            File newFile = null;
            if (apmFile.needCompress()) {
                String name = target.getName();
                // The zip sits next to the source: a.log becomes a.log.zip holding one entry named
                // a.log.
                File zipFile = new File(target.getParentFile().getAbsolutePath(), name + ZIP_FILE_SUFFIX);
                if(useNative){
                   boolean result =  DataProcessor.compressFile(target.getAbsolutePath(),zipFile.getAbsolutePath(),name);
                    if(!result && ApmLogger.isLogOpen()){
                        ApmLogger.e("compress by native failed");
                    }
                }else {
                    compress(target, zipFile.getAbsolutePath(), name);
                }
                newFile = zipFile;
                // The zip is itself trimmed; passing true deletes the zip once a trimmed copy
                // replaces it.
                newFile = trimFile(apmFile.getTrimSize(), newFile, true);
            } else {
                newFile = target;
                // An uncompressed file keeps its original, since removeSource is false here.
                newFile = trimFile(apmFile.getTrimSize(), newFile, false);
            }

            // If compression produced no file, trimFile hands back the missing zip and this check
            // leaves the entry unchanged. A file returned unchanged is likewise not replaced.
            if (newFile != null && newFile != target && newFile.exists()) {
                fileList.set(i, new ApmFile(apmFile.getType(), newFile));
                needRemoveList.add(newFile);
            }
        }
        return needRemoveList;
    }

    /**
     * Copies the last trimSize bytes of srcFile into "tirm_" plus its name in the same folder. For
     * example, a 10000-byte file with trimSize 4096 seeks to 5904 and copies 4096 bytes. The
     * source is returned unchanged when trimSize is not positive, when the file is missing or not
     * larger than trimSize, or when no copy exists afterwards.
     */
    private static File trimFile(long trimSize, File srcFile, boolean removeSource) {

        if (trimSize <= 0 || !srcFile.exists()) {
            return srcFile;
        }
        RandomAccessFile raFile = null;
        File trimFile = null;
        FileOutputStream os = null;
        try {
            if (trimSize >= srcFile.length()) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("trimSize large than srcFileSize " + trimSize);
                }
                return srcFile;
            }
            raFile = new RandomAccessFile(srcFile, "r");
            long skip = raFile.length() - trimSize;

            skip = skip < 0 ? 0 : skip;
            raFile.seek(skip);

            String srcName = srcFile.getName();
            trimFile = new File(srcFile.getParentFile().getAbsolutePath(), "tirm_" + srcName);
            os = new FileOutputStream(trimFile);

            byte[] buf = new byte[8192];
            int len = -1;
            while ((len = raFile.read(buf, 0, buf.length)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (raFile != null) {
                    raFile.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (trimFile != null && trimFile.exists()) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("tirm file to " + trimSize);
            }
            if (removeSource) {
                srcFile.delete();
            }
            return trimFile;
        } else {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("failed , tirm file to " + trimSize);
            }
            return srcFile;
        }
    }

    /**
     * Writes file into a new zip at outputPath as a single entry named entryName. I/O errors are
     * printed and swallowed, and nothing is returned.
     */
    private static void compress(File file, String outputPath, String entryName) {
        byte[] buffer = new byte[1024];
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(outputPath);
            ZipOutputStream outputStream = new ZipOutputStream(fileOutputStream);
            FileInputStream inputStream = new FileInputStream(file);
            outputStream.putNextEntry(new ZipEntry(entryName));
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            inputStream.close();
            outputStream.closeEntry();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
