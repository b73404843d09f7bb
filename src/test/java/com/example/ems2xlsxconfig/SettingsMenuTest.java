/*
 * Tests the report screen's settings menu after opening the packing report. Menu item 0 saves the
 * cell config on the server, 1 downloads the template into the tool folder on external storage, 2
 * opens a file browser to upload a template and 3 exits. Each test checks the outcome through
 * toasts, files or the rows the server sends back, using templates/packing.xlsx and filling.xlsx
 * from the server data. Back-press behaviour and NoneOptionActivity are covered too.
 */
package com.example.ems2xlsxconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ems2xlsxconfig.MonthReportActivityF.MonthReportActivity;
import com.example.ems2xlsxconfig.MonthReportActivityF.MonthReportActivityHold;
import com.example.simplefileexplorer.SimpleFileExplorerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

public class SettingsMenuTest extends ServerTestBase {
    /**
     * Must equal the report name behind the month entry, since the server builds its messages and
     * file names from it.
     */
    private static final String PACKING = "南海油脂包装部电能计量报表.xlsx";

    private void chooseSetting(int item) {
        // Opens the settings dialog; the index passed in selects the entry within it.
        report.btn_sysseting.performClick();
        chooseInLatestDialog(item);
    }

    private static File toolFolder() {
        return new File(Environment.getExternalStorageDirectory(), "a报表配置工具");
    }

    @Test
    public void savedConfigurationOutlivesServerRestart() throws Exception {
        // Row 2 is the type row; dialog item 1 sets the type to 1 (表名称), after which the server
        // adds the two meter rows.
        openPackingReport();
        clickRow(report.listView1, 2);
        chooseInLatestDialog(1);
        waitForRows("单元格=A1", "类型Id=1", "类型=表名称", "仪表Id=0", "仪表名称=");
        chooseSetting(0);
        waitForToast("已保存 " + PACKING + " 的配置: 1 个单元格");

        // Restarting over the same work folder keeps only what the save wrote to disk; moving
        // right to unconfigured B1 and back left to A1 proves the saved type came back from the
        // server.
        startServer(dataDir);
        tapMenu(0.9f, 0.5f);
        waitForRows("单元格=B1", "类型Id=0", "类型=无");
        tapMenu(0.1f, 0.5f);
        waitForRows("单元格=A1", "类型Id=1", "类型=表名称", "仪表Id=0", "仪表名称=");

        // Blanking the URL base makes the next save request fail, which should surface as a 保存失败
        // toast.
        configthismy.instance.ServerXlsxUrlBase = "";
        chooseSetting(0);
        waitForToast("保存失败");
    }

    @Test
    public void downloadSavesTemplateOrSaysItFailed() throws Exception {
        openPackingReport();
        chooseSetting(1);
        // A download is expected to land in the tool folder under the report's own file name,
        // byte-for-byte equal to the server's packing template.
        File saved = new File(toolFolder(), PACKING);
        waitForToast("下载");
        assertEquals("下载成功:" + saved.getAbsolutePath(), toast());
        assertArrayEquals(Files.readAllBytes(new File(dataDir, "templates/packing.xlsx").toPath()), Files.readAllBytes(saved.toPath()));

        // A report name with no template makes the server refuse the download, so the toast must
        // report failure.
        MonthReportActivityHold.Xlsx_report_name = "没有模板.xlsx";
        chooseSetting(1);
        waitForToast("下载失败");
    }

    /** Opens the file browser from the menu and returns it with its listing. */
    private SimpleFileExplorerActivity openBrowser() {
        chooseSetting(2);
        // The browser is started for a result and must begin in the tool folder; the test then
        // builds it itself from that intent.
        Intent browse = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(toolFolder().getAbsolutePath(), browse.getStringExtra(SimpleFileExplorerActivity.LOAD_FILE_PATH_KEY));
        return Robolectric.buildActivity(SimpleFileExplorerActivity.class, browse).setup().get();
    }

    /** Taps the row that shows file in the browser. */
    private static void tapFile(SimpleFileExplorerActivity browser, File file) {
        RecyclerView list = browser.findViewById(com.example.simplefileexplorer.R.id.rv_files);
        // Measuring and laying out at 480×2000 makes the RecyclerView bind its child rows, so only
        // files whose rows fit in that height can be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView path = list.getChildAt(i).findViewById(com.example.simplefileexplorer.R.id.tv_file_absolute_path);
            if (path.getText().toString().equals(file.getAbsolutePath())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(file + " is not listed");
    }

    private void returnFromBrowser(SimpleFileExplorerActivity browser) {
        assertTrue(browser.isFinishing());
        // The browser must have finished with RESULT_OK, and receiveResult hands its result intent
        // to the report's onActivityResult as Android would.
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        shadowOf(report).receiveResult(browser.getIntent(), Activity.RESULT_OK, shadowOf(browser).getResultIntent());
    }

    @Test
    public void uploadTakesOnlyTheReportsFileAndReplacesTheSheets() throws Exception {
        openPackingReport();
        File folder = new File(toolFolder(), "新模板");
        folder.mkdirs();
        File other = new File(toolFolder(), "其他.xlsx");
        // A wrong-named file beside the folder checks that the app rejects any file whose name is
        // not the report's.
        Files.write(other.toPath(), new byte[]{1, 2, 3});
        File upload = new File(folder, PACKING);
        // The uploaded file has the right name but filling.xlsx content, so its sheet list shows
        // whether the upload replaced the template.
        Files.copy(new File(dataDir, "templates/filling.xlsx").toPath(), upload.toPath());

        SimpleFileExplorerActivity browser = openBrowser();
        tapFile(browser, other);
        returnFromBrowser(browser);
        assertEquals("文件名必须选择为 " + PACKING + " 当前为 其他.xlsx", toast());

        browser = openBrowser();
        tapFile(browser, folder);
        // Tapping a folder navigates into it: the browser stays open and its title becomes the
        // folder's path.
        assertFalse(browser.isFinishing());
        assertEquals(folder.getAbsolutePath(), browser.getTitle().toString());
        tapFile(browser, upload);
        returnFromBrowser(browser);
        waitForToast("上传结果:");
        // The app's toast repeats the server's reply, including the byte count, followed by a
        // newline.
        assertEquals("上传结果:已保存 " + PACKING + " 的模板, " + upload.length() + " 字节\n", toast());

        // A freshly built report screen asks the server again, which now serves the uploaded
        // template; its worksheet button should show 灌装电表.
        report = Robolectric.buildActivity(MonthReportActivity.class).setup().get();
        waitFor("the uploaded sheets", () -> report.btn_worksheet.getText().toString().equals("灌装电表"));
    }

    @Test
    public void exitClosesAndBackMovesTaskToBack() {
        openPackingReport();
        report.onBackPressed();
        // Back moves the task to the background without finishing, while menu item 3 finishes the
        // activity.
        assertTrue(shadowOf(report).isTaskMovedToBack());
        assertFalse(report.isFinishing());
        chooseSetting(3);
        assertTrue(report.isFinishing());
    }

    @Test
    public void noneOptionShowsTitleAndLayout() {
        NoneOptionActivity none = Robolectric.buildActivity(NoneOptionActivity.class).setup().get();
        assertEquals("未完成的选项", none.getTitle().toString());
        assertEquals("该选项尚未完成", textOf(none));
    }

    private static String textOf(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the layout's root view is a TextView placed directly under the content frame.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
