/*
 * Holds one song row of a monthly package list; WholeMonthAdapter reads the name and the singer
 * for display.
 */
package com.calnevio.imgload;

/**
 * 包月歌曲列表中的一行：歌名、歌手和歌曲id
 */
public class PayMonthBean {
	private String musicname;
	private String singername;
	private String musicid;

	public String getMusicname() {
		return musicname;
	}

	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}

	public String getSingername() {
		return singername;
	}

	public void setSingername(String singername) {
		this.singername = singername;
	}

	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}
}
