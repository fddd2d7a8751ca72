/*
 * Shows a paged list of loans from rest/tender/get_borrow_wait_list and fetches the next page when
 * the user pulls up at the end of the list. prepareAfterSuperOncreate builds the list, adapter and
 * image options, then starts the first request. Each pull calls startConnection, and the request
 * built in connection carries the current mPage. onHttpResponseSuccess appends the returned rows,
 * advances mPage and refreshes the adapter; once a page comes back empty, later pulls end at once
 * with a toast. Back must be pressed twice to leave.
 */
package com.wellevik.microcredit.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.FinanceModel;
import com.wellevik.microcredit.model.FinanceProcessType;
import com.wellevik.microcredit.model.MCRequestModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FinanceCenterActivity extends HttpActivity {
	/**
	 * Static, so the count is shared by every instance of this screen. onResume resets it.
	 */
	private static int BackCount = 0;
	/**
	 * Grows only by appending and is the adapter's backing data; rows stay for the life of the
	 * screen.
	 */
	private ArrayList<FinanceModel> mFinanceModels = null;
	private FinanceAdpater mAdapter = null;
	/**
	 * Next page to request: 0 for the first call, then one more after each non-empty reply, so
	 * pages 0, 1, 2 are fetched in turn; an empty or failed reply leaves it unchanged.
	 */
	private int mPage = 0;
	private PullToRefreshListView mListView = null;
	/**
	 * Set once an empty page arrives and never cleared, so from then on a pull sends no request.
	 */
	private boolean mNoNewest = false;
	DisplayImageOptions displayImageOptions = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both values are assigned before super.onCreate, so they are already in place while the
		// base class's onCreate runs.
		mNavigationCenterTextRes = R.string.nav_finance_center;
		setContentView(R.layout.activity_finance_center);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel model, Object response) {
		if (statusOk()) {
			JSONArray array = mJsonObject.optJSONArray("list");
			try {
				if (array != null) {
					// An empty array means there are no more pages; a reply without "list" changes
					// nothing but still ends the pull below.
					if (array.length() != 0) {
						for (int i = 0; i < array.length(); i++)
							mFinanceModels.add(new FinanceModel(array.getJSONObject(i)));
						mAdapter.notifyDataSetChanged();
						++mPage;
					} else {
						mNoNewest = true;
						toast(R.string.toast_no_newest);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Every reply ends the pull, a refused one or one without "list" too.
		mListView.onRefreshComplete();
	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel model, Object response) {
		// A failed request ends the pull indicator but keeps mPage, so the next pull asks for the
		// same page again.
		mListView.onRefreshComplete();
	}

	@Override
	protected boolean isAvailableNext() {
		return true;
	}

	@Override
	protected void connection() {
		RequestParams params = new RequestParams();
		// Example: after two non-empty replies this sends page=2.
		params.put("page", String.valueOf(mPage));
		httpGetString(new MCRequestModel("rest/tender/get_borrow_wait_list", params), DIALOG_NORMAL);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		mNavigation.setCenterTextVisibility(View.GONE);
		mNavigation.setCenterImageVisibility(View.VISIBLE);
		mNavigation.setCenterImageRes(R.drawable.logo);
		mNavigation.setCenterViewPadding(100, 0, 0, 0);
		mFinanceModels = new ArrayList<FinanceModel>();
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling past the end of the list triggers a refresh, and a refresh loads the next
		// page rather than reloading the first.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Rows show the stub picture while loading, wait 500 ms before starting, and cache images
		// in memory and on disc.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.picture)
				.resetViewBeforeLoading(true).delayBeforeLoading(500)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		mAdapter = new FinanceAdpater();
		mListView.setAdapter(mAdapter);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// After the last page, the indicator is ended through post, so the
						// completion runs after this callback has returned rather than inside it.
						if (!mNoNewest)
							startConnection();
						else
							mListView.post(new Runnable() {

								@Override
								public void run() {
									mListView.onRefreshComplete();
									toast(R.string.toast_no_newest);
								}
							});
					}
				});
		// Loads page 0 without waiting for a pull.
		startConnection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BackCount = 0;
	}

	@Override
	public void onLeftButtonClick(View v) {
	}

	@Override
	public void onRightButtonClick(View v) {
	}

	@Override
	public void onBackPressed() {
		// The first press (count 0) raises the count to 1 and shows a tip; the next press while it
		// is 1 really goes back. Returning to the screen starts the count over.
		if (1 == BackCount) {
			super.onBackPressed();
		} else {
			BackCount++;
			Toast.makeText(this, R.string.tip_press_kill_process, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Adapter over mFinanceModels that uses the position as the id and recycles rows through a
	 * ViewHolder kept in each row's tag.
	 */
	class FinanceAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			return mFinanceModels.size();
		}

		@Override
		public Object getItem(int position) {
			return null == mFinanceModels ? null : mFinanceModels
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// A new row is inflated and its views are looked up once; a recycled row reuses the
			// holder stored in its tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.finance_listitem_layout, null);
				holder.thumb = (ImageView) convertView
						.findViewById(R.id.thumb_iv);
				holder.name = (TextView) convertView.findViewById(R.id.name_tv);
				holder.time = (TextView) convertView.findViewById(R.id.time_tv);
				holder.length = (TextView) convertView
						.findViewById(R.id.length_tv);
				holder.money = (TextView) convertView
						.findViewById(R.id.money_tv);
				holder.remind = (TextView) convertView
						.findViewById(R.id.remind_tv);
				holder.progress = (ImageView) convertView
						.findViewById(R.id.progress_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FinanceModel model = mFinanceModels.get(position);
			holder.name.setText(model.getName());
			holder.money.setText(model.getMoney());
			holder.remind.setText(model.getMoneyWait());
			holder.length.setText(model.getPeriod());
			holder.time.setText(model.getTime());
			// -1 means the process value matched none of the five cases, and then the progress
			// image is left as it is.
			int res = -1;
			switch (model.getProcess()) {
			case FinanceProcessTypeOne:
				res = R.drawable.progress0;
				break;
			case FinanceProcessTypeTwo:
				res = R.drawable.progress1;
				break;
			case FinanceProcessTypeThree:
				res = R.drawable.progress2;
				break;
			case FinanceProcessTypeFour:
				res = R.drawable.progress3;
				break;
			case FinanceProcessTypeFive:
				res = R.drawable.progress4;
				break;
			default:
				break;
			}
			if (res != -1)
				holder.progress.setImageResource(res);
			final View parent = (View) holder.thumb.getParent();
			// measure(0, 0) measures with no limits, so w is the thumbnail container's natural
			// width, which becomes the side of a square avatar.
			parent.measure(0, 0);
			final int w = parent.getMeasuredWidth();
			final ImageView iv = holder.thumb;
			// A reused row drops the avatar of its earlier item; only a load for this item fills it.
			iv.setImageResource(R.drawable.picture);
			iv.setTag(model.getAvatarUrl());
			// Requests a w-by-w image with the options above; the result arrives in the listener,
			// not directly in the view.
			ImageLoader.getInstance().loadImage(model.getAvatarUrl(),
					new ImageSize(w, w), displayImageOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The tag check drops a result for a row that has since been bound to
							// another item's URL. Example: w = 104 gives a 100-by-100 bitmap, 4
							// pixels smaller than the container.
							if (null != loadedImage && imageUri.equals(iv.getTag())) {
								iv.setImageBitmap(Bitmap.createScaledBitmap(
										loadedImage, w - 4, w - 4, false));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			return convertView;
		}

		class ViewHolder {
			ImageView thumb;
			TextView name;
			TextView time;
			TextView length;
			TextView money;
			TextView remind;
			ImageView progress;
		}
	}
}
