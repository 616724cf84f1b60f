package com.ixberix.vidasana.ui.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Shows the rows of a list adapter as the pages of a ViewPager, page i being row i.
 */
public class SliderAdapter extends PagerAdapter {

	private final Adapter adapter;

	public SliderAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = adapter.getView(position, null, container);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
