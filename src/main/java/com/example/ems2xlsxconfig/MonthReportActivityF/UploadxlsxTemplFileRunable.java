/*
 * Runnable that uploads an xlsx template file, together with a JSON form field, to the server's
 * UploadXlsxTmpl endpoint as a multipart POST and reports the result as a toast message.
 */
package com.example.ems2xlsxconfig.MonthReportActivityF;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.example.ems2xlsxconfig.configthismy;
import com.example.ems2xlsxconfig.filemy.MultipartUtility;

import java.io.File;

class UploadxlsxTemplFileRunable implements Runnable {
    /**
     * The caller must set these fields before starting the thread, because xlsxfile and JsonStr
     * are read inside run.
     */
    public Context AppContext;
    public Context BaseContext;
    public File xlsxfile;
    public String JsonStr;

    @Override
    public void run() {

        String myurl = String.format("%s/UploadXlsxTmpl", configthismy.instance.ServerXlsxUrlBase);
        try {
            // The calls must go in this order: InitFirst opens the connection, the parts are
            // written, and finish closes the body and reads the reply.
            MultipartUtility multipartUtility = new MultipartUtility();
            multipartUtility.InitFirst(myurl);
            multipartUtility.addFormField("JsonStr",JsonStr);
            multipartUtility.addFilePart("uploadfile", xlsxfile);
            String Response = multipartUtility.finish();
            // finish throws on a non-200 status, so an empty string here means a 200 reply with an
            // empty body.
            if ("".equals(Response)) {
                Message msg = new Message();
                msg.what = MonthReportActivityHold.ToastMessageInfo;//12
                msg.obj = "上传失败";
                MonthReportActivityHold.handlerThis.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = MonthReportActivityHold.ToastMessageInfo;//12
                msg.obj = "上传结果:" + Response;
                MonthReportActivityHold.handlerThis.sendMessage(msg);
            }
        }
        catch (Exception e) {
            Log.i("", "", e);
            Message msg = new Message();
            msg.what = MonthReportActivityHold.ToastMessageInfo;//12
            msg.obj = "上传失败:" + e.getMessage();
            MonthReportActivityHold.handlerThis.sendMessage(msg);

        }
    }
}
