/*
 * Represents one ice tile node and the holes on it. addIceHole may place a hole at a random spot
 * inside the tile, while addIceHoleData places one at a given position and picks a side, flipped
 * or frozen texture. Both store the new hole only by appending it to iceHoles.
 */
package com.prinedex.penguin_glokr;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class IceRect extends CCNode {
	
	CCSprite	sprite;
	int		type;

    ArrayList<IceHole>	iceHoles = new ArrayList<IceHole>();

    void addIceHole()
    {
    	double random;
    	
    	// Only type 2 tiles get random holes, and then only when the uniform draw falls below
    	// 0.34, roughly one call in three.
    	if (this.type == 2) {
			random = MathLib.random(0.0, 1.0);
			if (random < 0.34) {
				IceHole iceHole = new IceHole();
				iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("icehole8.png"));

				CGSize ICE_RECT_SIZE = CGSize.make(this.sprite.getTextureRect().size.width, this.sprite.getTextureRect().size.height);

				random = MathLib.random(0.0, 1.0);
				double random2 = MathLib.random(0.0, 1.0);
				// The offset from the tile centre uses unscaled texture sizes. For a 200 by 100
				// tile and a 40 by 20 hole, x runs from -70 to 70 and y from -30 to 50, keeping
				// the hole clear of the left and right edges.
				iceHole.sprite.setPosition(CGPoint.ccpAdd(this.sprite.getPosition(),	
												CGPoint.ccp((float)(-ICE_RECT_SIZE.width/2.0f + iceHole.sprite.getTextureRect().size.width*3.0f/4.0f + (ICE_RECT_SIZE.width - iceHole.sprite.getTextureRect().size.width*1.5f)*random),
															(float)(-ICE_RECT_SIZE.height/2.0f + iceHole.sprite.getTextureRect().size.height + (ICE_RECT_SIZE.height - iceHole.sprite.getTextureRect().size.height)*random2))));
				this.iceHoles.add(iceHole);
			}
		}
    }
    
    

    void addIceHoleData(CGPoint position, boolean bFrozen)
    {
    	if(iceHoles == null) {
    		this.iceHoles = new ArrayList<IceHole>();
    	}
    	
    	IceHole iceHole = new IceHole(); 
	    CGSize winSize = CCDirector.sharedDirector().winSize();
	    String filename = "icehole8.png";
	    
	    // This is an exact float comparison: only positions built with the same expression, such
	    // as -192 on a 480 wide screen, get the side texture.
	    if( position.x == -2*winSize.width/5.0f ) {
	    	if(bFrozen)
	    	{
	    		filename = "iceholefrozenside.png";
				iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(filename));
	    	}
			else
			{
	    		filename = "icehole8side.png";
		        iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(filename));
			}
	    }
	    else if(position.x == 2*winSize.width/5.0f) {  
	    	if(bFrozen)
	    	{
	    		filename = "iceholefrozenside.png";
				iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(filename));
	    	}
			else
			{
	    		filename = "icehole8side.png";
		        iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(filename));
			}
			// The right side reuses the left side texture mirrored.
			iceHole.sprite.setFlipX(true);
		}
	    else 
	    {
	    	if(bFrozen)
	    	{
	    		filename = "iceholefrozen.png";
				iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(filename));
	    	}
			else
			{
	    		filename = "icehole8.png";
		        iceHole.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(filename));
			}			 
	    }
			
		iceHole.sprite.setPosition(position);
		this.iceHoles.add(iceHole);
    }
}
