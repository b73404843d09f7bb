/*
 * Fetches the sheet names of the current report. It builds a JSON body from the customer id in
 * configthismy, a fixed name and MonthReportActivityHold's Xlsx_report_name, then posts it to
 * GetSheetList. The reply text goes to MonthReportActivityHold's handler under
 * SheetNameListResponse. A non-200 code, a bad URL or another I/O failure is sent as
 * ShowErrorMessage. Both static values are read while run executes, so they must hold the wanted
 * values by then.
 */
package com.example.ems2xlsxconfig.MonthReportActivityF;

import android.os.Message;
import android.util.Log;

import com.example.ems2xlsxconfig.configthismy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class GetSheetListRunable implements Runnable {

    @Override
    public void run() {
        String myurl = String.format("%s/GetSheetList", configthismy.instance.ServerXlsxUrlBase);

        try {
            URL url = new URL(myurl);//URL对象

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();//使用URL打开一个链接，下面设置这个连接
            conn.setDoOutput(true);//使用 URL 连接进行输出

            conn.setDoInput(true);//使用 URL 连接进行输入
            conn.setUseCaches(false);//忽略缓存
            conn.setRequestProperty("Connection", "Keep-Alive");//保持长连接

            conn.setRequestProperty("Charset", "UTF-8");//设置字符编码
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");  // 设置 内容类型
            conn.setRequestMethod("POST");//设置请求方式为post,默认为get


            // put is the call that can raise the JSONException caught below.
            JSONObject cred = new JSONObject();
            cred.put("Customer_id", configthismy.instance.Customer_id);
            cred.put("name", "my_name");
            // The report name is read from the static field at this point, so a change made after
            // this line does not reach this request.
            cred.put("Xlsx_report_name", MonthReportActivityHold.Xlsx_report_name);


            // The body is written only after the headers and method are set, since opening the
            // output stream fixes them; getBytes() with no argument encodes with the platform
            // default charset.
            OutputStream outwritestream = conn.getOutputStream();
            outwritestream.write((cred.toString()).getBytes());
            outwritestream.flush();
            outwritestream.close();

            // Any code other than 200, even 201 or 204, is reported as an error with the code in
            // its text, and the reply body is left unread.
            final int ResponseCode = conn.getResponseCode();
            if (ResponseCode != HttpURLConnection.HTTP_OK) {
                Log.i("", "ResponseCode Error:" + ResponseCode);
                conn.disconnect();
                Message msg = new Message();
                msg.what = MonthReportActivityHold.ShowErrorMessage;// 6为请求失败
                msg.obj = "ResponseCode Error:" + ResponseCode;
                MonthReportActivityHold.handlerThis.sendMessage(msg);
                return;
            }

            // 返回码是HTTP_OK
            InputStream in = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            ByteArrayOutputStream baf = new ByteArrayOutputStream();
            int read;
            int bufSize = 512;
            byte[] buffer = new byte[bufSize];
            // Reads until end of stream in chunks of at most 512 bytes; a 700-byte reply needs at
            // least two reads, such as 512 then 188.
            while ((read = bis.read(buffer)) != -1) {
                baf.write(buffer, 0, read);
            }
            bis.close();
            conn.disconnect();
            String result = new String(baf.toByteArray());
            Log.i("", result);
            Message msg = new Message();
            msg.what = MonthReportActivityHold.SheetNameListResponse;// 4为接收返回结果
            msg.obj = result;
            MonthReportActivityHold.handlerThis.sendMessage(msg);


        } catch (JSONException e) {
            // JSON and protocol errors are only logged; the handler gets no message for them.
            Log.i("", "", e);
        } catch (MalformedURLException e) {
            Log.i("", "", e);
            Message msg = new Message();
            msg.what = MonthReportActivityHold.ShowErrorMessage;// 6为请求失败
            // msg.obj is getMessage(), which can be null.
            msg.obj = e.getMessage();
            MonthReportActivityHold.handlerThis.sendMessage(msg);
        } catch (ProtocolException e) {
            Log.i("", "", e);
        } catch (IOException e) {
            Log.i("", "", e);
            Message msg = new Message();
            msg.what = MonthReportActivityHold.ShowErrorMessage;// 6为请求失败
            msg.obj = e.getMessage();
            MonthReportActivityHold.handlerThis.sendMessage(msg);
        }

    }
}
