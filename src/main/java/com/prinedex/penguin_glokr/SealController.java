package com.prinedex.penguin_glokr;

import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

/**
 * 물개 목록. 물개 스프라이트의 태그는 100000+sealCount로 겹치지 않는다.
 */
public class SealController {
	ArrayList<Seal> seals = null;
	int sealCount = 0;

	/**
	 * kind 0 자는 물개, 1 기어 오는 물개, 9/10은 각각의 작은 물개(아이템 4). pos에 놓고 seals 끝에 넣는다.
	 */
	Seal addSealData(int kind, CGPoint pos) {
		Seal seal = new Seal();
		if (kind == 0 || kind == 9) {
			seal.changeSprite("sleep");
			seal.state = 1;
			seal.bSlept = true;
		} else {
			seal.runAnimation("crawlSlow");
			seal.state = 0;
			// 주인공 쪽(아래)으로 기어 온다
			seal.velocity = -60;
		}
		if (kind >= 9) {
			seal.bSmall = true;
			seal.sprite.setScale(0.75f);
		}
		seal.sprite.setPosition(pos);
		seal.sprite.setTag(100000 + sealCount);
		sealCount++;
		seals.add(seal);
		return seal;
	}

	/**
	 * 서바이벌: 주인공보다 한 화면 위, 긴 얼음 가운데 쪽에 물개 하나를 더한다.
	 */
	Seal addSeal(CGPoint heroPos) {
		CGSize size = CCDirector.sharedDirector().winSize();
		int kind = MathLib.random(0.0f, 1.0f) > 0.5f ? 1 : 0;
		if (GlovalVariable.gameLayer.itemSlot.isUseful(4))
			kind += 9;
		return addSealData(kind, CGPoint.ccp(size.width * 3 / 10 * (MathLib.random(0.0f, 1.0f) * 2 - 1), heroPos.y + size.height));
	}
}
