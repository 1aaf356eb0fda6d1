// Stand-in for the operator music SDK's album list answer.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class AlbumListRsp extends Result {
	private List<AlbumInfo> albumInfos;

	public List<AlbumInfo> getAlbumInfos() {
		return albumInfos;
	}
}
