/*
 * Base for screens that talk to the server through loopj's AsyncHttpClient and hand each reply to
 * subclass callbacks. The string-reply requests show an optional dialog, add the session code to
 * most calls and parse the reply into mResponseMap and mJsonObject before onHttpResponseSuccess or
 * onHttpResponseFailure runs, so statusOk, getErrorCode, getResponseMsg, getJsonObject,
 * loginComplete and update read the last reply. Version checking feeds update(), which opens the
 * update dialog; its button downloads the package and registers a receiver that installs it once
 * the download succeeds and its signature matches the installed app.
 */
package com.wellevik.microcredit.activity.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.R;
import com.wellevik.microcredit.activity.MainActivity;
import com.wellevik.microcredit.application.MicroCreditApp;
import com.wellevik.microcredit.model.MCRequestModel;
import com.wellevik.microcredit.utils.MCPreferences;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpActivity extends BaseActivity{
	
	/**
	 * Filled only by initResponseMap and never cleared, so a key missing from a later reply keeps
	 * the value of an earlier one.
	 */
	protected HashMap<String, String> mResponseMap = null;
	/**
	 * Replaced only when a reply parses as a JSON object; otherwise it keeps the previous reply.
	 */
	protected JSONObject mJsonObject = null;
	protected String mDownloadUrl = null;
	protected BroadcastReceiver mReceiver = null; //下载完成广播接收
	protected String mVersion = null;
	// loopj's handler reaches the response handler through a weak reference only: each one is
	// kept here until its request finishes, or a garbage collection in between drops the reply.
	private final Set<AsyncHttpResponseHandler> mRunningHandlers = new HashSet<AsyncHttpResponseHandler>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must exist before any reply arrives, since initResponseMap and statusOk use it without a
		// null check.
		mResponseMap = new HashMap<String, String>();
		super.onCreate(savedInstanceState);
	}

	protected abstract void connection();
	protected abstract boolean isAvailableNext();
	protected abstract void onHttpResponseSuccess(final int statusCode, final MCRequestModel request, final Object obj);
	protected abstract void onHttpResponseFailure(final Throwable e, final MCRequestModel request, final Object obj);
	protected void onHttpConnectionStart(){ }
	protected void onHttpResponsefinish(){ }
	
	/**
	 * Two gates before connection(): a connected network, then the subclass's isAvailableNext;
	 * either failing just logs or toasts and sends nothing.
	 */
	protected void startConnection(){
		if(!isNetworkAvailable(mCtx)){
			log(" network unavailable");
			toast(R.string.app_error_network);
			
		}else{
			if(isAvailableNext()){
				connection();
			}else{
				log(" can not start connection ");
			}
		}
	}
	
	protected void httpGetString(final MCRequestModel request, final int dialog){
		if(dialog != DIALOG_NONE){
			showDialog(dialog, null);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Mutates and returns the same request object, so request and request_model are one
		// instance.
		MCRequestModel request_model = addCodeToParams(request);
		client.get(this, request.getUrl(), request_model.getParams()
				, keep(new AsyncHttpResponseHandler(){

					@Override
					public void onStart() {
						onHttpConnectionStart();
						super.onStart();
					}
			
					@Override
					public void onSuccess(int statusCode, String response) {
						log("Api = " + request.getApi());
						log("http get <<SUCCESS>>, response = " + response);
						// Map and JSON are filled before the subclass callback, so
						// onHttpResponseSuccess can already call statusOk or getJsonObject.
						initResponseMap(response);
						responseToJson(response);
						onHttpResponseSuccess(statusCode, request, response);
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						log("Api = " + request.getApi());
						log("http get <<FAILURE>>, response = " + content);
						// A failure body is parsed the same way, so an error reply with JSON still
						// sets status, error and msg.
						initResponseMap(content);
						toast(R.string.app_error_server);
						responseToJson(content);
						onHttpResponseFailure(error, request, content);
						super.onFailure(error, content);
					}
					
					@Override
					public void onFinish() {
						if(dialog != DIALOG_NONE){
							closeDialog(dialog);
						}
						onHttpResponsefinish();
						mRunningHandlers.remove(this);
						super.onFinish();
					}
	
		}));

	}
	
	protected void httpGetString(final MCRequestModel request){
		httpGetString(request, DIALOG_NONE);
	}
	
	protected void httpGetString(final String api, final int dialog){
		MCRequestModel request = new MCRequestModel(api);
		httpGetString(request, dialog);
	}
	
	
	protected void httpGetString(final String api){
		httpGetString(api, DIALOG_NONE);
	}
	
	/**
	 * Unlike httpGetString, this adds no session code, shows no dialog, leaves mResponseMap and
	 * mJsonObject untouched and does not register the handler in mRunningHandlers; the parsed
	 * object goes straight to the callback.
	 */
	protected void httpGetJsonObject(final MCRequestModel request){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(this, request.getUrl(), request.getParams()
				, new JsonHttpResponseHandler(){

					@Override
					public void onStart() {
						super.onStart();
					}
			
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						onHttpResponseSuccess(statusCode, request, response);
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						onHttpResponseFailure(e, request, errorResponse);
						super.onFailure(e, errorResponse);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
	
		});

	}
	
	protected void httpGetJsonObject(final String api){
		MCRequestModel request = new MCRequestModel(api);
		httpGetJsonObject(request);
	}
	
	/**
	 * Same path as httpGetJsonObject but for a reply whose top level is a JSON array.
	 */
	protected void httpGetJsonArray(final MCRequestModel request){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(this, request.getUrl(), request.getParams()
				, new JsonHttpResponseHandler(){

					@Override
					public void onStart() {
						super.onStart();
					}
			
					@Override
					public void onSuccess(int statusCode, JSONArray response) {
						onHttpResponseSuccess(statusCode, request, response);
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONArray errorResponse) {
						onHttpResponseFailure(e, request, errorResponse);
						super.onFailure(e, errorResponse);
					}
	
		});

	}
	
	protected void httpGetJsonArray(final String api){
		MCRequestModel request = new MCRequestModel(api);
		httpGetJsonArray(request);
	}
	

	/**
	 * POST counterpart of httpGetJsonObject: no session code, no dialog, no reply map.
	 */
	protected void httpPostResponseJson(final MCRequestModel request){
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(this, request.getUrl(), request.getParams()
				, new JsonHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						onHttpResponseSuccess(statusCode, request, response);
						super.onSuccess(statusCode, response);
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						onHttpResponseFailure(e, request, errorResponse);
						super.onFailure(e, errorResponse);
					}
	
		});
	}
	
	/**
	 * POST twin of httpGetString, except that it calls neither onHttpConnectionStart nor
	 * onHttpResponsefinish.
	 */
	protected void httpPostResponseString(final MCRequestModel request, final int dialog){
		if(dialog != DIALOG_NONE){
			showDialog(dialog, null);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		MCRequestModel request_model = addCodeToParams(request);
		client.post(this, request.getUrl(), request_model.getParams()
				, keep(new AsyncHttpResponseHandler(){
					
					@Override
					public void onSuccess(int statusCode, String response) {
						initResponseMap(response);
						responseToJson(response);
						log("Api = " + request.getApi());
						log("http post <<SUCCESS>>, response = " + response);
						onHttpResponseSuccess(statusCode, request, response);
						super.onSuccess(statusCode, response);
					}
	
					@Override
					public void onFailure(Throwable error, String response) {
						initResponseMap(response);
						responseToJson(response);
						toast(R.string.app_error_server);
						log("Api = " + request.getApi());
						log("http post <<FAILURE>>, response = " + response);
						log("http post <<FAILURE>>, detail message = " + error.getMessage());
						onHttpResponseFailure(error, request, response);
						super.onFailure(error, response);
					}
					
					@Override
					public void onFinish() {
						if(dialog != DIALOG_NONE){
							closeDialog(dialog);
						}
						mRunningHandlers.remove(this);
						super.onFinish();
					}
					
				}));
	}

	/**
	 * Pairs with mRunningHandlers.remove(this) in each onFinish; a handler added here stays
	 * referenced until its request finishes.
	 */
	private AsyncHttpResponseHandler keep(final AsyncHttpResponseHandler handler){
		mRunningHandlers.add(handler);
		return handler;
	}
	
	protected void httpPostResponseString(final MCRequestModel request){
		httpPostResponseString(request, DIALOG_NONE);
	}
	
	/**
	 * The API is on the exempt list in addCodeToParams, so no session code is sent; no dialog is
	 * shown.
	 */
	protected void sendAuthCode(final String phone, final String type){
		if(!isNetworkAvailable(mCtx)){
			toast(R.string.app_error_network);
		}else{
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			params.put("type", type);
			MCRequestModel model = new MCRequestModel("rest/approve/send_phone_valicode", params);
			httpGetString(model);
		}
	}
	
	/**
	 * rest/user/login is exempt from the session code, as the user has none yet.
	 */
	protected void login(final String phone, final String pw){
		RequestParams params = new RequestParams("phone", phone);
		params.put("password", pw);
		// DIALOG_NORMAL stays up until the login reply finishes.
		httpPostResponseString(new MCRequestModel("rest/user/login", params), DIALOG_NORMAL);
	}
	
	/**
	 * 1.必有所有json都有响应码
	 * 2.登录信息中有响应信息，响应代码，用户等级
	 * @param response
	 */
	private void initResponseMap(final String response){
		// Only six keys are copied; any other field is reachable only through mJsonObject. An
		// empty or null reply, or one that is not a JSON object, changes nothing.
		if(!isEmptyString(response)){
			try {
				JSONObject jsonobj = new JSONObject(response);
				if(jsonobj != null){
					String status = jsonobj.optString("status");
					if(!isEmptyString(status)){
						mResponseMap.put("status", status);
					}
					String error = jsonobj.optString("error");
					if(!isEmptyString(error)){
						mResponseMap.put("error", error);
					}
					String msg = jsonobj.optString("msg");
					if(!isEmptyString(msg)){
						mResponseMap.put("msg", msg);
					}
					String code = jsonobj.optString("code");
					if(!isEmptyString(code)){
						mResponseMap.put("code", code);
					}
					String amount = jsonobj.optString("amount");
					if(!isEmptyString(amount)){
						mResponseMap.put("amount", amount);
					}
					String rank = jsonobj.optString("rank");
					if(!isEmptyString(rank)){
						mResponseMap.put("rank", rank);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True only when status parses to 1: "1" gives true, "0" false, a missing key false, and "ok"
	 * throws NumberFormatException, which is caught and gives false.
	 */
	protected boolean statusOk(){
		if(mResponseMap.containsKey("status")){
			try{
				int status = Integer.valueOf(mResponseMap.get("status")).intValue();
				return status == 1;
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return false;
	}
	
	protected String getErrorCode(){
		// Yields "" rather than null when no error was ever stored.
		return mResponseMap.containsKey("error")? mResponseMap.get("error") : "";
	}
	
	protected void logResponseMap(){
		Set<String> keys = mResponseMap.keySet();
		for(String key : keys){
			log("<key> = " + key);
			log("<value> = " + mResponseMap.get(key));
		}
	}
	
	protected String getResponseMsg(){
		// Null when no reply has carried a non-empty msg.
		return mResponseMap.get("msg");
	}
	
	protected void responseToJson(final String response){
		if(response != null){
			try {
				mJsonObject = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	protected JSONObject getJsonObject(final String key){
		// Null when no reply has parsed yet or the key is not an object.
		return mJsonObject!=null? mJsonObject.optJSONObject(key) : null;
	}

	/**
	 * Must run after a login reply has been parsed, since it builds the user from mJsonObject.
	 */
	protected void loginComplete(){
		initUser(mJsonObject);
		// Every later request carries the session code of this reply; the phone is prefilled at
		// the next login.
		Code = User.getCode();
		MCPreferences.setUserCode(Code);
		MCPreferences.setUserPhone(User.getPhone());
		Intent intent = new Intent();
		intent.setClass(mCtx, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and closes the screens above it
		// instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// Other registered components learn of the login through this broadcast.
		sendBroadcast(new Intent("com.wellevik.microcredit.ACTION_LOGIN_COMPLETE"));
	}
	
	/**
	 * An empty id sends nothing. DIALOG_UPLOAD is shown while the request runs.
	 */
	protected void deleteDebitAlipay(final String id){
		if(!isEmptyString(id)){
			RequestParams params = new RequestParams();
			params.put("id", id); //支付宝id
			httpPostResponseString(new MCRequestModel("rest/approve/delete_alipay", params), DIALOG_UPLOAD);
		}
	}
	
	/**
	 * Same rule as deleteDebitAlipay: an empty id sends nothing, and DIALOG_UPLOAD stays up until
	 * the reply finishes.
	 */
	protected void deleteDebitcard(final String id){
		if(!isEmptyString(id)){
			RequestParams params = new RequestParams();
			params.put("id", id); //银行卡id
			httpPostResponseString(new MCRequestModel("rest/approve/delete_debitcard", params), DIALOG_UPLOAD);
		}
	}
	
	/**
	 * Every API except the four listed gets a "code" parameter with the current Code:
	 * "rest/approve/delete_debitcard" gains code, "rest/user/login" is left as is. A request
	 * without params gets a new RequestParams holding only the code.
	 */
	private MCRequestModel addCodeToParams(final MCRequestModel request){
		if(!request.equalAPI("rest/user/register") && !request.equalAPI("rest/user/login")
			&& !request.equalAPI("rest/approve/send_phone_valicode") 
			&& !request.equalAPI("rest/user/reset_password") ){
			if(request.getParams() == null){
				request.setParams(new RequestParams("code", Code));
			}else{
				request.getParams().put("code", Code);
			}
		}
		return request;
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		// DIALOG_UPDATE_VERSION is the update prompt shown by update(). mDownloadUrl and mVersion
		// are read when the button is clicked, not when the dialog is built.
		if(id == DIALOG_UPDATE_VERSION){
			return new AlertDialog.Builder(mCtx)
			.setTitle(R.string.dialog_update_version_title)
			.setMessage(R.string.dialog_update_version_msg)
			.setCancelable(true)
			.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
					Uri uri = Uri.parse(mDownloadUrl);
					final String dir = MicroCreditApp.ROOT_PATH.replace("file://", "");
					File downloadDir = new File(dir);
					if(!downloadDir.exists()){
						// mkdir creates only the last folder, so the parent must already exist.
						downloadDir.mkdir();
					}
					
					DownloadManager.Request request = new DownloadManager.Request(uri);
					request.setTitle(getString(R.string.version_update_title));
					request.setVisibleInDownloadsUi(true);
					// The file name is app name + version + ".apk", in shcc/mc (dir). For version
					// "1.2" that is "<app_name>1.2.apk". Set as a file: since Android 10
					// setDestinationInExternalPublicDir refuses a folder that is not a standard one.
					request.setDestinationUri(Uri.fromFile(new File(dir, getString(R.string.app_name) +mVersion + ".apk")));
					downloadManager.enqueue(request);
					
					//注册下载完成广播接收
					IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
					// a second confirm replaces the receiver of the first
					if (mReceiver != null) {
						try {
							// After onPause has unregistered it, mReceiver is still set, so this
							// second unregister throws IllegalArgumentException, which is ignored.
							unregisterReceiver(mReceiver);
						} catch (IllegalArgumentException e) {
						}
					}
					mReceiver = new BroadcastReceiver(){

						@Override
						public void onReceive(Context ctx, Intent intent) {
							if(intent != null){
								// The status read is that of the download named in the broadcast;
								// the id defaults to 0 when the extra is absent.
								long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
								DownloadManager.Query q = new DownloadManager.Query();
								q.setFilterById(downloadId);
								Cursor c = downloadManager.query(q);
							    if (c.moveToFirst()) {
							        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
							        if (status == DownloadManager.STATUS_SUCCESSFUL) {
							            File apkFile = new File(dir + File.separator + getString(R.string.app_name)+mVersion + ".apk");
							            // Installation goes ahead only for a package that passes
							            // isSignedAsThisApp.
							            if (!isSignedAsThisApp(apkFile)) {
							                log("downloaded package does not match this application");
							                c.close();
							                return;
							            }
		                                Intent update_intent = new Intent(Intent.ACTION_VIEW);  
		                                 update_intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");  
		                                 HttpActivity.this.startActivity(update_intent); 
					
							        } 
							    }
							    c.close();
							}		
						}
						
					};
					registerReceiver(mReceiver, filter);
				}
				
			}).setNegativeButton(R.string.dialog_cancel, null)
			.create();
			
		}
		return super.onCreateDialog(id, bundle);
		
	}
	
	/**
	 * True only when the archive parses, has this app's package name and carries a non-empty
	 * signature array equal, element by element and in order, to the installed one.
	 */
	private boolean isSignedAsThisApp(final File apk){
		try{
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if(archive == null || !getPackageName().equals(archive.packageName)){
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the download receiver when the screen leaves the foreground; mReceiver is
		// cleared only when unregistering throws, for example when it was already unregistered.
		try{
			if(mReceiver != null){
				unregisterReceiver(mReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mReceiver = null;
		}
	}
	
	/**
	 * Sends the installed versionName. When dialog is true, DIALOG_NORMAL is shown during the check.
	 */
	protected void checkVersion(boolean dialog){
		PackageManager manager = this.getPackageManager();
		String versionName = null;
		try {
		    PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		    // String.valueOf turns a null versionName into the text "null" instead of null.
		    versionName =  String.valueOf(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		 }
		if(!isEmptyString(versionName)){
			RequestParams params = new RequestParams();
			params.put("version", versionName);
			httpGetString(new MCRequestModel("rest/version/check_update", params), dialog? DIALOG_NORMAL : DIALOG_NONE);
		}
	}
	
	/**
	 * Reads the reply of the check_update request, so mJsonObject must already be set. "update"
	 * equal to "0", case ignored, means current; otherwise last_version supplies the URL and
	 * version, and the dialog opens only when the URL is non-empty.
	 */
	protected void update(){
		if(mJsonObject.optString("update").equalsIgnoreCase("0")){
			toast(R.string.toast_newest_version);
		}else{
			JSONObject json = mJsonObject.optJSONObject("last_version");
			if(json != null){
				mDownloadUrl = json.optString("download_url");
				mVersion = json.optString("version");
				if(!isEmptyString(mDownloadUrl)){
					showDialog(DIALOG_UPDATE_VERSION, null);
				}
			}
		}
	}
	
	/**
	 * True as soon as any reported network is CONNECTED; no connectivity service or no networks
	 * gives false.
	 */
	protected boolean isNetworkAvailable(final Context ctx) {
	    ConnectivityManager cm = (ConnectivityManager)
	            ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm != null) {
	        NetworkInfo[] netinfo = cm.getAllNetworkInfo();
	        if (netinfo != null) {
	            for (NetworkInfo ni : netinfo) {
	                if (ni.getState() == NetworkInfo.State.CONNECTED) {
	                    return true;
	                }
	            }
	        }
	    }
	    return false;
	}
}
