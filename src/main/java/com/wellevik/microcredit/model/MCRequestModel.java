package com.wellevik.microcredit.model;

import com.loopj.android.http.RequestParams;
import com.wellevik.microcredit.utils.MCUtils;

public class MCRequestModel {
	private RequestParams params = null;
	private String api = null;

	public MCRequestModel() {
	}

	public MCRequestModel(String api) {
		this.api = api;
	}

	public MCRequestModel(String api, RequestParams params) {
		this.api = api;
		this.params = params;
	}

	public String getApi() {
		return this.api;
	}

	/**
	 * The api name is appended as given to the base address: the system property
	 * "microcredit.api" when set, else the fixed default.
	 */
	public String getUrl() {
		return System.getProperty("microcredit.api", "https://www.lending-service.example/") + api;
	}
	
	public RequestParams getParams() {
		return this.params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	/**
	 * An empty argument gives false. The comparison ignores case.
	 */
	public boolean equalAPI(String api) {
		if (!MCUtils.isEmptyString(api)) {
			return this.api.equalsIgnoreCase(api);
		}
		return false;
	}

}
