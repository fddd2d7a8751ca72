/*
 * A row of the area table with its own id, the ids of its province and city, and a display name,
 * all fixed at construction.
 */
package com.wellevik.microcredit.model;

/**
 * One row of the area table: a province (province and city "0"), a city (its province's id, city
 * "0") or a district (its province's and its city's ids).
 */
public class AreaModel {
	private String id = null;
	private String province = null;
	private String city = null;
	private String name = null;

	/**
	 * All four are strings, in the same order as the fields, so the compiler cannot catch swapped
	 * arguments.
	 */
	public AreaModel(String id, String province, String city, String name) {
		this.id = id;
		this.province = province;
		this.city = city;
		this.name = name;
	}

	public String getId() {
		return this.id;
	}

	public String getProvince() {
		return this.province;
	}

	public String getCity() {
		return this.city;
	}

	public String getName() {
		return this.name;
	}
}
