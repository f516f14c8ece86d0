/*
 * Checked error the wavelet transform throws for too-small images.
 */
package plugins.fab.spotDetector.detector.wavelets.UDWT;

public class WaveletConfigException extends Exception {

	public WaveletConfigException(String message) {
		super(message);
	}
}
