/*
 * Credit rank levels; rankOfString maps short rank codes onto them.
 */
package com.wellevik.microcredit.model;

import com.wellevik.microcredit.utils.MCUtils;

public enum CreditRank {
	CreditRankNone, CreditRankHR, CreditRankE, CreditRankD, CreditRankC, CreditRankB, CreditRankA, CreditRankAA;
	private static final String RankAA = "aa";
	private static final String RankA = "a";
	private static final String RankB = "b";
	private static final String RankC = "c";
	private static final String RankD = "d";
	private static final String RankE = "e";
	/**
	 * Text that maps explicitly to CreditRankNone, like empty input.
	 */
	private static final String RankNone = "无";
	private static final String RankHR = "hr";

	/**
	 * Matching is case-insensitive and whole-string, so "AA" gives CreditRankAA and "Hr" gives
	 * CreditRankHR. Order among the checks does not matter, because "a" cannot match "aa". Unknown
	 * codes fall back to CreditRankNone.
	 */
	public static CreditRank rankOfString(String rankStr) {
		if (MCUtils.isEmptyString(rankStr))
			return CreditRankNone;
		if (rankStr.equalsIgnoreCase(RankNone))
			return CreditRankNone;
		if (rankStr.equalsIgnoreCase(RankAA))
			return CreditRankAA;
		if (rankStr.equalsIgnoreCase(RankA))
			return CreditRankA;
		if (rankStr.equalsIgnoreCase(RankB))
			return CreditRankB;
		if (rankStr.equalsIgnoreCase(RankC))
			return CreditRankC;
		if (rankStr.equalsIgnoreCase(RankD))
			return CreditRankD;
		if (rankStr.equalsIgnoreCase(RankE))
			return CreditRankE;
		if (rankStr.equalsIgnoreCase(RankHR))
			return CreditRankHR;

		return CreditRankNone;
	}
}
