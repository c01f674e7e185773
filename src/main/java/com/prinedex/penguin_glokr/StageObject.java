package com.prinedex.penguin_glokr;

import org.cocos2d.types.CGPoint;

/**
 * One entry of a stage file: the object type readStage switches on and its position.
 */
public class StageObject {
	public int iType;
	public CGPoint pos;

	public StageObject(int iType, CGPoint pos) {
		this.iType = iType;
		this.pos = pos;
	}

	/**
	 * The stored point itself, not a copy: SceneGame moves the goal with getPosition().set(...).
	 */
	public CGPoint getPosition() {
		return pos;
	}
}
