// Stand-in for Icy's internal frame: the type alone.
package icy.gui.frame;

public class IcyFrame {
}
