/*
 * Widget with a marked flag that ItemGroup and BagPanel read to skip or highlight it.
 */
package com.app.ui.bag;

import com.app.ui.Widget;

public class BagItem extends Widget {
    private boolean marked;

    public boolean isMarked() {
	return marked;
    }
}
