/*
 * Shows the fee screen with its title set and a back button on the left of the navigation bar.
 */
package com.wellevik.microcredit.activity;

import android.os.Bundle;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.BaseActivity;

public class FeeActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout and the title resource are both set before super.onCreate runs.
    setContentView(R.layout.activity_fee);
    mNavigationCenterTextRes = R.string.nav_fee;
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void prepareAfterSuperOncreate() {
    setNavigationLeftButtonBack();
  }

}
