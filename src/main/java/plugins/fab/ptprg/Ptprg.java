/*
 * Finds bright spots in channel 0 of the first image of the input sequence. It runs a B3-spline
 * undecimated wavelet transform, keeps and thresholds only the coarsest selected detail scale, and
 * rebuilds a 0/255 binary mask from it. The mask replaces any earlier ROI2DArea on the sequence.
 * For every other 2D ROI the plugin stores the mean of channels 0 and 1 over that ROI's pixels in
 * resultList. It then registers itself as a painter, so paint draws those means at each ROI's
 * centre.
 */
package plugins.fab.ptprg;

import icy.canvas.IcyCanvas;
import icy.gui.dialog.MessageDialog;
import icy.gui.frame.IcyFrame;
import icy.gui.util.GuiUtil;
import icy.image.IcyBufferedImage;
import icy.painter.Painter;
import icy.roi.ROI2D;
import icy.roi.ROI2DArea;
import icy.sequence.Sequence;
import icy.type.collection.array.Array1DUtil;
import icy.type.collection.array.ArrayUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.DataBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.vecmath.Point3i;

import plugins.adufour.connectedcomponents.ConnectedComponent;
import plugins.adufour.connectedcomponents.ConnectedComponents;
import plugins.adufour.ezplug.EzPlug;
import plugins.adufour.ezplug.EzVarInteger;
import plugins.adufour.ezplug.EzVarSequence;
import plugins.fab.spotDetector.DetectionSpot;
import plugins.fab.spotDetector.Point3D;
import plugins.fab.spotDetector.detector.wavelets.UDWT.B3SplineUDWT;
import plugins.fab.spotDetector.detector.wavelets.UDWT.WaveletConfigException;

public class Ptprg extends EzPlug implements Painter {

	IcyFrame mainFrame;
	/**
	 * threshold
	 */
	EzVarInteger sensitivity = new EzVarInteger("Sensitivity", 100, 1, 1000, 1);

	/**
	 * Scale to elucidate.
	 */
	EzVarInteger scale = new EzVarInteger("Scale", 2, 1, 5, 1);
	EzVarSequence inSequence = new EzVarSequence("input sequence");

	/**
	 * Pairs a user ROI with the truncated means of channel 0 (meanRed) and channel 1 (meanGreen)
	 * that paint prints.
	 */
	class Result {
		ROI2D roi;
		int meanRed;
		int meanGreen;

		public Result(ROI2D roi, int meanRed, int meanGreen) {
			this.roi = roi;
			this.meanGreen = meanGreen;
			this.meanRed = meanRed;
		}
	}

	/**
	 * Cleared and refilled on each run of performAnalysis and read by paint on every repaint, so
	 * the labels always show the latest run.
	 */
	ArrayList<Result> resultList = new ArrayList<Result>();

	private void performAnalysis() {

		Sequence inputSequence = inSequence.getValue();
		if (inputSequence == null) {
			MessageDialog.showDialog(
					"This plugin needs a sequence as input.",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Channel 1 is read further down to compute meanGreen, so fewer than two channels cannot
		// be handled.
		if (inputSequence.getSizeC() < 2) {
			MessageDialog.showDialog(
					"This plugin needs a sequence with two channels.",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		ArrayList<DetectionSpot> detectionList = new ArrayList<DetectionSpot>();

		// When true, coefficients are negated before thresholding, so strongly negative responses
		// would pass the positive threshold instead.
		boolean detectNegative = false;

		int numScales = getNumberOfScale();

		IcyBufferedImage image = inputSequence.getImage(0, 0);
		if (image == null)
			return;
		// Only channel 0 of the image at t=0, z=0 feeds the detection; channel 1 is used only for
		// the means.
		float[] dataIn = Array1DUtil.arrayToFloatArray(image.getDataXY(0),
				image.isSignedDataType());
		B3SplineUDWT waveletTransform = new B3SplineUDWT();
		float[][] scales;
		try {
			scales = waveletTransform.b3WaveletScales2D(dataIn, image.getWidth(),
					image.getHeight(), numScales);
		} catch (WaveletConfigException e1) {
			e1.printStackTrace();
			MessageDialog.showDialog(e1.getMessage(),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		float[][] coefficients = waveletTransform.b3WaveletCoefficients2D(scales,
				dataIn, numScales, image.getWidth() * image.getHeight());
		// The last coefficient array is left out of filtering and zeroed just below, so it adds
		// nothing to the reconstructed sum.
		for (int i = 0; i < coefficients.length - 1; i++) {
			if (detectNegative) {
				for (int ii = 0; ii < coefficients[i].length; ii++) {
					coefficients[i][ii] = -coefficients[i][ii];
				}
			}
			filter_wat(coefficients[i], i, inputSequence.getWidth(),
					inputSequence.getHeight());
		}
		float[] c = coefficients[coefficients.length - 1];
		for (int i = 0; i < c.length; i++) {
			c[i] = 0;
		}

		IcyBufferedImage imageOut = new IcyBufferedImage(image.getWidth(),
				image.getHeight(), 1, DataBuffer.TYPE_BYTE);

		float[] binaryDetectionResult = new float[image.getWidth()
				* image.getHeight()];

		waveletTransform.b3WaveletReconstruction2D(coefficients,
				coefficients[numScales], binaryDetectionResult, numScales,
				image.getWidth() * image.getHeight());

		// Reconstructed values are non-zero only where a kept scale was set to 255, so any
		// non-zero becomes 255 to give a clean byte mask.
		for (int i = 0; i < binaryDetectionResult.length; i++) {
			if (binaryDetectionResult[i] != 0) {
				binaryDetectionResult[i] = 255;
			} else {
				binaryDetectionResult[i] = 0;
			}
		}
		ArrayUtil.arrayToArray(binaryDetectionResult, imageOut.getDataXY(0),
				image.isSignedDataType());

		Sequence binarySequenceForConnectedComponentExtraction = new Sequence();
		binarySequenceForConnectedComponentExtraction.setImage(0, 0, imageOut);
		addConnectedComponentDetection(
				binarySequenceForConnectedComponentExtraction, detectionList, 0);

		// Dropping existing area ROIs removes the previous run's mask, so repeated runs do not
		// pile up masks or count them as measurement ROIs.
		ArrayList<ROI2D> roiList = inputSequence.getROI2Ds();
		for (ROI2D roi : roiList) {
			if (roi instanceof ROI2DArea)
				inputSequence.removeROI(roi);
		}
		// The mask is read back from the byte image, where any non-zero byte marks a detected
		// pixel.
		byte[] data = imageOut.getDataXYAsByte(0);
		boolean[] dataBoolean = new boolean[data.length];
		for (int i = 0; i < data.length; i++) {
			dataBoolean[i] = !(data[i] == 0);
		}
		ROI2DArea roiArea = new ROI2DArea();
		roiArea.setAsBooleanMask(0, 0, imageOut.getWidth(), imageOut.getHeight(),
				dataBoolean);
		roiArea.setColor(Color.white);
		inputSequence.addROI(roiArea);

		double[] dataRed = Array1DUtil.arrayToDoubleArray(image.getDataXY(0),
				image.isSignedDataType());
		double[] dataGreen = Array1DUtil.arrayToDoubleArray(image.getDataXY(1),
				image.isSignedDataType());
		resultList.clear();
		// Each non-area ROI is measured by scanning its bounding box and keeping pixels that are
		// inside the ROI and inside the image. Channels 0 and 1 are indexed as y*width+x. When no
		// pixel qualifies, both means stay 0.
		for (ROI2D roi : inputSequence.getROI2Ds()) {
			if (roi instanceof ROI2DArea)
				continue;
			double nbRed = 0;
			double totalRed = 0;
			double nbGreen = 0;
			double totalGreen = 0;
			double meanGreen = 0;
			double meanRed = 0;
			for (int x = roi.getBounds().x; x < roi.getBounds().width
					+ roi.getBounds().x; x++) {
				for (int y = roi.getBounds().y; y < roi.getBounds().height
						+ roi.getBounds().y; y++) {
					if (roi.contains(x, y) && x >= 0 && y >= 0
							&& x < imageOut.getWidth() && y < imageOut.getHeight()) {
						nbRed += 1;
						totalRed += dataRed[y * imageOut.getWidth() + x];
						nbGreen += 1;
						totalGreen += dataGreen[y * imageOut.getWidth() + x];
					}
				}
			}
			if (nbRed != 0) {
				meanRed = totalRed / nbRed;
				meanGreen = totalGreen / nbGreen;
			}
			// The cast truncates the means, for example 12.9 becomes 12.
			resultList.add(new Result(roi, (int) meanRed, (int) meanGreen));
		}
		// Removing before adding keeps this plugin registered only once as a painter on the
		// sequence, however many times it runs.
		inputSequence.removePainter(this);
		inputSequence.addPainter(this);

	}

	/**
	 * Binarizes the wavelet coefficients of one scale: only the selected scale is
	 * kept and thresholded against a noise level derived from the mean absolute
	 * deviation.
	 */
	private void filter_wat(float[] coefficients, int depth, int width, int height) {
		// Only depth numScales-1 passes this check. With Scale=2, depth 1 is thresholded and depth
		// 0 is zeroed.
		if (!isScaleEnabled(depth)) {
			for (int i = 0; i < coefficients.length; i++) {
				coefficients[i] = 0;
			}
			return;
		}
		double[] lambdac = new double[getNumberOfScale() + 2];
		for (int i = 0; i < getNumberOfScale() + 2; i++) {
			// lambdac[i] = sqrt(2 ln(N / 4^i)), using integer division. For a 512x512 image and
			// i=2: 262144/16 = 16384, ln ≈ 9.70, so lambdac ≈ 4.41.
			lambdac[i] = Math.sqrt(2.0 * Math.log(width * height / (1 << (2 * i))));
		}
		ImageMathInfo imageCaract = avesigma(coefficients);

		// There are five slots to match the Scale parameter's maximum of 5. Every slot gets
		// sensitivity/100, because getScaleThreshold ignores its index.
		double[] dcoeff = new double[5];
		for (int i = 0; i < getNumberOfMaxEnabledScale(); i++) {
			dcoeff[i] = getScaleThreshold(i) / 100.0;
		}
		// The threshold is lambdac[depth+1] times the MAD of this scale, divided by
		// sensitivity/100. Sensitivity 100 gives lambda*MAD, and 200 halves it, so more
		// coefficients reach 255.
		double coeffThr = lambdac[depth + 1] * imageCaract.mad / dcoeff[depth];
		for (int i = 0; i < coefficients.length; i++) {
			if (coefficients[i] >= coeffThr) {
				coefficients[i] = 255;
			} else {
				coefficients[i] = 0;
			}
		}

	}

	/**
	 * Returns the same value as getNumberOfScale.
	 */
	private int getNumberOfMaxEnabledScale() {
		return scale.getValue();
	}

	private double getScaleThreshold(int i) {
		return sensitivity.getValue();
	}

	private int getNumberOfScale() {
		return scale.getValue();
	}

	/**
	 * The parameter shadows the scale field. The check is true for one index only, the coarsest
	 * computed detail scale.
	 */
	private boolean isScaleEnabled(int scale) {
		if (scale == getNumberOfScale() - 1) {
			return true;
		}
		return false;
	}

	/**
	 * Detect the spots for the given frame using connected component algorithm
	 * 
	 * @param binarySequence
	 *          : input sequence
	 * @param detectionList
	 *          : output detection table
	 * @param t
	 *          : time index of the given frame
	 */
	private void addConnectedComponentDetection(Sequence binarySequence,
			ArrayList<DetectionSpot> detectionList, int t) {
		// The result maps keys to lists of components, and convert2detectionList flattens every
		// list.
		Map<Integer, List<ConnectedComponent>> result = ConnectedComponents
				.extractConnectedComponents(binarySequence, 0,
						ConnectedComponents.ExtractionType.BACKGROUND, 0, Integer.MAX_VALUE, null);
		detectionList.addAll(convert2detectionList(result, t));

	}

	private ArrayList<DetectionSpot> convert2detectionList(
			Map<Integer, List<ConnectedComponent>> result, int t) {
		ArrayList<DetectionSpot> detectionList = new ArrayList<DetectionSpot>();
		for (int i : result.keySet()) {
			List<ConnectedComponent> list = result.get(i);
			// Each component becomes one DetectionSpot holding all its points, stamped with time
			// t, with its mass center computed from those points.
			for (ConnectedComponent cc : list) {
				DetectionSpot detection = new DetectionSpot();
				for (Point3i point : cc.getPoints()) {
					detection.points.add(new Point3D(point.x, point.y, point.z));
				}
				detection.setT(t);
				detection.computeMassCenter();
				detectionList.add(detection);

			}
		}
		return detectionList;
	}

	/**
	 * Holds the noise measure filter_wat uses to scale its threshold.
	 */
	private class ImageMathInfo {
		double mad;
	}

	private ImageMathInfo avesigma(float[] coefficients) {
		ImageMathInfo ic = new ImageMathInfo();
		ic.mad = getMeanAbsoluteDeviation(coefficients);
		return ic;
	}

	/**
	 * Returns the mean of |x - mean|, and 0 for an empty array. For [1, 3, 5]: the mean is 3, the
	 * deviations are 2, 0, 2, and the result is 4/3.
	 */
	public double getMeanAbsoluteDeviation(float[] coefficients) {
		double mean = getMean(coefficients);
		double sumAbsDeviation = 0;
		for (int i = 0; i < coefficients.length; i++) {
			sumAbsDeviation += Math.abs(coefficients[i] - mean);
		}
		if (coefficients.length > 0) {
			return sumAbsDeviation / coefficients.length;
		}
		return 0;
	}

	/**
	 * An empty array yields 0 rather than dividing by zero.
	 */
	public double getMean(float[] coefficients) {
		double mean = 0;
		double sum = 0;
		for (int i = 0; i < coefficients.length; i++) {
			sum += coefficients[i];
		}
		if (coefficients.length > 0) {
			mean = sum / coefficients.length;
		}
		return mean;
	}

	/**
	 * The key and mouse handlers are empty; the painter only draws.
	 */
	public void keyPressed(KeyEvent e, Point2D imagePoint, IcyCanvas canvas) {
	}

	public void keyReleased(KeyEvent e, Point2D imagePoint, IcyCanvas canvas) {
	}

	public void mouseClick(MouseEvent e, Point2D imagePoint, IcyCanvas canvas) {
	}

	public void mouseDrag(MouseEvent e, Point2D imagePoint, IcyCanvas canvas) {
	}

	public void mouseMove(MouseEvent e, Point2D imagePoint, IcyCanvas canvas) {
	}

	public void mousePressed(MouseEvent e, Point2D imagePoint, IcyCanvas canvas) {
	}

	public void mouseReleased(MouseEvent e, Point2D imagePoint, IcyCanvas canvas) {
	}

	/**
	 * Converts a length through ROI2D's canvas-to-image helper, which paint applies to its base
	 * font size of 15.
	 */
	double convertScale(IcyCanvas canvas, double value) {
		return ROI2D.canvasToImageLogDeltaX(canvas, value);
	}

	/**
	 * Draws two lines per result, each centred horizontally on the ROI's bounding-box centre: the
	 * channel 0 mean one text height above the centre, and the channel 1 mean at the centre.
	 */
	public void paint(Graphics2D g, Sequence sequence, IcyCanvas canvas) {

		for (Result result : resultList) {
			String txt1 = "Mean Red: " + result.meanRed;
			String txt2 = "Mean Green: " + result.meanGreen;
			int fontSize = (int) convertScale(canvas, 15);
			Font font = new Font("Arial", Font.BOLD, fontSize);
			g.setFont(font);
			Rectangle2D pixelBounds1 = GuiUtil.getStringBounds(g, font, txt1);
			Rectangle2D pixelBounds2 = GuiUtil.getStringBounds(g, font, txt2);

			// If reading the ROI bounds throws, x and y stay 0 and the labels are drawn at the
			// image origin.
			int x = 0, y = 0;
			try {
				x = result.roi.getBounds().x + result.roi.getBounds().width / 2;
				y = result.roi.getBounds().y + result.roi.getBounds().height / 2;

			} catch (Exception e) {
			}
			g.setColor(Color.white);
			g.drawString(txt1, (int) (x - pixelBounds1.getWidth() / 2),
					(int) (y - pixelBounds1.getHeight()));
			g.drawString(txt2, (int) (x - pixelBounds2.getWidth() / 2), y);

		}

	}

	public void clean() {
	}

	/**
	 * Runs the whole analysis with the current parameter values.
	 */
	@Override
	protected void execute() {
		performAnalysis();
	}

	/**
	 * Adds the input sequence, sensitivity and scale parameters to the plugin's interface.
	 */
	@Override
	protected void initialize() {
		addEzComponent(inSequence);
		addEzComponent(sensitivity);
		addEzComponent(scale);
	}
}
