package com.wellevik.microcredit.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellevik.microcredit.utils.MCPreferences;

import java.io.File;

public class MicroCreditApp extends Application {
	
	public static final String TAG = "MicroCredit";
	public static String ROOT_PATH;
	
	public static final String CAMERA_HEAD_IMAGE_FILE_NAME = TAG+"_head_image.jpg";
	public static final String CAMERA_ID_CARD_FRONT_IMAGE_FILE_NAME = TAG+"_id_card_front_image.jpg";
	public static final String CAMERA_ID_CARD_BACK_IMAGE_FILE_NAME = TAG+"_id_card_back_image.jpg";
	public static final String CAMERA_CREDIT_CARD_IMAGE_FILE_NAME = TAG+"_credit_card_image.jpg";
	
	public static final String CAMERA_USER_IMAGE_FILE_NAME = TAG+"_user_image.jpg";
	public static final String PROFILE_EDU_IMAGE_FILE_NAME = TAG+"_edu_image.jpg";
	public static final String PROFILE_HOUSE_IMAGE_FILE_NAME = TAG+"_house_image.jpg";
	public static final String PROFILE_CAR_IMAGE_FILE_NAME = TAG+"_car_image.jpg";
	public static final String PROFILE_MERRY_IMAGE_FILE_NAME = TAG+"_merry_image.jpg";
	public static final String PROFILE_CHILD_IMAGE_FILE_NAME = TAG+"_child_image.jpg";
	public static final String PROFILE_TITLE_IMAGE_FILE_NAME = TAG+"_title_image.jpg";
	public static final String PROFILE_JOB_IMAGE_FILE_NAME = TAG+"_job_image.jpg";
	public static final String PROFILE_INCOME_IMAGE_FILE_NAME = TAG+"_income_image.jpg";
	public static final String PROFILE_ADDRESS_IMAGE_FILE_NAME = TAG+"_address_image.jpg";
	
	private static Context MyApplicationCtx = null;
	public static final String WEIXIN_2_FILE_NAME = TAG+"_Weixin.jpg";
	
	@Override
	public void onCreate() {
		// Must run before the cache directory is built below, because that step reads ROOT_PATH.
		initPath();
		
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.delayBeforeLoading(500)
				.build();
		
		// The disc cache needs a plain directory path, so the URI prefix added by initPath is
		// removed here.
		File cacheDir = new File(ROOT_PATH.replace("file://", ""));
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 640) 
				.discCacheExtraOptions(480, 640, Bitmap.CompressFormat.JPEG,
						100, null)
				
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.defaultDisplayImageOptions(defaultOptions) 
				.build();
		ImageLoader.getInstance().init(config);
		
		MCPreferences.initPreferencesInstance(this);
		
		MyApplicationCtx = this;
		
		super.onCreate();
	}
	
	private void initPath(){
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
		} else {
			ROOT_PATH = "/data/data";
		}
		
		// File.mkdir creates only the last path element, so shcc is made before shcc/mc; if either
		// call fails, the path is still used as is.
		File rootDir = new File(ROOT_PATH+File.separator+"shcc");
		if(!rootDir.exists()){
			rootDir.mkdir();
		}
		
		ROOT_PATH += "/shcc/mc";
		rootDir = new File(ROOT_PATH);
		if(!rootDir.exists()){
			rootDir.mkdir();
		}
		
		// The prefix turns the directory into a URI string; callers remove it again wherever a
		// file-system path is needed.
		ROOT_PATH = "file://"+ROOT_PATH;
	}
	
	public static String getUserPicPath(){
		return (ROOT_PATH+File.separator+CAMERA_USER_IMAGE_FILE_NAME).replace("file://", "");
	}
	
	public static String getHeadPicPath(){
		return (ROOT_PATH+File.separator+CAMERA_HEAD_IMAGE_FILE_NAME).replace("file://", "");
	}
	
	public static String[] getIdCardPicPath(){
		String[] path = new String[2];
		path[0] = ROOT_PATH + File.separator + CAMERA_ID_CARD_FRONT_IMAGE_FILE_NAME;
		path[1] = ROOT_PATH + File.separator + CAMERA_ID_CARD_BACK_IMAGE_FILE_NAME;
		return path;
	}
	
	public static String getProfileEduImagePath(){
		return ROOT_PATH + File.separator + PROFILE_EDU_IMAGE_FILE_NAME;
	}
	
	public static String getWeixin2FilePath(){
		String path = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getExternalStorageDirectory().getPath();
		} else {
			path = "/data/data";
		}
		
		path += File.separator+WEIXIN_2_FILE_NAME;
		return path;
	}
	
	public static Context getMyApplicationCtx() {
		return MyApplicationCtx;
	}
}
