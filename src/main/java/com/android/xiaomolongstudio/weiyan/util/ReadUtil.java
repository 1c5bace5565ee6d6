/*
 * Keeps a running count of read articles as decimal text in one file, named reading, inside the
 * WeiYan folder at the root of external storage. saveToFile adds to the value getReadedTotal
 * parses back and then overwrites the file, so both depend on the file holding nothing but that
 * number.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 描述:保存阅读的工具类
 */
public class ReadUtil {

    //SD卡路径
    public static final File SDCardDir = Environment.getExternalStorageDirectory();
    //SD卡下存放的文件夹名称
    public static final String SD_ROOT_NAME = "WeiYan/";
    //SD卡下面的文件名称
    public static final String SD_FILE_NAME = "reading";


    /**
     * 保存到SD卡指定路径上去
     */
    public static void saveToFile(int readTotal) {
        try {
            String state = Environment.getExternalStorageState();//状态
            // When external storage is not mounted the call returns without writing or any notice;
            // other exceptions are printed and swallowed.
            if (state.equals(Environment.MEDIA_MOUNTED)) {//判断SDCard
                File file = new File(SDCardDir + File.separator + SD_ROOT_NAME, SD_FILE_NAME);//文件
                if (!file.getParentFile().exists()) {//判断SDCard路径是否存在
                    file.getParentFile().mkdirs();//创建文件夹
                }
                // Read-modify-write: with "7" stored, saveToFile(3) writes "10". Opening the
                // FileOutputStream truncates the file, so only the new total remains.
                int i = getReadedTotal();
                i = i + readTotal;
                String readErd = "" + i;
                FileOutputStream fos = new FileOutputStream(file);//FileOutputStream实现输出功能
                try {
                    fos.write(readErd.getBytes());//将字符串转为字节写入
                } finally {
                    fos.close();//关流
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到已读文章数量
     */
    public static int getReadedTotal() {
        int readedTotal = 0;
        File file = new File(SDCardDir + File.separator + SD_ROOT_NAME, SD_FILE_NAME);
        // A missing file, or a directory at that path, counts as zero.
        if (!file.exists() || !file.isFile()) {
            return readedTotal;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // InputStream实现输入功能
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            int temp;
            // Reads char by char; if reading fails partway, only the chars read so far reach the
            // parse.
            while ((temp = bufferedReader.read()) != -1) {
                stringBuffer.append((char) temp);
            }
            bufferedReader.close();//关流
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String result = stringBuffer.toString();
        try {
            // Empty or non-numeric content, including a trailing newline, fails parseInt and
            // leaves the result at 0.
            readedTotal = Integer.parseInt(result);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return readedTotal;
    }

}
