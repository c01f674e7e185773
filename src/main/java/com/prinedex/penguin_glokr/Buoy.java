package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;

/**
 * 거리를 알려 주는 부표. 숫자는 num_on_ice@2x.plist의 num_on_ice0..9 프레임으로 sprite 위에 쓴다.
 */
public class Buoy {
	CCSprite sprite;

	/**
	 * 숫자를 부표 가운데에 쓴다. 자리마다 sprite의 자식(태그 0부터)이고, 앞의 숫자는 지운다.
	 */
	void setNumber(int number) {
		Animation.addPlist("num_on_ice@2x.plist");
		for (int i = 0; sprite.getChild(i) != null; i++)
			sprite.removeChild(i, true);

		String digits = String.valueOf(number);
		for (int i = 0; i < digits.length(); i++) {
			CCSprite digit = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("num_on_ice" + digits.charAt(i) + ".png"));
			float w = digit.getTextureRect().size.width;
			digit.setPosition(CGPoint.ccp(sprite.getTextureRect().size.width / 2 + (i - (digits.length() - 1) / 2.0f) * w,
					sprite.getTextureRect().size.height / 2));
			sprite.addChild(digit, 1, i);
		}
	}
}
