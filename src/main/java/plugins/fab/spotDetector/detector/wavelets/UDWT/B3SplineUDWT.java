package plugins.fab.spotDetector.detector.wavelets.UDWT;

/**
 * Undecimated ("a trous") B3-spline wavelet transform in 2D.
 */
public class B3SplineUDWT {

	private static final float[] KERNEL = { 1f / 16, 1f / 4, 3f / 8, 1f / 4, 1f / 16 };

	/**
	 * Scale k filters the one before it along the rows, then the columns, with
	 * taps 2^k pixels apart.
	 */
	public float[][] b3WaveletScales2D(float[] data, int width, int height,
			int numScales) throws WaveletConfigException {
		// The last scale's outer taps sit 2 << (numScales - 1) pixels out, and a side no longer
		// than that would mirror to a negative index. Three scales need sides of at least 9.
		if (Math.min(width, height) <= 2 << (numScales - 1)) {
			throw new WaveletConfigException("Image too small for " + numScales
					+ " scales");
		}
		float[][] scales = new float[numScales][];
		for (int k = 0; k < numScales; k++) {
			// Rows first (height lines of width pixels), then columns; each scale smooths the one
			// before it.
			scales[k] = filter(filter(k == 0 ? data : scales[k - 1], height, width,
					width, 1, 1 << k), width, height, 1, width, 1 << k);
		}
		return scales;
	}

	/**
	 * Filters each line, lineStride apart, of pixels stride apart, mirrored at
	 * the borders.
	 */
	private float[] filter(float[] in, int lines, int length, int lineStride,
			int stride, int step) {
		float[] out = new float[in.length];
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				for (int j = -2; j <= 2; j++) {
					int k = Math.abs(i + j * step);
					if (k >= length) {
						// Mirror without repeating the edge pixel: with length 10, index 11
						// becomes 7.
						k = 2 * (length - 1) - k;
					}
					out[line * lineStride + i * stride] += KERNEL[j + 2]
							* in[line * lineStride + k * stride];
				}
			}
		}
		return out;
	}

	/**
	 * Detail k is the image (k 0) or scale k - 1, less scale k; the last array
	 * is the coarsest scale.
	 */
	public float[][] b3WaveletCoefficients2D(float[][] scales, float[] original,
			int numScales, int n) {
		float[][] coefficients = new float[numScales + 1][];
		for (int k = 0; k < numScales; k++) {
			coefficients[k] = new float[n];
			for (int i = 0; i < n; i++) {
				coefficients[k][i] = (k == 0 ? original : scales[k - 1])[i]
						- scales[k][i];
			}
		}
		// A copy, so the low pass does not share the last scale's array.
		coefficients[numScales] = scales[numScales - 1].clone();
		return coefficients;
	}

	public void b3WaveletReconstruction2D(float[][] coefficients, float[] lowPass,
			float[] output, int numScales, int n) {
		for (int i = 0; i < n; i++) {
			output[i] = lowPass[i];
			for (int k = 0; k < numScales; k++) {
				output[i] += coefficients[k][i];
			}
		}
	}
}
