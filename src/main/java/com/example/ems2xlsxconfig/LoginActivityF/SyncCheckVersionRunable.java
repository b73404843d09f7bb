/*
 * Asks the server whether the app version is current. It posts a JSON body with a fixed version
 * string to the CheckAppVersion path under the configured base URL. It then hands the outcome to
 * LoginActivityHold's handler: a 200 reply body goes whole as text under SyncCheckVersion, while a
 * non-200 code or any exception goes as ShowErrorMessage with a short text. It blocks on network
 * I/O, so it must run off the main thread, where Android rejects network calls.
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

public class SyncCheckVersionRunable implements Runnable {

  @Override
  public void run() {
    try {
      String myurl = String.format("%s/CheckAppVersion", configthismy.instance.ServerXlsxUrlBase);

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
      json.put("Version", "2019-11-27 10:51:00");

      final String JsonStr = json.toString();//输入参数

      // Headers and method are all set above because opening the output stream starts the
      // connection, after which they can no longer change; the body is closed before the status is
      // read so the request is complete.
      OutputStream outwritestream = conn.getOutputStream();
      outwritestream.write(JsonStr.getBytes());
      outwritestream.flush();
      outwritestream.close();

      final int ResponseCode = conn.getResponseCode();
      // Only 200 counts as success; any other code, even 201 or 204, is reported with the code in
      // the text and the reply body is never read.
      if (ResponseCode != HttpURLConnection.HTTP_OK){
        Log.i("", "检测App版本失败:" + ResponseCode);
        conn.disconnect();
        Message msg = new Message();
        msg.what = LoginActivityHold.ShowErrorMessage;
        msg.obj = "检测App版本失败:" + ResponseCode;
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
      // Reads until read returns -1 at end of stream, appending up to 512 bytes per call; a
      // 1300-byte reply takes at least three reads, such as 512, 512 and 276.
      while ((read = bis.read(buffer)) != -1) {
        baf.write(buffer, 0, read);
      }
      bis.close();
      conn.disconnect();
      String result =  new String(baf.toByteArray());
      Log.i("", result);
      Message msg = new Message();
      msg.what = LoginActivityHold.SyncCheckVersion;// 3 为接收返回结果表示检测App版本
      msg.obj = result;
      LoginActivityHold.handlerThis.sendMessage(msg);


    } catch (Exception e) {
      // getMessage() may be null; String.valueOf logs it as "null", while msg.obj then carries
      // null itself.
      String msgerr = e.getMessage();
      Log.i("检测App版本失败", String.valueOf(msgerr));
      Message msg = new Message();
      msg.what = LoginActivityHold.ShowErrorMessage;
      msg.obj = msgerr;
      LoginActivityHold.handlerThis.sendMessage(msg);
    }

  }
}
