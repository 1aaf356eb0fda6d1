// Stand-in for the operator music SDK's user record.
package com.cmsc.cmmusic.common.data;

public class UserInfo {
	private String uid;
	private String memLevel;

	public String getUid() {
		return uid;
	}

	public String getMemLevel() {
		return memLevel;
	}
}
