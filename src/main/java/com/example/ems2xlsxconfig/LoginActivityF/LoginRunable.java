/*
 * Posts the user name and password as JSON to the server's /User/Login endpoint on a worker thread
 * and passes the outcome to LoginActivity's handler. A 200 reply's full body is sent as a
 * LoginResponese message. Any other status, or any exception, becomes a ShowErrorMessage carrying
 * its text.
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

public class LoginRunable implements Runnable
{
    public String UserName;
    public String PassWord;

    public LoginRunable(String UserName,String PassWord)
    {
        this.UserName=UserName;
        this.PassWord=PassWord;
    }

    @Override
    public void run()
    {
        try
        {
            // ServerXlsxUrlBase must already be set by configthismy; "/User/Login" is appended to
            // it as is.
            String myurl=String.format("%s/User/Login", configthismy.instance.ServerXlsxUrlBase);
            URL url=new URL(myurl);

            HttpURLConnection conn=(HttpURLConnection) url.openConnection();
            // setDoOutput is needed to write a request body and must be called before
            // getOutputStream.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection","Keep-Alive");
            conn.setRequestProperty("Charset","UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestMethod("POST");

            JSONObject json=new JSONObject();
            json.put("Login_name",this.UserName);
            json.put("Password",this.PassWord);
            String JsonStr=json.toString();//发送

            OutputStream outwritestream=conn.getOutputStream();//获取到输出流
            // getBytes() uses the platform default charset, which is UTF-8 on Android and matches
            // the declared Content-Type.
            outwritestream.write(JsonStr.getBytes());//将要上传得内容写入流中
            outwritestream.flush();//刷新，上传
            outwritestream.close();

            // Sends the request if it has not been sent yet, and blocks until the status line
            // arrives.
            int ResponseCode=conn.getResponseCode();
            if (ResponseCode== HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(in);
                ByteArrayOutputStream baf = new ByteArrayOutputStream();
                int bufSize = 512;
                byte[] buffer = new byte[bufSize];
                int len = 0;
                // Reads up to 512 bytes at a time until end of stream, so a 1300-byte body takes
                // at least three reads.
                while ((len = bis.read(buffer)) != -1) {
                    baf.write(buffer, 0, len);
                }
                bis.close();
                conn.disconnect();
                // Decodes with the default charset, which is UTF-8 on Android.
                String result=new String(baf.toByteArray());
                Message msg =new Message();
                msg.what=LoginActivityHold.LoginResponese;
                msg.obj=result;
                // Queues the message on the main looper; handlerThis must already have been set by
                // LoginActivity.onCreate.
                LoginActivityHold.handlerThis.sendMessage(msg);
            }else {
                Log.i("","ResponseCode Error:"+ResponseCode);
                conn.disconnect();
                Message msg =new Message();
                msg.what=LoginActivityHold.ShowErrorMessage;
                msg.obj="ResponseCode Error:"+ResponseCode;
                LoginActivityHold.handlerThis.sendMessage(msg);
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" for the log, because Log.i
            // does not accept a null message.
            String msgerr=e.getMessage();
            Log.i("Login Request Error",String.valueOf(msgerr));
            Message msg =new Message();
            msg.what=LoginActivityHold.ShowErrorMessage;
            msg.obj=msgerr;
            LoginActivityHold.handlerThis.sendMessage(msg);
        }
    }
}
