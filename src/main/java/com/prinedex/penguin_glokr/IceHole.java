/*
 * Holds the sprite for a single hole in the ice.
 */
package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;

public class IceHole {

	CCSprite	sprite;
	
	
}
