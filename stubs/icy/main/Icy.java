// Stand-in for the Icy host: opens a PNG, runs the plugin as a user does, writes what the viewer shows.
package icy.main;

import icy.canvas.IcyCanvas;
import icy.image.IcyBufferedImage;
import icy.painter.Painter;
import icy.roi.ROI2D;
import icy.roi.ROI2DArea;
import icy.roi.ROI2DRectangle;
import icy.sequence.Sequence;
import icy.type.collection.array.Array1DUtil;
import icy.type.collection.array.ArrayUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import plugins.adufour.ezplug.EzVar;
import plugins.fab.ptprg.Ptprg;

public class Icy {

	/** IMAGE.png OUT.png SENSITIVITY SCALE, then rectangles x,y,w,h */
	public static void main(String[] args) throws IOException {
		// Unlike Icy's main, which starts the application, this reads args[0] as an image, runs
		// the plugin and writes the image, with its ROIs and painters drawn, to args[1].
		Raster raster = ImageIO.read(new File(args[0])).getRaster();
		int width = raster.getWidth();
		int height = raster.getHeight();
		IcyBufferedImage image = new IcyBufferedImage(width, height, raster.getNumBands(), 0);
		for (int c = 0; c < raster.getNumBands(); c++) {
			ArrayUtil.arrayToArray(raster.getSamples(0, 0, width, height, c, (float[]) null),
					image.getDataXY(c), false);
		}
		Sequence sequence = new Sequence();
		sequence.setImage(0, 0, image);
		for (int i = 4; i < args.length; i++) {
			String[] r = args[i].split(",");
			sequence.addROI(new ROI2DRectangle(Integer.parseInt(r[0]), Integer.parseInt(r[1]),
					Integer.parseInt(r[2]), Integer.parseInt(r[3])));
		}
		run(sequence, Integer.parseInt(args[2]), Integer.parseInt(args[3]));
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int c = 0; c < Math.min(3, image.getSizeC()); c++) {
			out.getRaster().setSamples(0, 0, width, height, c,
					Array1DUtil.arrayToDoubleArray(image.getDataXY(c), false));
		}
		Graphics2D g = out.createGraphics();
		for (ROI2D roi : sequence.getROI2Ds()) {
			Color color = roi.getColor();
			Rectangle bounds = roi.getBounds();
			g.setColor(color);
			if (!(roi instanceof ROI2DArea)) {
				g.drawRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
				continue;
			}
			g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 128));
			for (int y = bounds.y; y < bounds.y + bounds.height; y++) {
				for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
					if (roi.contains(x, y)) {
						g.fillRect(x, y, 1, 1);
					}
				}
			}
		}
		for (Painter painter : sequence.getPainters()) {
			painter.paint(g, sequence, new IcyCanvas());
		}
		ImageIO.write(out, "png", new File(args[1]));
	}

	/** Opens the plugin, sets its variables as a user does and presses Run. */
	@SuppressWarnings("unchecked")
	public static Ptprg run(Sequence sequence, int sensitivity, int scale) {
		// Icy itself has no such method; this opens a new plugin and sets its variables by label.
		Ptprg plugin = new Ptprg();
		plugin.open();
		((EzVar<Sequence>) plugin.getVariable("input sequence")).setValue(sequence);
		((EzVar<Integer>) plugin.getVariable("Sensitivity")).setValue(sensitivity);
		((EzVar<Integer>) plugin.getVariable("Scale")).setValue(scale);
		plugin.clickRun();
		return plugin;
	}
}
