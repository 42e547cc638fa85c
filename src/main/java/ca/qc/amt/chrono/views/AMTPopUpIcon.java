/*
 * Shows one station service or accessibility icon, inflated from the popup_icon layout into a
 * single ImageView. All three constructors inflate the same layout and look up that ImageView, so
 * the view works whether it is built in code or from XML. Callers choose the picture by passing a
 * numeric id to one of the two setters; both setters write to the same ImageView, so the last call
 * wins.
 */
package ca.qc.amt.chrono.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ca.qc.amt.chrono.R;

/**
 * Icon used to signal the availability of a service in a Station. This icon is set 
 * when the station has the said service.
 */
public class AMTPopUpIcon extends LinearLayout {

	/**
	 * The single image that both setters replace.
	 */
	private ImageView icon;
	
	public AMTPopUpIcon(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(inflater != null){
			inflater.inflate(R.layout.popup_icon, this);
		}
		
		icon = (ImageView)findViewById(R.id.icon);
	}

	public AMTPopUpIcon(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(inflater != null){
			inflater.inflate(R.layout.popup_icon, this);
		}
		icon = (ImageView)findViewById(R.id.icon);

	}

	public AMTPopUpIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(inflater != null){
			inflater.inflate(R.layout.popup_icon, this);
		}
		icon = (ImageView)findViewById(R.id.icon);

	}
	
	/**
	 * Only the ids 10, 20 and 30 have a drawable; any other id hits the default branch and leaves
	 * the current image unchanged, so setAccessibilityImage(15) keeps whatever was shown before.
	 */
	public void setAccessibilityImage(int accessibilityId){
		switch (accessibilityId) {
		case 10:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.a10));
			break;
		case 20:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.a20));
			break;
		case 30:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.a30));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Twelve ids are mapped: 10 through 110 in steps of ten, plus 65. Any other value, such as 15
	 * or 0, leaves the image as it was, so a caller cannot clear the icon through this method.
	 */
	public void setServiceImage(int serviceId){
		switch (serviceId) {
		case 10:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s10));
			break;
		case 20:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s20));
			break;
		case 30:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s30));
			break;
		case 40:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s40));		
			break;
		case 50:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s50));		
			break;
		case 60:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s60));		
			break;
		case 65:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s65));		
			break;
		case 70:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s70));		
			break;
		case 80:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s80));		
			break;
		case 90:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s90));		
			break;
		case 100:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s100));		
			break;
		case 110:
			icon.setImageDrawable(getResources().getDrawable(R.drawable.s110));		
			break;

		default:
			break;
		}
	}
}
