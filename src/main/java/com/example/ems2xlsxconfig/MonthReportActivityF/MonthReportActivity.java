/*
 * Loads the worksheet names of one xlsx report, fetches the stored configuration of a current cell
 * on a sheet, shows it as rows in a list, and sends edits to that configuration. Requests are
 * built as JSON strings and run on new threads. Responses arrive at handlerThis by message code
 * and update the views on the main thread. The round menu's centre text holds the current cell and
 * the worksheet button's text holds the current sheet; both feed every cell request, and each cell
 * response replaces the rows and moves the centre text to the returned address. A progress overlay
 * is shown at start and hidden when the tasks in Loadtasklist are finished or an error arrives,
 * while a settings menu saves the configuration, downloads or uploads the report's xlsx template,
 * or closes the screen.
 */
package com.example.ems2xlsxconfig.MonthReportActivityF;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dlong.rep.dlroundmenuview.DLRoundMenuView;
import com.dlong.rep.dlroundmenuview.Interface.OnMenuClickListener;
import com.example.ems2xlsxconfig.FoodAdapter;
import com.example.ems2xlsxconfig.FoodKindEnum;
import com.example.ems2xlsxconfig.FoodModel;
import com.example.ems2xlsxconfig.IdNameModel;
import com.example.ems2xlsxconfig.Loadtask;
import com.example.ems2xlsxconfig.R;
import com.example.ems2xlsxconfig.SearchMeterActivity;
import com.example.ems2xlsxconfig.TimeKindEnum;
import com.example.ems2xlsxconfig.ValueKindEnum;
import com.example.ems2xlsxconfig.configthismy;
import com.example.ems2xlsxconfig.filemy.FileUtils;
import com.example.ems2xlsxconfig.filemy.intentmy2A;
import com.example.simplefileexplorer.SimpleFileExplorerActivity;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scut.carson_ho.searchview.searchviewModel;

/**
 * Screen state lives in instance fields shared by the click listeners, onActivityResult and
 * handlerThis; all of these run on the main thread, while each request runnable is started on its
 * own new Thread.
 */
public class MonthReportActivity extends AppCompatActivity {
    /**
     * Opens the settings dialog built from SysSettingarrNameList.
     */
    public TextView btn_sysseting;
    /**
     * Its text is the current sheet name: it is sent as SheetName in every cell request, set to
     * the chosen or first loaded sheet, and emptied while a sheet list response is being parsed.
     */
    public TextView btn_worksheet;

    /**
     * Task name registered in Loadtasklist at startup and carried back in Task_One_Finished
     * messages; both places must use this same string for the overlay to be hidden.
     */
    private static final String Task_LoadSheetNameList = "Task_LoadSheetNameList";
    /**
     * Tasks that must finish before the progress overlay is hidden; filled in onCreate and checked
     * in the Task_One_Finished case.
     */
    private  ArrayList<Loadtask> Loadtasklist;

    /**
     * Placeholder row texts, read by index in parallel with Qty in populateList; both arrays must
     * stay at least as long as that loop's limit.
     */
    private String[] Products = {
            "Loading",
            "Burger",
            "Pasta",
            "Salad",
            "Rice",
            "Sandwich",
            "Chips",
    };
    private String[] Qty = {
            "3",
            "4",
            "2",
            "1",
            "5",
            "8",
            "20",
    };

    /**
     * Adapter over foodModelArrayList; the handler refills that list in place and then calls
     * notifyDataSetChanged on this adapter.
     */
    FoodAdapter foodAdapter;
    /**
     * Round menu whose mCoreMenuText holds the current cell address; CreateGetCellConfigRunable
     * sends it as CellName and every cell response overwrites it with the returned CellAddress.
     */
    public DLRoundMenuView dlRoundMenuView;

    /**
     * Builds the placeholder rows shown before the first cell response. With limit 1 only index 0
     * is used, so the list holds one row with product "Loading", qty "3" and FoodKind 0. A limit
     * above 7 would index past the end of Products and Qty.
     */
    private ArrayList<FoodModel> populateList() {
        ArrayList<FoodModel> list = new ArrayList<>();

        int limit = 1;

        for (int i = 0; i < limit; i++) {
            FoodModel foodModel = new FoodModel("");
            {
                foodModel.setProduct(Products[i]);
                foodModel.setQty(Qty[i]);
                foodModel.FoodKind = i;
            }
            list.add(foodModel);
        }
        return list;
    }

    /**
     * Set in onCreate; the settings dialog listener calls finish on it, since this inside that
     * anonymous listener refers to the listener itself.
     */
    public MonthReportActivity thisact;

    @Override
    public void onBackPressed() {//对返回键进行监听
        moveTaskToBack(true);//返回键表现得和home键一样
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Storage write permission is requested with request code 1; the request is asynchronous,
        // so loading below continues without waiting for the user's answer.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        thisact=this;
        // Publishes this activity's handler through a static field so code outside the activity
        // can post messages to it. handlerThis is created during field initialisation, on the main
        // thread, so it is already non-null here and bound to the main looper.
        MonthReportActivityHold.handlerThis=handlerThis;
         // A window feature request must come before setContentView, which is why it precedes the
         // layout call.
         supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.monthreportactivity);
        // The overlay stays up until every task in Loadtasklist is marked finished through message
        // 5, or until a failure is shown.
        findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
        // The list is created and its one task registered before the loading thread starts, so the
        // Task_One_Finished case always has a list to mark.
        Loadtasklist=new ArrayList<Loadtask>();
        Loadtasklist.add(new Loadtask(Task_LoadSheetNameList));
         new Thread(new GetSheetListRunable()).start();

        dlRoundMenuView=  findViewById(R.id.dl_rmv);
        btn_sysseting = findViewById(R.id.sysseting);
        btn_worksheet=findViewById(R.id.worksheet);
        TextView worksheetNamexlsx=findViewById(R.id.worksheetNamexlsx);
        // Shows the report name held in MonthReportActivityHold; the same value is sent as
        // Xlsx_report_name in every request built on this screen.
        worksheetNamexlsx.setText(MonthReportActivityHold.Xlsx_report_name);
        // Each sheet starts at cell A1; the sheet list response and a sheet change also reset the
        // centre to A1 before fetching.
        dlRoundMenuView.setCoreMenuText("A1");

        dlRoundMenuView.setOnMenuClickListener(new OnMenuClickListener() {
            @Override
            public void OnMenuClick(int button_value) {
                // Only button values -1 to 3 trigger a fetch; any other value is ignored. The
                // value becomes a direction string in the request, and the response's CellAddress
                // becomes the new centre text, so repeated clicks walk from cell to cell. For
                // example, with centre A1 a click of 2 asks for the cell relative to A1 in
                // direction 2, and the returned address replaces A1.
                if (button_value==-1||
                        button_value==0||
                        button_value==1||
                        button_value==2||
                        button_value==3)
                {
                    CreateGetCellConfigRunable(button_value);
                }
            }
        });
        // 监听事件
        btn_sysseting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MonthReportActivity.this);
                builder.setTitle("设置");
                // Each branch matches on the chosen item's text rather than its index, so every
                // string compared here must equal its entry in SysSettingarrNameList; changing a
                // text in only one place leaves that menu item doing nothing.
                builder.setItems(SysSettingarrNameList, new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int which) {
                        if ("退出".equals(SysSettingarrNameList[which])) {
                            // Closes the screen, unlike the back key, which only moves the task to
                            // the background.
                            thisact.finish();
                        }
                        if ("保存报表配置到服务器".equals(SysSettingarrNameList[which])) {
                            new Thread(new SavexlsConfigToserverRunable()).start();
                        }


                        if ("下载xlsx电子表格模板".equals(SysSettingarrNameList[which])) {

                            // The download job gets a request JSON with the customer id and report
                            // name, both contexts, and the report name, then runs on a new thread.
                            DowloadFileRunable runable=new DowloadFileRunable();
                            try {

                                JSONObject updatejson=new JSONObject();
                                updatejson.put("Customer_id",configthismy.instance.Customer_id);
                                updatejson.put("Xlsx_report_name",MonthReportActivityHold.Xlsx_report_name);
                                runable.JsonStr=updatejson.toString() ;
                            }catch (JSONException e) {

                            }

                            runable.BaseContext=getBaseContext();
                            runable.AppContext=getApplicationContext();
                            runable.Xlsx_report_name=MonthReportActivityHold.Xlsx_report_name;
                            new Thread(runable).start();
                        }
                        if ("上传xlsx电子表格模板".equals(SysSettingarrNameList[which])) {
                            // Builds, through intentmy2A, an intent for the a报表配置工具 folder on the
                            // storage root; its result returns to onActivityResult under
                            // TO_SELECT_UPLOAD_XLSX_TEMPL_FILE, where the upload is started.
                            FileUtils u=new FileUtils();
                            File file=new File(u.GetRootSd()+"/a报表配置工具/");
                            Log.d("path",file.toString());
                            intentmy2A intentmy=new intentmy2A();
                            intentmy.BaseContext=getBaseContext();
                            intentmy.ApplicationContext=getApplicationContext();
                            Intent intent= intentmy.Create_3(file.toString());
                            startActivityForResult(intent,MonthReportActivityHold.TO_SELECT_UPLOAD_XLSX_TEMPL_FILE);
                        }

                    }
                });
                builder.show();
            }
        });
         // 监听事件
        btn_worksheet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MonthReportActivity.this);
                builder.setTitle("选择工作表");
                //    设置一个下拉的列表选择项
                builder.setItems(worksheetNameList, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The button text set here becomes the SheetName of the next request; the
                        // fetch then restarts at A1 with direction value -1, the same value used
                        // for the first fetch after the sheet list loads.
                        btn_worksheet.setText(worksheetNameList[which]);

                        dlRoundMenuView.setCoreMenuText("A1");
                          CreateGetCellConfigRunable(-1);
                    }
                });
                builder.show();
            }
        });
// 获取ListView对象，通过调用setAdapter方法为ListView设置Adapter设置适配器
        listView1 = findViewById(R.id.itemView1);
        // The list object is kept and only its contents replaced, here with the placeholder row
        // and later by the cell response handler, so the adapter and handler keep working on the
        // same ArrayList.
        foodModelArrayList.clear();
        foodModelArrayList.addAll(populateList());
        foodAdapter =new FoodAdapter(MonthReportActivity.this, foodModelArrayList);
        foodAdapter.notifyDataSetChanged();
        listView1.setAdapter(foodAdapter);

        //监听ListView里面子控件的方法
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final FoodAdapter adapter = (FoodAdapter) parent.getAdapter();

                final FoodModel model = (FoodModel) adapter.getItem(position);
                adapter.notifyDataSetChanged();
                // Rows are dispatched on FoodKind; the cell address row has no case here, so
                // tapping it does nothing.
                switch (model.FoodKind)
                {
                    case FoodKindEnum.MeterNameInt:
                    case FoodKindEnum.MeterName:
                        Intent intent = new Intent(MonthReportActivity.this, SearchMeterActivity.class);
                        Gson gson = new Gson();

                        intent.putExtra("position", position);//传递组件在列表中的ID方便返回使用
                        FoodModel model2 =null,model3 =null;
                        // The cell response handler adds the meter id row and meter name row back
                        // to back, id first, so the partner of either row sits at position + 1 or
                        // position - 1. For example, with rows cell, type id, type, meter id,
                        // meter name, tapping position 4 gives model3 at 4 and model2 at 3.
                        if (model.FoodKind == FoodKindEnum.MeterNameInt) {
                            model2 = model;
                            model3=  (FoodModel) foodAdapter.getItem(position + 1);
                        }
                        if (model.FoodKind == FoodKindEnum.MeterName) {
                            model3 = model;
                            model2=  (FoodModel) foodAdapter.getItem(position - 1);
                        }
                        String Name_Like="";
                        // Name_Like is the meter name row's qty, passed to the search screen; it
                        // stays empty if no name row was found.
                        if (model3!=null)
                        {
                            Name_Like=model3.qty;
                        }
                        intent.putExtra("Name_Like", Name_Like);

                        // The tapped row travels as Gson JSON, and position is what
                        // onActivityResult uses to find the rows again, so the row order must be
                        // unchanged when the search screen returns.
                        intent.putExtra("model", gson.toJson(model));
                        // The title shows the current cell, e.g. 选择表/B3 when the centre text is
                        // B3.
                        intent.putExtra("setTitle",String.format("选择表/%s",dlRoundMenuView.mCoreMenuText));
                        startActivityForResult(intent, MonthReportActivityHold.TO_SELECT_METER);
                        break;

                    case FoodKindEnum.TimeKind:
                    case FoodKindEnum.TimeKindInt:
                        AlertDialog.Builder builder_timekind = new AlertDialog.Builder(MonthReportActivity.this);
                        builder_timekind.setTitle("时间类型");
                        builder_timekind.setItems(TimeKindEnum.ValueKindAllStr, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int which) {
                                // which is an index into TimeKindEnum.ValueKindAllModel, so that
                                // list must be in the same order as ValueKindAllStr shown in the
                                // dialog.
                                IdNameModel mKind=TimeKindEnum.ValueKindAllModel.get(which) ;
                                try {

                                    // The update sends the row's stored TagConfigRootJson1 as
                                    // OldValueJson and a ChangeValueJson string holding only
                                    // TimeKind; an UpdateCellConfigResponse is parsed like a cell
                                    // fetch and rebuilds the rows.
                                    JSONObject updatejson=new JSONObject();
                                    updatejson.put("Customer_id",configthismy.instance.Customer_id);
                                    updatejson.put("Xlsx_report_name",MonthReportActivityHold.Xlsx_report_name);
                                    updatejson.put("OldValueJson", model.TagConfigRootJson1);
                                    JSONObject jsob=new JSONObject();

                                    jsob.put("TimeKind",mKind.Id);
                                    updatejson.put("ChangeValueJson",jsob.toString()) ;
                                    new Thread(new UpdateCellConfigRunnable( updatejson.toString())).start();
                                }catch (JSONException e) {

                                }

                            }
                        });
                        builder_timekind.show();
                        break;

                    case FoodKindEnum.ValueKindInt:
                    case FoodKindEnum.ValueKind:
                        AlertDialog.Builder builder_valuekind = new AlertDialog.Builder(MonthReportActivity.this);
                        builder_valuekind.setTitle("修改类型");
                        builder_valuekind.setItems(ValueKindEnum.ValueKindAllStr, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int which) {
                                // Same index rule as the time kind dialog, with ValueKind as the
                                // only changed field; a new ValueKind can change which meter and
                                // time rows the rebuilt list contains.
                                IdNameModel mKind=ValueKindEnum.ValueKindAllModel.get(which) ;
                                try {

                                    JSONObject updatejson=new JSONObject();
                                    updatejson.put("Customer_id",configthismy.instance.Customer_id);
                                    updatejson.put("Xlsx_report_name",MonthReportActivityHold.Xlsx_report_name);
                                    updatejson.put("OldValueJson", model.TagConfigRootJson1);
                                    JSONObject jsob=new JSONObject();

                                    jsob.put("ValueKind",mKind.Id);
                                    updatejson.put("ChangeValueJson",jsob.toString()) ;
                                    new Thread(new UpdateCellConfigRunnable( updatejson.toString())).start();
                                }catch (JSONException e) {

                                }

                            }
                        });
                        builder_valuekind.show();
                        break;
                }
            }
        });

    }
    /**
     * Builds the cell request from current screen state: customer id, report name, the worksheet
     * button's text as SheetName, the centre text as CellName and the direction string for
     * button_value, with IsNextCell always "1". If building the JSON fails, no thread is started
     * and no request is sent.
     */
    public void CreateGetCellConfigRunable(int button_value)
    {
        try {
            JSONObject json =new JSONObject();
            json.put("Customer_id",configthismy.instance.Customer_id);
            json.put("Xlsx_report_name",MonthReportActivityHold.Xlsx_report_name);
            json.put("SheetName",btn_worksheet.getText());
            json.put("CellName",dlRoundMenuView.mCoreMenuText);
            json.put("ButtonNameDirection",DLRoundMenuView.DL_TOUCH_TO_String( button_value));
            json.put("IsNextCell","1");
            new Thread(new GetCellConfigRunnable(json.toString())).start();
        }catch (JSONException e) {

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {




            // resultCode 1 marks a chosen meter; the reply carries the chosen item as Gson JSON
            // under result and the original row position under position.
            if (requestCode==MonthReportActivityHold.TO_SELECT_METER&&resultCode == 1) {
                          String gresult = data.getExtras().getString("result");
                Gson gson = new Gson();
                searchviewModel model = gson.fromJson(gresult, searchviewModel.class);
                if (model==null)
                {
                    return;
                }
                Log.i("select fi:", model.product);


                // The returned position finds the meter id and name pair in the same way as the
                // click handler; if either row of the pair is missing, nothing is sent.
                int position= data.getExtras().getInt("position");
                FoodModel model_row=(FoodModel) foodAdapter.getItem(position);
                FoodModel model2 =null,model3 =null;
                if (model_row.FoodKind == FoodKindEnum.MeterNameInt) {
                    model2 = model_row;
                    model3=  (FoodModel) foodAdapter.getItem(position + 1);
                }
                if (model_row.FoodKind == FoodKindEnum.MeterName) {
                    model3 = model_row;
                    model2=  (FoodModel) foodAdapter.getItem(position - 1);
                }

                if (model2==null||model3==null)
                {
                    return;
                }
                try {

                    JSONObject updatejson=new JSONObject();
                    updatejson.put("Customer_id",configthismy.instance.Customer_id);
                    updatejson.put("Xlsx_report_name",MonthReportActivityHold.Xlsx_report_name);
                    // OldValueJson comes from the meter id row, and the chosen item's IdStr is
                    // parsed to an int MeterId, e.g. "12" becomes 12.
                    updatejson.put("OldValueJson", model2.TagConfigRootJson1);
                    JSONObject jsob=new JSONObject();

                    int MeterId=Integer.parseInt(model.IdStr);
                    jsob.put("MeterId",MeterId);
                    updatejson.put("ChangeValueJson",jsob.toString()) ;
                    new Thread(new UpdateCellConfigRunnable( updatejson.toString())).start();
                }catch (JSONException e) {

                }
            }
            else if (requestCode == MonthReportActivityHold.TO_SELECT_UPLOAD_XLSX_TEMPL_FILE) {//选择
                if (data != null) {
                    String selectedAbsolutePath = data.getStringExtra(SimpleFileExplorerActivity.ON_ACTIVITY_RESULT_KEY);
                    File xlsxfile=new File(selectedAbsolutePath);
                    String shortname=xlsxfile.getName();
                    // Only a file whose name equals the report name exactly is uploaded; e.g. for
                    // report.xlsx, picking report(1).xlsx shows a toast and stops.
                    if (!MonthReportActivityHold.Xlsx_report_name.equals(shortname))
                    {
                        Toast.makeText(this,"文件名必须选择为 "+MonthReportActivityHold.Xlsx_report_name+" 当前为 " +shortname,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    UploadxlsxTemplFileRunable runable =new   UploadxlsxTemplFileRunable();
                    try {

                        JSONObject updatejson=new JSONObject();
                        updatejson.put("Customer_id",configthismy.instance.Customer_id);
                        updatejson.put("Xlsx_report_name",MonthReportActivityHold.Xlsx_report_name);
                        runable.JsonStr=updatejson.toString() ;
                    }catch (JSONException e) {

                    }

                    runable.BaseContext=getBaseContext();
                    runable.AppContext=getApplicationContext();
                    runable.xlsxfile=xlsxfile;
                    new Thread(runable).start();
                }

            }else if (requestCode == MonthReportActivityHold.TO_SELECT_FILE) {
                if (data != null) {
                    String selectedAbsolutePath = data.getStringExtra(SimpleFileExplorerActivity.ON_ACTIVITY_RESULT_KEY);
                    Toast.makeText(this, selectedAbsolutePath, Toast.LENGTH_SHORT).show();
                }
            }
    }


      /**
       * Order here is the order of the settings dialog; the listener matches entries by their
       * text.
       */
      String[] SysSettingarrNameList={"保存报表配置到服务器","下载xlsx电子表格模板","上传xlsx电子表格模板","退出"};
    /**
     * Replaced as a whole by the sheet list response; empty until then.
     */
    String[] worksheetNameList =new String[0];

      /**
       * Runs on the main looper, so every case may touch views. Cases are keyed by message codes
       * from MonthReportActivityHold; returning false lets the Handler's own handleMessage run
       * afterwards, which does nothing for a plain Handler.
       */
      final Handler handlerThis = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case MonthReportActivityHold.ShowProcesingTest_Show:
                    findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
                    // SecondTask runs on this handler's thread after 10000 ms (10 s); no thread is
                    // started for it.
                    handlerThis.postDelayed(new SecondTask(), 10000);
                    break;
                case MonthReportActivityHold.ShowProcesingTest_Gone:
                    findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                    break;
                case MonthReportActivityHold.SheetNameListResponse://获取sheet name列表
                    // Cleared first so that a failed or empty list leaves no stale sheet name to
                    // be sent as SheetName.
                    btn_worksheet.setText("");
                    try {
                        String str = (String) msg.obj;
                        JSONObject mainObject = new JSONObject(str);

                        // A State of 0 means success; any other value carries an ErrorMessage.
                        // That early return skips message 5 below, so the overlay is hidden here.
                        int State = mainObject.getInt("State");
                        if (State != 0) {
                            String message = mainObject.getString("ErrorMessage");
                            Log.d("", message);
                            findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                            Toast.makeText(MonthReportActivity.this, message, Toast.LENGTH_LONG).show();

                            return false;
                        }

                        // Data is an array of sheet names; e.g. ["Sheet1","Sheet2"] gives a
                        // two-entry worksheetNameList and selects Sheet1. Elements that are not
                        // strings are stored as their JSON text.
                        JSONArray datalist = mainObject.getJSONArray("Data");
                          int datalist_length = datalist.length();
                        worksheetNameList=new String[datalist_length];
                        for (int i = 0; i < datalist_length; i++) {
                            String sheetname =datalist.get(i).toString() ;
                            worksheetNameList[i]=sheetname;
                        }
                             // With no sheets the button stays empty and no cell is fetched.
                             if (datalist_length>0)
                             {
                                 btn_worksheet.setText(worksheetNameList[0]);
                                 dlRoundMenuView.setCoreMenuText("A1");
                                 CreateGetCellConfigRunable(-1);
                             }
                    } catch (Exception e) {
                        {
                            findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                        }




                    }

                    // Reached after success or after a caught exception. Posting the finish as a
                    // new message makes the Task_One_Finished case run on a later turn of the main
                    // loop, after this case returns.
                    Message msg2 = new Message();
                    msg2.what =MonthReportActivityHold.Task_One_Finished;
                    msg2.obj = Task_LoadSheetNameList;
                    handlerThis.sendMessage(msg2);

                    break;

                case MonthReportActivityHold.Task_One_Finished:
                    String Task_Name = (String) msg.obj;
                    // Marks the named task and hides the overlay once Loadtask.IsAllFinished
                    // reports the list done; with the single startup task that happens on its
                    // first finish.
                    Loadtask.SetIsFinished(Loadtasklist,Task_Name);
                    if (Loadtask.IsAllFinished(Loadtasklist))
                    {
                        findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                    }
                    break;
                // The error text comes in msg.obj; the overlay is hidden and the text shown.
                case MonthReportActivityHold.ShowErrorMessage:
                    String msgText=(String) msg.obj;
                    findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                    Toast.makeText(MonthReportActivity.this, msgText, Toast.LENGTH_LONG).show();
                    break;
                // Update and fetch responses share one parser, and both replace all rows with
                // those built from the returned Data.
                case MonthReportActivityHold.UpdateCellConfigResponse:
                case MonthReportActivityHold.GetCellConfigResponse:
                    String str = (String) msg.obj;
                    Log.i("", str);
                    try {
                        JSONObject json = new JSONObject(str);
                        int State = json.getInt("State");
                        // On a non-zero State the whole raw response is toasted and the current
                        // rows and cell stay as they were.
                        if (State != 0) {
                            Toast.makeText(MonthReportActivity.this,str,Toast.LENGTH_LONG).show();
                            return false;
                        }
                        // Rows are built in a fixed order: cell address, value kind id, value kind
                        // name, then, if ConfigValue is present, the meter id and name pair and
                        // the time kind id and name pair when the value kind requires them. The
                        // meter pair must stay adjacent, id first, because the click handler and
                        // onActivityResult find the partner at position + 1 or - 1. For example, a
                        // kind needing both gives seven rows, with the meter id at position 3.
                        ArrayList<FoodModel> list = new ArrayList<>();
                        JSONObject Data=json.getJSONObject("Data");//存在服务器没有返回data的异常
                        String DataStr=Data.toString(); //这里是Tag
                        String CellAddress= Data.getString("CellAddress");
                        // Each row is constructed from the full Data string, which is the same for
                        // every row of this cell.
                        FoodModel foodModel = new FoodModel(DataStr);
                        foodModel.setProduct("单元格");
                        foodModel.setQty(CellAddress);
                        foodModel.FoodKind=FoodKindEnum.ExcellAdress;
                        list.add(foodModel);
                        int ValueKind=Data.getInt("ValueKind");
                        foodModel = new FoodModel(DataStr);
                        foodModel.setProduct("类型Id");
                        foodModel.setQtyInt(ValueKind);//整形
                        foodModel.FoodKind=FoodKindEnum.ValueKindInt;
                        list.add(foodModel);


                        foodModel = new FoodModel(DataStr);
                        foodModel.setProduct("类型");
                         // The name is looked up from the numeric kind through ValueKindEnum; the
                         // id row before it shows the raw number.
                         foodModel.setQty( ValueKindEnum.TryGetStrByalueKind(ValueKind));
                        foodModel.FoodKind=FoodKindEnum.ValueKind;
                        list.add(foodModel);


                        // With ConfigValue null or absent only the three rows above are shown,
                        // whatever ValueKind requires.
                        if (!Data.isNull("ConfigValue"))
                        {
                            JSONObject ConfigValue=Data.getJSONObject("ConfigValue");
                            if (ValueKindEnum.IsMustHaveMeterId(ValueKind)) {
                                int MeterId=ConfigValue.getInt("MeterId");
                                foodModel = new FoodModel(DataStr);
                                foodModel.setProduct("仪表Id");
                                foodModel.setQtyInt(MeterId);
                                foodModel.FoodKind=FoodKindEnum.MeterNameInt;
                                list.add(foodModel);

                                foodModel = new FoodModel(DataStr);
                                foodModel.setProduct("仪表名称" );
                                // The meter name is read from Data, while the meter id comes from
                                // ConfigValue.
                                String MeterName= Data.getString("MeterName");
                                foodModel.setQty(MeterName);
                                foodModel.FoodKind=FoodKindEnum.MeterName;
                                list.add(foodModel);
                            }
                            if (ValueKindEnum.IsMustHaveTimeKind(ValueKind)) {
                                int TimeKind=ConfigValue.getInt("TimeKind");
                                foodModel = new FoodModel(DataStr);
                                foodModel.setProduct("时间类型Id");
                                foodModel.setQtyInt(TimeKind);
                                foodModel.FoodKind=FoodKindEnum.TimeKindInt;
                                list.add(foodModel);

                                foodModel = new FoodModel(DataStr);
                                foodModel.setProduct("时间类型" );
                                foodModel.setQty(TimeKindEnum.TryGetStrByalueKind(TimeKind));
                                foodModel.FoodKind=FoodKindEnum.TimeKind;
                                list.add(foodModel);
                            }
                        }

                        // The centre text follows the returned address, so the next round menu
                        // click moves relative to the cell actually returned.
                        dlRoundMenuView.setCoreMenuText(CellAddress);
                        // The shared list is changed only after every field has parsed, so a parse
                        // error leaves the rows as they were.
                        foodModelArrayList.clear();


                        foodModelArrayList.addAll(list);
                         foodAdapter.notifyDataSetChanged();
                    }  catch (JSONException e) {
                        final String message2 = String.format("json解析错误:%s，%s", str,e.getMessage());
                        Toast.makeText(MonthReportActivity.this,message2,Toast.LENGTH_LONG).show();
                    }

                    break;
                case MonthReportActivityHold.SavexlsConfigToserverResponse:
                    try {
                        // str and msg2 are the variables declared in earlier cases; a switch
                        // shares one scope across its cases, so they are visible here but must be
                        // assigned before use.
                        str = (String) msg.obj;
                        JSONObject mainObject = new JSONObject(str);

                        int State = mainObject.getInt("State");
                        if (State != 0) {
                            String message = mainObject.getString("ErrorMessage");
                            Log.d("", message);
                            Toast.makeText(MonthReportActivity.this, message, Toast.LENGTH_LONG).show();

                            return false;
                        }

                        // On success the Message text is shown.
                        String message= mainObject.getString("Message");
                            Log.d("", message);
                            Toast.makeText(MonthReportActivity.this, message, Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        {
                            findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                        }
                    }

                    // Marks the startup task name finished again, which reruns the all-finished
                    // check so the overlay is hidden if every task is done; the State error return
                    // above skips this step.
                    msg2 = new Message();
                    msg2.what =MonthReportActivityHold.Task_One_Finished;
                    msg2.obj = Task_LoadSheetNameList;
                    handlerThis.sendMessage(msg2);

                    break;

                // Shows msg.obj as a long toast without touching the overlay.
                case MonthReportActivityHold.ToastMessageInfo:
                    String MessageInfo = (String) msg.obj;
                    Toast.makeText(MonthReportActivity.this, MessageInfo, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;

            }
            return false;
        }
    });

    /**
     * List view for the config rows; its adapter is foodAdapter.
     */
    public ListView listView1;
    /**
     * Backing rows for foodAdapter; it stays one object for the life of the screen and is only
     * cleared and refilled.
     */
    private ArrayList<FoodModel> foodModelArrayList = new ArrayList<>();

}
