/*
 * Lets the user search the customer's meters by name and pick one, returning the choice to the
 * caller. The SearchView's request callback passes each search text to SearchMeterOP, which posts
 * it with Customer_id to the server and maps the returned meters to searchviewModel items. Picking
 * an item stores it as JSON under "result" in the result intent and finishes. The caller's
 * "position" extra is echoed back so the caller can tell which row made the request, and errors
 * appear as toasts through handlerThis.
 */
package com.example.ems2xlsxconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import scut.carson_ho.searchview.ClickItemCallBack;
import scut.carson_ho.searchview.SearchRequestCallBack;
import scut.carson_ho.searchview.SearchView;
import scut.carson_ho.searchview.bCallBack;
import scut.carson_ho.searchview.searchviewModel;

/**
 * 搜索并选择其中一个表
 */
public class SearchMeterActivity extends AppCompatActivity {

    /**
     * Registered with setResult in onCreate, so extras added to it later, before finish, still
     * reach the caller.
     */
    private Intent ResultIntent;

    private SearchView searchView;

    Bundle extras;

    /**
     * The only message code this handler acts on; any other code is ignored.
     */
    private static final int ShowErrorMessage=6;

    /**
     * Bound to the main looper, so its toasts are shown on the UI thread whichever thread
     * SearchMeterOP runs on.
     */
    final Handler handlerThis =new Handler(
            new Handler.Callback()
            {
                @Override
                public boolean handleMessage(Message msg)
                {
                    if(msg.what==ShowErrorMessage)
                    {
                        String msgerr=(String)msg.obj;
                        Toast.makeText(SearchMeterActivity.this, msgerr, Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_meter);
        String Name_Like="";

        extras=getIntent().getExtras();
        ResultIntent=new Intent();
        // Result code 1 is set up front, so both picking a meter and backing out return 1; only
        // the presence of "result" tells the two apart.
        this.setResult(1,ResultIntent);
        if(extras!=null)
        {
            // getInt yields 0 when "position" is absent.
            int position=extras.getInt("position");
            ResultIntent.putExtra("position",position) ;
            // Optional initial search text; the empty default skips the prefill below.
            Name_Like=extras.getString("Name_Like","");
            String setTitleStr=extras.getString("setTitle");
            // A missing or empty "setTitle" extra falls back to the default title.
            if(TextUtils.isEmpty(setTitleStr))
            {
                this.setTitle("选择表");
            }else
            {
                this.setTitle(setTitleStr);
            }
        }

        searchView = findViewById(R.id.search_view);

        // 点击搜索出来的结果项
        searchView.setOnClickItemCallBack(new ClickItemCallBack() {
            @Override
            public void ClickItem(searchviewModel s) {
                // The chosen item is stored as a Gson JSON string, so the caller has to
                // deserialize it back into a searchviewModel.
                Gson gson=new Gson();
                ResultIntent.putExtra("result", gson.toJson(s));
                SearchMeterActivity.this.finish();
            }
        });

        searchView.setOnClickBack(new bCallBack() {
            @Override
            public void BackAciton() {
                SearchMeterActivity.this.finish();
            }
        });

        // 设置搜索框的输入事件回调
        searchView.setOnSearchRequestCallBack(new SearchRequestCallBack() {
            @Override
            public ArrayList<searchviewModel> SearchRequest(String info) {
                return SearchMeterOP(info);
            }
        });

        // Prefills the search box with the caller's text.
        if(!Name_Like.isEmpty())
        {
            searchView.setSearch_Text(Name_Like);
        }

    }

    /**
     * Makes the network call synchronously. It returns an empty list on a non-200 status, on a
     * nonzero State or on any exception, and only the non-200 and exception cases also show a
     * toast.
     */
    private ArrayList<searchviewModel> SearchMeterOP(String SearchStr_)
    {
        ArrayList<searchviewModel> ResultList=new ArrayList<>();
        try
        {
            String myurl=String.format("%s/SearchMeter", configthismy.instance.ServerXlsxUrlBase);
            URL url=new URL(myurl);

            HttpURLConnection conn=(HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection","Keep-Alive");
            conn.setRequestProperty("Charset","UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestMethod("POST");

            JSONObject jsono=new JSONObject();
            // Customer_id comes from the login reply stored in configthismy.
            jsono.put("Customer_id",configthismy.instance.Customer_id);
            jsono.put("Name_Like",SearchStr_);

            String JsonStr=jsono.toString();//发送
            OutputStream outwritestream=conn.getOutputStream();//获取到输出流
            outwritestream.write(JsonStr.getBytes());//将要上传得内容写入流中
            outwritestream.flush();//刷新，上传
            outwritestream.close();

            int ResponseCode=conn.getResponseCode();
            if (ResponseCode== HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(in);
                ByteArrayOutputStream baf = new ByteArrayOutputStream();
                int bufSize = 512;
                byte[] buffer = new byte[bufSize];
                int len = 0;
                while ((len = bis.read(buffer)) != -1) {
                    baf.write(buffer, 0, len);
                }
                bis.close();
                conn.disconnect();
                String result=new String(baf.toByteArray());
                // Expected reply is a State code plus a Data array of meter objects; a missing key
                // throws JSONException into the catch below.
                JSONObject json = new JSONObject(result);
                int State=json.getInt("State");
                if(State!=0)
                {
                    return ResultList;
                }
                JSONArray Data=json.getJSONArray("Data");
                String DataStr=Data.toString();
                Gson gson2=new Gson();
                // Gson maps JSON fields onto MeterEntity fields by name; only Name and Id are used
                // below.
                MeterEntity[] meters=gson2.fromJson(DataStr,MeterEntity[].class);
                for (MeterEntity meter:meters) {
                    searchviewModel searchviewModel1=new searchviewModel();
                    searchviewModel1.product=meter.Name;
                    searchviewModel1.setIdStrInt(meter.Id);
                    ResultList.add(searchviewModel1);
                }
            }else {
                Log.i("","ResponseCode Error:"+ResponseCode);
                conn.disconnect();
                Message msg =new Message();
                msg.what=ShowErrorMessage;
                msg.obj="ResponseCode Error:"+ResponseCode;
                handlerThis.sendMessage(msg);
            }
        } catch (Exception e) {
            String msgerr=e.getMessage();
            // String.valueOf keeps a null exception message from reaching Log.i, which does not
            // accept null.
            Log.i("  Request Error",String.valueOf(msgerr));
            Message msg =new Message();
            msg.what=ShowErrorMessage;
            msg.obj=msgerr;
            handlerThis.sendMessage(msg);
        }
        return ResultList;
    }
}
