// Stand-in for the operator music SDK's singer record.
package com.cmsc.cmmusic.common.data;

public class SingerInfo {
	private String name;
	private String englishName;
	private String nickName;
	private String sex;
	private String country;
	private String birthCity;
	private String imgUrl;

	public String getName() {
		return name;
	}

	public String getEnglishName() {
		return englishName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSex() {
		return sex;
	}

	public String getCountry() {
		return country;
	}

	public String getBirthCity() {
		return birthCity;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
