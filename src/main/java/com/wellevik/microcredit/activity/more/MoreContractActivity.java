/*
 * Lists the agreement titles from R.array.agreement and opens the chosen one. The second row goes
 * to FeeActivity and every other row goes to ContractDetailActivity, with the row position passed
 * along.
 */
package com.wellevik.microcredit.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.FeeActivity;
import com.wellevik.microcredit.activity.base.BaseActivity;

public class MoreContractActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_more_contract);
		mNavigationCenterTextRes = R.string.nav_more_contract;
		// The list is set up here rather than in prepareAfterSuperOncreate; findViewById works
		// because setContentView has already run.
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new AgreementAdapter());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				Intent intent = new Intent();
				// The position travels as the key_value extra. Tapping the first row opens
				// ContractDetailActivity with key_value 0, while position 1 opens FeeActivity with
				// key_value 1.
				intent.putExtra("key_value", position);
				if (position != 1)
					intent.setClass(mCtx, ContractDetailActivity.class);
				else
					intent.setClass(mCtx, FeeActivity.class);
				startActivity(intent);
			}
		});
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void prepareAfterSuperOncreate() 
	{
		setNavigationLeftButtonBack();
	}
	
	class AgreementAdapter extends BaseAdapter
	{
		private String[] array = null;
		
		public AgreementAdapter()
		{
			// Titles are read once when the adapter is built, and getCount and getView index this
			// array.
			array = getResources().getStringArray(R.array.agreement);
		}
		
		@Override
		public int getCount() {
			
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.more_listitem_layout, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title_tv);
			TextView content = (TextView) convertView.findViewById(R.id.content_tv);
			// The content text is hidden because these rows show only a title.
			content.setVisibility(View.GONE);
			title.setText(array[position]);
			
			// Same framing as the main menu: the last row is checked first for farme_down, then
			// the top row gets farme_up and the rest get farme_middle.
			if (position == array.length - 1)
				convertView.setBackgroundResource(R.drawable.farme_down);
			else if (position == 0)
				convertView.setBackgroundResource(R.drawable.farme_up);
			else
				convertView.setBackgroundResource(R.drawable.farme_middle);
			return convertView;
		}
		
	}
}
