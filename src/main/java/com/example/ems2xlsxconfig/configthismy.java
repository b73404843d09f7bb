package com.example.ems2xlsxconfig;

import android.content.Context;

/**
 * The app's settings and the session of the logged-in user, shared by every screen and runnable.
 */
public class configthismy
{
    public static configthismy instance=null;

    public String ServerXlsxUrlBase;
    public boolean IsVsDebug;

    //登陆后赋值
    public int User_id;
    public int Customer_id;
    public String Token;
    public String Login_name;
    public String Full_name;

    /**
     * Makes the instance on the first call; every call takes the server address of the given mode
     * from res/values/strings.xml, so a later call with true switches to the debug server.
     */
    public static void TryInitOnlyOnce(Context BaseContext, Context AppContext, boolean IsVsDebug)
    {
        if(instance==null)
        {
            instance=new configthismy();
        }
        instance.IsVsDebug=IsVsDebug;
        instance.ServerXlsxUrlBase=AppContext.getString(IsVsDebug?R.string.ServerXlsxUrlBaseDebug:R.string.ServerXlsxUrlBase);
    }
}
