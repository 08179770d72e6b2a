/*
 * Decides whether a subject may access one instance; each refusal notifies Filter's listeners.
 */
package org.skife.objectfilter;

public interface Rules {
	public boolean allow(Object subject, Object instance);
}
