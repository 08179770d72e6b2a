/*
 * Pairs a teacher with a set of students copied from the given array. Duplicates by equals
 * collapse, and callers only get a read-only view of the set.
 */
package org.skife.objectfilter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ClassRoom {
	private Teacher teacher;
	private HashSet students;

	public ClassRoom(Teacher teacher, Student[] students) {
		this.teacher = teacher;
		this.students = new HashSet();
		this.students.addAll(Arrays.asList(students));
	}

	public ClassRoom(Teacher teacher) {
		this(teacher, new Student[] { });
	}

	public Teacher getTeacher() { return this.teacher; }
	public Set getStudents() { return Collections.unmodifiableSet(this.students); }
}
