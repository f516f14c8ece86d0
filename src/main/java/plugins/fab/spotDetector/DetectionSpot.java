/*
 * Holds the points of one detected spot, its t value, and their mean position.
 */
package plugins.fab.spotDetector;

import java.util.ArrayList;

public class DetectionSpot {

	public ArrayList<Point3D> points = new ArrayList<Point3D>();
	int t;
	Point3D massCenter;

	public void setT(int t) {
		this.t = t;
	}

	public void computeMassCenter() {
		double x = 0, y = 0, z = 0;
		for (Point3D point : points) {
			x += point.x;
			y += point.y;
			z += point.z;
		}
		int n = points.size();
		// With no points n is 0, so every coordinate is NaN.
		massCenter = new Point3D(x / n, y / n, z / n);
	}
}
