// Stand-in for the ConnectedComponents plugin's component.
package plugins.adufour.connectedcomponents;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point3i;

public class ConnectedComponent {

	final List<Point3i> points = new ArrayList<Point3i>();

	public List<Point3i> getPoints() {
		return points;
	}
}
