package com.prinedex.penguin_glokr;
import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

public class SceneGame extends CCLayer {
	float playTime;
	Stage stage;

	CGSize size;
	boolean bIceTransparent;

	Turtle turtle;

	Hero hero;
	int iceIndexOfHero;
	IceController iceController;

	/**
	 * Per frame, this moves iceIndexOfHero to the ice whose band holds the hero's y. It then adds
	 * or trims ices and animates shrinking ices. The ices list must be non-empty, and
	 * iceIndexOfHero must be a valid index on entry.
	 */
	public void tickIce(float dTime) {
		float frontLineY;
		float rearLineY;

		float preY = hero.prePosition.y;
		float nowY = hero.nowPosition.y;

		// 위로 올라가는 경우 현재 인덱스로 충분하고, 따라서 수식은
		// frontLineY는 index와 index+1의 avr이 되겠다
		// index가 마지막일 때 양수 무한대 (1000000000)
		// 내려가는 경우 내리는 쪽, 즉 index-1이나 멈추는쪽, 즉 index를 중앙값으로 한다
		// index가 0일 때 음수 무한대 (-1000)
		CCSprite iceSpriteIndex;
		CCSprite iceSpriteIndexP1;
		CCSprite iceSpriteIndexM1;
		// This matches the exact runtime class name. Any other class goes to the IceRect cast, so
		// a subclass of Ice would not take the Ice branch.
		if (iceController.ices.get(iceIndexOfHero).getClass().getName()
				.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
			iceSpriteIndex = ((Ice) iceController.ices.get(iceIndexOfHero)).sprite;
		} else {
			iceSpriteIndex = ((IceRect) iceController.ices.get(iceIndexOfHero)).sprite;
		}

		iceSpriteIndexP1 = null;
		if (iceIndexOfHero + 1 < iceController.ices.size()) {
			if (iceController.ices.get(iceIndexOfHero + 1).getClass().getName()
					.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
				iceSpriteIndexP1 = ((Ice) iceController.ices.get(iceIndexOfHero + 1)).sprite;
			} else {
				iceSpriteIndexP1 = ((IceRect) iceController.ices.get(iceIndexOfHero + 1)).sprite;
			}
		}

		iceSpriteIndexM1 = null;
		if (iceIndexOfHero > 0) {
			if (iceController.ices.get(iceIndexOfHero - 1).getClass().getName()
					.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
				iceSpriteIndexM1 = ((Ice) iceController.ices.get(iceIndexOfHero - 1)).sprite;
			} else {
				iceSpriteIndexM1 = ((IceRect) iceController.ices.get(iceIndexOfHero - 1)).sprite;
			}
		}

		// With a single ice there is no neighbour to average with.
		if (iceController.ices.size() <= 1) {
			frontLineY = 0;
		} else {
			if (iceIndexOfHero == iceController.ices.size() - 1)
				frontLineY = 1000000000;
			else
			if (iceController.ices.get(iceIndexOfHero).getClass().getName()
					.compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& iceController.ices.get(iceIndexOfHero + 1).getClass()
							.getName()
							.compareTo(
									"com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9
					&& ((Ice) iceController.ices.get(iceIndexOfHero + 1)).state == 9) {
				// For a state-9 Ice, position0.y is used instead of the sprite's current y. The
				// four branches cover whether neither, one, or both of the pair are in that state.
				float temp;
				temp = ((Ice) iceController.ices.get(iceIndexOfHero)).position0.y;
				frontLineY = (temp + ((Ice) iceController.ices
						.get(iceIndexOfHero + 1)).position0.y) / 2.0f;
			} else if (iceController.ices.get(iceIndexOfHero).getClass()
					.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9) {
				frontLineY = (((Ice) iceController.ices.get(iceIndexOfHero)).position0.y + iceSpriteIndexP1
						.getPosition().y) / 2.0f;
			} else if (iceController.ices.get(iceIndexOfHero + 1).getClass()
					.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero + 1)).state == 9) {
				float temp;
				temp = iceSpriteIndex.getPosition().y;
				frontLineY = (temp + ((Ice) iceController.ices
						.get(iceIndexOfHero + 1)).position0.y) / 2.0f;
			} else {
				frontLineY = (iceSpriteIndex.getPosition().y + iceSpriteIndexP1
						.getPosition().y) / 2.0f;
			}
		}
		if (iceIndexOfHero == 0) {
			rearLineY = -1000;
		} else {
			if (iceController.ices.get(iceIndexOfHero).getClass().getName()
					.compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& iceController.ices.get(iceIndexOfHero - 1).getClass()
							.getName()
							.compareTo(
									"com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9
					&& ((Ice) iceController.ices.get(iceIndexOfHero - 1)).state == 9) {
				float temp;
				temp = ((Ice) iceController.ices.get(iceIndexOfHero)).position0.y;
				rearLineY = (temp + ((Ice) iceController.ices
						.get(iceIndexOfHero - 1)).position0.y) / 2.0f;
			} else if (iceController.ices.get(iceIndexOfHero).getClass()
					.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9) {
				rearLineY = (((Ice) iceController.ices.get(iceIndexOfHero)).position0.y + iceSpriteIndexM1
						.getPosition().y) / 2.0f;
			} else if (iceController.ices.get(iceIndexOfHero - 1).getClass()
					.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero - 1)).state == 9) {
				float temp;
				temp = iceSpriteIndex.getPosition().y;
				rearLineY = (temp + ((Ice) iceController.ices
						.get(iceIndexOfHero - 1)).position0.y) / 2.0f;
			} else {
				rearLineY = (iceSpriteIndex.getPosition().y + iceSpriteIndexM1
						.getPosition().y) / 2.0f;
			}
		}

		// Normally this fires only on the frame the line is crossed. Above stage 125 it fires on
		// every frame the hero is past the line.
		if ((nowY > frontLineY) && (preY <= frontLineY) || (stage.stageNum>125&&nowY> frontLineY) ) {
			if (iceIndexOfHero < iceController.ices.size() - 1)
				iceIndexOfHero++;
			// Keeps stepping forward while the hero is already past the next midpoint, so one tick
			// can skip several ices. At the last ice the line is 1000000000, which ends the walk.
			while (true) {

				if (iceIndexOfHero + 1 < iceController.ices.size()) {
					if (iceController.ices.get(iceIndexOfHero + 1).getClass()
							.getName()
							.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
						iceSpriteIndexP1 = ((Ice) iceController.ices
								.get(iceIndexOfHero + 1)).sprite;
					} else {
						iceSpriteIndexP1 = ((IceRect) iceController.ices
								.get(iceIndexOfHero + 1)).sprite;
					}
				}

				if (iceIndexOfHero == iceController.ices.size() - 1)
					frontLineY = 1000000000;
				else
				if (iceController.ices.get(iceIndexOfHero).getClass().getName()
						.compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& iceController.ices.get(iceIndexOfHero + 1).getClass()
								.getName()
								.compareTo(
										"com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9
						&& ((Ice) iceController.ices
								.get(iceIndexOfHero + 1)).state == 9) {
					float temp;
					temp = ((Ice) iceController.ices.get(iceIndexOfHero)).position0.y;
					frontLineY = (temp + ((Ice) iceController.ices
							.get(iceIndexOfHero + 1)).position0.y) / 2.0f;
				} else if (iceController.ices.get(iceIndexOfHero).getClass()
						.getName().compareTo(
								"com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9) {
					frontLineY = (((Ice) iceController.ices.get(iceIndexOfHero)).position0.y + iceSpriteIndexP1
							.getPosition().y) / 2.0f;
				} else if (iceController.ices.get(iceIndexOfHero + 1).getClass()
						.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero + 1)).state == 9) {
					float temp;
					temp = iceSpriteIndex.getPosition().y;
					frontLineY = (temp + ((Ice) iceController.ices
							.get(iceIndexOfHero + 1)).position0.y) / 2.0f;
				} else {
					frontLineY = (iceSpriteIndex.getPosition().y + iceSpriteIndexP1
							.getPosition().y) / 2.0f;
				}

				if ((nowY > frontLineY))
					iceIndexOfHero++;
				else
					break;

			}

			// New ices are spawned only on stage 0 or while hero.state is 3.
			if ((stage.stageNum == 0) || hero.state == 3)
			{
				// Ices are added when fewer than 6 remain ahead, at iceCount 13, and every N ices
				// after that. N = 40 + iceCount/30, capped at 100. For example, iceCount 300 gives
				// N = 50. The cap is reached from iceCount 1830.
				if ((iceController.ices.size() - iceIndexOfHero < 6)
						|| (iceController.iceCount == 13)
						|| (iceController.iceCount > 13) && ((iceController.iceCount - 13) % (40 + iceController.iceCount/30 > 100 ? 100 : 40 + iceController.iceCount/30) == 0)) {
					int iceAddCount;
					// Small ices are used only with an active turtle after 70 ices. Otherwise
					// addIce is used only when hero.state is 1.
					if (turtle != null && turtle.state != 0
							&& iceController.iceCount > 70)
						iceAddCount = iceController.addIceSmall();
					else {
						if (hero.state == 3)
							iceAddCount = iceController.addIceCircle();
						else if (hero.state != 1)
							iceAddCount = iceController.addIceCircle();
						else
							iceAddCount = iceController.addIce();
					}

					// The add call returns how many ices it appended to the end of the list, so
					// only the last iceAddCount entries get children.
					for (int j = 0; j < iceAddCount; j++) {
						if (iceController
								.ices
								.get(iceController.ices.size() - 1 - j)
								.getClass()
								.getName()
								.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
							// Tag scheme: sprite at tag, spriteRoot at tag+1, spriteStreamCircle
							// at tag+2. IceRect holes use getTag()+1+k. The trimming code below
							// removes children by these same offsets, so both sides must change
							// together.
							addChild(
									((Ice) iceController.ices.get(iceController.ices
											.size()
											- 1 - j)).spriteRoot,
									0,
									((Ice) iceController.ices.get(iceController.ices
											.size()
											- 1 - j)).sprite.getTag() + 1);
							addChild(
									((Ice) iceController.ices.get(iceController.ices
											.size()
											- 1 - j)).spriteStreamCircle,
									0,
									((Ice) iceController.ices.get(iceController.ices
											.size()
											- 1 - j)).sprite.getTag() + 2);
							// In transparent mode the opacity is 32 above velocity 1000 and 64
							// otherwise. The same rule applies to each of the three Ice sprites.
							if (bIceTransparent == true) {
								if (hero.velocity > 1000) {
									((Ice) iceController.ices
											.get(iceController.ices.size() - 1 - j)).spriteRoot
											.setOpacity(32);
								} else {
									((Ice) iceController.ices
											.get(iceController.ices.size() - 1 - j)).spriteRoot
											.setOpacity(64);
								}
								if (hero.velocity > 1000) {
									((Ice) iceController.ices
											.get(iceController.ices.size() - 1 - j)).spriteStreamCircle
											.setOpacity(32);
								} else {
									((Ice) iceController.ices
											.get(iceController.ices.size() - 1 - j)).spriteStreamCircle
											.setOpacity(64);
								}
							}
						}
						CCSprite iceSprite;
						if (iceController
								.ices
								.get(iceController.ices.size() - 1 - j)
								.getClass()
								.getName()
								.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
							iceSprite = ((Ice) iceController.ices
									.get(iceController.ices.size() - 1 - j)).sprite;
						} else {
							iceSprite = ((IceRect) iceController.ices
									.get(iceController.ices.size() - 1 - j)).sprite;
						}

						// The main sprite sits at z 3, above spriteRoot and spriteStreamCircle at
						// z 0 and below hole sprites at z 4.
						addChild(iceSprite, 3, iceSprite.getTag());
						if (bIceTransparent == true
								&& iceController
										.ices
										.get(iceController.ices.size() - 1 - j)
										.getClass()
										.getName()
										.compareTo(
												"com.prinedex.penguin_glokr.Ice") == 0) {
							if (hero.velocity > 1000) {
								((Ice) iceController.ices
										.get(iceController.ices.size() - 1 - j)).sprite
										.setOpacity(32);
							} else {
								((Ice) iceController.ices
										.get(iceController.ices.size() - 1 - j)).sprite
										.setOpacity(64);
							}
						}

						if (iceController
								.ices
								.get(iceController.ices.size() - 1 - j)
								.getClass()
								.getName()
								.compareTo(
										"com.prinedex.penguin_glokr.IceRect") == 0) {
							ArrayList<IceHole> nIceHoles;
							nIceHoles = ((IceRect) iceController.ices
									.get(iceController.ices.size() - 1 - j)).iceHoles;
							if (nIceHoles.size() > 0) {
								for (int k = 0; k < nIceHoles.size(); k++) {
									IceHole nIceHole = nIceHoles.get(k);
									addChild(nIceHole.sprite,
											4,
											((IceRect) iceController.ices
													.get(iceController.ices
															.size()
															- 1 - j))
													.getTag()
													+ 1 + k);
								}
							}
						}
					}
				}
				// At most one ice leaves the front per tick, and only after more than 10 exist and
				// the hero is above the screen height.
				if (iceController.ices.size() > 10
						&& hero.nowPosition.y > size.height && iceIndexOfHero > 1) {
					// This must stay paired with ices.remove(0) below, because removing the head
					// shifts every index down by one.
					iceIndexOfHero--;
					if (iceController.ices.get(0).getClass().getName()
							.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
						Ice ice2;
						ice2 = (Ice) iceController.ices.get(0);
						removeChild(ice2.sprite.getTag(), true);
						removeChild(ice2.sprite.getTag() + 1, true);
						removeChild(ice2.sprite.getTag() + 2, true);
					} else if (iceController.ices.get(0).getClass().getName()
							.compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
						IceRect iceRect2;
						iceRect2 = (IceRect) iceController.ices.get(0);

						removeChild(iceRect2.getTag(), true);

						for (int i = 0; i < iceRect2.iceHoles.size(); i++)
							removeChild(iceRect2.getTag() + 1 + i, true);

					}
					iceController.ices.remove(0);
				}
			}
		}

		// This mirrors the forward case, using the rear line.
		if (nowY < rearLineY && preY >= rearLineY || (stage.stageNum>125&&nowY< rearLineY)) {
			if (iceIndexOfHero > 0)
				iceIndexOfHero--;
			// Reset so a stale neighbour is not reused. It is set again inside the loop whenever
			// there is an ice below.
			iceSpriteIndexM1 = null;
			while (true) {
				if (iceController.ices.get(iceIndexOfHero).getClass().getName()
						.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
					iceSpriteIndex = ((Ice) iceController.ices
							.get(iceIndexOfHero)).sprite;
				} else {
					iceSpriteIndex = ((IceRect) iceController.ices
							.get(iceIndexOfHero)).sprite;
				}

				if ((iceIndexOfHero > 0)
						&& iceController.ices.get(iceIndexOfHero - 1)
								.getClass()
								.getName()
								.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
					iceSpriteIndexM1 = ((Ice) iceController.ices
							.get(iceIndexOfHero - 1)).sprite;
				} else if (iceIndexOfHero > 0){
					iceSpriteIndexM1 = ((IceRect) iceController.ices
							.get(iceIndexOfHero - 1)).sprite;
				}

				// At the first ice the line is pushed far below, so the walk stops there.
				if (iceIndexOfHero <= 0) {
					rearLineY = -10000;
				} else
				if (iceController.ices.get(iceIndexOfHero).getClass().getName()
						.compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& iceController.ices.get(iceIndexOfHero - 1)
								.getClass()
								.getName()
								.compareTo(
										"com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9
						&& ((Ice) iceController.ices
								.get(iceIndexOfHero - 1)).state == 9) {
					float temp;
					temp = ((Ice) iceController.ices.get(iceIndexOfHero)).position0.y;
					rearLineY = (temp + ((Ice) iceController.ices
							.get(iceIndexOfHero - 1)).position0.y) / 2.0f;
				} else if (iceController.ices.get(iceIndexOfHero).getClass()
						.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9) {
					float temp;
					temp = ((Ice) iceController.ices.get(iceIndexOfHero)).position0.y;
					rearLineY = (temp + iceSpriteIndexM1.getPosition().y) / 2.0f;
				} else if (iceController.ices.get(iceIndexOfHero - 1)
						.getClass().getName()
						.compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero - 1)).state == 9) {
					float temp;
					temp = iceSpriteIndex.getPosition().y;
					rearLineY = (temp + ((Ice) iceController.ices
							.get(iceIndexOfHero - 1)).position0.y) / 2.0f;
				} else {
					rearLineY = (iceSpriteIndex.getPosition().y + iceSpriteIndexM1.getPosition().y)/ 2.0f;
				}

				if ((nowY < rearLineY)) {
					iceIndexOfHero--;
				} else
					break;
			}

		}

		if (stage.stageNum > 100) {
			// Integer division: a window height of 800 gives 1, 960 gives 2, and below 480 gives
			// 0.
			int iscale = (int) (CCDirector.sharedDirector().winSize().height / 480);
			for (int i = 0; i < iceController.ices.size(); i++) {

				if (iceController.ices.get(i).getClass().getName()
						.compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(i)).state == 5) {
					Ice ice = (Ice) iceController.ices.get(i);
					// Keeps radius tied to the sprite's current scale while it shrinks.
					ice.radius = 100 * ice.sprite.getScaleX();
					ice.sprite.getScaleX();

					if(hero.state != 0)
					{
						// Tag 2 lets the six-second shrink start only once per ice. It starts only
						// when the ice is less than two screen heights above the hero.
						if(ice.sprite.getPosition().y <hero.nowPosition.y +size.height*2&&ice.sprite.getAction(2)==null)
						{
							CCAction scaleTo = CCScaleTo.action(6.0f,0.33f*iscale);
							scaleTo.setTag(2);
							ice.sprite.runAction(scaleTo);
						}
						// The threshold is just above the 0.33 shrink target, so pulsing stops as
						// the ice nears its final size.
						if (ice.sprite.getScaleX() > 0.34*iscale) {
							// Fires on the frame where playTime + 0.505 crosses a multiple of
							// 1.01. For example, playTime going from 0.50 to 0.51 gives 0.005 <
							// 1.005. Together with the block below, this gives two pulses per 1.01
							// s cycle, half a cycle apart.
							if ((playTime + 0.505f) % 1.01 < (playTime
									- dTime + 0.505)
									% 1.01)// 1Hz
							{
								ice.spriteStreamCircle.setOpacity(255);
								ice.spriteStreamCircle.setScaleX(ice.sprite
										.getScaleX() * 19.0f / 20.0f);
								ice.spriteStreamCircle.setScaleY(ice.sprite
										.getScaleY() * 19.0f / 20.0f);
								// Clearing running actions first stops the scale-by steps from
								// stacking when a new pulse begins before the last one ends.
								ice.spriteStreamCircle.stopAllActions();

								CCIntervalAction action1 = CCScaleBy
										.action_3(0.3f, 1.15f);
								CCIntervalAction action2 = CCScaleBy
										.action_3(0.3f, 1.1f);
								CCIntervalAction action3 = CCScaleBy
										.action_3(0.4f, 1.05f);
								// 1.15 × 1.1 × 1.05 = 1.32825, and 0.7528704 is its inverse, so
								// the last step puts the circle back at its start scale after 1.01
								// s. That matches the pulse period.
								CCIntervalAction action4 = CCScaleBy
										.action_3(0.01f, 0.7528704f);
								CCIntervalAction scaleSeq = CCSequence
										.actions(action1, action2, action3,
												action4);
								CCIntervalAction action5 = CCFadeTo.action(
										1.0f, 0);
								CCIntervalAction action6 = CCFadeTo.action(
										0.01f, 255);
								CCIntervalAction fadeSeq = CCSequence.actions(
										action5, action6);

								ice.spriteStreamCircle.runAction(scaleSeq);
								ice.spriteStreamCircle.runAction(fadeSeq);

							}
							if (playTime % 1.01 < (playTime - dTime)
									% 1.01)// 1Hz
							{
								ice.spriteStreamCircle.setOpacity(255);
								ice.spriteStreamCircle.setScaleX(ice.sprite
										.getScaleX() * 19.0f / 20.0f);
								ice.spriteStreamCircle.setScaleY(ice.sprite
										.getScaleY() * 19.0f / 20.0f);
								ice.spriteStreamCircle.stopAllActions();

								CCIntervalAction action1 = CCScaleBy
										.action_3(0.3f, 1.15f);
								CCIntervalAction action2 = CCScaleBy
										.action_3(0.3f, 1.1f);
								CCIntervalAction action3 = CCScaleBy
										.action_3(0.4f, 1.05f);
								CCIntervalAction action4 = CCScaleBy
										.action_3(0.01f, 0.7528704f);
								CCIntervalAction scaleSeq = CCSequence
										.actions(action1, action2, action3,
												action4);
								CCIntervalAction action5 = CCFadeTo.action(
										1.0f, 0);
								CCIntervalAction action6 = CCFadeTo.action(
										0.01f, 255);
								CCIntervalAction fadeSeq = CCSequence.actions(
										action5, action6);

								ice.spriteStreamCircle.runAction(scaleSeq);
								ice.spriteStreamCircle.runAction(fadeSeq);

							}
						}
					} else {
						// While hero.state is 0, spriteRoot is hidden and the circle tracks the
						// ice's scale instead of pulsing.
						ice.spriteRoot.setOpacity(0);
						ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
						ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
					}
				}
			}
		}
		return;
	}

}
