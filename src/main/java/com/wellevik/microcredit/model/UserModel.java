/*
 * Holds the logged-in user, filled in pieces: the login reply through the JSON constructor, then
 * one server reply per setter, each setter replacing its section with a new model. The copy
 * constructor makes an editable snapshot, and comparing it with equals tells whether the profile
 * changed. setRealIdStatus also writes the auth-complete preference.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.MCPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The logged-in user: what the login reply gives (code, phone, realname, avatar, progress), the
 * credit from rest/borrow/get_amount, the real-ID status from rest/user/get_status, the profile
 * sections from rest/approve/get_approve_info and the bound cards and Alipay accounts.
 */
public class UserModel {
	private String code = null;
	private String phone = null;
	private String realname = null;
	private String avatar = null;
	/**
	 * Stays "1" unless the login reply has a non-empty progress.
	 */
	private String progress = "1";
	/**
	 * Never null: a default model until setCredit replaces it.
	 */
	private CreditModel credit = new CreditModel();
	private MCStatusType realIdStatus = MCStatusType.MCStatusTypeNone;

	/**
	 * Each section is null until its setter runs; equals counts two nulls as the same.
	 */
	private AddressModel address = null;
	private CreditCardModel creditcard = null;
	private JobModel job = null;
	private LinkmanModel linkman = null;
	private NetworkInfoModel networkInfo = null;
	private AttestationsModel attestations = null;

	/**
	 * Null until set or added to, so callers of the getters must be ready for null.
	 */
	private ArrayList<DebitCardModel> debitcards = null;
	private ArrayList<DebitAlipayModel> debitAlipays = null;

	public UserModel() {
	}

	/**
	 * Reads the login reply, where the user's fields stand at the top level.
	 */
	public UserModel(JSONObject json) {
		if (json != null) {
			code = json.optString("code");
			phone = json.optString("phone");
			realname = json.optString("realname");
			avatar = json.optString("avatar");
			String p = json.optString("progress");
			// optString gives "" for a missing key, and an empty value keeps the default "1".
			if (p.length() != 0) {
				progress = p;
			}
		}
	}

	/**
	 * A copy whose profile sections can be edited without touching the source. The cards and the
	 * credit are shared.
	 */
	public UserModel(UserModel user) {
		code = user.code;
		phone = user.phone;
		realname = user.realname;
		avatar = user.avatar;
		progress = user.progress;
		// Shared references: changes through the copy's credit or lists show up in the source too.
		credit = user.credit;
		realIdStatus = user.realIdStatus;
		debitcards = user.debitcards;
		debitAlipays = user.debitAlipays;
		// A null section stays null in the copy.
		if (user.address != null)
			address = new AddressModel(user.address);
		if (user.creditcard != null)
			creditcard = new CreditCardModel(user.creditcard);
		if (user.job != null)
			job = new JobModel(user.job);
		if (user.linkman != null)
			linkman = new LinkmanModel(user.linkman);
		if (user.networkInfo != null)
			networkInfo = new NetworkInfoModel(user.networkInfo);
		if (user.attestations != null)
			attestations = new AttestationsModel(user.attestations);
	}

	/**
	 * Equal when every profile section is equal: this decides whether an edit has anything to send.
	 * The network info is left out: ProfileActivity compares it on its own, and its copy keeps no
	 * statuses. The section models dereference the fields of the object they are given, so the
	 * edited copy (o) is asked about the stored user (this), whose fields came from the server.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof UserModel)) {
			return false;
		}
		UserModel user = (UserModel) o;
		return same(user.address, address) && same(user.creditcard, creditcard)
				&& same(user.job, job) && same(user.linkman, linkman)
				&& same(user.attestations, attestations);
	}

	/**
	 * Equality that allows null with a as the receiver: both null gives true, only one null gives
	 * false, otherwise a.equals(b).
	 */
	private static boolean same(Object a, Object b) {
		return a == null ? b == null : b != null && a.equals(b);
	}

	public String getCode() {
		return code;
	}

	public String getPhone() {
		return phone;
	}

	public String getRealname() {
		return realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public CreditModel getCredit() {
		return credit;
	}

	public void setCredit(JSONObject json) {
		credit = new CreditModel(json);
	}

	public void setRealIdStatus(JSONObject json) {
		if (json != null) {
			// Only the pass status sets the preference to true; any other status sets it to false.
			realIdStatus = MCStatusType.typeOfString(json.optString("realid_status"));
			// The person screen's auth badge reads the preference.
			MCPreferences.setAuthComplete(realIdStatus == MCStatusType.MCStatusTypeCheckPass);
		}
	}

	public AddressModel getAddress() {
		return address;
	}

	public void setAddress(JSONObject json) {
		// Each set builds a fresh section, so a copy made earlier keeps its old one.
		address = new AddressModel(json);
	}

	public CreditCardModel getCreditcard() {
		return creditcard;
	}

	public void setCreditcard(JSONObject json) {
		creditcard = new CreditCardModel(json);
	}

	public JobModel getJob() {
		return job;
	}

	public void setJob(JSONObject json) {
		job = new JobModel(json);
	}

	public LinkmanModel getLinkman() {
		return linkman;
	}

	public void setLinkman(JSONObject json) {
		linkman = new LinkmanModel(json);
	}

	public NetworkInfoModel getNetworkInfo() {
		return networkInfo;
	}

	public void setNetworkInfo(JSONObject json) throws JSONException {
		// The JSONException comes from the NetworkInfoModel constructor and is passed on.
		networkInfo = new NetworkInfoModel(json);
	}

	public void setNetworkInfo(NetworkInfoModel info) {
		// Stored as a copy, so later changes to info do not reach the user.
		networkInfo = new NetworkInfoModel(info);
	}

	public AttestationsModel getAttestations() {
		return attestations;
	}

	public void setAttestations(JSONObject json) {
		attestations = new AttestationsModel(json);
	}

	public ArrayList<DebitCardModel> getDebitcards() {
		return debitcards;
	}

	/**
	 * Reads the "list" of a rest/approve/get_debitcards_list reply.
	 */
	public void setDebitcards(JSONObject json) {
		// A fresh list each call; null JSON or no "list" gives an empty list, not null.
		debitcards = new ArrayList<DebitCardModel>();
		JSONArray list = json != null ? json.optJSONArray("list") : null;
		for (int i = 0; list != null && i < list.length(); i++) {
			// optJSONObject gives null for an entry that is not an object, and that null is passed
			// on as it is.
			debitcards.add(new DebitCardModel(list.optJSONObject(i)));
		}
	}

	public void addDebitcard(DebitCardModel card) {
		// The list is made on first use; a copy made while it was still null does not see a list
		// made later.
		if (debitcards == null) {
			debitcards = new ArrayList<DebitCardModel>();
		}
		debitcards.add(card);
	}

	public ArrayList<DebitAlipayModel> getDebitAlipays() {
		return debitAlipays;
	}

	/**
	 * Reads the "list" of a rest/approve/get_alipays_list reply.
	 */
	public void setDebitAlipays(JSONObject json) {
		// Same rules as setDebitcards: a fresh list, empty when there is no "list".
		debitAlipays = new ArrayList<DebitAlipayModel>();
		JSONArray list = json != null ? json.optJSONArray("list") : null;
		for (int i = 0; list != null && i < list.length(); i++) {
			debitAlipays.add(new DebitAlipayModel(list.optJSONObject(i)));
		}
	}

	public void addAlipay(DebitAlipayModel alipay) {
		// Made on first use, as with the cards.
		if (debitAlipays == null) {
			debitAlipays = new ArrayList<DebitAlipayModel>();
		}
		debitAlipays.add(alipay);
	}
}
