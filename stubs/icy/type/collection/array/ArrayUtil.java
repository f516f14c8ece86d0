// Stand-in for Icy's array conversion, into 8-bit data.
package icy.type.collection.array;

public class ArrayUtil {

	public static void arrayToArray(Object in, Object out, boolean signed) {
		float[] values = (float[]) in;
		byte[] result = (byte[]) out;
		for (int i = 0; i < values.length; i++) {
			result[i] = (byte) (int) values[i];
		}
	}
}
