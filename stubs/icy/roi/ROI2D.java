// Stand-in for Icy's 2D region of interest: its bounds and colour.
package icy.roi;

import icy.canvas.IcyCanvas;

import java.awt.Color;
import java.awt.Rectangle;

public abstract class ROI2D {

	Rectangle bounds = new Rectangle();
	private Color color = Color.yellow;

	public Rectangle getBounds() {
		return bounds;
	}

	public boolean contains(double x, double y) {
		return bounds.contains(x, y);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** A length on the canvas, in image pixels. */
	public static double canvasToImageLogDeltaX(IcyCanvas canvas, double value) {
		return value / canvas.getScaleX();
	}
}
