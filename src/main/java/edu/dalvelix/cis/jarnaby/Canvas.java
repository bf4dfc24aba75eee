/*
 * Stores line segments as Rects and, while Main's aerial switch is on, draws each one in black
 * over this layout.
 */
package edu.dalvelix.cis.jarnaby;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Canvas extends RelativeLayout {

	/**
	 * Static, so all instances share these; each constructor replaces both, dropping lines added
	 * earlier.
	 */
	private static ArrayList<Rect> lines;
	private static Paint paint;

	public Canvas(Context main) {
		super(main);
		lines = new ArrayList<Rect>();
		paint = new Paint();
		paint.setColor(Color.BLACK);
	}

	public void addLines(Rect r) {
		lines.add(r);
		Main.clean(r);
	}

	public void resetLines() {
		lines.clear();
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);
	
		//If aerial map option is toggled, draw lines for pages
		if (Main.getAerialSwitch()) {
			
			for (Rect r : lines) {
				// Each Rect holds a segment, not a box: (left, top) is one end and (right, bottom)
				// the other.
				canvas.drawLine(r.left, r.top, r.right, r.bottom, paint);
			}
		}
	}
}
