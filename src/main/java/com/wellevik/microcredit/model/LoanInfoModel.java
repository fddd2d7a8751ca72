/*
 * Serializable bundle of one loan request's text fields: name, amount, fee, final amount, date,
 * length, card and Alipay ids, contact, an sn and a transfer fee. The transfer fee is fixed per
 * instance from Constants.TransferFee and has no setter, and sn is set only through setSn. The
 * equal method compares the nine constructor fields case-insensitively and ignores sn and
 * transferFee.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.Constants;

import java.io.Serializable;

public class LoanInfoModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances that were serialized earlier readable after class
	 * changes, as long as this value stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private String name = null;
	private String moneySum = null;
	private String fee = null;
	private String moneyEnd = null;
	private String date = null;
	private String length = null;
	private String cardId = null;
	private String alipayId = null;
	private String contact = null;

	private String sn = null;

	/**
	 * Converted to text once, when the instance is created.
	 */
	private String transferFee = String.valueOf(Constants.TransferFee);

	public LoanInfoModel() {
	}

	/**
	 * The super() call reaches Object; sn stays null until setSn.
	 */
	public LoanInfoModel(String name, String moneySum, String fee,
			String moneyEnd, String date, String length, String cardId,
			String alipayId, String contact) {
		super();
		this.name = name;
		this.moneySum = moneySum;
		this.fee = fee;
		this.moneyEnd = moneyEnd;
		this.date = date;
		this.length = length;
		this.cardId = cardId;
		this.alipayId = alipayId;
		this.contact = contact;
	}

	/**
	 * The getters are called on model, so each of its nine fields must be non-null, while a null
	 * field here just yields false. Case is ignored, so a name "Li" matches "LI". A null model
	 * returns false.
	 */
	public boolean equal(LoanInfoModel model) {
		if (model == null)
			return false;
		return model.getName().equalsIgnoreCase(getName())
				&& model.getMoneySum().equalsIgnoreCase(getMoneySum())
				&& model.getFee().equalsIgnoreCase(getFee())
				&& model.getMoneyEnd().equalsIgnoreCase(getMoneyEnd())
				&& model.getDate().equalsIgnoreCase(getDate())
				&& model.getLength().equalsIgnoreCase(getLength())
				&& model.getCardId().equalsIgnoreCase(getCardId())
				&& model.getAlipayId().equalsIgnoreCase(getAlipayId())
				&& model.getContact().equalsIgnoreCase(getContact());
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSn() {
		return this.sn;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getLength() {
		return this.length;
	}

	public void setAlipayId(String alipayId) {
		this.alipayId = alipayId;
	}

	public String getAlipayId() {
		return this.alipayId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardId() {
		return this.cardId;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContact() {
		return this.contact;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setMoneySum(String moneySum) {
		this.moneySum = moneySum;
	}

	public String getMoneySum() {
		return this.moneySum;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getFee() {
		return this.fee;
	}

	public void setMoneyEnd(String moneyEnd) {
		this.moneyEnd = moneyEnd;
	}

	public String getMoneyEnd() {
		return this.moneyEnd;
	}

	public String getTransferFee() {
		return this.transferFee;
	}
}
