/*
 * HTTP download helpers built on HttpURLConnection. One method reads a GET response into a string.
 * Two others save a GET or JSON-POST response body to a file through FileUtils, first removing any
 * old file of the same name.
 */
package com.example.ems2xlsxconfig.filemy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader {
    /**
     * These reader fields belong to the instance and are reused by each call of the string
     * download, so one instance should not serve two such calls at once.
     */
    String line=null;
    StringBuffer strBuffer=new StringBuffer();
    BufferedReader bufferReader=null;
    //把从url中读取到的数据转化为字符串  => 下载数据
    public String downloadFiles(String urlStr) {
        // Clears text left over from an earlier call before reading.
        strBuffer.setLength(0);
        try {
            HttpURLConnection Connection = getConectionFromUrl(urlStr);

            InputStream inputStream = Connection.getInputStream();
            bufferReader = new BufferedReader(new InputStreamReader(inputStream));
            // readLine strips line endings, so each line is appended with "\n". A body "a\r\nb"
            // comes back as "a\nb\n".
            while((line=bufferReader.readLine())!=null) {
                strBuffer.append(line + "\n");
            }
        } catch (Exception e) {
            // On failure, the marker text is appended after any lines already read, so the caller
            // gets partial content followed by "something is wrong!!".
            strBuffer.append("something is wrong!!");
            System.out.println("读取数据异常:"+e);
        } finally {
            try {
                if (bufferReader != null) {
                    bufferReader.close();
                }
            } catch (Exception e) {
                strBuffer.append("something is wrong!!");
                e.printStackTrace();
            }
        }
        return strBuffer.toString();
    }
    /**
     * Returns 0 when the file was written, and -1 on any exception or when FileUtils reports a
     * failed copy.
     */
    public int downloadFiles(String urlStr, String savepath, String savefileNameShort) {
        File resultFile;
        try {
            FileUtils fileUtils = new FileUtils();
            // An existing file is deleted first, so a failed download does not leave the old copy
            // in place.
            if(fileUtils.isFileExist(savefileNameShort, savepath)==true) {
                fileUtils.DeleteFile(savefileNameShort, savepath);
            }
            HttpURLConnection Connection = getConectionFromUrl(urlStr);
            InputStream inputStream = Connection.getInputStream();
            // write2SDFromInput returns null when the copy failed and the partial file was
            // removed.
            resultFile = fileUtils.write2SDFromInput(savefileNameShort, savepath, inputStream);
            inputStream.close();
            Connection.disconnect();
        }catch (Exception e) {
            System.out.println("读写数据异常:"+e);
            return -1;
        }
        if (resultFile == null) {
            return -1;
        }
        return 0;
    }
    /**
     * Posts the JSON body and saves the response to savepath/savefileNameShort. Returns the
     * absolute path, or "" on any failure.
     */
    public String downloadFilesPost(String urlStr, String JsonStr,String savepath,String savefileNameShort) {
        try {
            FileUtils fileUtils=new FileUtils();
            if(fileUtils.isFileExist(savefileNameShort,savepath)==true){
                fileUtils.DeleteFile(savefileNameShort,savepath);
            }
            HttpURLConnection conn = getConectionFromUrl(urlStr);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");//json
            conn.setRequestMethod("POST");
            OutputStream outwritestream = conn.getOutputStream();
            outwritestream.write(JsonStr.getBytes());
            outwritestream.flush();
            outwritestream.close();
            // For an HTTP error status, getInputStream throws. The catch then returns "" and no
            // file is written.
            InputStream inputStream = conn.getInputStream();

            File resultFile =fileUtils.write2SDFromInput(savefileNameShort,savepath,inputStream);
            inputStream.close();
            conn.disconnect();
            if(resultFile==null) {
                return "";
            }
            return resultFile.getAbsolutePath();
        } catch (Exception e) {
            System.out.println("读写数据异常:"+e);
            return "";
        }
    }
    /**
     * openConnection only prepares the connection. The request is sent when a stream or the
     * response code is first asked for.
     */
    public HttpURLConnection getConectionFromUrl(String urlStr) throws IOException {
        URL url=new URL(urlStr);
        return (HttpURLConnection)url.openConnection();
    }
}
