/*
 * Draws a random captcha image and keeps the text it drew so the user's answer can be checked with
 * getCode. createBitmap makes a new code, paints the background, draws each character with its own
 * colour, weight, skew and offset, then draws random lines across the text. advanceCharPosition
 * updates charX and charY, and the drawing loop in createBitmap reads them. getInstance returns
 * one shared instance.
 */
package com.qh.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class CaptchaGenerator {
	private static CaptchaGenerator instance = null;
	
	private static final int DEFAULT_CODE_LENGTH = 4;
	private static final int DEFAULT_TEXT_SIZE = 40;

	/**
	 * 'i' and 'o' are not in the list, so codes use only these 34 characters.
	 */
	private static final char[] CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
			'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };

	private static final int DEFAULT_NOISE_LINE_COUNT = 3;
	private static final int DEFAULT_WIDTH = 120;
	private static final int DEFAULT_HEIGHT = 84;
	private static final int DEFAULT_X_STEP = 1;
	private static final int DEFAULT_X_JITTER = 2;
	private static final int DEFAULT_BASE_Y = 50;
	private static final int DEFAULT_Y_JITTER = 20;
	
	private static final int[] BACKGROUND_COLORS = new int[] {
			Color.rgb(230, 251, 236),
	};

	private int width = DEFAULT_WIDTH;
	private int height = DEFAULT_HEIGHT;
	private int xStep = DEFAULT_X_STEP;
	private int xJitter = DEFAULT_X_JITTER;
	private int baseY = DEFAULT_BASE_Y;
	private int yJitter = DEFAULT_Y_JITTER;
	private int codeLength = DEFAULT_CODE_LENGTH;

	private int noiseLineCount = DEFAULT_NOISE_LINE_COUNT;
	private int textSize = DEFAULT_TEXT_SIZE;

	private String code;

	private int charX;
	private int charY;

	private Random random = new Random();
	
	
	public static CaptchaGenerator getInstance() { 
		if (instance == null) {
			instance = new CaptchaGenerator();
		}
		return instance;
	}
	
	public Bitmap createBitmap() {
		// charX grows with every character, so it has to restart at 0 for each new image.
		charX = 0;
		code = generateCode();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(BACKGROUND_COLORS[random.nextInt(BACKGROUND_COLORS.length)]);

		Paint paint = new Paint();
		paint.setTextSize(textSize);

		int x = 5;
		for (int i = 0; i < code.length(); i++) {
			setupTextPaint(paint);
			advanceCharPosition();
			canvas.drawText("" + code.charAt(i), this.charX + x, this.charY, paint);
			// Both the running x and charX grow, so the gaps add up. With charX 1 and then 3, and
			// a first glyph of width w, the glyphs start at 6 and at 9 + w.
			x += this.charX + paint.measureText("" + code.charAt(i));
		}
		
		// The lines are drawn after the text, so they cross it. They reuse the text paint and
		// replace its colour and stroke width.
		for (int i = 0; i < noiseLineCount; i++) {
			drawNoiseLine(canvas, paint);
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		return bitmap;
	}

	/**
	 * Returns the code from the most recent createBitmap call, or null before the first call.
	 */
	public String getCode() {
		return this.code;
	}

	private String generateCode() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < codeLength; i++) {
			buffer.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return buffer.toString();
	}

	private void drawNoiseLine(Canvas canvas, Paint paint) {
		int color = randomNoiseColor();
		int startX = random.nextInt(width);
		int startY = random.nextInt(height);
		int stopX = random.nextInt(width);
		int stopY = random.nextInt(height);
		paint.setStrokeWidth(1);
		paint.setColor(color);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	private int randomNoiseColor() {
		return randomColor(1);
	}

	/**
	 * Each channel is divided by rate. Rate 1 keeps the full 0 to 255 range; a larger rate gives a
	 * darker colour.
	 */
	private int randomColor(int rate) {
		int red = random.nextInt(256) / rate;
		int green = random.nextInt(256) / rate;
		int blue = random.nextInt(256) / rate;
		return Color.rgb(red, green, blue);
	}

	private void setupTextPaint(Paint paint) {
		paint.setColor(randomNoiseColor());
		paint.setFakeBoldText(random.nextBoolean());
		
		// 设置x轴变形
		float skewX = random.nextInt(5) / 4f;
		// nextInt(5) / 4 gives 0, 0.25, 0.5, 0.75 or 1. After the random sign and the division by
		// 3, the skew lies between -1/3 and 1/3.
		skewX = random.nextBoolean() ? skewX : -skewX;
		paint.setTextSkewX(skewX / 3);
	}

	private void advanceCharPosition() {
		// With xStep 1 and xJitter 2, each character moves charX on by 1 or 2. The baseline charY
		// falls between 50 and 69 in the 84-pixel-high image.
		this.charX += this.xStep + random.nextInt(this.xJitter);
		this.charY = this.baseY + random.nextInt(this.yJitter);
	}
}
