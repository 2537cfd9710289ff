/*
 * Component subclass adding no members; Label, Panel, BagItem and ItemGroup extend it.
 */
package com.app.ui;

public class Widget extends Component {

}
