/*
 * Builds two numeric entry fields and adds them as views of the owning settings screen. The first,
 * lifeInput, is seeded from the config's hungerLimit and the second, powerInput, from funLimit.
 * Both sit 95 units right of listRect and are scaled to screen coordinates.
 */
package com.app.pet.breed;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.RangeFilter;
import com.app.render.ScreenMetrics;
import com.app.pet.PetScene;
import com.app.screen.base.Task;

class SkillInputInitializer implements Task {

	final MedicineSettingsScreen owner;

	SkillInputInitializer(MedicineSettingsScreen owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		owner.lifeInput = new CustomEditText();
		owner.lifeInput.setW(60);
		owner.lifeInput.setX(ScreenMetrics.scaleX(owner.listRect.getX() + 95));
		// Puts the field at listRect's vertical middle, minus one font height, plus 5; e.g. y 100,
		// height 80 and font height 20 give 125.
		int inputY = owner.listRect.getY() + owner.listRect.getHeight() / 2
				- owner.lifeInput.getFontH() + 5;
		owner.lifeInput.setY(ScreenMetrics.scaleY(inputY));
		owner.lifeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10),
				new RangeFilter(owner.lifeInput, 99, 0) });
		owner.lifeInput.setSingleLine(true);
		owner.lifeInput.setText(String.valueOf(PetScene.getInstance().config.hungerLimit));
		owner.addView(owner.lifeInput);
		owner.powerInput = new CustomEditText();
		owner.powerInput.setW(60);
		owner.powerInput.setX(ScreenMetrics.scaleX(owner.listRect.getX() + 95));
		// The second field uses listRect's bottom edge instead of its middle, and is still offset
		// by lifeInput's font height.
		inputY = owner.listRect.getY() + owner.listRect.getHeight()
				- owner.lifeInput.getFontH() + 5;
		owner.powerInput.setY(ScreenMetrics.scaleY(inputY));
		owner.powerInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10),
				new RangeFilter(owner.powerInput, 99, 0) });
		owner.powerInput.setSingleLine(true);
		owner.powerInput.setText(String.valueOf(PetScene.getInstance().config.funLimit));
		owner.addView(owner.powerInput);
	}
}
