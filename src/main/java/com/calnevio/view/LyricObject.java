/*
 * A plain holder for one lyric line with its start time, end time and timeline field.
 */
package com.calnevio.view;

public class LyricObject {
	public int begintime; //开始时间
	public int endtime;   //结束时间
	public String lrc;    //歌词
	public int timeline;
}
