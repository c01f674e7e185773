/*
 * Builds and animates an octopus sprite according to the inherited state value. initSprite swaps
 * in a sprite for states 1 to 3, keeping the old position and resetting spriteFrame to 1;
 * changeSprite then steps state 2 through frames octo01 to octo06 from the shared frame cache as t
 * advances.
 */
package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

public class Octopus extends SpriteForAnimation {
	CCSprite initSprite() {
		CGPoint pos = CGPoint.ccp(0, 0);
		
		if (sprite != null) pos = sprite.getPosition();
		
		switch (state) {
		case 1:
			sprite = CCSprite.sprite("octo00.png");
			sprite.setScale(1);
			break;
			
		case 2:
			sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("octo01.png"));			
			// Scale is window height over 480 truncated to an integer, e.g. 960 gives 2 and 800
			// gives 1.
			sprite.setScale((int)(CCDirector.sharedDirector().winSize().height / 480.0f) * 1.0f);
			break;
			
		case 3:
			sprite = CCSprite.sprite("octo_tied.png");			
			sprite.setScale(1);
			break;
			
		default:
			break;
		}
		
		sprite.setPosition(pos);
		spriteFrame = 1;
		return sprite;
	}
	
	boolean changeSprite() {
		boolean isChanged = false;
		
		int maxFrameCount = 0;
		float duration = 0;
		boolean repeat = false;
		
		String frameNamePattern = null;
		
		switch (state) {
		case 2:
			maxFrameCount = 6;
			duration = 0.2f;
			frameNamePattern = "octo%02d.png";
			break;
		}		

		// Other states leave maxFrameCount at 0, so nothing changes while spriteFrame is 1 or
		// more; with repeat false, state 2 also stops once spriteFrame reaches 6.
		if (spriteFrame < maxFrameCount || repeat) {
			for (int i = maxFrameCount; i > 0; --i) {
				// Takes the highest frame whose start fits t modulo 0.2; e.g. a remainder of 0.07
				// fails 0.167, 0.133 and 0.1, then selects frame 3 at 0.067.
				if (t % duration >= (i - 1) * duration / maxFrameCount ) {
					int frame = i;					
					if (spriteFrame != frame) {
						spriteFrame = frame;
						CGPoint pos = sprite.getPosition();					
						
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format(frameNamePattern, frame)));
						sprite.setPosition(pos);
						sprite.setScale(1.0f * (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
						isChanged = true;
					}
					break;
				}
			}
		}
		
		return isChanged;
	}
}
