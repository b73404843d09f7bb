/*
 * Message codes shared by LoginActivity's handler and its worker threads, plus the static handler
 * those threads post to.
 */
package com.example.ems2xlsxconfig.LoginActivityF;

import android.os.Handler;

public class LoginActivityHold
{
    public static final int LoginResponese=1;
    public static final int ShowErrorMessage=2;
    public static final int SyncResponese=4;
    public static final int SyncCheckVersion=3;
    public static final int ShowCheckVersionMessage=5;

     //全部静态
    public  static Handler handlerThis=null;
}
