/*
 * Login screen that runs a three-step chain: credentials, then an app version check, then a sync,
 * each started on a background thread with results handled as messages in handlerThis. onCreate
 * publishes the handler through LoginActivityHold.handlerThis so that LoginRunable can post to it.
 * The handler parses each JSON reply, stores the session fields in configthismy.instance when
 * login succeeds, and starts the next step. A version reply with a nonzero State stops the chain
 * with a dialog, while a finished or empty sync opens SelectReportActivity in a fresh task.
 */
package com.example.ems2xlsxconfig.LoginActivityF;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.ems2xlsxconfig.R;
import com.example.ems2xlsxconfig.SelectReportActivityF.SelectReportActivity;
import com.example.ems2xlsxconfig.TimeKindEnum;
import com.example.ems2xlsxconfig.ValueKindEnum;
import com.example.ems2xlsxconfig.configthismy;

import org.json.JSONObject;

/**
 * 登陆入口
 *           登录失败，留在本页
 *           登陆成功，检测App版本，同步后进入选择报表页
 */
public class LoginActivity extends AppCompatActivity
{
    /**
     * Built while the activity is constructed, so it is bound to the main looper and its callback
     * may touch views; worker threads reach it through LoginActivityHold.handlerThis.
     */
    final Handler handlerThis = new Handler(
            new Handler.Callback()
            {
                @Override
                public boolean handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        // Failure text from a worker (HTTP status or exception message); hides the
                        // spinner and shows the text.
                        case LoginActivityHold.ShowErrorMessage:
                            String msgerr1=(String)msg.obj;
                            LoginActivity.this.findViewById(R.id.progressBarContainerLogin).setVisibility(View.GONE);
                            Toast.makeText(LoginActivity.this, msgerr1, Toast.LENGTH_LONG).show();
                            break;
                        // Raw login reply body; an empty body or a nonzero State ends here with a
                        // toast, and the user stays on this screen.
                        case LoginActivityHold.LoginResponese:
                            try
                            {
                                String resultLogin=(String)msg.obj;
                                if(resultLogin.isEmpty())
                                {
                                    String msgerr=String.format("登录返回空");
                                    Log.i("", msgerr);
                                    Toast.makeText(LoginActivity.this, msgerr, Toast.LENGTH_LONG).show();
                                    return false;
                                }
                                // Malformed JSON or a missing key throws JSONException, which the
                                // catch below turns into a login-failed toast.
                                JSONObject jsono=new JSONObject(resultLogin);
                                int State=jsono.getInt("State");
                                if(State!=0)
                                {
                                    String ErrorMessage=jsono.getString("ErrorMessage");
                                    String msgerr=String.format("登录失败:%s",ErrorMessage);
                                    Log.i("",msgerr);
                                    Toast.makeText(LoginActivity.this, msgerr, Toast.LENGTH_LONG).show();
                                    return false;
                                }

                                //登陆成功本地数据赋值
                                configthismy.instance.User_id=jsono.getInt("User_id");
                                // These session fields stay in the shared configthismy instance
                                // for later requests; SearchMeterActivity, for example, sends
                                // Customer_id with each meter search.
                                configthismy.instance.Customer_id=jsono.getInt("Customer_id");
                                configthismy.instance.Token=jsono.getString("Token");
                                configthismy.instance.Login_name=jsono.getString("Login_name");
                                configthismy.instance.Full_name=jsono.getString("Full_name");

                                // The spinner stays visible across the version check and the sync
                                // until one of them ends.
                                LoginActivity.this.findViewById(R.id.progressBarContainerLogin).setVisibility(View.VISIBLE);
                                // Next step runs off the UI thread; the SyncCheckVersion case
                                // below handles a message of that kind.
                                new Thread(new SyncCheckVersionRunable()).start();
                            }catch (Exception e)
                            {
                                String msgerr=String.format("登录失败:%s",e.getMessage());
                                Log.i("",msgerr);
                                Toast.makeText(LoginActivity.this, msgerr, Toast.LENGTH_LONG).show();
                                return false;
                            }
                            break;
                        // Version-check reply: State 0 continues to the sync, and any other State
                        // shows the server's ErrorMessage in a dialog and stops the chain.
                        case LoginActivityHold.SyncCheckVersion:
                            try
                            {
                                String SyncResult=(String)msg.obj;
                                Log.i("",SyncResult);
                                if(SyncResult.isEmpty())
                                {
                                    String msgerr=String.format("检测App版本返回空");
                                    Log.i("", msgerr);
                                    Toast.makeText(LoginActivity.this, msgerr, Toast.LENGTH_LONG).show();
                                    return false;
                                }
                                JSONObject jsono=new JSONObject(SyncResult);
                                int State=jsono.getInt("State");


                                if(State==0)//无需更新
                                {

                                }else //有新版本
                                {
                                    String ErrorMessage=jsono.getString("ErrorMessage");

                                    // setTextIsSelectable lets the user select and copy the
                                    // server's message from the dialog.
                                    TextView showTextCanselect =new TextView(LoginActivity.this);
                                    showTextCanselect.setText(ErrorMessage);
                                    showTextCanselect.setTextIsSelectable(true);

                                    // Both buttons only close the dialog, and no next step is
                                    // started afterwards.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                    builder.setTitle("检测App版本")
                                            .setView(showTextCanselect)
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {}
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .create()
                                            .show();

                                    return false;
                                }

                                LoginActivity.this.findViewById(R.id.progressBarContainerLogin).setVisibility(View.VISIBLE);
                                // Final step; its reply is handled by the SyncResponese case.
                                new Thread(new SyncRunable()).start();
                            }catch (Exception e)
                            {
                                String msgerr=String.format("检测App版本失败:%s",e.getMessage());
                                Log.i("",msgerr);
                                LoginActivity.this.findViewById(R.id.progressBarContainerLogin).setVisibility(View.GONE);
                                Toast.makeText(LoginActivity.this, msgerr, Toast.LENGTH_LONG).show();
                                return false;
                            }
                            break;
                        // Sync reply: State -1 stops with the error, State -2 shows a warning and
                        // still continues, and any other State, including 0, opens report
                        // selection.
                        case LoginActivityHold.SyncResponese:
                            try
                            {
                                String SyncResult=(String)msg.obj;
                                Log.i("",SyncResult);
                                // An empty sync reply is not fatal: after a toast the user still
                                // moves on to report selection.
                                if(SyncResult.isEmpty())
                                {
                                    String msgerr=String.format("同步返回空");
                                    Log.i("", msgerr);
                                    Toast.makeText(LoginActivity.this, msgerr, Toast.LENGTH_LONG).show();
                                    LoginActivity.this.findViewById(R.id.progressBarContainerLogin).setVisibility(View.GONE);
                                    Intent intent = new Intent();
                                    // NEW_TASK together with CLEAR_TASK starts report selection in
                                    // a fresh task and removes this activity from the back stack,
                                    // so Back does not return to login.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.setClass(LoginActivity.this, SelectReportActivity.class);
                                    LoginActivity.this.startActivity(intent);
                                    return false;
                                }

                                JSONObject jsono=new JSONObject(SyncResult);
                                int State=jsono.getInt("State");

                                if(State==-1)//同步失败
                                {
                                    String ErrorMessage=jsono.getString("ErrorMessage");
                                    String msgerr=String.format("同步失败:%s",ErrorMessage);
                                    Log.i("",msgerr);
                                    LoginActivity.this.findViewById(R.id.progressBarContainerLogin).setVisibility(View.GONE);
                                    Toast.makeText(LoginActivity.this, msgerr, Toast.LENGTH_LONG).show();
                                    return false;
                                }else if(State==-2)//同步有警告，仍继续
                                {
                                    // The warning text is read from the same ErrorMessage key that
                                    // failures use.
                                    String Warning_Message=jsono.getString("ErrorMessage");
                                    Log.i("",Warning_Message);
                                    Toast.makeText(LoginActivity.this, Warning_Message, Toast.LENGTH_LONG).show();
                                }

                                LoginActivity.this.findViewById(R.id.progressBarContainerLogin).setVisibility(View.GONE);
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setClass(LoginActivity.this, SelectReportActivity.class);
                                LoginActivity.this.startActivity(intent);
                            }catch (Exception e)
                            {
                                String msgerr=String.format("同步失败:%s",e.getMessage());
                                Log.i("",msgerr);
                                LoginActivity.this.findViewById(R.id.progressBarContainerLogin).setVisibility(View.GONE);
                                Toast.makeText(LoginActivity.this, msgerr, Toast.LENGTH_LONG).show();
                                return false;
                            }
                            break;
                    }
                    // Returning false also lets Handler.handleMessage run, and since that method
                    // is not overridden here it does nothing.
                    return false;
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Asks for storage write permission at start; nothing here waits for the answer before
        // login can proceed.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        // Must be set before any worker thread starts, because LoginRunable posts through this
        // static reference.
        LoginActivityHold.handlerThis =handlerThis;
        setContentView(R.layout.activity_login);
        // Loads the shared configuration that the requests read from configthismy.instance,
        // including the server base address.
        configthismy.TryInitOnlyOnce(this,this,false);
        // Builds the value-kind and time-kind name lists that their lookups search.
        ValueKindEnum.TryInitOnlyOnce();
        TimeKindEnum.TryInitOnlyOnce();
        Button buttonLogin = findViewById(R.id.buttonLogin);
        TextView UserName = findViewById(R.id.UserName);
        EditText PassWord = findViewById(R.id.PassWord);

        UserName.setText("demo_user");
        PassWord.setText("YOUR_PASSWORD");

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String UserNameV=UserName.getText().toString();
                String PassWordV=PassWord.getText().toString();
                // A user name containing '@' triggers a second configthismy.TryInitOnlyOnce call,
                // with true, before the login request is sent.
                if(UserNameV.indexOf('@')>=0)
                {
                    configthismy.TryInitOnlyOnce(LoginActivity.this,LoginActivity.this,true);
                }
                // The request runs off the UI thread, and its outcome arrives as a LoginResponese
                // or ShowErrorMessage message.
                new Thread(new LoginRunable(UserNameV,PassWordV)).start();
            }
        });

        if(UserName.getText().toString()!="")
        {
           if(configthismy.instance.IsVsDebug==true)
           {
           }
        }
    }
}
