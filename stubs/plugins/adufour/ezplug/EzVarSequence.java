// Stand-in for EzPlug's sequence variable.
package plugins.adufour.ezplug;

import icy.sequence.Sequence;

public class EzVarSequence extends EzVar<Sequence> {

	public EzVarSequence(String label) {
		super(label, null);
	}
}
