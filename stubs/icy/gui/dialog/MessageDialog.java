// Stand-in for Icy's message dialog: prints the message, as Icy does with no screen.
package icy.gui.dialog;

public class MessageDialog {

	public static void showDialog(String message, int messageType) {
		System.out.println(message);
	}
}
