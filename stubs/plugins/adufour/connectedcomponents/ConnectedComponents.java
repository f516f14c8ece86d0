// Stand-in for the ConnectedComponents plugin: 8-connected components of an image.
package plugins.adufour.connectedcomponents;

import icy.image.IcyBufferedImage;
import icy.sequence.Sequence;
import icy.type.collection.array.Array1DUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3i;

public class ConnectedComponents {

	public enum ExtractionType {
		BACKGROUND
	}

	/** Components of the pixels other than value, sized minSize to maxSize, at time 0. */
	public static Map<Integer, List<ConnectedComponent>> extractConnectedComponents(
			Sequence sequence, double value, ExtractionType type, int minSize,
			int maxSize, Sequence labeledSequence) {
		// Reads only channel 0 at t 0, and ignores type and labeledSequence, which the real plugin
		// fills with labels.
		IcyBufferedImage image = sequence.getImage(0, 0);
		int width = image.getWidth();
		double[] data = Array1DUtil.arrayToDoubleArray(image.getDataXY(0),
				image.isSignedDataType());
		boolean[] seen = new boolean[data.length];
		List<ConnectedComponent> components = new ArrayList<ConnectedComponent>();
		for (int start = 0; start < data.length; start++) {
			if (seen[start] || data[start] == value)
				continue;
			ConnectedComponent component = new ConnectedComponent();
			ArrayDeque<Integer> stack = new ArrayDeque<Integer>();
			stack.push(start);
			while (!stack.isEmpty()) {
				int i = stack.pop();
				if (seen[i] || data[i] == value)
					continue;
				seen[i] = true;
				int x = i % width, y = i / width;
				component.points.add(new Point3i(x, y, 0));
				for (int n = 0; n < 9; n++) {
					int nx = x + n % 3 - 1, ny = y + n / 3 - 1;
					if (nx >= 0 && nx < width && ny >= 0 && ny < image.getHeight())
						stack.push(ny * width + nx);
				}
			}
			int size = component.points.size();
			if (size >= minSize && size <= maxSize)
				components.add(component);
		}
		Map<Integer, List<ConnectedComponent>> result = new HashMap<Integer, List<ConnectedComponent>>();
		result.put(0, components);
		return result;
	}
}
