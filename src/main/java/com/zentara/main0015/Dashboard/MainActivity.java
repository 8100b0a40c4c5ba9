/*
 * Runs a full-screen screen whose four bottom tabs (Home, Search, Cart, Profile) swap fragments in
 * the frame container. onCreate sets the window up, inflates the layout and hands off to
 * setBodyUI. setBodyUI binds the views, registers this activity as click listener, and shows
 * either Home or the fragment the system restored. Each tap goes through onClick, which first
 * restyles the bar with changeUI and then calls loadFragment with a tab name as the tag. Those tag
 * strings are also how setBodyUI recovers the selected tab, so they must match the list used
 * there.
 */
package com.zentara.main0015.Dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentara.main0015.Dashboard.fragment.CartFragment;
import com.zentara.main0015.Dashboard.fragment.HomeFragment;
import com.zentara.main0015.Dashboard.fragment.ProfileFragment;
import com.zentara.main0015.Dashboard.fragment.SearchFragment;
import com.zentara.main0015.R;

import java.util.Arrays;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout frame;
    private ImageView imgHome;
    private ImageView imgsearch;
    private ImageView imgcart;
    private ImageView imgprofile;
    private TextView tvHome;
    private TextView tvSearch;
    private TextView tvCart;
    private TextView tvProfile;
    /**
     * Context for ContextCompat.getColor in changeUI; it is only assigned in setBodyUI, so
     * changeUI cannot run before that.
     */
    private Activity _activityMain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws, so these two calls have to stay ahead of the layout inflation.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // setBodyUI looks up views by id, so it only works after setContentView has inflated
        // activity_main.
        setBodyUI();
    }

    private void setBodyUI() {
        // Set first because changeUI, which may run at the end of this method, reads it.
        _activityMain = MainActivity.this;
        frame = findViewById(R.id.frame);
        findViewById(R.id.llHome).setOnClickListener(this);
        findViewById(R.id.llSearch).setOnClickListener(this);
        findViewById(R.id.llCart).setOnClickListener(this);
        findViewById(R.id.llProfile).setOnClickListener(this);
        imgHome = findViewById(R.id.imgHome);
        imgsearch = findViewById(R.id.imgsearch);
        imgcart = findViewById(R.id.imgcart);
        imgprofile = findViewById(R.id.imgprofile);
        tvHome = findViewById(R.id.tvHome);
        tvSearch = findViewById(R.id.tvSearch);
        tvCart = findViewById(R.id.tvCart);
        tvProfile = findViewById(R.id.tvProfile);
        // A fragment restored after a rotation stays, and its tab is highlighted. Otherwise Home
        // is loaded without changeUI, so the bar shows the layout's own state until the first tap.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.frame);
        // The tab number is the tag's position in the list plus one: a restored "Cart" fragment
        // gives index 2, so changeUI(3). A tag not in the list gives -1 + 1 = 0, which changeUI
        // ignores.
        if (shown == null)
            loadFragment(new HomeFragment(),"Home");
        else
            changeUI(Arrays.asList("Home", "Search", "Cart", "Profile").indexOf(shown.getTag()) + 1);
    }

    /**
     * Replaces whatever fragment sits in the frame, with a fade, and records TAG so a restored
     * fragment can be mapped back to its tab. It does not touch the tab bar; callers in this class
     * restyle it separately.
     */
    public void loadFragment(Fragment fragment, String TAG) {
        // get the FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
// replace the FrameLayout with new Fragment
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame, fragment,TAG);
        // Unlike commit, this does not throw when called after the activity state is saved, but
        // the change may then be lost if the activity is later recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCart:
                changeUI(3);
                loadFragment(new CartFragment(), "Cart");
                break;

            case R.id.llHome:
                changeUI(1);
                loadFragment(new HomeFragment(), "Home");
                break;

            case R.id.llSearch:
                changeUI(2);
                loadFragment(new SearchFragment(), "Search");
                break;

            case R.id.llProfile:
                changeUI(4);
                loadFragment(new ProfileFragment(), "Profile");

                break;
        }

    }

    // 1 = Home, 2 = Search, 3 = Cart, 4 = Profile
    private void changeUI(int menuType) {
        // Every case sets all four labels and icons, so the result does not depend on which tab
        // was highlighted before. The chosen tab gets the accent colour and bottom_line_black, and
        // the rest get grey with bottom_line_trans. Any other number matches no case and leaves
        // the bar as it is.
        switch (menuType) {
            case 1:
                tvHome.setTextColor(ContextCompat.getColor(_activityMain, R.color.colorAccent));
                tvHome.setBackgroundResource(R.drawable.bottom_line_black);
                tvSearch.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvCart.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvProfile.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));


                tvSearch.setBackgroundResource(R.drawable.bottom_line_trans);
                tvCart.setBackgroundResource(R.drawable.bottom_line_trans);
                tvProfile.setBackgroundResource(R.drawable.bottom_line_trans);

                // Icon resource names are not uniform: home uses home_act and home_inact, while
                // the others use _active and _inactive.
                imgHome.setImageDrawable((getResources().getDrawable(R.drawable.home_act)));
                imgsearch.setImageDrawable((getResources().getDrawable(R.drawable.search_inactive)));
                imgcart.setImageDrawable((getResources().getDrawable(R.drawable.cart_inactive)));
                imgprofile.setImageDrawable((getResources().getDrawable(R.drawable.profile_inactive)));
                break;

            case 2:
                tvSearch.setTextColor(ContextCompat.getColor(_activityMain, R.color.colorAccent));
                tvSearch.setBackgroundResource(R.drawable.bottom_line_black);
                tvHome.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvCart.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvProfile.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));


                tvHome.setBackgroundResource(R.drawable.bottom_line_trans);
                tvCart.setBackgroundResource(R.drawable.bottom_line_trans);
                tvProfile.setBackgroundResource(R.drawable.bottom_line_trans);


                imgHome.setImageDrawable((getResources().getDrawable(R.drawable.home_inact)));
                imgsearch.setImageDrawable((getResources().getDrawable(R.drawable.search_active)));
                imgcart.setImageDrawable((getResources().getDrawable(R.drawable.cart_inactive)));
                imgprofile.setImageDrawable((getResources().getDrawable(R.drawable.profile_inactive)));
                break;

            case 3:
                tvCart.setTextColor(ContextCompat.getColor(_activityMain, R.color.colorAccent));
                tvCart.setBackgroundResource(R.drawable.bottom_line_black);
                tvHome.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvSearch.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvProfile.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));

                tvHome.setBackgroundResource(R.drawable.bottom_line_trans);
                tvSearch.setBackgroundResource(R.drawable.bottom_line_trans);
                tvProfile.setBackgroundResource(R.drawable.bottom_line_trans);


                imgHome.setImageDrawable((getResources().getDrawable(R.drawable.home_inact)));
                imgsearch.setImageDrawable((getResources().getDrawable(R.drawable.search_inactive)));
                imgcart.setImageDrawable((getResources().getDrawable(R.drawable.cart_active)));
                imgprofile.setImageDrawable((getResources().getDrawable(R.drawable.profile_inactive)));
                break;

            // This case lists the other labels in a different order than the earlier cases, but it
            // still covers all three.
            case 4:
                tvProfile.setTextColor(ContextCompat.getColor(_activityMain, R.color.colorAccent));
                tvProfile.setBackgroundResource(R.drawable.bottom_line_black);
                tvHome.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvCart.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvSearch.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));


                tvHome.setBackgroundResource(R.drawable.bottom_line_trans);
                tvCart.setBackgroundResource(R.drawable.bottom_line_trans);
                tvSearch.setBackgroundResource(R.drawable.bottom_line_trans);

                imgHome.setImageDrawable((getResources().getDrawable(R.drawable.home_inact)));
                imgsearch.setImageDrawable((getResources().getDrawable(R.drawable.search_inactive)));
                imgcart.setImageDrawable((getResources().getDrawable(R.drawable.cart_inactive)));
                imgprofile.setImageDrawable((getResources().getDrawable(R.drawable.profile_active)));
                break;
        }
    }
}
