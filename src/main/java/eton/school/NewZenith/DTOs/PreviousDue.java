/*
 * Holds a single previous-due amount as a string, with a plain getter and setter.
 */
package eton.school.NewZenith.DTOs;

public class PreviousDue {

	String due;

	public String getDue() {
		return due;
	}

	public void setDue(String due) {
		this.due = due;
	}
}
