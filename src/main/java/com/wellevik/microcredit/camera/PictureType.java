package com.wellevik.microcredit.camera;

import android.content.Intent;

/**
 * 
 * @FileName: com.wellevik.microcredit.camera.PictureType.java
 * @ClassName PictureType
 * @Description: 图片种类
 */
public enum PictureType {
	PictureTypeNone,
	PictureTypeHead,				//头像
	PictureTypeIdCardFront,			//身份证正面
	PictureTypeIdCardBack,			//身份证反面
	PictureTypeCreditCard,			//信用卡
	PictureTypeUser,				//用户拍摄照片
	PictureTypeEdu,					//教育信息
	PictureTypeHouse,				//住房信息
	PictureTypeCar,					//车辆信息
	PictureTypeMerry,				//婚姻状况
	PictureTypeChild,				//子女信息
	PictureTypeTitle,				//职称信息
	PictureTypeJob,					//工作信息
	PictureTypeIncome,				//月收入信息
	PictureTypeAddress;				//现居住地址
    
    private static final String EXTRA_KEY = PictureType.class.getName();
    public void attachTo(Intent intent) {
        // Stored as the ordinal, so reordering or inserting constants changes what existing
        // intents decode to.
        intent.putExtra(EXTRA_KEY, ordinal());
    }
    public static PictureType detachFrom(Intent intent) {
        // Returns null when there is no intent or no extra.
        if (intent == null || !intent.hasExtra(EXTRA_KEY)) return null;
        return PictureType.values()[intent.getIntExtra(EXTRA_KEY, -1)];
    }
}
