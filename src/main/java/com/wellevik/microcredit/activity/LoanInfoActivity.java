/*
 * Shows a scrolling list of 100 rows, each with the same four fixed texts, under a header that
 * shows the logo image instead of a title. The adapter builds every row from constant strings and
 * reuses inflated rows through a ViewHolder kept in the view tag. The HTTP callbacks, connection
 * and both navigation button handlers are empty, and isAvailableNext returns false.
 */
package com.wellevik.microcredit.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.model.LoanInfoModel;
import com.wellevik.microcredit.model.MCRequestModel;

import java.util.ArrayList;

public class LoanInfoActivity extends HttpActivity {
    private ArrayList<LoanInfoModel> mLoans = null;
    private LoanInfoAdapter mAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        mNavigationCenterTextRes = R.string.nav_loan_info;
        setContentView(R.layout.activity_loan_info);
        
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareAfterSuperOncreate() {
        // Filled with 100 default LoanInfoModel objects, the same count the adapter reports.
        mLoans = new ArrayList<LoanInfoModel>(100);

        for (int i = 0; i < 100; i++) {
            mLoans.add(new LoanInfoModel());
        }
        mAdapter = new LoanInfoAdapter();
        ((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);

        // Hides the center text, shows the logo instead, and gives the center view a left padding
        // of 100.
        mNavigation.setCenterTextVisibility(View.GONE);
        mNavigation.setCenterImageVisibility(View.VISIBLE);
        mNavigation.setCenterImageRes(R.drawable.logo);
        mNavigation.setCenterViewPadding(100, 0, 0, 0);
    }

    @Override
    protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) {

    }

    @Override
    protected void onHttpResponseFailure(Throwable exception, MCRequestModel request, Object error) {

    }

    @Override
    protected boolean isAvailableNext() {
        return false;
    }

    @Override
    protected void connection() {

    }

    @Override
    public void onLeftButtonClick(View v) {

    }

    @Override
    public void onRightButtonClick(View v) {

    }

    class LoanInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at 100 rows whatever data exists.
            return 100;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position, while getItemId reports the position itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A null view means no recycled row, so one is inflated and its four TextViews are
            // cached in a ViewHolder on the tag; a recycled row gets its holder back, so
            // findViewById runs once per inflated row.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.loaninfo_listitem_layout, null);
                holder = new ViewHolder();
                holder.time = (TextView) view.findViewById(R.id.time_tv);
                holder.money = (TextView) view.findViewById(R.id.money_tv);
                holder.person = (TextView) view.findViewById(R.id.person_tv);
                holder.status = (TextView) view.findViewById(R.id.status_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Texts are set on every call, because a recycled row still carries the values of its
            // previous position.
            holder.time.setText("aaa");
            holder.person.setText("bbb");
            holder.money.setText("ccc");
            holder.status.setText("dddd");

            return view;
        }

        class ViewHolder {
            TextView time;
            TextView person;
            TextView money;
            TextView status;
        }
    }
}
