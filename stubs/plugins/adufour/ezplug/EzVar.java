// Stand-in for EzPlug's variable: a labelled value set in the plugin's dialog.
package plugins.adufour.ezplug;

public class EzVar<T> {

	final String label;
	private T value;

	EzVar(String label, T value) {
		this.label = label;
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
