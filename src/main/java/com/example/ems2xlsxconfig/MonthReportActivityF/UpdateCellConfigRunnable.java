/*
 * Runnable that posts a caller-supplied JSON string to the server's UpdateCellConfig endpoint and
 * relays the outcome through MonthReportActivityHold.handlerThis. A 200 reply sends
 * UpdateCellConfigResponse with the response text. A non-200 status, a bad URL or an I/O failure
 * sends ShowErrorMessage. The handler must be set before the thread runs.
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

class UpdateCellConfigRunnable implements Runnable {
    /**
     * This is the exact request body, sent unchanged. It is fixed at construction time, but the
     * public field can still be replaced before run.
     */
    public String JsonStr;
    public UpdateCellConfigRunnable(String JsonStr){
        this.JsonStr=JsonStr;
    }
    @Override
    public void run() {
        try {
            // A null body ends the run quietly, with no request and no message to the handler.
            if(JsonStr==null){
                return;
            }
            // The URL is built from configthismy.instance.ServerXlsxUrlBase on each run, so a
            // change to the base takes effect on the next update.
            String myurl = String.format("%s/UpdateCellConfig", configthismy.instance.ServerXlsxUrlBase);

            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection )url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");//json
            conn.setRequestMethod("POST");
            OutputStream outwritestream = conn.getOutputStream();
            // The bytes come from the platform default charset, while the header declares UTF-8.
            outwritestream.write(JsonStr.getBytes());
            outwritestream.flush();
            outwritestream.close();

            // The body stream must already be closed here, because getResponseCode sends the
            // request and blocks until the server answers.
            int ResponseCode = conn.getResponseCode();
            if (ResponseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(in);
                ByteArrayOutputStream baf = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                int read;
                // Copies the response in 512-byte chunks until read returns -1, so the whole body
                // is buffered in memory.
                while ((read = bis.read(buffer)) != -1) {
                    baf.write(buffer, 0, read);
                }
                bis.close();
                conn.disconnect();
                String result = new String(baf.toByteArray());
                Log.i("", result);

                // The response text goes to the handler unparsed, and its format is whatever the
                // server returns.
                Message msg=new Message();
                msg.what=MonthReportActivityHold.UpdateCellConfigResponse;
                msg.obj=result;
                MonthReportActivityHold.handlerThis.sendMessage(msg);
            }
            else {
                // For a non-200 status, the text holds only the status code, e.g. "ResponseCode
                // Error:500".
                Log.i("", "ResponseCode Error:" + ResponseCode);
                conn.disconnect();
                Message msg = new Message();
                msg.what = MonthReportActivityHold.ShowErrorMessage;
                msg.obj = "ResponseCode Error:" + ResponseCode;
                MonthReportActivityHold.handlerThis.sendMessage(msg);
            }
        }
        catch (MalformedURLException ex) {
            Log.i("", "", ex);
            Message msg = new Message();
            msg.what = MonthReportActivityHold.ShowErrorMessage;
            msg.obj = ex.getMessage();
            MonthReportActivityHold.handlerThis.sendMessage(msg);
        }
        catch (ProtocolException ex) {
            Log.i("", "", ex);
        }
        catch (IOException ex) {
            Log.i("", "", ex);
            Message msg = new Message();
            msg.what = MonthReportActivityHold.ShowErrorMessage;
            msg.obj = ex.getMessage();
            MonthReportActivityHold.handlerThis.sendMessage(msg);
        }
    }
}
