/*
 * Read access to a model's overall status and its per-key statuses.
 */
package com.wellevik.microcredit.model;

public abstract interface MCStatusListener {
	public abstract MCStatusType getStatus();

	public abstract MCStatusType getStatus(String key);
}
