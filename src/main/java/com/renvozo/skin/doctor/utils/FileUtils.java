/*
 * Reads, writes and deletes small text files in the app's internal files directory. A .txt suffix
 * is added to every name, so the three methods address the same file for a given key.
 */
package com.renvozo.skin.doctor.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {
    public static String readFile(Context mContext, String fileName) {

        // FileName指定要打开的文件名称！！！！
        FileInputStream inStream = null;
        try {
            // Any failure, including a missing file, is printed and ends in a null return.
            inStream = mContext.openFileInput(fileName + ".txt");
            byte[] buffer = new byte[1024];
            int hasRead = 0;
            // 先读取全部字节再解码，避免多字节字符被缓冲区截断
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            while ((hasRead = inStream.read(buffer)) != -1) {
                out.write(buffer, 0, hasRead);
            }

            inStream.close();
            // Decodes with the platform default charset, the same one writeFile encodes with.
            return new String(out.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

    public static void writeFile(Context mContext, String fileName, String content) {
        // A null content leaves the existing file untouched.
        if(content == null)
            return;
        try {
            // MODE_PRIVATE replaces any existing contents rather than appending to them.
            FileOutputStream fout = mContext.openFileOutput(fileName + ".txt", mContext.MODE_PRIVATE);

            // 将要写入的字符串转换为byte数组
            byte[] bytes = content.getBytes();

            fout.write(bytes);

            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(Context mContext, String fileName){
        File file = new File(mContext.getFilesDir(), fileName + ".txt"); //删除原缓存文件
        if (file.exists()) {

            file.delete();
        }
    }

}
