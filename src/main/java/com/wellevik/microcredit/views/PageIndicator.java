package com.wellevik.microcredit.views;

import android.support.v4.view.ViewPager;

/**
 * 页面指示器
 * 
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * 设置与{@link ViewPager}的滑动关联
	 * 
	 * @param view
	 *            待关联的{@link ViewPager}
	 */
	public void setViewPager(ViewPager view);

	/**
	 * 关联{@link ViewPager}的时候，跳入指定的页面
	 * 
	 * @param view
	 *            待关联的{@link ViewPager}
	 * @param initialPosition
	 *            跳转到的页面
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * 设置ViewPager的监听选项
	 * 
	 * @param listener
	 *            ViewPager的监听选项
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * 跳入设置的页面
	 * 
	 * @param item
	 *            页面号
	 */
	public void setCurrentItem(int item);

	/**
	 * 通知数据变化，手动调用
	 */
	public void notifyDataSetChanged();
	
	
}
