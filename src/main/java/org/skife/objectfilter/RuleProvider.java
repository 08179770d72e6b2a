/*
 * Supplies the Rules for an instance; when it returns null, Filter allows access.
 */
package org.skife.objectfilter;

public interface RuleProvider {
	public Rules rulesFor(Object instance);
}
