/*
 * Runnable that MainCanvas.getInstance passes to MainThreadRunner to build and store the shared
 * canvas.
 */
package com.app.main;

class CanvasCreator implements Runnable
{

	@Override
	public void run()
	{
		MainCanvas.instance = new MainCanvas();
	}
}
