// Stand-in for the operator music SDK's user answer.
package com.cmsc.cmmusic.common.data;

public class GetUserInfoRsp extends Result {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
