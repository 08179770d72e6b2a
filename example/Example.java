/*
 * Binds a rule that admits only the subject "principal" to Teacher, Student and Boy, then reads a
 * class room's teacher and students once per subject and prints what came back. Each read goes
 * through the aspect's around advice. The advice runs the closure, which is the plain getter, and
 * checks its result against the subject held on the Filter singleton. That subject is shared
 * state, so setSubject must come before each pair of advice calls, and clearSubject ends the run.
 */
import java.util.Iterator;
import java.util.Set;

import org.aspectj.runtime.internal.AroundClosure;
import org.skife.objectfilter.Boy;
import org.skife.objectfilter.ClassRoom;
import org.skife.objectfilter.Filter;
import org.skife.objectfilter.MyFilteringAspect;
import org.skife.objectfilter.Rules;
import org.skife.objectfilter.Student;
import org.skife.objectfilter.Teacher;
import org.skife.objectfilter.manual.ManualRuleProvider;

/**
 * Binds one rule to the sample classes and reads a class room and a boy, first as a visitor, whom
 * the rule refuses, then as the principal. The advice calls stand where woven code makes them.
 */
public class Example
{
    public static void main (String[] args)
    {
        ManualRuleProvider provider = new ManualRuleProvider();
        Rules principalOnly = new Rules() {
            public boolean allow (Object subject, Object instance)
            {
                // The instance is ignored and a null subject is refused, so the outcome depends
                // only on who is asking.
                return "principal".equals(subject);
            }
        };
        provider.addRules(Teacher.class, principalOnly);
        provider.addRules(Student.class, principalOnly);
        provider.addRules(Boy.class, principalOnly);
        // The advice consults this provider, so configure has to happen before the first advice
        // call.
        Filter.instance().configure(provider);

        final ClassRoom room = new ClassRoom(new Teacher("Mr. Brown"),
                                             new Student[] { new Student("Tim"), new Student("Suzie") });
        Boy boy = new Boy("George");

        String[] subjects = { "visitor", "principal" };
        for (int s = 0; s < subjects.length; s++) {
            Filter.instance().setSubject(subjects[s]);
            // For the visitor the rule refuses the teacher, and the advice returns null instead of
            // it, which is why the print below checks for null.
            Teacher teacher = (Teacher) MyFilteringAspect.aspectOf().ajc$around$org_skife_objectfilter_FilteringAspect$58e(new AroundClosure() {
                public Object run (Object[] a) { return room.getTeacher(); }
            });
            Set students = (Set) MyFilteringAspect.aspectOf().ajc$around$org_skife_objectfilter_FilteringAspect$301(new AroundClosure() {
                public Object run (Object[] a) { return room.getStudents(); }
            });
            StringBuffer names = new StringBuffer();
            for (Iterator i = students.iterator(); i.hasNext();) {
                names.append(' ').append(((Student) i.next()).getName());
            }
            // The boy's name is read by a plain call that no advice wraps, so the rule bound to
            // Boy never applies here and both lines show George.
            System.out.println(subjects[s] + ": teacher " + (teacher == null ? null : teacher.getName())
                               + ", " + students.size() + " students [" + names + " ], boy " + boy.getName());
        }
        Filter.instance().clearSubject();
    }
}
