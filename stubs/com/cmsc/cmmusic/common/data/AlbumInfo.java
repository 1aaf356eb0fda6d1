// Stand-in for the operator music SDK's album record.
package com.cmsc.cmmusic.common.data;

public class AlbumInfo {
	private String albumId;
	private String name;
	private String language;
	private String imgUrl;

	public String getAlbumId() {
		return albumId;
	}

	public String getName() {
		return name;
	}

	public String getLanguage() {
		return language;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
