/*
 * Collects a debit card number (typed twice), a bank, a province, a city and an optional branch
 * name, checks them, and posts them to the add-debitcard endpoint. On success the card is added to
 * the current user and the screen closes. Province and city lists come from a local area database.
 * If that database is not ready, a broadcast receiver waits for it behind a dialog and then fills
 * the spinners. The card fields refuse long-press and selection menus, and a clipboard listener
 * empties the clipboard from onCreate until onDestroy.
 */
package com.wellevik.microcredit.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.database.MCSQLOpenHelper;
import com.wellevik.microcredit.model.DebitCardModel;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.MCPreferences;
import com.wellevik.microcredit.utils.MCUtils;
import com.wellevik.microcredit.views.CardIdEditText;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DebitcardAddActivity extends HttpActivity implements AdapterView.OnItemSelectedListener
{
	private CardIdEditText mCardEt = null;
	private CardIdEditText mCardtConfirm = null;
	private EditText mBankEt = null;
	private Spinner mBankSp = null;
	private Spinner mProvinceSp = null;
	private Spinner mCitySp = null;

	/**
	 * Province names in spinner order. onItemSelected indexes this list by spinner position, so it
	 * must stay the list the province adapter was built from.
	 */
	private ArrayList<String> mProvinceArray = null;
	private ArrayList<String> mCityArray = null;

	/**
	 * True only while mReceiver is registered. initData clears it, so onDestroy does not
	 * unregister the receiver a second time.
	 */
	private boolean mRegisterReceiver = false;
	/**
	 * Null until initData runs. connection and onItemSelected both read it to turn names into ids
	 * and city lists.
	 */
	private MCSQLOpenHelper mDao = null;

	// Fired once the area database has been prepared
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			closeDialog(DIALOG_WITHOUT_TITLE);
			// The wait dialog is closed first. initData then unregisters this receiver and fills
			// the province and city spinners.
			initData();
		}
	};
	
	ClipboardManager clipboardManager = null;
	// Wipes the clipboard whenever something is put on it
	ClipboardManager.OnPrimaryClipChangedListener  mChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {    
	       @Override    
	       public void onPrimaryClipChanged() {    
	    	   // Every new clip is overwritten with null text, so nothing copied stays on the
	    	   // clipboard while this listener is registered. That write changes the clip as well,
	    	   // so an empty clip is left alone.
	    	   if (!TextUtils.isEmpty(clipboardManager.getText()))
	    	       clipboardManager.setText(null);
	       }    
	 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_debitcard_add);
        mNavigationCenterTextRes = R.string.nav_add_debitcard;
        super.onCreate(savedInstanceState);

		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboardManager.addPrimaryClipChangedListener(mChangedListener);
    }

	@Override
	protected void onDestroy() {
		// The clipboard is the phone's: it is wiped only while this screen lives.
		clipboardManager.removePrimaryClipChangedListener(mChangedListener);
		if(mRegisterReceiver) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
    
	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request,
			Object response) {
		if(statusOk()) {
			// The card is stored with the field's text as typed, while the request sent getCardId.
			// The card's id is the "id" value from the response JSON.
			DebitCardModel card = new DebitCardModel(mCardEt.getText().toString(),
					mJsonObject.optString("id"));
			card.setBank((String) mBankSp.getSelectedItem());
			// The logo is picked by spinner position, so BankLogos must line up index for index
			// with BankNames, the array the bank adapter was built from.
			card.setThumb(DebitcardBaseActivity.BankLogos[mBankSp.getSelectedItemPosition()]);
			
			GetUser().addDebitcard(card);
			
			finish();
		} else if (getErrorCode().equals("4000005")) {
			toast(R.string.toast_debitcard_exist_already);
		}
	}

	/**
	 * Transport failures are ignored on this screen, so the form stays open for another try.
	 */
	@Override
	protected void onHttpResponseFailure(Throwable exception,
			MCRequestModel request, Object error) {
	}

	@Override
	protected boolean isAvailableNext() {
		// The checks run in order and stop at the first field that fails. That field gets focus or
		// an error, and true is returned only when every check passes.
		boolean result = false;
		String card = mCardEt.getText().toString();
		// Anything shorter than 8 characters is rejected: a 7-character entry fails, while an
		// 8-character entry passes this check.
		if(isEmptyString(card) || card.length() < 8) {
			mCardEt.requestFocus();
			mCardEt.setError(getString(R.string.edit_error_debitcard));
		} else {
			String cardConfirmString = mCardtConfirm.getText().toString();
			if(isEmptyString(cardConfirmString) || card.length() < 8
					|| !cardConfirmString.equals(card)) {
				mCardtConfirm.requestFocus();
				mCardtConfirm.setError(getString(R.string.edit_error_debitcard_confirm));
			} else {
				String bank = mBankEt.getText().toString();
				// The branch name is optional, so an empty field passes. A filled one is rejected
				// when it is numeric or at most two characters long: "12" and "AB" fail, "ABC"
				// passes.
				if(!isEmptyString(bank) && (MCUtils.isNumeric(bank) || bank.length() <= 2)) {
					mBankEt.setError(getString(R.string.edit_error_bank));
				} else {
					// ArrayAdapter uses the position as the item id, so the first entry of
					// BankNames counts as no bank chosen.
					if(mBankSp.getSelectedItemId() == 0) {
						toast(R.string.bank_not_choose);
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void connection() {
		String cardNum = mCardEt.getCardId();
		
		String bankName = (String) mBankSp.getSelectedItem();
		// The selected names are mapped back to ids through mDao, which is set only once initData
		// has run.
		String provinceId = mDao.getProvinceCid((String) mProvinceSp.getSelectedItem());
		String cityId = mDao.getCityCid((String) mCitySp.getSelectedItem());
		String branchName = mBankEt.getText().toString();
		
		RequestParams params = new RequestParams();
		params.put("debitcard_num", cardNum);
		params.put("bank_name", bankName);
		params.put("province_id", provinceId);
		params.put("city_id", cityId);
		params.put("bank_branch_name", branchName);
		
		// DIALOG_UPLOAD is shown while the request runs. The reply comes back through
		// onHttpResponseSuccess or onHttpResponseFailure.
		httpPostResponseString(new MCRequestModel("rest/approve/add_debitcard", params), DIALOG_UPLOAD);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void prepareAfterSuperOncreate() {
		mBankSp = (Spinner) findViewById(R.id.bank_sp);
		mProvinceSp = (Spinner) findViewById(R.id.province_sp);
		mCitySp = (Spinner) findViewById(R.id.city_sp);
		mBankSp.setOnItemSelectedListener(this);
		mProvinceSp.setOnItemSelectedListener(this);
		mCitySp.setOnItemSelectedListener(this);
		
		// Card number fields block copy and paste
		mCardEt = (CardIdEditText) findViewById(R.id.card_et);
		mCardEt.setLongClickable(false);
		// onCreateActionMode returns false, so the cut, copy and paste menu never opens. If an
		// item is clicked anyway, the clipboard is cleared and the click is reported as not
		// handled.
		mCardEt.setCustomSelectionActionModeCallback(new ActionMode.Callback() {  
		      
		    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {  
		        return false;  
		    }  
		      
		    public void onDestroyActionMode(ActionMode mode) {  
		      
		    }  
		      
		    public boolean onCreateActionMode(ActionMode mode, Menu menu) {  
		        return false;  
		    }  
		      
		    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {  
		        switch (item.getItemId()){  
		         case android.R.id.selectAll:
		         case android.R.id.cut:
		         case android.R.id.copy:
		         case android.R.id.paste:
		        	 clipboardManager.setPrimaryClip(null);
		        	 clipboardManager.setText(null);
		        	 break;
		        }  
		        clipboardManager.setText(null);
		        return false;  
		    }  
		}); 
		// The confirmation field gets the same long-press and action-mode blocking as mCardEt.
		mCardtConfirm = (CardIdEditText) findViewById(R.id.card_et_confirm);
		mCardtConfirm.setLongClickable(false);
		mCardtConfirm.setCustomSelectionActionModeCallback(new ActionMode.Callback() {  
		      
		    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {  
		        return false;  
		    }  
		      
		    public void onDestroyActionMode(ActionMode mode) {  
		      
		    }  
		      
		    public boolean onCreateActionMode(ActionMode mode, Menu menu) {  
		        return false;  
		    }  
		      
		    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {  
		        switch (item.getItemId()){  
		         case android.R.id.selectAll:
		         case android.R.id.cut:
		         case android.R.id.copy:
		         case android.R.id.paste:
		        	 clipboardManager.setPrimaryClip(null);
		        	 clipboardManager.setText(null);
		        	 break;
		        }  
		        clipboardManager.setText(null);
		        return false;  
		    }  
		}); 
		
		mBankEt = (EditText) findViewById(R.id.bank_et);
		
        setNavigationLeftButtonCancel();
        setNavigationRightButtonDone();
        
        ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, DebitcardBaseActivity.BankNames); 
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        mBankSp.setAdapter(bankAdapter); 
        
        // If the area database is ready, the spinners are filled at once. Otherwise the receiver
        // waits for the ready broadcast, and mRegisterReceiver records the registration for
        // initData and onDestroy.
        if(MCPreferences.getAreaDbAlready()) {
        	initData();
        } else {
        	IntentFilter filter = new IntentFilter("com.wellevik.microcredit.ACTION_AREA_DB_READY");
        	registerReceiver(mReceiver, filter);
        	mRegisterReceiver = true;
        	showDialogWithoutTitle(R.string.dialog_area_db_wait);
        }
	}
	
	private void initData()
	{
		// This method runs either directly or from the receiver. Unregistering here and clearing
		// the flag keeps the receiver from firing again and stops onDestroy from unregistering it
		// twice.
		if(mRegisterReceiver) {
			unregisterReceiver(mReceiver);
			mRegisterReceiver = false;
		}
		mDao = MCSQLOpenHelper.getInstance(mCtx);
		mProvinceArray = mDao.getAllProvinceNames();
		// The city list starts with the cities of the first province, matching the province
		// spinner's initial position 0.
		mCityArray = mDao.getAllCityNames(
				mDao.getProvinceCid(mProvinceArray.get(0)));
        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item,
        		mProvinceArray.toArray(new String[mProvinceArray.size()])); 
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        mProvinceSp.setAdapter(provinceAdapter);
        
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, mCityArray.toArray(new String[mCityArray.size()])); 
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
        mCitySp.setAdapter(cityAdapter); 
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// A new province replaces the city adapter with that province's cities, looked up by
		// province id. A city selection needs no work of its own because connection reads the city
		// spinner directly.
		if(adapterView.equals(mProvinceSp)) {
			String province = mProvinceArray.get(position);
			String cid = mDao.getProvinceCid(province);
			ArrayList<String> citys = mDao.getAllCityNames(cid);
			ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
	        		android.R.layout.simple_spinner_item, citys); 
	        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	        mCitySp.setAdapter(cityAdapter);
		} else if(adapterView.equals(mCitySp)) {
			
		}
	
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	@Override
	public void onLeftButtonClick(View view) {
		super.onLeftButtonClick(view);
		// Cancel closes the screen without sending anything.
		finish();
	}

	@Override
	public void onRightButtonClick(View view) {
		super.onRightButtonClick(view);
		// Done hands off to startConnection. The field checks live in isAvailableNext, and the
		// request is built in connection.
		startConnection();
	}
}
