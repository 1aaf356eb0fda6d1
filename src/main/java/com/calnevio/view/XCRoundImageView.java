/*
 * Clips the canvas to a circle centred in the view, with the shorter side as diameter, and lets
 * ImageView draw the image inside it.
 */
package com.calnevio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：以控件短边为直径裁成圆形后再画图片
 */
public class XCRoundImageView extends ImageView {

	private Path path = new Path();

	public XCRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip limited to this draw.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
