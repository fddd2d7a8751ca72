/*
 * Keeps one AttestationModel per attestation type in a map keyed by AttestationType. The JSON
 * constructor fills all six kinds from sub-objects named by the type keys, the copy constructor
 * deep-copies those six, and setAttestation replaces a single entry from a JSON object carrying a
 * nid. The no-argument constructor leaves the map null, and getAttestation and setAttestation
 * dereference it.
 */
package com.wellevik.microcredit.model;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AttestationsModel {

	/**
	 * Null only after the no-argument constructor; otherwise holds six entries, or none when built
	 * from null JSON.
	 */
	private HashMap<AttestationType, AttestationModel> map = null;

	public AttestationsModel() {}

	/**
	 * model must hold all six types, because each entry goes through the AttestationModel copy
	 * constructor.
	 */
	public AttestationsModel(AttestationsModel model) {
		// The capacity comes from the source size, but exactly six entries are added regardless.
		map = new HashMap<AttestationType, AttestationModel>(model.getAttestationsMap().size());
		
		map.put(AttestationType.AttestationTypeEdu, new AttestationModel(model.getAttestation(
				AttestationType.AttestationTypeEdu)));
		map.put(AttestationType.AttestationTypeCar, new AttestationModel(model.getAttestation(
				AttestationType.AttestationTypeCar)));
		map.put(AttestationType.AttestationTypeHouse, new AttestationModel(model.getAttestation(
				AttestationType.AttestationTypeHouse)));
		map.put(AttestationType.AttestationTypeChild, new AttestationModel(model.getAttestation(
				AttestationType.AttestationTypeChild)));
		map.put(AttestationType.AttestationTypeMarry, new AttestationModel(model.getAttestation(
				AttestationType.AttestationTypeMarry)));
		map.put(AttestationType.AttestationTypeTitle, new AttestationModel(model.getAttestation(
				AttestationType.AttestationTypeTitle)));
	}

	public AttestationsModel(JSONObject json) {
		if (json != null) {
			// A missing sub-object makes optJSONObject return null, which AttestationModel turns
			// into an entry of the default type with no image, so all six keys are present.
			map = new HashMap<AttestationType, AttestationModel>(6);
			
			map.put(AttestationType.AttestationTypeEdu, new AttestationModel(json.optJSONObject(
					AttestationType.Edu), AttestationType.AttestationTypeEdu));
			map.put(AttestationType.AttestationTypeCar, new AttestationModel(json.optJSONObject(
					AttestationType.Car), AttestationType.AttestationTypeCar));
			map.put(AttestationType.AttestationTypeHouse, new AttestationModel(json.optJSONObject(
					AttestationType.House), AttestationType.AttestationTypeHouse));
			map.put(AttestationType.AttestationTypeChild, new AttestationModel(json.optJSONObject(
					AttestationType.Child), AttestationType.AttestationTypeChild));
			map.put(AttestationType.AttestationTypeMarry, new AttestationModel(json.optJSONObject(
					AttestationType.Marry), AttestationType.AttestationTypeMarry));
			map.put(AttestationType.AttestationTypeTitle, new AttestationModel(json.optJSONObject(
					AttestationType.Title), AttestationType.AttestationTypeTitle));
		} else {
			// Null JSON yields an empty map, so getAttestation returns null for every type.
			map = new HashMap<AttestationType, AttestationModel>();
		}
	}

	@Override
	public boolean equals(Object o) {
		// Only o's keys are visited, comparing o's entry against this map's, so an entry present
		// only in this map does not change the result, and o's entries must be non-null.
		if (o instanceof AttestationsModel) {
			Iterator<AttestationType> it = ((AttestationsModel) o).getAttestationsMap().keySet().iterator();
			while (it.hasNext()) {
				AttestationType type = it.next();
				if (!((AttestationsModel) o).getAttestation(type).equals(map.get(type))) {
					return false;
				}
			}
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Routes by nid, case-insensitively, and replaces any existing entry of that type. Example:
	 * {"nid":"CAR"} replaces the car entry, while a missing or unknown nid stores nothing. json
	 * must be non-null.
	 */
	public void setAttestation(JSONObject json) {
		String nid = json.optString("nid");
		if (nid.equalsIgnoreCase(AttestationType.Title)) {
			map.put(AttestationType.AttestationTypeTitle, new AttestationModel(json, 
					AttestationType.AttestationTypeTitle));
		} else if (nid.equalsIgnoreCase(AttestationType.Child)) {
			map.put(AttestationType.AttestationTypeChild, new AttestationModel(json, 
					AttestationType.AttestationTypeChild));
		} else if (nid.equalsIgnoreCase(AttestationType.Car)) {
			map.put(AttestationType.AttestationTypeCar, new AttestationModel(json, 
					AttestationType.AttestationTypeCar));
		} else if (nid.equalsIgnoreCase(AttestationType.Edu)) {
			map.put(AttestationType.AttestationTypeEdu, new AttestationModel(json, 
					AttestationType.AttestationTypeEdu));
		} else if (nid.equalsIgnoreCase(AttestationType.House)) {
			map.put(AttestationType.AttestationTypeHouse, new AttestationModel(json, 
					AttestationType.AttestationTypeHouse));
		} else if (nid.equalsIgnoreCase(AttestationType.Marry)) {
			map.put(AttestationType.AttestationTypeMarry, new AttestationModel(json, 
					AttestationType.AttestationTypeMarry));
		}
	}

	public AttestationModel getAttestation(AttestationType type) {
		return map.get(type);
	}

	public HashMap<AttestationType, AttestationModel> getAttestationsMap() {
		// Returns the live map, so changes made through it affect this model.
		return map;
	}
}
