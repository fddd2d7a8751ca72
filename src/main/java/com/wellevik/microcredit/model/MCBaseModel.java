/*
 * Base for models that carry an overall review status plus per-field statuses keyed by a name that
 * each subclass chooses. Subclasses pass JSON to the constructor, which parses "status", then fill
 * the map with putStatus, which marks empty values NeverUpload. Equality checks the runtime class,
 * the overall status and then each entry of this model's map.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.MCUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MCBaseModel implements MCStatusListener {
	protected MCStatusType status = MCStatusType.MCStatusTypeNone;
	/**
	 * getStatus(key) returns null for a key that was never put, since HashMap.get does.
	 */
	protected HashMap<String, MCStatusType> statusMap = new HashMap<String, MCStatusType>();

	public MCBaseModel() {
	}

	/**
	 * A new HashMap is made, so later setStatus calls on the copy leave the source's map
	 * unchanged; the enum values themselves need no copying.
	 */
	public MCBaseModel(MCBaseModel base) {
		if (base != null) {
			this.status = base.getStatus();
			this.statusMap = new HashMap<String, MCStatusType>(
					base.getStatusMap());
		}
	}

	/**
	 * A missing "status" key gives "", which typeOfString maps to MCStatusTypeNone.
	 */
	public MCBaseModel(JSONObject json) {
		if (json != null)
			this.status = MCStatusType.typeOfString(json
					.optString("status"));
		else
			this.status = MCStatusType.MCStatusTypeNone;
	}

	public MCStatusType getStatus() {
		return this.status;
	}

	public MCStatusType getStatus(String key) {
		return this.statusMap.get(key);
	}

	public void setStatus(String key, MCStatusType status) {
		this.statusMap.put(key, status);
	}

	public void setStatus(String key, String status) {
		this.statusMap.put(key, MCStatusType.typeOfString(status));
	}

	/**
	 * For example, putStatus("qq", "", "1") stores NeverUpload, while putStatus("qq", "123", "1")
	 * stores CheckPass.
	 */
	public void putStatus(String key, String value, String status) {
		if (MCUtils.isEmptyString(value))
			setStatus(key, MCStatusType.MCStatusTypeNeverUpload);
		else
			setStatus(key, status);
	}

	/**
	 * getString throws JSONException when statuskey is missing. When its value is non-empty, the
	 * model's current overall status is stored rather than a status parsed from that value.
	 */
	public void putStatus(String key, JSONObject value, String statuskey)
			throws JSONException {
		String str = value.getString(statuskey);
		if (MCUtils.isEmptyString(str))
			setStatus(key, MCStatusType.MCStatusTypeNeverUpload);
		else
			setStatus(key, this.status);
	}

	public void setStatus(MCStatusType status) {
		this.status = status;
	}

	public void setStatus(String status) {
		this.status = MCStatusType.typeOfString(status);
	}

	public HashMap<String, MCStatusType> getStatusMap() {
		return this.statusMap;
	}

	/**
	 * The cast is unchecked, so callers must pass an MCBaseModel; equals does this by testing
	 * instanceof first.
	 */
	protected boolean equalStatus(Object obj) {
		MCBaseModel model = (MCBaseModel) obj;
		return model.getStatus() == getStatus();
	}

	/**
	 * Only this map's keys are visited, so entries found only in obj's map are not compared: {qq:
	 * CheckPass} against {qq: CheckPass, taobao: CheckFail} gives true.
	 */
	public boolean equalStatusMap(Object obj) {
		if(!getClass().equals(obj.getClass())){//不是同一类
			return false;
		}
		HashMap<String, MCStatusType> rootmap = getStatusMap();
		if(getStatusMap() == null && ((MCBaseModel) obj).getStatusMap() == null){
			return true;
		}
		for (String key : rootmap.keySet()) {
			if (!(rootmap.get(key).equals(((MCBaseModel) obj).getStatusMap()
					.get(key)))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The order matters: the instanceof test must come before equalStatus, whose cast relies on
	 * it.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof MCBaseModel) || !equalStatus(obj))
			return false;
		if (!equalStatusMap(obj))
			return false;
		return true;
	}
}
