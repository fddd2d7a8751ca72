/*
 * Settings menu listing the entries of R.array.more, with each row position mapped by the Index
 * constants to a dialog, another screen or a version check. The single connection method serves
 * two requests depending on mToLogout: normally it fetches the debit card and alipay lists, and
 * after the user picks logout it posts the logout call instead. Responses either store the lists
 * on the user object and redraw the list, or, for logout, return to FirstActivity and clear stored
 * preferences.
 */
package com.wellevik.microcredit.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.FirstActivity;
import com.wellevik.microcredit.activity.ForgetPwActivity;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.MCPreferences;

import java.util.ArrayList;
import java.util.Arrays;

public class MoreActivity extends HttpActivity 
{

	private ArrayList<String> mMoreItems = null;
	private MoreAdapter mAdapter = null;
	/**
	 * Row positions in R.array.more; the click switch and getView both rely on this order.
	 */
	private static final int IndexAccount = 0;
	private static final int IndexCard = 1;
	private static final int IndexContract = 2;
	private static final int IndexFeedback = 3;
	private static final int IndexAboutUs = 4;
	private static final int IndexUpdata = 5;
	/**
	 * Chooses which request connection sends. It starts false and is set true only by the logout
	 * choice in the account dialog.
	 */
	private boolean mToLogout = false;
	/**
	 * Keeps getView from starting a new card list request every time the card row is redrawn while
	 * the list is still null.
	 */
	private boolean mDebitcardListRequested = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_more);
		mNavigationCenterTextRes = R.string.nav_more;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) 
	{
		if (statusOk())
		{
			if (request.equalAPI("rest/approve/get_debitcards_list"))
			{
				GetUser().setDebitcards(mJsonObject);
				// Redraws the list so the card row shows the new count.
				mAdapter.notifyDataSetChanged();
			}
			else if (request.equalAPI("rest/approve/get_alipays_list"))
			{
				GetUser().setDebitAlipays(mJsonObject);
			}
			else if (request.equalAPI("rest/user/logout"))
			{
				toast(R.string.toast_logout_success);
				// CLEAR_TOP with SINGLE_TOP removes the screens above an existing FirstActivity
				// instead of stacking another one. The stored preferences and saved phone are
				// wiped after this screen is finished.
				Intent intent = new Intent(mCtx, FirstActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				MCPreferences.clear();
				MCPreferences.setUserPhone("");
				sendBroadcast(new Intent("com.wellevik.microcredit.ACTION_LOGOUT_COMPLETE"));
			}
			else if (request.equalAPI("rest/version/check_update"))
			{
				update();
			}
		}
	}

	@Override
	protected void onHttpResponseFailure(Throwable throwable, MCRequestModel request, Object response) 
	{
	}

	@Override
	protected boolean isAvailableNext() 
	{
		return true;
	}

	@Override
	protected void connection() 
	{
		if (!mToLogout)
		{
			httpGetString("rest/approve/get_debitcards_list", DIALOG_NORMAL);
			httpGetString("rest/approve/get_alipays_list", DIALOG_NORMAL);
		}
		else
		{
			MCRequestModel rm = new MCRequestModel("rest/user/logout");
			httpPostResponseString(rm, DIALOG_UPLOAD);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Redraws on return, so a phone number or card count changed on another screen shows up.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void prepareAfterSuperOncreate() 
	{
		setNavigationLeftButtonBack();
		mMoreItems = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.more)));
		
		ListView listview = (ListView) findViewById(R.id.listview);
		mAdapter = new MoreAdapter();
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				switch (position) 
				{
				case IndexAccount:
					new AlertDialog.Builder(mCtx).setItems(R.array.user_account, new DialogInterface.OnClickListener() 
					{
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// Item 0 of R.array.user_account opens the password screen, and any
							// other item switches connection to the logout request.
							if (which == 0)
								startActivity(new Intent(mCtx, ForgetPwActivity.class)); 
							else
							{
								mToLogout = true;
								startConnection();
							}
						}
					}).create().show();
					break;
				case IndexCard:
					startActivity(new Intent(mCtx, CardAlterActivity.class));
					break;
					
				case IndexContract:
					startActivity(new Intent(mCtx, MoreContractActivity.class));
					break;
					
				case IndexFeedback:
					startActivity(new Intent(mCtx, FeedbackActivity.class));
					break;
					
				case IndexAboutUs:
					startActivity(new Intent(mCtx, AboutUsActivity.class));
					break;
				case IndexUpdata:
					checkVersion(true);
					break;
				default:
					break;
				}
			}
		});
		mToLogout = false;
	}
	
	class MoreAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return mMoreItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read mMoreItems directly by position, so getItem is not needed for data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.more_listitem_layout, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title_tv);
			TextView content = (TextView) convertView.findViewById(R.id.content_tv);
			title.setText(mMoreItems.get(position));
			switch (position) 
			{
			case IndexAccount:
				content.setText(GetUser().getPhone());
				break;
				
			case IndexCard:
				// Shows the card count out of three, so two cards give "2/3". While no list is
				// cached, the row asks for it once and waits for the response to redraw.
				if (GetUser().getDebitcards() != null)
					content.setText(GetUser().getDebitcards().size() + "/3");
				else
				{
					if (!mDebitcardListRequested)
						startConnection();
					mDebitcardListRequested = true;
				}
				break;
				
			case IndexUpdata:
				PackageManager packageManager = getPackageManager(); 
				String versionName = null;
				try 
				{
				    PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
				    versionName = String.valueOf(packageInfo.versionName);
				} catch (PackageManager.NameNotFoundException e) 
				{
					e.printStackTrace();
				}
				content.setText(versionName);
				break;
			default:
				break;
			}
			// The last row is checked first, so a one-row list gets farme_down; the first row gets
			// farme_up and the rest get farme_middle.
			if (position == mMoreItems.size() - 1)
				convertView.setBackgroundResource(R.drawable.farme_down);
			else if (position == 0)
				convertView.setBackgroundResource(R.drawable.farme_up);
			else
				convertView.setBackgroundResource(R.drawable.farme_middle);
			return convertView;
		}
		
	}
}
