/*
 * Checks that FilteringAspect's collection advice hides the Students that rules in a
 * ManualRuleProvider refuse. Each test first sets a fresh subject and then a rule. The private
 * helpers call the access-control and filtering advice directly, so they follow the same paths
 * that the aspects give Filter.
 */
package org.skife.objectfilter;

import java.util.Iterator;
import java.util.Set;

import junit.framework.TestCase;

import org.aspectj.runtime.internal.AroundClosure;
import org.skife.objectfilter.manual.ManualRuleProvider;

/* test out the filtering of the different collections */
public class TestCollectionFilter extends TestCase {
	private ManualRuleProvider provider;
	private Filter filter;
	
	public void setUp() {
		this.filter = Filter.instance();
		this.provider = new ManualRuleProvider();
		// Filter is a shared singleton, so a subject left on this thread by an earlier test would
		// change what allow returns.
		this.filter.clearSubject();
		this.configure(this.filter, this.provider);
	}
	
	public void tearDown() {
		Filter.instance().clearSubject();
		this.provider.clearRules();
	}

   public void testFilterAllStudents() {
      // Any non-null subject works, because Filter.allow consults rules only once a subject is
      // set.
      this.setSubject(this.filter, new Object());
		this.provider.addRules(Student.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return false;
			}
		});
		Teacher t = new Teacher("Mr. Brown");
		Student[] students = new Student[] {
			new Student("Tim"),
			new Student("Suzie")
		};
		ClassRoom cr = new ClassRoom(t, students);
		Set retrieved_students = this.getStudents(cr);
		assertEquals(0, retrieved_students.size());
		
	}

	public void testAllowAllStudents() {
		this.setSubject(this.filter, new Object());
		this.provider.addRules(Student.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				return true;
			}
		});
		Teacher t = new Teacher("Mr. Brown");
		Student[] students = new Student[] {
			new Student("Tim"),
			new Student("Suzie")
		};
		ClassRoom cr = new ClassRoom(t, students);
		Set retrieved_students = this.getStudents(cr);
		assertEquals(2, retrieved_students.size());
	}
	
	public void testAllowFirstStudentOnly() {
		this.setSubject(this.filter, new Object());
		this.provider.addRules(Student.class, new Rules() {
			// The rule keeps its own state: the first call returns true and every later call
			// returns false, so only the first student checked is allowed.
			boolean first = true;
			public boolean allow(Object subject, Object instance) {
				if (first) {
					first = false;
					return true;
				}
				else {
					return false;
				}
			}
		});
		Teacher t = new Teacher("Mr. Brown");
		Student[] students = new Student[] {
				new Student("Tim"),
				new Student("Suzie")
		};
		ClassRoom cr = new ClassRoom(t, students);
		Set retrieved_students = this.getStudents(cr);
		assertEquals(1, retrieved_students.size());
	}

	public void testIterateAllowedStudentsOnly() {
		this.setSubject(this.filter, new Object());
		this.provider.addRules(Student.class, new Rules() {
			public boolean allow(Object subject, Object instance) {
				// Only Tim passes, so iteration must yield tim and then end.
				return "Tim".equals(((Student) instance).getName());
			}
		});
		Student tim = new Student("Tim");
		ClassRoom cr = new ClassRoom(new Teacher("Mr. Brown"), new Student[] { tim, new Student("Suzie") });
		Iterator i = this.getStudents(cr).iterator();
		assertSame(tim, i.next());
		assertFalse(i.hasNext());
	}

	/* configures the filter unless the access control aspect takes over the call */
	private void configure(
          Filter instance,
          ManualRuleProvider provider) {
		// When this flow stack is valid, the call goes to the aspect's around advice, whose body
		// is empty, so no provider is configured.
		if (MyControlFilterAccess.ajc$cflowStack$1.isValid()) {
			MyControlFilterAccess.aspectOf().ajc$around$org_skife_objectfilter_ControlFilterAccess$2ac(provider, null);
		}
		else {
			instance.configure(provider);
		}
	}

   /* sets the subject unless the access control aspect takes over the call */
   private void setSubject(Filter instance, Object subject) {
      // Works the same way for setSubject: in a valid flow the empty advice runs and no subject is
      // set, so Filter allows everything.
      if (MyControlFilterAccess.ajc$cflowStack$0.isValid()) {
         MyControlFilterAccess.aspectOf().ajc$around$org_skife_objectfilter_ControlFilterAccess$222(subject, null);
      }
      else {
         instance.setSubject(subject);
      }
   }

	/* fetches the students through the filtering aspect */
	private Set getStudents(final ClassRoom classroom) {
		FilteringAspect aspect = MyFilteringAspect.aspectOf();
		// The closure stands in for the real call. The advice runs it, and because an unmodifiable
		// set is not a List, it wraps the result in a FilteredCollection.
		return (Set)aspect.ajc$around$org_skife_objectfilter_FilteringAspect$301(new AroundClosure() {
			public Object run(Object[] args) {
				return classroom.getStudents();
			}
		});
	}
}
