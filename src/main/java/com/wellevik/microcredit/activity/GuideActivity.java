/*
 * Shows the first-start guide as a ViewPager: one page per picture in Pages, then a last page
 * inflated from a layout. The start button on that last page is the only view wired to onClick,
 * which clears the first-start flag, opens FirstActivity and closes the guide.
 */
package com.wellevik.microcredit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.utils.MCPreferences;

/**
 * Guide pages shown on the very first start. The last page's button opens the first screen and
 * clears the first-start flag, so later starts go straight to FirstActivity.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each entry is one picture page, in order; the button page always comes after them.
	 */
	private static final int[] Pages = { R.drawable.guide_page1, R.drawable.guide_page2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new GuideAdapter());
	}

	@Override
	public void onClick(View v) {
		// The flag is cleared before leaving, so a later start no longer shows the guide.
		MCPreferences.setStartFirsttime(false);
		startActivity(new Intent(mCtx, FirstActivity.class));
		// Finishing removes the guide from the back stack, so back from FirstActivity does not
		// return here.
		finish();
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The pictures plus the last page with the button.
			return Pages.length + 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page;
			if (position < Pages.length) {
				ImageView image = new ImageView(mCtx);
				// FIT_XY stretches the picture to fill the page, whatever its own aspect ratio.
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(Pages[position]);
				page = image;
			} else {
				page = getLayoutInflater().inflate(R.layout.guide_last_page, container, false);
				page.findViewById(R.id.guide_start_btn).setOnClickListener(GuideActivity.this);
			}
			// The page is added to the container and returned as its own key, which is why
			// isViewFromObject compares by identity.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key is the page view itself, so it can be removed directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
