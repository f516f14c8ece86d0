// Stand-in for EzPlug's integer variable.
package plugins.adufour.ezplug;

public class EzVarInteger extends EzVar<Integer> {

	public EzVarInteger(String label, int value, int min, int max, int step) {
		super(label, value);
	}
}
