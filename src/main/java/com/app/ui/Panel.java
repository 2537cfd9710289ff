/*
 * Widget with no members of its own; painting is the inherited overlay-or-drawContent path.
 */
package com.app.ui;

public class Panel extends Widget {

}
