/*
 * Feeds the introduction pager one TutorialFragment per step, passing the drawable id under the
 * tutorialStepImage argument. Each page picks its image set from the localeCode string resource:
 * English images when it equals en, ignoring case, and French images for any other value. The page
 * count is taken from the French array, so the two arrays must keep the same length and order.
 */
package ca.qc.amt.chrono;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class IntroductionTutorialImagesPagerAdapter extends FragmentPagerAdapter {

    public Integer[] mThumbIdsFr = {
            R.drawable.tutorial01_fr,
            R.drawable.tutorial02_fr,
            R.drawable.tutorial03_fr,
            R.drawable.tutorial04_fr,
            R.drawable.tutorial05_fr,
            R.drawable.tutorial06_fr,
            R.drawable.tutorial07_fr,
            R.drawable.tutorial08_fr,
    };

    public Integer[] mThumbIdsEn = {
            R.drawable.tutorial01_en,
            R.drawable.tutorial02_en,
            R.drawable.tutorial03_en,
            R.drawable.tutorial04_en,
            R.drawable.tutorial05_en,
            R.drawable.tutorial06_en,
            R.drawable.tutorial07_en,
            R.drawable.tutorial08_en,
    };

    public Context ctx;

    public IntroductionTutorialImagesPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        this.ctx = ctx;
    }

    @Override
    public Fragment getItem(int position)
    {
        Bundle args = new Bundle();

        // The locale is read again for every page, e.g. localeCode "EN" selects mThumbIdsEn and
        // "es" falls back to mThumbIdsFr.
        if(ctx.getString(R.string.localeCode).equalsIgnoreCase("en"))
        {
            args.putInt("tutorialStepImage", mThumbIdsEn[position]);
        }
        else
        {
            args.putInt("tutorialStepImage", mThumbIdsFr[position]);
        }
        TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Both arrays hold eight entries, so valid positions run from 0 to 7.
        return mThumbIdsFr.length;
    }
}
