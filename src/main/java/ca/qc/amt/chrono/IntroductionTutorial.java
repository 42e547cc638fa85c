/*
 * Runs the first-launch introduction as a paged image tutorial on top of Tutorial, using a lazily
 * created IntroductionTutorialImagesPagerAdapter for its pages. A skip button shows only on the
 * first page and a start button only on the last, and both share one listener that closes the
 * tutorial. Closing writes the tutorielVue preference, opens HomeLoginActivity and finishes this
 * activity; LaunchActivity shows the tutorial only while that preference is missing.
 */
package ca.qc.amt.chrono;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;

import ca.qc.amt.chrono.models.PrefSingleton;

public class IntroductionTutorial extends Tutorial {

    protected Button customTutorialButton;
    protected Button skipTutorialButton;

    private IntroductionTutorialImagesPagerAdapter introPageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registers this activity for page changes so onPageSelected can swap the two buttons as
        // the user swipes.
        pageIndicator.setOnPageChangeListener(this);
    }

    @Override
    public void createCustomTutorialButton()
    {
        super.createCustomTutorialButton();
        customTutorialButton = (Button) this.findViewById(R.id.btn_start_now);
        customTutorialButton.setVisibility(View.GONE);

        skipTutorialButton = (Button) this.findViewById(R.id.skipTutorialButton);
        skipTutorialButton.setVisibility(View.VISIBLE);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the tapped button first keeps a quick second tap from starting
                // HomeLoginActivity twice.
                v.setEnabled(false);
                closeTutorial();
            }
        };

        customTutorialButton.setOnClickListener(listener);
        skipTutorialButton.setOnClickListener(listener);
    }

    @Override
    public FragmentPagerAdapter getPagerAdapter()
    {
        if (introPageAdapter == null)
            introPageAdapter = new IntroductionTutorialImagesPagerAdapter(getSupportFragmentManager(), this);
        return introPageAdapter;
    }

    @Override
    public void closeTutorial()
    {
        // LaunchActivity only checks whether this key exists, so any stored value marks the
        // tutorial as seen.
        PrefSingleton.getInstance().writePreference("tutorielVue","true");
        Intent nextActivity = new Intent(this, HomeLoginActivity.class);
        startActivity(nextActivity);
        finish();
    }

    @Override
    public void onPageSelected(int position) {

        if(position == 0)
        {
            skipTutorialButton.setVisibility(View.VISIBLE);
        }
        else
        {
            skipTutorialButton.setVisibility(View.GONE);
        }

        // With the adapter's eight pages, the start button appears only at position 7 and the skip
        // button only at position 0.
        if(position == introPageAdapter.getCount() - 1)
        {
            customTutorialButton.setVisibility(View.VISIBLE);
        }
        else
        {
            customTutorialButton.setVisibility(View.GONE);
        }
    }
}
