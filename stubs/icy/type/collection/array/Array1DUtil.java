// Stand-in for Icy's array conversions, from 8-bit data.
package icy.type.collection.array;

public class Array1DUtil {

	public static double[] arrayToDoubleArray(Object array, boolean signed) {
		// Accepts only byte arrays; Icy converts any primitive array.
		byte[] in = (byte[]) array;
		double[] out = new double[in.length];
		for (int i = 0; i < in.length; i++) {
			out[i] = signed ? in[i] : in[i] & 0xFF;
		}
		return out;
	}

	public static float[] arrayToFloatArray(Object array, boolean signed) {
		double[] values = arrayToDoubleArray(array, signed);
		float[] out = new float[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = (float) values[i];
		}
		return out;
	}
}
