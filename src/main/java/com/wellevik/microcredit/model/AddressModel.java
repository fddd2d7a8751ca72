/*
 * Holds a contact address: phone, street text, province, city and district values, a picture and a
 * full address string. It is built empty, copied from another instance, or read from server JSON,
 * where tel, address and the picture are also stored with their review statuses. equals compares
 * the field values plus whatever the base class checks.
 */
package com.wellevik.microcredit.model;

import org.json.JSONObject;

public class AddressModel extends MCBaseModel {

	/**
	 * Keys under which the tel and address statuses are registered through putStatus.
	 */
	public static final String AddressTel = "address_tel";
	public static final String AddressAddress = "address_address";

	private String tel = null;
	private String address = null;
	private String province = null;
	private String city = null;
	private String district = null;
	private AttestationImageModel pic = null;
	private String fullpath;

	public AddressModel() {
	}

	/**
	 * The picture is a new AttestationImageModel, so changes to the copy's picture leave the
	 * source untouched.
	 */
	public AddressModel(AddressModel model) {
		super(model);

		tel = model.getTel();
		address = model.getAddress();
		province = model.getProvince();
		city = model.getCity();
		district = model.getDistrict();
		pic = new AttestationImageModel(model.getPic());
		this.fullpath = model.getFullpath();
	}

	public AddressModel(JSONObject json) {
		super(json);

		// Null or empty JSON leaves every field declared here null; otherwise optString yields ""
		// for absent keys, so the parsed fields are never null.
		if (json == null || json.length() == 0) {
			return;
		}

		tel = json.optString("tel");
		putStatus(AddressTel, tel, json.optString("tel_status"));

		address = json.optString("address");
		putStatus(AddressAddress, address, json.optString("address_status"));

		province = json.optString("address_province");
		city = json.optString("address_city");
		district = json.optString("address_district");
		String picurl = json.optString("address_pic_url");
		// The picture URL becomes the front URL with no back; putStatus forces None status when
		// that URL is empty.
		pic = new AttestationImageModel(picurl, null);
		pic.putStatus(picurl, json.optString("address_pic_status"));

		this.fullpath = json.optString("address_full");
	}

	@Override
	public boolean equals(Object o) {
		// Calls equals on o's values, so o's fields and picture must be non-null; fullpath is not
		// compared.
		if (o instanceof AddressModel) {
			if (!((AddressModel) o).getTel().equals(getTel())) {
				return false;
			}
			if (!((AddressModel) o).getAddress().equals(getAddress())) {
				return false;
			}
			if (!((AddressModel) o).getProvince().equals(getProvince())) {
				return false;
			}
			if (!((AddressModel) o).getCity().equals(getCity())) {
				return false;
			}
			if (!((AddressModel) o).getDistrict().equals(getDistrict())) {
				return false;
			}
			if (!((AddressModel) o).getPic().equals(getPic())) {
				return false;
			}
		} else {
			return false;
		}

		return super.equals(o);
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public AttestationImageModel getPic() {
		return pic;
	}

	public String getFullpath() {
		return fullpath;
	}

	public void setFullpath(String fullpath) {
		this.fullpath = fullpath;
	}

}
