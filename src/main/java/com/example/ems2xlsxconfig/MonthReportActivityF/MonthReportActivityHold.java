/*
 * Holds static state shared by the month-report screen and its background runnables and timer
 * tasks: the handler that receives their messages, the report file name they act on, and the
 * message codes they put in Message.what.
 */
package com.example.ems2xlsxconfig.MonthReportActivityF;

import android.os.Handler;

public class MonthReportActivityHold {
    public static Handler handlerThis=null;
    public static String Xlsx_report_name="";
    public final static int ShowProcesingTest_Show=1;
    public final static int ShowProcesingTest_Gone=2;
    public final static int UPDATE_UI=3;
    public final static int SheetNameListResponse=4;
    public final static int Task_One_Finished=5;
    public final static int ShowErrorMessage=6;
    public final static int GetCellConfigResponse=7;
    public final static int UpdateCellConfigResponse=8;
    public final static int SavexlsConfigToserverResponse=9;
    public final static int TO_SELECT_METER=10;
    public final static int TO_SELECT_FILE=11;
    public final static int ToastMessageInfo=12;
    public final static int TO_SELECT_UPLOAD_XLSX_TEMPL_FILE=13;
}
