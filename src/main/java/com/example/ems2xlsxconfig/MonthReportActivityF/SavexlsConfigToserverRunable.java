/*
 * Runnable that asks the server to save the xlsx configuration for the current customer and report
 * name, then reports back through MonthReportActivityHold.handlerThis. It builds a small JSON body
 * from configthismy.instance and MonthReportActivityHold.Xlsx_report_name, posts it, and reads the
 * whole response. A 200 reply sends SavexlsConfigToserverResponse with the body as text. Other
 * statuses, URL errors and I/O errors send ShowErrorMessage. handlerThis must be set before run,
 * or each send throws a NullPointerException.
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

class SavexlsConfigToserverRunable implements Runnable {
    @Override
    public void run() {
        String myurl = String.format("%s/SavexlsConfigToserver", configthismy.instance.ServerXlsxUrlBase);
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection )url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");//json
            conn.setRequestMethod("POST");
            // The body has exactly two keys, Customer_id and Xlsx_report_name, read at run time,
            // so the report name set before the thread started is the one that gets saved.
            JSONObject cred = new JSONObject();
            cred.put("Customer_id", configthismy.instance.Customer_id);
            cred.put("Xlsx_report_name", MonthReportActivityHold.Xlsx_report_name);
            OutputStream outwritestream = conn.getOutputStream();
            // The JSON text is turned into bytes with the platform default charset.
            outwritestream.write(cred.toString().getBytes());
            outwritestream.flush();
            outwritestream.close();
            // The body stream has to be fully written and closed first, because getResponseCode
            // sends the request and then waits for the status.
            int ResponseCode = conn.getResponseCode();
            if (ResponseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(in);
                ByteArrayOutputStream baf = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                int read;
                // Reads in 512-byte chunks until end of stream, so a body of any length is
                // gathered whole before it is decoded.
                while ((read = bis.read(buffer)) != -1) {
                    baf.write(buffer, 0, read);
                }
                bis.close();
                conn.disconnect();
                String result = new String(baf.toByteArray());
                Log.i("", result);

                // The message carries the raw response text, and the handler decides how to read
                // it.
                Message msg = new Message();
                msg.what = MonthReportActivityHold.SavexlsConfigToserverResponse;
                msg.obj =  result;
                MonthReportActivityHold.handlerThis.sendMessage(msg);
            }
            else {
                // Any status other than 200 is treated as failure, and the status code goes into
                // the error text.
                Log.i("", "ResponseCode Error:" + ResponseCode);
                conn.disconnect();
                Message msg = new Message();
                msg.what = MonthReportActivityHold.ShowErrorMessage;
                msg.obj = "保存失败" + "ResponseCode Error:" + ResponseCode;
                MonthReportActivityHold.handlerThis.sendMessage(msg);
            }
        }
        catch (JSONException ex) {
            Log.i("", "", ex);
        }
        catch (MalformedURLException ex) {
            Log.i("", "", ex);
            Message msg = new Message();
            msg.what = MonthReportActivityHold.ShowErrorMessage;
            msg.obj = "保存失败" + ex.getMessage();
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
