/*
 * Timer task that, when it fires, tells the month-report handler to show the processing indicator,
 * passing "loading" as the message object.
 */
package com.example.ems2xlsxconfig.MonthReportActivityF;

import android.os.Message;

import java.util.TimerTask;

class firstTask extends TimerTask {
    @Override
    public void run() {
        Message msg = new Message();
        msg.what=MonthReportActivityHold.ShowProcesingTest_Show;
        msg.obj="loading";
        MonthReportActivityHold.handlerThis.sendMessage(msg);
    }
}
