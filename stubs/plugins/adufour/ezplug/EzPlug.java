// Stand-in for EzPlug's plugin: keeps its variables by label; the host opens and runs it.
package plugins.adufour.ezplug;

import java.util.HashMap;
import java.util.Map;

public abstract class EzPlug {

	private final Map<String, EzVar<?>> variables = new HashMap<String, EzVar<?>>();

	protected abstract void initialize();

	protected abstract void execute();

	public abstract void clean();

	protected void addEzComponent(EzVar<?> variable) {
		variables.put(variable.label, variable);
	}

	public EzVar<?> getVariable(String label) {
		return variables.get(label);
	}

	/** Opens the plugin, as the host does. */
	public void open() {
		initialize();
	}

	/** What the Run button does. */
	public void clickRun() {
		execute();
	}
}
