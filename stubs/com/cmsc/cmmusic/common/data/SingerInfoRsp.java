// Stand-in for the operator music SDK's singer answer.
package com.cmsc.cmmusic.common.data;

public class SingerInfoRsp extends Result {
	private SingerInfo singerInfo;

	public SingerInfo getSingerInfo() {
		return singerInfo;
	}
}
