/*
 * Wraps the Sina Weibo Android SDK for the app: it obtains and stores an OAuth token, reports
 * whether one is held, and fetches or posts account data, saving most results through
 * PreferenceUtil. Authorization runs from auth through Weibo.anthorize into AuthDialogListener,
 * whose code goes to getAccessTokenByCode; a valid token there is saved, announced by a
 * SINA_WEIBO_AUTH_COMPLETE broadcast, and followed by profile, follower, friend and tag requests
 * and one status post. All state is static and shared: mContext is replaced on each getInstance
 * call, and mAccessToken is replaced by initSinaWeibo, isAuth and the code exchange. Every later
 * API call wraps whatever mAccessToken holds at that moment. getInstance must run first so
 * mContext is set, and listener is only set by auth.
 */
package com.wellevik.microcredit.weiboutil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboUtil {
	private static final String TAG = "SinaWeiboUtil";
	 /**
	  * Last profile object parsed in show's callback; null until such a response arrives.
	  */
	 public static JSONObject user_infoJsonObject = null ;
	 /**
	  * Last array parsed in getUserCounts' callback; null until such a response arrives.
	  */
	 public static JSONArray  user_counts         = null ;
	 public static JSONObject user_favorite         = null ;
	 /**
	  * Context used for preferences, toasts and broadcasts, including inside asynchronous
	  * callbacks; each getInstance call overwrites it, so callbacks use the most recently passed
	  * context.
	  */
	 private static Context mContext ;
	 private static SinaWeiboUtil mInstantce ;
	 /**
	  * SDK entry object built in the constructor; auth opens the authorization dialog through it.
	  */
	 private static Weibo mWeibo ;
	 
	 private static SsoHandler mSsoHandler;
	 /**
	  * Token shared by every request in this class; each SinaWeiboAPI is built from its value at
	  * call time, so requests made before initSinaWeibo, isAuth or a code exchange wrap whatever
	  * token was set last.
	  */
	 private static Oauth2AccessToken mAccessToken;
	 
	 /**
	  * Creates the SDK instance with the app key, redirect URL and the comma-separated permission
	  * scopes requested at authorization; getInstance runs this only when no instance exists yet.
	  */
	 public SinaWeiboUtil(){
		 	mWeibo = Weibo.getInstance("YOUR_SINA_APP_KEY", "http://www.lendapp.example",
		 			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog") ;
		}
	 
	 /**
	  * Lazy single instance: the first call builds it, and later calls return the same object but
	  * still replace mContext with the new context.
	  */
	 public static SinaWeiboUtil getInstance(Context context){
		 mContext = context  ;
		 if(mInstantce == null ){
			 mInstantce = new SinaWeiboUtil() ;
		 }
		 return mInstantce ;
	 }
	
		
		/**
		 * Target for onResult from show and getUserCounts; it stays null, and those calls skip it,
		 * until auth has run.
		 */
		private WeiboActivity.WeiboListener listener ;
		/**
		 * Rebuilds mAccessToken from the stored token and expiry and calls weiboListener.init with
		 * true or false, according to the SDK's validity check of that pair; no network request is
		 * made.
		 */
		public void initSinaWeibo(final WeiboActivity.WeiboListener weiboListener) {
			String access_token = PreferenceUtil.getInstance(mContext).getString(
					"SINA_ACCESS_TOKEN", "");
			long expires_time = PreferenceUtil.getInstance(mContext).getLong(
							"SINA_EXPIRES_TIME", 0);
			String uid = PreferenceUtil.getInstance(mContext).getString(
					"SINA_UID", "");
			String userName = PreferenceUtil.getInstance(mContext).getString(
					"SINA_USER_NAME", "");
			
			String remind_in = PreferenceUtil.getInstance(mContext).getString(
					"SINA_REMIND_IN", "");
			mAccessToken = new Oauth2AccessToken();
			mAccessToken.setToken(access_token);
			mAccessToken
					.setExpiresTime(expires_time);
			// The formatted expiry string is computed only in the valid branch and does not change
			// the outcome passed to init.
			if (mAccessToken.isSessionValid()) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy/MM/dd hh:mm:ss");
				String date_info = dateFormat.format(new Date(mAccessToken
						.getExpiresTime()));
				weiboListener.init(true);
			} else {
				weiboListener.init(false);
			}
		}
		
		
		/**
		 * Saves weiboListener for later profile and count callbacks, then opens the SDK
		 * authorization dialog; the outcome arrives asynchronously in AuthDialogListener, not as a
		 * return value.
		 */
		void auth(final WeiboActivity.WeiboListener weiboListener){
			// 初始化,授权
			listener = weiboListener;
			mWeibo.anthorize(mContext, new AuthDialogListener()) ;
			return ;  
		}
		
		/**sina sso授权回调
		 * @param requestCode
		 * @param resultCode
		 * @param data
		 */
		public void authCallBack(int requestCode, int resultCode, Intent data) {
			// Forwards an activity result to the SSO handler only when one is set; otherwise the
			// call does nothing.
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
		
		
		
	
	/**
	 * 利用code获取accessToken信息
	 * @param code
	 */
	private void getAccessTokenByCode(String code){
		// Exchanges an authorization code for a token. Only onComplete acts, and the token, uid,
		// expiry and remind_in fields come from its JSON; optString yields an empty string for any
		// missing field.
		SinaWeiboAPI API = new SinaWeiboAPI(mAccessToken);
		API.getAccessTokenByCode(code,
				new RequestListener() {
					
					@Override
					public void onIOException(IOException arg0) {
						
					}
					
					@Override
					public void onError(WeiboException arg0) {
						
					}
					
					@Override
					public void onComplete4binary(
							ByteArrayOutputStream arg0) {
						
					}
					
					@Override
					public void onComplete(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String access_token = jsonObject
									.optString("access_token");
							String uid = jsonObject.optString("uid");
							String expires_in = jsonObject
									.optString("expires_in");
							String remind_in = jsonObject
									.optString("remind_in");
							// The two-argument SDK constructor derives the absolute expiry from
							// expires_in; getExpiresTime then returns that value, which is what is
							// saved below and later read back by initSinaWeibo and isAuth.
							mAccessToken = new Oauth2AccessToken(
									access_token, expires_in);
							// Nothing is persisted, no success is reported and no follow-up request
							// is made unless the new token is valid.
							if (mAccessToken.isSessionValid()) {
								PreferenceUtil
										.getInstance(mContext)
										.saveString(
												"SINA_ACCESS_TOKEN",
												access_token);
								// The uid must be saved here, before the follow-up calls below,
								// because getActiveFollowers and both friendship methods read
								// SINA_UID from preferences instead of taking it as an argument.
								PreferenceUtil.getInstance(mContext)
										.saveString("SINA_UID",
												uid);
								PreferenceUtil
										.getInstance(mContext)
										.saveLong(
												"SINA_EXPIRES_TIME",
												mAccessToken
														.getExpiresTime());
								
								PreferenceUtil
										.getInstance(mContext)
										.saveString(
												"SINA_REMIND_IN",
												remind_in);
								// Static flag on WeiboActivity that other code can read to see
								// that this exchange succeeded.
								WeiboActivity.AUTH_SUCCESS =true ; 
								Toast.makeText(mContext, "已经成功授权，您现在可以返回完善其他资料", Toast.LENGTH_SHORT).show() ;
								// Receivers registered for this action learn that authorization
								// finished; the cancel path in AuthDialogListener sends
								// SINA_WEIBO_AUTH_CANCEL instead.
								Intent intent = new Intent("SINA_WEIBO_AUTH_COMPLETE") ;
								mContext.sendBroadcast(intent);
								PreferenceUtil.getInstance(mContext).saveBoolean("sina_status", true) ;
								
								
								//获取用户信息
								Long uids = Long.parseLong(uid);
								// The five calls below are asynchronous and independent, so their
								// responses can arrive in any order, each writing its own
								// preference key; update posts a fixed status text with empty
								// latitude and longitude.
								show(uids);
								getActiveFollowers();
								getFriendsShip_Followers() ;
								getFriendsShip_Friends() ;
								getStatuesTag();
								update("【有了手机贷，手机变钱\"袋\"】手机贷，国内首款小额、短期理财,借款P2P移动平台；三分钟资料提交，即可划款入账！手机贷，您生活中的借贷小伙伴！官方下载：http://lendapp.example/ @示例贷 【示例金融】" , "", "");
								

							}
						} catch (JSONException e) {
							// Only a malformed response body is caught here; nothing is saved or
							// broadcast in that case.
							e.printStackTrace();
						}
					}
				});
		
	}
	
	/**
	 * 根据微博用户ID获取用户全部信息
	 * @param uid
	 */
	public void show(long uid){
		SinaWeiboAPI API = new SinaWeiboAPI(mAccessToken);
		API.show(uid,new RequestListener()
		{
			@Override
			public void onIOException(IOException arg0) {

			}

			@Override
			public void onError(WeiboException arg0) {

			}

			@Override
			public void onComplete4binary(
					ByteArrayOutputStream arg0) {
			}

			@Override
			public void onComplete(String json) {
				try {
					user_infoJsonObject = new JSONObject(json);
					String userName = user_infoJsonObject.optString("name") ;
					PreferenceUtil.getInstance(mContext).saveString("SINA_USER_NAME",userName) ;
					// opt returns null for any absent key, so a profile lacking a field puts a
					// null value in the map rather than failing.
					HashMap<Object, Object> userMap = new HashMap<Object,Object>() ;
					userMap.put("id", user_infoJsonObject.opt("id"));
					userMap.put("screen_name", user_infoJsonObject.opt("screen_name"));
					userMap.put("name", user_infoJsonObject.opt("name"));
					userMap.put("province", user_infoJsonObject.opt("province"));
					userMap.put("city", user_infoJsonObject.opt("city"));
					userMap.put("location", user_infoJsonObject.opt("location"));
					userMap.put("description", user_infoJsonObject.opt("description"));
					userMap.put("url", user_infoJsonObject.opt("url"));
					userMap.put("profile_image_url", user_infoJsonObject.opt("profile_image_url"));
					userMap.put("domain", user_infoJsonObject.opt("domain"));
					userMap.put("gender", user_infoJsonObject.opt("gender"));
					userMap.put("followers_count", user_infoJsonObject.opt("followers_count"));
					userMap.put("friends_count", user_infoJsonObject.opt("friends_count"));
					userMap.put("statuses_count", user_infoJsonObject.opt("statuses_count"));
					userMap.put("favourites_count", user_infoJsonObject.opt("favourites_count"));
					userMap.put("created_at", user_infoJsonObject.opt("created_at"));
					userMap.put("following", user_infoJsonObject.opt("following"));
					userMap.put("allow_all_act_msg", user_infoJsonObject.opt("allow_all_act_msg"));
					userMap.put("geo_enabled", user_infoJsonObject.opt("geo_enabled"));
					userMap.put("verified", user_infoJsonObject.opt("verified"));
					userMap.put("allow_all_comment", user_infoJsonObject.opt("allow_all_comment"));
					userMap.put("avatar_large", user_infoJsonObject.opt("avatar_large"));
					userMap.put("verified_reason", user_infoJsonObject.opt("verified_reason"));
					userMap.put("follow_me", user_infoJsonObject.opt("follow_me"));
					userMap.put("online_status", user_infoJsonObject.opt("online_status"));
					userMap.put("bi_followers_count", user_infoJsonObject.opt("bi_followers_count"));
					
					HashMap<Object, Object> statusMap = new HashMap<Object,Object>() ;
					// An account with no posts has no "status" object; user_info is saved all the same.
					if (user_infoJsonObject.has("status")) {
						statusMap.put("created_at", user_infoJsonObject.getJSONObject("status").opt("created_at"));
						statusMap.put("id", user_infoJsonObject.getJSONObject("status").opt("id"));
						statusMap.put("text",user_infoJsonObject.getJSONObject("status").opt("text"));
						statusMap.put("source", user_infoJsonObject.getJSONObject("status").opt("source"));
						statusMap.put("favorited",user_infoJsonObject.getJSONObject("status").opt("favorited"));
						statusMap.put("truncated", user_infoJsonObject.getJSONObject("status").opt("truncated"));
						statusMap.put("in_reply_to_status_id",user_infoJsonObject.getJSONObject("status").opt("in_reply_to_status_id"));
						statusMap.put("in_reply_to_user_id",user_infoJsonObject.getJSONObject("status").opt("in_reply_to_user_id"));
						statusMap.put("in_reply_to_screen_name",user_infoJsonObject.getJSONObject("status").opt("in_reply_to_screen_name"));
						statusMap.put("geo", user_infoJsonObject.getJSONObject("status").opt("geo"));
						statusMap.put("mid", user_infoJsonObject.getJSONObject("status").opt("mid"));
						statusMap.put("annotations", user_infoJsonObject.getJSONObject("status").opt("annotations"));
						statusMap.put("reposts_count", user_infoJsonObject.getJSONObject("status").opt("reposts_count"));
						statusMap.put("comments_count", user_infoJsonObject.getJSONObject("status").opt("comments_count"));
						userMap.put("status", statusMap);
					}
					// The full response object is saved as a string, so readers of user_info get
					// every field the API returned.
					PreferenceUtil.getInstance(mContext).saveString("user_info",user_infoJsonObject.toString()) ;	
					// onResult carries no data; a listener reads the saved preferences or
					// user_infoJsonObject to get the profile.
					if(listener != null ) listener.onResult();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		
	}
	/**
	 * 返回用户的互关粉丝列表
	 */
	public void getFriendsShip_Followers(){
		// Requests the mutual-follower list for the uid saved under SINA_UID and stores the raw
		// response under sina_friendship_followers; the uid is parsed from its stored string form.
		SinaWeiboAPI API = new SinaWeiboAPI(mAccessToken);
		long uid = Long.valueOf(PreferenceUtil.getInstance(mContext).getString("SINA_UID", "")) ;
		Log.d("i'm in getFriendsShip_Followers(","uid is " + uid) ;
		API.getFriendsShip_Followers(uid,new RequestListener() {
            @Override
			public void onIOException(IOException e) {
            	Log.d("i'm in getFriendsShip_Followers()","") ; 
				e.printStackTrace();
			}

			@Override
			public void onError(WeiboException e) {
				Log.d("i'm in getFriendsShip_Followers()","") ;
				e.printStackTrace();
			}

			@Override
			public void onComplete(String json) {
				JSONObject jsonObject ;
				try {
					jsonObject = new JSONObject(json);
					Log.d("i'm in getFriendsShip_Followers()","what return is " + jsonObject.toString()) ;
					// A response that is not a JSON object is dropped by the empty catch, leaving
					// any earlier saved value in place.
					PreferenceUtil.getInstance(mContext).saveString("sina_friendship_followers",jsonObject.toString());
				} catch (Exception e) {
				}
			}

			@Override
			public void onComplete4binary(ByteArrayOutputStream arg0) {
				
			}
        });
	}
	
	
	
	
	/**
	 * 批量获取用户的粉丝数、关注数、微博数
	 * @param uids
	 */
	public void getUserCounts(long uids){
		// Requests counts for one uid. The response is a JSON array with one object per requested
		// user, so only index 0 is read here.
		SinaWeiboAPI API = new SinaWeiboAPI(mAccessToken);
		API.getUser_Counts(uids,
				new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						e.printStackTrace();
					}

					@Override
					public void onError(WeiboException e) {
						e.printStackTrace();
					}

					@Override
					public void onComplete4binary(
							ByteArrayOutputStream arg0) {

					}

					@Override
					public void onComplete(String json) {
						try {
							user_counts = new JSONArray(
									json);
							Log.d("I'm geting user's counts","friends :" + user_counts.getJSONObject(0).opt("friends_count") + "\n" + "followers :" + user_counts.getJSONObject(0).opt("followers_count") + "\n" +"id: " + user_counts.getJSONObject(0).opt("id") + "\n" +"statuses :" + user_counts.getJSONObject(0).opt("statuses_count")) ;
							// Each count goes through toString and is then parsed; for example a
							// followers_count of 120 becomes the string "120" and is saved as the
							// int 120 under followers_count.
							Long id = Long.valueOf(""+ user_counts.getJSONObject(0).opt("id").toString());
							int statues = Integer.valueOf(""+ user_counts.getJSONObject(0).opt("statuses_count").toString());
							int followers = Integer.valueOf(""+ user_counts.getJSONObject(0).opt("followers_count").toString());
							int friends = Integer.valueOf(""+ user_counts.getJSONObject(0).opt("friends_count").toString());
							PreferenceUtil.getInstance(mContext).saveInt("followers_count",followers) ;
							PreferenceUtil.getInstance(mContext).saveLong("id" , id) ;
							PreferenceUtil.getInstance(mContext).saveInt("friends_count",friends) ;
							PreferenceUtil.getInstance(mContext).saveInt("statuses_count",statues) ;
							// The four single counts and the id are saved before onResult fires,
							// while the full array string under user_counts is saved only after
							// it.
							if(listener != null) listener.onResult();
							PreferenceUtil.getInstance(mContext).saveString("user_counts",user_counts.toString()) ;
							} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	
	/**
	 * 获取当前用户收藏的微博信息。
	 */
	public void getFavorites() {
		// Calls the favorites endpoint directly through AsyncWeiboRunner with the token as a GET
		// parameter, rather than through SinaWeiboAPI; the response is only logged, and nothing is
		// stored.
		WeiboParameters params = new WeiboParameters();
		params.add("access_token", mAccessToken.getToken());
		AsyncWeiboRunner.request("https://api.weibo.com/2/favorites.json",
				params, "GET", new RequestListener() {
					@Override
					public void onIOException(IOException e) {
						e.printStackTrace();
					}
		
					@Override
					public void onError(WeiboException e) {
						e.printStackTrace();
					}
		
					@Override
					public void onComplete4binary(
							ByteArrayOutputStream arg0) {
		
					}
		
					@Override
					public void onComplete(String resultJson) {
						// 收藏的微博内容
						try {
							JSONObject jsonObject = new JSONObject(resultJson);
							Log.d("","Favorites is ---------->" + jsonObject) ;
						} catch (Exception e) {
							
						}
					}
				});
				
	}
	
	/**
	 * 发布一条微博信息
	 * 
	 * @param content
	 *            发布的微博文本内容
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 */
	public void update(String content, String lat, String lon) {
		// Posts a text status with optional coordinates, passed as strings; every callback
		// discards its result, so the caller gets no signal of success or failure.
		SinaWeiboAPI API = new SinaWeiboAPI(mAccessToken);
		API.update(content, lat, lon,
				new RequestListener() {
					@Override
					public void onIOException(IOException e) {
	
					}

					@Override
					public void onError(WeiboException e) {
						e.getStatusCode();
					}

					@Override
					public void onComplete(String arg0) {
					}

					@Override
					public void onComplete4binary(
							ByteArrayOutputStream arg0) {
					}


				});
	}
	
	/**
	 * 发布一条带图片url的微博信息
	 * 
	 * @param content
	 *            发布的微博文本内容
	 * @param url
	 *            图片的url
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 */
	public void uploadUrlText(String content, String url,
			String lat, String lon) {
		// Same as update but includes a picture given by URL; results are likewise discarded.
		SinaWeiboAPI API = new SinaWeiboAPI(mAccessToken);
		API.uploadUrlText(content, url, lat, lon,
				new RequestListener() {
					@Override
					public void onIOException(IOException e) {
	
					}
	
					@Override
					public void onError(WeiboException e) {
						e.getStatusCode();
					}
	
					@Override
					public void onComplete(String arg0) {
					}
	
					@Override
					public void onComplete4binary(
							ByteArrayOutputStream arg0) {
	
					}
	
				});
	}
	
	
	/**
	 * 上传图文
	 * @param content	要更新的微博信息
	 * @param file		要上传的图片
	 * @param lat		可选参数，纬度
	 * @param lon		可选参数，经度  
	 */
	public void upload(String content, String file, String lat, String lon) {
		// Posts text with a picture taken from the file argument; results are likewise discarded.
		SinaWeiboAPI API = new SinaWeiboAPI(mAccessToken);
		API.upload(content, file, lat, lon,
				new RequestListener() {

					@Override
					public void onIOException(IOException e) {
						
					}
	
					@Override
					public void onError(WeiboException e) {
						e.getStatusCode();
					}
	
					@Override
					public void onComplete(String arg0) {
					}
	
					@Override
					public void onComplete4binary(
							ByteArrayOutputStream arg0) {
	
					}
	
				});
	}
	
	
	/**
	 * 手动退出登录
	 */
	public void logout(final WeiboActivity.WeiboListener weiboListener) {
		// Asks the server to end the session for the current mAccessToken; the local logout and
		// weiboListener.onResult follow whatever the server answers.
		SinaWeiboAPI API = new SinaWeiboAPI(mAccessToken);
		API.endSession(new RequestListener() {
			@Override
			public void onIOException(IOException arg0) {
				onComplete(null);
			}

			@Override
			public void onError(WeiboException arg0) {
				onComplete(null);
			}

			@Override
			public void onComplete4binary(
					ByteArrayOutputStream arg0) {

			}

			@Override
			public void onComplete(String arg0) {
				// Also runs when endSession fails: the local logout drops the stored token all the
				// same. Only the token is removed: uid, expiry and user name remain. With the
				// token gone, isAuth and initSinaWeibo both report not authorized.
				PreferenceUtil.getInstance(mContext).remove("SINA_ACCESS_TOKEN");
				weiboListener.onResult();
			}
		});
	}
	
	/**
	 * 判断是否授权
	 * @return
	 */
	public boolean isAuth() {
		// Same validity check as initSinaWeibo, but returns the answer instead of calling a
		// listener.
		boolean result = false ;
		String access_token = PreferenceUtil.getInstance(mContext).getString(
				"SINA_ACCESS_TOKEN", "");
		long expires_time = PreferenceUtil.getInstance(mContext).getLong(
						"SINA_EXPIRES_TIME", 0);
		// Side effect: mAccessToken is replaced by the stored token, so later API calls use it
		// even when the check returns false.
		mAccessToken = new Oauth2AccessToken();
		mAccessToken.setToken(access_token);
		mAccessToken
				.setExpiresTime(expires_time);
		if (mAccessToken.isSessionValid()) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy/MM/dd hh:mm:ss");
			String date_info = dateFormat.format(new Date(mAccessToken
					.getExpiresTime()));
			result = true ;
		}
		return result;
		
		
	}

	public void getStatuesTag() {
		// Requests the current user's tags and saves the raw response object under
		// sina_statues_tag; failures are only logged.
		SinaWeiboAPI API = new SinaWeiboAPI(mAccessToken) ;
		API.getStatuesTag(new RequestListener() {
			
			@Override
			public void onIOException(IOException e) {
				Log.d("I'm in getStatuesTag()","")  ; 
				e.printStackTrace();
				
			}
			
			@Override
			public void onError(WeiboException e) {
				Log.d("I'm in getStatuesTag()","")  ;
				e.printStackTrace();
				
			}
			
			@Override
			public void onComplete4binary(ByteArrayOutputStream arg0) {
				 
				
			}
			
			@Override
			public void onComplete(String resultJson) {
				JSONObject jsonObject ;
				try {
					jsonObject = new JSONObject(resultJson);
					Log.d("I'm in getStatuesTag()","What return is " + jsonObject.toString()) ;
					PreferenceUtil.getInstance(mContext).saveString("sina_statues_tag", jsonObject.toString()) ;
				} catch (Exception e) {
				}
			}
		}) ;
	}
	
	/**
	 * 获取用户的活跃粉丝列表。
	 */
	public void getActiveFollowers() {
		SinaWeiboAPI API = new SinaWeiboAPI(mAccessToken) ;
		// Reads the uid from SINA_UID, so this must run after a successful code exchange has saved
		// it.
		long uid = Long.valueOf(PreferenceUtil.getInstance(mContext).getString("SINA_UID", "")) ;
		API.getActiveFollowers(uid,new RequestListener() {
			@Override
			public void onIOException(IOException arg0) {
			}
			
			@Override
			public void onError(WeiboException arg0) {
				
			}
			@Override
			public void onComplete4binary(ByteArrayOutputStream arg0) {
				
			}
			
			@Override
			public void onComplete(String resultJson) {
				JSONObject jsonObject ;
				try {
					jsonObject = new JSONObject(resultJson);
					Log.d("I'm in getActiveFollowers()","what return is " + jsonObject.toString()) ;
					// The raw response object is saved under sina_follower_active; network and API
					// errors leave the key unchanged.
					PreferenceUtil.getInstance(mContext).saveString("sina_follower_active", jsonObject.toString()) ;
				} catch (Exception e) {
					
				}
			}
		}) ;
	}
	
	/**
	 * 获取用户的关注列表。
	 */
	public void getFriendsShip_Friends(){
		SinaWeiboAPI API = new SinaWeiboAPI(mAccessToken) ;
		// Like getFriendsShip_Followers, this takes the uid from SINA_UID rather than from a
		// parameter.
		long uid = Long.valueOf(PreferenceUtil.getInstance(mContext).getString("SINA_UID", "")) ;
		Log.d("getFriendsShip_Friends()","uid is " +  uid  ) ; 
		API.getFriendsShip_Friends(uid,new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				Log.d("getFriendsShip_Friends()","") ;
				e.printStackTrace();
				
			}
			@Override
			public void onError(WeiboException e) {
				Log.d("getFriendsShip_Friends()","") ;
				e.printStackTrace();
				
			}
			@Override
			public void onComplete4binary(ByteArrayOutputStream arg0) {
				
			}
			
			@Override
			public void onComplete(String json) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					Log.d("getFriendsShip_Friends()","what return is " + jsonObject.toString()) ;
					// Saved under its own key, sina_friendship_friends, so this and the follower
					// list never overwrite each other.
					PreferenceUtil.getInstance(mContext).saveString("sina_friendship_friends",jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
		/**
		 * Receives the SDK authorization dialog results; cancel is broadcast, and success passes
		 * the returned code on to the token exchange.
		 */
		class AuthDialogListener implements WeiboAuthListener{

			@Override
			public void onCancel() {
				Intent intent = new Intent("SINA_WEIBO_AUTH_CANCEL") ;
				mContext.sendBroadcast(intent);
			}

			@Override
			public void onComplete(Bundle values) {
				for(String key : values.keySet()){
				
				}
				// The code is exchanged asynchronously; authorization is reported only once the
				// exchange has saved a valid token.
				String code = values.getString("code") ;
				getAccessTokenByCode(code);
			}

			@Override
			public void onError(WeiboDialogError error) {
			}

			@Override
			public void onWeiboException(WeiboException exception) {
			
			}
			
		}
		
}
