/*
 * Stand-in for the Corona runtime's CoronaRuntimeListener, which no registry serves: the runtime's
 * life events, as CoronaActivity calls them.
 */
package com.ansca.corona;

public interface CoronaRuntimeListener {
	public void onLoaded(CoronaRuntime runtime);

	public void onStarted(CoronaRuntime runtime);

	public void onSuspended(CoronaRuntime runtime);

	public void onResumed(CoronaRuntime runtime);

	public void onExiting(CoronaRuntime runtime);
}
