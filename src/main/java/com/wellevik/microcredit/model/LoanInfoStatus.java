/*
 * Loan states; unlike the other status enums in this package, the None value comes last.
 */
package com.wellevik.microcredit.model;

/**
 * 贷款状态(进行中or 成功or 失败)
 */
public enum LoanInfoStatus {
	LoanInfoStatusProcess, LoanInfoStatusSuccess, LoanInfoStatusFail, LoanInfoStatusNone;
}
