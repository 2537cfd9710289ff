/*
 * Holds an index, set through setIndex, for subclasses or package code to read.
 */
package com.app.ui.bag;

public class Cursor {
    protected int index;

    public void setIndex(int index) {
	this.index = index;
    }
}
