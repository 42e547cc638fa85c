package ca.qc.amt.chrono.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * A view with 2 sides of same length.
 *
 */
public class AMTSquareLogo extends RelativeLayout {


	public AMTSquareLogo(Context context) {
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(getHeight(), getHeight()));
		Log.w("logs",Integer.toString(getHeight()));
	}

	public AMTSquareLogo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new RelativeLayout.LayoutParams(getHeight(), getHeight()));
		Log.w("logs",Integer.toString(getHeight()));
	
	}

	public AMTSquareLogo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLayoutParams(new RelativeLayout.LayoutParams(getHeight(), getHeight()));
		Log.w("logs",Integer.toString(getHeight()));

	}
	/**
	 * Called when the dimension of the view is need to know.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is ignored. Both dimensions are built from the size of heightMeasureSpec
		// with EXACTLY, so the width follows the height.
		super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
	}

}
