/*
 * Posts a caller-supplied JSON string to GetCellConfig under the configured base URL and passes
 * the reply to MonthReportActivityHold's handler. On 200 the body goes as text under
 * GetCellConfigResponse. On a non-200 code or most I/O failures an error text goes under
 * ShowErrorMessage. The JSON is sent unchanged, so the caller builds it. A null JsonStr ends the
 * run before any connection is made, with no message sent.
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

class GetCellConfigRunnable implements Runnable {
    /**
     * Set by the constructor; it is public, so it can also be replaced before run starts.
     */
    public String JsonStr;

    public GetCellConfigRunnable (String JsonStr) {
        this.JsonStr = JsonStr;
    }

    @Override
    public void run() {
        try {
            if (JsonStr == null) {
                return;
            }
            String myurl = String.format("%s/GetCellConfig", configthismy.instance.ServerXlsxUrlBase);

            URL url = new URL(myurl);//URL对象

            HttpURLConnection conn =(HttpURLConnection) url.openConnection();//使用URL打开一个链接，下面设置这个连接
            conn.setDoOutput(true);//使用 URL 连接进行输出

            conn.setDoInput(true);//使用 URL 连接进行输入
            conn.setUseCaches(false);//忽略缓存
            conn.setRequestProperty("Connection", "Keep-Alive");//保持长连接

            conn.setRequestProperty("Charset", "UTF-8");//设置字符编码
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");  // 设置 内容类型
            conn.setRequestMethod("POST");//设置请求方式为post,默认为get


            // Everything set on conn above has to come before this call, since getting the output
            // stream opens the connection and fixes the headers and method.
            OutputStream outwritestream = conn.getOutputStream();
            outwritestream.write(JsonStr.getBytes());
            outwritestream.flush();
            outwritestream.close();

            // Only 200 is success; for any other code the reply body is not read and the
            // connection is dropped.
            final int ResponseCode = conn.getResponseCode();
            if (ResponseCode != HttpURLConnection.HTTP_OK){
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
            // Copies the reply in chunks of at most 512 bytes until read returns -1 at end of
            // stream; a 1100-byte reply needs at least three reads, such as 512, 512 and 76.
            while ((read = bis.read(buffer)) != -1) {
                baf.write(buffer, 0, read);
            }
            bis.close();
            conn.disconnect();
            // No charset is named, so the bytes are decoded with the platform default.
            String result =  new String(baf.toByteArray());
            Log.i("", result);
            Message msg = new Message();
            msg.what = MonthReportActivityHold.GetCellConfigResponse;// 7为接收返回结果
            msg.obj = result;
            MonthReportActivityHold.handlerThis.sendMessage(msg);


        } catch (MalformedURLException e) {
            // MalformedURLException and ProtocolException are subclasses of IOException, so they
            // must be caught before it. A bad server address is sent as what 6 too; a
            // ProtocolException is only logged.
            Log.i("", "" , e);
            Message msg = new Message();
            msg.what = MonthReportActivityHold.ShowErrorMessage;// 6为请求失败
            // getMessage() may be null, in which case the handler receives a null obj.
            msg.obj = e.getMessage();
            MonthReportActivityHold.handlerThis.sendMessage(msg);
        } catch (ProtocolException e) {
            Log.i("", "" , e);
        } catch (IOException e) {
            // Other I/O failures reach the handler as what 6 too.
            Log.i("", "" , e);
            Message msg = new Message();
            msg.what = MonthReportActivityHold.ShowErrorMessage;// 6为请求失败
            // The same handling as a malformed URL, so the handler cannot tell these two cases
            // apart from the message code alone.
            msg.obj = e.getMessage();
            MonthReportActivityHold.handlerThis.sendMessage(msg);
        }

    }
}
