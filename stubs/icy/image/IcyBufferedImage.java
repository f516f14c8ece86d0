// Stand-in for Icy's image: 8-bit data (DataBuffer.TYPE_BYTE), an array per channel.
package icy.image;

public class IcyBufferedImage {

	private final int width;
	private final int height;
	private final byte[][] data;

	public IcyBufferedImage(int width, int height, int channels, int dataType) {
		this.width = width;
		this.height = height;
		// Ignores dataType and always stores bytes, unlike Icy.
		data = new byte[channels][width * height];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getSizeC() {
		return data.length;
	}

	public Object getDataXY(int c) {
		return data[c];
	}

	public byte[] getDataXYAsByte(int c) {
		return data[c];
	}

	public boolean isSignedDataType() {
		return false;
	}
}
