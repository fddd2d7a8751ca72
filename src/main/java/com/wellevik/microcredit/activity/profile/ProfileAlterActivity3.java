/*
 * Edits a picture field: tapping the image opens CameraBaseActivity, passing on any PictureType
 * from this screen's intent, and the returned path becomes mResultString and is shown. A path
 * passed in key_value is shown when the screen opens, and the tip text is picked by section and
 * index. Done is accepted only when mResultString names a file that exists.
 */
package com.wellevik.microcredit.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.camera.CameraBaseActivity;
import com.wellevik.microcredit.camera.PictureType;
import com.wellevik.microcredit.utils.MCUtils;

import java.io.File;

/**
 * 图片选择
 */
public class ProfileAlterActivity3 extends ProfileAlterBaseActivity {

    private ImageView mPictureIv = null;
    /**
     * Hides the base class field of the same name; both are set to the tip_tv view.
     */
    private TextView mTipsTv = null;

    @Override
    protected boolean isAvailableDone() {
        boolean result = false;
        if (!isEmptyString(mResultString)) {
            File file = new File(mResultString.replace("file://", ""));
            if (file.exists()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * No warning is shown when no existing picture is chosen.
     */
    @Override
    protected void showWarning() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profilealter3);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareAfterSuperOncreate() {
        super.prepareAfterSuperOncreate();

        mPictureIv = (ImageView) findViewById(R.id.picture_iv);
        mTipsTv = (TextView) findViewById(R.id.tip_tv);

        mPictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mCtx, CameraBaseActivity.class);
                // Forwards the picture type from the launching intent to the camera screen when
                // one is present.
                PictureType pictureType = PictureType.detachFrom(getIntent());
                if (pictureType != null) {
                    pictureType.attachTo(intent);
                }
                startActivityForResult(intent, 1);
            }
        });

        // The starting path comes from the same key_value extra as mValue, read here as a String.
        mResultString = getIntent().getStringExtra("key_value");
        if (!isEmptyString(mResultString)) {
            // Image loading is posted to the view's queue so it runs after this setup returns.
            mPictureIv.post(new Runnable() {
                @Override
                public void run() {
                    MCUtils.prepareImage(mPictureIv, mResultString);
                }
            });
        }

        // Sections or indexes not listed keep the tip text from the layout.
        if (mSection == ProfileActivity.SectionJob) {
            if (mIndex == ProfileActivity.SectionJobAuth) {
                mTipsTv.setText(R.string.tip_job_auth);
            } else if (mIndex == ProfileActivity.SectionJobIncomeAuth) {
                mTipsTv.setText(R.string.tip_job_income);
            }
        } else if (mSection == ProfileActivity.SectionCreditCard) {
            if (mIndex == ProfileActivity.SectionCreditCardPic) {
                mTipsTv.setText(R.string.tip_creditcard_pic);
            }
        } else if (mSection == ProfileActivity.SectionAddress) {
            if (mIndex == ProfileActivity.SectionAddressAuth) {
                mTipsTv.setText(R.string.tip_address);
            }
        } else if (mSection == ProfileActivity.SectionOtherEdu) {
            mTipsTv.setText(R.string.tip_edu);
        } else if (mSection == ProfileActivity.SectionOtherHouse) {
            mTipsTv.setText(R.string.tip_house);
        } else if (mSection == ProfileActivity.SectionOtherCar) {
            mTipsTv.setText(R.string.tip_car);
        } else if (mSection == ProfileActivity.SectionOtherChild) {
            mTipsTv.setText(R.string.tip_child);
        } else if (mSection == ProfileActivity.SectionOtherMarry) {
            mTipsTv.setText(R.string.tip_marry);
        } else if (mSection == ProfileActivity.SectionOtherTitle) {
            mTipsTv.setText(R.string.tip_title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is accepted as long as data is present; the placeholder image is set
        // before the new picture loads.
        if (requestCode == 1 && data != null) {
            mResultString = data.getStringExtra("key_pic_path");
            mPictureIv.setImageResource(R.drawable.btn_pic1_selector);
            MCUtils.prepareImage(mPictureIv, mResultString);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
