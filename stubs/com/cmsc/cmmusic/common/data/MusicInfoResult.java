// Stand-in for the operator music SDK's single-song answer.
package com.cmsc.cmmusic.common.data;

public class MusicInfoResult extends Result {
	private MusicInfo musicInfo;

	public MusicInfo getMusicInfo() {
		return musicInfo;
	}
}
