/*
 * Verifies how rules registered by type apply to a Teacher taken from a ClassRoom.
 * getTeacherAdvice hands the teacher to Filter.allow and returns either the teacher or null.
 * Besides a direct allow and deny on Teacher, the tests register deny rules on a superclass, on
 * Serializable, on Serializable reached through a superclass, and on Object. Each of these is
 * expected to block a teacher whose own class has no rule.
 */
package org.skife.objectfilter;

import java.io.Serializable;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.aspectj.runtime.internal.AroundClosure;
import org.skife.objectfilter.manual.ManualRuleProvider;

public class TestReferenceFilter extends TestCase {

	private ManualRuleProvider provider;
	private Filter filter;

	@Override
	public void setUp() {
		// The singleton is reused, but each test gets a new ManualRuleProvider, so rules added by
		// one test are not seen by the next.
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

	public void testBlockReference() {
		provider.addRules(Teacher.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return false;
			}
		});

		// The subject is set after the rule is added; only the order before the getTeacherAdvice
		// call matters here.
		_setSubject(filter, new Object());

		Teacher mr_brown = new Teacher("Mr. Brown");
		ClassRoom english = new ClassRoom(mr_brown);
		Assert.assertNull(getTeacherAdvice(this, english, MyFilteringAspect.aspectOf(), null));
	}

	public void testAllowReference() {
		_setSubject(filter, new Object());

		provider.addRules(Teacher.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return true;
			}
		});

		Teacher mr_brown = new Teacher("Mr. Brown");
		ClassRoom english = new ClassRoom(mr_brown);
		// With an allowing rule, the teacher passed into the room is expected back unchanged.
		Assert.assertEquals(mr_brown, getTeacherAdvice(this, english, MyFilteringAspect.aspectOf(), null));
	}

	public void testDisallowToSuperClass() {
		_setSubject(filter, new Object());

		provider.addRules(Teacher.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return false;
			}
		});

		// The rule is on Teacher while the instance is a StudentTeacher, so the denial must come
		// from matching the superclass.
		Teacher dave = new StudentTeacher("Dave");
		ClassRoom english = new ClassRoom(dave);
		Assert.assertNull(getTeacherAdvice(this, english, MyFilteringAspect.aspectOf(), null));
	}

	public void testDisallowToInterface() {
		_setSubject(filter, new Object());

		provider.addRules(Serializable.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return false;
			}
		});

		Teacher dave = new StudentTeacher("Dave");
		ClassRoom english = new ClassRoom(dave);
		// No rule names StudentTeacher or Teacher, so only the Serializable rule can deny dave;
		// the filter must therefore check interfaces as well as classes.
		Assert.assertNull(getTeacherAdvice(this, english, MyFilteringAspect.aspectOf(), null));
	}

	public void testDisallowToInterfaceOfSuperClass() {
		_setSubject(filter, new Object());

		provider.addRules(Serializable.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return false;
			}
		});

		// The anonymous subclass declares no interface; Serializable comes through StudentTeacher.
		Teacher eve = new StudentTeacher("Eve") { };
		ClassRoom english = new ClassRoom(eve);
		Assert.assertNull(getTeacherAdvice(this, english, MyFilteringAspect.aspectOf(), null));
	}

	public void testDisallowToObject() {
		_setSubject(filter, new Object());

		// A rule on Object covers every class, so even a plain Teacher is denied.
		provider.addRules(Object.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return false;
			}
		});

		ClassRoom english = new ClassRoom(new Teacher("Mr. Brown"));
		Assert.assertNull(getTeacherAdvice(this, english, MyFilteringAspect.aspectOf(), null));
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

	static final Teacher getTeacherDirect(TestReferenceFilter test,ClassRoom receiver) {
		return receiver.getTeacher();
	}

	static final Object getTeacherAdvice(TestReferenceFilter test,ClassRoom room,  FilteringAspect aspect, AroundClosure closure) {
		Teacher teacher = getTeacherDirect(test,room);
		// An empty room yields null directly, without asking the filter.
		if (teacher == null) {
			return null;
		}
		return (Filter.instance().allow(teacher)) ? teacher : null;
	}
}
