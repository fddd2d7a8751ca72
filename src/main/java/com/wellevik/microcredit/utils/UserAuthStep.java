/*
 * Holds a single step, which MCPreferences stores by its constant name.
 */
package com.wellevik.microcredit.utils;

/**
 * Steps of the user's authentication that are kept in the preferences.
 */
public enum UserAuthStep {
	UserAuthStepInfoInputComplete
}
