// Stand-in for the operator music SDK's tone list answer.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class CrbtListRsp extends Result {
	private List<ToneInfo> toneInfos;

	public List<ToneInfo> getToneInfos() {
		return toneInfos;
	}
}
