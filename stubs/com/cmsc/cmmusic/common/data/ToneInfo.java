// Stand-in for the operator music SDK's tone (ringback) record.
package com.cmsc.cmmusic.common.data;

public class ToneInfo {
	private String toneID;
	private String toneName;
	private String singerName;
	private String price;
	private String info;
	private String tonePreListenAddress;

	public String getToneID() {
		return toneID;
	}

	public String getToneName() {
		return toneName;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getPrice() {
		return price;
	}

	public String getInfo() {
		return info;
	}

	public String getTonePreListenAddress() {
		return tonePreListenAddress;
	}
}
