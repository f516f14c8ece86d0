// Stand-in for Icy's area ROI: a mask over its bounds.
package icy.roi;

import java.awt.Rectangle;

public class ROI2DArea extends ROI2D {

	private boolean[] mask;

	public void setAsBooleanMask(int x, int y, int width, int height, boolean[] mask) {
		bounds = new Rectangle(x, y, width, height);
		this.mask = mask;
	}

	@Override
	public boolean contains(double x, double y) {
		return super.contains(x, y)
				&& mask[((int) y - bounds.y) * bounds.width + (int) x - bounds.x];
	}
}
