/*
 * Holds the job section of the profile, made blank, copied from another JobModel for editing, or
 * read from a server JSON object. While reading, each text field is stored with its status through
 * putStatus under one of the key constants, and each picture becomes an AttestationImageModel
 * holding its URL and status. equals compares every field and both pictures, then the base model,
 * and UserModel.equals relies on it to tell whether an edit changed anything.
 */
package com.wellevik.microcredit.model;

import org.json.JSONObject;

/**
 * The job section of the profile (rest/approve/update_job). The text fields record their server
 * status under the JobName, JobTel, JobAddress, JobOffice and JobIncome keys; the job and income
 * pictures keep their own status.
 */
public class JobModel extends MCBaseModel {

	/**
	 * Status keys for putStatus, not JSON names: the JSON field for JobName is "name".
	 */
	public static final String JobName = "job_name";
	public static final String JobTel = "job_tel";
	public static final String JobAddress = "job_address";
	public static final String JobOffice = "job_office";
	public static final String JobIncome = "job_income";

	private String name = null;
	private String tel = null;
	private String office = null;
	private String income = null;
	private String address = null;
	private String province = null;
	private String city = null;
	private String district = null;
	/**
	 * Null in a blank model and after empty JSON; set only when fields were read.
	 */
	private AttestationImageModel incomePic = null;
	private AttestationImageModel jobPic = null;

	public JobModel() {
	}

	public JobModel(JobModel model) {
		// The base state is copied first, then the strings are shared (they are immutable) and the
		// pictures are copied, so editing the copy's pictures leaves the source alone.
		super(model);
		name = model.getName();
		tel = model.getTel();
		office = model.getOffice();
		income = model.getIncome();
		address = model.getAddress();
		province = model.getProvince();
		city = model.getCity();
		district = model.getDistrict();
		incomePic = new AttestationImageModel(model.getIncomePic());
		jobPic = new AttestationImageModel(model.getJobPic());
	}

	/**
	 * Null or empty JSON leaves every field, the pictures included, null.
	 */
	public JobModel(JSONObject json) {
		super(json);
		if (json == null || json.length() == 0) {
			return;
		}
		// optString gives "" for a missing key, so after a non-empty reply no text field is null.
		// Example: no "tel" leaves tel "" and its status "".
		name = json.optString("name");
		putStatus(JobName, name, json.optString("name_status"));
		tel = json.optString("tel");
		putStatus(JobTel, tel, json.optString("tel_status"));
		office = json.optString("office");
		putStatus(JobOffice, office, json.optString("office_status"));
		income = json.optString("income");
		putStatus(JobIncome, income, json.optString("income_status"));
		address = json.optString("address");
		putStatus(JobAddress, address, json.optString("address_status"));
		province = json.optString("address_province");
		city = json.optString("address_city");
		district = json.optString("address_district");
		String url = json.optString("income_pic_url");
		// The picture's status is keyed by its own URL, just as each text field's status uses that
		// field's value.
		incomePic = new AttestationImageModel(url, null);
		incomePic.putStatus(url, json.optString("income_pic_status"));
		url = json.optString("job_pic_url");
		jobPic = new AttestationImageModel(url, null);
		jobPic.putStatus(url, json.optString("job_pic_status"));
	}

	/**
	 * The fields of o are dereferenced, so they must be non-null.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof JobModel)) {
			return false;
		}
		JobModel job = (JobModel) o;
		// The other model's fields are compared against this one's, field by field, the pictures
		// last; a difference only in district already gives false.
		if (!job.getName().equals(name) || !job.getTel().equals(tel)
				|| !job.getOffice().equals(office) || !job.getIncome().equals(income)
				|| !job.getAddress().equals(address) || !job.getProvince().equals(province)
				|| !job.getCity().equals(city) || !job.getDistrict().equals(district)
				|| !job.getIncomePic().equals(incomePic) || !job.getJobPic().equals(jobPic)) {
			return false;
		}
		// The base model's own state decides last.
		return super.equals(o);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public AttestationImageModel getIncomePic() {
		// Returns the live object, so changes to it change this model.
		return incomePic;
	}

	public AttestationImageModel getJobPic() {
		return jobPic;
	}
}
