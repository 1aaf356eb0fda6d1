// Stand-in for the operator music SDK's answer parser.
package com.cmsc.cmmusic.common;

import android.util.Xml;

import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.VideoRingResult;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the platform's answer XML into the SDK's result classes: each child element fills the field
 * of the same name; a list field takes one item per child element; other elements are skipped.
 */
public class XmlPullParserUtils {
	public static Result getResult(String xml) throws XmlPullParserException, IOException {
		return parse(xml, Result.class);
	}

	public static VideoRingResult getVideoRingResult(String xml) throws XmlPullParserException, IOException {
		return parse(xml, VideoRingResult.class);
	}

	static <T> T parse(String xml, Class<T> type) throws XmlPullParserException, IOException {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader(xml));
		p.nextTag();
		return read(p, type);
	}

	private static <T> T read(XmlPullParser p, Class<T> type) throws XmlPullParserException, IOException {
		try {
			T o = type.getDeclaredConstructor().newInstance();
			while (p.nextTag() == XmlPullParser.START_TAG) {
				Field f = field(type, p.getName());
				if (f == null) {
					for (int depth = 1; depth > 0;) {
						depth += p.next() == XmlPullParser.START_TAG ? 1 : p.getEventType() == XmlPullParser.END_TAG ? -1 : 0;
					}
				} else if (f.getType() == String.class) {
					f.set(o, p.nextText());
				} else if (f.getType() == List.class) {
					Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
					List<Object> list = new ArrayList<Object>();
					while (p.nextTag() == XmlPullParser.START_TAG) {
						list.add(read(p, item));
					}
					f.set(o, list);
				} else {
					f.set(o, read(p, f.getType()));
				}
			}
			return o;
		} catch (ReflectiveOperationException e) {
			throw new XmlPullParserException(e.toString());
		}
	}

	private static Field field(Class<?> type, String name) {
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
