// Stand-in for the operator music SDK's song list answer.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class MusicListRsp extends Result {
	private List<MusicInfo> musics;

	public List<MusicInfo> getMusics() {
		return musics;
	}
}
