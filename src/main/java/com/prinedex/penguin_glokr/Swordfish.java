package com.prinedex.penguin_glokr;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.javolution.MathLib;

/**
 * 황새치. position0에서 dPosition만큼 화면을 가로질러 뛴다. state 1 보통(2·v0/g 동안), 3 낙하산(아이템 10, 3·v0/g 동안),
 * 5 곰에게 맞아 떨어짐, 0 끝남. direct 1이면 오른쪽에서 왼쪽으로 간다.
 * 한 번 뛰는 동안 spriteFrame은 1..24로 나아가고 그림은 swordfish 01..09를 쓴다.
 */
public class Swordfish extends SpriteForAnimation {
	// 주인공이 한 번 뛰는 시간 2·v0/g (v0 20, g 29.4). SceneGame의 duration과 같다.
	static final float DURATION = 2 * 20.0f / 29.4f;

	int direct;
	CGPoint position0 = CGPoint.ccp(0, 0);
	CGPoint dPosition = CGPoint.ccp(0, 0);

	public Swordfish() {
		direct = MathLib.random(0.0f, 1.0f) > 0.5f ? 1 : -1;
	}

	CCSprite initSprite() {
		frame = null;
		show("swordfish01.png", false);
		// 그림은 왼쪽을 본다
		sprite.setFlipX(direct == -1);
		spriteFrame = 1;
		return sprite;
	}

	/**
	 * t에 맞게 position0에서 dPosition 쪽으로 옮기고, 프레임이 바뀌면 true.
	 */
	boolean changeSprite() {
		if (state != 1 && state != 3)
			return false;
		float k = t / (state == 3 ? DURATION * 3 / 2 : DURATION);
		if (k > 1)
			k = 1;
		CGPoint pos = CGPoint.ccpAdd(position0, CGPoint.ccpMult(dPosition, k));
		spriteFrame = Math.min((int) (k * 24) + 1, 24);
		boolean changed = show(String.format("swordfish%02d.png", (spriteFrame - 1) * 9 / 24 + 1), false);
		sprite.setFlipX(direct == -1);
		sprite.setPosition(pos);
		return changed;
	}
}
