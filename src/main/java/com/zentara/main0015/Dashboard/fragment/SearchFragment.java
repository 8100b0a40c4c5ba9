/*
 * Shows a search screen: a text box whose search key opens the product list for the typed words,
 * and an expandable list of categories fetched from the server. Each category reveals subcategory
 * rows that open the same list filtered by subcategory ID. onCreateView inflates the layout once,
 * starts the category request and wires the views. The reply later fills arrCat, which addBrand
 * turns into category rows; a category's subcategory rows are built only when it is expanded, and
 * expanded state lives in arrBoolean, indexed in step with arrCat. Both kinds of navigation go
 * through Utility.doStartActivityWithoutFinishBundle with the keys ID, SearchKey and Header.
 */
package com.zentara.main0015.Dashboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentara.main0015.ApiCaller.ApiCaller;
import com.zentara.main0015.CategoryWiseShoesActivity;
import com.zentara.main0015.R;
import com.zentara.main0015.Utility;
import com.zentara.main0015.model.Category;
import com.zentara.main0015.model.KeyValueObject;
import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.SubCategory;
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

public class SearchFragment extends Fragment {

    /**
     * Inflated once and kept across onCreateView calls, so returning to this fragment reuses the
     * same views and does not repeat the category request.
     */
    View rootView;
    /**
     * Categories in the order the server first lists them, each holding its subcategories; null
     * until a reply with rows arrives.
     */
    ArrayList<Category> arrCat;
    /**
     * Expanded flag per category: entry i is true while category i shows its subcategory rows.
     */
    ArrayList<Boolean> arrBoolean;
    LinearLayout llBrand, llPopularSearches;
    EditText edSearch;
    private Activity _activity = getActivity();

    public SearchFragment() {
        // Required empty public constructor
        arrBoolean = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        // Only the first call inflates and loads; later calls reuse the cached tree.
        if ( this.rootView == null )
        {
            this.rootView =  inflater.inflate(R.layout.fragment_search, container, false);
            try {
                // The request is asynchronous and its Retrofit callback runs later on the main
                // thread, so mInitialiseView below has already found llBrand and llPopularSearches
                // by the time the reply is drawn into them.
                CallAPIForCategoryList();
                mInitialiseView();

            } catch (Exception e) {
                e.printStackTrace();
            }
            rootView = this.rootView;

        }
        else
        {
            // A view can have only one parent, and the cached tree may still be attached to the
            // container from an earlier view creation; returning it without detaching would make
            // the new container throw IllegalStateException when adding it.
            if (this.rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) this.rootView.getParent();
                parent.removeView(this.rootView);
            }
            rootView = this.rootView;
        }

        return rootView;
    }

    /**
     * Reads its views from the field rootView, so it must run after onCreateView has inflated it.
     */
    private void mInitialiseView() {
        llBrand = (LinearLayout) rootView.findViewById(R.id.llBrand);
        llPopularSearches = (LinearLayout) rootView.findViewById(R.id.llPopularSearches);
        edSearch = (EditText)rootView.findViewById(R.id.edSearch);

        // Implemented Enter key btn on Edtitext Search
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled and consumed, even when the box is
                // empty; other actions return false and keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Text is trimmed first, so "  boots " searches for "boots" and whitespace
                    // alone counts as empty.
                    String str = edSearch.getText().toString().trim();
                    if (str.equalsIgnoreCase("")){
                        Toast.makeText(getActivity(), "Please enter search keyword.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        performSearch(str);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Cancel only clears the typed text.
        rootView.findViewById(R.id.tvCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edSearch.setText("");
            }
        });
    }

    /**
     * Opens the product list in free-text mode: ID "-1" with the words as both search key and
     * header, unlike a subcategory tap, which sends a real ID, an empty key and the header
     * "Search".
     */
    private void performSearch(String str){
        Bundle bundle = new Bundle();
        bundle.putString("ID", "-1");
        bundle.putString("SearchKey", str);
        bundle.putString("Header", str);
        Utility.doStartActivityWithoutFinishBundle(getActivity(), CategoryWiseShoesActivity.class, bundle, "right");
    }

    /**
     * Rebuilds llBrand with one collapsed row per category; does nothing when arrCat is null or
     * empty.
     */
    private void addBrand() {

        if (arrCat != null && arrCat.size() != 0) {

            // One false flag per category, so arrBoolean.get(i) exists for every row clicked
            // below.
            for (int i = 0; i < arrCat.size(); i++) {
                arrBoolean.add(false);
            }
            LayoutInflater vi = (LayoutInflater) getActivity().getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            llBrand.removeAllViews();

            for (int i = 0; i < arrCat.size(); i++) {

                View viewBrandList = vi.inflate(R.layout.row_brand_plus_minus, null);

                final ImageView imgPlus = (ImageView) viewBrandList.findViewById(R.id.imgPlus);
                final LinearLayout rlMain = (LinearLayout) viewBrandList.findViewById(R.id.llInnerView);
                LinearLayout llClick = (LinearLayout) viewBrandList.findViewById(R.id.llClick);
                TextView tvName = (TextView) viewBrandList.findViewById(R.id.tvName);
                tvName.setText("" + arrCat.get(i).getCategory());

                // The row's position is stored as the id of both views; the click handler reads it
                // back through view.getId() to index arrBoolean, while j, captured here, indexes
                // arrCat.
                final int j = i;
                imgPlus.setId(i);
                llClick.setId(i);
                llClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        System.out.println("Data is:" + String.valueOf(arrBoolean.get(view.getId())));
                        // An expanded row collapses, gets the plus icon and drops its subcategory
                        // views; a collapsed one expands, gets the minus icon and has its
                        // subcategory rows built fresh each time.
                        if (arrBoolean.get(view.getId())) {
                            arrBoolean.set(view.getId(), false);
                            imgPlus.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus));
                            rlMain.removeAllViews();
                        } else {
                            arrBoolean.set(view.getId(), true);
                            imgPlus.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.minus));

                            // Parsing adds each row into its category's list, so a category built
                            // from a reply has at least one entry here.
                            if (arrCat.get(j).getStoreItems().size() != 0) {
                                LayoutInflater vi = (LayoutInflater) getActivity().getApplicationContext()
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                rlMain.removeAllViews();
                                for (int i = 0; i < arrCat.get(j).getStoreItems().size(); i++) {
                                    View viewBrandInnerList = vi.inflate(R.layout.row_inner_text, null);
                                    TextView tvInner = (TextView) viewBrandInnerList.findViewById(R.id.tvInner);

                                    tvInner.setText("" + arrCat.get(j).getStoreItems().get(i).getSubCategory());
                                    // The subcategory ID becomes the view id and is read back on
                                    // tap as the ID extra; it must be an integer string, since
                                    // Integer.parseInt throws NumberFormatException otherwise.
                                    tvInner.setId(Integer.parseInt(arrCat.get(j).getStoreItems().get(i).getSubCategoryID()));

                                    tvInner.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("ID", "" + view.getId());
                                            bundle.putString("SearchKey", "");
                                            bundle.putString("Header", "Search");
                                            Utility.doStartActivityWithoutFinishBundle(getActivity(), CategoryWiseShoesActivity.class, bundle, "right");
                                        }
                                    });
                                    rlMain.addView(viewBrandInnerList);
                                }

                                llBrand.invalidate();
                            }
                        }
                    }
                });

                llBrand.addView(viewBrandList);
            }

            llBrand.invalidate();
        }
    }

    /**
     * Adds exactly two popular search rows as inflated from the layout, with no data bound to
     * them.
     */
    private void addPopularSearch() {

        LayoutInflater vi = (LayoutInflater) getActivity().getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        llPopularSearches.removeAllViews();

        for (int i = 0; i < 2; i++) {

            View viewPopularSearchList = vi.inflate(R.layout.row_popular_search, null);

            llPopularSearches.addView(viewPopularSearchList);
        }

        llPopularSearches.invalidate();
    }

    /**
     * Posts the Category_List procedure with a single APIKey argument and turns the reply's flat
     * rows into arrCat before drawing both lists. The progress dialog opened here is closed in
     * both the failure and success callbacks.
     */
    private void CallAPIForCategoryList() {
        Utility.runProgressDialog(getActivity());
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The token is read from preferences when each request is made, not when the
                // interceptor is built.
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };

        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Category_List");
        ArrayList<KeyValueObject> args = new ArrayList<>();

        KeyValueObject kvObject2 = new KeyValueObject();
        kvObject2.setKey("APIKey");
        kvObject2.setValue(getResources().getString(R.string.APIKey));
        args.add(kvObject2);

        requestList.setArgs(args);
        OkHttpClient okHttpClient = new OkHttpClient();
        // Both timeouts are five minutes, so a stalled request keeps the progress dialog up that
        // long before failure runs.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Location List----", message);
                    }
                })
                .setRequestInterceptor(requestInterceptor)
                // headers and body carry the access token and API key, so they are not logged
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestCall(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", getActivity());
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response arg1) {
                // Closed before the isAdded check, so the dialog does not stay up after the
                // fragment has left.
                Utility.stopProgressDialog();
                // A tab left before the reply came has no activity to show it in.
                if (!isAdded())
                    return;

                try {

                    // Code is compared as the string "200"; any other code shows the server's
                    // message and leaves arrCat as it was.
                    if (result.getCode().equalsIgnoreCase("200")) {
                        // Data is a JSON string whose first element is an array of flat rows, each
                        // carrying Category, SubCategoryID and SubCategory.
                        JSONArray jsonArray = new JSONArray(result.getData());

                        if (jsonArray.length()>0){
                            JSONArray jsonInnerArray = jsonArray.getJSONArray(0);
                            ArrayList<String> arrTemp = new ArrayList<>();
                            arrCat = new ArrayList<>();
                            for (int j = 0; j < jsonInnerArray.length(); j++) {

                                JSONObject _object = jsonInnerArray.getJSONObject(j);

                                String Category = _object.getString("Category");
                                String SubCategoryID = _object.getString("SubCategoryID");
                                String SubCategory = _object.getString("SubCategory");

                                // arrTemp holds category names in the same order as arrCat, so
                                // indexOf gives a category's position. For rows (Men, 1, Boots),
                                // (Women, 2, Heels), (Men, 3, Sandals), arrCat becomes Men with 1
                                // and 3, then Women with 2.
                                if (!arrTemp.contains(Category)) {
                                    arrTemp.add(Category);
                                    arrCat.add(new Category(Category));
                                }

                                ArrayList<SubCategory> arrItem = arrCat.get(arrTemp.indexOf(Category)).getStoreItems();
                                // A new category may have no list yet; one is created and attached
                                // before its first subcategory is added.
                                if (arrItem == null) {
                                    arrItem = new ArrayList<>();
                                    arrCat.get(arrTemp.indexOf(Category)).setStoreItems(arrItem);
                                }
                                arrItem.add(new SubCategory(SubCategoryID, SubCategory));
                            }
                        }
                        else{
                            Toast.makeText(getActivity(), "NO Data found", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after every branch of the reply, including empty data and error codes;
                // addBrand draws nothing unless arrCat has categories.
                addBrand();
                addPopularSearch();
            }
        });
    }
}
