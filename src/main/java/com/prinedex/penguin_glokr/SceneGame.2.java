package com.prinedex.penguin_glokr;

import java.util.ArrayList;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer{

	Stage stage;
	
	IceController iceController;
	ArrayList<Crab> crabs;
	ArrayList<Shark> sharks;
	ArrayList<Whale> whales;
	CCLayer whaleLayer;
	Turtle turtle;
	ArrayList<Octopus> octopuses;
	ArrayList<Starfish> starfishes;
	ArrayList<Swordfish> swordfishes;
	ArrayList<Blowfish> blowfishes;
	ArrayList<Fish> fishes;
	SealController sealController;
	ItemSlot itemSlot;
	
	CCTexture2D texWhale = null;

	CGSize size;

	// 스테이지 읽기 및 구성
	public void readStage()
	{
		int addedIceCount = 0;	// 추가된 얼음 개수
		int totalAddedIceCount = 0;	// 총 추가된 얼음 개수

		// 추가 리소스 로딩 여부
		boolean bTurtle = false;
		boolean bShark = false;
		boolean bWhale = false;
		boolean bOctopus = false;
		boolean bStarfish = false;
		boolean bSwordfish = false;
		boolean bSeal = false;
		boolean bCrab = false;

		// 별불가사리
		float duration = 1.3605442f;
		// 배율
		int iscale = 1;

		// Reading starts at stage.readArrayIndex and runs to the end of the array, unless a goal
		// entry (type 11 followed by 13, or a type 13 with no earlier type 11) ends it early with
		// a return.
		for(int i = stage.readArrayIndex; i<stage.stageArray.size(); i++)
		{
			int iType = stage.stageArray.get(i).iType;

			// 오브젝트 위치
			CGPoint pos = stage.stageArray.get(i).pos;

			// 스테이지 배열을 읽으며 오브젝트 데이터를 추가
			switch (iType) {
			case 0:
				addedIceCount = iceController.addIceCircleData(20, 13, pos);
				break;
			case 1:
				addedIceCount = iceController.addIceCircleData(20, 10, pos);
				break;
			case 2:
				// Reads both neighbours, so a type 2 entry must never be the first or last entry
				// in the array.
				if (stage.stageArray.get(i-1).iType != 16 &&
						stage.stageArray.get(i+1).iType != 16) {
					addedIceCount = iceController.addIceCircleData(21, 10, pos);
				}
				else {
					addedIceCount = iceController.addIceCircleData(23, 10, pos);
				}
				break;
			case 3:
				addedIceCount = iceController.addIceCircleData(22, 10, pos);
				break;
			case 4:
				addedIceCount = iceController.addIceCircleData(20, 12, pos);
				break;
			case 5:
				addedIceCount = iceController.addIceCircleData(21, 12, pos);
				break;
			case 6:
				addedIceCount = iceController.addIceCircleData(22, 12, pos);
				break;
			case 7:
				addedIceCount = iceController.addIceCircleData(20, 11, pos);
				break;
			case 8:
				addedIceCount = iceController.addIceCircleData(21, 11, pos);
				break;
			case 9:
				addedIceCount = iceController.addIceCircleData(22, 11, pos);
				break;
			case 10:	// 긴 얼음, 길이는 다음 타입 11 오브젝트까지
				// The strip's length is the y distance to the next type 11 entry. For example, 11
				// at y=900 and this entry at y=300 gives 600. With no later type 11, no ice is
				// added.
				for (int j = i+1; j<stage.stageArray.size(); j++) {
					if (stage.stageArray.get(j).iType == 11) {
						iceController.addIceRectData((int)(stage.stageArray.get(j).getPosition().y - pos.y), pos);
						break;
					}
				}
				break;
			case 11:	// 다음이 타입 13이면 마지막 얼음 위에 골 표시 후 읽기 종료
				// Reads the next entry, so a type 11 must never be last. The goal is placed on the
				// most recently added ice, so ices must not be empty at this point.
				if (stage.stageArray.get(i+1).iType == 13) {
					CCSprite iceSprite;
					// Ices holds both IceRect and Ice, so the runtime class name picks the cast
					// that gives the sprite.
					if (iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo
							("com.prinedex.penguin_glokr.IceRect") == 0) {
						iceSprite = ((IceRect) iceController.ices.get(iceController.ices.size() - 1)).sprite;
					}
					else {
						iceSprite = ((Ice) iceController.ices.get(iceController.ices.size() - 1)).sprite;
					}
					// The x offset falls in [-70, 70), and the marker sits 10 above the ice.
					CGPoint randPos = CGPoint.ccpAdd(iceSprite.getPosition(),
							CGPoint.ccp(
									-(70) + 140*MathLib.random(0.0f, 1.0f), 10));

					CCSprite sprite = CCSprite.sprite("goalfloor.png");
					sprite.setScale(iscale);
					sprite.setPosition(randPos);
					sprite.setOpacity(128);
					addChild(sprite, 4, 20);
					AnimationSprite as = new AnimationSprite();
					as.animations = new ArrayList<>();
					as.addAnimation("goal", "goal", "goal%02d.png", 1, 12);
					as.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
						getSpriteFrame("goal01.png"));
					addChild(as.spriteAnimate("goal01.png", "goal",
						0.8f, 0.4f, true), 4, 11);
					// The animated goal is offset by 37% of its frame size. A 100x80 frame gives
					// (37, 29.6).
					as.sprite.setPosition(CGPoint.ccpAdd(
						randPos, CGPoint.ccp(
						as.sprite.getTextureRect().size.width * iscale * 37.0f / 100.0f,
								as.sprite.getTextureRect().size.height * iscale * 37.0f / 100.0f)));

					return;
				}
				break;
			case 12:	// 얼음 조각 구멍
				if (itemSlot.isUseful(3)) {
					iceController.addIceRectHole(pos, true);
				}
				else {
					iceController.addIceRectHole(pos, false);
				}
				break;
			case 13:	// 골 지점 얼음
			{
				addedIceCount = iceController.addIceCircleData(20, 13, pos);
				// 앞쪽에 타입 11 오브젝트가 있으면 읽기 종료
				for (int j = i-2; j > 0; j--) {
					if (stage.stageArray.get(j).iType == 11) {
						return;
					}
				}
				// Each axis gets a random offset in [-35, 35).
				CGPoint randPos = CGPoint.ccpAdd(pos, CGPoint.ccp(
						-(35) + 70*MathLib.random(0.0f, 1.0f),
						-(35) + 70*MathLib.random(0.0f, 1.0f)));

				CCSprite sprite = CCSprite.sprite("goalfloor.png");
				sprite.setScale(iscale);
				sprite.setPosition(randPos);
				sprite.setOpacity(128);
				addChild(sprite, 4, 20);
				AnimationSprite as = new AnimationSprite();
				as.animations = new ArrayList<>();
				as.addAnimation("goal", "goal", "goal%02d.png", 1, 12);
				as.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
					getSpriteFrame("goal01.png"));
				addChild(as.spriteAnimate("goal01.png", "goal",
					0.8f, 0.4f, true), 4, 11);
				as.sprite.setPosition(CGPoint.ccpAdd(
					randPos, CGPoint.ccp(
					as.sprite.getTextureRect().size.width * iscale * 37.0f / 100.0f,
							as.sprite.getTextureRect().size.height * iscale * 37.0f / 100.0f)));

				// The spray animation is added and removed at once (tag 31), so its frames are
				// created during reading and not at first use.
				AnimationSprite iss = new AnimationSprite();
				iss.animations = new ArrayList<>();
				iss.addAnimation("iceSpray", "iceSpray", "ice_spray%d.png", 1, 5);
				addChild(iss.spriteAnimate("ice_spray1.png", "iceSpray", 1.0f, 0.4f,
					false), 3, 31);
				removeChild(31, true);

				break;
			}
			case 15:
				// 추가 리소스 로딩
				if (bSeal == false) {
					// Every preload below follows the same pattern: add the sprite, then remove it
					// right away. The 500+ tags are therefore free again for the next block. The
					// b* flags are locals, so preloading repeats on every readStage call.
					Seal preloadSeal = new Seal();
					for (int k = 0; k < preloadSeal.animations.size(); k++) {
						addChild(preloadSeal.runAnimation(preloadSeal.animations.get(k).name()), 2, k+100);
						removeChild(k+100, true);
					}
					bSeal = true;
				}
				// 물개 추가는 16과 같이 처리
			case 16:
				Seal seal;
				if (sealController.seals == null) {
					sealController.seals = new ArrayList<Seal>();
				}
				// With item 4 in use, seal kinds 9/10 replace 0/1. Type 15 maps to the first kind
				// of each pair.
				if (itemSlot.isUseful(4)) {
					if (iType == 15) {
						seal = sealController.addSealData(9, pos);
					}
					else {
						seal = sealController.addSealData(10, pos);
					}
				}
				else {
					if (iType == 15) {
						seal = sealController.addSealData(0, pos);
					}
					else {
						seal = sealController.addSealData(1, pos);
					}
				}
				addChild(seal.sprite, 6, seal.sprite.getTag());
				break;
			case 17:	// 거북이
				// Only one turtle exists. Later type 17 entries are ignored while it is set.
				if (turtle == null) {
					turtle = new Turtle();

					turtle.state = 1;
					addChild(turtle.initSprite(), 2, 3);
					turtle.sprite.setPosition(pos);

					// 추가 리소스 로딩
					if (bTurtle == false) {
						CCSprite sprite;
						for (int i2 = 1; i2<=10; i2++) {
							sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("turtle_board%02d.png", i2)));
							addChild(sprite, 0, i2+500);
							removeChild(i2+500, true);
						}
						sprite = CCSprite.sprite("turtle_swim01.png");
						addChild(sprite, 0, 500);
						removeChild(500, true);
						bTurtle = true;
					}
				}
				break;
			case 18:	// 상어
				Shark shark;	shark = new Shark();
				if (itemSlot.isUseful(6)) {
					shark.state = 4;
				}
				else {
					shark.state = 1;
				}

				if (sharks == null) {
					sharks = new ArrayList<Shark>();
				}
				// The tag uses the list size before the add, so the first shark gets 4000, the
				// next 4001. The other creatures follow the same scheme: whale 6000, octopus 7000,
				// starfish 2000, swordfish 3000, fish 8000, blowfish 5500, crab 6500.
				addChild(shark.initSprite(), 4, sharks.size()+4000);
				shark.sprite.setPosition(pos);

				sharks.add(shark);

				// 추가 리소스 로딩
				if (bShark == false) {
					CCSprite sprite;
					for (int i2 = 1; i2<=13; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("shark%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					bShark = true;
				}
				break;
			case 19:	// 고래
				Whale whale;	whale = new Whale();
				whale.state = 1;

				if (whales == null) {
					whales = new ArrayList<Whale>();
				}
				addChild(whale.initSprite(), 1, whales.size()+6000);
				whale.sprite.setPosition(pos);

				whales.add(whale);
				// texWhale must be set before any type 19 entry is read. The shadow's tag in
				// whaleLayer equals the whale's list index.
				CCSprite spr = CCSprite.sprite(texWhale);
				spr.setOpacity(160);
				spr.setPosition(whale.sprite.getPosition());
				spr.setScale(2.0f);
				whaleLayer.addChild(spr, 0, whales.size() - 1);

				// 추가 리소스 로딩
				if (bWhale == false) {
					CCSprite sprite;
					for (int i2 = 1; i2<= 4; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("whale_windpipe%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					for (int i2 = 1; i2<= 6; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("whale_spray%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					bWhale = true;
				}
				break;
			case 20:	// 문어
				Octopus octopus;	octopus = new Octopus();
				if (itemSlot.isUseful(9)) {
					octopus.state = 3;
				}
				else {
					octopus.state = 1;
				}

				if (octopuses == null) {
					octopuses = new ArrayList<Octopus>();
				}
				addChild(octopus.initSprite(), 1, octopuses.size()+7000);
				octopus.sprite.setPosition(pos);

				octopuses.add(octopus);

				// 추가 리소스 로딩
				if (bOctopus == false) {
					CCSprite sprite;
					for (int i2 = 1; i2<=6; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("octo%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					bOctopus = true;
				}
				break;
			case 21:	// 별불가사리
				Starfish starfish;	starfish = new Starfish();
				if (itemSlot.isUseful(8)) {
					starfish.state = 3;
				}
				else {
					starfish.state = 1;
				}

				if (starfishes == null) {
					starfishes = new ArrayList<Starfish>();
				}
				addChild(starfish.initSprite(), 1, starfishes.size()+2000);
				starfish.sprite.setPosition(pos);
				starfish.initPosition = pos;

				starfishes.add(starfish);

				// Odd-numbered starfish start at t=0, half transparent. Even-numbered ones start
				// at t=duration, opaque. Neighbours therefore pulse out of phase.
				if (starfishes.size()%2 == 1) {
					starfish.t = 0.0f;
					starfish.sprite.setScale(1.0f * iscale);
					starfish.sprite.setOpacity(128);
				}
				else {
					starfish.t = duration;
					starfish.sprite.setScale(1.0f * iscale);
					starfish.sprite.setOpacity(255);
				}

				// 추가 리소스 로딩
				if (bStarfish == false) {
					CCSprite sprite;
					for (int i2 = 1; i2<= 9; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("starfish%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					for (int i2 = 1; i2<= 8; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("starfishSteped%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					bStarfish = true;
				}
				break;
			case 22:	// 황새치
				Swordfish swordfish;	swordfish = new Swordfish();
				if (itemSlot.isUseful(10)) {
					swordfish.state = 3;
				}
				else {
					swordfish.state = 1;
				}

				if (swordfishes == null) {
					swordfishes = new ArrayList<Swordfish>();
				}
				addChild(swordfish.initSprite(), 6, swordfishes.size()+3000);
				// The swordfish starts off screen on the side of its sign and crosses to the other
				// side. With width 480 and a 90 wide texture, it starts at x=±300 and moves ∓570.
				if (pos.x >= 0.0f) {
					swordfish.direct = 1;
				}
				else {
					swordfish.direct = -1;
				}
				swordfish.sprite.setPosition(
					CGPoint.ccp(swordfish.direct *
						(size.width/2.0f + swordfish.sprite.getTextureRect().size.width * 2.0f / 3.0f), pos.y));
				swordfish.position0 = swordfish.sprite.getPosition();
				swordfish.dPosition = CGPoint.ccp(
					-swordfish.direct * (size.width + swordfish.sprite.getTextureRect().size.width), 0.0f);

				swordfishes.add(swordfish);

				// 추가 리소스 로딩
				if (bSwordfish == false) {
					CCSprite sprite;
					for (int i2 = 1; i2<= 9; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("swordfish%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					bSwordfish = true;
				}
				if (itemSlot.isUseful(10)) {
					CCSprite parach;
					parach = CCSprite.sprite("parachute.png");
					parach.setPosition(swordfish.sprite.getPosition());
					parach.setRotation(-40.0f);
					if (swordfish.direct == -1) {
						parach.setFlipX(true);
					}
					// The parachute tag matches its swordfish's index: 3500 for the first.
					addChild(parach, 6, swordfishes.size()+3500-1);
				}
				break;
			case 24:
			case 23:
				Fish fish;	fish = new Fish();
				// Type 24 becomes fish type 2 drawn at z 5. Type 23 becomes type 1 drawn at z 7.
				if (iType == 24) {
					fish.type = 2;
				}
				else {
					fish.type = 1;
				}
				fish.state = 1;
		        if (fishes == null) {
		        	fishes = new ArrayList<Fish>();
		        }
				if (iType == 24) {
					addChild(fish.initSprite(), 5, fishes.size()+8000);
				}
				else {
					addChild(fish.initSprite(), 7, fishes.size()+8000);
				}
				fish.setPosition(pos);
				fish.sprite.setPosition(pos);

		        fishes.add(fish);
				break;
			case 25:	// 복어
				Blowfish blowfish;	blowfish = new Blowfish();
				blowfish.state = 1;

				if (blowfishes == null) {
					blowfishes = new ArrayList<Blowfish>();
				}
				addChild(blowfish.initSprite(), 4, blowfishes.size()+5500);
				blowfish.sprite.setPosition(pos);

				blowfishes.add(blowfish);

				// 추가 리소스 로딩
				if (bSwordfish == false) {
					CCSprite sprite;
					for (int i2 = 1; i2<= 12; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("blowfish_start%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					for (int i2 = 1; i2<= 4; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("blowfish_swim%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					for (int i2 = 1; i2<= 4; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("blowfish_sink%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					bSwordfish = true;
				}
				break;
			case 26:	// 달리는 게
				Crab crab;	crab = new Crab();

				// 상태 시작
				if (MathLib.abs(pos.x) > size.width/2.0f * 3.0f/5.0f ||
						stage.stageArray.get(i-1).iType == 12 &&
							(CGPoint.ccpLength(
									CGPoint.ccpSub(stage.stageArray.get(i-1).pos, pos))
									<= (size.width * 2.0f/5.0f) * 0.05)) {
					crab.state = 2;
				}
				else {
					crab.state = 1;
				}

				// 방향 정하기
				if (pos.x > 0.0f) {
					crab.direct = -1;
				}
				else if (pos.x < 0.0f) {
					crab.direct = 1;
				}
				else {
					crab.direct = ((MathLib.random(0.0f, 1.0f) > 0.5) ? -1: 1);
				}

				if (crabs == null) {
					crabs = new ArrayList<Crab>();
				}
				addChild(crab.initSprite(), 5, crabs.size()+6500);
				crab.sprite.setPosition(pos);

				if (stage.stageArray.get(i - 1).iType == 12) {
					StageObject so = stage.stageArray.get(i - 1);
					if (CGPoint.ccpLength(
							CGPoint.ccpSub(so.pos, pos))
							<= (size.width * 2.0f/5.0f) * 0.05) {
						// A crab on a nearby hole is pushed 4/3 of its width further in its
						// running direction.
						crab.sprite
								.setPosition(CGPoint.ccpAdd(
										crab.sprite.getPosition(),
										CGPoint.ccp(
												crab.direct * crab.sprite
														.getTextureRect().size.width
														* 4.0f / 3.0f, 0.0f)));
					}	
				}
				
				// It is raised by a third of its height so it stands on the ice instead of
				// centring on it.
				crab.sprite.setPosition(CGPoint.ccpAdd(crab.sprite.getPosition(), 
				CGPoint.ccp(0.0f, crab.sprite.getTextureRect().size.height/3.0f)));
			
				crabs.add(crab);

				// 추가 리소스 로딩
				if (bCrab == false) {
					CCSprite sprite;
					for (int i2 = 1; i2<= 6; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("crab_start%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					for (int i2 = 1; i2<= 6; i2++) {
						sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().
								getSpriteFrame(String.format("crab_run%02d.png", i2)));
						addChild(sprite, 0, i2+500);
						removeChild(i2+500, true);
					}
					bCrab = true;
				}
				break;
			case 27:
				addedIceCount = iceController.addIceCircleData(20, 24, pos);
				break;
			case 28:
				addedIceCount = iceController.addIceCircleData(21, 24, pos);
				break;
			case 29:
				addedIceCount = iceController.addIceCircleData(22, 24, pos);
				break;
			case 30:
				addedIceCount = iceController.addIceCircleData(20, 14, pos);
				break;
			case 31:
				addedIceCount = iceController.addIceCircleData(21, 14, pos);
				break;
			case 32:
				addedIceCount = iceController.addIceCircleData(22, 14, pos);
				break;
			case 33:
				addedIceCount = iceController.addIceCircleData(20, 15, pos);
				break;
			case 34:
				addedIceCount = iceController.addIceCircleData(21, 15, pos);
				break;
			case 35:
				addedIceCount = iceController.addIceCircleData(22, 15, pos);
				break;
			default:
				break;
			}
			
			// addedIceCount keeps its last value across entries that add no circle ice.
			totalAddedIceCount += addedIceCount;
		}
	}

}
