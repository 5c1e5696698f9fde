/*
 * Draws the level: a background bitmap centred on the screen, and a bubble bitmap at the point
 * move last computed from sensor readings. Both bitmaps are decoded again on every draw.
 */
package com.calvato.autokam.Settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.calvato.autokam.R;

public class PositioningView extends View {

	private Bitmap bubble;
	private float x, y;

    @Override

    protected void onDraw(Canvas canvas) {

    	super.onDraw(canvas);

		Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.stabilizer_background);

		int bitmapWidth = background.getWidth();
		int bitmapHeight = background.getHeight();

		// Centring: a 1080 px wide screen and a 600 px wide background give offsetX (1080 - 600) /
		// 2 = 240.
		int offsetX = (Positioning.screenWidth - bitmapWidth)/2;
		int offsetY = (Positioning.screenHeight - bitmapHeight)/2;

		bubble = BitmapFactory.decodeResource(getResources(), R.drawable.stabilizer);

       	canvas.drawBitmap(background, offsetX, offsetY, null);
       	canvas.drawBitmap(bubble, x, y, null);

    }
   
	public PositioningView(Context context) {

		super(context);
		this.setBackgroundColor(Color.parseColor("#000000"));
		
	}

	public void move(float x1, float y1) {

		int offsetX = (Positioning.screenWidth - Positioning.bitmapWidth)/2;
		int offsetY = (Positioning.screenHeight - Positioning.bitmapHeight)/2;

		// Each unit of the reading moves the bubble 30 px from the offset, e.g. offsetX 240 and x1
		// 2.0 give x 300.
		x = offsetX + x1*30;
		y = offsetY + y1*30;


		// Snap the bubble to the centre when it is within 10 px of it
		if (x < offsetX+10 && x > offsetX-10 && y < offsetY+10 && y > offsetY-10) {

			x = offsetX;
			y = offsetY;
		}

	}
}
