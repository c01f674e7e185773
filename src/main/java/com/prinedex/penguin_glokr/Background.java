/*
 * An empty CCLayer; its rearrangeSprite and reset hooks do nothing here.
 */
package com.prinedex.penguin_glokr;

import org.cocos2d.layers.CCLayer;

/**
 * 백그라운드 객체
 * 
 */
public class Background extends CCLayer{
	
	void rearrangeSprite(){}
	void reset(){}
}
