// Stand-in for Icy's GUI helpers.
package icy.gui.util;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class GuiUtil {

	public static Rectangle2D getStringBounds(Graphics2D g, Font font, String text) {
		return font.getStringBounds(text, g.getFontRenderContext());
	}
}
