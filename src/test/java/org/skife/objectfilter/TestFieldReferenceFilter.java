/*
 * Tests that reading a Boy's name is filtered by subject. A rule registered for Boy in the
 * ManualRuleProvider decides, once a subject is set on the Filter singleton, whether getName
 * returns the value or null. setUp installs a fresh provider, and tearDown clears the subject and
 * rules so the tests stay independent.
 */
package org.skife.objectfilter;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.skife.objectfilter.manual.ManualRuleProvider;

public class TestFieldReferenceFilter extends TestCase {

	private ManualRuleProvider provider;
	private Filter filter;

	@Override
	public void setUp() {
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

	public void testBlockDeReference() {
		provider.addRules(Boy.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return false;
			}
		});
		Boy boy = new Boy("George");
		// No subject is set yet, so the deny rule is expected not to apply and the real name comes
		// back.
		Assert.assertEquals("George", boy.getName());
		
		_setSubject(filter, new Object());

		// After a subject is set, the same call is expected to yield null because the Boy rule
		// returns false.
		Assert.assertNull(boy.getName());
	}

	public void testAllowDeReference() {
		_setSubject(filter,new Object());

		provider.addRules(Boy.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return true;
			}
		});

		_setSubject(filter, new Object());

		Boy boy = new Boy("George");
		Assert.assertEquals("George", boy.getName());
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
