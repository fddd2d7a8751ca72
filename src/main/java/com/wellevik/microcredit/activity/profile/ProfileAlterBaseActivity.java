/*
 * Shared frame for the profile edit screens: it reads the title, section, index and value from the
 * launching intent, adds back and Done buttons, and on Done asks the subclass to validate. A valid
 * edit is returned to the caller with result code 4097 and the screen finishes; otherwise
 * showWarning runs and the screen stays open.
 */
package com.wellevik.microcredit.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.BaseActivity;

/**
 * 资料修改基类。
 */
public abstract class ProfileAlterBaseActivity extends BaseActivity {

    /**
     * Section and index stay -1 when the intent lacks them.
     */
    protected int mSection = -1;
    protected int mIndex = -1;
    protected Object mValue = null;

    protected String mResultString = null;
    protected String mPasswordString = null;
    protected String mResultString_phoneString = null;
    protected String[] mResultAddress = null;

    // Tips.
    protected TextView mTipsTv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is read before super.onCreate so it is in place when the base setup uses it.
        mNavigationCenterTextStr = getIntent().getStringExtra("key_title");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareAfterSuperOncreate() {
        setNavigationLeftButtonBack();
        setNavigationRightButtonDone();
        mSection = getIntent().getIntExtra("key_section", -1);
        mIndex = getIntent().getIntExtra("key_index", -1);
        mValue = getIntent().getSerializableExtra("key_value");
        mTipsTv = (TextView) findViewById(R.id.tip_tv);
    }

    @Override
    public void onRightButtonClick(View view) {
        super.onRightButtonClick(view);
        // Subclasses fill mResultString and the other result fields before or during this check.
        if (!isAvailableDone()) {
            showWarning();
        } else {
            Intent data = new Intent();
            data.putExtra("key_result_string", mResultString);
            data.putExtra("key_result_password", mPasswordString);
            data.putExtra("extra_phone_number", mResultString_phoneString);
            // Exact class match, so only the address screen sends mResultAddress.
            if (getClass().equals(ProfileAlterActivity2.class)) {
                data.putExtra("key_result_array", mResultAddress);
            }
            setResult(4097, data);
            finish();
        }
    }

    protected void setTip(int resId) {
        if (mTipsTv != null) {
            mTipsTv.setVisibility(View.VISIBLE);
            // Passing -1 shows the tip view without changing its text.
            if (resId != -1) {
                mTipsTv.setText(resId);
            }
        }
    }

    /**
     * 数据是否正确。
     * 
     * @return 正确则返回true，不正确返回false。
     */
    protected abstract boolean isAvailableDone();

    /**
     * 点击完成时出现警告。
     */
    protected abstract void showWarning();
}
