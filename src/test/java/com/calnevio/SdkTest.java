/*
 * Exercises the video ringback and promotion calls against the test server, checking result codes
 * or searching the raw XML some calls return. storedRoundTrip runs one number through upload and
 * policy queries, then, with billing on, through opening the service, ordering and deleting tone
 * 1021, unsubscribing, and a caller setting's add, change and delete. Each step relies on the
 * server state the earlier steps left, so the order of calls matters. unpaidAndNoNumber checks the
 * codes answered without billing and then without a phone number.
 */
package com.calnevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cmsc.cmmusic.common.BusinessManagerInterface;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.VideoRingbackManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** The video ringback and promotion calls of the carried SDK files. */
public class SdkTest extends AppTestBase {

	/**
	 * Passed to every call; HttpPostCore reads the caller's number through it and sends it with
	 * each request.
	 */
	private final Context c = RuntimeEnvironment.getApplication();

	/**
	 * Takes the first resCode from an answer kept as raw XML, e.g.
	 * "<x><resCode>000001</resCode></x>" gives "000001"; with none, the whole text is returned, so
	 * a failed assertion shows the answer.
	 */
	private static String code(String xml) {
		Matcher m = Pattern.compile("<resCode>(\\w+)</resCode>").matcher(xml);
		return m.find() ? m.group(1) : xml;
	}

	/**
	 * Callbacks run on the calling thread, so r[0] is set before accept returns; the one-element
	 * array lets the lambda store it. A null result makes getResCode throw and fails the test.
	 */
	private static String order(java.util.function.Consumer<CMMusicCallback<OrderResult>> call) {
		OrderResult[] r = new OrderResult[1];
		call.accept(x -> r[0] = x);
		return r[0].getResCode();
	}

	/**
	 * Always orders tone 1021, the id queryTone and deleteTone check later; only the business code
	 * varies.
	 */
	private void orderTone(String bizCode, CMMusicCallback<OrderResult> cb) {
		VideoRingbackManagerInterface.orderTone(c, "1", "", "1", "", "1021", "1", bizCode, "300", "1", "h", cb);
	}

	@Test
	public void storedRoundTrip() throws Exception {
		setPhone("13811110027");
		File video = File.createTempFile("vid", ".mp4");
		Files.write(video.toPath(), new byte[] { 1, 2, 3 });
		// The upload's name must come back as songName in the status query.
		assertEquals("000000", VideoRingbackManagerInterface.uploadVideoRingback(c, "我的视频", video).getResCode());
		assertTrue(VideoRingbackManagerInterface.queryVideoRingbackStatus(c).contains("<songName>我的视频</songName>"));
		assertTrue(VideoRingbackManagerInterface.getOpenVideoRingbackPolicy(c).contains("<salePrice>600</salePrice>"));
		assertTrue(VideoRingbackManagerInterface.queryVideoRingbackPolicy(c, "1021").contains("<salePrice>300</salePrice>"));
		assertTrue(VideoRingbackManagerInterface.previewVideoRingback(c, "1021").contains("1021_c.mp3"));

		StandInServer.paid = true;
		// Even with billing on, the status is 301002 until openVideoRing has gone through, after
		// which it is 000000.
		assertEquals("301002", VideoRingbackManagerInterface.getVideoRingOpenStatus(c).getResCode());
		assertEquals("000000", order(cb -> VideoRingbackManagerInterface.openVideoRing(c, cb)));
		assertEquals("000000", VideoRingbackManagerInterface.getVideoRingOpenStatus(c).getResCode());
		assertEquals("000000", order(cb -> orderTone("B1", cb)));
		assertTrue(VideoRingbackManagerInterface.queryTone(c, "1", "1", "1", "10").contains("<toneID>1021</toneID>"));
		assertEquals("000000", VideoRingbackManagerInterface.deleteTone(c, "1021").getResCode());
		assertFalse(VideoRingbackManagerInterface.queryTone(c, "1", "1", "1", "10").contains("<toneID>1021</toneID>"));
		assertEquals("000000", order(cb -> VideoRingbackManagerInterface.unsubscribeVideoRing(c, cb)));

		assertEquals("000000", VideoRingbackManagerInterface.addSetting(c, "1", "13900000001", "0", "0800", "1800", "1005").getResCode());
		// The new setting's id is read from the query, as addSetting's answer is only checked for
		// its code.
		Matcher id = Pattern.compile("<settingID>(\\w+)</settingID>").matcher(VideoRingbackManagerInterface.querySetting(c, "1", "1", "10"));
		assertTrue(id.find());
		assertEquals("000000", VideoRingbackManagerInterface.modifySetting(c, id.group(1), "1", "13900000002", "0", "0800", "1800", "1010").getResCode());
		// The elements must appear in exactly this order, so one check covers every changed field.
		assertTrue(VideoRingbackManagerInterface.querySetting(c, "1", "1", "10").contains("<callerID>13900000002</callerID><timeType>0</timeType><startTime>0800</startTime><endTime>1800</endTime><contentIDs>1010</contentIDs>"));
		assertEquals("000000", VideoRingbackManagerInterface.deleteSetting(c, id.group(1)).getResCode());
		assertFalse(VideoRingbackManagerInterface.querySetting(c, "1", "1", "10").contains("settingID"));
		// Deleting an id that is already gone answers 300002.
		assertEquals("300002", VideoRingbackManagerInterface.deleteSetting(c, id.group(1)).getResCode());

		assertEquals("暂无促销活动", BusinessManagerInterface.queryBusinessPromotion(c, "1", "", "1021", "B1", "1", "300").getResMsg());
	}

	@Test
	public void unpaidAndNoNumber() throws Exception {
		setPhone("13811110127");
		// Without setting StandInServer.paid, each order, even with an empty business code,
		// answers 302001, and the open status stays 301002.
		assertEquals("302001", order(cb -> VideoRingbackManagerInterface.openVideoRing(c, cb)));
		assertEquals("302001", order(cb -> orderTone("B1", cb)));
		assertEquals("302001", order(cb -> orderTone("", cb)));
		assertEquals("301002", VideoRingbackManagerInterface.getVideoRingOpenStatus(c).getResCode());

		// With an empty number every call answers 000001 whatever its other arguments; the upload
		// sends an empty temp file.
		setPhone("");
		File video = File.createTempFile("vid", ".mp4");
		assertEquals("000001", VideoRingbackManagerInterface.uploadVideoRingback(c, "v", video).getResCode());
		assertEquals("000001", VideoRingbackManagerInterface.getVideoRingOpenStatus(c).getResCode());
		assertEquals("000001", code(VideoRingbackManagerInterface.queryTone(c, "1", "1", "1", "10")));
		assertEquals("000001", VideoRingbackManagerInterface.addSetting(c, "1", "1", "0", "0", "0", "1").getResCode());
		assertEquals("000001", BusinessManagerInterface.queryBusinessPromotion(c, "1", "", "1021", "B1", "1", "300").getResCode());
	}
}
