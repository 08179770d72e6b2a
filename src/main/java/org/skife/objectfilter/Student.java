/*
 * Holds a student's name, set once at construction and read by getName.
 */
package org.skife.objectfilter;

/**
 * Sample class for a student of a ClassRoom.
 */
public class Student {
	private String name;

	public Student(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
