/*
 * The lyric list is static, so a read() from any caller replaces what every LyricView shows, and
 * blLrc is shared the same way. Per instance, SelectIndex stores the current line that onDraw
 * highlights and SpeedLrc measures from, setOffsetY moves all lines together, and SetTextSize
 * sizes the text from the loaded lines.
 */
package com.calnevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calnevio.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词控件：read()把.lrc文件解析成按时间排好的LyricObject，onDraw从offsetY起逐行画出，
 * 当前播放的一句用播放色；没有歌词时在中间显示setDisPlayTeString设置的文字。
 */
public class LyricView extends View {

	/**
	 * 解析好的歌词；read为静态方法，所以所有实例共用同一份
	 */
	private static List<LyricObject> lrcList = new ArrayList<LyricObject>();
	/**
	 * 是否有歌词可画：read成功时为true，setDisPlayTeString时为false
	 */
	public static boolean blLrc = false;
	/**
	 * 行间距，相邻两句相差 SIZEWORD + INTERVAL
	 */
	private static final int INTERVAL = 34;
	/**
	 * 当前句滚动停靠的位置
	 */
	private static final int CURRENT_Y = 220;
	/**
	 * 时间标签[分:秒.百分秒]，一行可有多个
	 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	private float offsetY;
	private int SIZEWORD = 24;
	private int lrcIndex = 0;
	private String displayText = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Centre alignment makes the x given to drawText the middle of the line.
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 读取.lrc歌词文件（UTF-8）。每个时间标签生成一句，按开始时间排序，
	 * 一句的结束时间是下一句的开始时间；不带时间的行（如[ti:]）忽略。
	 */
	public static void read(String path) {
		List<LyricObject> list = new ArrayList<LyricObject>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				Matcher m = TIME_TAG.matcher(line);
				List<Integer> times = new ArrayList<Integer>();
				int end = 0;
				while (m.find()) {
					// Padding the fraction to three digits turns it into milliseconds: [01:02.45]
					// gives 62 * 1000 + 450 = 62450, [00:03.5] gives 3500, and no fraction adds 0.
					String hundredths = m.group(3) == null ? "0" : m.group(3);
					times.add((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 1000
							+ Integer.parseInt((hundredths + "00").substring(0, 3)));
					// Text begins after the last tag, so [00:10][01:20]text yields two entries
					// sharing one text.
					end = m.end();
				}
				for (int time : times) {
					LyricObject lyric = new LyricObject();
					lyric.begintime = time;
					lyric.lrc = line.substring(end).trim();
					list.add(lyric);
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a read error, so lines parsed up to that point are still used.
		Collections.sort(list, new Comparator<LyricObject>() {
			@Override
			public int compare(LyricObject a, LyricObject b) {
				return a.begintime - b.begintime;
			}
		});
		for (int i = 0; i < list.size(); i++) {
			LyricObject lyric = list.get(i);
			// Starts 0, 4000 and 9000 give ends 4000, 9000 and Integer.MAX_VALUE.
			lyric.endtime = i + 1 < list.size() ? list.get(i + 1).begintime : Integer.MAX_VALUE;
			lyric.timeline = lyric.endtime - lyric.begintime;
		}
		lrcList = list;
		blLrc = !list.isEmpty();
	}

	/**
	 * 按控件宽度和最长一句的字数决定字号（16到36之间），并重画
	 */
	public void SetTextSize() {
		int max = 1;
		for (LyricObject lyric : lrcList) {
			max = Math.max(max, lyric.lrc.length());
		}
		// Before layout the width is 0, so the screen width is used; 720 px with a longest line of
		// 18 characters gives 720 / 20 = 36, and with 40 characters 720 / 42 = 17.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		SIZEWORD = Math.max(16, Math.min(36, width / (max + 2)));
		invalidate();
	}

	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * 第一句所在的纵坐标，往上滚动时变小
	 */
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * 本次要向上滚动的距离：当前句在停靠位置以下时，每次移动剩余距离的十分之一，否则不动
	 */
	public float SpeedLrc() {
		float y = offsetY + (SIZEWORD + INTERVAL) * lrcIndex;
		// Lines sit SIZEWORD + INTERVAL apart, 58 at the default size; index 5 at offsetY 0 lies
		// at 290, giving (290 - 220) / 10 = 7, and the step shrinks as the line nears 220.
		return y > CURRENT_Y ? (y - CURRENT_Y) / 10 : 0;
	}

	/**
	 * 按播放位置（毫秒）找出当前句，记下并返回它的下标
	 */
	public int SelectIndex(int time) {
		List<LyricObject> list = lrcList;
		int index = 0;
		// Depends on the sort done in read: starts 0, 5000 and 9000 at time 7000 give 1; a time
		// before the first line or an empty list gives 0.
		for (int i = 0; i < list.size() && list.get(i).begintime <= time; i++) {
			index = i;
		}
		lrcIndex = index;
		return index;
	}

	public int getSIZEWORD() {
		return SIZEWORD;
	}

	/**
	 * 不显示歌词，改为在中间显示一段文字，如"暂无歌词"
	 */
	public void setDisplayText(String text) {
		displayText = text;
		blLrc = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(SIZEWORD);
		int normal = getResources().getColor(R.color.musicplay_nomol);
		List<LyricObject> list = lrcList;
		if (!blLrc || list.isEmpty()) {
			paint.setColor(normal);
			canvas.drawText(displayText, getWidth() / 2, getHeight() / 2, paint);
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			paint.setColor(i == lrcIndex ? getResources().getColor(R.color.bofang_color) : normal);
			canvas.drawText(list.get(i).lrc, getWidth() / 2, offsetY + (SIZEWORD + INTERVAL) * i, paint);
		}
	}
}
