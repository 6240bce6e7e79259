package cn.com.cylalix.bleswiping.widget.slidingMenu.app;

import android.view.View;
import android.view.ViewGroup;

import cn.com.cylalix.bleswiping.widget.slidingMenu.SlidingMenu;

/**
 * SlidingActivityBase is an interface for activities that host a
 * {@link SlidingMenu}.
 */
public interface SlidingActivityBase {

   /**
    * @param layoutResId ID of a layout resource to be inflated as the sliding menu view.
    */
   public void setBehindContentView(int layoutResId);

   /**
    * @param view sets the sliding menu view to a given View object. This replaces the existing
    * view.
    */
   public void setBehindContentView(View view);

   /**
    * @param view sets the sliding menu view to a given View object. This replaces the existing
    * view.
    * @param layoutParams LayoutParams for the new view
    */
   public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

   /**
    * @return Returns the {@link SlidingMenu} object associated with this SlidingActivityBase object.
    */
   public SlidingMenu getSlidingMenu();

   /**
    * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
    */
   public void toggle();
   
   /**
    * Close the SlidingMenu and show the content view.
    */
   public void showContent();
   
   /**
    * Open the SlidingMenu and show the menu view.
    */
   public void showMenu();
   
   /**
    * Open the SlidingMenu and show the secondary menu view.
    */
   public void showSecondaryMenu();
   
   /**
    * Control whether the ActionBar slides along with the elements 'in front'.
    * @param slidingActionBarEnabled true to enabled ActionBar sliding.
    */
   public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
