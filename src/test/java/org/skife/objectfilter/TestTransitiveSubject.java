/*
 * Tests that a filter subject follows into threads spawned from the thread that set it, and that a
 * subject can be set for a given thread. Aspect-woven call sites are wired by hand: each
 * intercepted call has a plain body method and an advice method, and a cflow-stack check picks
 * which one runs. Inside the control-filter cflow the configure and setSubject advice bodies are
 * empty, so those calls are dropped. The getTeacher advice returns the teacher only when
 * Filter.instance().allow accepts it.
 */
package org.skife.objectfilter;

import junit.framework.TestCase;

import org.aspectj.runtime.internal.AroundClosure;
import org.skife.objectfilter.manual.ManualRuleProvider;

public class TestTransitiveSubject extends
        TestCase {

    private ManualRuleProvider rp;
    private Filter               filter;

    public void setUp () throws Exception
    {
        this.rp = new ManualRuleProvider();
        // The Filter instance is shared, so its subject and failure listeners are cleared before
        // each test reconfigures it.
        filter = Filter.instance();
        filter.clearSubject();
        filter.clearFailureListeners();
        // inside the control-filter cflow the around advice swallows the call
        if (MyControlFilterAccess.ajc$cflowStack$1.isValid())
        {
            configure_aroundBody1$advice(this, this.filter, rp, MyControlFilterAccess.aspectOf(), rp, null);
        }
        else
        {
            configure_aroundBody0(this, this.filter, rp);
        }
    }

    public void testSubjectFollowsSpawnedThreads ()
    {
        // These rules refuse every actor, so any filtered getTeacher call returns null.
        rp.addRules(Teacher.class, new Rules()
        {

            public boolean allow (Object actor, Object instance)
            {
                return false;
            }
        });
        final Teacher teacher = new Teacher("Mr. Brown");
        final ClassRoom english = new ClassRoom(teacher);
        final Object subject = new Object();
        // Same cflow switch as in setUp, here for setSubject.
        if (MyControlFilterAccess.ajc$cflowStack$0.isValid())
        {
            setSubject_aroundBody3$advice(this, this.filter, subject, MyControlFilterAccess.aspectOf(), subject, null);
        }
        else
        {
            setSubject_aroundBody2(this, this.filter, subject);
        }
        // On the main thread, with the subject set, the rules deny the teacher and the filtered
        // call returns null.
        assertNull(getTeacher_aroundBody5$advice(this, english, MyFilteringAspect.aspectOf(), null));
        // One-element arrays let the anonymous Runnable write results back, since captured locals
        // must be final.
        final boolean [] blocked = new boolean [1];
        final boolean [] finished = new boolean [1];
        Thread t = new Thread(new Runnable()
        {

            public void run ()
            {
                blocked[0] = null == getTeacher_aroundBody1$advice(this, english, MyFilteringAspect.aspectOf(), null);
                finished[0] = true;
            }

            final Teacher getTeacher_aroundBody0 (Runnable o, ClassRoom room)
            {
                return room.getTeacher();
            }

            // filtering around advice: hides the teacher unless the filter allows it
            final Object getTeacher_aroundBody1$advice (Runnable o, ClassRoom room,
                    FilteringAspect aspect, AroundClosure closure)
            {
                Teacher result = getTeacher_aroundBody0(o, room);
                if (result == null)
                {
                    return null;
                }
                if (Filter.instance().allow(result))
                {
                    return result;
                }
                return null;
            }
        });
        // Called by hand in place of the woven before advice for the start call, so it runs just
        // before t starts.
        AssociateSubjectWithSpawnedThreads.aspectOf().ajc$before$org_skife_objectfilter_AssociateSubjectWithSpawnedThreads$348(t);
        t.start();
        // Busy-waits until run() sets finished or t ends; if run() throws, blocked stays false.
        while (! finished[0] && t.isAlive())
        {
            Thread.yield();
        }
        // blocked is true only if run() completed and the filtered getTeacher on the new thread
        // returned null.
        assertTrue(blocked[0]);
    }
    
    public void testSetActorForThread() {
        final Thread t = new Thread();
        final Object actor = new Object();
        // t is never started; the subject is stored for it and read back by thread.
        filter.setSubject(t, actor);
        assertSame(actor, filter.getSubject(t));
    }
    
    public void testSetActorForThisThread() {
        final Thread t = Thread.currentThread();
        final Object actor = new Object();
        filter.setSubject(t, actor);
        // The no-argument getSubject reads the current thread's subject, so a subject set for
        // currentThread must show up there.
        assertSame(actor, filter.getSubject());
    }

    static final void configure_aroundBody0 (TestTransitiveSubject test, Filter filter, RuleProvider provider)
    {
        filter.configure(provider);
    }

    /**
     * Empty around advice: inside the control-filter cflow the configure call never reaches the
     * filter.
     */
    static final void configure_aroundBody1$advice (TestTransitiveSubject test, Filter filter, RuleProvider provider,
            ControlFilterAccess access, Object o, AroundClosure closure)
    {
    }

    static final void setSubject_aroundBody2 (TestTransitiveSubject test, Filter filter, Object o)
    {
        filter.setSubject(o);
    }

    static final void setSubject_aroundBody3$advice (TestTransitiveSubject test, Filter filter, Object o,
            ControlFilterAccess access, Object o1, AroundClosure closure)
    {
    }

    static final Teacher getTeacher_aroundBody4 (TestTransitiveSubject test, ClassRoom room)
    {
        return room.getTeacher();
    }

    // filtering around advice: hides the teacher unless the filter allows it
    static final Object getTeacher_aroundBody5$advice (TestTransitiveSubject test, ClassRoom room,
            FilteringAspect aspect, AroundClosure closure)
    {
        // Runs the plain getTeacher body first; a null teacher returns null without consulting the
        // filter.
        Teacher result = getTeacher_aroundBody4(test, room);
        if (result == null)
        {
            return null;
        }
        if (Filter.instance().allow(result))
        {
            return result;
        }
        return null;
    }

}
