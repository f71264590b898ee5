/*
 * Static helpers for files on device storage and in app assets: copying, creating, deleting,
 * naming, listing, (de)serializing, writing text and opening a file in another app. The class
 * holds no state, so calls need no order. Most methods log failures through Debug and return null
 * or false rather than throw; only the copyFile overloads throw IOException. Several helpers build
 * on one another: getNoRepeatFileName uses renameFile, which uses the suffix helpers; getFolders
 * uses DirFilter and sort; createNewFile relies on getParentPath, which in turn may create the
 * parent through createDir. Deletions commonly rename the target with a millisecond timestamp
 * appended and then delete it under that new name.
 */
package com.renvozo.library.util.io;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.DeviceParamsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtils {

    /**
     * Empty or null paths are rejected up front with an IOException before any File is built.
     */
    public static void copyFile(String srcFilePath, String destFilePath) throws IOException {
        if (TextUtils.isEmpty(srcFilePath)) {
            throw new IOException("param srcFilePath is empty");
        }
        if (TextUtils.isEmpty(destFilePath)) {
            throw new IOException("param destFilePath is empty");
        }

        File srcFile = new File(srcFilePath);
        File destFile = new File(destFilePath);

        FileUtils.copyFile(srcFile, destFile);
    }

    public static void copyFile(File srcFile, File destFile) throws IOException {
        FileUtils.createNewFile(destFile);

        FileUtils.copyFile(new FileInputStream(srcFile), new FileOutputStream(destFile));
    }

    /**
     * Takes ownership of both streams: they are closed in the finally block whether or not the
     * copy throws, so callers must not reuse them.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        try {
            StreamUtils.copy(in, out);
        } finally {
            StreamUtils.close(in);
            StreamUtils.close(out);
        }
    }

    /**
     * Returns null when the storage check fails or the path is empty; otherwise returns the File
     * even if mkdirs fails, so callers should check exists() before relying on it.
     */
    public static File createDir(String dirPath) {
        if (!StorageUtils.isExternalStorageWritable(0)) {
            return null;
        }

        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File folder = new File(dirPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Returns an existing file unchanged; otherwise resolves the parent through getParentPath,
     * creates it if needed, then creates an empty file. Null means the storage check failed, the
     * path was empty, the parent could not be made, or creation threw.
     */
    public static File createNewFile(String filePath) {
        if (!StorageUtils.isExternalStorageWritable(0)) {
            return null;
        }

        Debug.d("createNewFile path = " + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return file;
            } else if (file.isDirectory()) {
                file.mkdirs();
                return file;
            } else {
                String mPath = FileUtils.getParentPath(filePath);
                Debug.d("createNewFile getParentPath = " + mPath);
                if (new File(mPath).exists()) {
                    try {
                        file.createNewFile();
                        return file;
                    } catch (IOException e) {
                        Debug.e(e);
                        return null;
                    }
                } else if (new File(mPath).mkdirs()) {
                    try {
                        file.createNewFile();
                        return file;
                    } catch (IOException e) {
                        Debug.e(e);
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public static boolean deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            return deleteFile(file);
        }
        return false;
    }

    /**
     * The file is renamed to its path plus the current millis, then deleted under the new name.
     * The result reflects only that delete, so if the rename fails the new path does not exist,
     * delete returns false and the original stays in place.
     */
    public static boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            File newName = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(newName);
            return newName.delete();
        }
        return false;
    }

    public static boolean deleteDirectory(File file, boolean includeDir) {
        return deleteDirectory(file, includeDir, true);
    }

    /**
     * The third flag marks the top-level call: a top-level file goes through deleteFile, and a
     * top-level directory is renamed before its contents are removed. Every recursive call passes
     * false, so nested entries are deleted directly. With includeDir false, only the children are
     * removed, each treated as a top-level entry. Returns true whenever the file existed, whatever
     * the deletes achieved.
     */
    private static boolean deleteDirectory(File file, boolean includeDir, boolean isFile) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                if (!isFile) {
                    return file.delete();
                } else {
                    deleteFile(file);
                }
            } else if (file.isDirectory()) {
                if (includeDir) {
                    if (isFile) {
                        File newName = new File(file.getAbsolutePath() + System.currentTimeMillis());
                        file.renameTo(newName);
                        file = newName;
                    }
                    // Children are deleted before the directory itself, since File.delete fails on
                    // a non-empty directory.
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File child : files) {
                            deleteDirectory(child, true, false);
                        }
                    }
                    file.delete();
                } else {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File child : files) {
                            deleteDirectory(child, true, true);
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static void deleteSerializableFile(String filepath) {
        try {
            File file = new File(filepath);
            if (file.exists()) {
                File newName = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(newName);
                newName.delete();
            }
        } catch (Exception e) {
            Debug.PrintError(e);
        }
    }

    public static File getFile(String filepath) {
        if (filepath == null) {
            return null;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * Uses the last dot anywhere in the string, so dots in directory names count too. "a.b.c"
     * gives "a.b"; a leading-dot name such as ".hidden" (index 0) or a name with no dot gives
     * null.
     */
    public static String getFileNameWithoutSuffix(String filepath) {
        String name = null;
        if (filepath != null && !"".equals(filepath)) {
            int lastIndex = filepath.lastIndexOf(".");
            if (lastIndex > 0) {
                name = filepath.substring(0, lastIndex);
            }
        }
        return name;
    }

    /**
     * Returns the text after the last dot with its case kept: "photo.JPG" gives "JPG", "a." gives
     * "", and ".hidden" or a dotless name gives null.
     */
    public static String getFileSuffix(String filepath) {
        String result = null;
        if (filepath != null && !"".equals(filepath)) {
            int lastIndex = filepath.lastIndexOf(".");
            if (lastIndex > 0) {
                result = filepath.substring(lastIndex + 1, filepath.length());
            }
        }
        return result;

    }

    /**
     * Takes the segment before the last slash: "/sdcard/pics/a.jpg" becomes "/sdcard/pics", then
     * "pics".
     */
    public static String getFolderName(String filepath) {

        if (filepath == null) {
            return null;
        }
        String path = filepath.substring(0, filepath.lastIndexOf("/"));
        return path.substring(path.lastIndexOf("/") + 1, path.length());
    }

    /**
     * Returns the names of visible subdirectories in case-insensitive order, or null when the path
     * is empty, missing, or listing fails.
     */
    public static String[] getFolders(String path) {
        String[] files = null;
        try {
            File f = null;
            if (path != null && !"".equals(path)) {
                f = new File(path);
            }
            if ((f != null) && f.exists()) {
                files = f.list(new DirFilter());
                if (files != null) {
                    files = sort(files);
                }
            }
        } catch (Exception e) {
            Debug.PrintError(e);
        }
        return files;

    }

    public static String[] getListFilesOnAssert(AssetManager assetManager, String assetDir) {
        String[] res = null;
        try {
            res = assetManager.list(assetDir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Each entry is prefixed with the directory so it can be passed straight to
        // AssetManager.open.
        for (int i = 0; i < res.length; i++) {
            res[i] = assetDir + "/" + res[i];
        }
        return res;
    }

    /**
     * dirPath is joined to the name without a separator, so it must end with one. The index is
     * always applied to the original name: if "a.txt" and "a_1.txt" exist, the loop tries
     * "a_1.txt", then returns "a_2.txt".
     */
    public static String getNoRepeatFileName(String dirPath, String fileName) {
        int index = 1;
        File file = new File(dirPath + fileName);
        String resultFileName = fileName;
        while (file.exists()) {
            // A name with no suffix gets the index appended directly, since renameFile needs a
            // suffix.
            resultFileName = FileUtils.getFileSuffix(fileName) == null
                    ? fileName + "_" + index : FileUtils.renameFile(fileName, "_" + index);
            file = new File(dirPath + resultFileName);
            index++;
        }
        return resultFileName;
    }

    /**
     * Falls back to the external storage root with a trailing slash when the path is empty or has
     * no parent. Creates the parent as a side effect when it is missing. "/sdcard/a/b.txt" yields
     * "/sdcard/a/". For "/x" the prefix is "//", which File normalizes to "/", so the root is
     * returned instead.
     */
    public static String getParentPath(String filepath) {
        String rootDir = Environment.getExternalStorageDirectory().getPath() + "/";
        if (TextUtils.isEmpty(filepath)) {
            return rootDir;
        }
        File file = new File(filepath);
        String prefix = file.getParent();
        if (TextUtils.isEmpty(prefix)) {
            return rootDir;
        }
        prefix = prefix + "/";
        if (!isFileExist(prefix)) {
            createDir(prefix);
        }
        File currentFile = new File(prefix);
        try {
            if (currentFile.exists()
                    && !currentFile.getPath().equals("")
                    && !currentFile.getPath().equals("/")) {
                rootDir = prefix;
            }
        } catch (Exception e) {
        }
        return rootDir;

    }

    /**
     * Returns null for a missing file and for any read or cast failure, after logging it.
     */
    public static Serializable getSerializableFile(String filepath) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            File file = new File(filepath);
            if (!file.exists()) {
                return null;
            }
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (Exception e) {
            Debug.PrintError(e);
        } finally {
            // Closing the object stream also closes the file stream beneath it; the file stream is
            // closed on its own only when the object stream was never created.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return null;

    }

    /**
     * Gives false whenever DeviceParamsHelper reports storage as unreadable, even if the file is
     * present.
     */
    public static boolean isFileExist(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        if (DeviceParamsHelper.isStorageReadable()) {
            return new File(file).exists();
        } else {
            return false;
        }
    }

    /**
     * Requires at least one slash and a length of four or more. The extension is lowercased before
     * matching, so "/a/b.PNG" matches "png"; a match counts only if the file also exists.
     */
    public static boolean isImageFile(String filepath) {
        if ((filepath == null) || (filepath.equalsIgnoreCase(""))) {
            return false;
        }

        if ((filepath.lastIndexOf("/") < 0) || (filepath.length() < 4)) {
            return false;
        }

        if (filepath.equals("")) {
            return false;
        }
        int position = 0;
        if ((position = filepath.lastIndexOf(".")) == -1) {
            return false;
        }

        String ext = filepath.substring(position + 1, filepath.length()).toLowerCase();

        if (ext.equals("bmp") || ext.equals("jpg") || ext.equals("jpeg")
                || ext.equals("peg") || ext.equals("png") || ext.equals("gif")
                || ext.equals("wbmp") || ext.equals("webp")) {
            return new File(filepath).exists();
        }

        return false;
    }

    /**
     * True only for an existing directory with no entries. Files, missing paths and non-empty
     * directories give false; if listFiles returns null, the exception is caught and false is
     * returned.
     */
    public static boolean judgeFileIsNull(String path) {
        try {
            File f = new File(path);
            if (!f.isDirectory()) {
                return false;
            }
            File[] s = f.listFiles();
            if (s.length > 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Debug.PrintError(e);
            return false;
        }
    }

    public static void moveFile(File source, File target) {
        source.renameTo(target);
    }

    public static void openFile(Context context, String fileFullPath) {
        openFile(context,fileFullPath,null);
    }

    /**
     * The MIME type comes from the extension and may be null for unknown ones. Any failure, such
     * as no app to handle the intent or a path the FileProvider does not cover, is logged and
     * swallowed.
     */
    public static void openFile(Context context, String fileFullPath, String authority) {
        try {
            String ext = getFileSuffix(fileFullPath);
            String type = "";
            if (!TextUtils.isEmpty(ext)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            }
            File file = new File(fileFullPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                // Without an explicit authority, the package name plus ".fileProvider" is used, so
                // a provider with that authority must be declared.
                Uri uri = FileProvider.getUriForFile(context, TextUtils.isEmpty(authority) ? context.getPackageName() + ".fileProvider" : authority, file);
                // FLAG_ACTIVITY_NEW_TASK is set so that a non-Activity context can start it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, type);
            } else {
                intent.setDataAndType(Uri.fromFile(file), type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Debug.PrintError(e);
        }
    }

    /**
     * Inserts the infix between base name and suffix: "photo.jpg" with "_1" gives "photo_1.jpg".
     * getNoRepeatFileName calls it only for names that have a suffix.
     */
    public static String renameFile(String fileName, String infix) {

        String newFileName = FileUtils.getFileNameWithoutSuffix(fileName);
        if (newFileName != null) {
            newFileName += infix;
        }

        return newFileName + "." + FileUtils.getFileSuffix(fileName);
    }

    /**
     * Overwrites any existing content. The parent directory must already exist, or createNewFile
     * throws and false is returned.
     */
    public static boolean saveSerializableFile(Serializable object, String filePath) {
        ObjectOutputStream oos = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
            return true;
        } catch (Exception e) {
            Debug.PrintError(e);
            return false;
        } finally {
            // Closing the object stream also closes the FileOutputStream beneath it.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    Debug.e(e);
                }
            }
        }
    }

    /**
     * After the case-sensitive natural sort, the bubble pass reorders by compareToIgnoreCase. It
     * only swaps on strict greater-than, so ties keep the natural order: {"b","C","a"} becomes
     * {"C","a","b"}, then {"a","b","C"}, and "A" stays ahead of "a". A null array is caught and
     * yields null.
     */
    public static String[] sort(String[] str) {
        try {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < str.length; i++) {
                list.add(str[i]);
            }
            Collections.sort(list);
            String[] st = (String[]) (list.toArray(new String[str.length]));
            for (int i = 0; i < st.length; i++) {
                for (int j = 0; j < st.length - 1; j++) {
                    if (st[j].compareToIgnoreCase(st[j + 1]) > 0) {
                        String temp = st[j + 1];
                        st[j + 1] = st[j];
                        st[j] = temp;
                    }
                }
            }
            return st;
        } catch (Exception e) {
            Debug.PrintError(e);
            return null;
        }
    }

    /**
     * Creates missing parent directories, then overwrites the file using FileWriter's default
     * charset. Returns false on any exception.
     */
    public static boolean writeStringToFile(String content, String filePath) {
        boolean result = true;
        FileWriter fw = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            fw = new FileWriter(file);
            fw.write(content);
        } catch (Exception e) {
            result = false;
            Debug.w(e);
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    Debug.w(e);
                }
            }
        }
        return result;
    }

    /**
     * Opens the asset first, so a missing asset fails before the target is touched. An existing
     * target is removed and then recreated by the output stream; otherwise its parent and an empty
     * file are created. On any Throwable, the partial target is deleted, and true is returned only
     * after the whole asset is copied.
     */
    public static boolean copyFromAssets(Context context, String fileName, String path) {
        boolean result = false;
        File file = new File(path);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            if (file.exists()) {
                deleteFile(file);
            } else {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(path);
            // Copies in 1024-byte chunks, writing only the bytes each read returned.
            byte[] buffer = new byte[1024];
            int byteread;

            while ((byteread = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteread);
            }
            result = true;
        } catch (Throwable e) {
            Debug.d(e);
            try {
                deleteFile(file);
            } catch (Exception e2) {
                Debug.d(e2);
            }
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                    Debug.d(e2);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                    Debug.d(e2);
                }
            }
        }
        return result;
    }

    private static void createNewFile(File file) {

    }

    /**
     * Besides the FilenameFilter method, has a one-argument accept that tests only whether the
     * given file is a directory.
     */
    public static class DirFilter implements FilenameFilter {
        public boolean accept(File dir) {
            return dir.isDirectory();
        }

        @Override
        public boolean accept(File dir, String name) {
            try {
                File f = new File(dir + "/" + name);
                if (f.exists() && f.isDirectory() && !f.isHidden()) {
                    return true;
                }
            } catch (Exception e) {
                Debug.PrintError(e);
            }
            return false;
        }
    }
}
