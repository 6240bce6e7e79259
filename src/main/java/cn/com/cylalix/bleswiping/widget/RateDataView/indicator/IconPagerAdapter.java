package cn.com.cylalix.bleswiping.widget.RateDataView.indicator;

/**
 * Interface for a PagerAdapter to be used with TabPageIndicator Note that methods in this
 * interface will be called by TabPageIndicator, so they should be efficient.
 * 
 */
public interface IconPagerAdapter {
	/**
	 * Returns the icon the indicator shows for the given page.
	 * 
	 * @param index
	 *            the current view being displayed
	 * @return A resource ID for the icon at this position
	 */
	int getIconResId(int index);

	/**
	 * Returns the number of pages.
	 * 
	 * @return the page count
	 */
	public int getCount();
	
	

}
