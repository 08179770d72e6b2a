/*
 * Receives the subject and instance each time Filter's rules refuse access.
 */
package org.skife.objectfilter;

public interface FilterListener {
	public void onBlocked(Object subject, Object instance);
}
