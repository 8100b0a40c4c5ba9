/*
 * Shows the profile menu: rows leading to orders, wishlist, account, policy, FAQs and contact
 * screens, a login/logout row and a notifications switch. Logged-in state comes from the stored
 * AccessToken preference, where "0" or an empty string means logged out; that test hides the
 * member-only rows and picks the row label. Each onResume rebinds views and listeners and, when
 * the device is online, fetches the current notification setting to set the switch. Toggling the
 * switch posts the new value with User_SendNotifications_Update. Logout resets the token and
 * contact preferences to "0", restarts MainActivity and logs out the Facebook login manager.
 */
package com.zentara.main0015.Dashboard.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.ContactActivity;
import com.zentara.main0015.Dashboard.MainActivity;
import com.zentara.main0015.FAQsActivity;
import com.zentara.main0015.LoginActivity;
import com.zentara.main0015.MyAccountActivity;
import com.zentara.main0015.OrderActivity;
import com.zentara.main0015.PolicyActivity;
import com.zentara.main0015.R;
import com.zentara.main0015.Utility;
import com.zentara.main0015.WishlistActivity;
import com.zentara.main0015.model.KeyValueObject;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ProfileFragment extends Fragment {

    /**
     * Inflated layout, reused across view recreation; onResume looks up all views in it, so it
     * must be set before onResume runs.
     */
    View rootView;
    private Activity _activity=getActivity();
    private RelativeLayout rlOrders,rlWishlist,rlAccount,rlNotifications,rlLoginLogout;
    private Switch sbButton;
    private TextView tvLoginLogout;
    private boolean isNoti=false;
    public ProfileFragment() {
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
    /**
     * Views are bound here rather than in onCreateView, so visibility and the login label are
     * re-evaluated each time the user comes back, for example after logging in. Each call replaces
     * the listeners.
     */
    @Override
    public void onResume(){
        super.onResume();
        try {
            mInitialiseView();
            // Connectivity only gates the fetch; views and listeners are already bound by this
            // point.
            if(Utility.getUtilityInstance().getConnectivityStatus(getActivity())){
                callServiceForGetNotification();
            }else{
                Toast.makeText(getActivity(),"Please check internet connection!",Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once per instance; on later calls the cached view is detached first, since a
        // view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }
    private void mInitialiseView() {
        sbButton=(Switch)rootView.findViewById(R.id.sbButton);
        rlOrders = (RelativeLayout)rootView.findViewById(R.id.rlOrders);
        rlWishlist = (RelativeLayout)rootView.findViewById(R.id.rlWishlist);
        rlAccount = (RelativeLayout) rootView.findViewById(R.id.rlAccount);
        rlNotifications = (RelativeLayout) rootView.findViewById(R.id.rlNotifications);
        rlLoginLogout = (RelativeLayout) rootView.findViewById(R.id.rlLoginLogout);
        tvLoginLogout = (TextView) rootView.findViewById(R.id.tvLoginLogout);

        // This listener is in place before the fetch result arrives. setChecked calls it whenever
        // the state changes, so a loaded value that differs from the switch also sends that value
        // back. "1" means on and "0" means off.
        sbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    callServiceForUpdateNotification("1");
                }else{
                    callServiceForUpdateNotification("0");
                }
            }
        });



        // Must run after the lookups above, since it sets visibility on those views.
        SetVisibilityForOption();
        rlOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The extra "From" with value "Profile" is passed to OrderActivity.
                bundle.putString("From","Profile");
                Utility.doStartActivityWithoutFinishBundle(getActivity(), OrderActivity.class, bundle, "right");
            }
        });
        rlAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.doStartActivityWithoutFinish(getActivity(), MyAccountActivity.class, "right");
            }
        });
        rootView.findViewById(R.id.rlPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.doStartActivityWithoutFinish(getActivity(), PolicyActivity.class, "right");
            }
        });
        rootView.findViewById(R.id.rlFAQs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.doStartActivityWithoutFinish(getActivity(), FAQsActivity.class, "right");
            }
        });
        rootView.findViewById(R.id.rlContactUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.doStartActivityWithoutFinish(getActivity(), ContactActivity.class, "right");
            }
        });

        rlWishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.doStartActivityWithoutFinish(getActivity(), WishlistActivity.class, "right");
            }
        });
        rlLoginLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same logged-out test as SetVisibilityForOption. Login opens without
                // finishing this screen, so returning triggers onResume and re-evaluates the rows.
                if (Utility.getPreferences(getActivity(), "AccessToken").equalsIgnoreCase("0") || Utility.getPreferences(getActivity(), "AccessToken").equalsIgnoreCase("")) {
                    Utility.doStartActivityWithoutFinish(getActivity(), LoginActivity.class, "left");
                } else {
                    popupShowMsgForLogout();
                }
            }
        });
    }
    /**
     * Builds a confirmation dialog from popup_logout; only its OK button logs out, while Cancel or
     * a back press just closes it.
     */
    public void popupShowMsgForLogout() {
        final Dialog dialogMapMain = new Dialog(getActivity());
        // A transparent window background lets the layout's own background show, and the screen
        // behind is dimmed by half.
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Must precede setContentView, because Android rejects window feature requests once
        // content is added.
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_logout);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.show();
        TextView txtHeader = (TextView) dialogMapMain.findViewById(R.id.txtHeader);
        TextView txtMessage = (TextView) dialogMapMain.findViewById(R.id.txtMessage);
        TextView txtOkBtn = (TextView) dialogMapMain.findViewById(R.id.txtOkBtn);
        // The header shows the app name, and the OK button is relabelled "Logout".
        txtHeader.setText(getActivity().getResources().getString(R.string.app_name));
        txtMessage.setText("Are you sure you want to logout?");
        txtOkBtn.setText("Logout");
        dialogMapMain.findViewById(R.id.txtCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
            }
        });
        txtOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first so the dialog is not left attached. It then starts MainActivity,
                // finishes this activity and resets the token and contact preferences to "0", the
                // logged-out marker tested elsewhere.
                dialogMapMain.dismiss();
                try {
                    Utility.doStartActivityWithFinish(getActivity(), MainActivity.class, "left");
                    Utility.SetPreferences(getActivity(), "AccessToken", "0");
                    Utility.SetPreferences(getActivity(), "ContactPerson","0");
                    Utility.SetPreferences(getActivity(), "ContactAddress","0");
                    Utility.SetPreferences(getActivity(), "ContactPhone","0");
                    Utility.SetPreferences(getActivity(), "ContactEmail","0");
                    // Also ends the Facebook SDK session, so a later Facebook login asks again.
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * An AccessToken of "0" or "" hides the orders, wishlist, account and notification rows and
     * labels the row "Login"; any other value shows them and labels it "Logout".
     */
    private void SetVisibilityForOption() {
        if (Utility.getPreferences(getActivity(), "AccessToken").equalsIgnoreCase("0") || Utility.getPreferences(getActivity(), "AccessToken").equalsIgnoreCase("")) {
            rlOrders.setVisibility(View.GONE);
            rlWishlist.setVisibility(View.GONE);
            rlAccount.setVisibility(View.GONE);
            rlNotifications.setVisibility(View.GONE);
            tvLoginLogout.setText("Login");
        } else {
            rlOrders.setVisibility(View.VISIBLE);
            rlWishlist.setVisibility(View.VISIBLE);
            rlAccount.setVisibility(View.VISIBLE);
            rlNotifications.setVisibility(View.VISIBLE);
            tvLoginLogout.setText("Logout");
        }
    }
    /**
     * Sends only the procedure name and bearer token, with no arguments; the reply sets the
     * switch.
     */
    private void callServiceForGetNotification() {

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        RequestArgument requestList=new RequestArgument();
        requestList.setProc("User_SendNotifications_Get");
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestCall(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", getActivity());
            }
            @Override
            public void success(UserDetails sArr, Response response) {
                try {
                    // Only code "200" is applied; any other code leaves the switch as it is.
                    if(sArr.getCode().equalsIgnoreCase("200")) {
                        // Expects data shaped like [[{"Value":true}]]. It reads the first object
                        // of the first inner array, and getBoolean throws JSONException on a
                        // missing or non-boolean Value.
                        JSONArray jsonArray = new JSONArray(sArr.getData());
                        JSONArray jsonInnerArrayBanner = jsonArray.getJSONArray(0);
                        JSONObject jsonInnerObj=jsonInnerArrayBanner.getJSONObject(0);
                        // Changing the switch here fires its listener, which posts the same value
                        // back as an update.
                        if(jsonInnerObj.getBoolean("Value")){
                            sbButton.setChecked(true);
                        }else{
                            sbButton.setChecked(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts the switch state as the Enable argument, "1" or "0", with the bearer token.
     */
    private void callServiceForUpdateNotification(String str) {

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        RequestArgument requestList=new RequestArgument();
        requestList.setProc("User_SendNotifications_Update");
        ArrayList<KeyValueObject> args = new ArrayList<>();
        KeyValueObject kvObject2 = new KeyValueObject();
        kvObject2.setKey("Enable");
        kvObject2.setValue(str);
        args.add(kvObject2);
        requestList.setArgs(args);
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestCall(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                // On failure only a message appears, and the switch keeps the state the user
                // chose.
                Utility.showMessage("Oops, Something went wrong. Please try again.", getActivity());
            }
            @Override
            public void success(UserDetails sArr, Response response) {
                try {
                    // A successful reply changes nothing on screen, whatever its code.
                    if(sArr.getCode().equalsIgnoreCase("200")) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
