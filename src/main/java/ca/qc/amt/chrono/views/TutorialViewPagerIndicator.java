/*
 * Holds the pager, an optional outer listener and the dot container. setViewPager must be called
 * before notifyDataSetChanged, which builds the dots from the adapter count. On each page
 * selection the dots are repainted before the outer listener is told.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ca.qc.amt.chrono.R;

/**
 * Indicateur de page des tutoriels : un point par page de l'adapteur du ViewPager, le point de la
 * page courante plein. Il écoute les changements de page du ViewPager et les transmet au listener
 * donné par setOnPageChangeListener.
 */
public class TutorialViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager_;
    private ViewPager.OnPageChangeListener listener_;
    private LinearLayout container_;

    public TutorialViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tutorial_page_indicator, this);

        container_ = (LinearLayout) findViewById(R.id.pager_indicator_container);
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager_ = viewPager;
        // The pager keeps a single listener of this kind, so this call replaces any earlier one.
        // Other code receives page events through this view's setOnPageChangeListener, which
        // forwards every callback.
        viewPager_.setOnPageChangeListener(this);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        listener_ = listener;
    }

    /**
     * Recrée un point par page de l'adapteur et marque la page courante.
     */
    public void notifyDataSetChanged() {
        // The old dots are removed first, so repeated calls don't stack them. With an adapter
        // count of 3, the container ends with exactly 3 dots.
        container_.removeAllViews();
        // This throws NullPointerException if setViewPager was not called or the pager has no
        // adapter.
        for (int i = 0; i < viewPager_.getAdapter().getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            // A padding of 5 pixels on each side spaces the dots. No image is set here, because
            // marquerPage gives every dot its drawable.
            dot.setPadding(5, 0, 5, 0);
            container_.addView(dot);
        }
        // The current item is marked right away, since no page change may follow to do it.
        marquerPage(viewPager_.getCurrentItem());
    }

    private void marquerPage(int position) {
        // Every dot gets a drawable on each pass, so the previously full dot is emptied. A
        // position outside the dot range leaves all dots empty.
        for (int i = 0; i < container_.getChildCount(); i++) {
            ((ImageView) container_.getChildAt(i)).setImageResource(i == position ? R.drawable.dotfull : R.drawable.dot_empty);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // listener_ stays null until setOnPageChangeListener is called, so each forward is
        // guarded.
        if (listener_ != null) {
            listener_.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dots are updated before forwarding, so the outer listener sees the indicator already
        // matching the new page.
        marquerPage(position);
        if (listener_ != null) {
            listener_.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener_ != null) {
            listener_.onPageScrollStateChanged(state);
        }
    }
}
