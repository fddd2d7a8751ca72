/*
 * Account details: QQ and Taobao account values with a Taobao password, plus Sina and Tencent
 * values kept as plain strings. The JSON constructor fills the QQ and Taobao fields, records their
 * statuses in the base map under "qq" and "taobao", and sets the overall status. Sina and Tencent
 * are filled only through their setters.
 */
package com.wellevik.microcredit.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkInfoModel extends MCBaseModel {
	public static final String NetworkSina = "sina";

	public static final String NetworkQQ = "qq";

	public static final String NetworkTecent = "tencent";

	public static final String NetworkTaobao = "taobao";

	private String qq = null;
	private String taobao = null;

	private String taobao_password = null;

	private String sina_status = null;

	private String tencent_status = null;

	public NetworkInfoModel() {

	}

	/**
	 * Copies the QQ and Taobao values and the password only; the statuses, the map, Sina and
	 * Tencent keep their defaults.
	 */
	public NetworkInfoModel(NetworkInfoModel info) {
		if (info != null) {
			this.qq = info.getQQ();
			this.taobao = info.getTaobao();
			this.taobao_password = info.getTaobaoPWD();
		}

	}

	public NetworkInfoModel(String sina, String qq, String tencent,
			String taobao, String taobao_pwd) {
		this.qq = qq;
		this.taobao = taobao;
		this.taobao_password = taobao_pwd;
	}

	public NetworkInfoModel(JSONObject json) throws JSONException {
		if (json != null && json.length() != 0) {
			this.qq = json.optString("qq");
			// The value and the status text both come from the "qq" key. Empty text stores
			// NeverUpload; otherwise the text goes through MCStatusType.typeOfString, so an
			// ordinary account name gives WaitUpload.
			putStatus("qq", this.qq, json.optString("qq"));

			this.taobao = json.optString("taobao");
			this.taobao_password = json.optString("taobao_pwd");
			// The Taobao status follows the same rule, using the "taobao" value for both
			// arguments.
			putStatus("taobao", this.taobao, json.optString("taobao"));

			this.status = MCStatusType.typeOfString(json
					.optString("status"));
		}
	}

	public String getTaobaoPWD() {
		return this.taobao_password;
	}

	public void setTaobao(String taobao, String taobao_password) {
		this.taobao = taobao;
		this.taobao_password = taobao_password;
	}

	public String getTaobao() {
		return this.taobao;
	}

	public void setQQ(String qq) {
		this.qq = qq;
	}

	public String getQQ() {
		return this.qq;
	}

	/**
	 * The Sina value is held in sina_status and returned unchanged by getSina.
	 */
	public void setSina(String sina) {
		this.sina_status = sina;
	}

	public String getSina() {
		return this.sina_status;
	}

	public void setTencent(String tencent) {
		this.tencent_status = tencent;
	}

	public String getTencent() {
		return this.tencent_status;
	}
}
