/*
 * Drives LoginActivity against the server run by ServerTestBase and checks what each outcome
 * leaves behind. A good login stores the session in configthismy and opens SelectReportActivity
 * with the overlay hidden. A wrong password or a failed sync shows a toast and starts nothing,
 * while a sync warning still goes on. A newest version in app.json stops at a version dialog with
 * the overlay still up, and a user name with "@" moves the app to the debug server.
 */
package com.example.ems2xlsxconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.ems2xlsxconfig.LoginActivityF.LoginActivity;
import com.example.ems2xlsxconfig.SelectReportActivityF.SelectReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LoginTest extends ServerTestBase {
    @Test
    public void goodLoginStoresSessionAndOpensReportChoice() {
        // These credentials must match an entry in the server's users.json.
        LoginActivity login = login("demo_user", "YOUR_PASSWORD");
        Intent next = nextStarted(login);
        assertEquals(SelectReportActivity.class.getName(), next.getComponent().getClassName());
        // Both ids are 1 and the full name matches the demo user, so the session fields come from
        // the login reply.
        assertEquals(1, configthismy.instance.Customer_id);
        assertEquals(1, configthismy.instance.User_id);
        assertEquals("演示用户", configthismy.instance.Full_name);
        assertFalse(configthismy.instance.Token.isEmpty());
        assertFalse(isShown(login, R.id.progressBarContainerLogin));
    }

    @Test
    public void wrongPasswordShowsFailureAndStays() {
        LoginActivity login = login("demo_user", "wrong");
        waitForToast("登录失败:");
        assertTrue(toast().contains("用户名或密码错误"));
        // Null here means no next screen was started, so the failed login stays on this screen.
        assertNull(pollStarted(login));
    }

    @Test
    public void olderAppVersionShowsDialogAndStops() throws Exception {
        // This server gets its own data folder holding the usual three files plus an app.json, and
        // startServer runs it on that folder.
        File data = tmp.newFolder("data");
        for (String name : new String[]{"users.json", "customers.json", "reports.json"}) {
            Files.copy(new File(dataDir, name).toPath(), new File(data, name).toPath());
        }
        Files.write(new File(data, "app.json").toPath(), "{\"NewestVersion\": \"2020-03-01 08:00:00\"}".getBytes(StandardCharsets.UTF_8));
        startServer(data);

        LoginActivity login = login("demo_user", "YOUR_PASSWORD");
        waitFor("the version dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测App版本", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The overlay is still showing while the dialog is up, and nothing further is started.
        assertTrue(isShown(login, R.id.progressBarContainerLogin));
        assertNull(pollStarted(login));
    }

    @Test
    public void syncFailureStopsAndSyncWarningGoesOn() {
        // This user's customer is missing, so the sync fails, the login stops and the overlay is
        // hidden again.
        LoginActivity lost = login("lost_customer", "lost");
        waitForToast("同步失败:");
        assertTrue(toast().contains("客户不存在"));
        assertNull(pollStarted(lost));
        assertFalse(isShown(lost, R.id.progressBarContainerLogin));

        // A customer without meters only brings a warning toast, and the login still opens the
        // report choice.
        LoginActivity noMeters = login("new_customer", "nometers");
        Intent next = nextStarted(noMeters);
        assertEquals(SelectReportActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(toast().startsWith("警告"));
    }

    @Test
    public void userNameWithAtSwitchesToDebugServer() {
        LoginActivity login = login("debug@ems", "debug");
        // The switch happens at login, before any reply, since the debug address is already set
        // when this returns.
        assertEquals(login.getString(R.string.ServerXlsxUrlBaseDebug), configthismy.instance.ServerXlsxUrlBase);
        nextStarted(login);
        assertEquals("调试用户", configthismy.instance.Full_name);
    }
}
