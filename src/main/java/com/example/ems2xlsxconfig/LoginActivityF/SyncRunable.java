/*
 * Requests the full meter and variable data for one customer. It posts a JSON body holding the
 * Customer_id from configthismy to SyncMeterAndVarAllJson under the configured base URL. It passes
 * the reply text to LoginActivityHold's handler under SyncResponese, or an error text under
 * ShowErrorMessage on a non-200 code or any exception. Network I/O blocks, so it has to run on a
 * worker thread.
 */
package com.example.ems2xlsxconfig.LoginActivityF;

import android.os.Message;
import android.util.Log;

import com.example.ems2xlsxconfig.configthismy;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SyncRunable implements Runnable {

  @Override
  public void run() {
    try {
      String myurl = String.format("%s/SyncMeterAndVarAllJson", configthismy.instance.ServerXlsxUrlBase);

      URL url = new URL(myurl);//URL对象

      HttpURLConnection conn =(HttpURLConnection) url.openConnection();//使用URL打开一个链接，下面设置这个连接
      conn.setDoOutput(true);//使用 URL 连接进行输出

      conn.setDoInput(true);//使用 URL 连接进行输入
      conn.setUseCaches(false);//忽略缓存
      conn.setRequestProperty("Connection", "Keep-Alive");//保持长连接

      conn.setRequestProperty("Charset", "UTF-8");//设置字符编码
      conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");  // 设置 内容类型
      conn.setRequestMethod("POST");//设置请求方式为post,默认为get

      JSONObject json = new JSONObject();
      // Customer_id is read from the shared configthismy instance when run executes, so whatever
      // value it holds at that moment is the one sent.
      json.put("Customer_id", configthismy.instance.Customer_id);

      final String JsonStr = json.toString();//输入参数

      // Opening the output stream fixes the headers and method set above, so any new request
      // setting has to go before this line.
      OutputStream outwritestream = conn.getOutputStream();
      outwritestream.write(JsonStr.getBytes());
      outwritestream.flush();
      outwritestream.close();

      // getResponseCode sends the finished body and waits for the status; only 200 is success, so
      // even 201 or 204 goes out as ShowErrorMessage with the code in its text.
      final int ResponseCode = conn.getResponseCode();
      if (ResponseCode != HttpURLConnection.HTTP_OK){
        Log.i("", "ResponseCode Error:" + ResponseCode);
        conn.disconnect();
        Message msg = new Message();
        msg.what = LoginActivityHold.ShowErrorMessage;
        msg.obj = "ResponseCode Error:" + ResponseCode;
        LoginActivityHold.handlerThis.sendMessage(msg);
        return;
      }

      // 返回码是HTTP_OK
      InputStream in = conn.getInputStream();
      BufferedInputStream bis = new BufferedInputStream(in);
      ByteArrayOutputStream baf = new ByteArrayOutputStream();
      int read;
      int bufSize = 512;
      byte[] buffer = new byte[bufSize];
      // Copies the reply in chunks of at most 512 bytes until read returns -1; a 700-byte reply
      // needs at least two reads, such as 512 then 188.
      while ((read = bis.read(buffer)) != -1) {
        baf.write(buffer, 0, read);
      }
      bis.close();
      conn.disconnect();
      // No charset is named, so the bytes are decoded with the platform default.
      String result =  new String(baf.toByteArray());
      Log.i("", result);
      Message msg = new Message();
      msg.what = LoginActivityHold.SyncResponese;
      msg.obj = result;
      LoginActivityHold.handlerThis.sendMessage(msg);


    } catch (Exception e) {
      // getMessage() can be null, in which case the handler receives a null obj and the log shows
      // "null".
      String msgerr = e.getMessage();
      Log.i("  Request Error", String.valueOf(msgerr));
      Message msg = new Message();
      msg.what = LoginActivityHold.ShowErrorMessage;
      msg.obj = msgerr;
      LoginActivityHold.handlerThis.sendMessage(msg);
    }

  }
}
