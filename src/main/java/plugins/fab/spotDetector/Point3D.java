/*
 * An immutable point with three double coordinates.
 */
package plugins.fab.spotDetector;

public class Point3D {

	final double x;
	final double y;
	final double z;

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
