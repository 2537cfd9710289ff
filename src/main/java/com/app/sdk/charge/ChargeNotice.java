/*
 * Holds the title, content and short duration of a charge notice in one lazily created shared
 * instance, filled through its setters.
 */
package com.app.sdk.charge;

public class ChargeNotice {
	private static ChargeNotice instance;

	private String title;

	private String content;

	private short duration;

	public static ChargeNotice getInstance() {
		if (instance == null) {
			instance = new ChargeNotice();
		}
		return instance;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDuration(short duration) {
		this.duration = duration;
	}
}
