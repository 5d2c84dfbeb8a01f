package com.velronex.etcall.module.Interface;

/**
 * Interface for pager adapters providing an icon for each page.
 */
public interface IconPagerAdapter  {
	/**
	 * Returns the icon resource id for the page at the given position.
	 */
	int getIconResId(int position);
	boolean isLoop();
	int getLoopCount();
	//显示页面的个数
	int getCount();
}
