/*
 * Edits an address as a province, city and district chosen from three linked spinners filled from
 * the area database, plus a street line typed in mAddressEt. When MCPreferences says the area
 * database is not ready, setup registers mReceiver and shows a wait dialog, and initData runs when
 * the ready broadcast arrives; otherwise it runs at once. A province choice reloads the city
 * spinner, a city choice reloads the district spinner and its models, and a district choice looks
 * up the id list kept in mResultAddress. On Done, isAvailableDone joins the three names and the
 * street text into mResultString, and the base class returns it together with mResultAddress.
 */
package com.wellevik.microcredit.activity.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.database.MCSQLOpenHelper;
import com.wellevik.microcredit.model.AreaModel;
import com.wellevik.microcredit.utils.MCPreferences;
import com.wellevik.microcredit.utils.MCUtils;

import java.util.ArrayList;

/**
 * 地址选择。
 */
public class ProfileAlterActivity2 extends ProfileAlterBaseActivity implements AdapterView.OnItemSelectedListener {
    // 省市区。
    private Spinner mProvinceSp = null;
    private Spinner mCitySp = null;
    private Spinner mDistrictSp = null;
    /**
     * Stored area ids that initData uses to preselect the spinners; when mProvince is empty the
     * spinners get default lists instead.
     */
    private String mProvince = null;
    private String mCity = null;
    private String mDistrict = null;

    // 数据库对象。
    private MCSQLOpenHelper mDao = null;

    // 保存每项数据。
    // 省。
    private ArrayList<String> mProvincesArray = null;
    // 城市。
    private ArrayList<String> mCityArray = null;
    // 地区。
    private ArrayList<String> mDistrictArray = null;

    /**
     * City models are read by city spinner position, so their order is taken to match the city
     * names shown.
     */
    private ArrayList<AreaModel> mCityModels = null;
    /**
     * District models are read by district spinner position in the district branch of
     * onItemSelected.
     */
    private ArrayList<AreaModel> mDistrictModels = null;

    /**
     * True while mReceiver is registered, so initData or onDestroy knows to unregister it.
     */
    private boolean mRegisterReceiver = false;
    // 详细地址。
    private EditText mAddressEt = null;

    @Override
    protected boolean isAvailableDone() {
        // The cast makes the first operand a String so the rest are appended as text, e.g. "A" +
        // "B" + "C" + "No. 5" gives "ABCNo. 5"; a spinner with no selection adds "null".
        mResultString = (String) mProvinceSp.getSelectedItem() + mCitySp.getSelectedItem()
                + mDistrictSp.getSelectedItem() + mAddressEt.getText().toString();
        boolean result = false;
        if (isEmptyString(mResultString)) {
            mAddressEt.setError(getString(R.string.edit_error_address_empty));
        } else {
            // Only the typed street text is checked here: it is rejected when shorter than 2
            // characters or when MCUtils.isNumeric accepts it.
            if (mAddressEt.getText().toString().length() < 2 || MCUtils.isNumeric(mAddressEt.getText().toString())) {
                mAddressEt.setError(getString(R.string.edit_error_address_unavaliable));
            } else {
                result = true;
            }
        }
        return result;

    }

    /**
     * Errors are already set on mAddressEt by isAvailableDone, so nothing more is shown.
     */
    @Override
    protected void showWarning() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the setup hooks can find this screen's views.
        setContentView(R.layout.activity_profilealter2);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareAfterSuperOncreate() {
        super.prepareAfterSuperOncreate();

        mProvinceSp = (Spinner) findViewById(R.id.province_sp);
        mCitySp = (Spinner) findViewById(R.id.city_sp);
        mDistrictSp = (Spinner) findViewById(R.id.district_sp);
        // One listener serves all three spinners; onItemSelected tells them apart by the parent
        // view.
        mProvinceSp.setOnItemSelectedListener(this);
        mCitySp.setOnItemSelectedListener(this);
        mDistrictSp.setOnItemSelectedListener(this);

        // The spinners can only be filled once the area database is ready, so either load now or
        // wait for the broadcast with a wait dialog open.
        if (MCPreferences.getAreaDbAlready()) {
            initData();
        } else {
            IntentFilter filter = new IntentFilter("com.wellevik.microcredit.ACTION_AREA_DB_READY");
            registerReceiver(mReceiver, filter);
            // Marks the receiver as registered so that initData or onDestroy unregisters it.
            mRegisterReceiver = true;
            showDialogWithoutTitle(R.string.dialog_area_db_wait);
        }

        mAddressEt = (EditText) findViewById(R.id.address_et);
        mAddressEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the wait dialog, then fills the spinners; initData also unregisters this
            // receiver.
            closeDialog(DIALOG_WITHOUT_TITLE);
            initData();
        }
    };

    private void initData() {
        // Unregistering here and clearing the flag means onDestroy does not unregister a second
        // time.
        if (mRegisterReceiver) {
            unregisterReceiver(mReceiver);
            mRegisterReceiver = false;
        }

        mDao = MCSQLOpenHelper.getInstance(mCtx);

        // set province
        mProvincesArray = mDao.getAllProvinceNames();
        ArrayAdapter<String> pAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                mProvincesArray);
        pAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mProvinceSp.setAdapter(pAdapter);

        // With a stored province id, its name is found in the province list and selected, then
        // that province's cities and the stored city's districts are loaded and the stored entries
        // are selected by name.
        if (!isEmptyString(mProvince)) {
            String provinceName = mDao.getAreaName(mProvince);
            if (mProvincesArray == null || isEmptyString(provinceName)) {
                // Without a province list or a known name only the province adapter is set and
                // nothing is preselected.
                return;
            }
            for (int index = 0; index < mProvincesArray.size(); index++) {
                if (provinceName.equals(mProvincesArray.get(index))) {
                    mProvinceSp.setSelection(index);

                    mCityArray = mDao.getAllCityNames(mProvince);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                            mCityArray);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mCitySp.setAdapter(adapter);

                    String cityName = mDao.getAreaName(mCity);
                    for (int cityIndex = 0; cityIndex < mCityArray.size(); cityIndex++) {
                        if (cityName.equals(mCityArray.get(cityIndex))) {
                            mCitySp.setSelection(cityIndex);
                            break;
                        }
                    }

                    mDistrictArray = mDao.getAllDistrictNames(mCity);
                    ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                            mDistrictArray);
                    dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mDistrictSp.setAdapter(dAdapter);

                    String districtName = mDao.getAreaName(mDistrict);
                    for (int districtIndex = 0; districtIndex < mDistrictArray.size(); districtIndex++) {
                        if (districtName.equals(mDistrictArray.get(districtIndex))) {
                            mDistrictSp.setSelection(districtIndex);
                            break;
                        }
                    }
                    // Stops after the first matching province; if none matches, only the province
                    // adapter is set here.
                    return;
                }
            }

        } else {
            // With no stored province the city and district spinners start with the lists for ids
            // "1" and "2"; a province selection through onItemSelected then replaces the city
            // list.
            ArrayList<String> cityNames = mDao.getAllCityNames("1");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    cityNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySp.setAdapter(adapter);

            ArrayList<String> districtNames = mDao.getAllDistrictNames("2");
            ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    districtNames);
            dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mDistrictSp.setAdapter(dAdapter);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A province choice loads its city models and city names by the province's cid; the city
        // branch below reloads districts when the city spinner reports a selection.
        if (parent.equals(mProvinceSp)) {
            String name = mProvincesArray.get(position);
            mCityModels = mDao.getAllCityByProvince(name);
            String cid = mDao.getProvinceCid(name);
            ArrayList<String> cityNames = mDao.getAllCityNames(cid);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    cityNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCitySp.setAdapter(adapter);
        } else if (parent.equals(mCitySp)) {
            // The selected position indexes mCityModels, so that list must come from the same
            // province as the names shown.
            AreaModel city = mCityModels.get(mCitySp.getSelectedItemPosition());
            String cid = city.getId();

            ArrayList<String> districtNames = mDao.getAllDistrictNames(cid);
            mDistrictModels = mDao.getAllDistrictByCity(cid);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, districtNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mDistrictSp.setAdapter(adapter);
        } else if (parent.equals(mDistrictSp)) {
            // The selected district name is matched against the current city's districts to find
            // its id, and getAddressIds of that id becomes mResultAddress; with no match the
            // earlier value stays.
            AreaModel city = mCityModels.get(mCitySp.getSelectedItemPosition());
            String cid = city.getId();
            ArrayList<AreaModel> districts = mDao.getAllDistrictByCity(cid);
            for (int i = 0; i < districts.size(); i++) {
                AreaModel area = districts.get(i);
                if(area.getName().equals(
                        mDistrictModels.get(mDistrictSp.getSelectedItemPosition()).getName())) {
                    mResultAddress = mDao.getAddressIds(area.getId());
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    @Override
    protected void onDestroy() {
        // Left before the ready broadcast came: stop listening for it.
        if (mRegisterReceiver) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}
