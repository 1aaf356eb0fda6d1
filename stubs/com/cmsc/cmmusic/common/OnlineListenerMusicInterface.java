// Stand-in for the operator music SDK's online listening.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.StreamRsp;

public class OnlineListenerMusicInterface {
	/** The song's stream address; null when the platform cannot be reached. */
	public static StreamRsp getStream(Context context, String musicId, String appSource) {
		return HttpPostCore.ask(context, "stream", StreamRsp.class, "musicId", musicId, "appSource", appSource);
	}
}
