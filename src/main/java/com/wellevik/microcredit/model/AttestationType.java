/*
 * Enumerates attestation kinds and converts between them and the lowercase keys used in server
 * JSON.
 */
package com.wellevik.microcredit.model;

public enum AttestationType {
	AttestationTypeNone, // type = 0;
	AttestationTypeEdu,
	AttestationTypeHouse,
	AttestationTypeCar,
	AttestationTypeChild,
	AttestationTypeMarry,
	AttestationTypeTitle
	;

	public static final String Edu = "edu";
	public static final String House = "house";
	public static final String Car = "car";
	/**
	 * The keys for Child and Title are "children" and "professional", not the constant names.
	 */
	public static final String Child = "children";
	public static final String Marry = "marry";
	public static final String Title = "professional";

	/**
	 * Case-insensitive, so "EDU" gives AttestationTypeEdu; an unknown string gives
	 * AttestationTypeNone. str must not be null, because equalsIgnoreCase is called on it.
	 */
	public static AttestationType typeOfString(String str) {
		if (str.equalsIgnoreCase(Edu)) {
			return AttestationType.AttestationTypeEdu;
		} else if (str.equalsIgnoreCase(House)) {
			return AttestationType.AttestationTypeHouse;
		} else if (str.equalsIgnoreCase(Car)) {
			return AttestationType.AttestationTypeCar;
		} else if (str.equalsIgnoreCase(Marry)) {
			return AttestationType.AttestationTypeMarry;
		} else if (str.equalsIgnoreCase(Child)) {
			return AttestationType.AttestationTypeChild;
		} else if (str.equalsIgnoreCase(Title)) {
			return AttestationType.AttestationTypeTitle;
		} else {
			return AttestationType.AttestationTypeNone;
		}
	}

	/**
	 * Inverse of typeOfString for the six real kinds; AttestationTypeNone maps to null, and a null
	 * type throws from the switch.
	 */
	public static String stringOfType(AttestationType type) {
		String str = null;
		switch (type) {
		case AttestationTypeEdu:
			str = Edu;
			break;
		case AttestationTypeHouse:
			str = House;
			break;
		case AttestationTypeCar:
			str = Car;
			break;
		case AttestationTypeChild:
			str = Child;
			break;
		case AttestationTypeMarry:
			str = Marry;
			break;
		case AttestationTypeTitle:
			str = Title;
			break;
		default:
			str = null;
			break;
		}
		
		return str;
	}
	
}
