// Stand-in for Icy's sequence: one image at t 0 and z 0, its ROIs and painters.
package icy.sequence;

import icy.image.IcyBufferedImage;
import icy.painter.Painter;
import icy.roi.ROI2D;

import java.util.ArrayList;

public class Sequence {

	private IcyBufferedImage image;
	private final ArrayList<ROI2D> rois = new ArrayList<ROI2D>();
	private final ArrayList<Painter> painters = new ArrayList<Painter>();

	public IcyBufferedImage getImage(int t, int z) {
		// Ignores t and z, unlike Icy, whose sequences hold an image per time and depth.
		return image;
	}

	public void setImage(int t, int z, IcyBufferedImage image) {
		this.image = image;
	}

	public int getSizeC() {
		return image.getSizeC();
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public ArrayList<ROI2D> getROI2Ds() {
		return new ArrayList<ROI2D>(rois);
	}

	public void addROI(ROI2D roi) {
		rois.add(roi);
	}

	public void removeROI(ROI2D roi) {
		rois.remove(roi);
	}

	public ArrayList<Painter> getPainters() {
		return painters;
	}

	public void addPainter(Painter painter) {
		painters.add(painter);
	}

	public void removePainter(Painter painter) {
		painters.remove(painter);
	}
}
