/*
 * Shared activity layer that tracks network state and installs the custom action bar.
 * hasConnection is refreshed in onCreate, onPause and onResume by polling the ConnectivityManager.
 * Each poll also sets setupFinished to true, so the false written in onCreate only lasts until the
 * poll right after it. The action bar is built from onCreateOptionsMenu. Its back button writes
 * "return"="true" so BaseActivity slides right, while the help and settings icons write
 * "return"="return", which BaseActivity treats as a left slide.
 */
package ca.qc.amt.chrono.templates;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import ca.qc.amt.chrono.ContactUsActivity;
import ca.qc.amt.chrono.R;
import ca.qc.amt.chrono.RealmBaseActivity;
import ca.qc.amt.chrono.SettingsActivity;
import ca.qc.amt.chrono.models.PrefSingleton;

public class KingActivity extends RealmBaseActivity {

    /**
     * inTransition is cleared in onCreate and onResume, and this class never sets it to true.
     * hasConnection caches the last connectivity poll, and setupFinished turns true on every poll.
     */
    protected boolean inTransition, hasConnection, setupFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFinished = false;
        inTransition = false;
        // Because isNetworkConnected sets setupFinished, it is true again as soon as this line
        // returns.
        hasConnection = isNetworkConnected();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // check for connectivity
        if (isNetworkConnected()) {
            hasConnection = true;
        } else {
            hasConnection = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        inTransition = false;
        // check for connectivity
        if (isNetworkConnected()) {
            hasConnection = true;
        } else {
            hasConnection = false;
        }
    }

    /**
     * Returns true only when there is an active network and it is connected; a null NetworkInfo
     * (no active network) yields false. Each call also marks setup as finished.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        setupFinished = true;
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Unlike the hasConnection field, this polls live instead of returning the cached value.
     */
    protected boolean hasConnection() {
        return isNetworkConnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action bar is configured here rather than in onCreate, so its listeners are attached
        // when the menu is created; returning true keeps the menu.
        configureActionBar();
        return true;
    }

    /**
     * Installs the custom action bar and wires its back, help and settings buttons.
     */
    private void configureActionBar() {
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            // Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on only that flag and
            // leaves the other display options as they were.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(R.layout.menu);
            ab.setDisplayShowHomeEnabled(false);
        }
        // The images are looked up after the custom view is installed and held as finals so the
        // touch listeners below can swap their drawables.
        final ImageView backImg = (ImageView)findViewById(R.id.abar_back_image);
        final ImageView helpImg = (ImageView)findViewById(R.id.abar_help_image);
        final ImageView menuImg = (ImageView)findViewById(R.id.abar_menu_image);
        findViewById(R.id.tbar_back_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "true" tells the next BaseActivity created to use the right slide,
                        // matching the back animation set just below.
                        PrefSingleton.getInstance().writePreference("return", "true");
                        finish();
                        overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_right_leave);

                    }
                });

        findViewById(R.id.tbar_back_button).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                // Press shows the hover arrow, and release or cancel restores the normal arrow.
                // Returning false lets the event continue so the click listener above still fires.
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    backImg.setImageResource(R.drawable.arrow_hover);
                }else if (event.getAction()== MotionEvent.ACTION_CANCEL) {
                    backImg.setImageResource(R.drawable.fleche_topbar);
                }else if (event.getAction()== MotionEvent.ACTION_UP) {
                    backImg.setImageResource(R.drawable.fleche_topbar);
                }
                return false;
            }
        });

        findViewById(R.id.abar_help_icon).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any value other than "true" makes BaseActivity slide left, so opening
                        // the contact page animates forward.
                        PrefSingleton.getInstance().writePreference("return", "return");
                        // Start the Activity
                        Intent intent = new Intent(getApplicationContext(), ContactUsActivity.class);
                        startActivity(intent);
                    }
                });
        findViewById(R.id.abar_help_icon).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    helpImg.setImageResource(R.drawable.information_bleu);
                }else if (event.getAction()== MotionEvent.ACTION_CANCEL) {
                    helpImg.setImageResource(R.drawable.information_blanc);
                }else if (event.getAction()== MotionEvent.ACTION_UP) {
                    helpImg.setImageResource(R.drawable.information_blanc);
                }
                return false;
            }
        });
        findViewById(R.id.abar_menu_icon).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same forward-slide marker as the help icon, written before
                        // SettingsActivity opens.
                        PrefSingleton.getInstance().writePreference("return", "return");
                        // Start the Activity
                        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                        startActivity(intent);
                    }
                });
        findViewById(R.id.abar_menu_icon).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    // Same press and release image swap as the back arrow, using the settings
                    // hover drawable.
                    menuImg.setImageResource(R.drawable.settings_hover);
                }else if (event.getAction()== MotionEvent.ACTION_CANCEL) {
                    menuImg.setImageResource(R.drawable.abar_menu_icon);
                }else if (event.getAction()== MotionEvent.ACTION_UP) {
                    menuImg.setImageResource(R.drawable.abar_menu_icon);
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        //We call parents behavior
        super.onBackPressed();
        // Overriding after super makes the leaving screen slide out to the right, matching the
        // title-bar back button.
        overridePendingTransition(R.anim.slide_right_enter,
                R.anim.slide_right_leave);

    }
}
