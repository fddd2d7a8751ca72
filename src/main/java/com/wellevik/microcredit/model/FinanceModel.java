/*
 * Finance entry parsed once from JSON and exposed through getters only: name, avatar, avatar URL,
 * amount, waiting amount, period, a formatted date and a process stage. The period and date are
 * normalised during parsing, and a value that fails to parse leaves its field null.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.MCUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FinanceModel {
	private String name = null;
	private String avatar = null;
	private String avatarUrl = null;
	private String time = null;
	private String money = null;
	private String moneyWait = null;
	private String period = null;
	private FinanceProcessType process = FinanceProcessType.FinanceProcessTypeNone;

	public FinanceModel() {

	}

	public FinanceModel(JSONObject json) {
		this.avatar = json.optString("avatar");
		this.avatarUrl = json.optString("avatar_url");
		this.name = json.optString("name");
		this.money = json.optString("account");
		this.moneyWait = json.optString("account_wait");
		// The period is parsed as a float and truncated to integer text, so "12.0" gives "12" and
		// "3.7" gives "3"; text that fails to parse leaves period null.
		String period = json.optString("period");
		if (!MCUtils.isEmptyString(period))
			try {
				float periodFloat = Float.valueOf(period).floatValue();
				this.period = String.valueOf((int) periodFloat);
			} catch (Exception e) {

			}
		// The "apr" value is read as Unix seconds and multiplied by 1000L, which makes the product
		// a long and avoids int overflow. It is then formatted as yyyy.MM.dd in the default time
		// zone. Text that is not an int throws, the exception is caught, and time stays null.
		String time = json.optString("apr");
		if (!MCUtils.isEmptyString(time)) {
			try {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy.MM.dd");
				this.time = simpleDateFormat.format(new Date(Integer
						.valueOf(time).intValue() * 1000L));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// When "status" is absent, optString gives "", which maps to FinanceProcessTypeNone.
		this.process = FinanceProcessType.typeOfString(json
				.optString("status"));
	}

	public FinanceProcessType getProcess() {
		return this.process;
	}

	public String getName() {
		return this.name;
	}

	public String getAvatar() {
		return this.avatar;
	}

	public String getAvatarUrl() {
		return this.avatarUrl;
	}

	public String getTime() {
		return this.time;
	}

	public String getMoney() {
		return this.money;
	}

	public String getMoneyWait() {
		return this.moneyWait;
	}

	public String getPeriod() {
		return this.period;
	}
}
