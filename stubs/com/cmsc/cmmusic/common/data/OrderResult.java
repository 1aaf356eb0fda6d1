// Stand-in for the operator music SDK's order answer.
package com.cmsc.cmmusic.common.data;

public class OrderResult extends Result {
	private String downUrl;

	/** 1 when the order went through, 0 otherwise. */
	public int getResultCode() {
		return "000000".equals(getResCode()) ? 1 : 0;
	}

	public String getDownUrl() {
		return downUrl;
	}
}
