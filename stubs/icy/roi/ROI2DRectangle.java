// Stand-in for Icy's rectangle ROI, as the user draws it.
package icy.roi;

import java.awt.Rectangle;

public class ROI2DRectangle extends ROI2D {

	public ROI2DRectangle(int x, int y, int width, int height) {
		bounds = new Rectangle(x, y, width, height);
	}
}
