/*
 * Main account screen: shows the user's name and avatar, credit rank and amount, a loan button and
 * a notification banner. Each onResume resets the notification state and picks the first-step
 * layout (progress "1") or the normal layout. It then calls startConnection, whose connection()
 * override sends the HTTP requests, and onHttpResponseSuccess fills the views for each API.
 * Tapping the banner sets mSetNotificationTypeVisited, so the next connection() reports the
 * message as visited instead of fetching, and opens the screen that notificationIntent picks. The
 * avatar comes from a file path kept in MCPreferences or else from the network, and camera or
 * gallery pictures are shown and then uploaded.
 */
package com.wellevik.microcredit.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.base.HttpActivity;
import com.wellevik.microcredit.activity.more.MoreActivity;
import com.wellevik.microcredit.activity.profile.ProfileActivity;
import com.wellevik.microcredit.application.MicroCreditApp;
import com.wellevik.microcredit.camera.PictureType;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.model.NotificationModel;
import com.wellevik.microcredit.utils.MCPreferences;
import com.wellevik.microcredit.utils.NotificationStatus;
import com.wellevik.microcredit.utils.NotificationType;
import com.wellevik.microcredit.views.NotificationView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PersonActivity extends HttpActivity implements View.OnClickListener {
	
	/**
	 * Static, so every instance shares one notice: its type, status, message and id. onResume
	 * clears it and the responses refill it.
	 */
	private static NotificationModel Notification = new NotificationModel();
	/**
	 * Static count of back presses since the last resume; onBackPressed leaves the screen only
	 * when it is already 1.
	 */
	private static int BackCount = 0;
	/**
	 * When true, connection() fetches the notice again even if one was already loaded; a
	 * successful get_status clears it.
	 */
	public static boolean NeedRefreshStatus = false;
	
	private ViewGroup 	mUserFirstLayout 	= null;
	private ViewGroup 	mUserNormalLayout 	= null;
	private TextView 	mUserNameTv 		= null;
	private ImageView 	mUserImageIv 		= null;
	
	private ViewGroup 	mAuthLayout 		= null;
	
	private ViewGroup 	mStep2NormalLayout	= null;
	private TextView 	mStep2UserNameTv 	= null;
	private ViewGroup 	mStep2AuthLayout 	= null;

	private TextView 	mRankTv 			= null;
	private TextView 	mAmountTv 			= null;
	private Button 		mLoanBtn 			= null;
	
	private ViewGroup 		mNotificationLayout 			= null;
	private NotificationView mNotificationView 				= null;
	/**
	 * True once get_last_message or get_status has succeeded. It is cleared on resume, after
	 * message_visit succeeds, and when a tap finds no notice id.
	 */
	private boolean 		mNotificationTypeGetComplete 	= false;
	/**
	 * One-shot switch for connection(): when true, the next call marks the notice as visited
	 * instead of fetching, then sets this back to false.
	 */
	private boolean 		mSetNotificationTypeVisited 	= false;
	
	private BroadcastReceiver mLogoutCompleteReceiver = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void prepareAfterSuperOncreate() {
		// Binds the views and sets up the navigation bar: logo in the center, account button on
		// the right, more button on the left. It also wires the click listeners and registers the
		// logout receiver.
		mUserImageIv = (ImageView) findViewById(R.id.picture_iv);
		
		mUserImageIv.setOnClickListener(this);
		
		mNavigation.setCenterTextVisibility(View.GONE);
		mNavigation.setCenterImageVisibility(View.VISIBLE);
		mNavigation.setCenterImageRes(R.drawable.logo);
		mNavigation.enableRightButton(true);
		mNavigation.setRightButtonBackground(R.drawable.btn_account_selector);
		mNavigation.enableLeftButton(true);
		mNavigation.setLeftButtonBackground(R.drawable.btn_more_selector);
		mNavigation.setCenterViewPadding(100, 0, 0, 0);
		
		mRankTv 	 	= (TextView) findViewById(R.id.rank_tv);
		mAmountTv 		= (TextView) findViewById(R.id.amount_tv);
		mLoanBtn 		= (Button) 	 findViewById(R.id.loan_btn);
		
		mLoanBtn.setOnClickListener(this);
		
		Button lcBtn = (Button) findViewById(R.id.lc_btn);
		
		lcBtn.setOnClickListener(this);
		
		mUserNameTv 		= (TextView) 	findViewById(R.id.name_tv);
		mUserFirstLayout 	= (ViewGroup) 	findViewById(R.id.user_first_layout);
		mUserNormalLayout 	= (ViewGroup) 	findViewById(R.id.user_normal_layout);
		
		mUserNameTv.setText(GetUser().getRealname());
		
		mStep2UserNameTv  	= (TextView) 	findViewById(R.id.step2_name_tv);
		mStep2UserNameTv.setText(GetUser().getRealname());
		
		mAuthLayout		= (ViewGroup) findViewById(R.id.authpass_layout);
		mStep2AuthLayout = (ViewGroup) findViewById(R.id.step2_authpass_layout);
		
		mNotificationView	= (NotificationView) findViewById(R.id.notification_view);
		// setOnClickListener below makes the view clickable again, so taps on it still reach
		// onClick.
		mNotificationView.setClickable(false);
		
		mNotificationLayout	 = (ViewGroup) findViewById(R.id.notification_layout);
		
		mNotificationView.setOnClickListener(this);
		mNotificationLayout.setOnClickListener(this);
		
		// Closes this screen when the logout-complete broadcast arrives. It is unregistered in
		// finish(), or in onDestroy when the screen goes without finish().
		mLogoutCompleteReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.wellevik.microcredit.ACTION_LOGOUT_COMPLETE"))
					finish();
			}
		};
		
		IntentFilter filter = new IntentFilter("com.wellevik.microcredit.ACTION_LOGOUT_COMPLETE");
		registerReceiver(mLogoutCompleteReceiver, filter);
	}
		
	private void enableLoan(boolean enable){
		mLoanBtn.setEnabled(enable);
		mLoanBtn.setBackgroundResource(enable?R.drawable.btn_wyjk_selector : R.drawable.wyjk_btn_unclick);
	}
	
	@Override
	public void finish() {
		// Unregistering here, together with the isFinishing check in onDestroy, keeps the receiver
		// from being unregistered twice.
		unregisterReceiver(mLogoutCompleteReceiver);
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Destroyed without finish(), e.g. on rotation: the receiver is still registered.
		if (!isFinishing())
			unregisterReceiver(mLogoutCompleteReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The notice is cleared on every resume, so it is reloaded each time the screen comes
		// back.
		Notification.reset();
		// The reset notice is fetched again by startConnection below.
		mNotificationTypeGetComplete = false;
		BackCount = 0;
		// Progress "1" shows the first-step layout, and its step-2 panel is looked up and wired on
		// each resume. Any other progress shows the normal layout with name and avatar.
		if (GetUser().getProgress().equals("1")){
			mUserFirstLayout.setVisibility(View.VISIBLE);
			mUserNormalLayout.setVisibility(View.GONE);
			mStep2NormalLayout		= (ViewGroup) findViewById(R.id.step2_normal_layout);
			mStep2NormalLayout.setOnClickListener(this);
		} else {
			mUserFirstLayout.setVisibility(View.GONE);
			mUserNormalLayout.setVisibility(View.VISIBLE);
			mUserNameTv.setText(GetUser().getRealname());
			// Reaching the normal layout also records that the first profile upload is done.
			if (!MCPreferences.getProfileDataFirstUploadComplete())
				MCPreferences.setProfileDataFirstUploadComplete(true);
			
			String path = MCPreferences.getUserPicPath();
			File file = new File(path);
			// With no saved path, or a path whose file is gone, the remote avatar is shown. It is
			// also downloaded a second time so that a local copy can be saved.
			if (isEmptyString(path) || !file.exists()){
				ImageLoader.getInstance().displayImage(User.getAvatar(), mUserImageIv);
				
				// cache the downloaded avatar locally
				ImageLoader.getInstance().loadImage(User.getAvatar(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						try {
							// Writes the bitmap as a JPEG at quality 90 to the app's picture path
							// and only then stores that path. If this fails, the error is only
							// printed, the path stays unset, and the next resume downloads again.
							File file = new File(MicroCreditApp.getUserPicPath());
							FileOutputStream out = new FileOutputStream(file);
							loadedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
							out.close();
							MCPreferences.setUserPicPath(MicroCreditApp.getUserPicPath());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
				
				// Sizes the image view to its parent's measured size and clears its image.
				prepareIvParams();
				
			} else {
				// A saved local file exists, so it is shown without being uploaded again.
				initUserPic(false);
			}
		}
		
		startConnection();
	}

	@Override
	protected void onHttpResponseSuccess(int statusCode, MCRequestModel request, Object response) {
		// Dispatches on the API of the finished request, reading the parsed fields in mJsonObject
		// and mResponseMap. If statusOk() is false, nothing changes.
		if (statusOk()){
			if (request.equalAPI("rest/borrow/get_amount")){
				User.setCredit(mJsonObject);
				String rank = mResponseMap.get("rank");
				// The rank is shown unless it is empty or the literal 无; in that case the TextView
				// keeps its layout text.
				if (!isEmptyString(rank) && !rank.equalsIgnoreCase("无"))
					mRankTv.setText(rank);
				
				String amount = User.getCredit().getAmount();
				// An empty amount or "0" likewise leaves the amount text as it was.
				if (!isEmptyString(amount) && !amount.equalsIgnoreCase("0"))
					mAmountTv.setText(User.getCredit().getAmount());
				
				// The loan button is enabled, with the matching background, only when the credit
				// data says borrowing is available.
				if (!User.getCredit().getBorrowAvaliable()){
					mLoanBtn.setEnabled(false);
					mLoanBtn.setBackgroundResource(R.drawable.wyjk_btn_unclick);
				}else {
					mLoanBtn.setEnabled(true);
					mLoanBtn.setBackgroundResource(R.drawable.btn_wyjk_selector);
				}
			} 
			else if (request.equalAPI("rest/remind/get_last_message")){
				Notification.setType(mJsonObject);
				mNotificationView.setText(Notification.getMessage());
				mNotificationTypeGetComplete = true;
			}
			else if (request.equalAPI("rest/user/get_status")){
				// The status response updates both the notice and the user's real-id status. The
				// banner text is refreshed and the forced refresh is cleared.
				Notification.setStatus(mJsonObject);
				User.setRealIdStatus(mJsonObject);
				mNotificationView.setText(Notification.getMessage());
				mNotificationTypeGetComplete = true;
				NeedRefreshStatus = false;
				
				// "Read more" is shown only when notificationIntent finds a screen for the current
				// notice.
				TextView readmore = (TextView) findViewById(R.id.readmore_tv);
				readmore.setOnClickListener(this);
				
				if (notificationClickAvaliable())
					readmore.setVisibility(View.VISIBLE);
				else 
					readmore.setVisibility(View.GONE);
				
				// Only one badge is touched: mAuthLayout for progress "2", mStep2AuthLayout for
				// any other progress. The other badge keeps its state.
				if (MCPreferences.getAuthComplete()){
					if (User.getProgress().equals("2"))
						mAuthLayout.setVisibility(View.VISIBLE);
					else
						mStep2AuthLayout.setVisibility(View.VISIBLE);
				} else {
					if (User.getProgress().equals("2"))
						mAuthLayout.setVisibility(View.GONE);
					else 
						mStep2AuthLayout.setVisibility(View.GONE);
				}
			}
			else if (request.equalAPI("rest/remind/message_visit")){
				// A successful visit report clears the flag, so the next connection() fetches the
				// notice again.
				mNotificationTypeGetComplete = false;
			}
			else if (request.equalAPI("rest/version/check_update")){
				// The update prompt runs only when the "update" field equals "1", ignoring case.
				if (mJsonObject.optString("update").equalsIgnoreCase("1")) {
					update();
				}
			}
			else if (request.equalAPI("rest/user/upload_avatar")){
				log("avatar upload complete");
			}
		}
	}

	@Override
	protected void onHttpResponseFailure(Throwable exception, MCRequestModel request, Object error) {
		
	}

	@Override
	protected boolean isAvailableNext() {
		return true;
	}

	@Override
	protected void connection() {
		// In fetch mode, the amount is requested only at progress "2". The message and the status
		// are requested together with the same dialog mode.
		if (!mSetNotificationTypeVisited){
			if (User.getProgress().equals("2")) 
				httpGetString("rest/borrow/get_amount");
			
			// The notification is fetched once per resume unless NeedRefreshStatus asks for a
			// refresh. The dialog is DIALOG_NORMAL for progress "2" and DIALOG_NONE otherwise.
			if (!mNotificationTypeGetComplete || NeedRefreshStatus){
				int dialog = DIALOG_NONE;
				if (User.getProgress().equals("2")) 
					dialog = DIALOG_NORMAL;
				httpGetString("rest/remind/get_last_message",dialog);
				httpGetString("rest/user/get_status",dialog);
			}
		} else {
			// In visit mode, the notice id is posted to message_visit and the banner background is
			// changed. With no id there is nothing to report, so the loaded flag is cleared
			// instead.
			if (Notification.getId() != null){
				RequestParams params = new RequestParams();
				params.put("id", Notification.getId());
				httpPostResponseString(new MCRequestModel("rest/remind/message_visit",params));
				mNotificationLayout.setBackgroundResource(R.drawable.message_bg);
			} else
				mNotificationTypeGetComplete = false;
			
			mSetNotificationTypeVisited = false;
		}
	}
	
	private boolean notificationClickAvaliable(){
		return notificationIntent() != null;
	}
	
	/**
	 * When the notice type is NotificationTypeNone, the target is chosen by status; otherwise it
	 * is chosen by type. For example, NotificationTypeThumbNotPass gives AuthenticationActivity
	 * with int key_value 1. Profile statuses give ProfileActivity with boolean key_value true.
	 * Identity-photo statuses give AuthenticationActivity with no key_value. Any other case
	 * returns null.
	 */
	private Intent notificationIntent(){
		NotificationType type = Notification.getType();
		Class activityClass = null;
		Intent intent = new Intent();
		int value = -1;
		if (type == NotificationType.NotificationTypeNone){
			NotificationStatus status = Notification.getStatus();
			switch(status){
				case NotificationStatusIdentityPhotoUnupload :
				case NotificationStatusIdentifyPhotoNotPass : {
					activityClass = AuthenticationActivity.class;
					break;
				}
				case NotificationStatusProfileImportantMiss :
				case NotificationStatusProfileUnimportantMiss : {
					activityClass = ProfileActivity.class;
					// value stays -1 here, so the boolean extra is not overwritten by an int extra
					// below.
					intent.putExtra("key_value", true);
					break;
				}
				case NotificationStatusThumbUnunload :
				case NotificationStatusThumbNotPass : 
				case NotificationStatusThumbUnavaliable :{
					activityClass = AuthenticationActivity.class;
					value = 1;
					break;
				}
			}
		}
		else {
			switch(type){
			case NotificationTypeIdentityPhotoNotPass : {
				activityClass = AuthenticationActivity.class;
				value = 0;
				break;
			}
			case NotificationTypeThumbNotPass : {
				activityClass = AuthenticationActivity.class;
				value = 1;
				break;
			}
			}
		}
		
		// A null result hides "read more", and a tap then opens nothing.
		if (activityClass == null)
			intent = null;
		else{
			intent.setClass(mCtx, activityClass);
			if (value != -1)
				intent.putExtra("key_value", value);
		}
		
		return intent;
	}

	@Override
	public void onLeftButtonClick(View v) {
		super.onLeftButtonClick(v);
		startActivity(new Intent(mCtx, MoreActivity.class));
	}
	
	@Override
	public void onRightButtonClick(View v) {
		super.onRightButtonClick(v);
		startActivity(new Intent(mCtx, ProfileActivity.class));
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.person_layout) {
			// clicks on the page background are ignored
		} else if (id == R.id.picture_iv) {
			showDialog(DIALOG_USER_PIC);
			
		} else if (id == R.id.loan_btn) {
			startActivity(new Intent(mCtx, LoanActivity.class));
			
		} else if (id == R.id.step2_normal_layout) {
			Intent intent = new Intent(mCtx, ProfileActivity.class);
			intent.putExtra("key_value", true);
			startActivity(intent);
			
		} else if (id == R.id.lc_btn) {
			startActivity(new Intent(mCtx, WantFinanceActivity.class));
			
		} else if (id == R.id.notification_layout || id == R.id.notification_view || id == R.id.readmore_tv) {
			// The flag is set before startConnection, so connection() takes the visit branch. The
			// mapped screen is opened right after.
			mSetNotificationTypeVisited = true;
			startConnection();
			Intent intent = notificationIntent();
			if (intent != null)
				startActivity(intent);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id == DIALOG_USER_PIC){
			return new AlertDialog.Builder(mCtx).
					setItems(R.array.user_picture_choose, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 starts the camera; any other item opens a chooser for a
							// gallery image.
							if (which == 0)
								startCameraActivityWithResult(PictureType.PictureTypeUser);
							else {
								Intent intent = new Intent();
				                intent.setType("image/*");
				                intent.setAction(Intent.ACTION_GET_CONTENT);
								// Request code 2 is handled by the gallery branch of
								// onActivityResult.
								startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
							}
						}
					}).create();
		} else 
			return super.onCreateDialog(id, args);
	}
	
	private void initUserPic(boolean upload){
		String path = MCPreferences.getUserPicPath();
		initUserPic(path, upload);
	}

	/**
	 * measure(0, 0) measures the parent with an unspecified size, so it reports the size it wants;
	 * the image view is then given that height and width.
	 */
	private void prepareIvParams(){
		LinearLayout layout = (LinearLayout) mUserImageIv.getParent();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mUserImageIv.getLayoutParams();
		layout.measure(0, 0);
		params.height 	= layout.getMeasuredHeight();
		params.width	= layout.getMeasuredWidth();
		mUserImageIv.setLayoutParams(params);
		mUserImageIv.setImageResource(0);
	}
	
	/**
	 * An empty path does nothing. A path whose file is missing clears the saved path, so the next
	 * resume downloads the avatar again.
	 */
	private void initUserPic(String path, boolean upload){
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				prepareIvParams();
				mUserImageIv.setImageURI(Uri.fromFile(file));
				
				if (upload) {
					RequestParams params = new RequestParams();
					InputStream is;
					try {
						is = new FileInputStream(file);
						// The file is sent as a multipart "avatar" part of type image/jpeg, with
						// no progress dialog.
						params.put("avatar", is, "avatar.jpg", "image/jpeg");
						httpPostResponseString(new MCRequestModel("rest/user/upload_avatar", params), DIALOG_NONE);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else 
				MCPreferences.setUserPicPath("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				MCPreferences.setUserPicPath(data.getStringExtra("key_pic_path").replace("file://", ""));
				initUserPic(true);
			}
		} else if(requestCode == 2){
			if (data != null && data.getData() !=null){
				Uri uri = data.getData();
				// The DATA column gives the picked image's file path.
				Cursor cursor = getContentResolver().query(uri, 
				        new String[] { MediaStore.Images.ImageColumns.DATA }, 
				        null,
				        null,
				        null);
				
				// A provider may answer with no cursor or no row; the picture then stays as it was.
				if (cursor != null && cursor.moveToFirst()) {
					String imageFilePath = cursor.getString(0);
					// The picture is shown and uploaded first; the path is then saved as the
					// user's picture.
					initUserPic(imageFilePath, true);
					MCPreferences.setUserPicPath(imageFilePath);
				}
				if (cursor != null)
					cursor.close();
			}
		}
		
		// Both request codes still reach the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void onBackPressed() {
		// the first back press only shows a hint, the second one leaves
		if (BackCount == 1){
			super.onBackPressed();
		}else {
			// Because onResume resets the count, each return to the screen again needs two presses
			// to leave.
			++BackCount;
			Toast.makeText(this, R.string.tip_press_kill_process, Toast.LENGTH_SHORT).show();
		}
	}
}
