/*
 * A Serializable Teacher whose constructor only passes the name on.
 */
package org.skife.objectfilter;

import java.io.Serializable;

public class StudentTeacher extends Teacher implements Serializable {
	public StudentTeacher(String sname) {
		super(sname);
	}
	
}
