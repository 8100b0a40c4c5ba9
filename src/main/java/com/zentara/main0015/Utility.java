/*
 * Static helpers shared by the screens. The base URLs are built once, when the class loads.
 * Preferences live in one private SharedPreferences file and read back as "" when unset, which the
 * screens treat like a token of "0". A single static ProgressDialog is shared: runProgressDialog
 * first dismisses any earlier dialog, and stopProgressDialog always leaves the field null. The
 * doStartActivity methods start the next screen, optionally with extras or with the current screen
 * finished, and then call doAnim to choose the transition.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * Shared helpers of the screens: the server addresses, stored preferences, the progress dialog,
 * messages and screen changes with their slide animations.
 */
public class Utility {

    /**
     * The API server runs on this machine; its port is the "api.port" setting, the one the stub
     * server in stubs/ listens on.
     */
    private static final String BASE_URL = "http://127.0.0.1:" + System.getProperty("api.port", "18015");
    public static final String BASE_URL_API = BASE_URL + "/api";
    public static final String BASE_URL_account = BASE_URL + "/account";
    public static final String BASE_URL_home = BASE_URL + "/home";

    private static final String PREFERENCES = "ZentaraPreferences";
    /**
     * Created lazily by getUtilityInstance; it is needed only for getConnectivityStatus, the one
     * instance method here.
     */
    private static Utility utility;
    private static ProgressDialog progressDialog;

    public static Utility getUtilityInstance() {
        if (utility == null) {
            utility = new Utility();
        }
        return utility;
    }

    public boolean getConnectivityStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network, as in airplane mode, returns false, just like a network that is
        // not yet connected.
        return info != null && info.isConnected();
    }

    public static void SetPreferences(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is at once visible to
        // getPreferences in the same process.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** An unset key reads as "". */
    public static String getPreferences(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static void runProgressDialog(Context context) {
        // Any dialog from an earlier call is dismissed first, so at most one is referenced at a
        // time.
        stopProgressDialog();
        // The dialog is indeterminate and not cancelable, so it stays until stopProgressDialog is
        // called.
        progressDialog = ProgressDialog.show(context, null, "Please wait...", true, false);
    }

    public static void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The field is cleared even when the dialog was not showing, so the next runProgressDialog
        // starts fresh.
        progressDialog = null;
    }

    public static void showMessage(String message, Activity activity) {
        // No dialog is built for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void doStartActivityWithFinish(Activity activity, Class<?> cls, String anim) {
        activity.startActivity(new Intent(activity, cls));
        activity.finish();
        // The transition is set right after startActivity and finish, which is when
        // overridePendingTransition takes effect.
        doAnim(activity, anim);
    }

    public static void doStartActivityWithoutFinish(Activity activity, Class<?> cls, String anim) {
        activity.startActivity(new Intent(activity, cls));
        doAnim(activity, anim);
    }

    public static void doStartActivityWithFinishBundle(Activity activity, Class<?> cls, Bundle bundle, String anim) {
        activity.startActivity(new Intent(activity, cls).putExtras(bundle));
        activity.finish();
        doAnim(activity, anim);
    }

    public static void doStartActivityWithoutFinishBundle(Activity activity, Class<?> cls, Bundle bundle, String anim) {
        activity.startActivity(new Intent(activity, cls).putExtras(bundle));
        doAnim(activity, anim);
    }

    /** "right" fades the next screen in, "left" slides back to the previous one. */
    public static void doAnim(Activity activity, String anim) {
        // The match ignores case, so "Right" also fades; any other value, such as "left", slides.
        if (anim.equalsIgnoreCase("right")) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
