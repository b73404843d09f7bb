/*
 * Checks under Robolectric that the manifest's launcher is LoginActivity, and that after setup the
 * login screen has its two text fields, an enabled login button and a hidden progress overlay. It
 * also checks that startup left configthismy pointing at the release server address.
 */
package com.example.ems2xlsxconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.ems2xlsxconfig.LoginActivityF.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsLoginScreenWithItsViews() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so the views are laid out as
        // a user would first see them.
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.UserName) instanceof EditText);
        assertTrue(login.findViewById(R.id.PassWord) instanceof EditText);
        assertTrue(login.findViewById(R.id.buttonLogin).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.progressBarContainerLogin).getVisibility());
        // Only holds if startup ran TryInitOnlyOnce with debug off, since a debug call would have
        // put the other address here.
        assertEquals(login.getString(R.string.ServerXlsxUrlBase), configthismy.instance.ServerXlsxUrlBase);
    }
}
