// Stand-in for Icy's viewer canvas, at zoom 1.
package icy.canvas;

public class IcyCanvas {

	public double getScaleX() {
		return 1;
	}
}
