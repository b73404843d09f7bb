/*
 * Downloads a report template. It posts the caller's JsonStr to DownloadXlsxTmpl through
 * HttpDownloader and saves the result under a folder on the storage root that FileUtils reports.
 * It then tells MonthReportActivityHold's handler whether a save path came back. The caller fills
 * the public fields before the run starts.
 */
package com.example.ems2xlsxconfig.MonthReportActivityF;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.example.ems2xlsxconfig.configthismy;
import com.example.ems2xlsxconfig.filemy.FileUtils;
import com.example.ems2xlsxconfig.filemy.HttpDownloader;

import java.io.File;

class DowloadFileRunable implements Runnable{
    /**
     * Posted unchanged as the request body; Xlsx_report_name is passed as the last argument to
     * downloadFilesPost.
     */
    public String JsonStr;
    public String Xlsx_report_name = "";
    public Context BaseContext;
    public Context AppContext;

    @Override
    public void run() {
        String myurl = String.format("%s/DownloadXlsxTmpl", configthismy.instance.ServerXlsxUrlBase);
        try {
            HttpDownloader httpDownloader = new HttpDownloader();
            FileUtils u = new FileUtils();
            File file = new File(u.GetRootSd() + "//a报表配置工具");
            String fileFolder = file.toString() + "//";
            // A failed mkdirs is only logged; the download is still attempted into that folder.
            if (!file.exists() && !file.mkdirs()) {
                Log.i("", "创建目录出错 "+fileFolder);
            }

            // An empty returned path is taken as failure, and any other value as the saved file's
            // location, which is shown in the toast text.
            String SavePath = httpDownloader.downloadFilesPost(myurl,JsonStr, fileFolder, Xlsx_report_name);
            // Every outcome goes out as what 12; only the text differs.
            if (SavePath ==""){
                Message msg2 = new Message();
                msg2.what = MonthReportActivityHold.ToastMessageInfo;//下载结果
                msg2.obj = "下载失败";
                MonthReportActivityHold.handlerThis.sendMessage(msg2);
            }else {
                Message msg2 = new Message();
                msg2.what = MonthReportActivityHold.ToastMessageInfo;//下载结果
                msg2.obj = "下载成功:"+SavePath;
                MonthReportActivityHold.handlerThis.sendMessage(msg2);
            }


        } catch (Exception e) {
            // Exceptions of any kind end in the same failure text as an empty path, so the user
            // sees no difference between them.
            Log.i("", "" , e);
            Message msg2 = new Message();
            msg2.what = MonthReportActivityHold.ToastMessageInfo;//下载结果
            msg2.obj = "下载失败";
            MonthReportActivityHold.handlerThis.sendMessage(msg2);
        }


    }

}
