/*
 * Drives MonthReportActivity against the server run by ServerTestBase. The screen's list shows the
 * current cell's FoodModels as "label=value" rows, which waitForRows compares. Taps on the round
 * menu at fractions of its size move the current cell, and dialogs change the type, the time type
 * and the worksheet. SearchMeterActivity picks meters, and its result is handed back to the report
 * through receiveResult. The tests share the report field set by openPackingReport and the static
 * state in MonthReportActivityHold.
 */
package com.example.ems2xlsxconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ems2xlsxconfig.MonthReportActivityF.MonthReportActivity;
import com.example.ems2xlsxconfig.MonthReportActivityF.MonthReportActivityHold;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class ReportScreenTest extends ServerTestBase {
    /**
     * Row 2 opens the type dialog, and its third entry gives type id 6. The cell then shows seven
     * rows instead of three, because that type also needs meter and time type rows.
     */
    private void setValueKindToUse() {
        clickRow(report.listView1, 2);
        assertEquals("修改类型", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        chooseInLatestDialog(2);
        waitForRows("单元格=A1", "类型Id=6", "类型=用量", "仪表Id=0", "仪表名称=", "时间类型Id=0", "时间类型=无");
    }

    @Test
    public void eachEntryOpensItsReportByName() {
        Activity packing = openReport(R.id.textViewMonthMonth);
        assertEquals("南海油脂包装部电能计量报表.xlsx", ((TextView) packing.findViewById(R.id.worksheetNamexlsx)).getText().toString());
        Activity filling = openReport(R.id.textViewMonthDay);
        assertEquals("南海油脂小包装灌装电表.xlsx", ((TextView) filling.findViewById(R.id.worksheetNamexlsx)).getText().toString());
        // The sheet name arrives in a later reply, so the test waits for it rather than reading it
        // at once.
        waitFor("the first sheet", () -> ((TextView) filling.findViewById(R.id.worksheet)).getText().toString().equals("灌装电表"));
    }

    @Test
    public void openingLoadsFirstSheetAndHidesOverlay() {
        // Built in steps so the overlay can be checked after create, before start brings the first
        // load.
        ActivityController<MonthReportActivity> controller = Robolectric.buildActivity(MonthReportActivity.class, reportIntent(R.id.textViewMonthMonth));
        report = controller.create().get();
        assertTrue(isShown(report, R.id.progressBarContainer));
        controller.start().resume().visible();
        waitForRows("单元格=A1", "类型Id=0", "类型=无");
        assertEquals("月报", report.btn_worksheet.getText().toString());
        // The centre of the round menu shows the current cell, A1 on opening.
        assertEquals("A1", report.dlRoundMenuView.mCoreMenuText);
        waitFor("the overlay to hide", () -> !isShown(report, R.id.progressBarContainer));
    }

    @Test
    public void reportWithoutTemplateShowsServerError() {
        openPackingReport();
        // The next activity is built without an intent, so it takes the report name from this
        // static field.
        MonthReportActivityHold.Xlsx_report_name = "没有模板.xlsx";
        Activity none = Robolectric.buildActivity(MonthReportActivity.class).setup().get();
        waitFor("the error toast", () -> toast().equals("没有报表模板: 没有模板.xlsx"));
        // With no template, the sheet name stays empty and the overlay is hidden again, so the
        // screen is not left blocked.
        assertEquals("", ((TextView) none.findViewById(R.id.worksheet)).getText().toString());
        assertFalse(isShown(none, R.id.progressBarContainer));

        // With the server stopped, the request fails, and the overlay still has to hide.
        server.stop();
        Activity offline = Robolectric.buildActivity(MonthReportActivity.class).setup().get();
        waitFor("the overlay to hide", () -> !isShown(offline, R.id.progressBarContainer));
    }

    @Test
    public void roundMenuWalksCells() {
        openPackingReport();
        // Taps at 90% across the menu go right (A1 to B1), at 90% down go down (to B2), then left
        // to A2 and up back to A1.
        tapMenu(0.9f, 0.5f);
        waitForRows("单元格=B1", "类型Id=0", "类型=无");
        tapMenu(0.5f, 0.9f);
        waitForRows("单元格=B2", "类型Id=0", "类型=无");
        assertEquals("B2", report.dlRoundMenuView.mCoreMenuText);
        tapMenu(0.1f, 0.5f);
        waitForRows("单元格=A2", "类型Id=0", "类型=无");
        tapMenu(0.5f, 0.1f);
        waitForRows("单元格=A1", "类型Id=0", "类型=无");
        setValueKindToUse();
        // A centre tap reloads A1, and it still has seven rows, so the type change was kept.
        tapMenu(0.5f, 0.5f);
        waitFor("the centre to reload", () -> rows().size() == 7);
        assertEquals("A1", report.dlRoundMenuView.mCoreMenuText);
    }

    @Test
    public void switchingWorksheetShowsItsA1() {
        openPackingReport();
        tapMenu(0.9f, 0.5f);
        waitForRows("单元格=B1", "类型Id=0", "类型=无");
        report.btn_worksheet.performClick();
        // Picking the second sheet moves back to A1 even though B1 was current.
        chooseInLatestDialog(1);
        assertEquals("日报", report.btn_worksheet.getText().toString());
        // Rows read A1 on both sheets, so the first row's config is checked for the new sheet name
        // to be sure it is the new reply.
        waitFor("the other sheet's A1", () -> ((FoodModel) report.listView1.getAdapter().getItem(0)).TagConfigRootJson1.contains("\"SheetName\":\"日报\""));
        waitForRows("单元格=A1", "类型Id=0", "类型=无");
    }

    @Test
    public void valueKindAndTimeKindChangesShowInRows() {
        openPackingReport();
        setValueKindToUse();
        // Row 6 opens the time type dialog, and its third entry gives time type id 2.
        clickRow(report.listView1, 6);
        assertEquals("时间类型", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        chooseInLatestDialog(2);
        waitForRows("单元格=A1", "类型Id=6", "类型=用量", "仪表Id=0", "仪表名称=", "时间类型Id=2", "时间类型=月");
        clickRow(report.listView1, 1);
        // The second type entry gives id 1, which keeps the meter rows but drops the two time type
        // rows.
        chooseInLatestDialog(1);
        waitForRows("单元格=A1", "类型Id=1", "类型=表名称", "仪表Id=0", "仪表名称=");
    }

    /** Taps a meter row, types into the search box and returns the search screen. */
    private SearchMeterActivity openSearch(int row, String expectedBox) {
        // Clicking a meter row starts SearchMeterActivity for a result; its title names the cell,
        // and its box holds the current meter name.
        clickRow(report.listView1, row);
        Intent search = shadowOf(report).getNextStartedActivityForResult().intent;
        SearchMeterActivity activity = Robolectric.buildActivity(SearchMeterActivity.class, search).setup().get();
        assertEquals("选择表/A1", activity.getTitle().toString());
        assertEquals(expectedBox, ((EditText) activity.findViewById(scut.carson_ho.searchview.R.id.et_search)).getText().toString());
        return activity;
    }

    private void returnToReport(SearchMeterActivity search) {
        assertTrue(search.isFinishing());
        Intent request = search.getIntent();
        // Hands the search screen's result code and data back as if the system returned it for
        // that same request intent.
        shadowOf(report).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private static ListView resultList(SearchMeterActivity search, int count) {
        ListView list = search.findViewById(scut.carson_ho.searchview.R.id.search_list);
        // Results come from a worker thread, so the list is polled until it holds the expected
        // count.
        waitFor(count + " results", () -> list.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void meterIsPickedFromEitherRowAndBackChangesNothing() {
        openPackingReport();
        setValueKindToUse();

        // Row 4 on a cell with no meter yet opens an empty box.
        SearchMeterActivity search = openSearch(4, "");
        ((EditText) search.findViewById(scut.carson_ho.searchview.R.id.et_search)).setText("灌装");
        // The term matches two meters, and picking the second one sets meter id 103 on the cell.
        ListView list = resultList(search, 2);
        assertEquals("灌装线2号电表", list.getAdapter().getItem(1));
        clickRow(list, 1);
        returnToReport(search);
        waitForRows("单元格=A1", "类型Id=6", "类型=用量", "仪表Id=103", "仪表名称=灌装线2号电表", "时间类型Id=0", "时间类型=无");

        // Row 3 opens the same search, filled with the current meter, and that text alone gives
        // one result.
        search = openSearch(3, "灌装线2号电表");
        resultList(search, 1);
        ((EditText) search.findViewById(scut.carson_ho.searchview.R.id.et_search)).setText("空压");
        ListView found = resultList(search, 1);
        // The old and new terms both give one result, so the count cannot show the new answer and
        // the text is checked.
        waitFor("the new search", () -> "空压机电表".equals(found.getAdapter().getItem(0)));
        clickRow(found, 0);
        returnToReport(search);
        waitForRows("单元格=A1", "类型Id=6", "类型=用量", "仪表Id=104", "仪表名称=空压机电表", "时间类型Id=0", "时间类型=无");

        search = openSearch(4, "空压机电表");
        // Back finishes the search without a pick, and after moving away and back the cell keeps
        // meter 104.
        search.findViewById(scut.carson_ho.searchview.R.id.search_back).performClick();
        returnToReport(search);
        tapMenu(0.9f, 0.5f);
        waitForRows("单元格=B1", "类型Id=0", "类型=无");
        tapMenu(0.1f, 0.5f);
        waitForRows("单元格=A1", "类型Id=6", "类型=用量", "仪表Id=104", "仪表名称=空压机电表", "时间类型Id=0", "时间类型=无");

        // Only the position extra is given, so no cell is named and the title is the bare one.
        Intent noTerm = new Intent(report, SearchMeterActivity.class).putExtra("position", 4);
        SearchMeterActivity bare = Robolectric.buildActivity(SearchMeterActivity.class, noTerm).setup().get();
        assertEquals("选择表", bare.getTitle().toString());
    }

    @Test
    public void unreadableOrFailedCellReplyShowsToastAndKeepsRows() {
        openPackingReport();
        // Naming a sheet that does not exist makes the next cell fetch come back with a State
        // error, shown as a toast.
        report.btn_worksheet.setText("不存在的表");
        tapMenu(0.9f, 0.5f);
        waitFor("the State toast", () -> toast().contains("工作表不存在"));
        // A reply posted straight to the handler without the expected fields gives a parse error
        // toast; the rows stay as they were and the screen stays open.
        MonthReportActivityHold.handlerThis.obtainMessage(MonthReportActivityHold.GetCellConfigResponse, "{\"State\":0}").sendToTarget();
        waitForToast("json解析错误");
        assertEquals(Arrays.asList("单元格=A1", "类型Id=0", "类型=无"), rows());
        assertFalse(report.isFinishing());
    }
}
