/*
 * Holds two contacts, each a name and a phone, with a status for each field and an overall status
 * from MCBaseModel. The JSON constructor fills each field and, through putStatus, records
 * NeverUpload for an empty value or otherwise the parsed status from the matching *_status key.
 * Equality compares all four fields and then the base statuses.
 */
package com.wellevik.microcredit.model;

import org.json.JSONObject;

public class LinkmanModel extends MCBaseModel {
	/**
	 * These four constants are keys into the base status map; the JSON keys differ, so "linkman1"
	 * is stored under LinkmanName1.
	 */
	public static final String LinkmanName1 = "linkman_name1";
	public static final String LinkmanPhone1 = "linkman_phone1";
	public static final String LinkmanName2 = "linkman_name2";
	public static final String LinkmanPhone2 = "linkman_phone2";
	private String name1 = null;
	private String phone1 = null;
	private String name2 = null;
	private String phone2 = null;

	public LinkmanModel() {
		super();
	}

	/**
	 * The source must be non-null, because its getters are called directly; its statuses and
	 * status map are copied by the base constructor.
	 */
	public LinkmanModel(LinkmanModel linkman) {
		super(linkman);
		this.name1 = linkman.getName1();
		this.phone1 = linkman.getPhone1();
		this.name2 = linkman.getName2();
		this.phone2 = linkman.getPhone2();
	}

	/**
	 * An empty object leaves every field null. For example, "phone2":"" with "phone2_status":"1"
	 * still records NeverUpload under LinkmanPhone2.
	 */
	public LinkmanModel(JSONObject json) {
		super(json);
		if (json != null && json.length() != 0) {
			this.name1 = json.optString("linkman1");
			putStatus(LinkmanName1, this.name1,
					json.optString("linkman1_status"));
			this.name2 = json.optString("linkman2");
			putStatus(LinkmanName2, this.name2,
					json.optString("linkman2_status"));
			this.phone1 = json.optString("phone1");
			putStatus(LinkmanPhone1, this.phone1,
					json.optString("phone1_status"));
			this.phone2 = json.optString("phone2");
			putStatus(LinkmanPhone2, this.phone2,
					json.optString("phone2_status"));
			this.status = MCStatusType.typeOfString(json
					.optString("status"));
		}
	}

	/**
	 * The getters are called on obj, so obj's four fields must be non-null; a null field on this
	 * side simply makes the comparison false.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof LinkmanModel))
			return false;
		if (!((LinkmanModel) obj).getName1().equals(this.name1))
			return false;
		if (!((LinkmanModel) obj).getName2().equals(this.name2))
			return false;
		if (!((LinkmanModel) obj).getPhone1().equals(this.phone1))
			return false;
		if (!((LinkmanModel) obj).getPhone2().equals(this.phone2))
			return false;
		return super.equals(obj);
	}

	public String getName1() {
		return this.name1;
	}

	public String getPhone1() {
		return this.phone1;
	}

	public String getName2() {
		return this.name2;
	}

	public String getPhone2() {
		return this.phone2;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

}
