/*
 * Shows a read-only checkout screen for the cart passed in the starting intent, fetches the cart
 * totals, address and earliest delivery date from the server, and places the order. Each resume
 * runs setBodyUI, which binds the views, copies the cart list, wires the buttons, builds one row
 * per item with addProductDetails and then calls CallAPIForCartSummary. The summary response fills
 * the shared fields DeliveryDate, UserAddressID and strSelectedAnswer. popupForDate reads
 * DeliveryDate and overwrites strSelectedAnswer, and CallApiForPlaceOrder sends UserAddressID and
 * strSelectedAnswer, so an order can only go out once a summary has set an address.
 */
package com.zentara.main0015;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.model.KeyValueObject;
import com.zentara.main0015.model.ProductBannerData;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class CheckoutActivity extends AppCompatActivity {
    private LinearLayout llCartProductList;
    private TextView tvItemHeaderQty, tvAddress, tvDeliveryDate, tvMRP, tvTax, tvDeliveryCharge, tvTotal;
    private Activity _activity;
    /**
     * DeliveryDate holds the server's "dd MMM yyyy" text, UserAddressID the address key from the
     * summary, and strSelectedAnswer the yyyyMMdd stamp sent with the order. All three stay null
     * until a summary response or a date pick sets them, and they keep their values across
     * resumes.
     */
    String DeliveryDate, UserAddressID, strSelectedAnswer;
    /**
     * mYear, mMonth and mDay are reset to today each time the picker opens; mMonth is zero-based,
     * as Calendar returns it.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Items rendered as rows; replaced with a fresh copy of the intent's list on every resume.
     */
    ArrayList<ProductBannerData> _arrCart = new ArrayList<ProductBannerData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
    }

    /**
     * Setup runs here rather than in onCreate, so returning from ManageAddressActivity rebuilds
     * the rows and refetches the summary, which picks up a newly added address.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setBodyUI();
    }

    private void setBodyUI() {
        // Kept as the Context for the click listeners, the network callbacks and the back
        // animation.
        _activity = this;
        llCartProductList = (LinearLayout) findViewById(R.id.llCartProductList);
        tvItemHeaderQty = (TextView) findViewById(R.id.tvItemHeaderQty);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvDeliveryDate = (TextView) findViewById(R.id.tvDeliveryDate);
        tvMRP = (TextView) findViewById(R.id.tvMRP);
        tvTax = (TextView) findViewById(R.id.tvTax);
        tvDeliveryCharge = (TextView) findViewById(R.id.tvDeliveryCharge);
        tvTotal = (TextView) findViewById(R.id.tvTotal);

        _arrCart.clear();
        // Precondition: the starting intent must carry an ArrayList of ProductBannerData under
        // "Data". A copy of that list replaces the field, so the clear above on the next resume
        // leaves the intent's own list whole, and the item rows are built from it.
        _arrCart = new ArrayList<ProductBannerData>((ArrayList<ProductBannerData>) getIntent().getExtras().getSerializable("Data"));

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.tvCheckout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // UserAddressID is only set from the summary response. Without one (the summary
                // was skipped, failed or empty) or with "-1", which means no address, checkout
                // stops here until one is added.
                if(UserAddressID == null || UserAddressID.equalsIgnoreCase("-1")){
                    Toast.makeText(_activity,"Please enter address.",Toast.LENGTH_SHORT).show();
                }
                else if (Utility.getUtilityInstance().getConnectivityStatus(_activity)) {
                    CallApiForPlaceOrder();
                } else {
                    Toast.makeText(_activity, "Please check internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.tvManageAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.doStartActivityWithoutFinish(_activity, ManageAddressActivity.class, "right");
            }
        });

        findViewById(R.id.tvDateChange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupForDate();
            }
        });
        // Rows are built before the network call, so items show at once while the summary labels
        // keep their layout text until the response arrives.
        addProductDetails();
        if (Utility.getUtilityInstance().getConnectivityStatus(_activity)){
            CallAPIForCartSummary();
        } else {
            Toast.makeText(_activity,"Please check internet connection.",Toast.LENGTH_SHORT).show();
        }
    }

    public void popupForDate() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // The dialog opens on today's date; the listener below turns the pick into both the label
        // and the order stamp.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String strMonth;
                        String strDay;
                        // DatePicker months are zero-based, so one is added, and single digits get
                        // a leading zero. For the fifth day of the third month, monthOfYear 2
                        // becomes "03" and dayOfMonth 5 becomes "05", so strSelectedAnswer is the
                        // year followed by "0305" and the label reads "05-03-" followed by the
                        // year.
                        int monthInt = monthOfYear + 1;
                        strMonth = "" + (monthInt < 10 ? "0" : "") + monthInt;
                        strDay = "" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                        strSelectedAnswer = year + strMonth + strDay;
                        tvDeliveryDate.setText(strDay + "-" + strMonth + "-" + year);
                        System.out.println(strSelectedAnswer);
                    }
                }, mYear, mMonth, mDay);

        // The earliest selectable day is the server's delivery date. If that string is not loaded
        // yet or does not parse as "dd MMM yyyy", no minimum is set and any date can be picked.
        // MMM is matched against the default locale's month names.
        SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy");
        if (DeliveryDate != null) {
            try {
                Date d = f.parse(DeliveryDate);
                long milliseconds = d.getTime();
                datePickerDialog.getDatePicker().setMinDate(milliseconds);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        datePickerDialog.show();
    }


    /**
     * Asks the server for the "Cart_Summary" procedure with no arguments and a bearer token. The
     * response data is a JSON string holding an array of arrays of objects, and only the first
     * object of the first inner array is read.
     */
    private void CallAPIForCartSummary() {
        Utility.runProgressDialog(_activity);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The token is read from preferences when the request is sent, not when the
                // adapter is built.
                request.addHeader("Authorization", "bearer "+ Utility.getPreferences(_activity,"AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };

        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Cart_Summary");

        OkHttpClient okHttpClient = new OkHttpClient();
        // Both timeouts are five minutes, so the progress dialog can stay up that long on a
        // stalled connection.
        okHttpClient.setReadTimeout(5,TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5,TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();


        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestCall(requestList, new retrofit.Callback<UserDetails>() {
            @Override
            public void success(UserDetails result, Response arg1) {
                Utility.stopProgressDialog();
                try {
                    JSONArray jsonArray = new JSONArray(result.getData());
                    // An empty outer array changes nothing, so UserAddressID keeps its earlier
                    // value (null on the first load) and checkout keeps refusing.
                    if(jsonArray.length()>0) {
                        // getJSONArray, getJSONObject and getString throw JSONException on a
                        // missing index or key, caught below. Fields assigned before the failing
                        // key keep their new values: if "UserAddress" is missing, DeliveryDate is
                        // already updated but UserAddressID and every label are not.
                        JSONObject _object = jsonArray.getJSONArray(0).getJSONObject(0);
                        DeliveryDate = _object.getString("DeliveryDate");
                        String UserAddress = _object.getString("UserAddress");
                        String Rate = _object.getString("Rate");
                        String Taxes = _object.getString("Taxes");
                        String DeliveryCharges = _object.getString("DeliveryCharges");
                        String Total = _object.getString("Total");
                        UserAddressID=_object.getString("UserAddressID");


                        SimpleDateFormat f1 = new SimpleDateFormat("dd MMM yyyy");
                        // In SimpleDateFormat a year pattern of any length other than two prints
                        // the full year, so "yyy" gives the same eight-digit yyyyMMdd shape that
                        // onDateSet builds.
                        SimpleDateFormat f2 = new SimpleDateFormat("yyyMMdd");

                        // On every successful summary the server's date replaces any date the user
                        // picked earlier. If parsing fails, strSelectedAnswer keeps its previous
                        // value, which is null if nothing was ever set.
                        try {
                            Date dateNew = f1.parse(DeliveryDate);
                            String formatedDate = f2.format(dateNew);
                            strSelectedAnswer=formatedDate;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        tvAddress.setText(UserAddress);
                        tvDeliveryDate.setText(DeliveryDate);
                        tvMRP.setText(Rate);
                        tvTax.setText(Taxes);
                        tvDeliveryCharge.setText(DeliveryCharges);
                        tvTotal.setText(Total);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the shared fields and labels keep whatever they held before.
            @Override
            public void failure(RetrofitError arg0) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

        });
    }

    /**
     * Clearing the container first stops rows from piling up, since this runs on every resume.
     */
    private void addProductDetails() {
        llCartProductList.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        tvItemHeaderQty.setText("Items (" + _arrCart.size() + ")");
        for (int i = 0; i < _arrCart.size(); i++) {

            View view = layoutInflater.inflate(R.layout.row_cart, null);

            TextView tvRate = (TextView) view.findViewById(R.id.tvRate);
            TextView tvMRP = (TextView) view.findViewById(R.id.tvMRP);
            TextView tvDetails = (TextView) view.findViewById(R.id.tvDetails);
            TextView tvLibraryTitle = (TextView) view.findViewById(R.id.tvLibraryTitle);
            TextView tvIteQuantity = (TextView) view.findViewById(R.id.tvIteQuantity);
            TextView tvRemove = (TextView) view.findViewById(R.id.tvRemove);
            ImageView img_photo = (ImageView) view.findViewById(R.id.img_photo);
            final ImageView imgMinus = (ImageView) view.findViewById(R.id.imgMinus);
            final ImageView imgAdd = (ImageView) view.findViewById(R.id.imgAdd);


            // Quantity buttons and remove are hidden because the checkout rows are read-only.
            imgAdd.setVisibility(View.GONE);
            imgMinus.setVisibility(View.GONE);
            tvRemove.setVisibility(View.GONE);


            tvLibraryTitle.setText(_arrCart.get(i).getName());
            tvDetails.setText(_arrCart.get(i).getAttribs());
            tvIteQuantity.setText("Qty : " + _arrCart.get(i).getQty());

            String Rate = _arrCart.get(i).getRate();
            String MRP = _arrCart.get(i).getMRP();
            tvRate.setText(Rate);
            tvMRP.setText(MRP);
            // MRP is shown struck through as the original price beside Rate.
            tvMRP.setPaintFlags(tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The three checks run in order and the last match wins. Rate "90" with MRP "100"
            // reaches the third check and shows both; Rate "100" with MRP "100" hides only MRP;
            // both "" hide both. A null Rate shows both.
            if (Rate != null && Rate.equals(MRP)) {
                tvMRP.setVisibility(View.INVISIBLE);
            }
            if ("".equalsIgnoreCase(Rate) && "".equalsIgnoreCase(MRP)) {
                tvMRP.setVisibility(View.INVISIBLE);
                tvRate.setVisibility(View.INVISIBLE);
            }
            if (Rate == null || !Rate.equalsIgnoreCase(MRP)) {
                tvMRP.setVisibility(View.VISIBLE);
                tvRate.setVisibility(View.VISIBLE);
            }

            // Picasso loads the photo asynchronously and shows the placeholder drawable until it
            // arrives.
            Picasso.with(_activity)
                    .load(_arrCart.get(i).getPhotoIMG())
                    .placeholder(R.drawable.ph)
                    .into(img_photo);


            llCartProductList.addView(view);
        }

    }

    /**
     * Sends "CartOrder_Add" with three arguments: the address key from the summary, the yyyyMMdd
     * stamp from the summary or the picker, and a fixed ModeOfPaymentID of "-1". The checkout
     * click only calls this when UserAddressID is set and not "-1".
     */
    private void CallApiForPlaceOrder() {
        Utility.runProgressDialog(_activity);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };

        RequestArgument requestList = new RequestArgument();
        requestList.setProc("CartOrder_Add");

        ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();

        KeyValueObject kvObject1 = new KeyValueObject();
        kvObject1.setKey("UserAddressID");
        kvObject1.setValue(UserAddressID);
        args.add(kvObject1);

        KeyValueObject kvObject2 = new KeyValueObject();
        kvObject2.setKey("DeliveryDatestamp");
        kvObject2.setValue(strSelectedAnswer);
        args.add(kvObject2);

        KeyValueObject kvObject3 = new KeyValueObject();
        kvObject3.setKey("ModeOfPaymentID");
        kvObject3.setValue("-1");
        args.add(kvObject3);

        requestList.setArgs(args);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter
                .Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();


        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestCall(requestList, new retrofit.Callback<UserDetails>() {
            @Override
            public void success(UserDetails result, Response arg1) {
                Utility.stopProgressDialog();
                try {

                    // The code is compared as a string. On "200" the first object of the first
                    // inner array supplies CartOrderID and DeliveryDate, which go to
                    // OrderPlacedActivity under "ID" and "Date" while this screen finishes. Any
                    // other code shows the server's message. Any exception in this block, such as
                    // a null code or unreadable data, ends the callback with no message, and the
                    // progress dialog is already stopped by then.
                    if (result.getCode().equalsIgnoreCase("200")) {
                        JSONObject _object = new JSONArray(result.getData()).getJSONArray(0).getJSONObject(0);
                        Bundle bundle = new Bundle();
                        bundle.putString("ID", _object.getString("CartOrderID"));
                        bundle.putString("Date", _object.getString("DeliveryDate"));
                        Utility.doStartActivityWithFinishBundle(_activity, OrderPlacedActivity.class, bundle, "right");
                    }
                    else{
                        Toast.makeText(_activity,""+ result.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

        });

    }

    /**
     * The back arrow also routes here, so both paths finish the screen and play the "left"
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}
