/*
 * Stand-in for the Corona runtime's CoronaRuntimeTask, which no registry serves: work to run on
 * the runtime.
 */
package com.ansca.corona;

public interface CoronaRuntimeTask {
	public void executeUsing(CoronaRuntime runtime);
}
