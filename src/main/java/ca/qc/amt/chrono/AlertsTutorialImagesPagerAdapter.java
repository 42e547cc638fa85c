/*
 * Supplies one TutorialFragment per alerts tutorial step, passing that step's drawable id in its
 * arguments under tutorialStepImage; the image set follows the app's localeCode string.
 */
package ca.qc.amt.chrono;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class AlertsTutorialImagesPagerAdapter extends FragmentPagerAdapter {

    public  Integer[] mThumbIdsFr = {
            R.drawable.alertstutorial01_fr,
            R.drawable.alertstutorial02_fr,
            R.drawable.alertstutorial03_fr
    };
    public Integer[] mThumbIdsEn = {
            R.drawable.alertstutorial01_en,
            R.drawable.alertstutorial02_en,
            R.drawable.alertstutorial03_en
    };


    public Context ctx;
    public AlertsTutorialImagesPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        ctx = context;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // English images when the localeCode resource is en, ignoring case; French images for
        // every other value.
        if(ctx.getString(R.string.localeCode).equalsIgnoreCase("en")) {
            args.putInt("tutorialStepImage", mThumbIdsEn[position]);
        }else{
            args.putInt("tutorialStepImage", mThumbIdsFr[position]);
        }
        TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public int getCount() {
        // The count comes from the French array; both arrays hold three entries, so positions 0 to
        // 2 are valid in either.
        return mThumbIdsFr.length;
    }
    
}
