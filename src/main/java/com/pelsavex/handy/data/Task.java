/*
 * Serializable holder for one to-do item: row id, important and done flags, and text, accessed
 * through plain getters and setters. The two-argument constructor leaves rowId at -1 and isDone
 * false until setRowId or setDone is called.
 */
package com.pelsavex.handy.data;

import java.io.Serializable;

public class Task implements Serializable {

	private static final long serialVersionUID = 1L;
	long rowId = -1;
	/**
	 * These Boolean objects can become null through the constructors or setters, so unboxing
	 * getImportant or getDone needs a null check.
	 */
	Boolean isImportant = false;
	Boolean isDone = false;
	String text = "";

	public Task(long rowId, Boolean isImportant, Boolean isDone, String text) {
		this.rowId = rowId;
		this.isImportant = isImportant;
		this.isDone = isDone;
		this.text = text;
	}

	public Task(Boolean isImportant, String text) {
		this.isImportant = isImportant;
		this.text = text;
	}

	public void setRowId(long value) {
		this.rowId = value;
	}

	public long getRowId() {
		return this.rowId;
	}

	public void setImportant(Boolean value) {
		this.isImportant = value;
	}

	public Boolean getImportant() {
		return this.isImportant;
	}

	public void setDone(Boolean value) {
		this.isDone = value;
	}

	public Boolean getDone() {
		return this.isDone;
	}

	public void setText(String value) {
		this.text = value;
	}

	public String getText() {
		return this.text;
	}
}
