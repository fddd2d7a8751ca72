/*
 * Edits one plain text profile field chosen by the section and index from the launching intent.
 * After the base setup reads those, prepareAfterSuperOncreate loads the current value and
 * initEditTextRule sets the length limit, keyboard, tip and any extra widget for that field; for
 * job income a spinner writes its choice into the hidden text box. For linkman name fields the
 * contacts button opens the system picker, and onActivityResult fills in the contact's name and
 * keeps a cleaned number in phonenumber. On Done, onRightButtonClick copies the text, and for
 * indexes 1 and 3 the number, into the base result fields, and the base class then runs
 * isAvailableDone, whose per-field rules mark the text box with an error when they fail.
 */
package com.wellevik.microcredit.activity.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellevik.microcredit.R;
import com.wellevik.microcredit.utils.MCUtils;

/**
 * 普通输入文本
 */
public class ProfileAlterActivity1 extends ProfileAlterBaseActivity {

    private static String TAG = ProfileAlterActivity1.class.getSimpleName();
    private static final boolean DEBUG = true;
    private EditText mAlterEt = null;
    private Button mContactButton = null;
    private ArrayAdapter<String> mJobIncomeAdapter = null;
    private Spinner mIncomeSpinner = null;

    /**
     * Only the contacts button is handled; it launches the contact picker with request code 1,
     * which onActivityResult matches.
     */
    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_by_contact: {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 1);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Number read from the last picked contact. It is null if no contact was picked or the
     * contact has no phone rows or could not be read.
     */
    String phonenumber = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK and non-null data is read; every result still goes on to
        // super at the end.
        switch (requestCode) {
            case 1:
                if(resultCode == RESULT_OK) {
                    if (DEBUG) {
                        Log.d(TAG, "onActivityResult---->requestCode");
                    }
                    if (data != null) {
                        // A newly picked contact brings only its own number, if any.
                        phonenumber = null;
                        Cursor cursor = null;
                        Uri uri = data.getData();
                        if (DEBUG) {
                            Log.d(TAG, "onActivityResult---->data is" + uri);
                        }
                        try {
                            // The returned URI points at the picked contact; its first row gives
                            // the ID used to look up phone rows and the name shown in the field.
                            cursor = getContentResolver().query(uri, null, null, null, null);
                            if (DEBUG) {
                                Log.d(TAG, "onActivityResult---->Cursor is" + cursor);
                            }
                            if (cursor != null) {
                                // On an empty cursor the getString calls below throw, the catch
                                // logs it, and phonenumber stays null.
                                cursor.moveToFirst();
                                String contactID = cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.Contacts._ID));
                                String contactnameString = cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                                // The contact's display name replaces the field text, so the user
                                // sees it at once; the 5-character length filter set for name
                                // fields also applies to this text.
                                mAlterEt.setText(contactnameString);

                                // Phone rows are matched by the contact ID read above; a contact
                                // with several numbers returns several rows.
                                Cursor phones = getContentResolver().query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                                                + contactID, null, null);
                                // Each row overwrites phonenumber, so the last row's number is the
                                // one kept.
                                while (phones.moveToNext()) {
                                    phonenumber = phones
                                            .getString(phones
                                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    if (DEBUG) {
                                        Log.d(TAG, "The number you pick is :" + phonenumber);
                                    }
                                    phonenumber.trim();
                                    // Spaces and every "+86" are stripped; for example "+86 138
                                    // 1234 5678" becomes "+8613812345678" and then "13812345678",
                                    // which fits the 11-digit limit of the linkman phone field.
                                    phonenumber=phonenumber.replaceAll(" ", "");
                                    phonenumber=phonenumber.replace("+86", "");
                                }
                                phones.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isAvailableDone() {
        // Returns true only when the current text passes the rule for this section and index; on
        // failure setEditError puts a message on the text box, and false makes the base class call
        // showWarning instead of returning a result.
        boolean result = false;
        String text = mAlterEt.getText().toString();
        if (mSection == ProfileActivity.SectionLinkman) {
            // In the linkman section every index except the two name indexes is treated as a phone
            // number checked by MCUtils.isAvailableMobilePhone; names must pass
            // MCUtils.isChineseString.
            if(mIndex != ProfileActivity.SectionLinkmanName1 && mIndex != ProfileActivity.SectionLinkmanName2) {
                if (!MCUtils.isAvailableMobilePhone(text)) {
                    setEditError(R.string.edit_error_mobphone);
                } else {
                    result = true;
                }
            } else {
                if (!MCUtils.isChineseString(text)) {
                    setEditError(R.string.edit_error_name);
                } else {
                    result = true;
                }
            }
        } else if (mSection == ProfileActivity.SectionJob) {
            if (mIndex == ProfileActivity.SectionJobName) {
                // Job name needs at least 3 characters and must not be accepted by
                // MCUtils.isNumeric, so a 2-character entry such as "AB" is rejected.
                if (MCUtils.isEmptyString(text) || text.length() < 3 || MCUtils.isNumeric(text)) {
                    setEditError(R.string.edit_error_job_unavaliable);
                } else {
                    result = true;
                }
            } else if (mIndex == ProfileActivity.SectionJobPhone) {
                // Only length is checked here; the digit and hyphen restriction comes from
                // setInputTypePhone, so 9 characters, digits and hyphens counted alike, is the
                // minimum.
                if (MCUtils.isEmptyString(text) || text.length() < 9) {
                    setEditError(R.string.edit_error_phone);
                } else {
                    result = true;
                }
            } else if (mIndex != ProfileActivity.SectionJobTitle && !MCUtils.isNumeric(text)) {
                if (mIndex == ProfileActivity.SectionJobIncome && MCUtils.isEmptyString(text)) {
                    setEditError(R.string.edit_error_job_income);
                } else {
                    result = true;
                }
            } else {
                // Reached for the job title and also for any other job index whose text is
                // numeric, so numeric income text is held to the 2-character minimum here.
                if (MCUtils.isEmptyString(text) || text.length() < 2) {
                    setEditError(R.string.edit_error_job_title);
                } else {
                    result = true;
                }
            }
        } else if (mSection == ProfileActivity.SectionCreditCard) {
            // Credit card fields and every remaining section accept any text, including an empty
            // one.
            result = true;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Nothing extra is shown; the error message set on the text box by isAvailableDone serves as
     * the warning.
     */
    @Override
    protected void showWarning() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so findViewById in the setup hooks finds this
        // screen's views if the base class runs them from onCreate.
        setContentView(R.layout.activity_profilealter1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void prepareAfterSuperOncreate() {
        // super runs first so mSection, mIndex and mValue are already read from the intent; mValue
        // must be a String or null for the cast below.
        super.prepareAfterSuperOncreate();
        mAlterEt = (EditText)findViewById(R.id.alter_et);
        mAlterEt.setText((String) mValue);
        mContactButton = (Button) findViewById(R.id.add_by_contact);
        mContactButton.setOnClickListener(mListener);
        mIncomeSpinner = (Spinner) findViewById(R.id.income_spinner);
        // Rules are applied after setText, so the length filter limits later edits rather than the
        // value just loaded.
        initEditTextRule();
    }

    @SuppressLint("NewApi")
    private void initEditTextRule() {
        // Each branch keys off mSection, then mIndex; a field not matched keeps the layout's
        // defaults for length, keyboard, tip and button.
        if (mSection == ProfileActivity.SectionLinkman) {
            if(mIndex != ProfileActivity.SectionLinkmanName1 && mIndex != ProfileActivity.SectionLinkmanName2) {
                setMaxLength(11);
                setInputTypeNumber();
                if (ProfileActivity.SectionLinkmanPhone1 == mIndex) {
                    setTip(R.string.tip_contact_phone);
                }
            } else {
                setMaxLength(5);
                setInputTypeText();
                // The contacts button is made visible only for the two name fields; job income
                // hides it, and other fields keep the layout's setting.
                mContactButton.setVisibility(View.VISIBLE);
                if (ProfileActivity.SectionLinkmanName1 == mIndex)setTip(R.string.tip_contact);
            }
        } else if (mSection == ProfileActivity.SectionJob) {
            if (mIndex == ProfileActivity.SectionJobName) {
                setMaxLength(40);
                setInputTypeText();
            } else if (mIndex == ProfileActivity.SectionJobPhone) {
                // No length filter is set here, so job phone length is bounded only by the
                // 9-character minimum in isAvailableDone.
                setInputTypePhone();
                setTip(R.string.tip_job_phone);
                mAlterEt.setHint(R.string.hint_job_phone);
            } else if (mIndex == ProfileActivity.SectionJobTitle) {
                setMaxLength(40);
                setInputTypeText();
            } else if (mIndex == ProfileActivity.SectionJobIncome) {
                setMaxLength(40);
                setInputTypeNumber();
                // Choices come from the income string array; the text box is hidden and each
                // spinner selection is written into it with setText, so isAvailableDone and
                // onRightButtonClick read the chosen label.
                mJobIncomeAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, getApplicationContext().getResources()
                        .getStringArray(R.array.income));
                mJobIncomeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mIncomeSpinner.setVisibility(View.VISIBLE);
                mContactButton.setVisibility(View.GONE);
                mIncomeSpinner.setAdapter(mJobIncomeAdapter);
                mIncomeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View layoutView, int position,
                                               long id) {
                        // Guard so the listener reacts only to this spinner's own events.
                        if (parent.equals(mIncomeSpinner)) {
                            mAlterEt.setText(mIncomeSpinner.getItemAtPosition(position).toString());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }); // set listener after setAdapter method.
                // The hidden text box still holds the spinner's choice, which is what Done sends
                // back.
                mAlterEt.setVisibility(View.INVISIBLE);
            }
        } else if (mSection == ProfileActivity.SectionCreditCard) {
            if (mIndex == ProfileActivity.SectionCreditCardNumber) {
                setInputTypeNumber();
                // Credit card number takes up to 18 characters on the number keyboard;
                // isAvailableDone does not check this section further.
                setMaxLength(18);
                setTip(R.string.tip_creditcard_id);
            }
        } else if (mSection == ProfileActivity.SectionAddress) {
            if (mIndex == ProfileActivity.SectionAddressPhone) {
                setInputTypePhone();
                setTip(R.string.tip_home_phone);
                mAlterEt.setHint(R.string.hint_home_phone);
            }
        }
    }

    private void setMaxLength(int len) {
        // Replaces any filters already on the text box with a single LengthFilter.
        mAlterEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(len) });
    }

    private void setInputTypeText() {
        mAlterEt.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    private void setInputTypeNumber() {
        mAlterEt.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void setInputTypePhone() {
        // Restricts typed characters to digits and the hyphen through a key listener instead of an
        // input type.
        mAlterEt.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
    }

    private void setEditError(int resid) {
        // Shows the string resource as the EditText error message.
        mAlterEt.setError(getString(resid));
    }

    @Override
    public void onRightButtonClick(View view) {
        // The text is copied before super because the base class validates and then sends
        // mResultString back.
        mResultString = mAlterEt.getText().toString();
        // For index values 1 and 3 the number picked from contacts is sent too; it is null when no
        // contact was picked.
        if (mIndex == 1 || mIndex ==3) {
            mResultString_phoneString=phonenumber;
        }
        super.onRightButtonClick(view);
    }
}
