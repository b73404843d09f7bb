/*
 * Timer task that, when it fires, tells the month-report handler to hide the processing indicator,
 * passing "ready" as the message object.
 */
package com.example.ems2xlsxconfig.MonthReportActivityF;

import android.os.Message;

import java.util.TimerTask;

class SecondTask extends TimerTask {
    @Override
    public void run() {
        Message msg2 = new Message();
        msg2.what=MonthReportActivityHold.ShowProcesingTest_Gone;
        msg2.obj="ready";
        MonthReportActivityHold.handlerThis.sendMessage(msg2);
    }
}
