package ca.qc.amt.chrono.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Lets a LayoutInflater build three custom view classes when the tag matches a fully qualified
 * class name. Any other name goes to the wrapped base factory, or returns null when none was
 * given, leaving the inflater to create the view its usual way.
 */
public class AmtViewsFactory implements LayoutInflater.Factory {
   private final LayoutInflater.Factory mBaseFactory;

   public AmtViewsFactory() {
      mBaseFactory = null;
   }

   public AmtViewsFactory(LayoutInflater.Factory baseFactory) {
      mBaseFactory = baseFactory;
   }

   @Override
   public View onCreateView(String name, Context context, AttributeSet attrs) {
	   // The AttributeSet constructor of AMTScheduleTopBar reads the user's login state itself.
	   if (TextUtils.equals(name, AMTScheduleTopBar.class.getName()))
			  return new AMTScheduleTopBar(context, attrs);
	   else if (TextUtils.equals(name, AMTButton.class.getName()))
		return new AMTButton(context, attrs);
	   else if (TextUtils.equals(name, AMTDirectionSwitchBar.class.getName()))
		return new AMTDirectionSwitchBar(context, attrs);
	   else{
	    if (mBaseFactory != null) {
	    return mBaseFactory.onCreateView(name, context, attrs);
	   }
	    else {
	    	return null;
	    	}}
	
	    }
	}
