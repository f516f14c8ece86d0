/*
 * Runs the spot plugin through the host stub and checks what it leaves: an area ROI over the
 * spots, per-rectangle channel means in resultList, and nothing for bad input. Icy.run opens a new
 * plugin each time, sets sensitivity and scale and presses run once; the last tests call the
 * wavelet transform and the noise statistics directly.
 */
package plugins.fab.ptprg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icy.image.IcyBufferedImage;
import icy.main.Icy;
import icy.roi.ROI2DArea;
import icy.roi.ROI2DRectangle;
import icy.sequence.Sequence;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

import plugins.fab.spotDetector.detector.wavelets.UDWT.B3SplineUDWT;
import plugins.fab.spotDetector.detector.wavelets.UDWT.WaveletConfigException;

public class PtprgTest {

	/** Channel 0 is 20 with 3x3 spots {x, y, value}; channel 1 is 0. */
	static Sequence spots(int size, int channels, int[]... spots) {
		IcyBufferedImage image = new IcyBufferedImage(size, size, channels, 0);
		byte[] red = image.getDataXYAsByte(0);
		Arrays.fill(red, (byte) 20);
		for (int[] s : spots) {
			for (int i = -1; i <= 1; i++) {
				// Fills x-1 to x+1 on each row, so spots need a one-pixel margin; 250 is stored as
				// the byte -6 and read back unsigned as 250.
				Arrays.fill(red, (s[1] + i) * size + s[0] - 1, (s[1] + i) * size + s[0] + 2, (byte) s[2]);
			}
		}
		Sequence sequence = new Sequence();
		sequence.setImage(0, 0, image);
		return sequence;
	}

	static ROI2DArea area(Sequence sequence) {
		// The first ROI is the plugin's area only when no rectangles were added.
		return (ROI2DArea) sequence.getROI2Ds().get(0);
	}

	@Test
	public void startWritesTheImageWithTheMeans() throws Exception {
		BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 160 * 160; i++) {
			image.setRGB(i % 160, i / 160, i * 13 % 200 << 16 | 0x6020);
		}
		File file = File.createTempFile("image", ".png");
		ImageIO.write(image, "png", file);
		// The output overwrites the input file; the rectangles are the top and bottom halves.
		Icy.main(new String[] { file.getPath(), file.getPath(), "100", "2", "0,0,160,80", "0,80,160,80" });
		image = ImageIO.read(file);
		int[] white = new int[2];
		for (int i = 0; i < image.getWidth() * image.getHeight(); i++) {
			// i/160/80 is 0 for rows 0 to 79, else 1; -1 is opaque white.
			white[i / 160 / 80] += image.getRGB(i % 160, i / 160) == -1 ? 1 : 0;
		}
		assertTrue(image.getWidth() == 160 && white[0] > 50 && white[1] > 50);
	}

	@Test
	public void measuresEachRoiButTheArea() {
		Sequence sequence = spots(64, 2);
		byte[] red = sequence.getImage(0, 0).getDataXYAsByte(0);
		byte[] green = sequence.getImage(0, 0).getDataXYAsByte(1);
		for (int i = 0; i < 64 * 64; i++) {
			red[i] = (byte) (i % 64 < 32 ? 50 : 90);
			green[i] = (byte) (i % 64 < 32 ? 30 : 200);
		}
		sequence.addROI(new ROI2DRectangle(2, 2, 20, 30));
		sequence.addROI(new ROI2DRectangle(40, 60, 30, 10));
		Ptprg plugin = Icy.run(sequence, 100, 2);
		// After a second run the sequence must hold just one ROI beyond the two rectangles, and
		// two results.
		plugin.clickRun();
		assertEquals(3, sequence.getROI2Ds().size());
		assertEquals(2, plugin.resultList.size());
		Ptprg.Result left = plugin.resultList.get(0);
		Ptprg.Result right = plugin.resultList.get(1);
		assertArrayEquals(new int[] { 50, 30, 90, 200 },
				new int[] { left.meanRed, left.meanGreen, right.meanRed, right.meanGreen });
	}

	@Test
	public void checksTheInput() {
		// A null sequence must not throw; one channel must add no ROI or painter.
		Icy.run(null, 100, 2);
		Sequence sequence = spots(64, 1);
		Icy.run(sequence, 100, 2);
		assertTrue(sequence.getROI2Ds().isEmpty() && sequence.getPainters().isEmpty());
	}

	@Test
	public void marksTheSpotsAlone() {
		int[][] spots = { { 10, 12, 200 }, { 40, 20, 150 }, { 25, 50, 250 } };
		Sequence sequence = spots(64, 2, spots);
		Icy.run(sequence, 100, 2);
		for (int i = 0; i < 64 * 64; i++) {
			int far = 64;
			for (int[] s : spots) {
				// far is the Chebyshev distance to the nearest spot centre, capped at 64.
				far = Math.min(far, Math.max(Math.abs(i % 64 - s[0]), Math.abs(i / 64 - s[1])));
			}
			// Distances 1 to 4 go unchecked, so the mask may cover the blob rim and beyond.
			if (far == 0 || far > 4) {
				assertEquals(far == 0, area(sequence).contains(i % 64, i / 64));
			}
		}
	}

	@Test
	public void sensitivityFindsFaintSpots() {
		// Only 20 and 200 run; the spot of 30 over background 20 must appear at 200 alone.
		for (int sensitivity = 20; sensitivity <= 200; sensitivity += 180) {
			Sequence sequence = spots(64, 2, new int[] { 10, 10, 250 }, new int[] { 40, 40, 30 });
			Icy.run(sequence, sensitivity, 2);
			assertTrue(area(sequence).contains(10, 10));
			assertEquals(sensitivity == 200, area(sequence).contains(40, 40));
		}
	}

	@Test(expected = WaveletConfigException.class)
	public void tooSmallForTheScale() throws WaveletConfigException {
		Sequence sequence = spots(20, 2);
		Icy.run(sequence, 100, 5);
		assertTrue(sequence.getROI2Ds().isEmpty());
		// 20 is at most 2 << 4 = 32, so this throws.
		new B3SplineUDWT().b3WaveletScales2D(new float[400], 20, 20, 5);
	}

	@Test
	public void transformGivesTheImageBack() throws WaveletConfigException {
		float[] image = new float[40 * 30];
		image[15 * 40 + 20] = 1;
		B3SplineUDWT transform = new B3SplineUDWT();
		// Offset 6 per axis combines scale 0's outer tap (1/16 at 2) and scale 1's (1/16 at 4):
		// (1/256)^2 = 1/65536.
		float[][] scales = transform.b3WaveletScales2D(image, 40, 30, 3);
		// scale 1 has taps 2 pixels apart: an impulse reaches 6 pixels
		assertEquals(1f / 65536, scales[1][21 * 40 + 26], 1e-12f);
		float[][] coefficients = transform.b3WaveletCoefficients2D(scales, image, 3, image.length);
		float[] result = new float[image.length];
		// (image - s0) + (s0 - s1) + (s1 - s2) + s2 telescopes back to the image.
		transform.b3WaveletReconstruction2D(coefficients, coefficients[3], result, 3, image.length);
		assertArrayEquals(image, result, 1e-6f);
	}

	@Test
	public void noiseEstimate() {
		float[] values = { 1, 2, 3, 6 };
		assertEquals(3, new Ptprg().getMean(values), 1e-9);
		// The mean of 1, 2, 3, 6 is 3; the deviations 2, 1, 0, 3 average 1.5.
		assertEquals(1.5, new Ptprg().getMeanAbsoluteDeviation(values), 1e-9);
	}
}
