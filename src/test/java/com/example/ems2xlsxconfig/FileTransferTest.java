/*
 * Sends templates to the server started by ServerTestBase and back. MultipartUtility needs
 * InitFirst, then its parts, then finish, which returns the server's reply text;
 * HttpDownloader.downloadFilesPost posts a JSON body and returns the saved path. The failure test
 * covers an upload the server refuses, a download with no template, and
 * FileUtils.write2SDFromInput returning null both for a missing folder and for a stream that
 * breaks partway, without leaving a file behind. The last test checks that the intent builders
 * match a registered picker's types and hand files over as content URIs.
 */
package com.example.ems2xlsxconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.example.ems2xlsxconfig.filemy.FileUtils;
import com.example.ems2xlsxconfig.filemy.HttpDownloader;
import com.example.ems2xlsxconfig.filemy.MultipartUtility;
import com.example.ems2xlsxconfig.filemy.intentmy2A;
import com.example.ems2xlsxconfig.filemy.intentmyA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileTransferTest extends ServerTestBase {
    /**
     * Sent as the JsonStr upload field and as the download body, so the same customer and template
     * name link the upload to the download.
     */
    private static final String REQUEST = "{\"Customer_id\":1,\"Xlsx_report_name\":\"上传.xlsx\"}";

    private static String url(String path) {
        // Endpoints use the same string resource the app reads when it is not in debug mode.
        return RuntimeEnvironment.getApplication().getString(R.string.ServerXlsxUrlBase) + path;
    }

    @Test
    public void uploadedBytesComeBackWhole() throws Exception {
        // Line breaks and dashes inside the file must not be taken for part boundaries.
        byte[] content = "PK\r\n--**\r\n\r\n中文--\r\n".getBytes(StandardCharsets.UTF_8);
        // Named like the template so the multipart file name carries non-ASCII characters too.
        File file = tmp.newFile("上传.xlsx");
        Files.write(file.toPath(), content);
        MultipartUtility upload = new MultipartUtility();
        upload.InitFirst(url("/UploadXlsxTmpl"));
        upload.addFilePart("uploadfile", file);
        upload.addFormField("JsonStr", REQUEST);
        // The reply echoes the byte count, here the UTF-8 length of content, showing the server
        // got every byte.
        assertEquals("已保存 上传.xlsx 的模板, " + content.length + " 字节\n", upload.finish());

        // The folder is not created beforehand, so a passing check shows that the downloader makes
        // the folder itself.
        File folder = new File(tmp.getRoot(), "down");
        String saved = new HttpDownloader().downloadFilesPost(url("/DownloadXlsxTmpl"), REQUEST, folder.getPath(), "上传.xlsx");
        assertEquals(new File(folder, "上传.xlsx").getAbsolutePath(), saved);
        // Byte-for-byte equality proves that neither transfer dropped or altered the CR, LF or
        // dash sequences.
        assertArrayEquals(content, Files.readAllBytes(new File(saved).toPath()));
    }

    @Test
    public void failedTransfersReportFailure() throws Exception {
        MultipartUtility upload = new MultipartUtility();
        upload.InitFirst(url("/UploadXlsxTmpl"));
        // Only the form field is sent and the file part is left out.
        upload.addFormField("JsonStr", REQUEST);
        try {
            upload.finish();
            fail("an upload without its file was taken");
        } catch (IOException e) {
            // The refusal surfaces as an IOException whose message carries HTTP status 400.
            assertTrue(e.getMessage().contains("400"));
        }

        File folder = tmp.newFolder("down");
        String missing = "{\"Customer_id\":1,\"Xlsx_report_name\":\"没有模板.xlsx\"}";
        // A template the server lacks yields an empty string rather than a path, and no file is
        // written.
        assertEquals("", new HttpDownloader().downloadFilesPost(url("/DownloadXlsxTmpl"), missing, folder.getPath(), "没有模板.xlsx"));
        assertFalse(new File(folder, "没有模板.xlsx").exists());

        File nested = new File(tmp.getRoot(), "a/b");
        // Neither "a" nor "a/b" exists, and the writer gives null instead of creating both levels.
        assertNull(new FileUtils().write2SDFromInput("x.xlsx", nested.getPath(), new ByteArrayInputStream(new byte[]{1})));

        // Delivers one byte and then throws, as a dropped connection would.
        InputStream cutOff = new SequenceInputStream(new ByteArrayInputStream(new byte[]{1}), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        assertNull(new FileUtils().write2SDFromInput("part.xlsx", folder.getPath(), cutOff));
        // A write that fails partway removes the partial file, so no truncated template stays on
        // disk.
        assertFalse(new File(folder, "part.xlsx").exists());
    }

    @Test
    public void pickersMatchTheTypesAndFilesGoAsContentUris() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Pick");
        // The activity exists only in the shadow package manager, with one GET_CONTENT filter for
        // the xlsx and png types.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addDataType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        filter.addDataType("image/png");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        intentmyA intents = new intentmyA();
        intents.context = app;
        String file = new File(Environment.getExternalStorageDirectory(), "a.xlsx").getPath();
        for (Intent pick : new Intent[]{intents.Create_xlsx1(file), new intentmy2A().Create_2(file), intents.Create_7(file), intents.Create_8(file)}) {
            // Each built intent must resolve to exactly that one activity, so its action and type
            // match the filter; the type is the failure message.
            assertEquals(pick.getType(), 1, app.getPackageManager().queryIntentActivities(pick, 0).size());
        }
        Intent view = intents.Create_3(file);
        // The viewing intent uses a content URI, not a file path, and grants read access so
        // another app can open it.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
