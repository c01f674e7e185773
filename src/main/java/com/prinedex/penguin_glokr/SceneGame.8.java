package com.prinedex.penguin_glokr;

import com.prinedex.engine.DK_SoundEngine;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

/**
 * Game layer whose per-tick methods move the hero by device tilt according to hero.state and
 * update the distance HUD and achievements.
 */
public class SceneGame extends CCLayer
{
	public HUD hud;
	public GameState gameState;
	/**
	 * Reference tilt reading: movement always uses accels minus this, and the sign of index 2
	 * flips the tilt direction and the guide thresholds.
	 */
	double[] initAccels;
	double[] accels;
	double[] preAccels;
	Stage stage;
	int iceIndexOfHero;
	float playTime;
	IceController iceController;
	CGSize size;
	Hero hero;
	Turtle turtle;
	
	/**
	 * Applies one frame of tilt and velocity to the hero (and the turtle in state 8). Some steps
	 * use dTime and others a fixed 0.0333 s, so changing the frame rate changes speeds unevenly.
	 */
	public void tickTilt(float dTime)
	{
		int tiltCoff = TAG_SaveData.tiltToPixel;
		int iscale = 1;
		float fT = dTime / 1.0f;
		 
		if (hero.state == 0 && initAccels[1] == 0)
		{
			// The thresholds swap with the sign of initAccels[2], so the guide appears for a wrong
			// tilt whichever way the device was held at start.
			if(playTime > 0.5 && playTime < 2.0 && ((initAccels[2] > 0 && accels[1] < -0.75) || (initAccels[2] <= 0 && accels[1] > -0.25)))
			{
				if(hud.getChild(30) == null)
					hud.displayTiltOX();

				// blink the second tilt guide every half second
				if(playTime % 0.5f < 0.25f && hud.getChild(31) != null)
				{
					hud.removeChild(31, true);
				}
				else if(playTime % 0.5f >= 0.25f && hud.getChild(31) == null)
				{
					CCSprite spt_tilt1 = CCSprite.sprite("tilt_guide2.png");			
					spt_tilt1.setScaleY(spt_tilt1.getScale()*GlovalVariable.AP_scaleY);
					spt_tilt1.setPosition(CGPoint.ccp(size.width/2, size.height * 63 / 100));
					hud.addChild(spt_tilt1, 5, 31);
				}
			}

			if(playTime > 3.0)
			{
				if(hud.getChild(30) != null)
				{
					hud.removeChild(30, true);
					hud.removeChild(31, true);
				}
				heroSomersault(0);
			}
			else if(((initAccels[2] > 0 && accels[1] >= -0.66) || (initAccels[2] <= 0 && accels[1] <= -0.33)) && hud.getChild(30) != null)
			{
				hud.removeChild(30, true);
				hud.removeChild(31, true);
			}
			
			// Fires only on the frame that crosses 0.5 s. For example, playTime 0.51 and dTime
			// 0.02 give 0.49, so it fires; the next frame gives 0.51 and does not.
			if ( playTime > 0.5 && playTime-dTime <= 0.5)
			{
				CCSprite spt_ready = CCSprite.sprite("ready.png");
				spt_ready.setPosition(CGPoint.ccp(size.width / 2 - size.width/60, size.height * 38 / 100));
				hud.addChild(spt_ready, 0, 4);
				hud.displayReady(0);
			}
		}
		else if(hero.state == 1 && playTime > 3.0 && playTime < 7.0 && (hud.getChild(4) != null || 
				hud.getChild(5) != null || hud.getChild(6) != null||
				hud.getChild(7) != null))
		{
			// Tags 4 to 7 are removed unconditionally once any one of them is present.
			for(int i=0; i<4; i++)
				hud.removeChild(4+i, true);
		}	
		
		if(hero.state == 101)
		{
			hero.velocity += hero.acceleration* dTime / 1.0f;
	
			if (hero.velocity < 0)
				hero.velocity = 0;
	
			hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(0, (int)(hero.velocity * fT * iscale / 1.0f))));		
		}
		// Inverting tiltCoff keeps a given tilt moving the hero the same screen direction for
		// either holding direction.
		int tiltDirect = 1;
		if(initAccels[2] > 0)
			tiltDirect = -1;
		
		tiltCoff *= tiltDirect;
		
		if(initAccels[2] < 0 && accels[2] > 0)
		{
			accels[1] = -0.99;
		}
		
		if(hero.state == 5 || hero.state == 2 || hero.state == 3)
		{
			hero.velocity += hero.acceleration* dTime / 1.0f;
		}

		if (hero.state == 1 || (hero.state == 3 && hero.velocity < 300))
		{
			if (hero.state == 3 && hero.velocity < 300)
			{	
				if((accels[1] - initAccels[1]) * tiltCoff > 16.5)
				{				
					if (hero.velocity > 100)
						hero.velocity += hero.acceleration* 2.0f * dTime / 1.0f;
					else
						hero.velocity += hero.acceleration* dTime / 1.0f;
				}
			}
			else if((accels[1] - initAccels[1]) * tiltCoff > 16.5)
			{
				// long frames leave the tilt unclamped
				if(!(dTime > 0.0666))
				{
					// For frames between 1/30 and 1/15 s the upward step is capped at 500*dTime
					// pixels, e.g. dTime 0.05 gives 25 px. Shorter frames cap at 16.5 px, which
					// roughly matches 500*0.0333.
					if(dTime > 0.0333)
					{
						if((accels[1] - initAccels[1]) * tiltCoff > 10.0f * dTime * 50.0f)
							accels[1] = initAccels[1] + 10.0f * dTime * 50.0f / tiltCoff;
					}
					else
					{
						accels[1] = initAccels[1] + 16.5 / tiltCoff;
					}
				}
			}
			else if((accels[1] - initAccels[1]) * tiltCoff < -16.5)
			{
				// The downward cap is 16.5 px whatever the frame time.
				accels[1] = initAccels[1] - 16.5 / tiltCoff;
			}
			// Tilt offset in pixels, applied once per frame without scaling by dTime.
			CGPoint p = CGPoint.ccpMult(
			CGPoint.ccp((float)(accels[0] - initAccels[0]), (float)(accels[1] - initAccels[1])), tiltCoff * iscale);
			
			// In state 3 the hero never sinks below flyPosition.
			if(hero.state == 3 && hero.nowPosition.y <= hero.flyPosition.y && p.y < 0)
				p.y = 0;
			hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(p.x, p.y)));

			if (hero.state == 1 && hero.acceleration != 0)
			{
				// Past the apex time v0/g, acceleration turns negative at 1.5 times its size. The
				// acceleration > 0 check makes this happen only once; velocity then stops at 0.
				if(hero.t > hero.v0 / hero.g && hero.acceleration > 0)
					hero.acceleration = -1.5f * hero.acceleration;
				
				if (hero.velocity < 0)
				{
					hero.velocity = 0;
					hero.acceleration = 0;
				}

				hero.velocity += hero.acceleration * dTime / 1.0f;
				fT = dTime / 1.0f;
				// The integer scale is height/480 truncated, e.g. 800 gives 1 and 960 gives 2.
				hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(0, (int)(hero.velocity * fT
				* (int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0f))));
			}
		}
		else if (hero.state == 5 || hero.state == 2 || hero.state == 3 || hero.state == 4 || 
					hero.state == 7 || hero.state == 6)
		{
			if(hero.state == 7 || hero.state == 6)
			{
				// find the ice the hero is standing on near the last known index
				int index = iceIndexOfHero;
				// Checks indices iceIndexOfHero-2 to +2 within 110% of the radius, and the highest
				// match wins. Only exact Ice instances count; with no match, index stays
				// iceIndexOfHero.
				for(int i=-2; i<3; i++)
				{
					if(iceIndexOfHero + i >= 0 && iceIndexOfHero + i < iceController.ices.size())
					{
						if(iceController.ices.get(iceIndexOfHero + i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") != 0)
							continue;
						else if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(), ((Ice)iceController.ices.get(iceIndexOfHero + i)).sprite.getPosition())) <= ((Ice)iceController.ices.get(iceIndexOfHero + i)).radius * 11 / 10)
						{
							index = iceIndexOfHero + i;
						}
					}
				}
				
				if(iceController.ices.get(index).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0)
				{
					Ice ice = (Ice)iceController.ices.get(index);
					// Measured from a point radius/10 above the ice centre. Leaving the radius
					// ends the game at once; staying on ends it once hero.t reaches 0.6.
					if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(), CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, ice.radius/10)))) > ice.radius)
					{
						gameover();
					}
					else
					{
						if(hero.t >= 0.6)
						{
							gameover();
						}
					}
				}
				
				// The sideways push shrinks to zero at t = 0.6. For example, t 0.1 and tiltCoff 50
				// give 0.5*50/50 = 0.5, and the state then returns to 2 with t reset.
				if(hero.t < 0.6)
				{
					if(hero.state == 7)
						accels[0] = -(0.6-hero.t) * 1 * 50/tiltCoff ;
					else if(hero.state == 6)
						accels[0] = (0.6-hero.t) * 1 * 50/tiltCoff ;
				}
				else
				{
					hero.state = 2;
					hero.t = 0;
				}
			}

			hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(),
				CGPoint.ccp((int)((accels[0] - initAccels[0]) * tiltCoff * (int)(CCDirector.sharedDirector().winSize().height / 480.0f)), 0)));

			// Vertical motion here uses a fixed 0.0333 s step, not dTime.
			hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(),
				CGPoint.ccp(0, (int)(hero.velocity * 0.0333
										* (int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0))));

			if(hero.state == 3 || hero.state == 4)
			{
				// Keeps the hero within width/2 of the centre, less a third of its texture width.
				if(hero.sprite.getPosition().x < -this.size.width/2 + hero.textureRectSize.width/3)
				{
					hero.sprite.setPosition(CGPoint.ccp(-this.size.width/2 + hero.textureRectSize.width/3, hero.sprite.getPosition().y));
				}
				else if(hero.sprite.getPosition().x > this.size.width/2 - hero.textureRectSize.width/3)
				{
					hero.sprite.setPosition(CGPoint.ccp(this.size.width/2 - hero.textureRectSize.width/3, hero.sprite.getPosition().y));
				}
			}

			if(hero.state == 3 && hero.t < 0.5f)
			{
				if(!(initAccels[2] > 0.0) && preAccels[1] > 0.33f)
				{
					preAccels[1] = 0.33f;
				}
				
				// During the first 0.5 s of state 3, tilting back in the flying direction adds
				// speed. Hero 2 gains half as much per unit of tilt.
				if ((preAccels[1]- accels[1]) * tiltDirect > 0)
				{
					if(hero.who == 2)
						hero.velocity += MathLib.abs((preAccels[1] - accels[1])) * 25;
					else
						hero.velocity += MathLib.abs((preAccels[1] - accels[1])) * 50;
				}
			}
		}
		else if (hero.state == 8)
		{
			// the hero rides the turtle, so both move together
			if(turtle.state == 2)
			{
				// Past an edge, hero and turtle are pushed back by the same step each frame, so
				// the hero stays on the turtle.
				if(turtle.sprite.getPosition().x < -size.width/2 + turtle.sprite.getTextureRect().size.width/4)
				{
					hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(),
						CGPoint.ccp(4.9950004f * (int)(CCDirector.sharedDirector().winSize().height / 480.0f), 0)));
					turtle.sprite.setPosition(CGPoint.ccpAdd(turtle.sprite.getPosition(),
						CGPoint.ccp(4.9950004f * (int)(CCDirector.sharedDirector().winSize().height / 480.0f), 0)));
				}
				else if(turtle.sprite.getPosition().x > size.width/2 - turtle.sprite.getTextureRect().size.width/4)
				{
					hero.sprite.setPosition(CGPoint.ccpSub(hero.sprite.getPosition(),
						CGPoint.ccp(4.9950004f * (int)(CCDirector.sharedDirector().winSize().height / 480.0f), 0)));
					turtle.sprite.setPosition(CGPoint.ccpSub(turtle.sprite.getPosition(),
						CGPoint.ccp(4.9950004f * (int)(CCDirector.sharedDirector().winSize().height / 480.0f), 0)));
				}
			}
			else if(turtle.state == 3)
			{
				CGPoint p = CGPoint.ccpMult(
				CGPoint.ccp((float)(accels[0] - initAccels[0]), (float)(accels[1] - initAccels[1])),
					(int)(CCDirector.sharedDirector().winSize().height / 480.0f) * tiltCoff);
				hero.sprite.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(p.x, p.y)));
				turtle.sprite.setPosition(CGPoint.ccpAdd(turtle.sprite.getPosition(), CGPoint.ccp(p.x, p.y)));

				// keep the turtle inside the screen horizontally
				if(turtle.sprite.getPosition().x < -size.width/2 + turtle.sprite.getTextureRect().size.width/4)
				{
					// The hero is shifted by the same correction as the turtle to keep their
					// offset.
					hero.sprite.setPosition(CGPoint.ccp(hero.sprite.getPosition().x - turtle.sprite.getPosition().x
						- size.width/2 + turtle.sprite.getTextureRect().size.width/4, hero.sprite.getPosition().y));
					turtle.sprite.setPosition(CGPoint.ccp(-size.width/2 + turtle.sprite.getTextureRect().size.width/4,
						turtle.sprite.getPosition().y));
				}
				else if(turtle.sprite.getPosition().x > size.width/2 - turtle.sprite.getTextureRect().size.width/4)
				{
					hero.sprite.setPosition(CGPoint.ccp(hero.sprite.getPosition().x - turtle.sprite.getPosition().x
						+ size.width/2 - turtle.sprite.getTextureRect().size.width/4, hero.sprite.getPosition().y));
					turtle.sprite.setPosition(CGPoint.ccp(size.width/2 - turtle.sprite.getTextureRect().size.width/4,
						turtle.sprite.getPosition().y));
				}

				CCSprite iceSprite;
				// The last entry is either an Ice or an IceRect.
				if(iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0)
					iceSprite = ((Ice)iceController.ices.get(iceController.ices.size() - 1)).sprite;
				else
					iceSprite = ((IceRect)iceController.ices.get(iceController.ices.size() - 1)).sprite;

				// keep the turtle between the stage start and the last ice vertically
				if(stage.stageNum > 0 && turtle.sprite.getPosition().y > iceSprite.getPosition().y + size.height/2)
				{
					hero.sprite.setPosition(CGPoint.ccp(hero.sprite.getPosition().x, hero.sprite.getPosition().y
						- turtle.sprite.getPosition().y + iceSprite.getPosition().y + size.height/2));
					turtle.sprite.setPosition(CGPoint.ccp(turtle.sprite.getPosition().x, iceSprite.getPosition().y + size.height/2));
				}
				else if(stage.stageNum > 0 && turtle.sprite.getPosition().y < stage.y0 - size.height/2)
				{
					hero.sprite.setPosition(CGPoint.ccp(hero.sprite.getPosition().x, hero.sprite.getPosition().y
						- turtle.sprite.getPosition().y + stage.y0 - size.height/2));
					turtle.sprite.setPosition(CGPoint.ccp(turtle.sprite.getPosition().x, stage.y0 - size.height/2));
				}
			}
		}

		if(hero.state == 1)
		{
			// Near the apex height v0²/(2g) and just after the apex time, e.g. v0 20 and g 10 give
			// height 20 at t 2.
			if(hero.z >= hero.v0 * hero.v0 / (2f *hero.g) - 0.5f && hero.t > hero.v0 / hero.g + 0.1f)
			{
				CCAction act_scaleY = CCScaleTo.action(0.5f*(hero.v0 / 20.f), 0.5f);
				hero.sprite.runAction(act_scaleY);
			}
			else if(hero.z <= 0)
			{
				CCAction act_scaleY = CCScaleTo.action(0.5f*(hero.v0 / 20.f), 1.f*(hero.v0 / 20.f));
				hero.sprite.runAction(act_scaleY);
			}
		}
		else if(hero.state == 4)
		{
			if(hero.z >= hero.v0 * hero.v0 / (2f *hero.g) - 0.5f && hero.t > hero.v0 / hero.g + 0.1f)
			{
				CCAction act_scaleY = CCScaleTo.action(0.5f*(hero.v0 / 20f), 0.5f * iscale);
				hero.sprite.runAction(act_scaleY);
			}				
		}

		hero.nowPosition = CGPoint.ccp(hero.sprite.getPosition().x, hero.sprite.getPosition().y);
		
		// Child tag 2 follows the hero while flying.
		if(hero.state == 3 && (getChild(2) != null))
		{
			CCSprite iceBlock = (CCSprite)getChild(2);
			iceBlock.setPosition(hero.nowPosition);
		}
	}

	/**
	 * Updates distance readouts and reports achievements from the hero position. Distances are
	 * pixels / 5 / the integer screen scale.
	 */
	public void tickHudAndAchievement()
	{
		int mm = 0;
		if (stage.stageNum <= 0)
		{
			// For example, y 5000 at scale 1 gives 1000.
			mm = (int) (hero.nowPosition.y / 5.0f / (int)(CCDirector.sharedDirector().winSize().height/480.0f));
			hud.displayDistance(mm, 0);
		}

		if (gameState.state == 1)
		{
			if (stage.stageNum == 0)
			{
				if(GlovalVariable.bCheatAchievement)
				{
					// The 10-unit windows let a report happen on several consecutive ticks.
					if (mm >= 1000 && mm <= 1010)
					{
						reportAchievementIdentifier("TenThousand");
					}
					else if (mm >= 2000 && mm <= 2010)
					{
						reportAchievementIdentifier("TwentyThousand");
					}
					else if (mm >= 3000 && mm <= 3010)
					{
						reportAchievementIdentifier("ThirtyThousand");
					}
				}
				
				if (mm >= TAG_SaveData.bestRecord && stage.stageNum == 0)
				{
					hud.displayHighScore(mm);
	
					int preDistance = (int)(hero.prePosition.y / 5.0f
							/ (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
					// Plays only on the tick that first passes an existing record, never when no
					// record exists yet.
					if(preDistance < TAG_SaveData.bestRecord && TAG_SaveData.bestRecord > 0)
					{
						if(hero.who == 3)
							DK_SoundEngine.PlayEffect("long_3");
						else if(hero.who == 2)
							DK_SoundEngine.PlayEffect("a02_009_bear_clear");
						else if(hero.who == 1)
							DK_SoundEngine.PlayEffect("a01_064_mom_clear");
						else
							DK_SoundEngine.PlayEffect("good_4");
					}
					
					if (mm >= 10000 && mm <= 10010)
					{
						reportAchievementIdentifier("TenThousand");
					}
					else if (mm >= 20000 && mm <= 20010)
					{
						reportAchievementIdentifier("TwentyThousand");
					}
					else if (mm >= 30000 && mm <= 30010)
					{
						reportAchievementIdentifier("ThirtyThousand");
					}				
				}
			}
		}
		
		if (hero.state == 3 || hero.state == 8)
		{
			// Distance is counted from flyPosition, not from the stage start.
			mm = (int) ((hero.nowPosition.y - hero.flyPosition.y) / 5.0f / (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
			hud.displayDistance(mm, 1);
			
			if(hero.state == 3)
			{			
				if(GlovalVariable.bCheatAchievement)
				{
					if(mm >= 250 && mm <= 260)
					{
						reportAchievementIdentifier("CanFly");
					}
					else if(mm >= 400 && mm <= 410)
					{
						reportAchievementIdentifier("LikeBird");
					}
					else if(mm >= 500 && mm <= 510)
					{
						reportAchievementIdentifier("AnAirplane");
					}
				}
				
				if(mm >= 500 && mm <= 510)
				{
					reportAchievementIdentifier("CanFly");
				}
				else if(mm >= 800 && mm <= 810)
				{
					reportAchievementIdentifier("LikeBird");
				}
				else if(mm >= 1000 && mm <= 1010)
				{
					reportAchievementIdentifier("AnAirplane");
				}	
			}
			else if(hero.state == 8)
			{
				if(GlovalVariable.bCheatAchievement)
				{
					if(mm >= 250 && mm <= 260)
					{
						reportAchievementIdentifier("DriverLicense");
					}
					else if(mm >= 500 && mm <= 510)
					{
						reportAchievementIdentifier("BestDriver");
					}
					else if(mm >= 750 && mm <= 760)
					{
						reportAchievementIdentifier("F1Driver");
					}
				}
				
				if(mm >= 500 && mm <= 510)
				{
					reportAchievementIdentifier("DriverLicense");
				}
				else if(mm >= 1000 && mm <= 1010)
				{
					reportAchievementIdentifier("BestDriver");
				}
				else if(mm >= 1500 && mm <= 1510)
				{
					reportAchievementIdentifier("F1Driver");
				}	
			}
		}
		else if (hero.state == 4)
		{
			if(hero.t == hero.v0 / hero.g)
			{
				hud.hideFlyingDistance();
			}
		}
	}
	
}
