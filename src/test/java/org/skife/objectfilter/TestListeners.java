/*
 * Checks that a failure listener registered on the Filter singleton runs when a reference is
 * denied, and that its error reaches the caller. getTeacherAdvice reads the teacher from a
 * ClassRoom and asks Filter.allow whether to return it. A Teacher rule that always denies makes
 * that check fail.
 */
package org.skife.objectfilter;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.aspectj.runtime.internal.AroundClosure;
import org.skife.objectfilter.manual.ManualRuleProvider;

public class TestListeners extends TestCase {

	@Override
	public void setUp() {
		Filter.instance().clearSubject();
		// Listeners accumulate on the shared singleton, so they are cleared both before and after
		// each test; otherwise the throwing listener here would fire in other tests.
		Filter.instance().clearFailureListeners();
	}

	@Override
	public void tearDown() {
		Filter.instance().clearSubject();
		Filter.instance().clearFailureListeners();
	}

	public void testErrorOnFailure() {
		Filter g = Filter.instance();
		_setSubject(g, new Object());

		g.addFailureListener(new FilterListener() {
			public void onBlocked(Object subject, Object instance) {
				throw new IllegalAccessError("Should be thrown");
			}
		});

		ManualRuleProvider provider = new ManualRuleProvider();

		_configureFilter(g, provider);

		provider.addRules(Teacher.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return false;
			}
		});

		Teacher mr_brown = new Teacher("Mr. Brown");
		ClassRoom english = new ClassRoom(mr_brown);
		try {
			// The deny rule makes Filter.allow reject mr_brown, and the test expects the
			// listener's IllegalAccessError to escape from allow instead of a null result.
			getTeacherAdvice(this, english, MyFilteringAspect.aspectOf(), null);
			Assert.fail("Should have thrown an IllegalAccessError");
		}
		catch (IllegalAccessError e) {
			Assert.assertTrue("Should throw error from listener", true);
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

	static final void _configureFilter(Filter filter,RuleProvider provider) {
		if (MyControlFilterAccess.ajc$cflowStack$1.isValid()) {
			// inside a blocked control flow the call is skipped
			MyControlFilterAccess.aspectOf();
		}
		else {
			filter.configure(provider);
		}
	}

	static final Teacher getTeacherDirect(TestListeners test,ClassRoom receiver) {
		return receiver.getTeacher();
	}

	static final Object getTeacherAdvice(TestListeners test,ClassRoom room, FilteringAspect aspect,  AroundClosure closure) {
		Teacher teacher = getTeacherDirect(test,room);
		// A null teacher is returned without consulting the filter, so no rule or listener runs
		// for an empty room.
		if (teacher == null) {
			return null;
		}
		// Returns the teacher only when the filter allows it for the current subject; a denied
		// teacher becomes null.
		return (Filter.instance().allow(teacher)) ? teacher : null;
	}
}
