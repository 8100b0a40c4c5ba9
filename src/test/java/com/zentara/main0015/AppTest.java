package com.zentara.main0015;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zentara.main0015.Dashboard.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubApiServer;

/**
 * Base of the app's tests: a fresh stub API server for each test, MainActivity opened as a user
 * opens it, and helpers that wait on the main looper, where Retrofit delivers its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubApiServer server;

    @Before
    public void startServer() throws Exception {
        server = StubApiServer.start(Integer.parseInt(System.getProperty("api.port", "18015")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Signs the seeded user in through the server's login form and stores the token, as LoginActivity does. */
    protected static String login() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Utility.BASE_URL_account + "/APILogin").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write("UserName=demo%40zentara.test&Password=demo123".getBytes(StandardCharsets.UTF_8));
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String token = new JSONObject(body).getString("AccessToken");
        Utility.SetPreferences(RuntimeEnvironment.getApplication(), "AccessToken", token);
        return token;
    }

    /** Calls a proc on the server with the stored token, Args as key, value pairs; answers the reply's Data. */
    protected static String callApi(String proc, String... keyValues) throws Exception {
        org.json.JSONArray args = new org.json.JSONArray();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put(new JSONObject().put("Key", keyValues[i]).put("Value", keyValues[i + 1]));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Utility.BASE_URL_API + "/Call").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", "bearer " + Utility.getPreferences(RuntimeEnvironment.getApplication(), "AccessToken"));
        connection.getOutputStream().write(new JSONObject().put("Proc", proc).put("Args", args).toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("Data");
    }

    /** Opens the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controllers.put(controller.get(), controller);
        return controller.setup().get();
    }

    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.WeakHashMap<>();

    /** Returns to an activity opened by next() once the screen it started has closed: pause, stop, restart, resume. */
    protected static void comeBack(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of row position of a list, as laid out on screen. */
    protected static View row(android.support.v7.widget.RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the dashboard fragment with the given tag (Home, Search, Cart, Profile). */
    protected static View tabView(MainActivity main, String tag) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    protected static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
