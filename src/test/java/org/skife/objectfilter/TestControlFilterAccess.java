/*
 * Checks that subject changes and filter setup can be blocked by control flow. Each blocking test
 * pushes an empty frame onto one of the two MyControlFilterAccess stacks, calls a static helper,
 * and pops the frame in a finally block. _setSubject checks stack 0 and _configureFilter checks
 * stack 1, and each forwards to the Filter singleton only when its stack reports not valid.
 */
package org.skife.objectfilter;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.skife.objectfilter.manual.ManualRuleProvider;

public class TestControlFilterAccess extends TestCase {

	private ManualRuleProvider provider;
	private Filter filter;

	@Override
	public void setUp() {
		// Filter.instance() is shared by every test, so the subject is cleared before configuring
		// to keep one test's subject from leaking into the next.
		this.filter = Filter.instance();
		provider = new ManualRuleProvider();
		this.filter.clearSubject();
		_configureFilter(filter, provider);
	}

	@Override
	public void tearDown() {
		Filter.instance().clearSubject();
		provider.clearRules();
	}

	public void testBlock() {

		final Object[] noArgs = new Object[]{};
		// With this frame pushed, _setSubject skips setSubject, so the subject cleared in setUp
		// stays null.
		MyControlFilterAccess.ajc$cflowStack$0.push(noArgs);
		try {
			_setSubject(Filter.instance(), new Object());

			Assert.assertNull(Filter.instance().getSubject());
		}
		finally {
			// Popping in finally keeps the static stack empty for later tests even when the
			// assertion fails.
			MyControlFilterAccess.ajc$cflowStack$0.pop();
		}
	}

	public void testAllow() {
		_setSubject(Filter.instance(), new Object());

		Assert.assertNotNull(Filter.instance().getSubject());
	}

	public void testBlockConfig() {

		final Object[] noArgs = new Object[]{};
		MyControlFilterAccess.ajc$cflowStack$1.push(noArgs);
		try {
			RuleProvider provider = new RuleProvider() {

				// This provider throws if it is ever asked for rules.
				public Rules rulesFor(Object o) {
					throw new UnsupportedOperationException("Not yet implemented!");
				}
			};
			_configureFilter(Filter.instance(), provider);
		}
		finally {
			MyControlFilterAccess.ajc$cflowStack$1.pop();
		}
	}

	static final void _configureFilter(Filter filter,RuleProvider provider) {
		if (MyControlFilterAccess.ajc$cflowStack$1.isValid()) {
			// inside a blocked control flow the call is skipped
			MyControlFilterAccess.aspectOf();
		}
		else {
			filter.configure(provider);
		}
	}

	static final void _setSubject(Filter filter,Object subject) {
		if (MyControlFilterAccess.ajc$cflowStack$0.isValid()) {
			// inside a blocked control flow the call is skipped
			MyControlFilterAccess.aspectOf();
		}
		else {
			filter.setSubject(subject);
		}
	}
}
