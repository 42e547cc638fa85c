/*
 * Base screen that shows the title-bar layout and picks its entry slide from the shared "return"
 * preference. "true" (written by the back button in KingActivity) gives a right slide, and any
 * other value gives a left slide, after which the flag is reset to "false". If the preference
 * lookup throws NullPointerException, the app's launch intent is started with
 * FLAG_ACTIVITY_CLEAR_TOP and this activity finishes.
 */
package ca.qc.amt.chrono.templates;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import ca.qc.amt.chrono.R;
import ca.qc.amt.chrono.models.PrefSingleton;

public class BaseActivity extends KingActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.title_bar);
        //initialize our XML layout as the view of the activity
        try{
            // equals is called on the stored value, so a null value or a null singleton throws and
            // lands in the catch below instead of choosing a slide.
            if(PrefSingleton.getInstance().readPreference("return").equals("true")){
                overridePendingTransition(R.anim.slide_right_enter,
                        R.anim.slide_right_leave);
            }else{
                overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_left_leave);
            }
        }catch(NullPointerException e){
            Log.d("AMTChrono", "BaseActivity - onCreate // FLAG_ACTIVITY_CLEAR_TOP");
           // don't execute the overridePendingTransision
            Intent restartIntent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(restartIntent);
            finish();
            // Returning here skips the background and flag write, since the activity is already
            // finishing.
            return;
        }
        //set the background to 100% opacity on animation
        View view = this.getWindow().getDecorView();

        view.setBackgroundColor(getResources().getColor(R.color.white));

        // Resetting to "false" makes the next BaseActivity created slide in from the left unless
        // the back button writes "true" again first.
        PrefSingleton.getInstance().writePreference("return", "false");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_right_enter,
                R.anim.slide_right_leave);
    }
}
