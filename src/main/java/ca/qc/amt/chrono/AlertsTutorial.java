/*
 * Alerts tutorial that pages through three images and closes itself from a full-screen button
 * shown only on the last page.
 */
package ca.qc.amt.chrono;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;

public class AlertsTutorial extends Tutorial{
    protected Button tutorialButton;
    protected View.OnClickListener closeClickListener;
	private AlertsTutorialImagesPagerAdapter alertsPageAdapter;
    protected Button customTutorialButton ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        tutorialButton = (Button) findViewById(R.id.tutorialFullScreenButton);
        // Registering this activity on the base class's page indicator makes onPageSelected
        // control the close button.
        pageIndicator.setOnPageChangeListener(this);

        closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the clicked view keeps a second tap from calling closeTutorial again.
                v.setEnabled(false);
                closeTutorial();
            }
        };
        
        tutorialButton.setOnClickListener(closeClickListener);
	}
	  
    @Override
    public FragmentPagerAdapter getPagerAdapter(){
    	// Created once and cached, so onPageSelected reads the count from the same adapter the
    	// pager uses.
    	if(alertsPageAdapter == null){
    		alertsPageAdapter = new AlertsTutorialImagesPagerAdapter(getSupportFragmentManager(), this);
    	}
        return alertsPageAdapter;
    }
    
    @Override
    public void closeTutorial() {
        finish();
    }
    
    // Viewpager listener for page change
    @Override
    public void onPageSelected(int i) {
        // Clickable and visible only on the last page: with three pages, only i == 2 shows the
        // button.
        tutorialButton.setClickable(i == alertsPageAdapter.getCount()-1);
        if(tutorialButton.isClickable())
            tutorialButton.setVisibility(View.VISIBLE);
        else
            tutorialButton.setVisibility(View.GONE);
    }
}
