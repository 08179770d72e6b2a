/*
 * Tests FilteringAspect's advice by calling it directly, with AroundClosure objects playing the
 * intercepted call. setUp installs a rule that refuses only the white teacher, a listener that
 * records the last blocked instance, and a subject. tearDown clears the Filter singleton's subject
 * and listeners so no state leaks between tests. The tests check that a refused return value
 * becomes null and is reported, that a refused argument keeps the call from running, and that
 * allow throws IllegalStateException without a provider.
 */
package org.skife.objectfilter;

import junit.framework.TestCase;

import org.aspectj.runtime.internal.AroundClosure;
import org.skife.objectfilter.manual.ManualRuleProvider;

/* FilteringAspect's own advice, as woven code calls it, and the unconfigured filter */
public class TestFilteringAspect extends TestCase {
	private Teacher brown = new Teacher("Mr. Brown");
	private Teacher white = new Teacher("Mr. White");
	private Object blocked;
	private boolean ran;

	public void setUp() {
		ManualRuleProvider provider = new ManualRuleProvider();
		provider.addRules(Teacher.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				// The comparison is by identity, so another Teacher also named "Mr. White" would
				// be allowed.
				return instance != white;
			}
		});
		Filter.instance().configure(provider);
		// The Filter is a singleton, so listeners from earlier tests are dropped before this one
		// is added.
		Filter.instance().clearFailureListeners();
		Filter.instance().addFailureListener(new FilterListener() {
			public void onBlocked(Object subject, Object instance) {
				blocked = instance;
			}
		});
		// Any non-null subject will do, because the rule looks only at the instance.
		Filter.instance().setSubject(new Object());
	}

	public void tearDown() {
		Filter.instance().clearSubject();
		Filter.instance().clearFailureListeners();
	}

	/* the advice around a call that returns the given teacher */
	private Object returned(final Teacher teacher) {
		return MyFilteringAspect.aspectOf().ajc$around$org_skife_objectfilter_FilteringAspect$58e(new AroundClosure() {
			public Object run(Object[] args) {
				return teacher;
			}
		});
	}

	/* the advice around a call that takes the given teacher */
	private Object called(Teacher teacher) {
		return MyFilteringAspect.aspectOf().ajc$around$org_skife_objectfilter_FilteringAspect$192(teacher, new AroundClosure() {
			public Object run(Object[] args) {
				// The flag shows whether the advice let the call proceed at all.
				ran = true;
				return ((Teacher) args[0]).getName();
			}
		});
	}

	public void testReturnedReference() {
		assertSame(brown, returned(brown));
		assertNull(blocked);
		assertNull(returned(white));
		assertSame(white, blocked);
	}

	public void testCallWithArgument() {
		assertEquals("Mr. Brown", called(brown));
		assertTrue(ran);
		ran = false;
		assertNull(called(white));
		// The refused argument stopped the advice before the closure ran, so the flag stays false.
		assertFalse(ran);
	}

	public void testSubjectWithoutProvider() {
		// Removing the provider is expected to make allow throw; the next setUp configures a
		// provider again.
		Filter.instance().configure(null);
		try {
			Filter.instance().allow(brown);
			fail("An unconfigured filter should throw");
		}
		catch (IllegalStateException e) {
			// expected
		}
	}
}
