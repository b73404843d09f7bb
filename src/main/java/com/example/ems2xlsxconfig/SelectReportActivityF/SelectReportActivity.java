/*
 * Screen offering two report choices. Each choice stores its xlsx report file name in
 * MonthReportActivityHold.Xlsx_report_name and then opens MonthReportActivity, which works on that
 * shared name.
 */
package com.example.ems2xlsxconfig.SelectReportActivityF;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ems2xlsxconfig.MonthReportActivityF.MonthReportActivity;
import com.example.ems2xlsxconfig.MonthReportActivityF.MonthReportActivityHold;
import com.example.ems2xlsxconfig.R;

public class SelectReportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_report);
        // Each TextView stands for one report. Tapping it picks the workbook name that the next
        // screen and its server calls will use.
        TextView textViewMonthMonth = findViewById(R.id.textViewMonthMonth);
        TextView textViewMonthDay = findViewById(R.id.textViewMonthDay);
        textViewMonthMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // NEW_TASK together with CLEAR_TASK clears the current task, so
                // MonthReportActivity becomes its root and Back does not return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The name has to be set before startActivity, since the month-report screen and
                // its runnables read this static field rather than an intent extra.
                MonthReportActivityHold.Xlsx_report_name="南海油脂包装部电能计量报表.xlsx";
                intent.setClass(SelectReportActivity.this,MonthReportActivity.class);
                startActivity(intent);
            }
        });
        textViewMonthDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Same flow as the first choice, with a different workbook name.
                MonthReportActivityHold.Xlsx_report_name="南海油脂小包装灌装电表.xlsx";
                intent.setClass(SelectReportActivity.this,MonthReportActivity.class);
                startActivity(intent);
            }
        });
    }
}
