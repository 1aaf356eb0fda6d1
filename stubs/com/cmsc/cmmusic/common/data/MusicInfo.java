// Stand-in for the operator music SDK's song record.
package com.cmsc.cmmusic.common.data;

public class MusicInfo {
	private String musicId;
	private String songName;
	private String singerName;
	private String singerId;
	private String count;
	private String price;
	private String songValidity;
	private String albumPicDir;
	private String singerPicDir;
	private String crbtListenDir;
	private String ringListenDir;
	private String songListenDir;
	private String lrcDir;

	public String getMusicId() {
		return musicId;
	}

	public String getSongName() {
		return songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getSingerId() {
		return singerId;
	}

	public String getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}

	public String getSongValidity() {
		return songValidity;
	}

	public String getAlbumPicDir() {
		return albumPicDir;
	}

	public String getSingerPicDir() {
		return singerPicDir;
	}

	public String getCrbtListenDir() {
		return crbtListenDir;
	}

	public String getRingListenDir() {
		return ringListenDir;
	}

	public String getSongListenDir() {
		return songListenDir;
	}

	public String getLrcDir() {
		return lrcDir;
	}
}
