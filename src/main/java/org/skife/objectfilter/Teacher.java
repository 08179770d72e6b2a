/*
 * Holds a teacher's name, set once at construction and read by getName.
 */
package org.skife.objectfilter;

/**
 * Sample class for the teacher of a ClassRoom.
 */
public class Teacher {
	private String name;

	public Teacher(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
