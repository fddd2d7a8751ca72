/*
 * Shows the user's verification profile as an 11-position list and lets one section at a time be
 * edited and uploaded. The adapter draws every slot from the live user (GetUser) or, while
 * editing, from the static working copy TempUser. Tapping a slot opens an editor activity, and
 * onActivityResult writes its reply into TempUser with a wait-upload status. Submit compares
 * TempUser with the live user and, if they differ, connection builds the section's request.
 * onHttpResponseSuccess stores the server's reply in the live user, rebuilds TempUser from it and
 * redraws the list.
 */
package com.wellevik.microcredit.activity.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.PersonActivity;
import com.wellevik.microcredit.activity.base.BaseActivity;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.application.MicroCreditApp;
import com.wellevik.microcredit.camera.PictureType;
import com.wellevik.microcredit.model.AddressModel;
import com.wellevik.microcredit.model.AttestationModel;
import com.wellevik.microcredit.model.AttestationType;
import com.wellevik.microcredit.model.AttestationsModel;
import com.wellevik.microcredit.model.CreditCardModel;
import com.wellevik.microcredit.model.JobModel;
import com.wellevik.microcredit.model.LinkmanModel;
import com.wellevik.microcredit.model.MCBaseModel;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.model.MCStatusType;
import com.wellevik.microcredit.model.NetworkInfoModel;
import com.wellevik.microcredit.model.UserModel;
import com.wellevik.microcredit.utils.MCPreferences;
import com.wellevik.microcredit.utils.UserAuthStep;
import com.wellevik.microcredit.weiboutil.PreferenceUtil;
import com.wellevik.microcredit.weiboutil.TecentWeiboActivity;
import com.wellevik.microcredit.weiboutil.WeiboActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "CutPasteId", "UseValueOf" })
public class ProfileActivity extends HttpActivity implements View.OnClickListener {

	// Working copy of the user that edits are written into. It is static, so every instance of
	// this activity shares it. It is rebuilt from the live user after the profile fetch, on cancel
	// and after each successful upload, and submit sends its fields.
	private static UserModel TempUser = null;

	public static boolean UPDATE_NETWORK_SINA = false;
	public static boolean UPDATE_NETWORK_TENCENT = false;

	private ListView mListView = null;
	private ProfileAdapter mAdapter = null; 

	// True from an edit tap until cancel or submit; while true the adapter reads every section
	// from TempUser instead of the live user.
	private boolean mIsEditing = false;
	// List position (0 to 10) of the section being edited, -1 before the first edit. It keeps its
	// value after submit, because connection reads it when building the request.
	private int mCurrentEditSection = -1;
	// Row index of the last slot tapped in the edited section. onClick sets it before opening an
	// editor, and onActivityResult and the network submit read it back.
	private int mCurrentEditIndex = -1;

	// Section numbers are list positions 0 to 10. The index constants under each section start at
	// 1 because entry 0 of each label array is the heading, so an index is also the label's
	// position: mJobArray.get(SectionJobAuth) is entry 7. Index values repeat across sections, so
	// an index names a row only together with its section.
	public final static int SectionLinkman = 0;
	public final static int SectionLinkmanName1 = 1;
	public final static int SectionLinkmanPhone1 = 2;
	public final static int SectionLinkmanName2 = 3;
	public final static int SectionLinkmanPhone2 = 4;

	public final static int SectionNetwork = 1;
	public final static int SectionNetwork_Taobao = 1;
	public final static int SectionNetwork_Sina = 2;
	public final static int SectionNetwork_Tecent_Weibo = 3;
	public final static int SectionNetwork_Tecent_QQ = 4;

	public final static int SectionJob = 2;
	public final static int SectionJobName = 1;
	public final static int SectionJobPhone = 2;
	public final static int SectionJobAddress = 3;
	public final static int SectionJobTitle = 4;
	public final static int SectionJobIncome = 5;
	public final static int SectionJobIncomeAuth = 6;
	public final static int SectionJobAuth = 7;

	public final static int SectionCreditCard = 3;
	public final static int SectionCreditCardNumber = 1;
	public final static int SectionCreditCardPic = 2;

	public final static int SectionAddress = 4;
	public final static int SectionAddressMessage = 1;
	public final static int SectionAddressPhone = 2;
	public final static int SectionAddressAuth = 3;

	// The six single-row sections 5 to 10 use their section number as their row index too, and
	// each maps to one attestation type.
	public final static int SectionOtherEdu = 5;
	public final static int SectionOtherHouse = 6;
	public final static int SectionOtherCar = 7;
	public final static int SectionOtherChild = 8;
	public final static int SectionOtherMarry = 9;
	public final static int SectionOtherTitle = 10;

	public final static int FirstInfoInput = 1;

	// Five multi-row sections (0 to 4) plus six single-row sections (5 to 10) give 11 list
	// positions.
	private final static int SectionCount = 11;

	// Holds the six headings taken from entry 0 of each label array; sections 5 to 10 all show the
	// last one.
	private ArrayList<String> mSectionArray = null;
	private ArrayList<String> mLinkManArray = null;
	private ArrayList<String> mNetworkArray = null;
	private ArrayList<String> mJobArray = null;
	private ArrayList<String> mCreditCardArray = null;
	private ArrayList<String> mAddressArray = null;
	private ArrayList<String> mOtherArray = null;

	// Slots of the row most recently built by getView. The list is replaced on every getView call
	// and is consumed in that same call by changeToEdit or changeToNormal.
	private ArrayList<ViewGroup> mChangeGroups = null;

	// Set once the profile fetch succeeds. Until then connection only fetches, so a failed fetch
	// is retried on the next resume.
	private boolean mGetApproveComplete = false;
	// Set by submit and cleared at the end of connection, so a pending submit is sent only once.
	private boolean mSubmitClick = false;
	// Sections that may not be edited because they are under review. getView and a successful
	// contact update add to it, and the edit button searches it. Entries are only ever added here,
	// so duplicates build up.
	private ArrayList<Integer> mProcessingSection = new ArrayList<Integer>();
	// Set once a network row has been opened in the current edit; submit then compares only the
	// network info.
	private boolean UPDATE_NETWORKINFO = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout and title resource are assigned before super.onCreate, so they are already in
		// place when the base class's onCreate runs.
		setContentView(R.layout.activity_profile);
		mNavigationCenterTextRes = R.string.nav_profile;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareAfterSuperOncreate() {
		// Each label array holds the section heading at entry 0 and the row labels after it,
		// indexed by the Section* index constants.
		mLinkManArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.linkman_info)));
		mJobArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.work_info)));
		mCreditCardArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.creditcard_info)));
		mAddressArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.address_info)));
		mOtherArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.other_info)));
		mNetworkArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.network_info)));

		// The order here must follow section numbers 0 to 4 and then the shared "other" heading,
		// because getView reads headings by list position.
		mSectionArray = new ArrayList<String>();
		mSectionArray.add(mLinkManArray.get(0));
		mSectionArray.add(mNetworkArray.get(0));
		mSectionArray.add(mJobArray.get(0));
		mSectionArray.add(mCreditCardArray.get(0));
		mSectionArray.add(mAddressArray.get(0));
		mSectionArray.add(mOtherArray.get(0));

		mListView = (ListView) findViewById(R.id.listview);
		// The adapter is kept in a field because responses, clicks and editor results all redraw
		// through notifyDataSetChanged.
		mListView.setAdapter(mAdapter = new ProfileAdapter());

		setNavigationLeftButtonBack();
		// Records the info-input step as complete each time this screen is set up.
		MCPreferences.setAuthStep(UserAuthStep.UserAuthStepInfoInputComplete);
	}

	// Drops pending edits by building a fresh TempUser from the live user; cancel and every
	// successful upload go through here.
	private void syncUserModel()
	{
		TempUser = new UserModel(GetUser());
	}
	// Tag placed on slots and buttons. view is the whole list row, used to reach its edit
	// controls; section is the list position; index is the row within the section, or -1 on
	// buttons.
	class TagObject {
		ViewGroup view;
		int section;
		int index;

		TagObject(ViewGroup view, int section, int index) {
			this.view = view;
			this.section = section;
			this.index = index;
		}
	}

	// Adapter with a fixed 11 positions. Each position fills one row layout with seven slots
	// (layout0 to layout6), and each slot has a text variant (one_layout) and a variant used by
	// picture rows (two_layout).
	class ProfileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return SectionCount;
		}

		/**
		 * Rows are built straight from the user models, so no item object is exposed.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Sets a slot's status label, "can edit" hint, content text and failure icon from the
		 * field's status and value. Only the text variant (one_layout) gets content text; picture
		 * variants change only labels and icons. Not verified (none, wait-upload, never-uploaded
		 * or null) shows the hint; checking shows a grey label; passed shows a green label; failed
		 * shows only the error icon.
		 */
		private void changeItemStatus(ViewGroup group, MCStatusType status, String text, int settingIndex) {
			TextView statusTv = (TextView) group.findViewById(R.id.status_tv);
			TextView canEditTv = (TextView) group.findViewById(R.id.can_edit_tv);
			TextView contentTv = (TextView) group.findViewById(R.id.content_tv);
			ImageView wrongIv = (ImageView) group.findViewById(R.id.wrong_iv);

			contentTv.setVisibility(View.VISIBLE);

			// Text slots start from the "can edit" label, and later steps overwrite it with the
			// field value where one applies.
			if(contentTv != null) {
				if(group.getId() == R.id.one_layout) {
					contentTv.setText(R.string.label_can_edit);
				}
			}

			// These four checks, on text slots only, show text and the status label before the
			// status rules below, which may hide the label again.
			if(group.getId() == R.id.one_layout && settingIndex == SectionLinkmanName1 && !isEmptyString(text))
			{
				contentTv.setText(text);
				statusTv.setVisibility(View.VISIBLE);
			}
			if(group.getId() == R.id.one_layout && settingIndex == SectionNetwork_Tecent_QQ && !isEmptyString(text))
			{
				contentTv.setText(text);
				statusTv.setVisibility(View.VISIBLE);
			}
			// For the two weibo rows the trigger is a non-empty stored user-info string in
			// preferences, not the row's own text.
			if(group.getId() == R.id.one_layout && settingIndex == SectionNetwork_Sina && !TextUtils.isEmpty(PreferenceUtil.getInstance(mCtx).getString("user_info", "")))
			{
				statusTv.setVisibility(View.VISIBLE);
				contentTv.setText(text);
			}
			if(group.getId() == R.id.one_layout && settingIndex == SectionNetwork_Tecent_Weibo && !TextUtils.isEmpty(PreferenceUtil.getInstance(mCtx).getString("tencent_uesr_info", "")))
			{
				statusTv.setVisibility(View.VISIBLE);
				contentTv.setText(text);
			}


			// Not-verified branch. The status label shown by the checks above is hidden again at
			// its end, so only verified or checking fields keep it.
			if((status == MCStatusType.MCStatusTypeNone) || (status == MCStatusType.MCStatusTypeWaitUpload) || (status == MCStatusType.MCStatusTypeNeverUpload) || (status == null)) {
				if(canEditTv != null) {
					canEditTv.setVisibility(View.VISIBLE);
				}
				// Trace, not editing, status none: at index 1 with text "abc", the earlier index-1
				// check already set "abc", and nothing here changes it. At index 2 with text
				// "123", content stays the "can edit" label set at the top.
				if(mIsEditing && !isEmptyString(text)) {
					if(group.getId() == R.id.one_layout) {
						contentTv.setText(text);
					}
				}
				if(!mIsEditing && isEmptyString(text)) {
					if(group.getId() == R.id.one_layout) {
						contentTv.setText(R.string.label_can_edit);
					}
				}
				// A wait-upload field that is being edited already carries a new value, so its
				// hint is hidden.
				if(mIsEditing) {
					if(status == MCStatusType.MCStatusTypeWaitUpload) {
						TextView canEditTextView = (TextView) group.findViewById(R.id.can_edit_tv);
						if(canEditTextView != null) {
							canEditTextView.setVisibility(View.GONE);
						}
					}
				}
				statusTv.setVisibility(View.GONE);
			}
			else {
				if(canEditTv != null) {
					canEditTv.setVisibility(View.GONE);
				}
				// Checking or passed status hides the hint and shows a coloured status label;
				// failed leaves the label hidden.
				if(status == MCStatusType.MCStatusTypeCheckProcess) {
					statusTv.setVisibility(View.VISIBLE);
					statusTv.setText(R.string.label_checking);
					statusTv.setTextColor(Color.GRAY);
				}
				else if(status == MCStatusType.MCStatusTypeCheckPass) {
					statusTv.setVisibility( View.VISIBLE );
					statusTv.setText(R.string.label_upload_complete);
					statusTv.setTextColor(getResources().getColor(R.color.green));

				}
				else if(status == MCStatusType.MCStatusTypeCheckFail) {
					statusTv.setVisibility( View.GONE );
				}

				// For any status outside the not-verified group, text slots show the stored value,
				// replacing the hint.
				if(group.getId() == R.id.one_layout) {
					contentTv.setText(text);
				}
			}

			// Failure is applied last, so the error icon always shows and the status label is
			// hidden whatever the branches above did.
			if(status == MCStatusType.MCStatusTypeCheckFail) {
				wrongIv.setVisibility(View.VISIBLE);
				statusTv.setVisibility(View.GONE);
			}
			else {
				wrongIv.setVisibility(View.GONE);
			}
		}

		/**
		 * Shows variant viewId, hides hideId, sets the label to constsArray[index], then looks up
		 * the field's status and value and passes them to changeItemStatus. The model comes from
		 * TempUser while editing and from the live user otherwise. The section is recognised by
		 * comparing constsArray with the six label lists. A null sub-model leaves the slot showing
		 * only its label. Returns the shown variant.
		 */
		private ViewGroup changeGroupStatus(View view, int viewId, int hideId, ArrayList<String> constsArray, int index) {
			

			ViewGroup hideLayout = (ViewGroup) view.findViewById(hideId);
			hideLayout.setVisibility(View.GONE);

			ViewGroup showLayout = (ViewGroup) view.findViewById(viewId);
			showLayout.setVisibility(View.VISIBLE);

			TextView labelTv = null;

			labelTv = (TextView) showLayout.findViewById(R.id.title_tv);
			// Picture variants may lack title_tv; content_tv then carries the label.
			if(labelTv == null) {
				labelTv = (TextView) showLayout.findViewById(R.id.content_tv);
			}
			labelTv.setText(constsArray.get(index));

			MCStatusType status = MCStatusType.MCStatusTypeNone;
			String text = null;

			if(constsArray.equals(mLinkManArray)) {
				LinkmanModel linkman = null;
				if(mIsEditing) {
					linkman = TempUser.getLinkman();
				}
				else {
					linkman = GetUser().getLinkman();
				}

				if(linkman != null) {
					switch(index)
					{
					case SectionLinkmanName1:
						status = linkman.getStatus("linkman_name1");
						text = linkman.getName1();
						break;
					case SectionLinkmanPhone1:
						status = linkman.getStatus("linkman_phone1");
						text = linkman.getPhone1();
						break;
					case SectionLinkmanName2:
						status = linkman.getStatus("linkman_name2");
						text = linkman.getName2();
						break;
					case SectionLinkmanPhone2:
						status = linkman.getStatus("linkman_phone2");
						text = linkman.getPhone2();
						break;
					}

					changeItemStatus(showLayout, status, text, index);
				}
			}
			else if(constsArray.equals(mNetworkArray))
			{
				NetworkInfoModel networkinfo = null;
				if(mIsEditing)
				{
					networkinfo = TempUser.getNetworkInfo();
				}
				else
				{
					networkinfo = GetUser().getNetworkInfo();
				}

				if(networkinfo != null)
				{
					switch(index)
					{
					// Any non-empty taobao account counts as passed, whatever status is stored.
					case SectionNetwork_Taobao:
						status = networkinfo.getStatus("taobao");
						text = networkinfo.getTaobao();
						if(text != null && !TextUtils.isEmpty(text))
						{
							status = MCStatusType.MCStatusTypeCheckPass;
						}
						break;
					// The weibo rows ignore the model and read a bound flag from preferences. When
					// bound, the text is a fixed literal label; otherwise it is the "additional"
					// string.
					case SectionNetwork_Sina:
						if(PreferenceUtil.getInstance(mCtx).getBoolean("sina_status", false))
						{
							status = MCStatusType.MCStatusTypeCheckPass;
							text = "已绑定";
						}
						else
						{
							text = getResources().getString(R.string.label_addtional);
						}
						break;
					case SectionNetwork_Tecent_Weibo:
						if(PreferenceUtil.getInstance(mCtx).getBoolean("tencent_status",false))
						{
							text = "已绑定";
							status = MCStatusType.MCStatusTypeCheckPass;
						}
						else
						{
							text = getResources().getString(R.string.label_addtional);
						}
						break;
					case SectionNetwork_Tecent_QQ:
						status = networkinfo.getStatus("qq");
						text = networkinfo.getQQ();
						if(text != null && !TextUtils.isEmpty(text))
						{
							status = MCStatusType.MCStatusTypeCheckPass;
						}
					}
					changeItemStatus(showLayout, status, text, index);
				}
			}

			else if(constsArray.equals(mJobArray)) {
				JobModel job = null;
				if(mIsEditing) {
					job = TempUser.getJob();
				}
				else {
					job = GetUser().getJob();
				}

				if(job != null) {
					switch(index) {
					case SectionJobName:
						status = job.getStatus("job_name");
						text = job.getName();
						break;
					case SectionJobPhone:
						status = job.getStatus("job_tel");
						text = job.getTel();
						break;
					case SectionJobAddress:
						status = job.getStatus("job_address");
						text = job.getAddress();
						break;
					case SectionJobTitle:
						status = job.getStatus("job_office");
						text = job.getOffice();
						break;
					case SectionJobIncome:
						status = job.getStatus("job_income");
						text = job.getIncome();
						break;
					// Picture fields report the picture's own status and its front URL, which
					// connection later treats as a local file path.
					case SectionJobIncomeAuth:
						status = job.getIncomePic().getStatus();
						text = job.getIncomePic().getFrontUrl();
						break;
					case SectionJobAuth:
						status = job.getJobPic().getStatus();
						text = job.getJobPic().getFrontUrl();
						break;
					}

					changeItemStatus(showLayout, status, text, index);
				}
			}
			else if(constsArray.equals(mCreditCardArray)) {
				CreditCardModel creditcard = null;
				if(mIsEditing) {
					creditcard = TempUser.getCreditcard();
				}
				else {
					creditcard = GetUser().getCreditcard();
				}

				if(creditcard != null) {
					switch(index) {
					case SectionCreditCardNumber:
						status = creditcard.getStatus("card_number");
						text = creditcard.getNumber();
						break;
					case SectionCreditCardPic:
						status = creditcard.getImage().getStatus();
						text = creditcard.getImage().getFrontUrl();
						break;
					}

					changeItemStatus(showLayout, status, text, index);
				}
			}
			else if(constsArray.equals(mAddressArray)) {
				AddressModel address = null;
				if(mIsEditing) {
					address = TempUser.getAddress();
				}
				else {
					address = GetUser().getAddress();
				}

				if(address != null) {
					switch(index) {
					case SectionAddressMessage:
						status = address.getStatus("address_address");
						text = address.getAddress();
						break;
					case SectionAddressPhone:
						status = address.getStatus("address_tel");
						text = address.getTel();
						break;
					case SectionAddressAuth:
						status = address.getPic().getStatus();
						text = address.getPic().getFrontUrl();
						break;
					}

					changeItemStatus(showLayout, status, text, index);
				}
			}
			else if(constsArray.equals(mOtherArray)) {
				AttestationsModel attestations = null;
				if(mIsEditing) {
					attestations = TempUser.getAttestations();
				}
				else {
					attestations = GetUser().getAttestations();
				}

				if(attestations != null) {
					// Single-row sections pass index 1 to 6; adding SectionOtherEdu - 1 (4) maps
					// it back to the section. For example, car is passed index 3, and 3 + 4 = 7 =
					// SectionOtherCar.
					switch(index + SectionOtherEdu - 1) {
					case SectionOtherEdu:
						status = attestations.getAttestation(AttestationType.AttestationTypeEdu).getStatus();
						text = attestations.getAttestation(AttestationType.AttestationTypeEdu).getImage().getFrontUrl();
						break;
					case SectionOtherHouse:
						status = attestations.getAttestation(AttestationType.AttestationTypeHouse).getStatus();
						text = attestations.getAttestation(AttestationType.AttestationTypeHouse).getImage().getFrontUrl();
						break;
					case SectionOtherCar:
						status = attestations.getAttestation(AttestationType.AttestationTypeCar).getStatus();
						text = attestations.getAttestation(AttestationType.AttestationTypeCar).getImage().getFrontUrl();
						break;
					case SectionOtherChild:
						status = attestations.getAttestation(AttestationType.AttestationTypeChild).getStatus();
						text = attestations.getAttestation(AttestationType.AttestationTypeChild).getImage().getFrontUrl();
						break;
					case SectionOtherMarry:
						status = attestations.getAttestation(AttestationType.AttestationTypeMarry).getStatus();
						text = attestations.getAttestation(AttestationType.AttestationTypeMarry).getImage().getFrontUrl();
						break;
					case SectionOtherTitle:
						status = attestations.getAttestation(AttestationType.AttestationTypeTitle).getStatus();
						text = attestations.getAttestation(AttestationType.AttestationTypeTitle).getImage().getFrontUrl();
						break;
					}

					changeItemStatus(showLayout, status, text, index);
				}
			}

			return showLayout;
		}

		/**
		 * The position is the section number. convertView may be a recycled row from another
		 * section, so slot visibility, backgrounds, require labels and tags are all set again for
		 * the current section.
		 */
		@Override
		public View getView(int section, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.profile_listitem_layout, null);
			}

			TextView sectionTv = (TextView) convertView.findViewById(R.id.section_tv);
			// Sections 0 to 4 have their own heading; 5 to 10 share the last one.
			if(section <= SectionAddress) {
				sectionTv.setText(mSectionArray.get(section));
			}
			else {
				sectionTv.setText(mSectionArray.get(mSectionArray.size() - 1));
			}

			ViewGroup layout0 = (ViewGroup) convertView.findViewById(R.id.layout0);
			ViewGroup layout1 = (ViewGroup) convertView.findViewById(R.id.layout1);
			ViewGroup layout2 = (ViewGroup) convertView.findViewById(R.id.layout2);
			ViewGroup layout3 = (ViewGroup) convertView.findViewById(R.id.layout3);
			ViewGroup layout4 = (ViewGroup) convertView.findViewById(R.id.layout4);
			ViewGroup layout5 = (ViewGroup) convertView.findViewById(R.id.layout5);
			ViewGroup layout6 = (ViewGroup) convertView.findViewById(R.id.layout6);

			// A fresh list per row, so changeToEdit and changeToNormal below touch only this row's
			// slots.
			mChangeGroups = new ArrayList<ViewGroup>();

			// Section-level model; if its overall status is checking, the section is recorded as
			// under review at the end of this method.
			MCBaseModel model = null;
			if(section == SectionLinkman) {
				changeGroupStatus(layout0, R.id.one_layout, R.id.two_layout, mLinkManArray, 1);
				layout0.setTag(new TagObject((ViewGroup) convertView, SectionLinkman, SectionLinkmanName1));

				changeGroupStatus(layout1, R.id.one_layout, R.id.two_layout, mLinkManArray, 2);
				layout1.setTag(new TagObject((ViewGroup) convertView, SectionLinkman, SectionLinkmanPhone1));

				changeGroupStatus(layout2, R.id.one_layout, R.id.two_layout, mLinkManArray, 3);
				layout2.setTag(new TagObject((ViewGroup) convertView, SectionLinkman, SectionLinkmanName2));

				changeGroupStatus(layout3, R.id.one_layout, R.id.two_layout, mLinkManArray, 4);
				layout3.setTag(new TagObject((ViewGroup) convertView, SectionLinkman, SectionLinkmanPhone2));

				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.VISIBLE);

				layout0.setBackgroundResource(R.drawable.frame_middle1);
				layout1.setBackgroundResource(R.drawable.frame_middle1);
				layout2.setBackgroundResource(R.drawable.frame_middle1);
				layout3.setBackgroundResource(R.drawable.frame_down1);

				layout4.setVisibility(View.GONE);
				layout5.setVisibility(View.GONE);
				layout6.setVisibility(View.GONE);

				TextView require = (TextView) layout0.findViewById(R.id.require_tv);
				require.setText(R.string.label_require);
				require.setVisibility(View.VISIBLE);

				require = (TextView) layout1.findViewById(R.id.require_tv);
				require.setVisibility(View.VISIBLE);

				require = (TextView) layout2.findViewById(R.id.require_tv);
				require.setVisibility(View.VISIBLE);

				require = (TextView) layout3.findViewById(R.id.require_tv);
				require.setVisibility(View.VISIBLE);

				mChangeGroups.add(layout0);
				mChangeGroups.add(layout1);
				mChangeGroups.add(layout2);
				mChangeGroups.add(layout3);

				model = GetUser().getLinkman();
			} 
			else if(section == SectionNetwork)
			{
				changeGroupStatus(layout0, R.id.one_layout, R.id.two_layout, mNetworkArray, 1);
				layout0.setTag(new TagObject((ViewGroup) convertView, SectionNetwork, SectionNetwork_Taobao));

				changeGroupStatus(layout1, R.id.one_layout, R.id.two_layout, mNetworkArray, 2);
				layout1.setTag(new TagObject((ViewGroup) convertView, SectionNetwork, SectionNetwork_Sina));

				changeGroupStatus(layout2, R.id.one_layout, R.id.two_layout, mNetworkArray, 3);
				layout2.setTag(new TagObject((ViewGroup) convertView, SectionNetwork, SectionNetwork_Tecent_Weibo));

				changeGroupStatus(layout3, R.id.one_layout, R.id.two_layout, mNetworkArray, 4);
				layout3.setTag(new TagObject((ViewGroup) convertView, SectionNetwork, SectionNetwork_Tecent_QQ));

				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.VISIBLE);

				layout0.setBackgroundResource(R.drawable.frame_middle1);
				layout1.setBackgroundResource(R.drawable.frame_middle1);
				layout2.setBackgroundResource(R.drawable.frame_middle1);
				layout3.setBackgroundResource(R.drawable.frame_down1);

				TextView require = null;

				require = (TextView) layout0.findViewById(R.id.require_tv);
				require.setText(R.string.label_ensurence_require);
				require.setVisibility(View.VISIBLE);

				require = (TextView) layout1.findViewById(R.id.require_tv);
				// Unbound weibo rows show the "additional" label until their flag is set in
				// preferences.
				if(!PreferenceUtil.getInstance(mCtx).getBoolean("sina_status", false) )
				{
					TextView contentTv = (TextView) layout1.findViewById(R.id.content_tv);
					contentTv.setText(R.string.label_addtional);
				}

				require.setVisibility(View.GONE);

				require = (TextView) layout2.findViewById(R.id.require_tv);
				if(!PreferenceUtil.getInstance(mCtx).getBoolean("tencent_status", false) )
				{
					TextView contentTv = (TextView) layout2.findViewById(R.id.content_tv);
					contentTv.setText(R.string.label_addtional);
				}
				require.setVisibility(View.GONE);

				require = (TextView) layout3.findViewById(R.id.require_tv);
				require.setVisibility(View.GONE);

				mChangeGroups.add(layout0);
				mChangeGroups.add(layout1);
				mChangeGroups.add(layout2);
				mChangeGroups.add(layout3);
				model = GetUser().getNetworkInfo();
			}


			else if(section == SectionJob) {
				changeGroupStatus(layout0, R.id.one_layout, R.id.two_layout, mJobArray, 1);
				layout0.setTag(new TagObject((ViewGroup) convertView, SectionJob, SectionJobName));

				changeGroupStatus(layout1, R.id.one_layout, R.id.two_layout, mJobArray, 2);
				layout1.setTag(new TagObject((ViewGroup) convertView, SectionJob, SectionJobPhone));

				changeGroupStatus(layout2, R.id.one_layout, R.id.two_layout, mJobArray, 3);
				layout2.setTag(new TagObject((ViewGroup) convertView, SectionJob, SectionJobAddress));

				// Picture rows show two_layout. Slot order differs from row index here: layout3
				// holds the job picture (index 7), placed between address and title.
				changeGroupStatus(layout3, R.id.two_layout, R.id.one_layout, mJobArray, 7);
				layout3.setTag(new TagObject((ViewGroup) convertView, SectionJob, SectionJobAuth));

				changeGroupStatus(layout4, R.id.one_layout, R.id.two_layout, mJobArray, 4);
				layout4.setTag(new TagObject((ViewGroup) convertView, SectionJob, SectionJobTitle));

				changeGroupStatus(layout5, R.id.one_layout, R.id.two_layout, mJobArray, 5);
				layout5.setTag(new TagObject((ViewGroup) convertView, SectionJob, SectionJobIncome));

				changeGroupStatus(layout6, R.id.two_layout, R.id.one_layout, mJobArray, 6);
				layout6.setTag(new TagObject((ViewGroup) convertView, SectionJob, SectionJobIncomeAuth));

				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.VISIBLE);
				layout4.setVisibility(View.VISIBLE);
				layout5.setVisibility(View.VISIBLE);
				layout6.setVisibility(View.VISIBLE);

				layout0.setBackgroundResource(R.drawable.frame_middle1);
				layout1.setBackgroundResource(R.drawable.frame_middle1);
				layout2.setBackgroundResource(R.drawable.frame_middle1);
				layout3.setBackgroundResource(R.drawable.frame_middle1);
				layout4.setBackgroundResource(R.drawable.frame_middle1);
				layout5.setBackgroundResource(R.drawable.frame_middle1);
				layout6.setBackgroundResource(R.drawable.frame_down1);

				TextView require = (TextView) layout0.findViewById(R.id.require_tv);
				require.setText(R.string.label_require);
				require.setVisibility(View.VISIBLE);

				require = (TextView) layout1.findViewById(R.id.require_tv);
				require.setVisibility(View.VISIBLE);

				require = (TextView) layout2.findViewById(R.id.require_tv);
				require.setVisibility(View.VISIBLE);

				require = (TextView) layout3.findViewById(R.id.require_tv);
				require.setVisibility(View.GONE);

				require = (TextView) layout4.findViewById(R.id.require_tv);
				require.setVisibility(View.GONE);

				require = (TextView) layout5.findViewById(R.id.require_tv);
				require.setVisibility(View.GONE);

				require = (TextView) layout6.findViewById(R.id.require_tv);
				require.setVisibility(View.GONE);

				mChangeGroups.add(layout0);
				mChangeGroups.add(layout1);
				mChangeGroups.add(layout2);
				mChangeGroups.add(layout3);
				mChangeGroups.add(layout4);
				mChangeGroups.add(layout5);
				mChangeGroups.add(layout6);

				model = GetUser().getJob();
			}
			else if(section == SectionCreditCard) {
				changeGroupStatus(layout0, R.id.one_layout, R.id.two_layout, mCreditCardArray, 1);
				layout0.setTag(new TagObject((ViewGroup) convertView, SectionCreditCard, SectionCreditCardNumber));

				changeGroupStatus(layout1, R.id.two_layout, R.id.one_layout, mCreditCardArray, 2);
				layout1.setTag(new TagObject((ViewGroup) convertView, SectionCreditCard, SectionCreditCardPic));

				layout1.setVisibility(View.VISIBLE);

				layout0.setBackgroundResource(R.drawable.frame_middle1);
				layout1.setBackgroundResource(R.drawable.frame_down1);

				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.GONE);
				layout4.setVisibility(View.GONE);
				layout5.setVisibility(View.GONE);
				layout6.setVisibility(View.GONE);

				TextView require = (TextView) layout0.findViewById(R.id.require_tv);
				require.setVisibility(View.GONE);
				require = (TextView) layout1.findViewById(R.id.require_tv);
				require.setVisibility(View.GONE);

				mChangeGroups.add(layout0);
				mChangeGroups.add(layout1);

				model = GetUser().getCreditcard();
			}
			else if(section == SectionAddress) {
				changeGroupStatus(layout0, R.id.one_layout, R.id.two_layout, mAddressArray, 1);
				layout0.setTag(new TagObject((ViewGroup) convertView, SectionAddress, SectionAddressMessage));


				changeGroupStatus(layout1, R.id.one_layout, R.id.two_layout, mAddressArray, 2);
				layout1.setTag(new TagObject((ViewGroup) convertView, SectionAddress, SectionAddressPhone));

				changeGroupStatus(layout2, R.id.two_layout, R.id.one_layout, mAddressArray, 3);
				layout2.setTag(new TagObject((ViewGroup) convertView, SectionAddress, SectionAddressAuth));

				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);

				layout0.setBackgroundResource(R.drawable.frame_middle1);
				layout1.setBackgroundResource(R.drawable.frame_middle1);
				layout2.setBackgroundResource(R.drawable.frame_down1);

				layout3.setVisibility(View.GONE);
				layout4.setVisibility(View.GONE);
				layout5.setVisibility(View.GONE);
				layout6.setVisibility(View.GONE);

				TextView require = (TextView) layout0.findViewById(R.id.require_tv);
				require.setVisibility(View.GONE);

				require = (TextView) layout1.findViewById(R.id.require_tv);
				require.setVisibility(View.GONE);

				require = (TextView) layout2.findViewById(R.id.require_tv);
				require.setVisibility(View.GONE);

				mChangeGroups.add(layout0);
				mChangeGroups.add(layout1);
				mChangeGroups.add(layout2);

				model = GetUser().getAddress();
			} 
			else {
				// Single-row section: the label index is section - 4, so section 5 uses label 1
				// and section 10 uses label 6.
				changeGroupStatus(layout0, R.id.two_layout, R.id.one_layout, mOtherArray, section - SectionOtherEdu + 1);
				// The tag index is the section itself. onClick uses it as mCurrentEditIndex and
				// for the title fallback sent to the editor.
				layout0.setTag(new TagObject((ViewGroup) convertView, section, section));
				layout0.setBackgroundResource(R.drawable.frame_down1);

				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.GONE);
				layout4.setVisibility(View.GONE);
				layout5.setVisibility(View.GONE);
				layout6.setVisibility(View.GONE);

				TextView require = (TextView) layout0.findViewById(R.id.require_tv);
				require.setVisibility(View.GONE);

				mChangeGroups.add(layout0);

				// Picks the attestation for this section, used in the review check below.
				if(section == SectionOtherCar) {
					model = GetUser().getAttestations().getAttestation(AttestationType.AttestationTypeCar);
				}
				else if(section == SectionOtherChild) {
					model = GetUser().getAttestations().getAttestation(AttestationType.AttestationTypeChild);
				}
				else if(section == SectionOtherEdu) {
					model = GetUser().getAttestations().getAttestation(AttestationType.AttestationTypeEdu);
				}
				else if(section == SectionOtherHouse) {
					model = GetUser().getAttestations().getAttestation(AttestationType.AttestationTypeHouse);
				}
				else if(section == SectionOtherMarry) {
					model = GetUser().getAttestations().getAttestation(AttestationType.AttestationTypeMarry);
				}
				else if(section == SectionOtherTitle) {
					model = GetUser().getAttestations().getAttestation(AttestationType.AttestationTypeTitle);
				}
			}

			Button editBtn = (Button) convertView.findViewById(R.id.edit_btn);
			// Buttons carry index -1; onClick reads only their section and row view.
			TagObject tagObject = new TagObject((ViewGroup) convertView, section, -1);
			editBtn.setTag(tagObject);
			editBtn.setOnClickListener(ProfileActivity.this);
			editBtn.setEnabled(true);

			// Only the edited section shows cancel and submit, and only its slots become tappable.
			// Every other row gets its edit button back and loses its tap listeners.
			if(mIsEditing) {
				if(section == mCurrentEditSection) {
					editBtn.setVisibility(View.GONE);
					convertView.findViewById(R.id.edit_layout).setVisibility(View.VISIBLE);

					Button cancelBtn = (Button) convertView.findViewById(R.id.cancel_btn);
					Button submitBtn = (Button) convertView.findViewById(R.id.submit_btn);

					cancelBtn.setTag(tagObject);
					submitBtn.setTag(tagObject);

					cancelBtn.setOnClickListener(ProfileActivity.this);
					submitBtn.setOnClickListener(ProfileActivity.this);

					changeToEdit();
				} else {
					editBtn.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.edit_layout).setVisibility(View.GONE);
					changeToNormal();
				}
			}
			else {
				changeToNormal();
			}

			// Under-review sections are recorded on each draw. For example, a job model with
			// status checking adds 2, and later taps on the job edit button show the can't-edit
			// warning.
			if(model != null) {
				MCStatusType status = model.getStatus();
				if(status == MCStatusType.MCStatusTypeCheckProcess) {
					mProcessingSection.add(new Integer(section));
				}
			}

			return convertView;
		}

		/**
		 * For each slot of this row it picks the visible variant (one_layout if visible, otherwise
		 * two_layout), shows its picture_iv, hides the error icon and status label, and routes
		 * taps to onClick.
		 */
		private void changeToEdit() {
			ViewGroup visibleGroup = null;
			for(ViewGroup group : mChangeGroups) {
				visibleGroup = (ViewGroup) group.findViewById(R.id.two_layout);

				ViewGroup hideGroup = (ViewGroup) group.findViewById(R.id.one_layout);
				if(hideGroup.getVisibility() == View.VISIBLE) {
					visibleGroup = (ViewGroup) group.findViewById(R.id.one_layout);
				}

				ImageView iv = (ImageView) visibleGroup.findViewById(R.id.picture_iv);
				iv.setVisibility(View.VISIBLE);

				ImageView wrongIv = (ImageView) visibleGroup.findViewById(R.id.wrong_iv);
				if(wrongIv != null) {
					wrongIv.setVisibility(View.GONE);
				}

				TextView statusTv = (TextView) visibleGroup.findViewById(R.id.status_tv);
				statusTv.setVisibility(View.GONE);

				group.setOnClickListener(ProfileActivity.this);
			}
		}

		/**
		 * Reverse of changeToEdit: hides picture_iv and removes the tap listener, so slots respond
		 * to taps only while their section is being edited.
		 */
		private void changeToNormal() {
			ViewGroup visibleGroup = null;
			for(ViewGroup group : mChangeGroups) {
				visibleGroup = (ViewGroup) group.findViewById(R.id.two_layout);

				ViewGroup hideGroup = (ViewGroup) group.findViewById(R.id.one_layout);
				if(hideGroup.getVisibility() == View.VISIBLE) {
					visibleGroup = (ViewGroup) group.findViewById(R.id.one_layout);
				}

				ImageView iv = (ImageView) visibleGroup.findViewById(R.id.picture_iv);
				iv.setVisibility(View.GONE);

				group.setOnClickListener(null);
			}
		}
	}

	@Override
	protected void onResume() {
		// On every resume this starts a request round. connection then fetches until a fetch has
		// succeeded; after that it does work only when a submit is pending.
		startConnection();
		super.onResume();
	}

	// Dispatches on the request's API path. Each section update stores the returned object from
	// the inherited mJsonObject into the live user, then calls syncUserModel so TempUser matches.
	// Taobao and qq updates read no reply object and copy TempUser's network info instead.
	@Override
	@SuppressLint("UseValueOf")
	protected void onHttpResponseSuccess(int action, MCRequestModel reqMCRequestModel, Object object) {

		if(statusOk()) {
			if(reqMCRequestModel.equalAPI("rest/approve/get_approve_info")) {
				mGetApproveComplete = true;
				try {
					// The fetch reply is a raw string. It is parsed and passed to
					// initUserAttestations, and then TempUser is built from BaseActivity.User.
					JSONObject returnJson = new JSONObject((String) object);
					initUserAttestations(returnJson);
					TempUser = new UserModel(BaseActivity.User);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(reqMCRequestModel.equalAPI("rest/approve/update_contact"))
			{
				GetUser().setLinkman(mJsonObject.optJSONObject("contact"));
				syncUserModel();
				// A successful contact update marks the contact section as under review at once,
				// blocking further edits of it.
				mProcessingSection.add(new Integer(SectionLinkman));
			}
			else if(reqMCRequestModel.equalAPI("rest/thirdinfo/update")){
				try {
					GetUser().setNetworkInfo(mJsonObject.optJSONObject("third_info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				syncUserModel();
			}
			else if(reqMCRequestModel.equalAPI("rest/thirdinfo/update_taobao_account"))
			{
				Log.d("UPdate_Taobao","networkinfo is " + TempUser.getNetworkInfo());
				GetUser().setNetworkInfo(TempUser.getNetworkInfo());
				syncUserModel();
			}
			else if(reqMCRequestModel.equalAPI("rest/thirdinfo/update_qq_account"))
			{
				GetUser().setNetworkInfo(TempUser.getNetworkInfo());
				syncUserModel();
			}
			else if(reqMCRequestModel.equalAPI("rest/attestations/upload"))
			{
				// Only the first attestation still waiting for upload is refreshed from the reply,
				// then the loop stops. The JSON key for each type matches the nid that connection
				// sends; title, for example, uses "professional". syncUserModel then rebuilds
				// TempUser from the live user.
				AttestationsModel tempAttestationsModel = TempUser.getAttestations();
				for(AttestationType attestationType: tempAttestationsModel.getAttestationsMap().keySet())
				{
					AttestationModel attestation = tempAttestationsModel.getAttestation(attestationType);
					if(attestation.getStatus() != MCStatusType.MCStatusTypeWaitUpload)
					{
						continue;
					} 
					else
					{
						if(attestationType == AttestationType.AttestationTypeEdu)
						{
							GetUser().getAttestations().setAttestation(mJsonObject.optJSONObject("edu"));
						}
						else if(attestationType == AttestationType.AttestationTypeTitle)
						{
							GetUser().getAttestations().setAttestation(mJsonObject.optJSONObject("professional"));
						}
						else if(attestationType == AttestationType.AttestationTypeChild)
						{
							GetUser().getAttestations().setAttestation(mJsonObject.optJSONObject("children"));
						}
						else if(attestationType == AttestationType.AttestationTypeCar)
						{
							GetUser().getAttestations().setAttestation(mJsonObject.optJSONObject("car"));
						}
						else if(attestationType == AttestationType.AttestationTypeHouse)
						{
							GetUser().getAttestations().setAttestation(mJsonObject.optJSONObject("house"));
						}
						else if(attestationType == AttestationType.AttestationTypeMarry)
						{
							GetUser().getAttestations().setAttestation(mJsonObject.optJSONObject("marry"));
						}
						break;
					}
				}
				syncUserModel();
			}
			else if(reqMCRequestModel.equalAPI("rest/approve/update_address"))
			{
				GetUser().setAddress(mJsonObject.optJSONObject("address"));
				syncUserModel();
			}
			else if(reqMCRequestModel.equalAPI("rest/approve/update_creditcard"))
			{
				GetUser().setCreditcard(mJsonObject.optJSONObject("creditcard"));
				syncUserModel();
			}
			else if(reqMCRequestModel.equalAPI("rest/approve/update_job"))
			{
				GetUser().setJob(mJsonObject.optJSONObject("job"));
				syncUserModel();
			}
			//				用户认证资料首次提交完毕
			//				rest/approve/approve_visit
			else if(reqMCRequestModel.equalAPI("rest/approve/approve_visit"))
			{
				// The first-time visit call has succeeded, so the preference is set and the user's
				// progress becomes "2".
				MCPreferences.setProfileDataFirstUploadComplete(true);
				GetUser().setProgress("2");
			}

			mAdapter.notifyDataSetChanged();

			// Until the first-time visit call succeeds, it is posted after every other successful
			// request, so a failed visit call is retried on the next success.
			if(!reqMCRequestModel.equalAPI("rest/approve/get_approve_info") 
					&& !reqMCRequestModel.equalAPI("rest/approve/approve_visit")
					&& !MCPreferences.getProfileDataFirstUploadComplete()) {
				httpPostResponseString(new MCRequestModel("rest/approve/approve_visit"), DIALOG_UPLOAD);
			}
			// These uploads tell PersonActivity to refresh its status; the taobao, qq, view and
			// visit calls do not.
			if(reqMCRequestModel.equalAPI("rest/approve/update_contact")
					|| reqMCRequestModel.equalAPI("rest/attestations/upload")					
					|| reqMCRequestModel.equalAPI("rest/approve/update_address")
					|| reqMCRequestModel.equalAPI("rest/approve/update_creditcard")
					|| reqMCRequestModel.equalAPI("rest/approve/update_job")
					|| reqMCRequestModel.equalAPI("rest/thirdinfo/update") ) {
				PersonActivity.NeedRefreshStatus = true;
			}
		}
	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel reqMCRequestModel, Object object) {
		Log.d("OnHttpFailure", "params is " + reqMCRequestModel.getParams());
	}

	@Override
	protected boolean isAvailableNext() {
		return true;
	}

	// Picks the request from two flags. Before a fetch has succeeded it fetches, and also posts
	// approve_view when the launching intent has key_value true. After a submit it builds the
	// edited section's request from TempUser. Sections 5 to 10 only choose nid and the attestation
	// in the switch and share the upload code after it.
	@Override
	protected void connection() {
		RequestParams params = null;
		MCRequestModel mcRequestModel = null;
		if(!mGetApproveComplete) {
			httpGetString("rest/approve/get_approve_info", DIALOG_REFRESH);  
			if(getIntent().getBooleanExtra("key_value", false))
			{
				httpPostResponseString(new MCRequestModel("rest/approve/approve_view")  ); 	
			}
		}
		else if(mSubmitClick) {
			boolean connection = true;
			params = new RequestParams();
			AttestationModel attestationModel = null;
			String nid = null;
			switch (mCurrentEditSection) {
			case SectionLinkman:
				LinkmanModel linkman = TempUser.getLinkman();
				params.put("linkman1", linkman.getName1());
				params.put("linkman2", linkman.getName2());
				params.put("phone1", linkman.getPhone1());
				params.put("phone2", linkman.getPhone2());
				Log.d("connection","Section is SectionLinkman and linkman is " 
						+ TempUser.getLinkman()
						+ "\nlinkmanNam1 is " 
						+ linkman.getName1()
						+ "\nlinkman2 is " 
						+ linkman.getName2()
						+ "\nPhone1 is " 
						+ linkman.getPhone1()
						+ "\nPhone2 is " 
						+ linkman.getPhone2());
				mcRequestModel = new MCRequestModel("rest/approve/update_contact", params);
				break;
			case SectionJob:
				JobModel job = TempUser.getJob();

				params.put("name", job.getName());
				params.put("tel", job.getTel());
				params.put("office", job.getOffice());
				params.put("income", job.getIncome());
				params.put("address", job.getAddress());
				params.put("address_province", job.getProvince());
				params.put("address_city", job.getCity());
				params.put("address_district", job.getDistrict());

				// A picture goes as a JPEG stream when its front URL names an existing file;
				// otherwise an empty string is sent for that field.
				File incomePicFile = new File(job.getIncomePic().getFrontUrl());
				if(incomePicFile.exists()) {
					try {
						InputStream inputStream = new FileInputStream(incomePicFile);
						params.put("income_pic", inputStream, "MicroCredit_income_image.jpg", "image/jpeg");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						params.put("income_pic", "");
					}
				}
				else {
					params.put("income_pic", "");
				}

				File jobPicFile = new File(job.getJobPic().getFrontUrl());
				if(jobPicFile.exists()) {
					try {
						InputStream inputStream = new FileInputStream(jobPicFile);
						params.put("job_pic", inputStream, "MicroCredit_job_image.jpg", "image/jpeg");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						params.put("job_pic", "");
					}
				}
				else {
					params.put("job_pic", "");
				}

				mcRequestModel = new MCRequestModel("rest/approve/update_job", params);
				break;
			case SectionCreditCard:
				CreditCardModel creditCard = TempUser.getCreditcard();

				String cardNumber = creditCard.getNumber();
				// An empty card number stops the submit with a warning; break leaves the switch
				// with connection false, so nothing is posted.
				if(isEmptyString(cardNumber)) {
					showWarningDialog(R.string.dialog_creditcard_number_require);
					connection = false;
					break;
				}

				params.put("creditcard_num", creditCard.getNumber());

				File cardPicFile = new File(creditCard.getImage().getFrontUrl());
				if(cardPicFile.exists()) {
					try {
						InputStream inputStream = new FileInputStream(cardPicFile);
						params.put("creditcard_pic", inputStream, "MicroCredit_credit_card_image.jpg", "image/jpeg");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						params.put("creditcard_pic", "");
					}
				}
				else {
					params.put("creditcard_pic", "");
				}

				mcRequestModel = new MCRequestModel("rest/approve/update_creditcard", params);
				break;
			case SectionAddress:
				AddressModel address = TempUser.getAddress();
				params.put("tel", address.getTel());
				params.put("address", address.getAddress());
				params.put("address_province", address.getProvince());
				params.put("address_city", address.getCity());
				params.put("address_district", address.getDistrict());

				File addressPicFile = new File(address.getPic().getFrontUrl());
				if(addressPicFile.exists()) {
					try {
						InputStream inputStream = new FileInputStream(addressPicFile);
						params.put("address_pic", inputStream, "MicroCredit_address_image.jpg", "image/jpeg");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						params.put("address_pic", "");
					}

				}
				else {
					params.put("address_pic", "");
				}
				mcRequestModel = new MCRequestModel("rest/approve/update_address", params);
				break;
			case SectionNetwork:
				NetworkInfoModel networkInfo = TempUser.getNetworkInfo();
				// Network submits depend on the last slot tapped, not on the section alone.
				switch(mCurrentEditIndex) {
				case SectionNetwork_Taobao:
					params.put("account", networkInfo.getTaobao());
					params.put("password", networkInfo.getTaobaoPWD());
					mcRequestModel = new MCRequestModel("rest/thirdinfo/update_taobao_account", params);
					break;
				case SectionNetwork_Tecent_QQ:
					params.put("account", networkInfo.getQQ());
					mcRequestModel = new MCRequestModel("rest/thirdinfo/update_qq_account", params);
					break;
				default:
					// Weibo bindings only count the view
					mcRequestModel = new MCRequestModel("rest/approve/approve_view");
					break;
				}
				break;
			case SectionOtherEdu:
				attestationModel = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeEdu);
				nid = "edu";
				break;
			case SectionOtherHouse:
				attestationModel = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeHouse);
				nid = "house";
				break;
			case SectionOtherCar:
				attestationModel = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeCar);
				nid = "car";
				break;
			case SectionOtherChild:
				attestationModel = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeChild);
				nid = "children";
				break;
			case SectionOtherMarry:
				attestationModel = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeMarry);
				nid = "marry";
				break;
			case SectionOtherTitle:
				attestationModel = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeTitle);
				nid = "professional";
				break;
			default:
				break;
			}

			// nid is set only for sections 5 to 10, and their picture is required. A missing file
			// shows a warning and sends nothing, and an open failure also sends nothing. The local
			// path itself is sent as the file name.
			if(!isEmptyString(nid)) {
				params.put("nid", nid);

				String picPath = attestationModel.getImage().getFrontUrl();
				File picFile = new File(picPath);
				if(picFile.exists()) {
					try {
						InputStream inputStream = new FileInputStream(picFile);
						params.put("pic", inputStream, picPath, "image/jpeg");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						connection = false;
					}
					mcRequestModel = new MCRequestModel("rest/attestations/upload", params);
				}
				else {
					showWarningDialog(R.string.dialog_image_not_found);
					connection = false;
				}
			}
			if(connection) {
				httpPostResponseString(mcRequestModel, DIALOG_UPLOAD);
			}
			// Cleared whether or not anything was sent, so the next resume does not repeat the
			// submit.
			mSubmitClick = false;
		}
	}

	// Buttons (edit, cancel, submit) are told apart from slots by exact class Button. Anything
	// else is a slot tapped while editing, and it opens an editor for that field.
	@Override
	public void onClick(View v) {
		if(v.getClass().equals(Button.class)) {
			TagObject tagObject = (TagObject) v.getTag();
			int id = v.getId();
			ViewGroup infoLayout = (ViewGroup) tagObject.view.findViewById(R.id.edit_layout);

			if(id == R.id.edit_btn) {
				// A section recorded as under review cannot be opened for editing.
				Iterator iterator = mProcessingSection.iterator();
				while (iterator.hasNext()) {
					Object sectionObject = iterator.next();
					if(((Integer) sectionObject).intValue() == tagObject.section) {
						showWarningDialog(R.string.dialog_can_not_edit);
						return;
					}
				}

				// Only one section can be edited at a time; an edit tap elsewhere scrolls back to
				// the open one.
				if(mIsEditing) {
					mListView.setSelection(mCurrentEditSection);
					return;
				}
				else {
					mIsEditing = true;
					mCurrentEditSection = tagObject.section;
					// Reset so the submit test compares the whole user unless a network slot is
					// opened during this edit.
					UPDATE_NETWORKINFO = false;
					v.setVisibility(View.GONE);
					infoLayout.setVisibility(View.VISIBLE);
				}
			}
			else if(id == R.id.cancel_btn) {
				mIsEditing = false;
				infoLayout.setVisibility(View.GONE);
				tagObject.view.findViewById(R.id.edit_btn).setVisibility(View.VISIBLE);

				syncUserModel();
				File dirFile = new File(MicroCreditApp.ROOT_PATH.replace("file://", ""));
				if(dirFile.exists())
				{
					File[] fileList = dirFile.listFiles();
					if(fileList != null)
					{
						for(int k=0; k<fileList.length; k++)
						{
							fileList[k].delete();
						}
					}
				}
			}
			else if(id == R.id.submit_btn) {
				infoLayout.setVisibility(View.GONE);
				tagObject.view.findViewById(R.id.edit_btn).setVisibility(View.VISIBLE);

				mSubmitClick = true;
				Log.d("Section id is ",mCurrentEditSection + "");
				// When no difference is found, mSubmitClick is reset so a later resume sends
				// nothing.
				if(UPDATE_NETWORKINFO)
				{
					if(!TempUser.getNetworkInfo().equals(GetUser().getNetworkInfo()))
					{
						startConnection();
					}
					else
					{
						mSubmitClick = false;
					}
				}
				else if(!GetUser().equals(TempUser)){
					startConnection();
				}
				else {
					mSubmitClick = false;
				}
				mIsEditing = false;
			}

			mAdapter.notifyDataSetChanged();
		}
		else {
			// A slot tap reads the current value from TempUser, chooses the editor class and
			// PictureType for that field, and starts the editor for a result.
			TagObject tagObject = (TagObject) v.getTag();
			int settingIndex = tagObject.index;
			Class _class = null;
			String text = null;
			String title = null;

			AttestationsModel attestations = TempUser.getAttestations();
			PictureType type = PictureType.PictureTypeNone;

			switch (tagObject.section) {
			case SectionLinkman:
				switch(settingIndex) {
				case SectionLinkmanName1:
					text = TempUser.getLinkman().getName1();
					break;
				case SectionLinkmanName2:
					text = TempUser.getLinkman().getName2();
					break;
				case SectionLinkmanPhone1:
					text = TempUser.getLinkman().getPhone1();
					break;
				case SectionLinkmanPhone2:
					text = TempUser.getLinkman().getPhone2();
					break;
				}
				// All four contact rows use the single-value editor and take their title from the
				// contact labels.
				title = mLinkManArray.get(settingIndex);
				_class = ProfileAlterActivity1.class;
				break;
			case SectionNetwork:
				switch(settingIndex)
				{
				case SectionNetwork_Taobao:
					text = TempUser.getNetworkInfo().getTaobao();
					_class = ProfileAlterNetworkTaobao.class;
					break;
				case SectionNetwork_Sina:
					_class = WeiboActivity.class;
					break;
				case SectionNetwork_Tecent_Weibo:
					_class = TecentWeiboActivity.class;
					break;
				case SectionNetwork_Tecent_QQ:
					text = TempUser.getNetworkInfo().getQQ();
					_class = ProfileAlterNetWorkQQ.class;
					break;
				}
				// Marks this edit as network-only for the submit comparison.
				UPDATE_NETWORKINFO = true;
				title = mNetworkArray.get(settingIndex);
				break;
				// 首先获取TempUser中存放的数据，然后给到text变量，然后put进intent
			case SectionJob:
				switch(settingIndex) {
				case SectionJobName:
					text = TempUser.getJob().getName();
					_class = ProfileAlterActivity1.class;
					break;
				case SectionJobPhone:
					text = TempUser.getJob().getTel();
					_class = ProfileAlterActivity1.class;
					break;
				case SectionJobAddress:
					text = TempUser.getJob().getAddress();
					_class = ProfileAlterActivity2.class;
					break;
				case SectionJobTitle:
					text = TempUser.getJob().getOffice();
					_class = ProfileAlterActivity1.class;
					break;
				case SectionJobIncome:
					text = TempUser.getJob().getIncome();
					_class = ProfileAlterActivity1.class;
					break;
				case SectionJobIncomeAuth:
					text = TempUser.getJob().getIncomePic().getFrontUrl();
					_class = ProfileAlterActivity3.class;
					type = PictureType.PictureTypeIncome;
					break;
				case SectionJobAuth:
					text = TempUser.getJob().getJobPic().getFrontUrl();
					_class = ProfileAlterActivity3.class;
					type = PictureType.PictureTypeJob;
					break;
				}
				title = mJobArray.get(settingIndex);
				break;
			case SectionCreditCard:
				switch(settingIndex) {
				case SectionCreditCardNumber:
					text = TempUser.getCreditcard().getNumber();
					_class = ProfileAlterActivity1.class;
					break;
				case SectionCreditCardPic:
					text = TempUser.getCreditcard().getImage().getFrontUrl();
					_class = ProfileAlterActivity3.class;
					type = PictureType.PictureTypeCreditCard;
					break;
				}

				title = mCreditCardArray.get(settingIndex);
				break;
			case SectionAddress:
				switch(settingIndex) {
				case SectionAddressMessage:
					text = TempUser.getAddress().getAddress();
					_class = ProfileAlterActivity2.class;
					break;
				case SectionAddressPhone:
					text = TempUser.getAddress().getTel();
					_class = ProfileAlterActivity1.class;
					break;
				case SectionAddressAuth:
					text = TempUser.getAddress().getPic().getFrontUrl();
					_class = ProfileAlterActivity3.class;
					type = PictureType.PictureTypeAddress;
					break;
				}

				title = mAddressArray.get(settingIndex);
				break;
			// The single-row sections set no class or title here; the fallbacks below choose
			// ProfileAlterActivity3 and a label from mOtherArray.
			case SectionOtherEdu:
				text = attestations.getAttestation(AttestationType.AttestationTypeEdu).getImage().getFrontUrl();
				type = PictureType.PictureTypeEdu;
				break;
			case SectionOtherHouse:
				text = attestations.getAttestation(AttestationType.AttestationTypeHouse).getImage().getFrontUrl();
				type = PictureType.PictureTypeHouse;
				break;
			case SectionOtherCar:
				text = attestations.getAttestation(AttestationType.AttestationTypeCar).getImage().getFrontUrl();
				type = PictureType.PictureTypeCar;
				break;
			case SectionOtherChild:
				text = attestations.getAttestation(AttestationType.AttestationTypeChild).getImage().getFrontUrl();
				type = PictureType.PictureTypeChild;
				break;
			case SectionOtherMarry:
				text = attestations.getAttestation(AttestationType.AttestationTypeMarry).getImage().getFrontUrl();
				type = PictureType.PictureTypeMerry;
				break;
			case SectionOtherTitle:
				text = attestations.getAttestation(AttestationType.AttestationTypeTitle).getImage().getFrontUrl();
				type = PictureType.PictureTypeTitle;
				break;
			}

			mCurrentEditIndex = settingIndex;

			if(_class == null) {
				_class = ProfileAlterActivity3.class;
			}

			// The request code tells onActivityResult how to read the reply: 4 a value (plus a
			// phone for contact names), 5 a value plus an address array, 9 a taobao or qq account,
			// 11 and 12 weibo bindings, 6 a picture.
			int requestCode;
			if(_class.equals(ProfileAlterActivity1.class)) {
				requestCode = 4;
			}
			else if(_class.equals(ProfileAlterActivity2.class)) {
				requestCode = 5;
			}
			else if(_class.equals(ProfileAlterNetworkTaobao.class))
			{
				requestCode = 9;
			}
			else if(_class.equals(ProfileAlterNetWorkQQ.class))
			{
				requestCode = 9;
			}
			else if(_class.equals(WeiboActivity.class))
			{
				requestCode = 11;
			}
			else if(_class.equals(TecentWeiboActivity.class))
			{
				requestCode = 12;
			}
			else {
				requestCode = 6;
			}

			Intent intent = new Intent(mCtx, _class);
			intent.putExtra("key_section", tagObject.section);
			intent.putExtra("key_index", tagObject.index);
			// For a single-row section the index equals the section. The marry row, for example,
			// has index 9, so its title is mOtherArray.get(9 - 5 + 1), entry 5.
			intent.putExtra("key_title", title == null ? mOtherArray.get(settingIndex - SectionOtherEdu + 1) : title);
			intent.putExtra("key_value", (Serializable) text);
			if(type != PictureType.PictureTypeNone) {
				type.attachTo(intent);
			}
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onLeftButtonClick(View v) {
		super.onLeftButtonClick(v);
	}

	@Override
	public void onRightButtonClick(View v) {
		super.onRightButtonClick(v);
	}

	// Writes the editor's reply into TempUser for the field named by mCurrentEditSection and
	// mCurrentEditIndex and marks it waiting for upload; nothing reaches the server until submit.
	// Null data changes nothing, but the list is redrawn at the end in every case.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 4) {
			if(data != null) 
			{
				String result = data.getStringExtra("key_result_string");
				String phone_personal = data.getStringExtra("extra_phone_number");
				switch (mCurrentEditSection) {
				case SectionLinkman:
					switch (mCurrentEditIndex) {
					// Name rows also take extra_phone_number and set the matching phone, so one
					// edit updates both fields of that contact.
					case SectionLinkmanName1:
						TempUser.getLinkman().setName1(result);
						TempUser.getLinkman().setStatus("linkman_name1", MCStatusType.MCStatusTypeWaitUpload);
						TempUser.getLinkman().setPhone1(phone_personal);
						TempUser.getLinkman().setStatus("linkman_phone1", MCStatusType.MCStatusTypeWaitUpload);
							break;
					case SectionLinkmanName2:
						TempUser.getLinkman().setName2(result);
						TempUser.getLinkman().setStatus("linkman_name2", MCStatusType.MCStatusTypeWaitUpload);
						TempUser.getLinkman().setPhone2(phone_personal);
						TempUser.getLinkman().setStatus("linkman_phone2", MCStatusType.MCStatusTypeWaitUpload);
						break;
					case SectionLinkmanPhone1:
						TempUser.getLinkman().setPhone1(result);
						TempUser.getLinkman().setStatus("linkman_phone1", MCStatusType.MCStatusTypeWaitUpload);
						break;
					case SectionLinkmanPhone2:
						TempUser.getLinkman().setPhone2(result);
						TempUser.getLinkman().setStatus("linkman_phone2", MCStatusType.MCStatusTypeWaitUpload);
						break;
					}
					break;
				case SectionJob:
					switch (mCurrentEditIndex) {
					case SectionJobName:
						TempUser.getJob().setName(result);
						TempUser.getJob().setStatus("job_name", MCStatusType.MCStatusTypeWaitUpload);
						break;
					case SectionJobPhone:
						TempUser.getJob().setTel(result);
						TempUser.getJob().setStatus("job_tel", MCStatusType.MCStatusTypeWaitUpload);
						break;
					case SectionJobTitle:
						TempUser.getJob().setOffice(result);
						TempUser.getJob().setStatus("job_office", MCStatusType.MCStatusTypeWaitUpload);
						break;
					case SectionJobIncome:
						TempUser.getJob().setIncome(result);
						TempUser.getJob().setStatus("job_income", MCStatusType.MCStatusTypeWaitUpload);
						break;
					case SectionJobAuth:
						TempUser.getJob().getJobPic().setFrontUrl(result);
						TempUser.getJob().getJobPic().setStatus(MCStatusType.MCStatusTypeWaitUpload);
						break;
					case SectionJobIncomeAuth:
						TempUser.getJob().getIncomePic().setFrontUrl(result);
						TempUser.getJob().getIncomePic().setStatus(MCStatusType.MCStatusTypeWaitUpload);
						break;
					}
					break;
				case SectionCreditCard:
					switch (mCurrentEditIndex) {
					case SectionCreditCardNumber:
						TempUser.getCreditcard().setNumber(result);
						TempUser.getCreditcard().setStatus("card_number", MCStatusType.MCStatusTypeWaitUpload);
						break;
					case SectionCreditCardPic:
						TempUser.getCreditcard().getImage().setFrontUrl(result);
						TempUser.getCreditcard().getImage().setStatus(MCStatusType.MCStatusTypeWaitUpload);
						break;
					}
					break;
				case SectionAddress:
					switch (mCurrentEditIndex) {
					case SectionAddressAuth:
						TempUser.getAddress().getPic().setFrontUrl(result);
						TempUser.getAddress().getPic().setStatus(MCStatusType.MCStatusTypeWaitUpload);
						break;
					case SectionAddressPhone:
						TempUser.getAddress().setTel(result);
						TempUser.getAddress().setStatus("address_tel", MCStatusType.MCStatusTypeWaitUpload);
						break;
					}
					break;

				default:
					break;
				}
			}
		}
		else if(12 == requestCode)
		{
			// The weibo screens report through a preference flag rather than through data. After
			// marking TempUser, syncUserModel rebuilds it from the live user; the row display
			// reads the same flag directly.
			if(PreferenceUtil.getInstance(mCtx).getBoolean("tencent_status",false))
			{
				TempUser.getNetworkInfo().setTencent("tencent_status");
				TempUser.getNetworkInfo().setStatus("tencent", MCStatusType.MCStatusTypeCheckPass);
				Log.d("onActivityResult--->","tencent_status");
				syncUserModel();
			}
		}
		else if(11 == requestCode)
		{
			if(PreferenceUtil.getInstance(mCtx).getBoolean("sina_status",false))
			{
				TempUser.getNetworkInfo().setSina("sina_status");
				TempUser.getNetworkInfo().setStatus("sina", MCStatusType.MCStatusTypeCheckPass);
				Log.d("onActivityResult--->","sina_status");
				syncUserModel();
			}
		}
		else if(9 == requestCode) {
			if(data != null) {
				String result = data.getStringExtra("key_result_string");
				String result_pwdString = data.getStringExtra("key_result_password");
				// The account is marked passed locally and its number is kept in preferences; the
				// server call happens only on submit.
				switch (mCurrentEditIndex) {
				case SectionNetwork_Taobao:
					TempUser.getNetworkInfo().setTaobao(result,result_pwdString);
					PreferenceUtil.getInstance(mCtx).saveString("taobao_number", result);
					TempUser.getNetworkInfo().setStatus("taobao", MCStatusType.MCStatusTypeCheckPass);
					break;
				case SectionNetwork_Tecent_QQ:
					TempUser.getNetworkInfo().setQQ(result);
					PreferenceUtil.getInstance(mCtx).saveString("qq_number", result);
					Log.d("onActivity result","QQ is " + result);
					TempUser.getNetworkInfo().setStatus("qq", MCStatusType.MCStatusTypeCheckPass);
				}
			}
		}
		else if(requestCode == 5) {
			if(data != null) {
				String result = data.getStringExtra("key_result_string");
				// The array is read as province, city and district, so it needs at least three
				// entries. Only the index is checked, because the address row (index 1) and the
				// job address row (index 3) are the only rows that open the editor returning code
				// 5.
				String[] result_array = data.getStringArrayExtra("key_result_array");

				if(mCurrentEditIndex == SectionAddressMessage) {
					AddressModel addressModel = TempUser.getAddress();
					addressModel.setAddress(result);
					addressModel.setProvince(result_array[0]);
					addressModel.setCity(result_array[1]);
					addressModel.setDistrict(result_array[2]);
					TempUser.getAddress().setStatus("address_address", MCStatusType.MCStatusTypeWaitUpload);
				} else if(mCurrentEditIndex == SectionJobAddress) {
					JobModel jobModel = TempUser.getJob();
					jobModel.setAddress(result);
					jobModel.setProvince(result_array[0]);
					jobModel.setCity(result_array[1]);
					jobModel.setDistrict(result_array[2]);
					TempUser.getJob().setStatus("job_address", MCStatusType.MCStatusTypeWaitUpload);
				}
			}

		}
		else if(requestCode == 6) {
			if(data != null) {
				String result = data.getStringExtra("key_result_string");

				// Sections above 4 are the attestation sections; the matching attestation gets the
				// new image path and a wait-upload status.
				if(mCurrentEditSection > SectionAddress) {
					AttestationModel model = null;
					switch (mCurrentEditSection) {
					case ProfileActivity.SectionOtherEdu:
						model = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeEdu);
						break;
					case ProfileActivity.SectionOtherHouse:
						model = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeHouse);
						break;
					case ProfileActivity.SectionOtherCar:
						model = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeCar);
						break;
					case ProfileActivity.SectionOtherChild:
						model = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeChild);
						break;
					case ProfileActivity.SectionOtherMarry:
						model = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeMarry);
						break;
					case ProfileActivity.SectionOtherTitle:
						model = TempUser.getAttestations().getAttestation(AttestationType.AttestationTypeTitle);
						break;
					}
					model.setStatus(MCStatusType.MCStatusTypeWaitUpload);
					model.setImage(result);
				} 
				else if(mCurrentEditSection == SectionJob) {
					if(mCurrentEditIndex == ProfileActivity.SectionJobAuth) {
						TempUser.getJob().getJobPic().setFrontUrl(result);
						TempUser.getJob().getJobPic().setStatus(MCStatusType.MCStatusTypeWaitUpload);
					} 
					else if(mCurrentEditIndex == ProfileActivity.SectionJobIncomeAuth) {
						TempUser.getJob().getIncomePic().setFrontUrl(result);
						TempUser.getJob().getIncomePic().setStatus(MCStatusType.MCStatusTypeWaitUpload);
					}
				} 
				else if(mCurrentEditSection == SectionAddress) {
					if(mCurrentEditIndex == ProfileActivity.SectionAddressAuth) {
						TempUser.getAddress().getPic().setFrontUrl(result);
						TempUser.getAddress().getPic().setStatus(MCStatusType.MCStatusTypeWaitUpload);
					}
				} else if(mCurrentEditSection == SectionCreditCard) {
					if(mCurrentEditIndex == ProfileActivity.SectionCreditCardPic) {
						TempUser.getCreditcard().getImage().setFrontUrl(result);
						TempUser.getCreditcard().getImage().setStatus(MCStatusType.MCStatusTypeWaitUpload);
					}
				}
			}
		}
		
		// Redraws for every request code, including cancelled editors, so rows reflect TempUser
		// right away.
		mAdapter.notifyDataSetChanged();
	}

}
