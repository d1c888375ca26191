/*
 * Hosts the screens shown after login in a single frame, switching between home, order history,
 * coupons and profile from a bottom navigation bar. The fragment field holds the screen to show,
 * and loadFragment swaps it into R.id.frame, so callers assign the field first. The options menu
 * has a logout item that overwrites the session through Session_manag and restarts at
 * LoginActivity in a fresh task.
 */
package com.dalrirex.mmbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.dalrirex.mmbus.coupon.CouponList;
import com.dalrirex.mmbus.fragment.HomeFragment;
import com.dalrirex.mmbus.order_history.OrderHistory;
import com.dalrirex.mmbus.profile.ProfileFragment;
import com.dalrirex.mmbus.utils.Session_manag;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.util.Objects;

public class NewActvity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Each caller sets this field just before calling loadFragment, which reads it.
     */
    Fragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar did not install an action bar, which makes
        // the next unguarded call safe to reach.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The home screen is loaded at startup, before any tab is selected.
        fragment = new HomeFragment();
        loadFragment();
        BottomNavigation navigation = findViewById(R.id.bottomNavigation);
        navigation.setOnMenuChangedListener(new BottomNavigation.OnMenuChangedListener() {
            @Override public void onMenuChanged(BottomNavigation bottomNavigation) {
                // The selection listener is attached inside onMenuChanged, once the navigation
                // menu has been built.
                bottomNavigation.setOnMenuItemClickListener(new BottomNavigation.OnMenuItemSelectionListener() {
                    @Override public void onMenuItemSelect(int itemId, int position, boolean fromUser) {
                        Log.e("i",itemId+"--"+position);
                        // Tabs are matched by position, not by itemId. Positions 0 to 3 map to
                        // home, orders, coupons and profile, and any other position changes
                        // nothing.
                        if(position==0){
                            fragment = new HomeFragment();
                            loadFragment();
                        }
                        else if(position==1){
                            fragment = new OrderHistory();
                            loadFragment();
                        }
                        else if(position==2){
                            fragment = new CouponList();
                            loadFragment();
                        }
                        else if(position==3){
                            fragment = new ProfileFragment();
                            loadFragment();
                        }
                    }

                    // Selecting the tab that is already active does nothing, so the current
                    // fragment stays in place.
                    @Override public void onMenuItemReselect(int itemId, int position, boolean fromUser) {

                    }
                });
            }
        });
    }

    private void loadFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // replace removes the fragment currently in the frame. A new instance is created on every
        // tab switch, so a fragment's state is not kept between visits.
        transaction.replace(R.id.frame, fragment, "");
        // commitAllowingStateLoss also commits after the activity has saved its state. The cost is
        // that the change may be lost if that state is restored later.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the Back button.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_logout:
                Session_manag session_manag=new Session_manag(this);
                // Logout overwrites the stored session with 0 and "0" values instead of removing
                // it.
                session_manag.SessionStore(0,"0","0","0");
                Intent intent = new Intent(this, LoginActivity.class);
                // Clearing the task means Back from LoginActivity cannot return to this screen
                // after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
