/*
 * Base for Robolectric tests that drive the app against an in-process ReportServer. Before each
 * test it creates a fresh work folder and starts the server on the port taken from the app's
 * ServerXlsxUrlBase string, and it stops the server afterwards. The helpers chain together: login
 * fills in LoginActivity and clicks, nextStarted polls for started intents while waitFor idles the
 * main looper, and reportIntent and openReport build SelectReportActivity and then
 * MonthReportActivity. openPackingReport stores the result in report, which rows, waitForRows and
 * tapMenu read, so it must run before them.
 */
package com.example.ems2xlsxconfig;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.ems2xlsxconfig.LoginActivityF.LoginActivity;
import com.example.ems2xlsxconfig.MonthReportActivityF.MonthReportActivity;
import com.example.ems2xlsxconfig.SelectReportActivityF.SelectReportActivity;

import emsstub.ReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the server stand-in on the port of the app's server setting for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The stub.server.data system property must be set, because new File(null) throws
     * NullPointerException when the test class is instantiated.
     */
    protected File dataDir = new File(System.getProperty("stub.server.data"));
    protected File workDir;
    protected ReportServer server;

    @Before
    public void startServer() throws Exception {
        // The TemporaryFolder rule gives each test a new empty folder, and ReportServer reads
        // saved configs from its configs subfolder, so no saved state carries over between tests.
        workDir = tmp.newFolder("work");
        startServer(dataDir);
    }

    /**
     * Stops any running server first to free the port, then builds a new one over the same
     * workDir: configs saved to disk are reloaded, and only in-memory changes are lost.
     */
    protected void startServer(File data) throws Exception {
        if (server != null) {
            server.stop();
        }
        String url = RuntimeEnvironment.getApplication().getString(R.string.ServerXlsxUrlBase);
        // The URL must name a port explicitly, because URI.getPort returns -1 when it has none.
        server = new ReportServer(data, workDir, URI.create(url).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run the worker threads' messages until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Gives a fixed 10-second limit measured from the call.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the tasks that background threads posted to the main looper, such as
            // HTTP reply callbacks, so the condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked once more after each idle before this check, so a result
            // that lands right at the deadline still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                // The short sleep lets worker threads make progress between idles instead of
                // spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the launcher activity, fills in the user and taps 登录. */
    protected LoginActivity login(String user, String password) {
        // Uses the package's launcher intent so the activity starts the way a real launch would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity through create, start and resume so its views exist.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((android.widget.TextView) login.findViewById(R.id.UserName)).setText(user);
        ((android.widget.TextView) login.findViewById(R.id.PassWord)).setText(password);
        // Only triggers the login and does not wait; callers use nextStarted on the returned
        // activity.
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    /** The next activity that from started, skipping permission requests; null for none. */
    protected static Intent pollStarted(Activity from) {
        Intent next;
        // Each call consumes intents from the shadow's queue; intents without a component are
        // dropped until one with a component appears or the queue is empty.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The activity the given one started next, waiting for it. */
    protected static Intent nextStarted(Activity from) {
        // A one-element array lets the lambda store the intent it polled, since it cannot assign a
        // local variable.
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = pollStarted(from)) != null);
        return next[0];
    }

    /** Logs in as the demo user and taps the report at entry (R.id.textViewMonthMonth or textViewMonthDay). */
    protected Intent reportIntent(int entry) {
        // The credentials must match an entry in the server data's users.json, or login never
        // starts the next activity.
        Intent select = nextStarted(login("demo_user", "YOUR_PASSWORD"));
        // Robolectric records started activities but does not create them, so each step builds the
        // next activity from its intent.
        SelectReportActivity selectActivity = Robolectric.buildActivity(SelectReportActivity.class, select).setup().get();
        selectActivity.findViewById(entry).performClick();
        return nextStarted(selectActivity);
    }

    protected MonthReportActivity openReport(int entry) {
        return Robolectric.buildActivity(MonthReportActivity.class, reportIntent(entry)).setup().get();
    }

    protected static void clickRow(ListView list, int position) {
        // Passes a null view and uses the position as the row id, so the item listener must not
        // rely on its view argument.
        list.performItemClick(null, position, position);
    }

    protected static String toast() {
        // String.valueOf turns a missing toast into the text "null", so startsWith callers never
        // hit a null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static void waitForToast(String start) {
        waitFor("a toast starting " + start, () -> toast().startsWith(start));
    }

    protected static boolean isShown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected MonthReportActivity report;

    /** The list's rows as "label=value". */
    protected List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Reads the adapter at each call, so rows reflect whatever the activity last set, for
        // example "类型Id=0".
        for (int i = 0; i < report.listView1.getAdapter().getCount(); i++) {
            FoodModel row = (FoodModel) report.listView1.getAdapter().getItem(i);
            rows.add(row.product + "=" + row.qty);
        }
        return rows;
    }

    protected void waitForRows(String... expected) {
        // List.equals requires the same rows in the same order and the same count.
        waitFor("rows " + Arrays.toString(expected), () -> rows().equals(Arrays.asList(expected)));
    }

    protected MonthReportActivity openPackingReport() {
        report = openReport(R.id.textViewMonthMonth);
        // These rows are what an unconfigured cell A1 shows: type id 0, named 无.
        waitForRows("单元格=A1", "类型Id=0", "类型=无");
        return report;
    }

    /** Taps the round menu at a point given as fractions of its size. */
    protected void tapMenu(float x, float y) {
        View menu = report.dlRoundMenuView;
        // Fractions scale by the laid-out size; on a 400×400 view, (0.9, 0.5) gives (360, 200),
        // the right sector of the round menu.
        float px = menu.getWidth() * x, py = menu.getHeight() * y;
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event at the same point 50 ms later forms a tap; the stub
        // menu acts only on ACTION_UP.
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
    }

    protected static void chooseInLatestDialog(int item) {
        // Waits until the latest dialog is actually showing, because the menu may open it
        // asynchronously; clickOnItem then picks the list entry by index.
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }
}
