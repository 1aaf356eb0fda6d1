// Stand-in for the operator music SDK's chart list answer.
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class ChartListRsp extends Result {
	private List<ChartInfo> chartInfos;

	public List<ChartInfo> getChartInfos() {
		return chartInfos;
	}
}
