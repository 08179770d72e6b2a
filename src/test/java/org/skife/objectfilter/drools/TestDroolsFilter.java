/*
 * Tests a Drools-backed rule provider by driving a shared Filter singleton and checking whether a
 * ClassRoom hands out its Teacher. Most tests follow the same order: build a DroolsRuleProvider
 * from a rule resource, configure the Filter with it, set a subject, then read the teacher through
 * filtering advice that returns the teacher or null. The configure and setSubject calls each check
 * a MyControlFilterAccess cflow stack and either run a body method that calls the Filter or an
 * advice method that does nothing. The subject lives in the Filter singleton, so setUp and
 * tearDown clear it around every test.
 */
package org.skife.objectfilter.drools;

import java.net.URL;

import junit.framework.TestCase;

import org.aspectj.runtime.internal.AroundClosure;
import org.skife.objectfilter.ClassRoom;
import org.skife.objectfilter.ControlFilterAccess;
import org.skife.objectfilter.Filter;
import org.skife.objectfilter.FilteringAspect;
import org.skife.objectfilter.MyControlFilterAccess;
import org.skife.objectfilter.MyFilteringAspect;
import org.skife.objectfilter.RuleProvider;
import org.skife.objectfilter.Student;
import org.skife.objectfilter.Teacher;

/**
 * Test cases for drools
 */
public class TestDroolsFilter extends TestCase
{
    /**
     * Rule resources resolved relative to this class's package; each is null if the resource is
     * missing, and only allowAll is checked for that.
     */
    private static URL allowAll;
    private static URL denyAll;
    private static URL complex;

    static
    {
        // A relative name passed to Class.getResource is looked up in the same package as
        // TestDroolsFilter on the classpath.
        allowAll = TestDroolsFilter.class.getResource("allow-all.drl");
        denyAll = TestDroolsFilter.class.getResource("deny-all.drl");
        complex = TestDroolsFilter.class.getResource("complex.drl");
    }

    /**
     * Filter.instance() is shared across tests, so a subject left by one test would otherwise
     * change the outcome of the next.
     */
    public void setUp()
    {
        Filter.instance().clearSubject();
    }

    public void tearDown()
    {
        Filter.instance().clearSubject();
    }

    /**
     * Guards the other tests: a null URL here means the rule files are not on the test classpath.
     */
    public void testFindRulesInClasspath() throws Exception
    {
        assertNotNull(allowAll);
    }

    /**
     * With rules that allow everything, the teacher comes back unchanged for an anonymous subject.
     */
    public void testAllowAll() throws Exception
    {
        Filter f = Filter.instance();
        DroolsRuleProvider provider = new DroolsRuleProvider(allowAll);
        // Inside the control flow guarded by the aspect the call is handed to the advice
        if (MyControlFilterAccess.ajc$cflowStack$1.isValid())
        {
            configure_aroundBody1$advice(this, f, provider, MyControlFilterAccess.aspectOf(), provider, null);
        }
        else
        {
            // Outside that control flow the Filter is actually configured; if the advice branch
            // runs instead, the Filter keeps whatever provider it held before.
            configure_aroundBody0(this, f, provider);
        }

        // The subject is an empty anonymous Subject, so no rule can match on any of its own data.
        Subject subject = new Subject()
        {
        };
        // Same pattern as configure but on the other cflow stack: either the empty advice runs or
        // the body calls f.setSubject.
        if (MyControlFilterAccess.ajc$cflowStack$0.isValid())
        {
            setSubject_aroundBody3$advice(this, f, subject, MyControlFilterAccess.aspectOf(), subject, null);
        }
        else
        {
            setSubject_aroundBody2(this, f, subject);
        }
        Teacher teacher = new Teacher("Mr. Brown");
        ClassRoom room = new ClassRoom(teacher);


        // The getTeacher advice is called directly, without any cflow check, so the result always
        // depends on Filter.allow for the current subject and provider.
        assertEquals(teacher, getTeacher_aroundBody5$advice(this, room, MyFilteringAspect.aspectOf(), null));

    }

    /**
     * Mirrors testAllowAll with deny-all rules, so the same setup must yield null instead of the
     * teacher.
     */
    public void testDenyAll() throws Exception
    {
        Filter f = Filter.instance();
        DroolsRuleProvider provider = new DroolsRuleProvider(denyAll);
        if (MyControlFilterAccess.ajc$cflowStack$1.isValid())
        {
            configure_aroundBody7$advice(this, f, provider, MyControlFilterAccess.aspectOf(), provider, null);
        }
        else
        {
            configure_aroundBody6(this, f, provider);
        }

        Subject subject = new Subject()
        {
        };
        if (MyControlFilterAccess.ajc$cflowStack$0.isValid())
        {
            setSubject_aroundBody9$advice(this, f, subject, MyControlFilterAccess.aspectOf(), subject, null);
        }
        else
        {
            setSubject_aroundBody8(this, f, subject);
        }
        Teacher teacher = new Teacher("Mr. Brown");
        ClassRoom room = new ClassRoom(teacher);


        // A non-null teacher is turned into null because Filter.allow returns false under the
        // deny-all rules.
        assertNull(getTeacher_aroundBody11$advice(this, room, MyFilteringAspect.aspectOf(), null));

    }

    /**
     * The complex rules must tell the two teachers apart for the same anonymous subject: Mr. Brown
     * is allowed and Mr. White is not.
     */
    public void testSlightlyMoreComplexRools() throws Exception
    {
        Filter f = Filter.instance();
        DroolsRuleProvider provider = new DroolsRuleProvider(complex);
        if (MyControlFilterAccess.ajc$cflowStack$1.isValid())
        {
            configure_aroundBody13$advice(this, f, provider, MyControlFilterAccess.aspectOf(), provider, null);
        }
        else
        {
            configure_aroundBody12(this, f, provider);
        }

        Subject subject = new Subject()
        {
        };
        if (MyControlFilterAccess.ajc$cflowStack$0.isValid())
        {
            setSubject_aroundBody15$advice(this, f, subject, MyControlFilterAccess.aspectOf(), subject, null);
        }
        else
        {
            setSubject_aroundBody14(this, f, subject);
        }
        Teacher teacher = new Teacher("Mr. Brown");
        ClassRoom english = new ClassRoom(teacher);

        assertEquals(teacher, getTeacher_aroundBody17$advice(this, english, MyFilteringAspect.aspectOf(), null));

        // A second room checked under the same configured filter and subject, so only the teacher
        // differs from the english case.
        ClassRoom maths = new ClassRoom(new Teacher("Mr. White"));
        assertNull(getTeacher_aroundBody19$advice(this, maths, MyFilteringAspect.aspectOf(), null));
    }

    /**
     * Same complex rules, but the subject is a Student named Billy; with that subject Mr. White,
     * denied in the test above, must be allowed.
     */
    public void testSlightlyMoreComplexRools2() throws Exception
    {
        Filter f = Filter.instance();
        DroolsRuleProvider provider = new DroolsRuleProvider(complex);
        if (MyControlFilterAccess.ajc$cflowStack$1.isValid())
        {
            configure_aroundBody21$advice(this, f, provider, MyControlFilterAccess.aspectOf(), provider, null);
        }
        else
        {
            configure_aroundBody20(this, f, provider);
        }

        Student student = new Student("Billy");
        if (MyControlFilterAccess.ajc$cflowStack$0.isValid())
        {
            setSubject_aroundBody23$advice(this, f, student, MyControlFilterAccess.aspectOf(), student, null);
        }
        else
        {
            setSubject_aroundBody22(this, f, student);
        }

        ClassRoom maths = new ClassRoom(new Teacher("Mr. White"));
        // assertNotNull is enough here because the advice only returns null when the teacher is
        // null or the filter denies it, and this room has a teacher.
        assertNotNull(getTeacher_aroundBody25$advice(this, maths, MyFilteringAspect.aspectOf(), null));
    }

    /**
     * The no-argument constructor finds its rules by itself; those rules must allow Mr. Brown for
     * an anonymous subject.
     */
    public void testFindDefaultRules() throws Exception
    {
        Filter f = Filter.instance();
        DroolsRuleProvider provider = new DroolsRuleProvider();
        if (MyControlFilterAccess.ajc$cflowStack$1.isValid())
        {
            configure_aroundBody27$advice(this, f, provider, MyControlFilterAccess.aspectOf(), provider, null);
        }
        else
        {
            configure_aroundBody26(this, f, provider);
        }

        Subject subject = new Subject()
        {
        };
        if (MyControlFilterAccess.ajc$cflowStack$0.isValid())
        {
            setSubject_aroundBody29$advice(this, f, subject, MyControlFilterAccess.aspectOf(), subject, null);
        }
        else
        {
            setSubject_aroundBody28(this, f, subject);
        }
        Teacher teacher = new Teacher("Mr. Brown");
        ClassRoom room = new ClassRoom(teacher);

        assertEquals(teacher, getTeacher_aroundBody31$advice(this, room, MyFilteringAspect.aspectOf(), null));

    }

    public void testResponseImplMustImplementResponse() throws Exception
    {
        try
        {
            // The third argument is the response implementation class; String does not implement
            // Response, so the constructor must throw IllegalArgumentException before returning.
            new DroolsRuleProvider(allowAll, false, String.class);
            fail("A responseImpl that is no Response should be refused");
        }
        catch (IllegalArgumentException e)
        {
            // expected
        }
    }

    /**
     * Uses the provider directly through rulesFor(...).allow(subject, target), so it does not
     * depend on the Filter singleton or the cflow checks.
     */
    public void testSubjectAssertedAsFactIsSufficient() throws Exception
    {
        // The rules deny every teacher, and a student subject that is a fact makes it sufficient.
        URL rules = TestDroolsFilter.class.getResource("student-subject.drl");
        Student student = new Student("Billy");
        Teacher teacher = new Teacher("Mr. Brown");

        // The boolean argument switches asserting the subject as a fact on; with it, the student
        // subject makes the teacher allowed.
        DroolsRuleProvider asserting = new DroolsRuleProvider(rules, true);
        assertTrue(asserting.rulesFor(teacher).allow(student, teacher));

        // Same rules and objects with the flag off, so the denial of every teacher stands.
        DroolsRuleProvider plain = new DroolsRuleProvider(rules, false);
        assertFalse(plain.rulesFor(teacher).allow(student, teacher));
    }

    /**
     * Plain path for testAllowAll: hands the provider to the Filter so later allow calls consult
     * its rules.
     */
    static final void configure_aroundBody0(TestDroolsFilter test, Filter f, RuleProvider provider)
    {
        f.configure(provider);
    }

    // Around advice that swallows the call
    static final void configure_aroundBody1$advice(TestDroolsFilter test, Filter f, RuleProvider provider, ControlFilterAccess aspectInstance, Object state, AroundClosure aroundClosure)
    {
    }

    /**
     * Stores the subject in the Filter singleton; setUp and tearDown clear it again.
     */
    static final void setSubject_aroundBody2(TestDroolsFilter test, Filter f, Object subject)
    {
        f.setSubject(subject);
    }

    // Around advice that swallows the call
    static final void setSubject_aroundBody3$advice(TestDroolsFilter test, Filter f, Object subject, ControlFilterAccess aspectInstance, Object state, AroundClosure aroundClosure)
    {
    }

    /**
     * Unfiltered read of the room's teacher, used only by the advice below.
     */
    static final Teacher getTeacher_aroundBody4(TestDroolsFilter test, ClassRoom room)
    {
        return room.getTeacher();
    }

    // Only hands out the teacher when the filter allows it
    static final Object getTeacher_aroundBody5$advice(TestDroolsFilter test, ClassRoom room, FilteringAspect aspectInstance, AroundClosure aroundClosure)
    {
        // The teacher is fetched by calling the body method directly; the closure argument is null
        // at every call site and is not used.
        Teacher teach = getTeacher_aroundBody4(test, room);
        // A room without a teacher yields null without asking the Filter, so allow is never called
        // with null.
        if (teach == null)
        {
            return null;
        }
        // The decision uses the provider and subject currently held by Filter.instance(), which is
        // why configure and setSubject must run first in each test.
        if (Filter.instance().allow(teach))
        {
            return teach;
        }
        return null;
    }

    /**
     * Plain configure path for testDenyAll, identical to configure_aroundBody0.
     */
    static final void configure_aroundBody6(TestDroolsFilter test, Filter f, RuleProvider provider)
    {
        f.configure(provider);
    }

    /**
     * Empty like configure_aroundBody1$advice: on this path the deny-all provider never reaches
     * the Filter.
     */
    static final void configure_aroundBody7$advice(TestDroolsFilter test, Filter f, RuleProvider provider, ControlFilterAccess aspectInstance, Object state, AroundClosure aroundClosure)
    {
    }

    static final void setSubject_aroundBody8(TestDroolsFilter test, Filter f, Object subject)
    {
        f.setSubject(subject);
    }

    /**
     * Empty, so the subject is not stored when this branch runs.
     */
    static final void setSubject_aroundBody9$advice(TestDroolsFilter test, Filter f, Object subject, ControlFilterAccess aspectInstance, Object state, AroundClosure aroundClosure)
    {
    }

    static final Teacher getTeacher_aroundBody10(TestDroolsFilter test, ClassRoom room)
    {
        return room.getTeacher();
    }

    /**
     * Same logic as getTeacher_aroundBody5$advice; here Filter.allow is expected to return false,
     * giving null.
     */
    static final Object getTeacher_aroundBody11$advice(TestDroolsFilter test, ClassRoom room, FilteringAspect aspectInstance, AroundClosure aroundClosure)
    {
        Teacher teach = getTeacher_aroundBody10(test, room);
        if (teach == null)
        {
            return null;
        }
        if (Filter.instance().allow(teach))
        {
            return teach;
        }
        return null;
    }

    static final void configure_aroundBody12(TestDroolsFilter test, Filter f, RuleProvider provider)
    {
        f.configure(provider);
    }

    /**
     * Empty advice for testSlightlyMoreComplexRools; the complex provider is dropped when this
     * branch runs.
     */
    static final void configure_aroundBody13$advice(TestDroolsFilter test, Filter f, RuleProvider provider, ControlFilterAccess aspectInstance, Object state, AroundClosure aroundClosure)
    {
    }

    static final void setSubject_aroundBody14(TestDroolsFilter test, Filter f, Object subject)
    {
        f.setSubject(subject);
    }

    static final void setSubject_aroundBody15$advice(TestDroolsFilter test, Filter f, Object subject, ControlFilterAccess aspectInstance, Object state, AroundClosure aroundClosure)
    {
    }

    static final Teacher getTeacher_aroundBody16(TestDroolsFilter test, ClassRoom room)
    {
        return room.getTeacher();
    }

    /**
     * Used for the english room: Mr. Brown is returned only if the complex rules allow him for the
     * current subject.
     */
    static final Object getTeacher_aroundBody17$advice(TestDroolsFilter test, ClassRoom room, FilteringAspect aspectInstance, AroundClosure aroundClosure)
    {
        Teacher teach = getTeacher_aroundBody16(test, room);
        if (teach == null)
        {
            return null;
        }
        if (Filter.instance().allow(teach))
        {
            return teach;
        }
        return null;
    }

    static final Teacher getTeacher_aroundBody18(TestDroolsFilter test, ClassRoom room)
    {
        return room.getTeacher();
    }

    /**
     * Used for the maths room in the same test; Mr. White is expected to be denied here, so this
     * returns null.
     */
    static final Object getTeacher_aroundBody19$advice(TestDroolsFilter test, ClassRoom room, FilteringAspect aspectInstance, AroundClosure aroundClosure)
    {
        Teacher teach = getTeacher_aroundBody18(test, room);
        if (teach == null)
        {
            return null;
        }
        if (Filter.instance().allow(teach))
        {
            return teach;
        }
        return null;
    }

    /**
     * Plain configure path for testSlightlyMoreComplexRools2, loading the complex rules into the
     * Filter.
     */
    static final void configure_aroundBody20(TestDroolsFilter test, Filter f, RuleProvider provider)
    {
        f.configure(provider);
    }

    static final void configure_aroundBody21$advice(TestDroolsFilter test, Filter f, RuleProvider provider, ControlFilterAccess aspectInstance, Object state, AroundClosure aroundClosure)
    {
    }

    /**
     * Stores the Student as the subject; the rules then judge Mr. White against this student.
     */
    static final void setSubject_aroundBody22(TestDroolsFilter test, Filter f, Object subject)
    {
        f.setSubject(subject);
    }

    static final void setSubject_aroundBody23$advice(TestDroolsFilter test, Filter f, Object subject, ControlFilterAccess aspectInstance, Object state, AroundClosure aroundClosure)
    {
    }

    static final Teacher getTeacher_aroundBody24(TestDroolsFilter test, ClassRoom room)
    {
        return room.getTeacher();
    }

    /**
     * Here Filter.allow must return true for Mr. White, since the subject is the student.
     */
    static final Object getTeacher_aroundBody25$advice(TestDroolsFilter test, ClassRoom room, FilteringAspect aspectInstance, AroundClosure aroundClosure)
    {
        Teacher teach = getTeacher_aroundBody24(test, room);
        if (teach == null)
        {
            return null;
        }
        if (Filter.instance().allow(teach))
        {
            return teach;
        }
        return null;
    }

    /**
     * Plain configure path for testFindDefaultRules, using the provider built without a URL.
     */
    static final void configure_aroundBody26(TestDroolsFilter test, Filter f, RuleProvider provider)
    {
        f.configure(provider);
    }

    static final void configure_aroundBody27$advice(TestDroolsFilter test, Filter f, RuleProvider provider, ControlFilterAccess aspectInstance, Object state, AroundClosure aroundClosure)
    {
    }

    static final void setSubject_aroundBody28(TestDroolsFilter test, Filter f, Object subject)
    {
        f.setSubject(subject);
    }

    /**
     * Empty advice; when taken, the anonymous subject is not stored and the Filter keeps the
     * subject cleared in setUp.
     */
    static final void setSubject_aroundBody29$advice(TestDroolsFilter test, Filter f, Object subject, ControlFilterAccess aspectInstance, Object state, AroundClosure aroundClosure)
    {
    }

    static final Teacher getTeacher_aroundBody30(TestDroolsFilter test, ClassRoom room)
    {
        return room.getTeacher();
    }

    static final Object getTeacher_aroundBody31$advice(TestDroolsFilter test, ClassRoom room, FilteringAspect aspectInstance, AroundClosure aroundClosure)
    {
        // Last copy of the filtering read: fetch the teacher directly, return null for an empty
        // room, otherwise let Filter.allow under the default rules decide.
        Teacher teach = getTeacher_aroundBody30(test, room);
        if (teach == null)
        {
            return null;
        }
        if (Filter.instance().allow(teach))
        {
            return teach;
        }
        return null;
    }
}
