// Stand-in for Icy's painter.
package icy.painter;

import icy.canvas.IcyCanvas;
import icy.sequence.Sequence;

import java.awt.Graphics2D;

public interface Painter {

	/**
	 * Icy's Painter also declares mouse and key callbacks.
	 */
	void paint(Graphics2D g, Sequence sequence, IcyCanvas canvas);
}
