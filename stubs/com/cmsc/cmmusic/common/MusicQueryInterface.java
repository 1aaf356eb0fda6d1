// Stand-in for the operator music SDK's catalog queries.
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfoResult;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.SingerInfoRsp;

/**
 * Catalog queries, answered by the platform; each returns null when the platform cannot be reached.
 * Lists come in pages (pageNumber from 1); an unknown id gives the platform's "not found" code and
 * no list.
 */
public class MusicQueryInterface {
	public static MusicListRsp getMusicsByChartId(Context context, String chartCode, int pageNumber, int numberPerPage) {
		return HttpPostCore.ask(context, "chart/music", MusicListRsp.class, "chartCode", chartCode, "pageNumber",
				String.valueOf(pageNumber), "numberPerPage", String.valueOf(numberPerPage));
	}

	public static MusicListRsp getMusicsByAlbumId(Context context, String albumId, int pageNumber, int numberPerPage) {
		return HttpPostCore.ask(context, "album/music", MusicListRsp.class, "albumId", albumId, "pageNumber",
				String.valueOf(pageNumber), "numberPerPage", String.valueOf(numberPerPage));
	}

	/**
	 * @param key
	 *            URL-encoded keyword
	 * @param type
	 *            "2" song or singer name, "41" album id, "5" tag name
	 */
	public static MusicListRsp getMusicsByKey(Context context, String key, String type, int pageNumber, int numberPerPage) {
		return HttpPostCore.ask(context, "search/music", MusicListRsp.class, "key", key, "type", type, "pageNumber",
				String.valueOf(pageNumber), "numberPerPage", String.valueOf(numberPerPage));
	}

	public static MusicListRsp getMusicsByTagId(Context context, String tagId, int pageNumber, int numberPerPage) {
		return HttpPostCore.ask(context, "tag/music", MusicListRsp.class, "tagId", tagId, "pageNumber",
				String.valueOf(pageNumber), "numberPerPage", String.valueOf(numberPerPage));
	}

	public static ChartListRsp getChartInfo(Context context, int pageNumber, int numberPerPage) {
		return HttpPostCore.ask(context, "chart/list", ChartListRsp.class, "pageNumber", String.valueOf(pageNumber),
				"numberPerPage", String.valueOf(numberPerPage));
	}

	/** A singer without albums gets the "not found" code and no list. */
	public static AlbumListRsp getAlbumsBySingerId(Context context, String singerId, int pageNumber, int numberPerPage) {
		return HttpPostCore.ask(context, "singer/albums", AlbumListRsp.class, "singerId", singerId, "pageNumber",
				String.valueOf(pageNumber), "numberPerPage", String.valueOf(numberPerPage));
	}

	public static SingerInfoRsp getSingerInfo(Context context, String singerId) {
		return HttpPostCore.ask(context, "singer/info", SingerInfoRsp.class, "singerId", singerId);
	}

	public static MusicInfoResult getMusicInfoByMusicId(Context context, String musicId) {
		return HttpPostCore.ask(context, "music/info", MusicInfoResult.class, "musicId", musicId);
	}
}
