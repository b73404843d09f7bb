/*
 * File helpers built on java.io.File that join a directory and a short file name with the platform
 * separator. They create, test and delete files, and stream an InputStream into a new file,
 * removing it if the copy fails.
 */
package com.example.ems2xlsxconfig.filemy;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public  File GetRootSd(){
        // Returns the shared external storage root.
        return Environment.getExternalStorageDirectory();
    }
    public  File GetPrivateFolder(Context context){
        return context.getFilesDir();//持久性的文件存储空间
    }

    //在sd卡中创建一个文件   
    public File createFileInSDCard(String fileName,String dir)
            throws IOException {
        // The path is dir plus separator plus name, so "a" and "b.xlsx" give "a/b.xlsx".
        String pathname=dir+File.separator+fileName;
        File file = new File(pathname);
        // createNewFile returns false when the file already exists. That result is ignored, and
        // the File is returned either way.
        file.createNewFile();
        return file;
    }

    //在sd卡中创建一个目录   
    public File createSDDir(String dir) throws IOException {
        File dirFile = new File(dir);
        // mkdir creates only the last directory level and returns false if it exists or the parent
        // is missing. The result is ignored.
        dirFile.mkdir();
        return dirFile;
    }

    //判断文件是否存在   
    public boolean isFileExist(String fileName,String dir){
        String pathname=dir+File.separator+fileName;
        File file = new File(pathname);
        return file.exists();
    }

    //从sd卡删除一个文件   
    public boolean DeleteFile(String fileName, String dir){
        String pathname=dir+File.separator+fileName;
        File file = new File(pathname);
        // Returns false when nothing was deleted, for example when the file does not exist.
        return file.delete();
    }

    //将一个inputstream里面的数据写入到sd卡中   
    public File write2SDFromInput(String fileName, String dir, InputStream input){
        // Returns the written file on success, or null after any failure. The input stream is left
        // open for the caller to close.
        File file = null;
        OutputStream output = null;
        try {
            createSDDir(dir);
            file = createFileInSDCard(fileName, dir);
            output = new FileOutputStream(file);
            // Copies in 4 KB chunks until read returns -1.
            byte buffer[] = new byte[4 * 1024];
            int temp;
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
            }
            output.flush();
        } catch (Exception e) {
            System.out.println("写数据异常："+e);
            // A partly written file is deleted, so a failed copy leaves no truncated file behind.
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            try {
                // If the file could not be created, output is still null here. The resulting
                // exception is caught and printed.
                output.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        return file;
    }

}
