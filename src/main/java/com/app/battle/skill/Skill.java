/*
 * Abstract base for battle skills, which are sprites driven by a phase number. Phase 0 waits on
 * the owner's attack type, phases 1 to 3 play the three animation rows SkillTable gives for the
 * skill id, and phase 4 runs finish. reset starts each attack: it fixes direction, sets phase 0
 * and the owner's kind, stamps the cooldown, registers the skill with SpriteManager and the owner,
 * and takes the MP cost. The effect is drawn only while its visible flag is false.
 */
package com.app.battle.skill;

import com.app.log.Logger;
import com.app.f.sprite.Sprite;
import com.app.battle.scene.BattleStage;
import com.app.battle.scene.SpriteManager;
import com.app.player.stats.Hero;
import com.app.pet.PetScene;
import com.app.ui.Box;
import com.app.font.ObjectList;

import javax.microedition.lcdui.Graphics;

/**
 * 技能
 */
public abstract class Skill extends Sprite {

	/**
	 * 数据
	 */
	public SkillInfo data3;

	/**
	 * 技能所有者
	 */
	protected BattleStage owner;

	protected long startTime = 0;

	protected SkillAnimation effect;

	/**
	 * 0 waiting, 1 to 3 the three animation rows, 4 finish; see update.
	 */
	protected byte phase;

	public byte direction;

	/**
	 * 攻击范围 (x, y, w, h)
	 */
	short[] offsets = new short[4];

	protected short originY;

	/**
	 * 动画是否播放完成
	 */
	public boolean finished = false;

	protected boolean active3;

	public Skill(SkillInfo data, BattleStage owner) {
		this.owner = owner;
		this.data3 = data;
		direction = owner.getLayer();

		Logger.getInstance().info("技能类型" + data.priority);
	}

	/**
	 * 扣除技能消耗的法力
	 */
	private void refreshOwner() {
		owner.getBattleUnit().reduceCurrentMp(this.data3.energyCost);
	}

	/**
	 * priority picks the subclass. Unknown types return null, so callers must check the result.
	 */
	public static Skill create(SkillInfo skill, BattleStage owner) {

		switch (skill.priority) {
			case 2:
				// 射击技能
				return new ShotSkill(skill, owner);
			case 0:
				// 近身攻击
				return new MeleeSkill(skill, owner);
			case 4:
				// 直线攻击
				return new LineSkill(skill, owner);
			case 3:
				// 直接攻击
				return new TargetSkill(skill, owner);
			case 1:
				// 范围攻击
				return new AreaSkill(skill, owner);

			default:
				return null;
		}
	}

	public boolean isActive2() {
		return active3;
	}

	/**
	 * Rounds up: 1500 ms left gives 2 seconds, while exactly 1000 gives 1.
	 */
	public int getRemainingSeconds() {
		long remaining = getRemainingMillis();
		int secs = (int) (remaining / 1000);
		if (remaining % 1000 != 0) {
			secs++;
		}
		return secs;
	}

	/**
	 * data3.rangeX is read as the cooldown in milliseconds. Example: rangeX 3000 with 1200 ms
	 * elapsed gives 1800. Once 3000 ms have passed, startTime is cleared, so later calls return 0
	 * without reading the clock.
	 */
	public long getRemainingMillis() {
		if (data3.rangeX <= 0) {
			// This skill has no cooldown.
			return 0;
		}
		long remaining = 0;
		if (startTime > 0) {
			long elapsed = System.currentTimeMillis() - startTime;
			remaining = data3.rangeX - elapsed;
			if (remaining <= 0) {
				// This spell cd is over.
				startTime = 0;
				remaining = 0;
			}
		}
		return remaining;
	}

	/**
	 * 释放条件,如果可以即时释放,返回null
	 * 
	 * @return
	 */
	public String getBlockReason() {
		// The first failing check wins, in this order: cooldown, weapon rank for animType 1, 3 or
		// 4, the shield flag when levelCount is 1, then MP against energyCost. The equipment and
		// MP checks read the hero, not the owner.
		if (getRemainingMillis() > 0) {
			return "技能冷却中";
		}
		if (data3.animType != 0) {

			switch (data3.animType) {
				case 1:// 需要任意武器
					if (Hero.getInstance().getBattleUnit().rank == 0) {
						// 空手
						return "需要装备武器";
					}
					break;

				case 3:// 需要单手
					if (Hero.getInstance().getBattleUnit().rank != 3) {

						return "需要装备单手武器";
					}
					break;

				case 4:// 需要双手
					if (Hero.getInstance().getBattleUnit().rank != 4) {
						return "需要装备双手武器";
					}
					break;
			}
		}

		if (data3.levelCount == 1) {
			if (Hero.getInstance().getBattleUnit().online == false) {
				return "需要装备盾牌";
			}
		}

		if (data3.energyCost > Hero.getInstance().getBattleUnit().currentMp) {
			return "法力不足";
		}
		return null;
	}

	/**
	 * 是否可以使用(法力是否足够)
	 * 
	 * @return
	 */
	public boolean canUse() {
		// Unlike getBlockReason, this reads the PetScene unit's MP, and it is false when there is
		// no pet scene.
		if (PetScene.getInstance() == null) {
			return false;
		}
		return data3.energyCost <= PetScene.getInstance().getBattleUnit().currentMp;
	}

	/**
	 * Creates the effect on first use. Each call clears its visible flag, which lets draw show it
	 * and lets tickEffect advance it.
	 */
	private SkillAnimation getEffect() {

		if (effect == null) {
			effect = new SkillAnimation();
			effect.animation = data3.sprite;
		}
		effect.setVisible(false);
		return effect;
	}

	public boolean isFinished() {
		return finished;
	}

	public BattleStage getOwner() {
		return owner;
	}

	public void tickEffect() {
		if (effect != null) {
			if (!effect.isVisible()) {
				effect.advance();
			}
		}
	}

	/**
	 * 每次攻击开始时重置
	 */
	public void reset() {

		// setVisible(true) hides any effect left over from the last attack until a phase sets a
		// new frame.
		if (this.effect != null) {
			this.effect.setVisible(true);
		}

		// 技能的方向在发起攻击时确定
		direction = owner.getLayer();

		// prepare resets phase and finished before start stamps the cooldown and registers the
		// event; refreshOwner takes the MP last.
		prepare();
		start();
		refreshOwner();

	}

	/**
	 * 按当前攻击范围查找目标
	 */
	public BattleStage[] findTargetsNow() {
		return findTargets(getOriginX(), offsets[1], offsets[2], offsets[3]);
	}

	/**
	 * 在以技能坐标为原点的矩形范围内查找可攻击目标
	 */
	public BattleStage[] findTargets(short originX, short originY, short w,
			short h) {

		// Cap from data kind: 3 uses getKind(), 2 allows up to 127, and any other kind takes one.
		// Only targets in view whose hit frames intersect the box, offset by this skill's x and y,
		// are counted. Each one gets bit 0 set and its sprite reloaded as it is picked.
		byte max = 1;
		if (this.data3.kind == 3) {
			max = this.data3.getKind();
		}else if(this.data3.kind==2){
			max = Byte.MAX_VALUE;
		}else if(this.data3.kind==4){
			max = 1;
		}

		ObjectList result = new ObjectList();

		BattleStage[] targets = owner.findTargets(this.data3);

		int found = 0;
		for (int i = 0; i < targets.length; i++) {
			BattleStage target = targets[i];
			if (target.isInView()) {// 只有能看到的才可以被攻击
				// 碰撞矩形实时取
				short[] targetFrame = target.getHitFrames();
				if (Box.intersects(this.x + originX, this.y + originY, w, h, target.x
						+ targetFrame[0], target.y + targetFrame[1],
						targetFrame[2], targetFrame[3])) {
					found++;
					target.setBit((byte) 0);

					target.loadSprite();

					result.add(target);
					if (found >= max) {
						break;
					}
				}
			}
		}

		BattleStage[] selected = new BattleStage[result.size()];

		for (int i = 0; i < result.size(); i++) {
			selected[i] = (BattleStage) result.get(i);
		}
		return selected;
	}

	public void resetCooldown() {
		startTime = 0;
	}

	public void draw(Graphics g) {
		if (isInView()) {
			if (effect != null) {
				if (!effect.isVisible()) {
					effect.drawOnScreen(g, x, originY, direction == 1);

				}
			}
		}
	}

	public void setActive2(boolean b) {
		this.active3 = b;
	}

	protected void updateIdle() {
		if (owner.getAttackType() == 3) {
			owner.setKind((byte) 124);
			beginPhase();
		}
	}

	protected void updateCast() {
		if (effect.isLastFrame()) {
			beginCast();
		}
	}

	protected void updateHit() {
		if (effect.isLastFrame()) {
			beginHit();
		}
	}

	protected void updateEnd() {
		if (effect.isLastFrame()) {
			phase = 4;
		}
	}

	/**
	 * 发起攻击时调用,开始计算冷却
	 */
	public void start() {

		this.startTime = System.currentTimeMillis();
		SpriteManager.getInstance().addEvent(this);
		owner.setBattleEvent(this);

	}

	public void update() {

		switch (phase) {
			case 0:
				updateIdle();
				break;
			case 1:
				updateCast();
				break;
			case 2:
				updateHit();
				break;
			case 3:
				updateEnd();
				break;
			case 4:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 重置技能状态并设置施放动作
	 */
	protected void prepare() {
		finished = false;

		phase = 0;

		// Puts the owner into the casting kind that SkillTable lists for this skill id.
		byte kind = SkillTable.getInstance().getKind(data3.id);

		owner.setKind(kind);
	}

	protected void beginPhase() {
		phase = 1;
		byte[] actions = SkillTable.getInstance().getRow(data3.id);
		// An entry of -1 goes straight on to the next phase in the same update, so a row of all -1
		// reaches phase 4 at once.
		if (actions[0] == -1) {
			// 无起效动作
			beginCast();
		} else {
			getEffect();//init
			effect.setFrame(actions[0]);
		}
	}

	protected void beginCast() {
		phase = 2;
		byte[] actions = SkillTable.getInstance().getRow(data3.id);
		if (actions[1] == -1) {
			// 无执行动作
			beginHit();
		} else {
			getEffect();//init
			effect.setFrame(actions[1]);
		}
	}

	protected void beginHit() {
		phase = 3;
		byte[] actions = SkillTable.getInstance().getRow(data3.id);
		if (actions[2] == -1) {
			// 无冲击动作
			phase = 4;
		} else {
			getEffect();//init
			effect.setFrame(actions[2]);
		}
	}

	protected void finish() {
		if (this.effect != null) {// 有些技能没有动画
			this.effect.setVisible(true);
		}
		finished = true;
		owner.setBattleEvent((Skill) null);
	}

	public short[] getOffsets() {
		return new short[] { this.getOriginX(), offsets[1], offsets[2],
				offsets[3] };
	}

	/**
	 * @return 经过方向调整的x原点
	 */
	public short getOriginX() {
		// Mirrors the box for any direction other than 0. Example: x 10 and width 30 gives 10, or
		// -40 when mirrored, while a centred box of x -48 and width 96 gives -48 either way.
		return direction == 0 ?
				offsets[0] : (short) (-offsets[0] - offsets[2]);
	}
}
