// Stand-in for the operator music SDK's stream address answer.
package com.cmsc.cmmusic.common.data;

public class StreamRsp extends Result {
	private String streamUrl;

	public String getStreamUrl() {
		return streamUrl;
	}
}
