package com.prinedex.penguin_glokr;
import android.content.res.Configuration;
import android.os.Build;

import com.prinedex.engine.DK_Admob;
import com.prinedex.engine.DK_SoundEngine;
import com.flurry.android.FlurryAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import java.util.List;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

import static org.cocos2d.types.CGPoint.ccp;
import static org.cocos2d.types.CGPoint.ccpAdd;
import static org.cocos2d.types.CGPoint.ccpLength;
import static org.cocos2d.types.CGPoint.ccpSub;

/**
 * Main game layer. The constructor registers this instance as GlovalVariable.gameLayer, schedules
 * "tick" and turns on accelerometer input. The other layers are attached to the scene by scene().
 */
public class SceneGame extends CCLayer {
	//HUD
	/** The HUD */
	// scenes
    public HUD hud;
	//display size
	// member variable
	/** Screen size for convenience */
    CGSize size;
    CCLayer whaleLayer, seaLayer;
    Background background;
    Wave wave;
    Fishes fishesLayer;
	//Ice
	/** The Controller of the ices */
	// components
	IceController iceController;		// builds the ice buttons
	//Hero
	/*** Character ***/
	/** The hero */
    Hero hero;
	/** The Controller of the seals */
    SealController sealController;
    Turtle turtle;
	/** Shark Data */
    ArrayList<Shark> sharks;
    ArrayList<Whale> whales;
	/** Octopus Data */
    ArrayList<Octopus> octopuses;
    ArrayList<Crab> crabs;
	/** Starfish */
    ArrayList<Starfish> starfishes;
	/** Swordfish Data */
    ArrayList<Swordfish> swordfishes;
	/** Fish */
    ArrayList<Fish> fishes;
    ArrayList<Blowfish> blowfishes;
	//GameState
	/** Game States */
    public GameState gameState;
	//stage
	/** The stage */
    Stage stage;
	//touch location	
    CGPoint start, end;
	//play Time
	float playTime = 0.0f;
    double accels[];
	/**
	 * Reference tilt reading: movement always uses accels minus this, and the sign of index 2
	 * flips the tilt direction and the guide thresholds.
	 */
    double initAccels[];
    double preAccels[];
    int octopusInkType;
    Buoy buoy1;
    int scoreIndexOfFriendsFacebook;
    int scoreIndexOfFriendsGamecenter;
	// 主角的上一个冰块的下标
	int iceIndexOfHero;  //当前站在那个冰上
    int iceIndexSteped;
//SHADOW
    CCSprite heroShadow;
    float debugDeltaTime;
//ITEM
    ItemSlot itemSlot;
    int logTime;
    int numOfStepsOnSameIce;
	//survival coin
	/**
	 * Prices of the survival continue and checkpoint options.
	 */
    int survivalCheckPointFish;
    int survivalContinueFish;

	//rateMsg
    CCSprite sprReviewPopupBG, sprReviewPopup;

    CommunityFacebook communityFacebook;
    CCTexture2D texGameOverBG = null;
    CCTexture2D texWhale = null;

	boolean bIceTransparent = false;
	boolean bCameraMove;
	boolean bHeroBlackRevival;
	//review
	boolean bRateMessageDone = false;	
	/**
	 * These flags decide which fish cost is charged when retrying in survival.
	 */
	boolean bSurvivalCheckPoint = false;
	/** Flags */
	boolean bSurvivalContinue = false;
	/**
	 * Set while the 50-fish story continue is chosen.
	 */
    boolean bStoryContinue = false;

    boolean isAsus = false;		// set when the device is a tablet

    protected SceneGame() {
        setIsTouchEnabled(true);

        // The callback is looked up by method name, so renaming onBackPress breaks back-key
        // handling without a compile error.
        GlovalVariable.APactivity.setCallBackPress(this, "onBackPress"); //將返回鍵事件轉傳到onBackPress
        size = CCDirector.sharedDirector().winSize();
        start = CGPoint.ccp(0, 0);
        end = CGPoint.ccp(0, 0);
        accels = new double[3];
        initAccels = new double[3];
        preAccels = new double[3];

        GlovalVariable.gameLayer = this;

        // check tablet device
        if(isTabletDevice()) {
            isAsus = true;
        }

        // "tick" is also called by name. Its period is 0.033 s, about 30 calls per second.
        schedule("tick", 0.033f); //設定畫面更新的頻率
        setIsAccelerometerEnabled(true); //啟用加速度感測器
        size = CCDirector.sharedDirector().winSize();

        //cache
        stage = new Stage();
        stage.stageNum = GlovalVariable.AD_stage;
        stage.deadCount = 0;
        texGameOverBG = CCTextureCache.sharedTextureCache().addImage("gameover_bg1.png");
        texWhale = CCTextureCache.sharedTextureCache().addImage("whale01.png");

        // Stage 0 is survival mode, so only survival loads the tilt and numbers-on-ice sheets.
        // Story stages load the ice spray sheet instead.
        if(stage.stageNum == 0) {
            Animation.addPlist("tiltJump.plist");
            Animation.addPlist("num_on_ice@2x.plist");
        } else {
            Animation.addPlist("iceSpray.plist");
        }
        Animation.addPlist("sharkStar.plist");
        Animation.addPlist("iceLong.plist");
        Animation.addPlist("newrecord@2x.plist");
        Animation.addPlist("star.plist");
        Animation.addPlist("turtleBoard.plist");
        Animation.addPlist("turtleSwim.plist");
        Animation.addPlist("sharkAttack.plist");
        Animation.addPlist("whale.plist");
        Animation.addPlist("whaleSpray.plist");
        Animation.addPlist("octopus.plist");
        Animation.addPlist("starfish.plist");
        Animation.addPlist("starfishSteped.plist");
        Animation.addPlist("swordfish.plist");
        Animation.addPlist("fish@2x.plist");
        Animation.addPlist("fishboneAni.plist");
        // The blowfish and crab sheets are loaded only in survival and in stages above 100.
        if(stage.stageNum == 0 || stage.stageNum > 100) {
            Animation.addPlist("blowfish.plist");
            Animation.addPlist("crab.plist");
        }
        iceController = new IceController();
        hero = new Hero();
        sealController = new SealController();
        gameState = new GameState();
        buoy1 = new Buoy();
        buoy1.sprite = CCSprite.sprite("buoy1.png");
        buoy1.setNumber(0);
        heroShadow = CCSprite.sprite("shadow.png");
        heroShadow.setOpacity(128);

        itemSlot = new ItemSlot();
    }

    /**
     * All layers share z 0, so they draw in insertion order: sea, background, fishes, wave, whale,
     * game, HUD. The tags 0 to 6 identify the layers, not the draw order.
     */
    public static CCScene scene() {
        CCScene scene = CCScene.node();

        CCLayer sealayer = CCLayer.node();
        CCLayer backgroundLayer = new Background();
        CCLayer fishesLayer = new Fishes();
        CCLayer waveLayer = new Wave();
        CCLayer layer = new SceneGame();
        CCLayer whalelayer = CCLayer.node();
        CCLayer hudLayer = new HUD();

        scene.addChild(sealayer, 0, 2);
        scene.addChild(backgroundLayer, 0, 1);
        scene.addChild(fishesLayer, 0, 5);
        scene.addChild(waveLayer, 0, 4);
        scene.addChild(whalelayer, 0, 6);
        scene.addChild(layer, 0, 0);
        scene.addChild(hudLayer, 0, 3);

        DK_SoundEngine.StopBGM();

        // onEnter finds the other layers of this scene through AD_scene.
        GlovalVariable.AD_scene = scene;
        return scene;
    }

    @Override
    public void draw(GL10 gl) {
        // Only the clear colour (5, 100, 180)/255 is set here. Nothing else is drawn by this
        // layer.
        gl.glClearColor(0x05/255.0f, 0x64/255.0f, 0xb4/255.0f, 1);
    }

    // check tablet device
    private boolean isTabletDevice() {
        boolean large = false;

        // The API 11 check runs before the reflective call. Any exception, including unboxing a
        // null result, leaves the result false.
        if (Build.VERSION.SDK_INT >= 11) {
            Configuration conf = GlovalVariable.APactivity.getResources().getConfiguration();
            try {
                // Configuration.isLayoutSizeAtLeast(SCREENLAYOUT_SIZE_XLARGE) via reflection
                Method mIsLayoutSizeAtLeast =
                        conf.getClass().getMethod("isLayoutSizeAtLeast", int.class);
                Boolean r = (Boolean) mIsLayoutSizeAtLeast.invoke(conf, 0x00000004);

                large = r;
            } catch (Exception x) {
                x.printStackTrace();
            }
        }

        return large;
    }

    // 게임 재개시 오브젝트 다시 만들기
    public void restartGame() {
        if(hud != null)
            hud.netStop();

        removeAllChildren(true);

        // Star ripple sprites use tags 10 to 19 in seaLayer. They are cleared before a new set may
        // be added below.
        for(int i = 0; i < 10; i++) {
            if(seaLayer.getChild(i + 10) != null)
                seaLayer.removeChild(i + 10, true);
        }

        if(stage.stageNum > 0) {
            // Stages form groups of five that cycle through six themes. For example, stage 23
            // gives 22/5 = 4, and 4 % 6 = 4. Themes 0 and 1 both collapse to 1.
            int stageNum = (stage.stageNum - 1) / 5 % 6;
            if(stageNum < 2)
                stageNum = 1;
            else
                stageNum = (stage.stageNum - 1) / 5 % 6;

            // Ripples appear only for themes 4 and 5, and only up to stage 100.
            if(stage.stageNum <= 100 && (stageNum == 4 || stageNum == 5)) {
                for(int i = 0; i < 10; i++) {
                    AnimationSprite animation = new AnimationSprite();
                    animation.animations = new ArrayList<>();
                    animation.addAnimation("star", "star", "star_ripple%02d.png", 1, 9);
                    animation.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("star_ripple01.png"));
                    // 1~2초
                    // 0.8~1.3
                    seaLayer.addChild(animation.spriteAnimate("star_ripple01.png", "star", 1 + MathLib.random(0.0f, 1.0f), 0.8f + MathLib.random(0.0f, 1.0f) * 0.5f, true), 1, i + 10);
                    // Each ripple gets a random position anywhere on the screen.
                    animation.sprite.setPosition(CGPoint.ccp(size.width * MathLib.random(0.0f, 1.0f), size.height * MathLib.random(0.0f, 1.0f)));
                }
            }
        }

        if(sealController.seals != null)
            sealController.seals.clear();
        sealController.sealCount = 0;
        sealController.seals = null;

        if(turtle != null)
            turtle = null;

        if(sharks != null)
            sharks.clear();
        sharks = null;

        // Whale sprites are assumed to use tags 0 to size-1 in whaleLayer. They must be removed
        // before clear(), because the loop bound comes from the list size.
        if(whales != null) {
            for(int i = 0; i < whales.size(); i++) {
                if(whaleLayer.getChild(i) != null)
                    whaleLayer.removeChild(i, true);
            }
            whales.clear();
        }
        whales = null;

        if(octopuses != null)
            octopuses.clear();
        octopuses = null;

        // This loop stops at the first missing tag from 350 up. The loop below then also catches
        // tags 350 to 359 that follow a gap.
        for(int i = 0;; i++) {
            if(hud.getChild(i + 350) == null)
                break;
            hud.removeChild(i + 350, true);
        }

        if(starfishes != null)
            starfishes.clear();
        starfishes = null;

        if(swordfishes != null)
            swordfishes.clear();
        swordfishes = null;

        if(fishes != null)
            fishes.clear();
        fishes = null;

        if(blowfishes != null)
            blowfishes.clear();
        blowfishes = null;

        if(crabs != null)
            crabs.clear();
        crabs = null;

        for(int i = 0; i < 10; i++) {
            if(hud.getChild(i + 350) != null)
                hud.removeChild(i + 350, true);
        }

        // HUD tags 100 to 119 and 200 to 219 are removed here.
        for(int i = 0; i < 20; i++) {
            if(hud.getChild(i + 100) != null)
                hud.removeChild(i + 100, true);
            if(hud.getChild(i + 200) != null)
                hud.removeChild(i + 200, true);
        }

        // Story mode shows the stage and fish count. Survival shows the best record.
        if(stage.stageNum > 0) {
            hud.displayStage(stage.stageNum, 0);
            hud.displayPoint(stage.fishCount);
        }
        else
            hud.displayHighScore(TAG_SaveData.bestRecord);

        bCameraMove = false;
        bIceTransparent = false;
    }

    /**
     * This runs as a scheduled callback. Unscheduling it first makes it run once per schedule.
     */
    public void resetGame(float dt) {
        int iscale;

        unschedule("resetGame");

        if(hud != null)
            hud.netStop();

        if(GlovalVariable.COMPANY.compareTo("GLO") == 0)
            DK_Admob.showAdView(49);

        // When returning from the store after a game over, the game-over screen is rebuilt instead
        // of starting a new round. The flag is cleared at the end of that branch.
        if(!GlovalVariable.bExitToStoreFromGameover) {

            GlovalVariable.gameLayer = this;

            // 애니메이션 이미지 로드하기위한 코드
            if(stage.stageNum == 0) {
                Seal seal = new Seal();
                seal.animations = new ArrayList<>();
                for(int i = 0; i < seal.animations.size(); i++) {
                    this.addChild(seal.runAnimation(seal.animations.get(i).name()), 2, i + 100);
                    this.removeChild(i + 100, true);
                }
            }

            // Each frame is added and removed at once under temporary tags. Tags 501 to 512 are
            // reused safely because each is removed before the next add.
            for(int i = 1; i <= 16; i++) {
                CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("fish%02d.png", i)));
                this.addChild(sprite, 0, i + 500);
                this.removeChild(i + 500, true);
            }
            for(int i = 1; i <= 12; i++) {
                CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame(String.format("fishbone%02d.png", i)));
                this.addChild(sprite, 0, i + 500);
                this.removeChild(i + 500, true);
            }
            CCSprite sprite = CCSprite.sprite("fishbone.png");
            this.addChild(sprite, 0, 500);
            this.removeChild(500, true);

            GlovalVariable.achievementsDoneNow = new ArrayList<>();

            hud.removeAllChildren(true);
            hud.addPauseButton();
            // Ices are emptied and the counts zeroed before restartGame and readStage, so the
            // stage is rebuilt from nothing.
            iceController.ices.clear();

            iceController.iceCount = 0;
            stage.fishCount = 0;
            restartGame();

            if(stage.stageNum > 0) {
                stage.stageTime = 0;
                stage.y0 = 0;
                ////////////////////////////////////////////
                //  read stage files
                stage.read();

                this.readStage();

                hud.displayItem(itemSlot);

                // Integer scale from screen height. For example, a height of 800 gives 1 and 960
                // gives 2. Heights below 480 give 0.
                iscale = (int)(CCDirector.sharedDirector().winSize().height / 480);
                // The sunshine sprite is added once, for the first Ice in state 5. It is skipped
                // if tag 19 already exists.
                if((hud.getChild(19)) == null) {
                    for(int i = 0; i < iceController.ices.size(); i++) {
                        if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
                            if(((Ice)iceController.ices.get(i)).state == 5) {
                                CCSprite sprite2 = CCSprite.sprite("sunshine.png");
                                sprite2.setScale(iscale);
                                sprite2.setPosition(CGPoint.ccp(size.width / 2, ((size.height / 2) + (iscale * 4))));
                                hud.addChild(sprite2, 0, 19);
                                break;
                            }						}
                    }
                }
                HashMap<String, String> flurryParams = new HashMap<String, String>();
                // Position within the group of five, from 1 to 5. For example, stage 12 gives 12 -
                // 10 = 2.
                flurryParams.put("StageNumberMod5", "" + (stage.stageNum - (((stage.stageNum - 1) / 5 * 5))));
                if(TAG_SaveData.stageScore[stage.stageNum - 1] > 0) {
                    // The event name uses the world as (n-1)/25+1 and the group start modulo 25.
                    // Stage 12 gives "1-10-", and stage 30 gives "2-0-".
                    FlurryAgent.logEvent(String.format("ClearedStage%d-%d-", ((stage.stageNum - 1) / 25) + 1, ((stage.stageNum - 1) / 5 * 5) % 25), flurryParams);
                } else {
                    FlurryAgent.logEvent(String.format("Stage%d-%d-", ((stage.stageNum - 1) / 25) + 1, ((stage.stageNum - 1) / 5 * 5) % 25), flurryParams);
                }
                bStoryContinue = false;
            }
            // 서바이벌 모드일때
            else {
                // Continued survival runs convert the saved height into an ice count. With width
                // 320, height 480 and y0 400: maxR = 100, so 400*1*5/200 = 10.
                if(stage.y0 > 0) {	// Survival일경우 지난 게임에서 continue 해서 이번 게임에 이어서 시작할 경우 초기 시작 얼음 개수 계산
                    int maxR = (int)(100 * size.width / 320);
                    iceController.iceCount = (int)(stage.y0 * (CCDirector.sharedDirector().winSize().height / 480) * 5 / (maxR * 2));
                }
                // This loop ends only when ices reaches 20, so each add call must grow the list.
                // Small ices are used while the turtle state is non-zero.
                while(true) {
                    if(turtle != null && turtle.state != 0) {
                        iceController.addIceSmall();
                    } else {
                        iceController.addIce();
                    }
                    if(iceController.ices.size() >= 20) {
                        break;
                    }
                }
                // 아이템 슬롯
                itemSlot = new ItemSlot();

                // 친구 점수(facebook)
                if(GlovalVariable.f_lenUser > 0) {
                    // This picks the last friend index whose score is at least y0. If no score
                    // qualifies, the previous index is kept.
                    for(int i = GlovalVariable.f_lenUser - 1; i >= 0; i--) {
                        if(GlovalVariable.f_scores[i] >= stage.y0) {
                            scoreIndexOfFriendsFacebook = i;
                            break;
                        }
                    }
                }

                CCTextureCache.sharedTextureCache().removeUnusedTextures();

                bSurvivalContinue = false;
                bSurvivalCheckPoint = false;

                GlovalVariable.cancelRanking = true;

                FlurryAgent.logEvent("Survival");
            }

            /////////////////////////////////////////////////////////////////
            //  add iceController.ices
            for(int i = 0; i < iceController.ices.size(); i++) {
                if(iceController.ices.get(iceController.ices.size() - 1 - i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
                    this.addChild(((Ice)iceController.ices.get(iceController.ices.size() - 1 - i)).spriteRoot, 0, ((Ice)iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag() + 1);
                    this.addChild(((Ice)iceController.ices.get(iceController.ices.size() - 1 - i)).spriteStreamCircle, 0, ((Ice)iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag() + 2);
                    this.addChild(((Ice)iceController.ices.get(iceController.ices.size() - 1 - i)).sprite, 3, ((Ice)iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag());
                    if(((Ice)iceController.ices.get(iceController.ices.size() - 1 - i)).state == 5) {
                        sprite = CCSprite.sprite("ice_melt.png");
                        sprite.setPosition(((Ice)iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getPosition());
                        sprite.setScaleX(((Ice)iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getScaleX());
                        sprite.setScaleY(((Ice)iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getScaleY());
                        this.addChild(sprite, 0, (7500 + iceController.ices.size() - 1 - i));
                    }
                } else {
                    this.addChild(((IceRect)iceController.ices.get(iceController.ices.size() - 1 - i)).sprite, 3, ((IceRect)iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag());
                }
                if(iceController.ices.get(iceController.ices.size() - 1 - i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
                    if(((IceRect)iceController.ices.get(iceController.ices.size() - 1 - i)).type == 2) {
                        ArrayList<IceHole> iceHoles = ((IceRect)iceController.ices.get(iceController.ices.size() - 1 - i)).iceHoles;
                        if(iceHoles.size() > 0) {
                            for(int k = 0; k < iceHoles.size(); k++) {
                                IceHole iceHole = iceHoles.get(k);
                                this.addChild(iceHole.sprite, 4, ((IceRect) iceController.ices.get(iceController.ices.size() - 1 - i)).getTag() + 1 + k);
                            }
                        }
                    }
                }
            }

            iceIndexOfHero = 0;

            /////////////////////////////////////////////////////////////////////
            //  hero
            hero = new Hero();

            // The stage-clear texture for the chosen hero is loaded by adding and removing it
            // under tag 40. The default hero loads none.
            if(hero.who == 3) {
                hero.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin5_land07.png"));
                sprite = CCSprite.sprite("stageclear4.png");
                hud.addChild(sprite, 0, 40);
                hud.removeChild(40, true);
            } else if(hero.who == 2) {
                hero.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("bear_land06.png"));
                sprite = CCSprite.sprite("stageclear3.png");
                hud.addChild(sprite, 0, 40);
                hud.removeChild(40, true);
            } else if(hero.who == 1) {
                hero.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin4_land07.png"));
                sprite = CCSprite.sprite("stageclear2.png");
                hud.addChild(sprite, 0, 40);
                hud.removeChild(40, true);
            } else {
                hero.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("penguin3_land07.png"));

            }

            // This reset makes the hero scale always 0.5, whatever the screen height.
            iscale = 1;
            hero.sprite.setScale(0.5f * iscale);
            
            if(stage.stageNum > 0) {
                hero.prePosition = CGPoint.ccp(0, stage.y0);
                hero.sprite.setPosition(CGPoint.ccp(0, stage.y0));
            }
            // 서바이벌 경우
            else {
                // The survival start height uses the integer screen scale. For example, y0 400 at
                // height 480 gives 2000. The ices are then shifted up by the same amount.
                hero.sprite.setPosition(CGPoint.ccp(0, stage.y0 * (int)(CCDirector.sharedDirector().winSize().height / 480) * 5.0f));
                hero.nowPosition = hero.sprite.getPosition();
                hero.prePosition = hero.nowPosition;
                // 얼음 위치를 hero 위치만큼 올리기
                for(int i = 0; i < iceController.ices.size(); i++) {
                    if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
                        ((Ice)iceController.ices.get(i)).sprite.setPosition(CGPoint.ccpAdd(((Ice)iceController.ices.get(i)).sprite.getPosition(), CGPoint.ccp(0, hero.sprite.getPosition().y)));
                        ((Ice)iceController.ices.get(i)).spriteRoot.setPosition(CGPoint.ccpAdd(((Ice)iceController.ices.get(i)).spriteRoot.getPosition(), CGPoint.ccp(0, hero.sprite.getPosition().y)));
                        ((Ice)iceController.ices.get(i)).spriteStreamCircle.setPosition(CGPoint.ccpAdd(((Ice)iceController.ices.get(i)).spriteStreamCircle.getPosition(), CGPoint.ccp(0, hero.sprite.getPosition().y)));
                    } else {
                        ((IceRect)iceController.ices.get(i)).sprite.setPosition(CGPoint.ccpAdd(((IceRect)iceController.ices.get(i)).sprite.getPosition(), CGPoint.ccp(0, hero.sprite.getPosition().y)));
                    }
                }
            }
            heroShadow.setScale(0.9f);
            heroShadow.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(0, -(heroShadow.getTextureRect().size.height / 12))));	// heroShadow.setPosition 을 조금더 밑으로 보정해줌.
            heroShadow.setOpacity(128);
            this.addChild(heroShadow, 5, 7);
            // Tag 0 is freed first so that the hero is the only child with tag 0. At z 8 the hero
            // draws above the ices (z 3 and 4) and the shadow (z 5).
            if(this.getChild(0) != null)
                this.removeChild(0, true);
            this.addChild(hero.sprite, 8, 0);

            // The somersault timer starts only when an initial tilt was recorded.
            if(initAccels[1] != 0) {
                this.schedule("heroSomersault", 0.7f);
            }

            hero.state = 0;
            hero.sprite.setRotation(0);
            hero.velocity = 0;
            hero.acceleration = 0;
            hero.z = 0;
            hero.v0 = 20;
            // g is 3 × 9.8, paired with the jump speed v0.
            hero.g = 29.4f;

            /////////////////////////////////////////////////////////////////////
            //  etc
            this.setPosition(CGPoint.ccpSub(CGPoint.ccp(size.width / 2, size.height / 2), hero.sprite.getPosition()));
            this.setPosition(CGPoint.ccpSub(this.getPosition(), CGPoint.ccpMult(CGPoint.ccp((float) MathLib.cos(Math.PI / 2), (float) MathLib.sin(Math.PI / 2)), size.height / 4)));
            background.setPosition(CGPoint.ccp(0, 0));
            background.reset();
            wave.setPosition(CGPoint.ccp(0, 0));
            wave.reset();

            fishesLayer.setPosition(CGPoint.ccp(0, 0));
            fishesLayer.reset();

            // The whale layer follows the game layer so whales stay aligned with the ice.
            whaleLayer.setPosition(this.getPosition());

            preAccels[0] = accels[0] = 0;
            preAccels[1] = accels[1] = 0;
            preAccels[2] = accels[2] = 0;

            gameState.state = 1;

            playTime = 0;

            iceIndexSteped = 0;
            numOfStepsOnSameIce = 0;
            // Background music is started only if none is already playing.
            if(DK_SoundEngine.GetNowBGM() == null)
                DK_SoundEngine.PlayBGM("new_story", true);
        } else {
            // Stage data is reread so the game-over screens have the current stage. hero.t is then
            // set to 1000.
            if(stage.stageNum > 0) {
                stage.read();
                readStage();
            }
            gameover();
            gameoverMenu();
            gameoverMenuAni();
            hero.t=1000;
            GlovalVariable.bExitToStoreFromGameover = false;
        }
    }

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
		boolean bBlowfish = false;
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
				if (bBlowfish == false) {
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
					bBlowfish = true;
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

/**
 * This is the play layer for story and survival. Its background, wave, fish and HUD layers belong
 * to AD_scene.
 */

	public void continueStage()
	{		
		//Display Ice and icehole
		for (int j = 0; j < iceController.ices.size(); j++) {
			// Types are told apart by exact class name, so a subclass or a moved class matches
			// neither branch.
			if (iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
				// Each ice sprite keeps its own tag, its root takes tag+1 and its stream circle
				// takes tag+2.
				addChild(((Ice) iceController.ices.get(j)).spriteRoot, 0, ((Ice) iceController.ices.get(j)).sprite.getTag() + 1);

				addChild(((Ice) iceController.ices.get(j)).spriteStreamCircle, 0, ((Ice) iceController.ices.get(j)).sprite.getTag() + 2);

				// State 5 is drawn as melted and never faded in. Other ices less than one screen
				// height above the hero fade in over one second.
				if (((Ice) iceController.ices.get(j)).state == 5) {
					CCSprite sprIce = CCSprite.sprite("ice_melt.png");
					sprIce.setPosition(((Ice) iceController.ices.get(j)).sprite.getPosition());
					sprIce.setScaleX(((Ice) iceController.ices.get(j)).sprite.getScaleX());
					sprIce.setScaleY(((Ice) iceController.ices.get(j)).sprite.getScaleY());
					// Melted ice gets its own sprite, tagged by list index plus 7500.
					addChild(sprIce, 0, j + 7500);
				} else if (((Ice) iceController.ices.get(j)).spriteRoot.getPosition().y < hero.nowPosition.y + size.height) {
					(((Ice) iceController.ices.get(j)).spriteRoot).setOpacity(0);
					(((Ice) iceController.ices.get(j)).spriteRoot).runAction(CCFadeTo.action(1.0f, 255));

					(((Ice) iceController.ices.get(j)).spriteStreamCircle).setOpacity(0);
					(((Ice) iceController.ices.get(j)).spriteStreamCircle).runAction(CCFadeTo.action(1.0f, 255));
				}
			}
			CCSprite sprite;
			
			// Anything that is not exactly IceRect is cast to Ice, so any other type throws
			// ClassCastException.
			sprite = iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0 ? ((IceRect) iceController.ices.get(j)).sprite : ((Ice) iceController.ices.get(j)).sprite;
			addChild(sprite, 3, sprite.getTag());

			// An IceRect among the first four entries is neither faded in nor given its holes
			// here.
			if ((iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0 && j < 4) == false) 
			{
				if ((iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0 && ((Ice) iceController.ices.get(j)).state == 5) == false) 
				{
					// The entry at index 0 is never faded.
					if (sprite.getPosition().y < hero.nowPosition.y + size.height && j > 0) {
						sprite.setOpacity(0);
						sprite.runAction(CCFadeTo.action(1.0f, 255));
					}
				}

				if (iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
					ArrayList<IceHole> iceHoles = ((IceRect) iceController.ices.get(j)).iceHoles;

					if (iceHoles.size() > 0)
						for (int k = 0; k < iceHoles.size(); k++) {
							IceHole iceHole = iceHoles.get(k);
							// Holes take the IceRect's tag plus 1+k.
							addChild(iceHole.sprite, 4, 1 + k + ((IceRect) iceController.ices.get(j)).getTag());
							if (iceHole.sprite.getPosition().y < hero.nowPosition.y + size.height) {
								iceHole.sprite.setOpacity(0);
								iceHole.sprite.runAction(CCFadeTo.action(1.0f, 255));
							}
						}
				}
			}
		}
		
		// Tag 0 holds the hero sprite. The old one is removed before the new animation is added
		// under the same tag at z 8.
		removeChild(0, true);
		CGPoint ptHero;

		ptHero = CGPoint.ccp(hero.nowPosition.x, hero.nowPosition.y);
		if(hero.who == 2)
		{
			CCSprite sprite = hero.runAnimation("getUp");
			addChild(sprite, 8, 0);
		}
		else
		{
			CCSprite sprite = hero.runAnimation("turnFront");
			addChild(sprite, 8, 0);
		}
		
		hero.sprite.setPosition(ptHero);
		hero.somersaultCount=0;

		heroShadow.setScale(0.9f);
		// The shadow sits one twelfth of its texture height below the hero, so a 72-point texture
		// gives 6 points.
		heroShadow.setPosition(CGPoint.ccpAdd(hero.sprite.getPosition(), CGPoint.ccp(0,-heroShadow.getTextureRect().size.height/12.0f)));
		heroShadow.setOpacity(128);
		addChild(heroShadow, 5, 7);
		// This fires only once, because heroSomersault unschedules itself on its first call.
		schedule("heroSomersault", 0.7f);
		
		// A round Ice as the first entry is redrawn with frame ice_n101, set to state 2 and gives
		// index 0. An IceRect gives index 3. Any other type leaves iceIndexOfHero unchanged.
		if (iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
			Ice element = (Ice) iceController.ices.get(0);
			removeChild(element.sprite.getTag(), true);

			CCSprite sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_n101.png"));
			sprite.setPosition(element.sprite.getPosition());
			sprite.setScaleX(element.sprite.getScaleX());
			sprite.setScaleY(element.sprite.getScaleY());

			addChild(sprite, 3, element.sprite.getTag());
			element.state = 2;
			iceIndexOfHero = 0;
		} else if (iceController.ices.get(0).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
			iceIndexOfHero = 3;
		}
		
		gameState.state = 1;
		hud.displayStage(stage.stageNum, 0);
		iceIndexSteped = 0;
		numOfStepsOnSameIce = 0;

		// Restart the story BGM if nothing is playing
		if (DK_SoundEngine.GetNowBGM()==null)
			DK_SoundEngine.PlayBGM("new_story", true);

		HashMap<String, String> parameter = new HashMap<String, String>();
		// The key is the stage's place within its block of five (1 to 5), and the value is the
		// fixed label. Stage 7 gives key "2", and stage 0 gives key "0".
		parameter.put(stage.stageNum - ((stage.stageNum - 1) / 5) * 5 + "", "StageNumberMod5");
		
		// Event names use the first stage of each block of five, split into a world of 25 and an
		// offset. Stage 7 gives base 5 and "ClearedStage1-5-", and stage 27 gives base 25 and
		// "ClearedStage2-0-". Java division truncates toward zero, so stage 0 also gives base 0.
		FlurryAgent.logEvent(String.format("ClearedStage%d-%d-", ((stage.stageNum - 1) / 5) * 5 / 25 + 1, ((((stage.stageNum - 1) / 5) * 5) % 25)), parameter);
		FlurryAgent.logEvent(String.format("Stage%d-%d-", ((stage.stageNum - 1) / 5) * 5 / 25 + 1, (((stage.stageNum - 1) / 5) * 5) % 25), parameter);
	}
	
	public void heroSomersault(float dt)
	{
		unschedule("heroSomersault");
		hero.state = 1;
		hero.t = 0.0f;
		hero.z = 0.0f;
		hero.v0 = 20.0f;
		
		hero.sprite.stopAllActions();
		if (getChild(0)!=null)
			removeChild(0, true);
		
		CCSprite sprite = hero.runAnimation("somersault");
		addChild(sprite, 8, 0);
		
		CCFiniteTimeAction act2 = CCScaleTo.action(0.5f, 1.0f);
		hero.sprite.runAction(act2);

		// Calibrate the neutral tilt once, clamped to a usable range
		if(initAccels[1]==0.0)
		{
			// An initAccels[1] of exactly 0.0 means no baseline yet, so only the first somersault
			// records the neutral tilt. With z above zero the y baseline is held at -0.66 or
			// higher, otherwise at -0.33 or lower.
			initAccels[1] = accels[1];
			initAccels[2] = accels[2];
			if(initAccels[2]>0.0)
			{
				if(initAccels[1]<-0.66)	initAccels[1]=-0.66;
			}
			else
			{
				if(initAccels[1]>-0.33)	initAccels[1]=-0.33;
			}
		}
		
		// MommyPenguin
		if(hero.who == 1)
		{
			// This is reported only when who is 1.
			reportAchievementIdentifier("MommyPenguin");
		}

		bHeroBlackRevival=false;
	}
	

	@Override
	public void onEnter()
	{
		super.onEnter();
				
		// AD_scene children are found by fixed tags: 1 background, 2 sea, 3 HUD, 4 wave, 5 fishes
		// and 6 whale. A child of another type at those tags throws ClassCastException.
		hud = (HUD) GlovalVariable.AD_scene.getChild(3);
		
		background = (Background) GlovalVariable.AD_scene.getChild(1);
		background.setPosition(getPosition());

		wave = (Wave) GlovalVariable.AD_scene.getChild(4);
		wave.setPosition(getPosition());

		fishesLayer = (Fishes) GlovalVariable.AD_scene.getChild(5);
		fishesLayer.setPosition(getPosition());

		whaleLayer = (CCLayer) GlovalVariable.AD_scene.getChild(6);
		whaleLayer.setPosition(getPosition());

		seaLayer = (CCLayer) GlovalVariable.AD_scene.getChild(2);
		
		// Stage 0 is survival mode, and every other stage is story.
		if (stage.stageNum == 0) 
		{
			if (GlovalVariable.g_rankMode == 1)hud.bSurvivalRankingFacebook = true;
			
			// Unlike the story branch, this one leaves bExitToStoreFromGameover set.
			if(GlovalVariable.bExitToStoreFromGameover)
			{
				gameover();
				// The int cast floors the scale. A height of 800 gives 1 and 960 gives 2. Anything
				// under 480 gives 0, which puts the hero at y 0.
				hero.nowPosition = CGPoint.ccp(0, GlovalVariable.stageY0*(int)(CCDirector.sharedDirector().winSize().height/480.0f)*5);
				gameoverMenu();
				gameoverMenuAni();
				hero.t = 1000.0f;
			}
			else
			{
				beforeSurvival();
			}
		} 
		else 
		{
			if(GlovalVariable.bExitToStoreFromGameover)
			{
				GlovalVariable.bExitToStoreFromGameover = false;
				resetGame(0.0f);
				gameover();
				hero.nowPosition = CGPoint.ccp(0, GlovalVariable.stageY0*(int)(CCDirector.sharedDirector().winSize().height/480.0f)*5);
				// This keeps the hero a quarter screen below center. For a height of 480, the
				// layer y is 120 minus the hero's y.
				setPosition(CGPoint.ccp(size.width/2, size.height/2-size.height/4-hero.nowPosition.y));
				gameoverMenu();
				gameoverMenuAni();
				hero.t = 1000.0f;				
			}
			else
			{
				resetGame(0.0f);
			}
		}
	}


	/// /////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void storyContinue(float dt)
	{ 
		// Each item's else branch undoes the state its if branch set, so calling this again with
		// the same slots changes nothing.
		unschedule("storyContinue");

		hud.removeAllChildren(false);
		hud.addPauseButton();
		hud.displayItem(itemSlot);
		hud.displayStage(stage.stageNum, 0);
		hud.displayPoint(stage.fishCount);
		hero.t=0.0f;
		
		//Shark
		CCSprite sprite;
		if (sharks != null) {
			if (itemSlot.isUseful(6) == true) {
				// This sprite only lends its texture and rect. It is never added to the scene.
				sprite = CCSprite.sprite("sharkdrunken01.png");
				for (int i = 0; i < sharks.size(); i++) {
					Shark shark = sharks.get(i);
					if (shark.state == 1) {
						shark.sprite.setTexture(sprite.getTexture());
						shark.sprite.setTextureRect(sprite.getTextureRect());
						shark.state = 4;
					}
				}
			} else {
				sprite = CCSprite.sprite("shark00.png");
				for (int i = 0; i < sharks.size(); i++) {
					Shark shark = sharks.get(i);
					if (shark.state == 4) {
						shark.sprite.setTexture(sprite.getTexture());
						shark.sprite.setTextureRect(sprite.getTextureRect());
						shark.state = 1;
						// Extras for a drunken shark use its list index plus 4500.
						if (getChild(i + 4500) != null) 
							removeChild(i + 4500, true);
					}
				}
			}
		}

		//Seal
		if (sealController.seals != null) {
			if (itemSlot.isUseful(4) == true) {
				for (int i = 0; i < sealController.seals.size(); i++) {
					Seal seal = sealController.seals.get(i);
					if (seal.bSmall == false) {
						seal.bSmall = true;
						// bSmall stops a seal from shrinking twice, and 1/0.75 restores the
						// original scale.
						seal.sprite.setScale(seal.sprite.getScale() * 0.75f);
					}
				}
			} else {
				for (int i = 0; i < sealController.seals.size(); i++) {
					Seal seal = sealController.seals.get(i);
					if (seal.bSmall == true) {
						seal.bSmall = false;
						seal.sprite.setScale(seal.sprite.getScale() * (1 / 0.75f));
					}
				}
			}
		}

		// octopus
		if (octopuses != null) {
			if (itemSlot.isUseful(9) == true) {
				sprite = CCSprite.sprite("octo_tied.png");
				for (int i = 0; i < octopuses.size(); i++) {
					Octopus octopus = octopuses.get(i);
					if (octopus.state == 1) {
						octopus.sprite.setTexture(sprite.getTexture());
						octopus.sprite.setTextureRect(sprite.getTextureRect());
						octopus.state = 3;
					}
				}
			} else {
				sprite = CCSprite.sprite("octo00.png");
				for (int i = 0; i < octopuses.size(); i++) {
					Octopus octopus = octopuses.get(i);
					if (octopus.state == 3) {
						octopus.sprite.setTexture(sprite.getTexture());
						octopus.sprite.setTextureRect(sprite.getTextureRect());
						octopus.state = 1;
					}
				}
			}
		}

		// swordfish
		if (swordfishes != null) {
			if (itemSlot.isUseful(10) == true) {
				for (int i = 0; i < swordfishes.size(); i++) {
					Swordfish swordfish = swordfishes.get(i);
					if (swordfish.state == 1) {
						swordfish.state = 3;
						CCSprite swerfishParasol = CCSprite.sprite("parachute.png");
						swerfishParasol.setPosition(swordfish.sprite.getPosition());
						swerfishParasol.setRotation(-40);
						if(swordfish.direct==-1)swerfishParasol.setFlipX(true);
						// The parasol is tagged with the swordfish's list index plus 3500, which
						// is how the else branch finds it again.
						addChild(swerfishParasol, 6, i + 3500);
					}
				}
			} else {
				for (int i = 0; i < swordfishes.size(); i++) {
					Swordfish swordfish = swordfishes.get(i);
					if (swordfish.state == 3) {
						swordfish.state = 1;
						if (getChild(i + 3500) != null) 
							removeChild(i + 3500, true);
					}
				}
			}
		}

		// starfishes
		if (starfishes != null) {
			if (itemSlot.isUseful(8) == true) {
				for (int i = 0; i < starfishes.size(); i++) {
					Starfish starfish = starfishes.get(i);
					if (starfish.state == 1) {
						starfish.state = 3;
					}
				}
			} else {
				sprite = CCSprite.sprite("starfish09.png");
				for (int i = 0; i < starfishes.size(); i++) {
					Starfish starfish = starfishes.get(i);
					if (starfish.state == 3 || starfish.state == 4) {
						starfish.sprite.setTexture(sprite.getTexture());
						starfish.sprite.setTextureRect(sprite.getTextureRect());
						starfish.state = 1;
						starfish.t = 0.0f;
					}
				}
			}
		}

		// icehole
		CCSprite sideSprite;
		CCSprite seriesSprite;
		if (itemSlot.isUseful(3) == true) {
			sideSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("iceholefrozenside.png"));
			seriesSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("iceholefrozen.png"));

			for (int i = 0; i < iceController.ices.size(); i++) {
				if (iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
					IceRect iceRect = (IceRect) iceController.ices.get(i);
					for (int j = 0; j < iceRect.iceHoles.size(); j++) {
						IceHole iceHole = iceRect.iceHoles.get(j);
						CGPoint ptIceHole = iceHole.sprite.getPosition();

						// Holes at exactly plus or minus 2/5 of the width from center are edge
						// holes, so a width of 320 gives -128 and 128. The right one is flipped.
						// The comparison is exact, so positions must be computed the same way.
						if (ptIceHole.x == 0 * size.width / 5 - 2 * size.width / 5) {
							iceHole.sprite.setTexture(sideSprite.getTexture());
							iceHole.sprite.setTextureRect(sideSprite.getTextureRect());
						} else if (ptIceHole.x == 0 * size.width / 5 + 2 * size.width / 5) {
							iceHole.sprite.setTexture(sideSprite.getTexture());
							iceHole.sprite.setTextureRect(sideSprite.getTextureRect());
							iceHole.sprite.setFlipX(true);
						} else {
							iceHole.sprite.setTexture(seriesSprite.getTexture());
							iceHole.sprite.setTextureRect(seriesSprite.getTextureRect());
						}
					}
				}
			}
		} else {
			sideSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("icehole8side.png"));
			seriesSprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("icehole8.png"));

			for (int i = 0; i < iceController.ices.size(); i++) {
				if (iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
					IceRect iceRect = (IceRect) iceController.ices.get(i);
					for (int j = 0; j < iceRect.iceHoles.size(); j++) {
						IceHole iceHole = iceRect.iceHoles.get(j);
						CGPoint ptIceHole = iceHole.sprite.getPosition();
						if (ptIceHole.x == 0 * size.width / 5 - 2 * size.width / 5) {
							iceHole.sprite.setTexture(sideSprite.getTexture());
							iceHole.sprite.setTextureRect(sideSprite.getTextureRect());
						} else if (ptIceHole.x == 0 * size.width / 5 + 2 * size.width / 5) {
							iceHole.sprite.setTexture(sideSprite.getTexture());
							iceHole.sprite.setTextureRect(sideSprite.getTextureRect());
							iceHole.sprite.setFlipX(true);
						} else {
							iceHole.sprite.setTexture(seriesSprite.getTexture());
							iceHole.sprite.setTextureRect(seriesSprite.getTextureRect());
						}
					}
				}
			}
		}
	}

	/// /////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/// ///////////////////////// SURVIVAL MODE ///////////////////////////
	/// /////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void survivalContinue(float dt)
	{
		// This fires only once, because it unschedules itself.
		unschedule("survivalContinue");
		
		if(GlovalVariable.COMPANY.compareTo("GLO")==0) 
		{
			DK_Admob.showAdView(49);
		}
		hud.removeAllChildren(true);
		hud.addPauseButton();
		hud.displayHighScore(TAG_SaveData.bestRecord);
		hero.t = 0.0f;
	}
	
	void beforeSurvival()
	{
		gameState.state = 6;
		CCSprite sprite = CCSprite.sprite(texGameOverBG);
		sprite.setScale(2.0f);
		sprite.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		hud.addChild(sprite,0,1100);
		hud.displayDistance(0, 0);
		hud.displayHighScore(TAG_SaveData.bestRecord);

		GlovalVariable.g_netError = false;
		hud.displayRanking(false, false);

		// No player name yet: open the name input dialog
		if (TAG_SaveData.name.trim().compareTo("UNKNOWN") == 0) 
		{
			GlovalVariable.g_hud = hud;
			GlovalVariable.g_inxDialog = 1111;
			
			Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
			GlovalVariable.APactivity.startActivity(intent);
		} else {
			// The ranking is fetched only when the list for the current mode is empty. Mode 0
			// checks g_lenUser and mode 1 checks f_lenUser.
			if ((GlovalVariable.g_rankMode == 0 && GlovalVariable.g_lenUser == 0)
				|| (GlovalVariable.g_rankMode == 1 && GlovalVariable.f_lenUser == 0)) 
			{
				hud.networkStart(TAG_SaveData.bestRecord);
			}
		} 
	}

	/// /////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/// /////////////////////////////////// ACCELERATION ///////////////////////////////////
	/// /////////////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
		
		// The previous reading must be copied before accels is overwritten.
		preAccels[0] = accels[0];
		preAccels[1] = accels[1];
		preAccels[2] = accels[2];

		if (!isAsus) {
			// Readings are negated and divided by 10, so a gravity reading of -9.8 becomes 0.98.
			accels[0] = -accelX / 10.0f;
			accels[1] = -accelY / 10.0f;
			accels[2] = -accelZ	/ 10.0f;
		} else { // ASUS: X and Y axes swapped
			// On this path y takes X without a sign flip, while x takes Y negated.
			accels[0] = -accelY / 10.0f;
			accels[1] = accelX / 10.0f;
			accels[2] = -accelZ / 10.0f;
		}
		
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		// Hit tests use GL coordinates, where y counts up from the bottom. So pt.y < height/10 is
		// the bottom strip.
		CGPoint pt =  CGPoint.make(event.getX(), event.getY());
		pt = CCDirector.sharedDirector().convertToGL(pt);
		
		// start and end take the GL point before the layer offset is removed. Later steps change
		// only pt.
		start.set(pt);
		end.set(pt);
		
		pt = CGPoint.ccpSub(pt, getPosition());
		pt = convertToWorldSpace(pt.x, pt.y);
		//리뷰 팝업창
		if(bRateMessageDone) {
			//평가하기 버튼
			if(pt.x < 160.0f && pt.y < 160.0f && pt.x > 60.0f && pt.y > 50.0f) {
				bRateMessageDone = false;
				TAG_SaveData.bRate = true;
				
				System.gc();
				
				Intent inter = null;
				if(GlovalVariable.COMPANY.compareTo("SKT")==0) {
					inter = new Intent(Intent.ACTION_VIEW, Uri.parse("tstore://PRODUCT_VIEW/0000234000/0"));
				} else if(GlovalVariable.COMPANY.compareTo("KTF")==0) {
					inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.game-publisher.example/event/AD/penguin/k_free.php"));
				} else if(GlovalVariable.COMPANY.compareTo("GLO")==0) {
					inter = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.prinedex.penguin_glokr"));
				} else if(GlovalVariable.COMPANY.compareTo("SAM")==0) {
					inter = new Intent(Intent.ACTION_VIEW, Uri.parse("https://market.android.com/details?id=com.prinedex.penguin_glokr"));
				} else if(GlovalVariable.COMPANY.compareTo("AMA")==0) {
					inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.gamevil.airpenguin.amazon"));
				}
				GlovalVariable.APactivity.startActivity(inter);
				
				this.hud.removeChild(sprReviewPopup, true);
				this.hud.removeChild(sprReviewPopupBG, true);
				sprReviewPopup = null;
				sprReviewPopupBG = null;
				
				// Rating clears the popup counter. Closing only lowers it by one.
				TAG_SaveData.bRateMessageOn = 0;
			}
			//닫기 버튼
			else if(pt.x > 160.0f && pt.y < 160.0f && pt.x < 260.0f && pt.y > 50.0f) {
				bRateMessageDone = false;
				this.hud.removeChild(sprReviewPopup, true);
				this.hud.removeChild(sprReviewPopupBG, true);
				sprReviewPopup = null;
				sprReviewPopupBG = null;
				
				TAG_SaveData.bRateMessageOn--;
			}
			
			TAG_SaveData.SaveData();
		}
		else {
		if(this.gameState.state == 1) { 
			// Pause works only while the pause button (800) is present and child 30 is not. The
			// director pauses before the state becomes 3.
			if(pt.x > size.width*8.5/10.0 && pt.y < size.height/10.0f && hud.getChild(800) != null && hud.getChild(30) == null) {
				CCDirector.sharedDirector().pause();
      			//PauseScreen
				gameState.state = 3;
      			CCSprite sprite = CCSprite.sprite("pause_push.png");
      			sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
      			sprite.setPosition( CGPoint.ccp( size.width - sprite.getTextureRect().size.width*5.0f/9.0f, sprite.getTextureRect().size.width*5.0f/9.0f) );
      			// The pressed image reuses tag 800, so the lookups on tag 800 still find it.
      			this.hud.removeChild(800, true);      		
      			this.hud.addChild(sprite,0, 800);  
       			DK_SoundEngine.PlayEffect("a00_select", false);
      			pauseGame(0);
        	}
		}
		else if(this.gameState.state == 3) {
			// This is a circle of radius 25 in the bottom-right corner. It toggles the option
			// panel, and every other touch goes to the panel.
			if(CGPoint.ccpLength(CGPoint.ccpSub(pt, CGPoint.ccp(size.width-25, 25))) <= 25) {
       			DK_SoundEngine.PlayEffect("a00_select", false);
       			hud.optionOpenClose();
       		}
			else
				hud.optionTouchesBegan(pt);
    		//취소
    		if (hud.getChild(306)!=null) {
    			if(hud.bTiltOptionSlideSelected)
    				return true;
    		}
        	//Ice와의 접촉 판단 
        	{
        		// Only the first ice button hit is handled. The hit radius is half the texture
        		// width times scaleX.
        		for(int i=0; i < 3; i++) {
                	Ice iceButton = null;
                	if(i==0) {
                		//계속하기
                		iceButton = hud.iceButtonResume;
                	}
                	if(i==1) {
                		//기울기 원점 재설정
	            		iceButton = hud.iceButtonResetTilt;
                	}
                	if(i==2) {
                		//종료
                		iceButton = hud.iceButtonMenu;
                	}

                	CGPoint posIceSub = CGPoint.ccpSub(pt, iceButton.sprite.getPosition());
                	float iceLength = CGPoint.ccpLength(posIceSub);
                	if(iceLength < (iceButton.sprite.getTextureRect().size.width/2)*iceButton.sprite.getScaleX())
                	{
                		// The option panel closes before the game resumes or leaves.
                		if(this.hud.getChild(306)!=null) {
                			this.hud.optionOpenClose();
                		}
                		
                		// The director resumes first, so the chosen action runs with scheduling
                		// active.
                		CCDirector.sharedDirector().resume();
                		switch(i) {
                		case 0:
                			resumeAgain();
                			break;
                		case 1:
                			resetTilt();
                			break;
                		case 2:
                			this.gameState.state = 7;
                			DK_SoundEngine.StopBGM();
                			mainMenu(0);
                			break;
                		}
                		break;
                	}
                }
        	}
		} else if(this.gameState.state == 2 && hero.t >= 1.0 && hud.getChild(1100) != null){
			// 연속생존 점수 공유 버튼
			if(stage.stageNum == 0) {
				// The share buttons are survival-only. Each is a circle of radius 20 around child
				// 34 or 35.
				if(hud.getChild(34) != null && CGPoint.ccpLength(CGPoint.ccpSub(pt, hud.getChild(34).getPosition())) <= 20) {
					submitScoreFacebook(0.0f);
				} else if(hud.getChild(35) != null && CGPoint.ccpLength(CGPoint.ccpSub(pt, hud.getChild(35).getPosition())) <= 20) {
					schedule("submitScoreTwitter", 0.1f);
				}
			}
			
			// 버튼 애니메이션 진행 중에는 입력을 무시한다.
			if(hud.getChild(1110) != null && hud.getChild(1110).getAction(2) != null
					|| hud.iceButtonRetry != null && hud.getChild(hud.iceButtonRetry.sprite.getTag() + 3).getAction(2) != null
					|| hud.iceButtonQuit != null && hud.getChild(hud.iceButtonQuit.sprite.getTag() + 3).getAction(2) != null) {
				return true;
			}
			
				//Continue
				if(stage.stageNum>0 && CGPoint.ccpLength(CGPoint.ccpSub(pt, CGPoint.ccp(220, 140))) < 70&& hud.iceButtonRetry.sprite.getOpacity() >= 128
	 					|| stage.stageNum == 0 && hud.getChild(12) != null && hud.getChild(8) != null && (TAG_SaveData.survivalSavedDistance == 0 || (hud.getChild(10) != null || hud.getChild(1211) != null)) && (pt.x > size.width*8.5/10.0 && pt.y < size.height/10.0f 
	 							|| hud.getChild(10) != null && pt.x > size.width/2.0 - size.width*1.5/10.0/2 && pt.x < size.width/2.0 + size.width*1.5/10.0/2 && pt.y < size.height/10.0f )) {
					// Regular stages hit a circle of radius 70 at (220,140). Survival uses the
					// bottom-right or bottom-centre strip. It also needs either no saved distance
					// or child 10 or 1211 present.
					if(stage.stageNum>0) {
						//다시하기 얼음 선택 가능
						if(hud.iceButtonStore != null && hud.iceButtonStore.state == 2) {
							return true;
						}
						iceController.iceButtonPush(hud.iceButtonRetry, hud);
						return true;
					}
					// 연속생존
					if(bSurvivalCheckPoint) {
						// Converts hero height to a distance. The screen height over 480 is
						// truncated to an int before dividing, so an 800-pixel screen divides by
						// 1. Example: y = 27500 gives 27500/5/1 = 5500.
						int dis = (int) (hero.nowPosition.y/5.0f/(int)(CCDirector.sharedDirector().winSize().height/480.0f));
						// Rounds the distance down to a multiple of 5000, so 5500 saves as 5000
						// and anything under 5000 saves as 0.
						TAG_SaveData.survivalSavedDistance = (dis/5000)*5000;
						
						// The checkpoint fish are charged here, before the branch below decides
						// between restart and continue.
						TAG_SaveData.setFish(TAG_SaveData.getFish()-survivalCheckPointFish);
					}
					
					if(pt.x > size.width/2.0 - size.width*1.5/10.0/2 && pt.x < size.width/2.0 + size.width*1.5/10.0/2 && pt.y < size.height/10.0f) {
						//처음부터 다시하기
						CCSprite sprite = CCSprite.sprite( "goal_retry_p.png" );
						sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
						sprite.setPosition( CGPoint.ccp( size.width/2, sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f) );
						hud.removeChild(10, true);
						this.hud.addChild(sprite,4, 11);
						stage.y0 = 0;
					} else {
						//계속하기
						CCSprite sprite = CCSprite.sprite( "play_push.png" );
						sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
						sprite.setPosition( CGPoint.ccp( size.width - sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f) );
						hud.removeChild(12, true);
						this.hud.addChild(sprite,4, 13);
						// A paid continue takes fish and keeps stage.y0 as it is. Otherwise play
						// restarts from the saved checkpoint distance.
						if(bSurvivalContinue) {
							TAG_SaveData.setFish(TAG_SaveData.getFish()-survivalContinueFish);
						}else{
							stage.y0 = TAG_SaveData.survivalSavedDistance;
						} 
						// Setting from equal to to stops the fish counter from animating toward
						// the new total.
						hud.totalFishFrom = hud.totalFishTo;
					}
					
					// The death count survives only a paid continue. Every other retry starts it
					// again at zero.
					if(!bSurvivalContinue) stage.deadCount=0;
					retry();
					return true;
				} else if(stage.stageNum>0 && hud.getChild(8) != null && pt.x < size.width*1.5/10.0 && pt.y < size.height/10.0f 
						|| stage.stageNum == 0 && hud.getChild(12) != null && hud.getChild(8) != null
						&& (TAG_SaveData.survivalSavedDistance == 0 || (hud.getChild(10) != null || hud.getChild(1211) != null))
						&& pt.x < size.width*1.5/10.0 && pt.y < size.height/10.0f ) {
					// 체크포인트 저장 후 메인으로
					if(playTime < 0.5) {
						// Touches in the first half second of play cannot leave for the main menu.
						return true;
					}
					
					if (bSurvivalCheckPoint) {
						// Same checkpoint rounding as the continue path, so leaving for the main
						// menu also stores the checkpoint and charges its fish.
						int dis = (int) (hero.nowPosition.y/5.0f/(int)(CCDirector.sharedDirector().winSize().height/480.0f));
						TAG_SaveData.survivalSavedDistance = (dis/5000)*5000;
						
						TAG_SaveData.setFish(TAG_SaveData.getFish()-survivalCheckPointFish);
					}
					
					//메인
					CCSprite sprite = CCSprite.sprite( "back_push.png" );
					sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
					sprite.setPosition( CGPoint.ccp( sprite.getTextureRect().size.width*sprite.getScale()*4.8f/9.0f, sprite.getTextureRect().size.width*sprite.getScale()*4.7f/9.0f) );
					this.hud.removeChild(8, true);
					this.hud.addChild(sprite,4, 9);
					
					// State 7 is set at once. The menu loads 0.5 s later, so the pressed sprite
					// stays visible until then.
					this.gameState.state = 7;
					DK_SoundEngine.StopBGM();
					schedule("mainMenu", 0.5f);
					return true;
				} else if(stage.stageNum>0 && 
						CGPoint.ccpLength(CGPoint.ccpSub(pt, hud.iceButtonContinue.sprite.getPosition()))< (hud.iceButtonContinue.sprite.getTextureRect().size.width/2)*hud.iceButtonContinue.sprite.getScale()
	                    	&& hud.iceButtonContinue.sprite.getOpacity() >= 128 && this.hud.getChild(hud.iceButtonContinue.sprite.getTag() + 3) != null && this.hud.getChild(hud.iceButtonContinue.sprite.getTag() + 3).getAction(2)==null) {
					//계속하기 얼음 선택 가능
					iceController.iceButtonPush(hud.iceButtonContinue, hud);
					return true;
				}
				{
		        	//Ice와의 접촉 판단 
		        	for(int i=0; i < 2; i++) {
	
	                	Ice iceButton = null;
	                	if(i==0) {
	                		if(this.hud.getChild(1122) != null && hud.iceButtonContinue != null)
	                		{
	                			iceButton = hud.iceButtonContinue;
	
	                		}
	                		else
	                			continue;
	                	}
	                	if(i==1) {
	                		if(this.hud.getChild(1112) != null && hud.iceButtonCheckPoint != null)
	                		{
	                			iceButton = hud.iceButtonCheckPoint;
	
	                		}
	                		else
	                			break;
	                	}
	                	
	                	//Ice 버튼의 상태가 사용가능 한가	                	
	                	CGPoint posIceSub = CGPoint.ccpSub(pt, iceButton.sprite.getPosition());
	                	float iceLength = CGPoint.ccpLength(posIceSub);
	                	if(iceLength < (iceButton.sprite.getTextureRect().size.width/2)*iceButton.sprite.getScale() && iceButton.sprite.getOpacity() >= 128 && this.hud.getChild(iceButton.sprite.getTag() + 3).getAction(2)==null)
	                	{
	                		iceController.iceButtonPush(iceButton, hud);
	                		return true;
	                	}
	                }
				}
				// The store button's animation child is looked up on its own sprite. An absent
				// child counts as idle.
				if(hud.iceButtonStore != null && CGPoint.ccpLength(CGPoint.ccpSub(pt, hud.iceButtonStore.sprite.getPosition()))< (hud.iceButtonStore.sprite.getTextureRect().size.width/2)*hud.iceButtonStore.sprite.getScaleX()
                    	&& hud.iceButtonStore.sprite.getOpacity() >= 128 && (hud.iceButtonStore.sprite.getChild(hud.iceButtonStore.sprite.getTag() + 3) == null || hud.iceButtonStore.sprite.getChild(hud.iceButtonStore.sprite.getTag() + 3).getAction(2)==null)) {
					//StoreButton
					if(hud.iceButtonRetry != null && hud.iceButtonRetry.state == 2) {
						return true;
					} else {
						iceController.iceButtonPush(hud.iceButtonStore, hud);
					}
				} else {
		        	//Ice와의 접촉 판단 
		        	for(int i=0; i < this.stage.recommendedItems.size(); i++) {
	
	                	Ice iceButton = null;
	                	if(i==0) {
	                		iceButton = hud.iceButton1;
	                	}
	                	if(i==1) {
	                		iceButton = hud.iceButton2;
	                	}
	                	if(i==2) {
	                		iceButton = hud.iceButton3;
	                	}
	                	if(i==3) {
	                		iceButton = hud.iceButton4;
	                	}
	                	if(i==4) {
	                		iceButton = hud.iceButton5;
	                	}
	                	if(i==5) {
	                		iceButton = hud.iceButton6;
	                	}
	                	if(i==6) {
	                		iceButton = hud.iceButton7;
	                	}
	                	
	                	if(iceButton == null) {
	                		return true;
	                	}
	                	
	                	//Ice 버튼의 상태가 사용가능 한가	                	
	                	CGPoint posIceSub = CGPoint.ccpSub(pt, iceButton.sprite.getPosition());
	                	float iceLength = CGPoint.ccpLength(posIceSub);
	                	if(iceLength<50 && iceButton.sprite.getOpacity() >= 128 && this.hud.getChild(iceButton.sprite.getTag() + 3) != null && this.hud.getChild(iceButton.sprite.getTag() + 3).getAction(2)==null)
	                	{
	                		iceController.iceButtonPush(iceButton, hud);
	                	}
	                }
				}
			}
			// 스테이지 완료 
			else if(this.gameState.state == 4) {
				if(this.hud.getChild(12) != null && this.hud.getChild(8) != null && this.hud.getChild(10) != null) {
					if(pt.x > size.width*8.5/10.0 && pt.y < size.height/10.0f) {
						DK_SoundEngine.PlayEffect("add_20_play", false);	
						//다음
						CCSprite sprite = CCSprite.sprite("play_push.png");
						sprite.setPosition( CGPoint.ccp( size.width - sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f) );
						sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
						this.hud.removeChild(12, true);
			    		this.hud.addChild(sprite,0 , 13);
			    		// These five stage numbers first switch to the cartoon scene. nextStage is
			    		// still scheduled on every "next" press, including stage 151.
			    		if(this.stage.stageNum == 126 || this.stage.stageNum == 101 || this.stage.stageNum == 76 || this.stage.stageNum == 51 || this.stage.stageNum == 26) {
			    			// 만화 장면으로 전환
			    			removeAllChildren(true);
			    			hud.removeAllChildren(true);

			    			CCDirector.sharedDirector().replaceScene(SceneCartoon.scene());
			    			DK_SoundEngine.PlayBGM("new_title", true);
			    		} else if(this.stage.stageNum == 151) {
			    			// 마지막 스테이지를 클리어하면 메인화면으로 돌아간다.
			    			DK_SoundEngine.StopBGM();
			    			schedule("mainMenu", 0.3f);
			    			SceneTitle.popup(5200);	// 에필로그 동영상 보기
						}
			    		schedule("nextStage", 0.3f);

					} else if(pt.x > size.width/2.0 - size.width*1.5/10.0/2  && pt.x < size.width/2.0 + size.width*1.5/10.0/2 && pt.y < size.height/10.0f) {
						DK_SoundEngine.PlayEffect("a00_select", false);
						//다시하기
						CCSprite sprite = CCSprite.sprite( "goal_retry_p.png" );
						sprite.setPosition( CGPoint.ccp( size.width/2.0f, sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f) );
						sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
			    		this.hud.removeChild(10, true);
			    		this.hud.addChild(sprite, 0, 11);
			    		// Both stage counters step back by one before resetGame runs 0.3 s later.
			    		GlovalVariable.AD_stage--;
			    		stage.stageNum--;
			    		schedule("resetGame", 0.3f);
			    	} else if(pt.x < size.width*1.5/10.0 && pt.y < size.height/10.0f){
			    		DK_SoundEngine.PlayEffect("a00_select", false);
			    		//메인
			    		CCSprite sprite = CCSprite.sprite("back_push.png");
						sprite.setPosition( CGPoint.ccp( sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f) );
						sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
			    		this.hud.removeChild(8, true);
			    		this.hud.addChild(sprite,0, 9);
						
			    		this.gameState.state = 7;
			    		DK_SoundEngine.StopBGM();
			    		schedule("mainMenu", 0.3f);
			    	} 
					// 페이스북 버튼 터치 이벤트
					else if (CGPoint.ccpLength(CGPoint.ccpSub(pt, CGPoint.ccp(size.width/2.0f+65, size.height/2.0f+7))) <= 25) {
						submitScoreFacebook(0.0f);
					} 
					// 트위터 버튼 터치 이벤트
					else if (CGPoint.ccpLength(CGPoint.ccpSub(pt, CGPoint.ccp(size.width/2.0f+108, size.height/2.0f+7))) <= 25) {
						schedule("submitScoreTwitter", 0.1f);
					}
				}
			}
			// 연속생존 완료
			 else if(this.gameState.state == 6 && this.hud.getChild(12) != null && this.hud.getChild(8) != null) {
					if(pt.x > size.width*8.5/10.0 && pt.y < size.height/10.0f) {
						DK_SoundEngine.PlayEffect("add_20_play");
						//다음
						CCSprite sprite = CCSprite.sprite("play_push.png");
						sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
						sprite.setPosition( CGPoint.ccp( size.width - sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f) );
						this.hud.removeChild(12, true);
			    		this.hud.addChild(sprite,4 , 13);
			    		
			    		{
			    			stage.y0 = TAG_SaveData.survivalSavedDistance;
			    			DK_SoundEngine.PlayEffect("a04_retry_1");
			    			schedule("resetGame", 0.3f);
			    		}
					} else if(pt.x < size.width*1.5/10.0 && pt.y < size.height/10.0f) {
						DK_SoundEngine.PlayEffect("a00_select");
						//메인
						CCSprite sprite = CCSprite.sprite("back_push.png");
						sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
						sprite.setPosition( CGPoint.ccp( sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f) );
						this.hud.removeChild(8, true);
						this.hud.addChild(sprite,4, 9);
						
						this.gameState.state = 7;
						DK_SoundEngine.StopBGM();
						schedule("mainMenu", 0.3f);
					} else if(TAG_SaveData.survivalSavedDistance>0&& pt.x > size.width/2.0 - size.width*1.5/10.0/2  && pt.x < size.width/2.0 + size.width*1.5/10.0/2 && pt.y < size.height/10.0f){
						DK_SoundEngine.PlayEffect("a00_select");
						//체크포인트
						CCSprite sprite = CCSprite.sprite( "goal_retry_p.png" );
						sprite.setPosition( CGPoint.ccp( size.width/2.0f, sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f) );
			    		this.hud.removeChild(10, true);
			    		this.hud.addChild(sprite, 4, 11);
						
			    		schedule("resetGame", 0.5f);
					}
			}
		
		
		
		//////////////////////랭킹 보기 Toggle 기능///////////////////////
  		if((gameState.state == 6 || gameState.state == 2 && hero.t >= 1.0 && stage.stageNum == 0) ) {
	    	    	    		
			CCSprite sprite = (CCSprite)hud.getChild(1111);
			if( sprite != null ) { //랭킹 리스트가 떠 있고
				// A touch inside the scroll view rectangle starts a drag and records its start y.
				if(GlovalVariable.g_scrollView!= null && pt.x > GlovalVariable.g_scrollView.origin.x && pt.y > GlovalVariable.g_scrollView.origin.y 
	    		        			&& pt.x <  GlovalVariable.g_scrollView.origin.x+ GlovalVariable.g_scrollView.size.width && pt.y <  GlovalVariable.g_scrollView.origin.y + GlovalVariable.g_scrollView.size.height) {
	    			GlovalVariable.g_touchScrollView = true;
	    			GlovalVariable.g_scrollViewStartY = pt.y;
	    		}
				boolean bShort = true;
				// Rankings with their tab in the lower quarter of the screen are redrawn in the
				// long layout.
				if(sprite.getPosition().y < size.height/4) {
					bShort = false;
				}

	    			// The tab area is the left two thirds of the screen, within the sprite's
	    			// height. The left third selects Facebook and the middle third selects the
	    			// other list.
	    			if(pt.x < size.width*2.0f/3.0f &&  
	    	        			pt.y > (sprite.getPosition().y - sprite.getTextureRect().size.height*sprite.getScale()/2 ) &&
	    	        			pt.y < (sprite.getPosition().y + sprite.getTextureRect().size.height*sprite.getScale()/2) )
					{
						boolean bChanged = false;
						if(hud.bSurvivalRankingFacebook && pt.x > size.width/3.0f) {
	    					hud.bSurvivalRankingFacebook = false;
	    					bChanged = true;
						}
						else if(hud.bSurvivalRankingFacebook == false && pt.x < size.width/3.0f) {
	    					hud.bSurvivalRankingFacebook = true;   
	    					bChanged = true;
						} 
						if(bChanged){
							DK_SoundEngine.PlayEffect("a01_ice");
							CGPoint pos1 = sprite.getPosition();
							if(hud.bSurvivalRankingFacebook)
								sprite = CCSprite.sprite("rank_Tab_fb.png");
							else
								sprite =  CCSprite.sprite("rank_Tab_gc.png");
							sprite.setPosition(pos1);
							
							// 기존 랭킹 항목 제거
							while(hud.getChild(1142) != null) {
								for (int i=0; i < 7; i++) {
			                	 	if(hud.getChild(i + 1142) != null)
			                	 		hud.removeChild(i + 1142, true);
		        	    		} 	
							}
							hud.removeChild(1111, true);
							hud.addChild(sprite, 3, 1111);
	
							if(hud.bSurvivalRankingFacebook) {
								GlovalVariable.g_rankMode = 1;
								TAG_SaveData.SaveData();
								GlovalVariable.g_netError = false;
								hud.displayRanking(bShort, false);
								// Network loading starts only when the chosen mode has no users
								// cached.
								if(GlovalVariable.f_lenUser == 0) {
									if(hud.networkStart(TAG_SaveData.bestRecord))
										return true;
								}
							} else {
								GlovalVariable.g_rankMode = 0;
								TAG_SaveData.SaveData();
								GlovalVariable.g_netError = false;
								hud.displayRanking(bShort, false);
								if(GlovalVariable.g_lenUser == 0) {
									if(hud.networkStart(TAG_SaveData.bestRecord))
										return true;
								}
							}
						}
	    			}
			}
    	}
  		
		
	}
	
	// Every touch is reported as handled, whatever state the game is in.
	return true;
	}

/**
 * Handles gameover, continue and item choices for a game layer. Chosen options are priced against
 * the saved fish balance; retry deducts the item costs and saves.
 */
	

			
	public void retry() {
		DK_SoundEngine.PlayEffect("a04_retry_1", false);
		
		// 게임 다시 시작
		if (stage.stageNum == 0 && bSurvivalContinue) {	// Survival
			// After a return from the store, the stored height is restored and resetGame always
			// runs. The flag is cleared so a later retry does not reuse it.
			if (GlovalVariable.bExitToStoreFromGameover) { // 스토어에서 나올때 체크포인트 위치로 가기 위해
				stage.y0 = GlovalVariable.stageY0;
				GlovalVariable.bExitToStoreFromGameover = false;
				schedule("resetGame", 0.6f);
			}
			else
				schedule("survivalContinue", 0.6f);
		}
		else if (stage.stageNum > 0 && this.bStoryContinue) // Story Continue
		{
			if (GlovalVariable.bExitToStoreFromGameover) { // 스토어에서 나올때 체크포인트 위치로 가기 위해
				stage.y0 = GlovalVariable.stageY0;
				GlovalVariable.bExitToStoreFromGameover = false;
				schedule("resetGame", 0.6f);
			}
			else
				schedule("storyContinue", 0.6f);
		}
		else {
			// Outside the continue modes the flag is only cleared, and stage.y0 is left as it is.
			if (GlovalVariable.bExitToStoreFromGameover) {
				GlovalVariable.bExitToStoreFromGameover = false;
			}
			schedule("resetGame", 0.6f);
		}
					
		// Gameover Penguin	
		CCSprite layer;

		// hero.who picks the gameover sprite, and any value other than 1 to 3 uses the default.
		if (hero.who==3)
			layer = CCSprite.sprite ("gameover_penguin5_3.png");
		else if (hero.who==2)
			layer = CCSprite.sprite ("gameover_bear3.png");
		else if (hero.who==1)
			layer = CCSprite.sprite ("gameover_penguin4_3.png");
		else
			layer = CCSprite.sprite ("gameover_penguin3.png");

		// The new sprite copies the position of the current child 1110 before that child is
		// removed, so this read must stay ahead of the removal below.
		layer.setPosition (hud.getChild(1110).getPosition());
		final int move = 225;
		
		// Survival clears its HUD elements: tags 1101 to 1108, 1111, 131 to 160, and any of 550 to
		// 559 that exist.
		if (stage.stageNum == 0) {
			for (int i =1; i<=8; i++)
				hud.removeChild (1100+i, true);
			hud.removeChild (1111, true);

			if (hud.layerTable!=null)
				hud.layerTable.removeAllChildren(true);
			
			for (int j=0; j<3; j++)
				for (int i =0; i<10; i++)
					hud.removeChild (131+j*10+i, true);
			
			for (int i =0; i<10; i++)
				if (hud.getChild (550+i)!=null)
					hud.removeChild (550+i, true);
			
		}
		
		CCAction moveby = CCMoveBy.action (1.0f, CGPoint.ccp(0, move));
		moveby.setTag(2);
		layer.runAction (moveby);

		if (hud.getChild (1109)!=null)
			hud.removeChild (1109, true);
		
		hud.removeChild (1110, true);
		hud.addChild (layer, 0, 1110);
		
		
		// Gameover bubble
		for (int i =0; i<10; i++) {
			layer = CCSprite.sprite ("gameover_bubble.png");
			// Bubbles spawn within 30 px either side of the screen centre and 15 to 45 px above
			// the gameover sprite. Tag 1110 is now the new sprite, still at the old position
			// because its move action has not advanced yet.
			layer.setPosition (CGPoint.ccp(size.width/2-30+60*MathLib.random(0.0f, 1.0f), hud.getChild (1110).getPosition().y+30-15+30*MathLib.random(0.0f, 1.0f)));
			// Uniform scale between 0.2 and 1.2.
			float scale = 1.2f-1.0f*MathLib.random(0.0f, 1.0f);
			layer.setScale (scale);
			// Each bubble rises between half and the full screen height in one second.
			moveby = CCMoveBy.action (1.0f, CGPoint.ccp(0, size.height/2+size.height/2*MathLib.random(0.0f, 1.0f)));
			layer.runAction (moveby);
			hud.addChild (layer);
		}
		
		
		// 물고기 감소
		int fish = TAG_SaveData.getFish();
		for (int i=0; i<stage.recommendedItems.size(); i++)
			if (stage.recommendedItems.get(i).bUseful)
				fish -= stage.recommendedItems.get(i).price;
		TAG_SaveData.setFish(fish);
		TAG_SaveData.SaveData();

		// Flurry
		if(stage.stageNum >0)
			FlurryAgent.logEvent("StoryRetry");
		// Logged once per retry for each slot that reports useful.
		if (itemSlot.isUseful(1))
			FlurryAgent.logEvent("ItemRevival");
		if (itemSlot.isUseful(3))
			FlurryAgent.logEvent("ItemHole");
		if (itemSlot.isUseful(4))
			FlurryAgent.logEvent("ItemSeal");
		if (itemSlot.isUseful(6))
			FlurryAgent.logEvent("ItemShark");
		if (itemSlot.isUseful(8))
			FlurryAgent.logEvent("ItemStarfish");
		if (itemSlot.isUseful(9))
			FlurryAgent.logEvent("ItemOctopus");
		if (itemSlot.isUseful(10))
			FlurryAgent.logEvent("ItemSwordfish");
	}

	@Override
	public boolean ccTouchesMoved (MotionEvent event) {
		if (GlovalVariable.g_touchScrollView) {
			CGPoint location = CGPoint.make(event.getX(), event.getY());
			location = CCDirector.sharedDirector().convertToGL(location);

			if (hud.layerTable!=null) {
				// The offset is measured from the drag start against the saved scroll position,
				// which changes only on touch end. The result is clamped to 0..g_scrollViewHeight.
				float y = GlovalVariable.g_scrollViewY+(location.y-GlovalVariable.g_scrollViewStartY);
				if (y < 0)
					y = 0;
				if (y> GlovalVariable.g_scrollViewHeight)
					y = GlovalVariable.g_scrollViewHeight;

				hud.layerTable.setPosition(CGPoint.ccp(0, y));

			}
			


		}
		
		if (hud.bTiltOptionSlideSelected) {
			// The slider handle stays between 67 and 215.
			float lowerY = 67;
			float max = 148+lowerY;
			
			CGPoint location = CGPoint.make(event.getX(), event.getY());
			location = CCDirector.sharedDirector().convertToGL(location);
			end.set(location);
			
			CCSprite sprite = CCSprite.sprite ("tilt_control_b.png");
			sprite.setPosition(CGPoint.ccpAdd (GlovalVariable.tiltPot, CGPoint.ccp(0, end.y-start.y)));
			
			if (sprite.getPosition().y < lowerY)
				sprite.setPosition(CGPoint.ccp(sprite.getPosition().x, lowerY));
			else if (sprite.getPosition().y > max)
				sprite.setPosition(CGPoint.ccp(sprite.getPosition().x, max));
			
			sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
			// Maps the clamped slider height 67..215 onto 20..75. For example, y = 141 gives 20 +
			// 55*74/148 = 47.5, truncated to 47.
			TAG_SaveData.tiltToPixel = (int)(20+(55)*(sprite.getPosition().y-lowerY)/148);
			
			// tiltPot and start both move to this touch, so the next move applies only the new
			// delta.
			GlovalVariable.tiltPot.set(sprite.getPosition());
			start.set(location);
			
			hud.removeChild (308, true);
			hud.addChild(sprite, 5, 308);

		}
		
		// Every move resets start and end, so the next delta is measured from this touch.
		CGPoint location = CGPoint.make(event.getX(), event.getY());
		location = CCDirector.sharedDirector().convertToGL(location);
		start.set(location);
		end.set(location);


		location = CGPoint.ccpSub (location, this.getPosition());	// converToLocalPoint
		CGPoint localUIPoint = this.convertToWorldSpace (location.x, location.y);
		iceController.iceButtonMove (hud, localUIPoint);
		return true;
	}

	@Override
	public boolean ccTouchesEnded (MotionEvent event) {
		int iscale = 1;
		if (GlovalVariable.g_touchScrollView) {
			GlovalVariable.g_touchScrollView = false;

			CGPoint location = CGPoint.make(event.getX(), event.getY());
			location = CCDirector.sharedDirector().convertToGL(location);

			if (hud.layerTable!=null) {
				float y = GlovalVariable.g_scrollViewY+(location.y-GlovalVariable.g_scrollViewStartY);
				if (y < 0)
					y = 0;
				if (y> GlovalVariable.g_scrollViewHeight)
					y = GlovalVariable.g_scrollViewHeight;

				hud.layerTable.setPosition(CGPoint.ccp(0, y));
				// Commits the clamped offset so the next drag starts from here.
				GlovalVariable.g_scrollViewY = y;
			}
			
			

		}
		
		if (hud.bTiltOptionSlideSelected)
			hud.bTiltOptionSlideSelected = false;
		
		if (iceController.bIceButtonPushed) {
			Ice ice;
			
			iceController.iceButtonRelease (hud);

			if (iceController.icePushedButton == hud.iceButtonRetry && stage.stageNum > 0)
			{
				if (bStoryContinue) {
					TAG_SaveData.setFish(TAG_SaveData.getFish() - 50);
					FlurryAgent.logEvent("StoryContinue");
					// Captured only once, while the stored value is still 0.
					if (this.initAccels[1]==0)
						this.initAccels[1] = this.accels[1];
				}
				retry();
			}
			else if (iceController.icePushedButton == hud.iceButtonContinue && stage.stageNum > 0)
			{
				// preFish is the balance with the current choices before this toggle, and fish is
				// the balance after it. The HUD counts from one to the other.
				int preFish = TAG_SaveData.getFish();
				if(bStoryContinue)  preFish -= 50;
				
				for (int i=0; i<stage.recommendedItems.size(); i++)
					if (stage.recommendedItems.get(i).bUseful)
						preFish -= stage.recommendedItems.get(i).price;
				
				int tag = -1;
				if (this.bStoryContinue) {
					tag = 1128;
					this.bStoryContinue = false;
					
					CCSprite check = CCSprite.sprite("button_check_off.png");
					check.setScaleY(check.getScale() * GlovalVariable.AP_scaleY);
					check.setPosition(hud.getChild(tag).getPosition());
					hud.removeChild (tag, false);
					hud.addChild(check, 5, tag);
				}
				else if (preFish >= 50) {
					tag = 1128;
					this.bStoryContinue = true;
					
					CCSprite check = CCSprite.sprite("button_check.png");
					check.setScaleY(check.getScale() * GlovalVariable.AP_scaleY);
					check.setPosition(hud.getChild(tag).getPosition());
					hud.removeChild (tag, false);
					hud.addChild(check, 5, tag);
				}
				else {
					// Blink: fade to 64 and back to 255 over 0.4 s. The children tagged store tag
					// +3 and +4 blink with it.
					hud.iceButtonStore.sprite.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
					hud.iceButtonStore.spriteRoot.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
					hud.iceButtonStore.spriteStreamCircle.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
					
					hud.getChild(hud.iceButtonStore.sprite.getTag()+3).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
					hud.getChild(hud.iceButtonStore.sprite.getTag()+4).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
				}
				
				int fish = TAG_SaveData.getFish();
				if(bStoryContinue)  fish -= 50;
				
				for (int i=0; i<stage.recommendedItems.size(); i++)
					if (stage.recommendedItems.get(i).bUseful)
						fish -= stage.recommendedItems.get(i).price;
				

				hud.totalFishFrom = preFish;
				hud.totalFishTo = fish;
				hud.displayTotalFish (preFish, false);
				return true;
				
			}
			else if (iceController.icePushedButton == hud.iceButtonStore) {
				// The scene switch waits 0.5 s through toStore.
				this.gameState.state = 7;
				schedule ("toStore", 0.5f);
			}
			else { // stageNum == 0 , ITEM이면
				// Survival CONTINUE, CHECKPOINT 버튼
				if (stage.stageNum == 0) {
					int i;
					// i ends as 0 for continue, 1 for checkpoint, or 2 if neither was pushed.
					// Buttons whose HUD child is absent are skipped.
					for (i=0; i<2; i++) {
						ice = null;
						if (i ==0 ) {
							if (hud.getChild(1122)==null || hud.iceButtonContinue == null) continue;
							else ice = hud.iceButtonContinue;
						}
						else if (i==1) {
							if (hud.getChild(1112)==null || hud.iceButtonCheckPoint == null) continue;
							else ice = hud.iceButtonCheckPoint;
						}

						if (iceController.icePushedButton == ice)
							break;
					}

					if (i==2)
						return true;

					// This is the balance after the options already chosen. A new option is
					// allowed only if it covers that option's price.
					int fish = TAG_SaveData.getFish();
					if(this.bSurvivalContinue)  fish -= survivalContinueFish;
					if (this.bSurvivalCheckPoint)  fish -= survivalCheckPointFish;
					boolean bChecked = false;
					int price =0, tag=0;
					if (i == 0) { tag = 1128; bChecked = this.bSurvivalContinue; price = survivalContinueFish; }
					else if (i==1) { tag = 1118; bChecked = this.bSurvivalCheckPoint; price=survivalCheckPointFish; }
					
					if (bChecked) {
						if (i==0)	this.bSurvivalContinue = false;
						if (i==1)	this.bSurvivalCheckPoint = false;
						
						CCSprite layer2 = CCSprite.sprite("button_check_off@2x.png");
					    layer2.setPosition(hud.getChild(tag).getPosition());
					    layer2.setScale (0.9f);
					    layer2.setScaleY(layer2.getScaleY()*GlovalVariable.AP_scaleY);
        			    hud.removeChild(tag, true);
        			    hud.addChild(layer2, 5, tag);
					}
					else if (fish >= price ) {
						if (i==0)	this.bSurvivalContinue = true;
						if (i==1)	this.bSurvivalCheckPoint = true;

						CCSprite layer2 = CCSprite.sprite("button_check@2x.png");
					    layer2.setPosition(hud.getChild(tag).getPosition());
					    layer2.setScale (0.9f);
					    layer2.setScaleY(layer2.getScaleY()*GlovalVariable.AP_scaleY);
        			    hud.removeChild(tag, true);
        			    hud.addChild(layer2, 5, tag);
					}
					else {
						// The first shortfall creates the store button at tag 1211, replacing
						// child 10, and fades it in over 0.3 s. Later shortfalls only blink it.
						if (hud.getChild(1211)==null) {
							if (hud.getChild(10)!=null)		hud.removeChild(10, true);
							hud.iceButtonStore = iceController.makeIceButton ("button_store.png", 0.4f, CGPoint.ccp(size.width*43/100, size.height*9.3f/100), 5, 1211, hud);
							hud.iceButtonStore.sprite.setOpacity(0);
							hud.iceButtonStore.spriteRoot.setOpacity(0);
							hud.iceButtonStore.spriteStreamCircle.setOpacity(0);
							
							hud.iceButtonStore.sprite.runAction(CCFadeTo.action(0.3f, 255));
							hud.iceButtonStore.spriteRoot.runAction(CCFadeTo.action(0.3f, 255));
							hud.iceButtonStore.spriteStreamCircle.runAction(CCFadeTo.action(0.3f, 255));
							
							CCSprite buttonPart = (CCSprite)hud.getChild(hud.iceButtonStore.sprite.getTag()+3);
							buttonPart.setOpacity(0);
							buttonPart.runAction(CCFadeTo.action(0.3f, 255));
							buttonPart = (CCSprite)hud.getChild(hud.iceButtonStore.sprite.getTag()+4);
							buttonPart.setOpacity(0);
							buttonPart.runAction(CCFadeTo.action(0.3f, 255));
						}
						else {
							hud.iceButtonStore.sprite.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
							hud.iceButtonStore.spriteRoot.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
							hud.iceButtonStore.spriteStreamCircle.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));

							hud.getChild(hud.iceButtonStore.sprite.getTag()+3).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
							hud.getChild(hud.iceButtonStore.sprite.getTag()+4).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
						}
						
					}

					int totalFish = TAG_SaveData.getFish();
					if(this.bSurvivalContinue)  totalFish -= survivalContinueFish;
					if (this.bSurvivalCheckPoint)  totalFish -= survivalCheckPointFish;
					

					hud.totalFishFrom = fish;
					hud.totalFishTo = totalFish;
					hud.displayTotalFish (fish, true);
					return true;
				}
				// Recomended Item 선택 setting
				for (int i=0; i<stage.recommendedItems.size(); i++) {
					ice = null;
					if (i ==0 ) { ice = hud.iceButton1; }
					if (i ==1) { ice = hud.iceButton2; }
					if (i ==2) { ice = hud.iceButton3; }
					if (i ==3) { ice = hud.iceButton4; }
					if (i ==4) { ice = hud.iceButton5; }
					if (i ==5) { ice = hud.iceButton6; }
					if (i ==6) { ice = hud.iceButton7; }
					
					if (iceController.icePushedButton == ice) {
						Item iconItem = stage.recommendedItems.get(i);
						int preFish = TAG_SaveData.getFish();
						for (int j =0; j<stage.recommendedItems.size(); j++)
							if (stage.recommendedItems.get(j).bUseful)
								preFish -= stage.recommendedItems.get(j).price;
				    	if (this.bStoryContinue)
				    		preFish -= 50;
					    // Check-mark scale is relative to 0.6. For example, scaleX 0.6 gives 1.0
					    // and an offset of (40, -11).
					    float scaleXY = ice.sprite.getScaleX() *1.0f/0.6f/iscale;
					   
					    
					    if (iconItem.bUseful) {
					    	iconItem.bUseful = false;
					    	// The check mark for item i lives at tag i+750.
					    	hud.removeChild(i+750, true);
            			    CCSprite layer2 = CCSprite.sprite("button_check_off@2x.png");
                		    layer2.setScale (scaleXY);
                		    layer2.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(40*scaleXY*iscale, -11*scaleXY*iscale)));
                		    layer2.setScaleY (layer2.getScaleY()*GlovalVariable.AP_scaleY);
                		    hud.addChild(layer2, 3, i+750);

							itemSlot.remove (iconItem.iType);
					    }
					    else if (preFish >= iconItem.price) {
					    	// An item is added only when itemSlot.getItemType(2) returns 0.
					    	if (itemSlot.getItemType(2)==0) {
						    	iconItem.bUseful = true;
                			    CCSprite layer2 = CCSprite.sprite("button_check@2x.png");
                			    layer2.setScale (ice.sprite.getScaleX() * 1.0f/0.6f/iscale);
                			    layer2.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(40*scaleXY*iscale, -11*scaleXY*iscale)));
                			    layer2.setScaleY (layer2.getScaleY()*GlovalVariable.AP_scaleY);
                			    hud.removeChild(i+750,  true);
                			    hud.addChild(layer2, 3, i+750);
                			    
                			    itemSlot.insert (iconItem.iType);
					    	}
					    }
    		    		
					    else {
        			    	if (hud.getChild(1211)!=null) {
	        			    	hud.iceButtonStore.sprite.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
	        			    	hud.iceButtonStore.spriteRoot.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
	        			    	hud.iceButtonStore.spriteStreamCircle.runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
	
	        			    	hud.getChild(hud.iceButtonStore.sprite.getTag()+3).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
	        			    	hud.getChild(hud.iceButtonStore.sprite.getTag()+4).runAction(CCSequence.actions(CCFadeTo.action(0.2f, 64), CCFadeTo.action(0.2f, 255)));
        			    	}
					    }
					   
					    int fish = TAG_SaveData.getFish();
					    for (int j =0; j<stage.recommendedItems.size(); j++)
							if (stage.recommendedItems.get(j).bUseful)
								fish -= stage.recommendedItems.get(j).price;
					    if (this.bStoryContinue)
				    		fish -= 50;
					    

						hud.totalFishFrom = preFish;
						hud.totalFishTo = fish;
						hud.displayTotalFish (preFish, false);
					}
				}
				
				
			}
			
		}
		return true;
	}
	
	public void toStore (float dt) {
		// Unscheduling makes this run once rather than every 0.5 s.
		this.unschedule ("toStore");
		hud.iceButtonStore.sprite.stopAllActions();
		// Makes the next retry restore stage.y0 from stageY0 and reset instead of continuing.
		GlovalVariable.bExitToStoreFromGameover = true;
		this.removeAllChildren(true);
		hud.removeAllChildren(true);
		
		if (stage.stageNum == 0) {
			// Stage units are hero y divided by 5 and by the integer ratio of window height to
			// 480. For example, height 960 and y 2000 give 2000/5/2 = 200.
			GlovalVariable.stageY0 = (int)(hero.nowPosition.y/5.0f/((int)(CCDirector.sharedDirector().winSize().height/480)));
		
			CCDirector.sharedDirector().replaceScene(SceneStore.scene());
		}
		else {
			// Story stages store the distance above stage.y0, converted the same way.
			GlovalVariable.stageY0 = (int)(hero.nowPosition.y/5.0f/((int)(CCDirector.sharedDirector().winSize().height/480)))
									- (int)(stage.y0/5.0f/((int)(CCDirector.sharedDirector().winSize().height/480)));
			CCDirector.sharedDirector().replaceScene(SceneStore.scene());
		}
	}
	
	public void submitScoreFacebook (float dt) {
		this.unschedule ("submitScoreFacebook");
		GlovalVariable.temp_score = stage.stageNum == 0 ? TAG_SaveData.bestRecord : hud.scoreStage + hud.score[0] + hud.score[1] + hud.score[2];
		SceneTitle.popup(3000);
	}

	public void submitScoreTwitter (float dt) {
		this.unschedule ("submitScoreTwitter");
		GlovalVariable.temp_score = stage.stageNum == 0 ? TAG_SaveData.bestRecord : hud.scoreStage + hud.score[0] + hud.score[1] + hud.score[2];
		GlovalVariable.APactivity.m_handler.post(new Runnable() { public void run() { GlovalVariable.APactivity.showDialog(3010); }});
	}

	public void pauseGame(float dt) {
		// Unschedules itself so the pause overlay is built once.
		unschedule("pauseGame");
		
		int iscale = 1;
		CCSprite sprite = CCSprite.sprite("pause_bg.png");
		sprite.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		sprite.setScale(iscale*2.0f);
		hud.removeChild(800, true);
		hud.addChild(sprite, 1, 800);
		hud.iceButtonResume = iceController.makeIceButton("pause_resume.png", 0.725f, CGPoint.ccp(107,251), 1, 810, hud);
		hud.iceButtonResetTilt = iceController.makeIceButton("pause_tilt.png", 0.55f, CGPoint.ccp(241,281), 1, 820, hud);
		hud.iceButtonMenu = iceController.makeIceButton("pause_quit.png", 0.365f, CGPoint.ccp(203,196), 1, 830, hud);
		hud.addPauseOption();
	}
	
	public void resetTilt() {
		// Removes tags 810-816, 820-826 and 830-836, starting at the base tags given to
		// makeIceButton in pauseGame.
		for (int i=0;i<3;i++)
			for (int j=0;j<7;j++)
				hud.removeChild(i*10+810+j, true);
		hud.removeChild(800, true);
		hud.removePauseOption();
		// Resumes on the next scheduler pass; resetTiltResume unschedules itself, so it runs once.
		schedule("resetTiltResume", 0.0f);
	}
	
	public void resetTiltResume(float dt) {
		unschedule("resetTiltResume");

		// The current tilt becomes the neutral reference. Y is kept at least -0.66 when z is
		// positive, otherwise at most -0.33.
		initAccels[1] = accels[1];
		initAccels[2] = accels[2];
		
		if (initAccels[2] > 0) {
			if (initAccels[1] < -0.66)
				initAccels[1] = -0.66;
		}
		else {
			if (initAccels[1] > -0.33)
				initAccels[1] = -0.33;
		}

		gameState.state = 1;
		CCDirector.sharedDirector().resume();
		hud.addPauseButton();
	}
	
	public void resumeAgain() {
		for (int i=0;i<3;i++)
			for (int j=0;j<7;j++)
				hud.removeChild(i*10+810+j, true);
		hud.removeChild(800, true);
		hud.removePauseOption();
		hud.displayResume(0.0f);
		// Play goes on as the countdown (five 0.4 s steps) ends; resumeAgainResume ends it.
		schedule("resumeAgainResume", 2.0f);
	}
	
	public void resumeAgainResume(float dt) {
		unschedule("resumeAgainResume");
		hud.unschedule("displayResume");
		for (int i=4;i<8;i++)
			hud.removeChild(i, true);
		gameState.state = 1; 
		hud.removePauseOption();
		hud.addPauseButton();
	}
	
	public void mainMenu(float dt) {
		unschedule("mainMenu");
		GlovalVariable.bExitToStoreFromGameover = false;
		
		removeAllChildren(true);
		hud.removeAllChildren(true);
		
		DK_SoundEngine.StopBGM();
		// Stage 0 and stage 151 return to the title; every other stage returns to stage select.
		if (stage.stageNum > 0 && stage.stageNum != 151)
			CCDirector.sharedDirector().replaceScene(
				SceneStageSelect.scene());
		else
			CCDirector.sharedDirector().replaceScene(
				SceneTitle.scene());
	}
	public void tick(float deltaTime) {
		debugDeltaTime = 0.033f;
		float dTime = deltaTime;
		
		int tiltToPixel = TAG_SaveData.tiltToPixel;
		CCSprite sprite;
		int iscale = 1;
		
		if (gameState.state == 2) {
			// Revival applies only while the game-over menu (hud 1100) is absent. It is allowed
			// for hero 3 before its one free revival, for a survival or story continue, or when
			// item slot 1 is useful in states 12 to 15.
			if (hud.getChild(1100) == null &&
					((hero.who == 3&&!bHeroBlackRevival)&&(hero.state == 16 || hero.state == 15 || hero.state == 12 || hero.state == 14 || hero.state == 13) ||
						bSurvivalContinue 
						|| bStoryContinue ||
					itemSlot.isUseful(1) && (hero.state == 15 || hero.state == 12 || hero.state == 14 || hero.state == 13))) {
				if (hero.state == 16 || hero.state == 15 || hero.state == 12 || (stage.stageNum==0 && hero.state!=14&&hero.state!=13) || (bStoryContinue&&hero.state!=14&&hero.state!=13)) {
					// The getChild(1) check adds the whirlpool only once. It starts transparent,
					// spins once every 0.5 s and fades in over 1.5 s.
					if (hero.t > 0.5 && getChild(1) == null) {
						DK_SoundEngine.PlayEffect("bubbs",false);
						sprite = CCSprite.sprite("whirlpool.png");
						sprite.setPosition(hero.nowPosition);
						sprite.setScale(iscale);
						sprite.setOpacity(0);
						addChild(sprite, 8, 1);
						CCIntervalAction action = CCRotateBy.action(0.5f, 360.0f);
						sprite.runAction(CCRepeatForever.action(action));
						
						action = CCFadeTo.action(1.5f, 255);
						sprite.runAction(action);
					}
					if (hero.t > 1.3) {
						hero.state = 14;
						removeChild(0, true);
						addChild(hero.runAnimation("bubble"), 8, 0);
					}
					if (stage.stageNum == 0) {
						// Divides by the whole-number ratio of screen height to 480. A height of
						// 960 gives 2, so y = 1000 shows 100; a height of 800 gives 1.
						int dist = (int)(hero.nowPosition.y/5.0f/(int)(CCDirector.sharedDirector().winSize().height/480.0f));
						hud.displayDistance(dist,0);
					}
				} else if (hero.state == 14) {
					if (hero.t > 2) {
						DK_SoundEngine.PlayEffect("add_7_highscore", false);
						// Fades out the whirlpool, tag 1, which is removed when the revival ends.
						sprite = (CCSprite)getChild(1);
						CCIntervalAction action = CCFadeTo.action(0.7f, 0);
						sprite.runAction(action);
						hero.state = 13;
						removeChild(0, true);
						addChild(hero.runAnimation("revival"), 8, 0);
					}
				} else if (hero.state == 13) {
					if (hero.t > 2.72) {
						removeChild(1, true);
						gameState.state = 1;
						DK_SoundEngine.PlayEffect("a03_die",false);
						hero.state = 1;
						hero.t = 0;
						hero.v0 = 20.0f;
						if (getChild(0) != null)
							removeChild(0, true);
						addChild(hero.runAnimation("somersault"), 8, 0);
						CCAction action = CCScaleTo.action(0.5f, 1.0f);
						hero.sprite.runAction(action);
						hero.z = 1.0f;
						// Hero 3's free revival is spent by setting the flag. Every other revival
						// except a story continue uses up item slot 1.
						if (hero.who==3&&!bHeroBlackRevival) {
							bHeroBlackRevival = true;
							stage.deadCount = 0;
						} else if (!bStoryContinue) {
							itemSlot.remove(1);
							hud.displayItem(itemSlot);
						}
						// Ends the frame right after the revival so the rest of this tick sees no
						// half-reset hero.
						return;
					}
				}
			} else if (hero.t+dTime >= 0.5 && hero.t < 0.5) {
				if (hero.state == 10) {
					DK_SoundEngine.PlayEffect("a19_eaten");
				}
			} else {
				// Builds the menu on the frame where t crosses 0.9, or on any later frame where
				// hud child 1100 is still absent, so a missed crossing frame still builds it.
				if ((hero.t + dTime >= 0.9 && hero.t < 0.9) ||
						(hero.t >= 0.9 && hud.getChild(1100) == null)) {
					// A new ItemSlot drops the held items once the game is over.
					itemSlot = new ItemSlot();
					gameoverMenu();
					// The return below skips the shared update block, including tickHero, so t is
					// advanced here.
					hero.t += dTime;
					
					for (int i=0;i<10;i++) {
						sprite = CCSprite.sprite("gameover_bubble.png");
						sprite.setPosition(CGPoint.ccp(
								size.width/2-30+60*MathLib.random(0.0f, 1.0f),
							hud.getChild(1110).getPosition().y + 30
								- 15 + 30*MathLib.random(0.0f, 1.0f)
						));
						sprite.setScale(1.2f - 1.0f*MathLib.random(0.0f, 1.0f));
						CCAction action = CCMoveBy.action(1.0f, 
							CGPoint.ccp(0, size.height/2+size.height/2f*MathLib.random(0.0f, 1.0f)));
						sprite.runAction(action);
						hud.addChild(sprite);
					}
					return;
				}
				if (hero.t >= 0.9) {
					if (MathLib.random(1, 100) < 3) {
						if (hero.t < 1000) {
							sprite = CCSprite.sprite("gameover_bubble.png");
							sprite.setPosition(CGPoint.ccp(
								size.width/2-15 + 30*MathLib.random(0.0f, 1.0f),
							hud.getChild(1110).getPosition().y + 30
							));
							sprite.setScale((1.2f - 1.0f*MathLib.random(0.0f, 1.0f))*iscale);
							CCAction action = CCMoveBy.action(3.0f, 
								CGPoint.ccp(0, size.height*2f/3));
							sprite.runAction(action);
						
							hud.addChild(sprite);
						}
					}
					// hero.t is used here as a step counter, since this branch returns before
					// tickHero. Three frames move it through 100, 200 and 300, and gameoverMenuAni
					// runs once, on the third.
					if (hero.t < 100f) {
						boolean bSend = false;
						hero.t = 100;
						if (bSend) {
							sprite = CCSprite.sprite("sendingresult.png");
							sprite.setPosition(CGPoint.ccp(size.width/2, size.height*48.0f/100.0f));
							hud.addChild(sprite, 0, 15);
						}
					} else if (hero.t < 200) {
						hero.t = 200;
					} else if (hero.t < 300) {
						if (hud.getChild(15) != null) hud.removeChild(15, true);
						gameoverMenuAni();
						
						hero.t = 300;
					}
					
					playTime += deltaTime;
					// Fires on the frame where playTime passes a multiple of 4 seconds, because
					// the remainder wraps around. With playTime 8.01 and deltaTime 0.03, 8.01%4 =
					// 0.01 is below 7.98%4 = 3.98, so the sound plays once every 4 seconds.
					if (playTime%4.0f < (playTime-deltaTime)%4.0f) {
						if (hud.getChild(1109) != null) {
							DK_SoundEngine.PlayEffect("bubbles2");
						}
					}
					
					return;
				}
			}
		} else if (gameState.state == 4)
		{
			playTime += dTime;
			if (stage.stageTime != 0 && ( (playTime + dTime >= 0.5 && playTime < 0.5)
						|| 	(playTime > 0.5 && hud.getChild(902) == null && hud.getChild(400) != null) ) ) 
			{
				// HERO WHO
				if (hero.who==3)
				{
					DK_SoundEngine.PlayEffect("long_3");
				}
				else if (hero.who==2)
				{
					DK_SoundEngine.PlayEffect("a02_009_bear_clear");
				}
				else if (hero.who==1)
				{
					DK_SoundEngine.PlayEffect("a01_064_mom_clear");
				}
				else
				{
					DK_SoundEngine.PlayEffect("good_4");
				}
				
				float nowLastY;
				// Matches the exact class name, so any element that is not exactly Ice is cast to
				// IceRect. The ices list must not be empty.
				if (iceController.ices.get(iceController.ices.size()-1).getClass().getName()
					.compareTo("com.prinedex.penguin_glokr.Ice")==0) {
					nowLastY = 
						((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y; 
				} else {
					nowLastY = ((IceRect)
						iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y; 
				}
				// The clear menu is shown only when stage.y0 differs from the last ice's y.
				if (stage.y0 != nowLastY)
					clearMenu();
				
				removeChild(0, true);
				CGPoint pos = 
					CGPoint.ccp(hero.nowPosition.x, hero.nowPosition.y);
				hero.sprite.stopAllActions();
				
				// HERO WHO
				if (hero.who==2) {
					// lie down
					addChild(hero.runAnimation("lie"), 8, 0);
					// A negative t marks the lie pose. The next branch swaps it for breathe and
					// resets t to 0, so the swap happens once.
					hero.t = -1000;
				} else {
					addChild(hero.runAnimation("turnBack"), 8, 0);
				}
				hero.sprite.setPosition(pos);
			} else if (hero.who==2 && (
					(playTime + dTime >= 0.8 && playTime < 0.8) || 
					(playTime > 0.8 && hero.t < 0) ) ) {
				removeChild(0, true);
				addChild(hero.runAnimation("breathe"), 8, 0);
				hero.t = 0;
			} else if ((playTime + dTime >= 0.5+0.5f && playTime < 0.5+0.5f) ||
				(playTime > 0.5+0.5f && hud.getChild(400) != null && 
						hud.getChild(40).getAction(2) == null)) {
				sprite = (CCSprite)hud.getChild(40+0);
				CCAction action = CCMoveTo.action(0.3f, CGPoint.ccp(sprite.getPosition().x,
						size.height+sprite.getTextureRect().size.height/2f));
				// Tag 2 lets getAction(2) show that the slide-out has started, so it is not
				// started twice.
				action.setTag(2);
				sprite.runAction(action);
			} else if (playTime + dTime >= 0.8+0.5f && playTime < 0.8+0.5f) {
				boolean bSend = false;
				if (bSend) {
					sprite = CCSprite.sprite("sendingresult.png");
					sprite.setPosition(CGPoint.ccp(size.width/2, size.height*48.0f/100.0f));
					hud.addChild(sprite, 0, 15);
				}
			} else if ((playTime + dTime >= 1.0+0.5f && playTime < 1.0+0.5f) ||
				(playTime > 1.0+0.5f && hud.getChild(920) == null && 
						hud.getChild(950) == null && hud.getChild(400) != null)) {
				hud.displayScore();
				
				int totalScore = 0;
				for (int i=0;i<149;i++) {
					totalScore += TAG_SaveData.stageScore[i];
				}
			} else if ((playTime+dTime >= 1.7) && hud.getChild(15) != null) {
				hud.removeChild(15, true);
			}
			
			// Same 4-second wrap test as in the game-over branch; it plays only while hud child
			// 902 exists.
			if (playTime%4.0f < (playTime-deltaTime)%4.0f) {
				if (hud.getChild(902) != null) {
					DK_SoundEngine.PlayEffect("a07_wave_bird_1");
				}
			}
		} else if (gameState.state == 5) {
			playTime += deltaTime;
			
			// Starting from states 5, 2, 7 or 6, a drop in accels[1] of more than 0.3 since the
			// last reading launches the flight.
			if ((hero.state == 5||hero.state==2||hero.state==7||hero.state==6) && 
					(preAccels[1]-accels[1])>0.3) {
				gameState.state = 1;
				hero.flyPosition = hero.nowPosition;
				hero.state = 3;
				hero.acceleration = 100.0f;
				hero.t = 0.0f;
				// z is the peak height v0²/(2g); for example, v0 = 20 and g = 10 give 20.
				hero.z = hero.v0*hero.v0/(2*hero.g);
				removeChild(0, true);
				addChild(hero.runAnimation("fly"), 8, 0);
				CCAction action = CCScaleTo.action(1.5f, 1.0f*iscale);
				hero.sprite.runAction(action);
				bCameraMove = false;
				DK_SoundEngine.PlayEffect("a05_slide");
				if (hud.getChild(3) != null)
					hud.removeChild(3, true);
				if (hud.getChild(2) != null)
					hud.removeChild(2, true);
			}
			
		}

		
		if (gameState.state == 1 || gameState.state == 2)
		{
			// stageTime counts only in play state 1 and only for positive stage numbers.
			if (stage.stageNum>0 && gameState.state==1)
			{
				stage.stageTime+=deltaTime;
			}

			playTime += dTime;
			
			tickIce(dTime);

			background.rearrangeSprite();	
			
			wave.rearrangeSprite();
			fishesLayer.rearrangeSprite();

			tickSeal(dTime);
			tickTurtle(dTime);
		
			tickShark(dTime);
			tickBlowfish(dTime);
			tickWhale(dTime);
			tickOctopus(dTime);
			if (hero.state != 0) {
				tickStarfish(dTime);
			}
			tickSwordfish(dTime);
			tickCrab(dTime);
		
			if (stage.stageNum == 0) {
				tickFriends(dTime);
			}
		
			if (gameState.state == 4) 
				hero.t += dTime;
			else 
				tickHero(dTime);
		
			tickBuoy();
		
			tickFish(dTime);
			tickStreakAndShadow();
		}
		
		if (gameState.state == 1 || gameState.state == 2
				|| gameState.state == 4) 
			tickSelfPosition();
		
		if (gameState.state == 1) {
			tickTilt(dTime);
			tickHudAndAchievement();
		}
		
		logTime++;
	}

	public void tickStreakAndShadow() 
	{
		// Refresh hero shadow
		float jumpTime = hero.v0 / hero.g;
		
		if (heroShadow != null) 
		{
				
			if (hero.state == 1||hero.state == 100||hero.state==0) 
			{	if (hero.who==2) 
					heroShadow.setScale(1.2f);
				else if (hero.who==1) 
					heroShadow.setScale(0.9f);
				else if (hero.who==3) 
					heroShadow.setScale(0.9f);
				else 
					heroShadow.setScale(1f);
				heroShadow.setOpacity(128);
				if (hero.state == 1) 
				{
					int tiltToPixel = TAG_SaveData.tiltToPixel;
					// The tilt offset is in pixels. With a difference of 0.1 and tiltToPixel 200
					// it is 20, so the shadow opacity drops to 16.
					if (Math.abs((accels[1]-initAccels[1])*tiltToPixel)>=15)
						heroShadow.setOpacity(16);
					else if (Math.abs((accels[1]-initAccels[1])*tiltToPixel)>=10)
						heroShadow.setOpacity(32);
				}
				
				heroShadow.setPosition(CGPoint.ccpAdd(hero.prePosition,
					CGPoint.ccp(0, -heroShadow.getTextureRect().size.height/6f)));
			} 
			else if (hero.state == 12 ||hero.state==13
				|| hero.state == 10 || hero.state==9||hero.state==11||hero.state==15
				|| hero.state==16||hero.state==8 
				)
				heroShadow.setScale(0f);
			else if (hero.state == 2 || hero.state==101||hero.state==5||hero.state==6||hero.state==7) 
			{
				
				if (hero.who==2) 
					heroShadow.setScale(1.0f);
				else if (hero.who==1) 
					heroShadow.setScale(0.63f);
				else if (hero.who==3) 
					heroShadow.setScale(0.63f);
				else 
					heroShadow.setScale(0.7f);
				
				heroShadow.setOpacity(64);
				
				if (hero.state == 2||hero.state==101)
					heroShadow.setPosition(CGPoint.ccpAdd(hero.prePosition,
						CGPoint.ccp(0, heroShadow.getTextureRect().size.height/5f*1f/heroShadow.getScale())));
				else 
					heroShadow.setPosition(CGPoint.ccpAdd(hero.prePosition,
						CGPoint.ccp(0, heroShadow.getTextureRect().size.height/12f*1f/heroShadow.getScale())));
					
			}
			
		}
	}

	   public void tickSelfPosition()
	   {
		  float preHeroPositionX = hero.prePosition.x;
		  float preHeroPositionY;
		  CGPoint beforePosition;
		  float heroPositionY;
		  //最后一块冰高于英雄时，以冰的高度作为镜头基准
		  if(stage.stageNum >0 && gameState.state == 4 && iceController.ices.size()>0 && iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0 && hero.nowPosition.y < ((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y)
		  {
			  preHeroPositionY = hero.prePosition.y;
			  // The camera target puts the tracked Y a quarter screen up: with a height of 480 and
			  // a hero at y 300, the layer goes to 120 - 300 = -180.
			  heroPositionY = size.height/2 - size.height/4 - ((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y;
		  }else
		  {
			  preHeroPositionY = hero.prePosition.y;
			  heroPositionY = size.height/2 - size.height/4 - hero.nowPosition.y;
		  }
	      // States 11, 12, 15 and 16 freeze the vertical camera and all parallax layers; only the
	      // revival pan below may still move X.
	      if(hero.state != 12 && hero.state != 15 && hero.state != 16 && hero.state != 11)
	      {
		      // Taken before any move so the parallax deltas cover this tick's whole camera
		      // change.
		      beforePosition = this.getPosition();
		      if(hero.state == 3)
		      {
			      // Every step here is scaled by (int)(winSize height / 480): 800 gives 1, 960
			      // gives 2, and below 480 gives 0, which stops these steps.
			      if(hero.acceleration > 0)
			      {
					  // While rising, the layer follows the hero's Y delta plus a scaled 5, but
					  // never goes past the cap of height/2 + height/6 minus the hero's Y.
					  this.setPosition(CGPoint.ccp(this.getPosition().x ,
							  this.getPosition().y >= size.height/2 + size.height/6 -
							  ( hero.nowPosition.y) ?
							  size.height/2 + size.height/6 -
							  (hero.nowPosition.y):
							  this.getPosition().y - (hero.nowPosition.y - hero.prePosition.y)
							  + 5 * (int)( CCDirector.sharedDirector().winSize().height/480.0f)
					  ));
				  }else
				  {
					  this.setPosition(CGPoint.ccp(this.getPosition().x ,
							  this.getPosition().y <= heroPositionY ?
							  heroPositionY : this.getPosition().y - (hero.nowPosition.y - hero.prePosition.y)
							  - 1 * (int)( CCDirector.sharedDirector().winSize().height/480.0f)
					  ));
				  }
			   }else if(bCameraMove)
			   {
				  // Slides X one scaled unit per tick toward the hero's previous X and snaps to
				  // the current X once within a unit.
				  if(this.getPosition().x != size.width/2 - preHeroPositionX
				   && MathLib.abs(this.getPosition().x - (size.width/2 - preHeroPositionX)) > 1 * (int)( CCDirector.sharedDirector().winSize().height/480.0f))
				   {
					this.setPosition(CGPoint.ccp(this.getPosition().x - (
							this.getPosition().x - (size.width/2 - preHeroPositionX) >= 0 ?
							1 * (int)( CCDirector.sharedDirector().winSize().height/480.0f) : -1 * (int)( CCDirector.sharedDirector().winSize().height/480.0f)),
							heroPositionY
					));
				   }else
				   {
					  this.setPosition(CGPoint.ccp(this.size.width/2 - hero.nowPosition.x,
							  heroPositionY
					  ));
				   }
			   }else
			   {
				   if(hero.state == 0)
				   {
					   this.setPosition(CGPoint.ccp(this.size.width/2,
							heroPositionY
					   ));
				   }
				   else if(
				   hero.state != 12
				   && hero.state != 15
				   && hero.state != 16
				   && hero.state != 14
				   && hero.state != 13)
				   {
					   if(gameState.state == 4)
					   {
						   // In game state 4 the camera only lowers, 4 per tick, and never below
						   // the target.
						   if(preHeroPositionY > heroPositionY + 4 && getPosition().y > heroPositionY)
						   {
							   this.setPosition(CGPoint.ccp(this.size.width/2, this.getPosition().y - 4));
						   }
					   }
					   else if(gameState.state == 1 && hero.state == 100 && getPosition().y < heroPositionY - 4)
					   {
					    this.setPosition(CGPoint.ccp(this.size.width/2,
					    		this.getPosition().y + 4));
					   }
					   else if(getPosition().x != size.width/2
					       && MathLib.abs(getPosition().x - size.width/2) > 4 * (int)( CCDirector.sharedDirector().winSize().height/480.0f)
					    )
					   {
						 //哪边多了哪边减
						 this.setPosition(CGPoint.ccp(getPosition().x - (getPosition().x - size.width/2 >= 0 ? 4 * (int)( CCDirector.sharedDirector().winSize().height/480.0f) : -4 * (int)( CCDirector.sharedDirector().winSize().height/480.0f)),
								heroPositionY
						 ));
					   }
					   else
					   {
						 this.setPosition(CGPoint.ccp(size.width/2, heroPositionY));
					   }
				   }
				   if(hero.state == 1)          //英雄靠近屏幕边缘时横向卷动
		           {
		              float preSelfPositionX = this.getPosition().x;
		              if(hero.nowPosition.x < -size.width/2 + 64)
		              {
		                  this.setPosition(CGPoint.ccp(this.size.width/2
		                		  + (-size.width/2 + 64 - hero.nowPosition.x),
		                		  this.getPosition().y));
		                  // While child 3 runs action 2, an edge jump of more than 16 becomes a
		                  // step of 8.
		                  if(this.getChild(3) != null &&this.getChild(3).getAction(2) != null)
		                  if(this.getPosition().x > preSelfPositionX + 16)
		                  {
		                	  this.setPosition(CGPoint.ccp( preSelfPositionX + 8, this.getPosition().y));
		                  } 
		              }
		              else if(hero.nowPosition.x > size.width/2  - 64)
		              {
		                  this.setPosition(CGPoint.ccp(this.size.width/2
		                		  - (hero.nowPosition.x - size.width/2 + 64),
		                		  this.getPosition().y));
		                  if(this.getChild(3) != null && this.getChild(3).getAction(2) != null)
		                  if(this.getPosition().x <  preSelfPositionX - 16 )
		                  {
		                	  this.setPosition(CGPoint.ccp( preSelfPositionX - 8, this.getPosition().y));
		                  }
		              }
		           }
			   }
		      // A slow fall (state 3 under velocity 300) or state 4 eases down by 3 per tick and
		      // snaps once at or below the target.
		      if(hero.state == 3 && hero.velocity < 300 || hero.state == 4)
		      {
		          if(this.getPosition().y > heroPositionY)
				  {
				      this.setPosition(CGPoint.ccp(this.getPosition().x, this.getPosition().y - 3));
				  }else
				  {
				      this.setPosition(CGPoint.ccp(this.getPosition().x, heroPositionY ));
				  }
			  }
			  background.setPosition(CGPoint.ccpAdd(background.getPosition(), CGPoint.ccp((this.getPosition().x - beforePosition.x)/2, (this.getPosition().y - beforePosition.y)/2 )));        //背景与主卷相当于一比二
		      // The wave moves 3/4 and the fishes 9/10 of the camera delta, so a 40 pt move shifts
		      // them 30 and 36; the whale layer copies the camera exactly.
		      wave.setPosition(CGPoint.ccpAdd(wave.getPosition(), CGPoint.ccp((this.getPosition().x - beforePosition.x) * 3/4, (this.getPosition().y - beforePosition.y) * 3 / 4)));
		      fishesLayer.setPosition(CGPoint.ccpAdd(fishesLayer.getPosition(), CGPoint.ccp((this.getPosition().x - beforePosition.x) *9/ 10, (this.getPosition().y - beforePosition.y)*9/ 10)));
		      whaleLayer.setPosition(this.getPosition());
		}
		  // In the falling and dead states, the camera still pans after a hero that leaves the
		  // screen sideways if a revival is possible.
		  if((    hero.state == 5
				||hero.state == 2
				||hero.state == 7
				||hero.state == 6
				||hero.state == 15
				||hero.state == 16
				|| (stage.stageNum == 0 && hero.state == 11)
				)
				&&
				((stage.stageNum == 0 && stage.deadCount <= 1) || itemSlot.isUseful(1) || (hero.who == 3 && !bHeroBlackRevival))
				&&
				MathLib.abs(hero.nowPosition.x) > size.width/2
				  )
		  {
			  float preSelfPositionX = this.getPosition().x;
              if(hero.nowPosition.x < -size.width/2 + 64)
              {
                  this.setPosition(CGPoint.ccp(this.size.width/2
                		  + (-size.width/2 + 64 - hero.nowPosition.x),
                		  this.getPosition().y));
                  if(this.getPosition().x > preSelfPositionX + 16)
                  {
                	  this.setPosition(CGPoint.ccp( preSelfPositionX + 8, this.getPosition().y));
                  } 
              }
              else if(hero.nowPosition.x > size.width/2  - 64)
              {
                  this.setPosition(CGPoint.ccp(this.size.width/2
                		  - (hero.nowPosition.x - size.width/2 + 64),
                		  this.getPosition().y));
                  if(this.getPosition().x <  preSelfPositionX - 16 )
                  {
                	  this.setPosition(CGPoint.ccp( preSelfPositionX - 8, this.getPosition().y));
                  }
              }
		  }
		  // Updated last, and as a new point, so every check above sees the previous frame's
		  // position.
		  hero.prePosition = CGPoint.ccp(hero.nowPosition.x, hero.nowPosition.y);
	   }

/**
 * Game layer whose per-tick methods move the hero by device tilt according to hero.state and
 * update the distance HUD and achievements.
 */
	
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

	/**
	 * Per frame, this moves iceIndexOfHero to the ice whose band holds the hero's y. It then adds
	 * or trims ices and animates shrinking ices. The ices list must be non-empty, and
	 * iceIndexOfHero must be a valid index on entry.
	 */
	public void tickIce(float dTime) {
		float frontLineY;
		float rearLineY;

		float preY = hero.prePosition.y;
		float nowY = hero.nowPosition.y;

		// 위로 올라가는 경우 현재 인덱스로 충분하고, 따라서 수식은
		// frontLineY는 index와 index+1의 avr이 되겠다
		// index가 마지막일 때 양수 무한대 (1000000000)
		// 내려가는 경우 내리는 쪽, 즉 index-1이나 멈추는쪽, 즉 index를 중앙값으로 한다
		// index가 0일 때 음수 무한대 (-1000)
		CCSprite iceSpriteIndex;
		CCSprite iceSpriteIndexP1;
		CCSprite iceSpriteIndexM1;
		// This matches the exact runtime class name. Any other class goes to the IceRect cast, so
		// a subclass of Ice would not take the Ice branch.
		if (iceController.ices.get(iceIndexOfHero).getClass().getName()
				.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
			iceSpriteIndex = ((Ice) iceController.ices.get(iceIndexOfHero)).sprite;
		} else {
			iceSpriteIndex = ((IceRect) iceController.ices.get(iceIndexOfHero)).sprite;
		}

		iceSpriteIndexP1 = null;
		if (iceIndexOfHero + 1 < iceController.ices.size()) {
			if (iceController.ices.get(iceIndexOfHero + 1).getClass().getName()
					.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
				iceSpriteIndexP1 = ((Ice) iceController.ices.get(iceIndexOfHero + 1)).sprite;
			} else {
				iceSpriteIndexP1 = ((IceRect) iceController.ices.get(iceIndexOfHero + 1)).sprite;
			}
		}

		iceSpriteIndexM1 = null;
		if (iceIndexOfHero > 0) {
			if (iceController.ices.get(iceIndexOfHero - 1).getClass().getName()
					.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
				iceSpriteIndexM1 = ((Ice) iceController.ices.get(iceIndexOfHero - 1)).sprite;
			} else {
				iceSpriteIndexM1 = ((IceRect) iceController.ices.get(iceIndexOfHero - 1)).sprite;
			}
		}

		// With a single ice there is no neighbour to average with.
		if (iceController.ices.size() <= 1) {
			frontLineY = 0;
		} else {
			if (iceIndexOfHero == iceController.ices.size() - 1)
				frontLineY = 1000000000;
			else
			if (iceController.ices.get(iceIndexOfHero).getClass().getName()
					.compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& iceController.ices.get(iceIndexOfHero + 1).getClass()
							.getName()
							.compareTo(
									"com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9
					&& ((Ice) iceController.ices.get(iceIndexOfHero + 1)).state == 9) {
				// For a state-9 Ice, position0.y is used instead of the sprite's current y. The
				// four branches cover whether neither, one, or both of the pair are in that state.
				frontLineY = (((Ice) iceController.ices.get(iceIndexOfHero)).position0.y + ((Ice) iceController.ices
						.get(iceIndexOfHero + 1)).position0.y) / 2.0f;
			} else if (iceController.ices.get(iceIndexOfHero).getClass()
					.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9) {
				frontLineY = (((Ice) iceController.ices.get(iceIndexOfHero)).position0.y + iceSpriteIndexP1
						.getPosition().y) / 2.0f;
			} else if (iceController.ices.get(iceIndexOfHero + 1).getClass()
					.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero + 1)).state == 9) {
				frontLineY = (iceSpriteIndex.getPosition().y + ((Ice) iceController.ices
						.get(iceIndexOfHero + 1)).position0.y) / 2.0f;
			} else {
				frontLineY = (iceSpriteIndex.getPosition().y + iceSpriteIndexP1
						.getPosition().y) / 2.0f;
			}
		}
		if (iceIndexOfHero == 0) {
			rearLineY = -1000;
		} else {
			if (iceController.ices.get(iceIndexOfHero).getClass().getName()
					.compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& iceController.ices.get(iceIndexOfHero - 1).getClass()
							.getName()
							.compareTo(
									"com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9
					&& ((Ice) iceController.ices.get(iceIndexOfHero - 1)).state == 9) {
				rearLineY = (((Ice) iceController.ices.get(iceIndexOfHero)).position0.y + ((Ice) iceController.ices
						.get(iceIndexOfHero - 1)).position0.y) / 2.0f;
			} else if (iceController.ices.get(iceIndexOfHero).getClass()
					.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9) {
				rearLineY = (((Ice) iceController.ices.get(iceIndexOfHero)).position0.y + iceSpriteIndexM1
						.getPosition().y) / 2.0f;
			} else if (iceController.ices.get(iceIndexOfHero - 1).getClass()
					.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice) iceController.ices.get(iceIndexOfHero - 1)).state == 9) {
				rearLineY = (iceSpriteIndex.getPosition().y + ((Ice) iceController.ices
						.get(iceIndexOfHero - 1)).position0.y) / 2.0f;
			} else {
				rearLineY = (iceSpriteIndex.getPosition().y + iceSpriteIndexM1
						.getPosition().y) / 2.0f;
			}
		}

		// Normally this fires only on the frame the line is crossed. Above stage 125 it fires on
		// every frame the hero is past the line.
		if ((nowY > frontLineY) && (preY <= frontLineY) || (stage.stageNum>125&&nowY> frontLineY) ) {
			if (iceIndexOfHero < iceController.ices.size() - 1)
				iceIndexOfHero++;
			// Keeps stepping forward while the hero is already past the next midpoint, so one tick
			// can skip several ices. At the last ice the line is 1000000000, which ends the walk.
			while (true) {
				if (iceController.ices.get(iceIndexOfHero).getClass().getName()
						.compareTo("com.prinedex.penguin_glokr.Ice") == 0)
					iceSpriteIndex = ((Ice) iceController.ices.get(iceIndexOfHero)).sprite;
				else
					iceSpriteIndex = ((IceRect) iceController.ices.get(iceIndexOfHero)).sprite;

				if (iceIndexOfHero + 1 < iceController.ices.size()) {
					if (iceController.ices.get(iceIndexOfHero + 1).getClass()
							.getName()
							.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
						iceSpriteIndexP1 = ((Ice) iceController.ices
								.get(iceIndexOfHero + 1)).sprite;
					} else {
						iceSpriteIndexP1 = ((IceRect) iceController.ices
								.get(iceIndexOfHero + 1)).sprite;
					}
				}

				if (iceIndexOfHero == iceController.ices.size() - 1)
					frontLineY = 1000000000;
				else
				if (iceController.ices.get(iceIndexOfHero).getClass().getName()
						.compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& iceController.ices.get(iceIndexOfHero + 1).getClass()
								.getName()
								.compareTo(
										"com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9
						&& ((Ice) iceController.ices
								.get(iceIndexOfHero + 1)).state == 9) {
					frontLineY = (((Ice) iceController.ices.get(iceIndexOfHero)).position0.y + ((Ice) iceController.ices
							.get(iceIndexOfHero + 1)).position0.y) / 2.0f;
				} else if (iceController.ices.get(iceIndexOfHero).getClass()
						.getName().compareTo(
								"com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9) {
					frontLineY = (((Ice) iceController.ices.get(iceIndexOfHero)).position0.y + iceSpriteIndexP1
							.getPosition().y) / 2.0f;
				} else if (iceController.ices.get(iceIndexOfHero + 1).getClass()
						.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero + 1)).state == 9) {
					frontLineY = (iceSpriteIndex.getPosition().y + ((Ice) iceController.ices
							.get(iceIndexOfHero + 1)).position0.y) / 2.0f;
				} else {
					frontLineY = (iceSpriteIndex.getPosition().y + iceSpriteIndexP1
							.getPosition().y) / 2.0f;
				}

				if ((nowY > frontLineY))
					iceIndexOfHero++;
				else
					break;

			}

			// New ices are spawned only on stage 0 or while hero.state is 3.
			if ((stage.stageNum == 0) || hero.state == 3)
			{
				// Ices are added when fewer than 6 remain ahead, at iceCount 13, and every N ices
				// after that. N = 40 + iceCount/30, capped at 100. For example, iceCount 300 gives
				// N = 50. The cap is reached from iceCount 1830.
				if ((iceController.ices.size() - iceIndexOfHero < 6)
						|| (iceController.iceCount == 13)
						|| (iceController.iceCount > 13) && ((iceController.iceCount - 13) % (40 + iceController.iceCount/30 > 100 ? 100 : 40 + iceController.iceCount/30) == 0)) {
					int iceAddCount;
					// Small ices are used only with an active turtle after 70 ices. Otherwise
					// addIce is used only when hero.state is 1.
					if (turtle != null && turtle.state != 0
							&& iceController.iceCount > 70)
						iceAddCount = iceController.addIceSmall();
					else {
						if (hero.state == 3)
							iceAddCount = iceController.addIceCircle();
						else if (hero.state != 1)
							iceAddCount = iceController.addIceCircle();
						else
							iceAddCount = iceController.addIce();
					}

					// The add call returns how many ices it appended to the end of the list, so
					// only the last iceAddCount entries get children.
					for (int j = 0; j < iceAddCount; j++) {
						if (iceController
								.ices
								.get(iceController.ices.size() - 1 - j)
								.getClass()
								.getName()
								.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
							// Tag scheme: sprite at tag, spriteRoot at tag+1, spriteStreamCircle
							// at tag+2. IceRect holes use getTag()+1+k. The trimming code below
							// removes children by these same offsets, so both sides must change
							// together.
							addChild(
									((Ice) iceController.ices.get(iceController.ices
											.size()
											- 1 - j)).spriteRoot,
									0,
									((Ice) iceController.ices.get(iceController.ices
											.size()
											- 1 - j)).sprite.getTag() + 1);
							addChild(
									((Ice) iceController.ices.get(iceController.ices
											.size()
											- 1 - j)).spriteStreamCircle,
									0,
									((Ice) iceController.ices.get(iceController.ices
											.size()
											- 1 - j)).sprite.getTag() + 2);
							// In transparent mode the opacity is 32 above velocity 1000 and 64
							// otherwise. The same rule applies to each of the three Ice sprites.
							if (bIceTransparent == true) {
								if (hero.velocity > 1000) {
									((Ice) iceController.ices
											.get(iceController.ices.size() - 1 - j)).spriteRoot
											.setOpacity(32);
								} else {
									((Ice) iceController.ices
											.get(iceController.ices.size() - 1 - j)).spriteRoot
											.setOpacity(64);
								}
								if (hero.velocity > 1000) {
									((Ice) iceController.ices
											.get(iceController.ices.size() - 1 - j)).spriteStreamCircle
											.setOpacity(32);
								} else {
									((Ice) iceController.ices
											.get(iceController.ices.size() - 1 - j)).spriteStreamCircle
											.setOpacity(64);
								}
							}
						}
						CCSprite iceSprite;
						if (iceController
								.ices
								.get(iceController.ices.size() - 1 - j)
								.getClass()
								.getName()
								.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
							iceSprite = ((Ice) iceController.ices
									.get(iceController.ices.size() - 1 - j)).sprite;
						} else {
							iceSprite = ((IceRect) iceController.ices
									.get(iceController.ices.size() - 1 - j)).sprite;
						}

						// The main sprite sits at z 3, above spriteRoot and spriteStreamCircle at
						// z 0 and below hole sprites at z 4.
						addChild(iceSprite, 3, iceSprite.getTag());
						if (bIceTransparent == true
								&& iceController
										.ices
										.get(iceController.ices.size() - 1 - j)
										.getClass()
										.getName()
										.compareTo(
												"com.prinedex.penguin_glokr.Ice") == 0) {
							if (hero.velocity > 1000) {
								((Ice) iceController.ices
										.get(iceController.ices.size() - 1 - j)).sprite
										.setOpacity(32);
							} else {
								((Ice) iceController.ices
										.get(iceController.ices.size() - 1 - j)).sprite
										.setOpacity(64);
							}
						}

						if (iceController
								.ices
								.get(iceController.ices.size() - 1 - j)
								.getClass()
								.getName()
								.compareTo(
										"com.prinedex.penguin_glokr.IceRect") == 0) {
							ArrayList<IceHole> nIceHoles;
							nIceHoles = ((IceRect) iceController.ices
									.get(iceController.ices.size() - 1 - j)).iceHoles;
							if (nIceHoles.size() > 0) {
								for (int k = 0; k < nIceHoles.size(); k++) {
									IceHole nIceHole = nIceHoles.get(k);
									addChild(nIceHole.sprite,
											4,
											((IceRect) iceController.ices
													.get(iceController.ices
															.size()
															- 1 - j))
													.getTag()
													+ 1 + k);
								}
							}
						}
					}
				}
				// At most one ice leaves the front per tick, and only after more than 10 exist and
				// the hero is above the screen height.
				if (iceController.ices.size() > 10
						&& hero.nowPosition.y > size.height && iceIndexOfHero > 1) {
					// This must stay paired with ices.remove(0) below, because removing the head
					// shifts every index down by one.
					iceIndexOfHero--;
					if (iceController.ices.get(0).getClass().getName()
							.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
						Ice ice2;
						ice2 = (Ice) iceController.ices.get(0);
						removeChild(ice2.sprite.getTag(), true);
						removeChild(ice2.sprite.getTag() + 1, true);
						removeChild(ice2.sprite.getTag() + 2, true);
					} else if (iceController.ices.get(0).getClass().getName()
							.compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
						IceRect iceRect2;
						iceRect2 = (IceRect) iceController.ices.get(0);

						removeChild(iceRect2.getTag(), true);

						for (int i = 0; i < iceRect2.iceHoles.size(); i++)
							removeChild(iceRect2.getTag() + 1 + i, true);

					}
					iceController.ices.remove(0);
				}
			}
		}

		// This mirrors the forward case, using the rear line.
		if (nowY < rearLineY && preY >= rearLineY || (stage.stageNum>125&&nowY< rearLineY)) {
			if (iceIndexOfHero > 0)
				iceIndexOfHero--;
			// Reset so a stale neighbour is not reused. It is set again inside the loop whenever
			// there is an ice below.
			iceSpriteIndexM1 = null;
			while (true) {
				if (iceController.ices.get(iceIndexOfHero).getClass().getName()
						.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
					iceSpriteIndex = ((Ice) iceController.ices
							.get(iceIndexOfHero)).sprite;
				} else {
					iceSpriteIndex = ((IceRect) iceController.ices
							.get(iceIndexOfHero)).sprite;
				}

				if ((iceIndexOfHero > 0)
						&& iceController.ices.get(iceIndexOfHero - 1)
								.getClass()
								.getName()
								.compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
					iceSpriteIndexM1 = ((Ice) iceController.ices
							.get(iceIndexOfHero - 1)).sprite;
				} else if (iceIndexOfHero > 0){
					iceSpriteIndexM1 = ((IceRect) iceController.ices
							.get(iceIndexOfHero - 1)).sprite;
				}

				// At the first ice the line is pushed far below, so the walk stops there.
				if (iceIndexOfHero <= 0) {
					rearLineY = -10000;
				} else
				if (iceController.ices.get(iceIndexOfHero).getClass().getName()
						.compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& iceController.ices.get(iceIndexOfHero - 1)
								.getClass()
								.getName()
								.compareTo(
										"com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9
						&& ((Ice) iceController.ices
								.get(iceIndexOfHero - 1)).state == 9) {
					rearLineY = (((Ice) iceController.ices.get(iceIndexOfHero)).position0.y + ((Ice) iceController.ices
							.get(iceIndexOfHero - 1)).position0.y) / 2.0f;
				} else if (iceController.ices.get(iceIndexOfHero).getClass()
						.getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero)).state == 9) {
					rearLineY = (((Ice) iceController.ices.get(iceIndexOfHero)).position0.y + iceSpriteIndexM1.getPosition().y) / 2.0f;
				} else if (iceController.ices.get(iceIndexOfHero - 1)
						.getClass().getName()
						.compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(iceIndexOfHero - 1)).state == 9) {
					rearLineY = (iceSpriteIndex.getPosition().y + ((Ice) iceController.ices
							.get(iceIndexOfHero - 1)).position0.y) / 2.0f;
				} else {
					rearLineY = (iceSpriteIndex.getPosition().y + iceSpriteIndexM1.getPosition().y)/ 2.0f;
				}

				if ((nowY < rearLineY)) {
					iceIndexOfHero--;
				} else
					break;
			}

		}

		if (stage.stageNum > 100) {
			// Integer division: a window height of 800 gives 1, 960 gives 2, and below 480 gives
			// 0.
			int iscale = (int) (CCDirector.sharedDirector().winSize().height / 480);
			for (int i = 0; i < iceController.ices.size(); i++) {

				if (iceController.ices.get(i).getClass().getName()
						.compareTo("com.prinedex.penguin_glokr.Ice") == 0
						&& ((Ice) iceController.ices.get(i)).state == 5) {
					Ice ice = (Ice) iceController.ices.get(i);
					// Keeps radius tied to the sprite's current scale while it shrinks.
					ice.radius = 100 * ice.sprite.getScaleX();
					ice.sprite.getScaleX();

					if(hero.state != 0)
					{
						// Tag 2 lets the six-second shrink start only once per ice. It starts only
						// when the ice is less than two screen heights above the hero.
						if(ice.sprite.getPosition().y <hero.nowPosition.y +size.height*2&&ice.sprite.getAction(2)==null)
						{
							CCAction scaleTo = CCScaleTo.action(6.0f,0.33f*iscale);
							scaleTo.setTag(2);
							ice.sprite.runAction(scaleTo);
						}
						// The threshold is just above the 0.33 shrink target, so pulsing stops as
						// the ice nears its final size.
						if (ice.sprite.getScaleX() > 0.34*iscale) {
							// Fires on the frame where playTime + 0.505 crosses a multiple of
							// 1.01. For example, playTime going from 0.50 to 0.51 gives 0.005 <
							// 1.005. Together with the block below, this gives two pulses per 1.01
							// s cycle, half a cycle apart.
							if ((playTime + 0.505f) % 1.01 < (playTime
									- dTime + 0.505)
									% 1.01)// 1Hz
							{
								ice.spriteStreamCircle.setOpacity(255);
								ice.spriteStreamCircle.setScaleX(ice.sprite
										.getScaleX() * 19.0f / 20.0f);
								ice.spriteStreamCircle.setScaleY(ice.sprite
										.getScaleY() * 19.0f / 20.0f);
								// Clearing running actions first stops the scale-by steps from
								// stacking when a new pulse begins before the last one ends.
								ice.spriteStreamCircle.stopAllActions();

								CCIntervalAction action1 = CCScaleBy
										.action(0.3f, 1.15f);
								CCIntervalAction action2 = CCScaleBy
										.action(0.3f, 1.1f);
								CCIntervalAction action3 = CCScaleBy
										.action(0.4f, 1.05f);
								// 1.15 × 1.1 × 1.05 = 1.32825, and 0.7528704 is its inverse, so
								// the last step puts the circle back at its start scale after 1.01
								// s. That matches the pulse period.
								CCIntervalAction action4 = CCScaleBy
										.action(0.01f, 0.7528704f);
								CCIntervalAction scaleSeq = CCSequence
										.actions(action1, action2, action3,
												action4);
								CCIntervalAction action5 = CCFadeTo.action(
										1.0f, 0);
								CCIntervalAction action6 = CCFadeTo.action(
										0.01f, 255);
								CCIntervalAction fadeSeq = CCSequence.actions(
										action5, action6);

								ice.spriteStreamCircle.runAction(scaleSeq);
								ice.spriteStreamCircle.runAction(fadeSeq);

							}
							if (playTime % 1.01 < (playTime - dTime)
									% 1.01)// 1Hz
							{
								ice.spriteStreamCircle.setOpacity(255);
								ice.spriteStreamCircle.setScaleX(ice.sprite
										.getScaleX() * 19.0f / 20.0f);
								ice.spriteStreamCircle.setScaleY(ice.sprite
										.getScaleY() * 19.0f / 20.0f);
								ice.spriteStreamCircle.stopAllActions();

								CCIntervalAction action1 = CCScaleBy
										.action(0.3f, 1.15f);
								CCIntervalAction action2 = CCScaleBy
										.action(0.3f, 1.1f);
								CCIntervalAction action3 = CCScaleBy
										.action(0.4f, 1.05f);
								CCIntervalAction action4 = CCScaleBy
										.action(0.01f, 0.7528704f);
								CCIntervalAction scaleSeq = CCSequence
										.actions(action1, action2, action3,
												action4);
								CCIntervalAction action5 = CCFadeTo.action(
										1.0f, 0);
								CCIntervalAction action6 = CCFadeTo.action(
										0.01f, 255);
								CCIntervalAction fadeSeq = CCSequence.actions(
										action5, action6);

								ice.spriteStreamCircle.runAction(scaleSeq);
								ice.spriteStreamCircle.runAction(fadeSeq);

							}
						}
					} else {
						// While hero.state is 0, spriteRoot is hidden and the circle tracks the
						// ice's scale instead of pulsing.
						ice.spriteRoot.setOpacity(0);
						ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
						ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
					}
				}
			}
		}
		return;
	}

	public void tickHero(float dt) {
		float t = hero.t;
		// The local t keeps the value from before this frame. The "t < X && hero.t >= X" tests
		// below use it to fire an event exactly once, on the frame that crosses X.
		hero.t += dt;
		int iScale = 1;

		if (hero.state == 4 ||  hero.state == 1) {
			// This is a parabola in hero.t. It starts at 0, peaks at v0*v0/(2*g) when hero.t =
			// v0/g, and reaches 0 again at 2*v0/g, which is when the landing check below runs.
			hero.z = hero.v0 * hero.t - hero.g * hero.t * hero.t / 2;
			if (hero.z <= 0) {

				//判定hero 所在冰块，并允许其前后几块冰有效
				int offset = 2;
				// Search window around the current ice: ±2 entries, or ±4 after stage 125. Indices
				// that fall outside the list are skipped. For example, with iceIndexOfHero = 0 and
				// offset 2, only indices 0, 1 and 2 are tested.
				if(stage.stageNum > 125)
					offset = 4 ;
				for (int iTmp = -offset; iTmp < offset+1; ++iTmp) {
					if (iceIndexOfHero + iTmp < 0 || iceIndexOfHero + iTmp > iceController.ices.size() - 1) {
						continue;
					}
					if(stage.stageNum >0 && hero.state == 1
							&& iceController.ices.get(iceIndexOfHero + iTmp).getClass().
							getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0
							&&iceIndexOfHero< 4
							&&iceController.ices.get(0).getClass().
							getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0
					)
					{
						//long
						IceRect iceRect = (IceRect)iceController.ices.get(iceIndexOfHero + iTmp) ;

						if(iceRect.type !=0
								&& MathLib.abs(hero.nowPosition.x - iceRect.sprite.getPosition().x) <=  iceRect.sprite.getTextureRect().size.width / 2.f
								&& MathLib.abs(hero.nowPosition.y - iceRect.sprite.getPosition().y) <=  iceRect.sprite.getTextureRect().size.height / 2.f
								&&hero.t > 1.0

						)
						{
							// The hero sprite always lives at tag 0, z 8. Removing tag 0 before
							// each addChild keeps only one hero animation on the layer.
							removeChild(0, true);
							addChild(hero.runAnimation("somersault"), 8, 0);
							hero.t = 0.0f;
							hero.z = 0;
							hero.v0 = 20;
							DK_SoundEngine.PlayEffect("a01_icelong");

						}


					}

					else if (iceController.ices.get(iceIndexOfHero + iTmp).getClass().
							getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
						Ice ice = (Ice) iceController.ices.get(iceIndexOfHero + iTmp);

						// The circle's centre is shifted up by radius/10, and the hit radius is
						// 1.1 * radius. For radius 50, the centre moves up 5 and any point within
						// 55 of it counts.
						if (((CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(), CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, ice.radius / 10.f)))))
								<= (ice.radius*11/10.f))
								&& hero.t > 1.0) {
							if (ice.state != 3 && ice.state != 8) {
								hero.t = 0.0f;
								hero.z = 0;
								hero.v0 = 20;

								removeChild(0, true);
								addChild(hero.runAnimation("somersault"), 8, 0);
								if (hero.state == 4) {
									hero.state = 1;
									if (stage.stageNum > 0) {
										//删冰
										int addedNum= 0;
										// Trailing entries are dropped until the last one is an
										// Ice in state 1. Only the count from the final
										// addIceCircle call is kept.
										while (!(iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
												&& ((Ice)iceController.ices.get(iceController.ices.size() - 1)).state == 1)   ) {
											iceController.ices.remove(iceController.ices.size() - 1);
											addedNum  = iceController.addIceCircle();
										}
										if (iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0)	{
											Ice ice2Resume = (Ice) iceController.ices.get(iceController.ices.size() - 1);
											ice2Resume.sprite.stopAllActions();
										}
										else  {
											for(int i = 0; i < addedNum;++i)
											if (iceController.ices.get(iceController.ices.size() - 1-i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
												Ice ice2Add = (Ice) iceController.ices.get(iceController.ices.size() - 1-i);
												addChild(ice2Add.spriteRoot, 0, ice2Add.sprite.getTag() + 1);
												addChild(ice2Add.spriteStreamCircle, 0, ice2Add.sprite.getTag() + 2);
												addChild(ice2Add.sprite, 3, ice2Add.sprite.getTag());
											}
										}

										CGPoint deletedPos;
										if (iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
											stage.stageArray.get(stage.stageArray.size() - 1).getPosition()
													.set(((Ice) iceController.ices.get(iceController.ices.size() - 1)).sprite.getPosition());

											deletedPos = CGPoint.ccpAdd
													(((Ice) iceController.ices.get(iceController.ices.size() - 1)).sprite.getPosition(),
															CGPoint.ccp(-35+70*MathLib.random(0.0f, 1.0f) , -35+70*MathLib.random(0.0f, 1.0f) ));

										} else {
											stage.stageArray.get(stage.stageArray.size() - 1).getPosition()
													.set(((IceRect) iceController.ices.get(iceController.ices.size() - 1)).sprite.getPosition());
											deletedPos = CGPoint.ccpAdd
													(((IceRect) iceController.ices.get(iceController.ices.size() - 1)).sprite.getPosition(),
															CGPoint.ccp(-35+70*MathLib.random(0.0f, 1.0f) , -35+70*MathLib.random(0.0f, 1.0f) ));

										}

										CCSprite sprite = CCSprite.sprite("goalfloor.png");
										sprite.setScale(1.f);
										sprite.setPosition(deletedPos);
										sprite.setOpacity(128);
										addChild(sprite, 4, 20);

										AnimationSprite deletedAnimationSprite = new AnimationSprite();
										deletedAnimationSprite.animations = new ArrayList<>();

										deletedAnimationSprite.addAnimation("goal", "goal", "goal%02d.png", 1, 12);
										deletedAnimationSprite.sprite = CCSprite
												.sprite(CCSpriteFrameCache
														.sharedSpriteFrameCache()
														.getSpriteFrame("goal01.png"));
										addChild(deletedAnimationSprite
												.spriteAnimate("goal01.png", "goal", 1.0f, 0.4f, true), 4, 11);

										deletedAnimationSprite
												.sprite.setPosition(
												CGPoint.ccpAdd
														(deletedPos,
																CGPoint.ccp(
																		deletedAnimationSprite
																				.sprite
																				.getTextureRect().size.width
																				* iScale * 37 / 100.f,
																		deletedAnimationSprite
																				.sprite
																				.getTextureRect().size.height
																				* iScale * 37 / 100.f))
										);
									}
								}
							} else {
								// Setting 0.01 rather than 0 marks this landing as a miss. The
								// check after the loop treats any non-zero value as "no ice caught
								// the hero" and ends the game, so an ice in state 3 or 8 still
								// plays its break effect but cannot be landed on.
								hero.t = 0.01f;
							}
							CCSprite sprite = null;
							switch (ice.state) {
								case 1:
								case 4:
								case 5:
								case 9:

									if (GlovalVariable.bCheatAchievement) {
										// With the cheat flag set, the count rounds up to the next
										// multiple of 1000, for example 2345 becomes 3000. Every
										// threshold tested below is a multiple of 1000, so the ==
										// checks still fire.
										TAG_SaveData.numberOfIcesSteped = (TAG_SaveData.numberOfIcesSteped / 1000) * 1000 + 1000;
									}
									else {
										TAG_SaveData.numberOfIcesSteped++;
									}

									if (ice.state == 4
											|| ice.state == 9
											) {
										if (GlovalVariable.bCheatAchievement) {
											// This rounds up to the next multiple of 100, for
											// example 257 becomes 300, so the 100, 1000 and 10000
											// == checks can still match.
											TAG_SaveData.numberOfMovingIcesSteped = (TAG_SaveData.numberOfMovingIcesSteped / 100) * 100 + 100;
										}
										else {
											TAG_SaveData.numberOfMovingIcesSteped++;
										}
										// These are exact matches, so each achievement is reported
										// only on the step that lands the counter on that value.
										if (TAG_SaveData.numberOfMovingIcesSteped == 10000)
											reportAchievementIdentifier("StuntMan");
										else if (TAG_SaveData.numberOfMovingIcesSteped == 1000)
											reportAchievementIdentifier("ChallengingMan");
										else if (TAG_SaveData.numberOfMovingIcesSteped == 100)
											reportAchievementIdentifier("BraveMan");
									}


									ice.sprite.stopAllActions();
									sprite = ice.runAnimationWithScale("steped", ice.sprite.getScale());
									ice.state = 2;
									// The ring and root actions tagged 2 are stopped before the
									// stepped animation replaces them.
									if(ice.spriteRoot.getAction(2) != null)
										ice.spriteRoot.stopAction(2);
									if(ice.spriteStreamCircle.getAction(2) != null)
										ice.spriteStreamCircle.stopAction(2);

									//sound
									DK_SoundEngine.PlayEffect("a01_ice");
									break;
								case 2:
								case 6:
									// The ice sprite is removed by its tag and re-added under the
									// same tag with the new animation. Ice sprites use tag, tag+1
									// for the root and tag+2 for the stream circle.
									removeChild(ice.sprite.getTag(), true);
									if (hero.who == 2) {
										if (ice.state == 2) {
											ice.state = 6;
											sprite = ice.runAnimationWithScale("steped", ice.sprite.getScale());
										} else if (ice.state == 6) {
											ice.state = 7;
											sprite = ice.runAnimationWithScale("stepedAndBreak", ice.sprite.getScale());
										}
									} else {
										sprite = ice.runAnimationWithScale("steped", ice.sprite.getScale());
									}

									addChild(sprite, 3, ice.sprite.getTag());

									if(ice.spriteRoot.getAction(2) != null)
										ice.spriteRoot.stopAction(2);

									if(ice.spriteStreamCircle.getAction(2) != null)
										ice.spriteStreamCircle.stopAction(2);

									//sound
									DK_SoundEngine.PlayEffect("a01_ice");
									break;
								case 3:
								case 7:
									CGPoint pot = ice.sprite.getPosition();
									removeChild(ice.sprite.getTag(), true);
									sprite = ice.runAnimationWithScale("break", ice.sprite.getScale()/iScale);
									sprite.setPosition(pot);
									// The broken sprite goes under tag+100 so it does not clash
									// with the tags of the intact ice.
									addChild(sprite, 3, ice.sprite.getTag() +100);

									//sound
									DK_SoundEngine.PlayEffect("a02_icebreak");

									if (ice.state == 7) {
										ice.state = 8;
									}
									break;
							}

							ice.spriteStreamCircle.setOpacity(255);
							ice.spriteStreamCircle.setScaleX(ice.sprite.getScaleX());
							ice.spriteStreamCircle.setScaleY(ice.sprite.getScaleY());
							CCFiniteTimeAction ac1 = CCScaleBy.action(0.3f, 1.3f);
							CCFiniteTimeAction ac2 = CCScaleBy.action(0.3f, 1.2f);
							CCFiniteTimeAction ac3 = CCScaleBy.action(0.4f, 1.1f);
							// 0.58275056 is 1 / (1.3 * 1.2 * 1.1) = 1 / 1.716. It returns the
							// circle to the scale it had before the three growth steps, so it is
							// ready for the next landing. Changing any factor above means
							// recomputing this one.
							CCFiniteTimeAction ac4 = CCScaleBy.action(0.01f, 0.58275056f);


							CCSequence actionSeq = CCSequence.actions(ac1, ac2, ac3, ac4);
							CCFiniteTimeAction ac5 = CCFadeTo.action(1, 0);
							CCFiniteTimeAction ac6 = CCFadeTo.action(0.5f, 255);
							CCSequence actionSeq2 = CCSequence.actions(ac5, ac6);
							ice.spriteStreamCircle.runAction(actionSeq);
							ice.spriteStreamCircle.runAction(actionSeq2);

							// Jump achievements compare against the index of the previously
							// stepped ice. For example, going from 3 to 10 is 7 ahead, which
							// reports both LongJumper and HotTemper.
							if(iceIndexSteped == iceIndexOfHero + iTmp) {
								numOfStepsOnSameIce++;
							}
							else {
								numOfStepsOnSameIce = 0;
							}

							if(iceIndexOfHero + iTmp > iceIndexSteped+1) {
								reportAchievementIdentifier("LongJumper");
							}
							if(numOfStepsOnSameIce >= 5){
								reportAchievementIdentifier("StableJumper");
							}
							if(iceIndexOfHero + iTmp < iceIndexSteped) {
								reportAchievementIdentifier("BackJumper");
							}

							if(iceIndexOfHero + iTmp > iceIndexSteped+15) {
								reportAchievementIdentifier("LightSpeed");
							}
							else if(iceIndexOfHero + iTmp > iceIndexSteped+10) {
								reportAchievementIdentifier("AirCushion");
							}
							else if(iceIndexOfHero + iTmp > iceIndexSteped+5) {
								reportAchievementIdentifier("HotTemper");
							}


							if(TAG_SaveData.numberOfIcesSteped == 100000) {
								reportAchievementIdentifier("IceAge");
							}
							else if(TAG_SaveData.numberOfIcesSteped == 10000) {
								reportAchievementIdentifier("IceBreaker");
							}
							else if(TAG_SaveData.numberOfIcesSteped == 1000) {
								reportAchievementIdentifier("IceHopper");
							}

							// After one ice accepts the landing, break stops the search, so only
							// one ice reacts per landing.
							iceIndexSteped = iceIndexOfHero + iTmp;
							break;
						}
					}
					else if (iceController.ices.get(iceIndexOfHero + iTmp).getClass().
							getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
						// landed on a rectangular ice: start running on it
						IceRect iceRect = (IceRect) iceController.ices.get(iceIndexOfHero + iTmp);
						CGRect rect = CGRect.make(0, 0, 0, 0);
						rect.origin = CGPoint.ccpSub(iceRect.sprite.getPosition(),
								CGPoint.ccp(iceRect.sprite.getTextureRect().size.width / 2.f,
										iceRect.sprite.getTextureRect().size.height / 2.f));
						rect.size = iceRect.sprite.getTextureRect().size;
						if (iceRect.type != 0 && CGRect.containsPoint(rect, hero.sprite.getPosition())) {
							hero.state = 5;
							hero.t = 0.0f;
							hero.z = 0;
							hero.velocity = 300;
							hero.acceleration = 0.f;
							hero.sprite.stopAllActions();
							removeChild(0, true);
							addChild(hero.runAnimation("runSlow"), 8, 0);
							bCameraMove = false;
						}
					}
				}

				// Every accepted landing resets hero.t to exactly 0, so a non-zero value here
				// means no ice in the search window took the hero.
				if (hero.t != 0.0f) {
					for (int iTmp2 = -1; iTmp2 < 2; ++iTmp2) {
						if (iceIndexOfHero + iTmp2 < 0 || iceIndexOfHero + iTmp2 > iceController.ices.size() - 1) {
							continue;
						}
						if (iceController.ices.get(iceIndexOfHero + iTmp2).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
							Ice ice2 = (Ice) iceController.ices.get(iceIndexOfHero + iTmp2);
							if (ice2.state != 3) {
								ice2.sprite.stopAllActions();
								ice2.spriteRoot.stopAllActions();
								ice2.spriteStreamCircle.stopAllActions();
							}
						}
					}
					gameover();
				} else {

					// After a successful landing, a last ice in state 2 means the final ice has
					// just been stepped, so the stage is cleared.
					if (stage.stageNum > 0
					&& iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
					&& ((Ice)iceController.ices.get(iceController.ices.size() - 1)).state == 2)
					{
						//move away - iceSpray
						AnimationSprite	iceSprayAnimationSprite = new AnimationSprite();
						iceSprayAnimationSprite.animations = new ArrayList<>();

						iceSprayAnimationSprite.addAnimation("iceSpray", "iceSpray", "ice_spray%d.png", 1, 5);

						iceSprayAnimationSprite.sprite = CCSprite
								.sprite(CCSpriteFrameCache
										.sharedSpriteFrameCache()
										.getSpriteFrame("ice_spray1.png"));
						addChild(iceSprayAnimationSprite
								.spriteAnimate("ice_spray1.png", "iceSpray", 1.0f, 0.8f, false), 3, 31);
						iceSprayAnimationSprite
								.sprite.setPosition(
								((Ice) iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition()
						);
						clear();
					}
				}

			}
		} else if (hero.state == 5 || hero.state == 2 || hero.state == 7 || hero.state == 6) {
			// take off at the upper part of a jump ice
			if ((stage.stageNum <= 0 || iceIndexOfHero != iceController.ices.size() - 1)
					&& iceController.ices.get(iceIndexOfHero + 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") != 0
					&& iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0
					&& ((IceRect) iceController.ices.get(iceIndexOfHero)).type == 3) {
				IceRect jumpIce = (IceRect) iceController.ices.get(iceIndexOfHero);
				if (hero.nowPosition.y > jumpIce.sprite.getTextureRect().size.height * 1.0f / 5.0f
						+ jumpIce.sprite.getPosition().y) {
					// The y position is divided by 5 and by the integer screen scale. For example,
					// on a 960-high screen the scale is 2, so y = 5000 gives a distance of 500.
					int distance = (int) (hero.nowPosition.y / 5.0f
							/ (int) (CCDirector.sharedDirector().winSize().height / 480.f));
					// The hint appears only in stage 0, below 2500, and while bestRecord is under
					// 110% of the distance (for distance 1000, under 1100). The method returns
					// here without taking off.
					if (distance < 2500 && stage.stageNum == 0 && TAG_SaveData.bestRecord < distance * 11 / 10) {
						// show the tilt jump hint
						gameState.state = 5;
						AnimationSprite tiltAnimationSprite = new AnimationSprite();
						tiltAnimationSprite.animations = new ArrayList<>();
						tiltAnimationSprite.addAnimation("tiltJump", "tiltJump", "jump%d.png", 1, 2);
						tiltAnimationSprite.sprite = CCSprite
								.sprite(CCSpriteFrameCache
										.sharedSpriteFrameCache()
										.getSpriteFrame("jump1.png"));
						hud.addChild(tiltAnimationSprite
								.spriteAnimate("jump1.png", "tiltJump", 1.0f, 2.0f, true), 0, 3);
						tiltAnimationSprite.sprite.setPosition(CGPoint.ccp(size.width / 2, size.height / 2));
						tiltAnimationSprite.sprite.setScaleY(tiltAnimationSprite.sprite.getScale() * GlovalVariable.AP_scaleY);
						CCSprite spriteJump = CCSprite.sprite("jump3.png");
						spriteJump.setScaleY(spriteJump.getScale() * GlovalVariable.AP_scaleY);
						hud.addChild(spriteJump, 0, 2);
						spriteJump.setPosition(CGPoint.ccp(size.width / 2, size.height * 2 / 5));
						return;
					}
					hero.flyPosition = hero.nowPosition;
					hero.state = 3;
					hero.acceleration = 100.0f;
					hero.t = 0.0f;
					// This is the peak of the jump parabola, v0*v0/(2*g). The landing step later
					// sets hero.t = v0/g, so the descent starts from this same height.
					hero.z = hero.v0 * hero.v0 / (2 * hero.g);
					removeChild(0, true);
					addChild(hero.runAnimation("fly"), 8, 0);
					CCAction actionScale = CCScaleTo.action(1.5f, 1.0f * iScale);
					hero.sprite.runAction(actionScale);
					bCameraMove = false;
					DK_SoundEngine.PlayEffect("add_2_takeoff");
					return;
				}
			}

			if (hero.state == 5 ) {
				//runSlow Animation time check
				if(hero.who == 2 && hero.t > 1.5
						&& hero.t <= 1.75
						) {
					// For who == 2 the roll starts once, on the frame that crosses 1.5. The slide
					// switch below waits until hero.t passes 1.75.
					if(hero.t > 1.5 && t <= 1.5) {
						removeChild(0, true);
						addChild(hero.runAnimation("roll"), 8, 0);

					}

				} else if (hero.t > 1.5 ) {
					hero.t = 0.0f;
					hero.state = 2;
					hero.velocity = 450;
					hero.acceleration = 0.f;

					removeChild(0, true);
					addChild(hero.setSpriteSlide((float)(accels[0] - initAccels[0]), hero.t), 8, 0);
					DK_SoundEngine.PlayEffect("a05_slide");

				} else if (t <= 0.75 && hero.t > 0.75) {
					hero.velocity = 400;
					removeChild(0, true);
					addChild(hero.runAnimation("run"), 8, 0);
					DK_SoundEngine.PlayEffect("add_1_runfast");
				}

			} else if (hero.state == 2) {

				int iDirect = 1;
				// A positive initial z reading flips the tilt direction, so sliding follows the
				// device orientation held at calibration.
				if(initAccels[2] > 0)
					iDirect = -1;
				removeChild(0, true);
				addChild(hero.setSpriteSlide((float)((accels[0] - initAccels[0])*iDirect), hero.t), 8, 0);
				// The slide sound is throttled: it needs a tilt change of at least 0.15 and more
				// than 0.5 since the last reset of hero.t.
				if(MathLib.abs(accels[0] - initAccels[0]) >= 0.15
						&& hero.t > 0.5) {
					DK_SoundEngine.PlayEffect("a05_slide");
					hero.t = 0;


				}

				// The speed climbs by 10 per frame and stops adding once it reaches 450 or more.
				if(hero.velocity < 450)
					hero.velocity += 10;
			} else if (hero.state == 7) {
				removeChild(0, true);
				addChild(hero.setSpriteSlide(-0.6f, hero.t), 8, 0);
			}  else if(hero.state == 6) {
				removeChild(0, true);
				addChild(hero.setSpriteSlide(0.6f, hero.t), 8, 0);
			}

			// When the hero passes half the screen width from centre, the sprite is nudged a
			// further 1/6 of its width outward. States 16 and 15 then record whether the hero left
			// while in a fixed slide (6 or 7).
			if(MathLib.abs(hero.nowPosition.x) > size.width / 2)
			{
				hero.sprite.setPosition(CGPoint.ccp(hero.nowPosition.x
										+ ((hero.nowPosition.x > 0 ? 1 : -1) * (hero.textureRectSize.width / 6.0f)),
								hero.nowPosition.y)
				);
				if (hero.state == 7 || hero.state == 6)
					hero.state = 16;
				else
					hero.state = 15;
				gameover();

			}
			else if(stage.stageNum > 0
					&& stage.stageArray.get(stage.stageArray.size() - 2).iType == 11
					&& stage.stageArray.get(stage.stageArray.size() - 1).iType == 13
					&&
					(
							stage.stageArray.get(stage.stageArray.size() - 2).getPosition().y
									== stage.stageArray.get(stage.stageArray.size() - 1).getPosition().y
					)

					)
			{
				CCSprite sprite = null;
				if(iceController.ices.get
							(iceController.ices.size() - 1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0
						)
				{
					sprite = ((Ice)iceController.ices.get
							(iceController.ices.size() - 1)).sprite;
				}
				else {
					sprite = ((IceRect) iceController.ices.get
							(iceController.ices.size() - 1)).sprite;
				}
				// Once the hero passes the last ice's position minus one texture height, the end
				// run starts with negative acceleration. State 101 clears the stage when the speed
				// hits 0.
				if(hero.nowPosition.y > sprite.getPosition().y-sprite.getTextureRect().size.height)
				{
					hero.state  = 101;
					hero.acceleration = -700.0f ;
					removeChild(0, true);
					addChild(hero.setSpriteSlide(0, hero.t), 8, 0);
				}

			}
		} else
		if (hero.state == 3) {
			hud.flyEffectTime += dt;
			// Speed lines are spawned every 300/velocity * 3/4 seconds, for example every 0.375 at
			// velocity 600. Each one crosses the screen in 300/velocity seconds.
			if (hero.t > 0.5 && hud.flyEffectTime > 300.0 / hero.velocity * 3.0 / 4.0 ) {
				hud.flyEffectTime = 0.0f;
				CCSprite spriteEffect = CCSprite.sprite("speedeffect.png");
				spriteEffect.setPosition(CGPoint.ccp(size.width / 2, size.height+size.width / 2));
				// Lines alternate between tags 55 and 56. The fly sound plays only when a 56 line
				// already exists.
				if(hud.getChild(56) != null) {
					hud.addChild(spriteEffect, 0, 55);
					DK_SoundEngine.PlayEffect("add_3_fly");

				}
				else {
					hud.addChild(spriteEffect, 0, 56);
				}
				CCAction actionMove = CCMoveTo.action(300.0F/hero.velocity, CGPoint.ccp(size.width / 2, -size.width / 2));
				spriteEffect.runAction(actionMove);
			}
			if(hud.getChild(55) != null
					&& hud.getChild(55).getPosition().y <= -size.width / 2) {
				hud.removeChild(55, true);
			}
			if(hud.getChild(56) != null
					&& hud.getChild(56).getPosition().y <= -size.width / 2) {
				hud.removeChild(56, true);
			}

			// This empty branch still consumes the 0.4 crossing frame. On that frame the later
			// branches, including deceleration and landing, do not run.
			if (t < 0.4 && hero.t > 0.4) {
				// nothing happens at this moment
			} else
			if (t < 0.5 && hero.t > 0.5) {
				// Below 550 the flight is not boosted: the speed drops to 300 and acceleration is
				// reversed. At 550 and above, nearby ice sprites fade to 32, or to 64 from 1000
				// up.
				if(hero.velocity >= 550) {
					bIceTransparent = true;
					List <CCNode>list = getChildren();
					for (int i = 0; i < list.size(); i++) {
						CCNode node = list.get(i);
						// Children tagged above 10000 are cast to CCSprite here and in the restore
						// loop below, so only sprites may use those tags.
						if(node.getTag() >  10000)
						{
							CCSprite sprite = (CCSprite) node ;
							if( sprite.getTextureRect().size.width
									<= (int)(CCDirector.sharedDirector().winSize().height/480.f)*310
									&& sprite.getTextureRect().size.height
									> sprite.getTextureRect().size.width /3.f) {

								// Sprites within one screen height of the hero fade over time.
								// Farther ones switch at once, since they are off screen.
								if(MathLib.abs(sprite.getPosition().y-hero.nowPosition.y) < size.height) {

									CCAction ac;
									if(hero.velocity >=1000){
										ac = CCFadeTo.action(1.0f, 64);
									}

									else{
										ac = CCFadeTo.action(1.0f, 32);
									}
									sprite.runAction(ac);
								}
								else {
									if(hero.velocity >=1000){
										sprite.setOpacity(64);
									}
									else{
										sprite.setOpacity(32);
									}
								}
							}
						}
					}

					list = background.getChildren();
					if(list != null) {
						for (int i = 0; i < list.size(); i++) {
							CCNode node = list.get(i);
							CCSprite sprite = (CCSprite) node ;
							CCAction ac = CCFadeTo.action(0.5f, 64);
							sprite.runAction(ac);
						}
					}

					list = fishesLayer.getChildren();
					if(list != null) {
						for (int i = 0; i < list.size(); i++) {
							CCNode node = list.get(i);
							CCSprite sprite = (CCSprite) node ;
							CCAction ac = CCFadeTo.action(0.5f, 32);
							sprite.runAction(ac);
						}
					}
				}
				else {
					hero.velocity = 300;
					hero.acceleration *= -1;
				}
			} else
			if (t < 1.0f && hero.t >= 1.0f) {
				if (sealController.seals != null) {
					sealController.seals.clear();
				}
			} else
			if (t < 1.5f && hero.t >= 1.5f) {
				// From 1.5 on, acceleration is forced negative so the flight decelerates toward
				// landing.
				if (hero.acceleration > 0) {
					hero.acceleration *= -1;
				}
			} else {
				if (hero.acceleration < 0) {
					// With negative acceleration, velocity - acceleration*dt is the speed one step
					// earlier. This test catches the single frame where speed drops through 300,
					// or through 450 below.
					if (hero.velocity <= 300&& hero.velocity - hero.acceleration * dt /1.f >= 300.0f) {
						removeChild(0, true);
						addChild(hero.runAnimation("readyToLand"), 8, 0);
						if(getChild(2) != null)
							removeChild(2, true);

					} else
					if (hero.velocity <= 450 && hero.velocity - hero.acceleration * dt /1.f >= 450.0f) {
						removeChild(0, true);
						addChild(hero.runAnimation("slowFly"), 8, 0);
					}
					if (hero.velocity < 300&& bIceTransparent) {
						bIceTransparent = false;

						List <CCNode>list = getChildren();
						for (int i = 0; i < list.size(); i++) {
							CCNode node = list.get(i);
							if(node.getTag() >  10000) {
								CCSprite sprite = (CCSprite) node;
								if (MathLib.abs(sprite.getPosition().y - hero.nowPosition.y) < size.height) {
									CCAction ac = CCFadeTo.action(0.5f, 255);
									sprite.runAction(ac);
								} else {
									sprite.setOpacity(255);
								}
							}
						}
						list = background.getChildren();
						if(list != null) {
							for (int i = 0; i < list.size(); i++) {
								CCNode node = list.get(i);
								CCSprite sprite = (CCSprite) node ;
								CCAction ac = CCFadeTo.action(0.5f, 255);
								sprite.runAction(ac);
							}

							list = fishesLayer.getChildren();

							if(list != null)
							for (int i = 0; i < list.size(); i++) {
								CCNode node = list.get(i);
								CCSprite sprite = (CCSprite) node ;
								CCAction ac = CCFadeTo.action(0.5f, 128);
								sprite.runAction(ac);
							}
						}
					}
				}
				// A speed of 20 or less ends the flight and hands over to the state 4 fall.
				if (hero.velocity <= 20) {

					// Restarting at v0/g, the apex, makes the state 4 fall begin at the peak
					// height set at takeoff.
					hero.t = hero.v0 / hero.g;
					hero.state = 4;

					hero.acceleration = 0;
					removeChild(0, true);
					addChild(hero.runAnimation("land"), 8, 0);
					if(getChild(2) != null)
						removeChild(2, true);

					//camera move;
					bCameraMove = false;
					//sound
					DK_SoundEngine.PlayEffect("add_4_landing");
				}
			}
		} else if (hero.state == 101 ) {
			if(gameState.state != 4
					&&  hero.velocity == 0) {
				clear();
			}
		}

		// push the hero out of nearby ices
		if (hero.state == 12 && hero.t == 0.0f) {
			// Ices are checked from i = 1 down to -1. Each overlapping ice starts a 1.5 move
			// tagged 1 that places the hero at radius + half its width from the shifted centre, or
			// just outside a rectangle's top or bottom edge.
			for (int i = 1; i >= -1; --i) {
				if (iceIndexOfHero + i < 0 || iceIndexOfHero + i > iceController.ices.size() - 1) {
					continue;
				}
				if (iceController.ices.get(iceIndexOfHero + i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
					Ice ice = (Ice) iceController.ices.get(iceIndexOfHero + i);
					if (ice.state != 3 && ice.state != 8
							&& CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(), CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, ice.radius / 10.f))))
							<= ice.radius + hero.textureRectSize.width / 2.f) {
						CCAction ac = CCMoveTo.action(1.5f,
								CGPoint.ccpAdd(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, ice.radius / 10.f)),
										CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(hero.sprite.getPosition(),
												CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, ice.radius / 10.f)))),
												ice.radius + hero.textureRectSize.width / 2.f)));
						ac.setTag(1);
						hero.sprite.runAction(ac);
					}
				} else if (iceController.ices.get(iceIndexOfHero + i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
					IceRect iceRect = (IceRect) iceController.ices.get(iceIndexOfHero + i);
					CGRect rect = CGRect.make(0, 0, 0, 0);
					rect.origin = CGPoint.ccpSub(iceRect.sprite.getPosition(),
							CGPoint.ccp(iceRect.sprite.getTextureRect().size.width / 2.f,
									iceRect.sprite.getTextureRect().size.height / 2.f));
					rect.size = iceRect.sprite.getTextureRect().size;
					if (hero.nowPosition.y <= rect.origin.y + rect.size.height + hero.textureRectSize.width / 2.f
							&& hero.nowPosition.y > rect.origin.y + rect.size.height) {
						CCAction ac = CCMoveTo.action(1.5f,
								CGPoint.ccp(hero.nowPosition.x,
										rect.origin.y + rect.size.height + hero.textureRectSize.width / 2.f));
						ac.setTag(1);
						hero.sprite.runAction(ac);
					} else if (hero.nowPosition.y >= rect.origin.y - hero.textureRectSize.width / 2.f
							&& hero.nowPosition.y < rect.origin.y) {
						CCAction ac = CCMoveTo.action(1.5f,
								CGPoint.ccp(hero.nowPosition.x, rect.origin.y - hero.textureRectSize.width / 2.f));
						ac.setTag(1);
						hero.sprite.runAction(ac);
					}
				}
			}
		}

		// falling into an ice hole, unless item 3 protects the hero
		if (!itemSlot.isUseful(3)) {
			// Hole sizes scale with the integer screen factor, for example 198 x 110 on a 960-high
			// screen.
			int holeWidth = (int)(CCDirector.sharedDirector().winSize().height/480.f) * 99;
			int holeHeight = (int)(CCDirector.sharedDirector().winSize().height/480.f) * 55;
			if (hero.state == 5 || hero.state == 2 || hero.state == 7 || hero.state == 6) {
				for (int i = -1; i < 2; i++) {
					if (iceIndexOfHero + i >= 0 && iceIndexOfHero + i <= iceController.ices.size() - 1
							&& iceController.ices.get(iceIndexOfHero + i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
						IceRect iceRect = (IceRect) iceController.ices.get(iceIndexOfHero + i);
						CGRect rect = CGRect.make(0, 0, 0, 0);
						for (int j = 0; j < iceRect.iceHoles.size(); j++) {
							IceHole iceHole = iceRect.iceHoles.get(j);
							// The hit box is narrowed by 1/3 of the hero width on each side and
							// shortened by half its height, so grazing an edge does not count.
							rect.origin = CGPoint.ccpSub(iceHole.sprite.getPosition(),
									CGPoint.ccp(holeWidth / 2 - hero.textureRectSize.width / 3.f, 0));
							rect.size.width = holeWidth - hero.textureRectSize.width * 2.f / 3.f;
							rect.size.height = holeHeight - hero.textureRectSize.height / 2.f;
							if (CGRect.containsPoint(rect, hero.nowPosition)) {
								// hero.t is 0 only if the run began this very frame, so this
								// detects falling into a hole at the moment of landing.
								if (hero.state == 5 && hero.t == 0.0f) {
									reportAchievementIdentifier("HoleInOne");
								}
								hero.state = 9;
								hero.sprite.setPosition(CGPoint.ccp(hero.nowPosition.x,
										iceHole.sprite.getPosition().y + holeHeight / 6));
								// This keeps the hero inside the hole graphic, no more than
								// holeWidth/2 - 3/5 of its width from the hole centre.
								if (MathLib.abs(hero.nowPosition.x - iceHole.sprite.getPosition().x)
										> holeWidth / 2 - hero.textureRectSize.width * 3.f / 5.f) {
									float edge = holeWidth / 2 - hero.textureRectSize.width * 3.f / 5.f;
									hero.sprite.setPosition(CGPoint.ccpAdd(iceHole.sprite.getPosition(),
											CGPoint.ccp((hero.nowPosition.x > iceHole.sprite.getPosition().x ? 1 : -1) * edge,
													holeHeight / 6)));
								}
								gameover();
								break;
							}
						}
					}
				}
			}
		}

		// Within one call hero.t can be 0 here only if a run was started earlier in this same
		// call, so the run sound plays once, on that start.
		if (hero.state == 5 && hero.t == 0.0f) {
			DK_SoundEngine.PlayEffect("a04_run");
		}
	}

	//Ripple
	public void ripple(CGPoint pos) {
	}
	
	public void tickSeal(float dt) {
		// Spawning happens only in even hundreds of iceCount (0–99, 200–299, …). It reads
		// ices[iceIndexOfHero+2], so that index must exist.
		if(gameState.state == 1) {
			// Add seal
			if(stage.stageNum == 0 && (hero.state == 5 || hero.state == 2) &&
					(iceController.iceCount / 100) % 2 == 0 &&
					iceController.ices.get(iceIndexOfHero+2).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {

				double r = MathLib.random(0.0f, 1.0f);
				// Spawn rate per second is 0.75 plus 1.25 × iceCount / 1000, with the bonus capped
				// at 1.25, then scaled by dt. For example, iceCount 400 gives 0.75 + 0.5 = 1.25/s,
				// or about a 4% chance at dt 0.033. From 1000 ices on it stays at 2.0/s. 1.25
				// comes first, so the division is done in double, not int.
				if(r < (0.75 + ((1.25*iceController.iceCount / 1000) > 1.25 ? 1.25 : 1.25*iceController.iceCount / 1000)) * dt) {
	
					// The seal list is created lazily, on the first spawn.
					if(sealController.seals == null) {
						sealController.seals = new ArrayList<Seal>();
					}
					Seal node = sealController.addSeal(hero.sprite.getPosition());
					
					
					// Add sprite
					Seal seal = sealController.seals.get(sealController.seals.size()-1);
					addChild(node.sprite, 6, seal.sprite.getTag());
					
					DK_SoundEngine.PlayEffect("a07_seal");
				}

			}

			// Seal move/Collision
			if(sealController.seals != null) {
				int iDirection = 0;
				// Once hero state 3 has lasted over 1 second, every seal sprite and seal is
				// dropped and the count is reset.
				if(hero.state == 3 && hero.t > 1) {
					for(int i=0; i<sealController.seals.size(); i++) {
						removeChild(sealController.seals.get(i).sprite.getTag(), true);
					}
					sealController.seals.clear();
					sealController.sealCount = 0;
				}

				// Remove sprite and seal
				Seal seal;
				// Iterate backwards so remove(i) does not skip the element that shifts into slot
				// i.
				for(int i=sealController.seals.size()-1; i>=0; i--) {
					seal = sealController.seals.get(i);
					if(seal.state == 1) {
						// State-1 seals stay until they are 2/3 of a screen below the hero. Others
						// go at 1/3, or at once in state 3.
						if(seal.sprite.getPosition().y < hero.nowPosition.y - size.height * 2/3) {
							removeChild(seal.sprite.getTag(), true);
							sealController.seals.remove(i);
						}
					}
					else if(seal.sprite.getPosition().y < hero.nowPosition.y - size.height/3 || seal.state == 3){
						removeChild(seal.sprite.getTag(), true);
						sealController.seals.remove(i);
					}
				}

				// Move a seal / Collision
				for(int i=0; i<sealController.seals.size(); i++) {
					Seal seal2;
					seal = sealController.seals.get(i);
					seal.t += dt;

					// Move
					int iTag;
					if(seal.state == 0) {
						// A state-0 seal starts crawling (state 2) once its lower edge comes
						// within 3/4 screen height above the hero.
						if(seal.sprite.getPosition().y <= hero.nowPosition.y + size.height*3/4 + seal.sprite.getTextureRect().size.height/2)
						{
							seal.state = 2;
							DK_SoundEngine.PlayEffect("a07_seal");
						}
					}
					else if(seal.state == 2 || seal.state == 1) {
						// collision check
						if(MathLib.abs(hero.nowPosition.y - seal.sprite.getPosition().y) <
							seal.sprite.getTextureRect().size.height/3 + hero.textureRectSize.height/3 &&
							(hero.state != 1 && hero.state != 3
							|| (hero.state == 1 && hero.z <= 0)))
						{
							iDirection = 0;

							if(hero.state == 1 && iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0) {
								// The extra hit radius is a quarter of the seal width, halved
								// while item 4 is active.
								int i_distance = (int)(seal.sprite.getTextureRect().size.width) / 4;
								if(this.itemSlot.isUseful(4))
									i_distance /= 2;
								if(CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, seal.sprite.getPosition())) <
									(hero.who == 2 ? hero.textureRectSize.width / 5 : hero.textureRectSize.width / 3) + i_distance)
								{
									if(hero.nowPosition.x >= seal.sprite.getPosition().x) {
										iDirection = -1;
									}
									else if(hero.nowPosition.x <= seal.sprite.getPosition().x) {
										iDirection = 1;
									}
								}
							}
							else
							{
								int i_distance = (int)(seal.sprite.getTextureRect().size.width) / 3;
								if(hero.nowPosition.x >= seal.sprite.getPosition().x &&
										hero.nowPosition.x < seal.sprite.getPosition().x + i_distance +
										(hero.who == 2 ? hero.textureRectSize.width / 4 : hero.textureRectSize.width / 3)) {
									iDirection = -1;
								}
								else if(hero.nowPosition.x <= seal.sprite.getPosition().x &&
										hero.nowPosition.x > seal.sprite.getPosition().x - i_distance -
										(hero.who == 2 ? hero.textureRectSize.width / 4 : hero.textureRectSize.width / 3)) {
									iDirection = 1;
								}
							}
							// Capture the tag before changeSprite/runAnimation replace
							// seal.sprite. The new sprite is re-added under the same tag.
							iTag = seal.sprite.getTag();
							if(iDirection != 0)
							{
								// The replacement sprite does not carry the old position, so it is
								// restored after the swap.
								CGPoint pot = seal.sprite.getPosition();

								// remove a sprite
								if(seal.state == 1) {
									removeChild(seal.sprite.getTag(), true);
									addChild(seal.changeSprite("wake"), 6, iTag);
									seal.sprite.setTag(iTag);
									seal.velocity = hero.velocity / 2;
								}
								else {
									removeChild(seal.sprite.getTag(), true);
									if(iDirection == -1) {
										addChild(seal.runAnimation("pushedLeft"), 6, iTag);
									}
									else if(iDirection == 1) {
										addChild(seal.runAnimation("pushedRight"), 6, iTag);
									}
								}
								seal.sprite.setPosition(pot);

								if(iDirection == -1)
									seal.state = 4;
								else if(iDirection == 1) 
									seal.state = 5;
								// Resetting t makes the 0.3 s checks below measure time since this
								// push.
								seal.t = 0;

								// A dashing hero is stopped at ground level at speed 450, and the
								// camera stops following.
								if(hero.state == 1) {
									hero.z = 0;
									hero.velocity = 450;
									hero.acceleration = 0;
									bCameraMove = false;
								}
							
								// A hero dashing on plain ice pushes the seal forward
								if(hero.state == 1 && iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0) {
									seal.state = 7;
								}

								// Stop time
								if(this.itemSlot.isUseful(4))
								{
									// The hero's pause after a push is longer with item 4, and
									// longer for who == 2.
									hero.t = hero.who == 2 ? 0.4f : 0.3f;
								}
								else if(hero.state == 6 || hero.state == 7)
								{
									hero.t = hero.who == 2 ? 0.3f : 0.2f;
								}
								else
								{
									hero.t = hero.who == 2 ? 0.2f : 0.1f;
								}
								if(iDirection == -1) hero.state = 6;
								if(iDirection == 1) hero.state = 7;
								DK_SoundEngine.PlayEffect("a07_seal");
								
								// Achievement
								reportAchievementIdentifier("BumperSeal");
								if(GlovalVariable.bCheatAchievement) {
									// Round down to a multiple of 10, then add 10 (37 → 40), so
									// the exact 10/100/1000 checks below can still match.
									TAG_SaveData.numberOfSealsPushedOff = TAG_SaveData.numberOfSealsPushedOff/10 * 10 + 10;
								}
								else {
									TAG_SaveData.numberOfSealsPushedOff++;
								}
								if(TAG_SaveData.numberOfSealsPushedOff == 10) {
									reportAchievementIdentifier("IceAttacker");
								}
								else if(TAG_SaveData.numberOfSealsPushedOff == 100) {
									reportAchievementIdentifier("IceAssassin");
								}
								else if(TAG_SaveData.numberOfSealsPushedOff == 1000) {
									reportAchievementIdentifier("IceDesperado");
								}
							}
						}
					}
					float fSealY = seal.sprite.getPosition().y;
					iTag = seal.sprite.getTag();
					if(seal.state == 2) {
						// Motion uses a fixed 0.0333 step, not dt. The scale is
						// int(winHeight/480): 800 px gives 1, 960 gives 2. The result is truncated
						// to whole pixels.
						seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(0, (int)((seal.velocity*0.0333f)*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0f))));
					}
					else if(seal.state == 4 || seal.state == 5) {
						float velocity = hero.velocity;
						if(hero.who == 2 && (hero.state == 6 || hero.state == 7))
						{
							velocity *= 1.5;
						}
						if(seal.state == 4) {
							// Horizontal drift is 3/4 of the vertical step, away from the hero.
							seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(-(int)(velocity*3/4*0.0333*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0),
								(int)(velocity*0.0333f*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0f))));
						}
						else if(seal.state == 5) {
							seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp((int)(velocity*3/4*0.0333*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0),
								(int)(velocity*0.0333f*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0f))));
						}
						if(seal.t > 0.3) {
							// Beyond 55% of the width from x = 0, the seal counts as pushed off
							// (state 3) and is removed next tick.
							if(MathLib.abs(seal.sprite.getPosition().x) > size.width/2*11/10) {
								seal.state = 3;
							}
							else {
								if(seal.bSlept) {
									seal.state = 8;
									removeChild(seal.sprite.getTag(), true);
									addChild(seal.runAnimation("wakeSpin"), 6, iTag);
									seal.t = 0;
								}
								else {
									seal.state = 2;
									removeChild(seal.sprite.getTag(), true);
									addChild(seal.runAnimation("crawlSlow"), 6, iTag);
								}
							}
						}
					}
					else if(seal.state == 7) {
						seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(0, (int)((seal.velocity*0.0333f)*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0f))));
						if(hero.state == 1 && iceController.ices.get(iceIndexOfHero).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0) {
							seal.state = 7;
						}
						else {
							if(seal.t > 0.3) {
								seal.state = 8;
								removeChild(seal.sprite.getTag(), true);
								addChild(seal.runAnimation("wakeSpin"), 6, iTag);
								seal.t = 0;
							}
						}
					}
					else if(seal.state == 8) {
						seal.sprite.setPosition(CGPoint.ccpAdd(seal.sprite.getPosition(), CGPoint.ccp(0, (int)((seal.velocity*0.0333f)*(int)(CCDirector.sharedDirector().winSize().height / 480.0f) / 1.0f))));
						if(seal.t > 0.3) {
							seal.state = 2;
							removeChild(seal.sprite.getTag(), true);
							addChild(seal.runAnimation("crawlFast"), 6, iTag);
						}
					}
					else if(seal.state == 6) {
						float fT = seal.t;
					}

					// Collision Ice
					for(int j=iceController.ices.size()-1; j >= 0; j--)	{
						if(iceController.ices.get(j).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0) {
							IceRect iceRect = (IceRect)iceController.ices.get(j);
							if(iceRect.type == 3) {
								if(seal.sprite.getPosition().y >= iceRect.sprite.getPosition().y + iceRect.sprite.getTextureRect().size.height/2 &&
										seal.state != 6 && seal.state != 1) {
									seal.state = 6;
									seal.t = 0;
									seal.sprite.stopAllActions();
					
									CGPoint pot = seal.sprite.getPosition();
									removeChild(seal.sprite.getTag(), true);
									// Remove by reference in case removal by tag left the sprite
									// attached.
									if(seal.sprite.getParent() != null) {
										removeChild(seal.sprite, true);
									}
									addChild(seal.changeSprite("dive"), 6, iTag);

									// The static "dive" sprite is replaced at once by the animated
									// one under the same tag, then fades out over 0.5 s.
									removeChild(seal.sprite.getTag(), true);
									addChild(seal.runAnimation("dive"), 6, iTag);
									seal.sprite.setPosition(pot);

									CCAction action =  CCFadeTo.action(0.5f, 0);
									seal.sprite.runAction(action);
								}
								break;
							}
						}
					}

					// Collision Seal
					if(seal.state == 0 || seal.state == 1) continue;
					for(int j=0; j<sealController.seals.size(); j++) {
						if(i == j) continue;

						seal2 = sealController.seals.get(j);

						// Check
						int iTag2 = seal2.sprite.getTag();
						if((seal2.state == 2 || seal2.state == 1) && MathLib.abs(seal.sprite.getPosition().y - seal2.sprite.getPosition().y)
							< seal2.sprite.getTextureRect().size.height/2.5 + seal.sprite.getTextureRect().size.height/2.5) {
							if(seal2.state == 1 &&
								(seal.state == 4 || seal.state == 5 || seal.state == 2)) {
								CGPoint pot = seal2.sprite.getPosition();

								// An exact x match means a head-on hit: seal2 is carried forward
								// at the pusher's speed (state 7).
								if(seal.state == 2 && seal.sprite.getPosition().x == seal2.sprite.getPosition().x) {
									seal2.state = 7;
									seal2.velocity = seal.velocity;
									seal2.t = 0;
									removeChild(seal2.sprite.getTag(), true);
									addChild(seal2.changeSprite("wake"), 6, iTag2);
								}
								else if(seal.sprite.getPosition().x >= seal2.sprite.getPosition().x &&
										seal.sprite.getPosition().x < seal2.sprite.getPosition().x + (seal.sprite.getTextureRect().size.width / 3 * 2)) {
									removeChild(seal2.sprite.getTag(), true);
									addChild(seal2.changeSprite("wake"), 6, iTag2);

									seal2.state = 4;
								   	seal2.t = 0;
								}
								else if(seal.sprite.getPosition().x < seal2.sprite.getPosition().x &&
										seal.sprite.getPosition().x > seal2.sprite.getPosition().x - (seal.sprite.getTextureRect().size.width / 3 * 2)) {
									removeChild(seal2.sprite.getTag(), true);
									addChild(seal2.changeSprite("wake"), 6, iTag2);

									seal2.state = 5;
								   	seal2.t = 0;
								}
								seal2.sprite.setPosition(pot);
							}
							else if(seal.sprite.getPosition().x > seal2.sprite.getPosition().x && seal.sprite.getPosition().x < seal2.sprite.getPosition().x + size.width/2*3/10 &&
								(seal.state == 4 || seal.state == 5)) {
								{
									removeChild(seal2.sprite.getTag(), true);
									addChild(seal2.runAnimation("pushedLeft"), 6, iTag2);

									seal2.state = 4;
								   	seal2.t = 0;
								}
							}
							else if(seal.sprite.getPosition().x < seal2.sprite.getPosition().x && seal.sprite.getPosition().x > seal2.sprite.getPosition().x - size.width/2*3/10 &&
								(seal.state == 4 || seal.state == 5)) {
								{
									removeChild(seal2.sprite.getTag(), true);
									addChild(seal2.runAnimation("pushedRight"), 6, iTag2);

									seal2.state = 5;
								   	seal2.t = 0;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Per-frame turtle logic. State 1 can be boarded, state 2 plays the boarding animation for one
	 * time unit, state 3 only runs collisions, and state 0 or any other value does nothing.
	 */
	public void tickTurtle(float dTime) {
		if (turtle != null && turtle.state != 0) {
			turtle.t += dTime;
			
			switch (turtle.state) {
			case 1:
				if (hero.state == 12) {
					if (turtle.sprite.getAction(2) != null) {
						turtle.sprite.stopAction(2);
					}
				}
				else if (hero.state == 1 || hero.state == 4) {
					float t = hero.t+dTime;
					// This predicts the hero's height on the next tick as v0*t - g*t²/2. The hero
					// boards only if that height is at or below zero and it is within a third of
					// the turtle's texture width.
					float heroNextz = hero.v0*t-hero.g*t*t/2;
					if (heroNextz<=0 && ccpLength(ccpSub(hero.sprite.getPosition(), ccpAdd(turtle.sprite.getPosition(), ccp(0, 0))))<=turtle.sprite.getTextureRect().size.width/3.0f) {
						reportAchievementIdentifier("TurtleRider");
						// A tag-2 action is the flee move set below, so DontGo means the hero
						// landed on a turtle that was running away.
						if (turtle.sprite.getAction(2) != null) {
							reportAchievementIdentifier("DontGo");
						}
						if (hero.state == 4) {
							reportAchievementIdentifier("Sniper");
						}
						hero.state = 8;
						turtle.state = 2;
						turtle.t = 0;
						removeChild(3, true);
						// initSprite creates a new sprite, so the position is saved first and
						// copied onto it.
						CGPoint pos = turtle.sprite.getPosition();
						addChild(turtle.initSprite(),2,3);
						turtle.sprite.setPosition(pos);

						removeChild(0 , true);
						hero.sprite.stopAllActions();
						addChild(hero.runAnimation("onTurtle"),8,0);
						bCameraMove = false;
						DK_SoundEngine.PlayEffect("a09_turtle");
						hero.flyPosition = hero.nowPosition;
					}
				}
				
				// Turtle left the screen: move it to the next turtle spot above the hero, or drop it
				if (hero.nowPosition.y >= turtle.sprite.getPosition().y + size.height/2.0f) {
					if ( stage.stageArray != null) {
						// Index 0 is never used as a new turtle spot.
						for (int i = 1; i < stage.stageArray.size(); i++) {
							if (stage.stageArray.get(i).iType == 17 && stage.stageArray.get(i).getPosition().y > hero.nowPosition.y) {
								turtle.sprite.stopAllActions();
								turtle.state = 1;
								turtle.sprite.setPosition(stage.stageArray.get(i).getPosition());
								// Returning here skips the collision checks for this frame.
								return;
							}
						}
					}
					turtle.state = 0;
					removeChild(3, true);
				}
								
				break;
			case 2:
			{
				CGPoint pos = turtle.sprite.getPosition();
				boolean bChange =turtle.changeSprite();
				if (bChange) {
					removeChild(3, true);
					addChild(turtle.sprite,2,3);
					turtle.sprite.setPosition(pos);
				}
				if(turtle.t>1.0) {
					turtle.state = 3;
					turtle.t = 0;
					removeChild(3, true);
					pos = turtle.sprite.getPosition();
					addChild(turtle.initSprite(),2,3);
					turtle.sprite.setPosition(pos);					
				}
				
				// Collisions are not checked while the hero is boarding.
				return;
			}
			case 3:
				break;
			default:
				return;
			}

			// When hero.state is 1 again, the turtle goes back to state 1 and can be boarded
			// again.
			if (turtle.state == 3 && hero.state == 1) {
				turtle.state = 1;
			}
			
			CGPoint pos = turtle.sprite.getPosition();
			boolean bChange =turtle.changeSprite();
			if (bChange) {
				removeChild(3, true);
				addChild(turtle.sprite,2,3);
				turtle.sprite.setPosition(pos);
			}
			
			boolean bCollide = false;
			CCSprite collisionSprite = null;
			// Only ices within one index of the hero's ice are tested, or within four after stage
			// 125. Indices outside the list are skipped.
			int iceIndex = 1;
			if (stage.stageNum>125) {
				iceIndex = 4;
			}
			for(int i = -iceIndex; i < iceIndex+1; i++) {
				if (iceIndexOfHero+i<0 || iceIndexOfHero+i>iceController.ices.size()-1) {
					continue;
				}
				// The exact class name is compared, so a subclass of Ice or IceRect never matches.
				if (iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0) {
					
					Ice ice = (Ice)iceController.ices.get(iceIndexOfHero+i);
					if (ccpLength(ccpSub(turtle.sprite.getPosition(), ice.sprite.getPosition()))<=ice.radius+turtle.sprite.getTextureRect().size.width*turtle.sprite.getScale()/4.0f) {
						bCollide = true;
						collisionSprite = ice.sprite;
						break;
					}
				}
				else if (iceController.ices.get(iceIndexOfHero+i).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0) {
					if (stage.stageNum>125 && iceIndexOfHero+i==0)
						continue;
					IceRect iceRect = (IceRect)iceController.ices.get(iceIndexOfHero+i);
					if (iceRect.type == 0) {
						// Only type 0 rects block the turtle, and only when its scaled top third
						// reaches the rect's y.
						if (turtle.sprite.getPosition().y+turtle.sprite.getTextureRect().size.height*turtle.sprite.getScale()/3.0f >= iceRect.sprite.getPosition().y) {
							bCollide = true;
							collisionSprite = iceRect.sprite;
							break;
						}
					}						
				}
			}
			if (octopuses != null) {
				for(int i = 0; i < octopuses.size(); i++) {
					if (octopuses.get(i).state != 2) {
						if (ccpLength(ccpSub(turtle.sprite.getPosition(), octopuses.get(i).sprite.getPosition()))<=octopuses.get(i).sprite.getTextureRect().size.width/3.0f+turtle.sprite.getTextureRect().size.width*turtle.sprite.getScale()/4.0f) {
							bCollide = true;
							collisionSprite = octopuses.get(i).sprite;
							break;
						}
					}
				}					
			}
			
			if (blowfishes != null) {
				for(int i = 0; i <blowfishes.size(); i++) {
					if (blowfishes.get(i).state != 0) {
						float len = ccpLength(ccpSub(turtle.sprite.getPosition(), blowfishes.get(i).sprite.getPosition()));
						float maxLen = blowfishes.get(i).sprite.getTextureRect().size.width;
						if (len<=blowfishes.get(i).sprite.getScale()*maxLen/3.0f+turtle.sprite.getTextureRect().size.width*turtle.sprite.getScale()/4.0f) {
							bCollide = true;
							collisionSprite = blowfishes.get(i).sprite;
							if (blowfishes.get(i).state == 1) {
								Blowfish blowfish = blowfishes.get(i);
								blowfish.state = 2;
								blowfish.t = 0;
								CGPoint posBlow=blowfish.sprite.getPosition();
								// Blowfish children are tagged 5500 plus their list index, so the
								// tag must stay in step with the list order.
								removeChild(i+5500,true);
								addChild(blowfish.initSprite(),4,i+5500);
								blowfish.sprite.setPosition(posBlow);
								DK_SoundEngine.PlayEffect("a03_blowfish");
							}
							break;
						}
					}
				}					
			}

			if (bCollide) {
				// Unless the hero is riding, a hit is ignored until more than 0.1 has passed since
				// the last reset of turtle.t. The crash sound plays only after a gap longer than
				// 1.0.
				if (hero.state == 8 || turtle.t>0.1) {
					if (hero.state == 8) {
						hud.hideFlyingDistance();
						turtle.state = 1;
						removeChild(3, true);
						pos = turtle.sprite.getPosition();
						addChild(turtle.initSprite(),2,3);
						turtle.sprite.setPosition(pos);
						
						hero.state = 1;
						removeChild(0 , true);
						addChild(hero.runAnimation("somersault"),8,0);
						hero.t = 0;
						hero.v0 = 20.0f;
						hero.z = 0;
						CCAction scaleTo = CCScaleTo.action(0.5f, 1.0f);
						hero.sprite.runAction(scaleTo);
						if(getChild(6) != null) {
							removeChild(6,true);
						}
						DK_SoundEngine.PlayEffect("a09_turtlecrash");
					}
					else if (turtle.t>1.0) {
						DK_SoundEngine.PlayEffect("a09_turtlecrash");
					}
					
					turtle.t = 0;
					
					// Turtle runs away from the obstacle it hit
					CCAction runAction ;
					// The turtle flees horizontally away from the obstacle over 5 seconds. The
					// move uses tag 2 so that the checks above can find and stop it.
					if (turtle.sprite.getPosition().x >= collisionSprite.getPosition().x) {
						runAction =  CCMoveBy.action(5.0f, ccp(size.width,-size.height/10.0f));
					}
					else
					{
						runAction =  CCMoveBy.action(5.0f, ccp(-size.width,-size.height/10.0f));
					}
					runAction.setTag(2);
					turtle.sprite.stopAllActions();
					turtle.sprite.runAction(runAction);		
				}
				
			}
			
		}
		else if (stage.stageNum == 0 && 
				iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0 && 		
				iceController.iceCount>70 && 
				(iceController.iceCount<110||iceController.iceCount>180) && 
				(iceController.iceCount<150||iceController.iceCount>220) &&
				(iceController.iceCount<190||iceController.iceCount>260) &&
				(iceController.iceCount ==20 || ((int)hero.nowPosition.y%30==29 && MathLib.random(0.0f, 1.0f) > 0.9+(iceController.iceCount/1000.0>1.0?1.0:iceController.iceCount/1000.0)*0.07))) {
			if (turtle != null) {
				turtle = null;
			}

				// Spawn a turtle on the newest ice and push that ice up out of the way
				turtle =new Turtle();
				turtle.state = 1;
				addChild(turtle.initSprite(),2,3);
				Ice ice = (Ice)iceController.ices.get(iceController.ices.size()-1);
				turtle.sprite.setPosition(ice.sprite.getPosition());
				// These moves are stopped first, so a running action cannot overwrite the upward
				// shift applied below.
				if (ice.sprite.getAction(2) != null) {
					ice.sprite.stopAction(2);
				}
				if (ice.spriteRoot.getAction(2) != null) {
					ice.spriteRoot.stopAction(2);
				}
				if (ice.spriteStreamCircle.getAction(2) != null) {
					ice.spriteStreamCircle.stopAction(2);
				}
				ice.sprite.setPosition(ccpAdd(ice.sprite.getPosition(), ccp(0,size.height*3.0f/4.0f)));
				ice.spriteRoot.setPosition(ccpAdd(ice.spriteRoot.getPosition(), ccp(0,size.height*3.0f/4.0f)));
				ice.spriteStreamCircle.setPosition(ccpAdd(ice.spriteStreamCircle.getPosition(), ccp(0,size.height*3.0f/4.0f)));			
			}
		}

/**
 * Game layer that spawns and runs sharks and whales. Child tags: shark sprite 4000+i, star 4500+i,
 * splash 5000+i, whale sprite 6000+i, where i is the index in sharks or whales. Every add and
 * remove below relies on these offsets.
 */
	
	public void tickShark( float dTime)
	{
		if(sharks==null||sharks.size()==0)
		{
			//add sharks (朋友賣魚狀態、一般鯊魚狀態)
			if(stage.stageNum==0
			&&iceController.ices.size()-2>=0
			&&iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0
			&&iceController.iceCount>110
			&&hero.state==1
			&&(
				((int)hero.nowPosition.y%30==15
				 &&MathLib.random(0.0f, 1.0f)>0.9-(((iceController.iceCount/1000.0>1.0)?1.0:iceController.iceCount/1000.0)*0.2))
				 ||
				 (
					sharks!=null&&sharks.size()>0
					&&sharks.get(sharks.size()-1).state==1
					&&sharks.get(sharks.size()-1).t>=3.0f*dTime
					&&sharks.get(sharks.size()-1).t<=4.0f*dTime
					&&MathLib.random(0.0f, 1.0f)<(((iceController.iceCount/1000.0>0.9)?0.9:iceController.iceCount/1000)) 
				  )
			   )
			)
			{
				Shark shark= new Shark();
				// A shark spawned while item 6 is usable starts in state 4 instead of state 1.
				if (itemSlot.isUseful(6))
					shark.state=4;
				else
					shark.state=1;
				
				
				
				if(sharks==null)
				{
					sharks=new ArrayList<Shark>();
				}
				
				addChild(shark.initSprite(),4,sharks.size()+4000 );
				
				// Each pass appends a ring of ices. If the last one is not in state 1 it is
				// dropped and another ring is tried. Only the ring that ends in a usable ice gets
				// its sprites added.
				while(true)//add ice circles until the last ice is usable
				{
					int addedIceCount=iceController.addIceCircle();
					if(((Ice)iceController.ices.get(iceController.ices.size()-1)).state!=1)
						iceController.ices.remove(iceController.ices.size()-1);
					else
					{
						for(int j=0;j<addedIceCount;j++)
						{
							// Each ice uses three tags: sprite tag, +1 for the root, +2 for the
							// stream circle. Removal elsewhere must match these.
							addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteRoot, 0 , ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+1);
							addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteStreamCircle, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+2);
							addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite, 3, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag());
						}
						break;
					}
				}
				// Stops action tag 2 on all three sprites of the new last ice, then lifts them
				// together by a quarter screen height so they stay aligned.
				Ice ice =(Ice)iceController.ices.get(iceController.ices.size()-1);
				if (ice.sprite.getAction(2)!=null)
					ice.sprite.stopAction(2);
				
				if (ice.spriteRoot.getAction(2)!=null)
					ice.spriteRoot.stopAction(2);
				
				if (ice.spriteStreamCircle.getAction(2)!=null)
					ice.spriteStreamCircle.stopAction(2);
				
				ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccp(0,size.height/4 ) )  );
				ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(),CGPoint.ccp(0,size.height/4 ) )  );
				ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(ice.spriteStreamCircle.getPosition(),CGPoint.ccp(0,size.height/4 ) )  );
				
				//place the shark between the last two ices
				shark.sprite.setPosition(CGPoint.ccp((((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().x+((Ice)iceController.ices.get(iceController.ices.size()-2)).sprite.getPosition().x)/2,
						(((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite.getPosition().y+((Ice)iceController.ices.get(iceController.ices.size()-2)).sprite.getPosition().y)/2));
				
				
				sharks.add(shark);
				
			}
		}
		else
		{
			// Every shark is cleared at once when the hero is a full screen height past the last
			// one. A new spawn can happen only after this empties the list.
			if(sharks.size()>0&&hero.nowPosition.y>sharks.get(sharks.size()-1).sprite.getPosition().y+size.height)//clear sharks
			{
				for(int i=0;i<sharks.size();i++)
				{
				
					sharks.get(i).sprite.stopAllActions();
					if(getChild(i+4000)!=null)
						removeChild(i+4000, true);
					if(getChild(i+4500)!=null)
						removeChild(i+4500, true);
					if(getChild(i+5000)!=null)
						removeChild(i+5000, true);
				}
				sharks.clear();
				
				return;
			}
			
			for(int i=0;i<sharks.size();i++)
			{

				Shark shark=sharks.get(i);
				float preT=shark.t;
				
				shark.t+=dTime;
				
				boolean bChanged;
				
				switch(shark.state)
				{
				case 1:
				{
					// The hero in state 8 must get closer before the shark jumps: within width/6
					// instead of width/3.
					if(((hero.state==1||hero.state==4||hero.state==8)
						&&((hero.state==8&&hero.nowPosition.y>shark.sprite.getPosition().y-shark.sprite.getTextureRect().size.width/6.0f)||
						((hero.state!=8)&&hero.nowPosition.y>shark.sprite.getPosition().y-shark.sprite.getTextureRect().size.width/3.0f)
						)
						)
					)
					{
						shark.state=2;
						shark.t=0;
						bChanged=shark.changeSprite();//if need change texture
						if(bChanged)
						{
							removeChild(i+4000, true);
							addChild(shark.sprite,4,i+4000);
						}
						
						
						DK_SoundEngine.PlayEffect("a11_sharkjump");
					}
					
					break;
				}
				case 2:
				{
					
					bChanged=shark.changeSprite();//if need change texture
					if(bChanged)
					{
						removeChild(i+4000, true);
						addChild(shark.sprite,4,i+4000);
					}
					
					
					if ((hero.who==2&&CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(shark.sprite.getPosition(),CGPoint.ccp(0, 0))))<=hero.textureRectSize.width*2.0f/5.0f)
					  ||
					  (hero.who!=2&&CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(shark.sprite.getPosition(),CGPoint.ccp(0, 0))))<=hero.textureRectSize.width*3.0f/4.0f)
					   )
					{
						// With hero state 8 any hit before t=0.4 kills. Otherwise the kill window
						// is t in [0.2, 0.4], and states 10 and 12 are spared.
						if(
							(hero.state==8&&shark.t<0.8*0.5)
							||
							(
							 (hero.state!=10&&hero.state!=12
							 &&
							 shark.t>=0.4*0.5&&shark.t<=0.8*0.5)
							)
						  )
						{
							reportAchievementIdentifier("SharksMeal");
							
							if (hero.state==8)
							{
								// State 8 carries the turtle at tag 3, so it is removed before the
								// hero enters state 10.
								turtle.state=0;
								removeChild(3, true);
								turtle=null;
							}
							
							
							hero.state=10;
							
							this.gameover();
						}
					}
					
					// Comparing against preT fires the splash only on the frame where t crosses
					// 0.5, not on every later frame.
					if(shark.t>0.5&&preT<=0.5)//ice splash once t passes 0.5
					{
						CCSprite ps= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_stream.png") );
						addChild(ps,4,i+5000);
						ps.setPosition(shark.sprite.getPosition());
						ps.setOpacity(255);
						// The cast truncates the height ratio: an 800 high screen gives 1 (scale
						// 0.2) and 960 gives 2 (scale 0.4).
						ps.setScale(0.2f*(int)(((CCDirector.sharedDirector().winSize().height)/480.0f)));
				
						// Scale and fade run in parallel. Over 1 s the splash grows 2.0*1.5*1.2 =
						// 3.6 times while fading to 0.
						CCFiniteTimeAction action1=CCScaleBy.action(0.3f,2.0f);
						CCFiniteTimeAction action2=CCScaleBy.action(0.3f,1.5f);
						CCFiniteTimeAction action3=CCScaleBy.action(0.4f,1.2f);
						CCAction action4=CCSequence.actions(action1, action2, action3);
						CCAction action5=CCFadeTo.action(1.0f, 0);
						ps.runAction(action4);
						ps.runAction(action5);
						// This break skips the end check for this frame. The check runs on the
						// next tick.
						break;
					}
					
					if(shark.t>0.75f)
					{
						shark.state=0;
					}
					
					break;
				}
				case 4:
				{
					// The star shows once the hero is within 3/4 screen height below the shark. It
					// is removed once the hero is a screen height past it or the shark jumps.
					if((hero.nowPosition.y>shark.sprite.getPosition().y-size.height*3.0f/4.0f)&&getChild(i+4500)==null)//show the spinning star above the shark
					{
						AnimationSprite animationSprite=new AnimationSprite();
						animationSprite.animations=new ArrayList<>();
						
						animationSprite.addAnimation("sharkStar","sharkStar","item_shark_spin%d.png", 1, 3);
						
						animationSprite.sprite=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("item_shark_spin1.png"));
						
						this.addChild(animationSprite.spriteAnimate("item_shark_spin1.png", "sharkStar", 1.0f, 0.2f, true),4,i+4500);
						
						animationSprite.sprite.setPosition(CGPoint.ccpAdd(shark.sprite.getPosition(),CGPoint.ccp(0, animationSprite.sprite.getTextureRect().size.height*3.0f/5.0f) ));
			
						CCFiniteTimeAction action1=CCRotateTo.action(0.25f, -10.0f);
						CCFiniteTimeAction action2=CCRotateTo.action(0.5f, 10.0f);
						CCFiniteTimeAction action3=CCRotateTo.action(0.25f, 0.0f);
						CCIntervalAction action4=CCSequence.actions(action1,action2,action3);
						CCAction action5 = CCRepeatForever.action(action4);
						
						animationSprite.sprite.runAction(action5);
					}
					else
					if((hero.nowPosition.y>shark.sprite.getPosition().y+size.height)&&getChild(i+4500)!=null)//if need release animationSprite
					{
						removeChild(i+4500, true);
					}
					
					if(
						((hero.state==1||hero.state==4||hero.state==8)
						&&((hero.state==8&&hero.nowPosition.y>shark.sprite.getPosition().y+shark.sprite.getTextureRect().size.width/6.0f)||
						((hero.state!=8)&&hero.nowPosition.y>shark.sprite.getPosition().y-0.0f)
						)
						)
					)
					{
						shark.state=5;
						shark.t=0.0f;
						
						bChanged=shark.changeSprite();//if need change texture
						if(bChanged)
						{
							removeChild(i+4000, true);
							addChild(shark.sprite,4,i+4000);
						}
						
						DK_SoundEngine.PlayEffect("a11_sharkjump");
						removeChild(i+4500, true);
					}
					
					break;
				}
				// Item shark jump. Splash at t=1.0 and end at 1.5, twice the plain shark's 0.5 and
				// 0.75.
				case 5:
				{
					
					bChanged=shark.changeSprite();//if need change texture
					if(bChanged)
					{
						removeChild(i+4000, true);
						addChild(shark.sprite,4,i+4000);
					}
					
					
					if (CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(shark.sprite.getPosition(),CGPoint.ccp(0, 0))))<=hero.textureRectSize.width*3.0f/4.0f)
					{
						// Same rule as state 2 with all times doubled: state 8 kills before 0.8,
						// otherwise the window is [0.4, 0.8].
						if(
							(hero.state==8&&shark.t<0.8*1.0)
							||
							(
							 (hero.state!=10&&hero.state!=12
							 &&
							 shark.t>=0.4*1.0&&shark.t<=0.8*1.0)
							)
						  )
						{
							reportAchievementIdentifier("SharksMeal");
							
							if (hero.state==8)
							{
								turtle.state=0;
								removeChild(3, true);
								turtle=null;
							}
							
							hero.state=10;
							this.gameover();
						}
					}
					
					if(shark.t>1.0&&preT<=1.0)//ice splash once t passes 1.0
					{
						CCSprite ps= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("ice_stream.png") );
						this.addChild(ps,4,i+5000);
						ps.setPosition(shark.sprite.getPosition());
						ps.setOpacity(255);
						ps.setScale(0.2f*(int)(((CCDirector.sharedDirector().winSize().height)/480.0f)));
					
						CCFiniteTimeAction action1=CCScaleBy.action(0.3f,2.0f);
						CCFiniteTimeAction action2=CCScaleBy.action(0.3f,1.5f);
						CCFiniteTimeAction action3=CCScaleBy.action(0.4f,1.2f);
						CCAction action4=CCSequence.actions(action1, action2, action3);
						CCAction action5=CCFadeTo.action(1.0f, 0);
						ps.runAction(action4);
						ps.runAction(action5);
						break;
					}
					
					if(shark.t>1.5f)
					{
						shark.state=0;
					}
					
					break;
				}
				default:
					break;
				}
			}
			
		}
		
	}
	
	public void tickWhale( float dTime)
	{
			if(whales==null||whales.size()==0)
			{//add whales
				
				if(stage.stageNum==0
				   &&iceController.ices!=null
				   &&iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0
				   &&iceController.iceCount>150
				   &&(turtle==null||turtle.state==0)
				   &&hero.state==1
				   &&((int)hero.nowPosition.y%30)==10
				   &&MathLib.random(0.0f, 1.0f)>0.95+((iceController.iceCount/1000.0>1.0)?1.0:iceController.iceCount/1000.0)*0.035
				   
				)
				{
					if(whales==null)
					{
						whales=new ArrayList<Whale>();
					}
					
					Ice ice=(Ice)iceController.ices.get(iceController.ices.size()-1);
					
					Whale whale=new Whale();
					whale.state=1;
					
					whale.sprite=CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("whale_windpipe01.png"));
					addChild(whale.sprite,1,whales.size()+6000);

					// x is random in [-width/4, width/4], a quarter screen height above the
					// current last ice.
					whale.sprite.setPosition(CGPoint.ccp(-size.width/4.0f+(size.width/2.0f)*MathLib.random(0.0f, 1.0f), ice.sprite.getPosition().y+size.height/4.0f));
					
					whales.add(whale);
					
					//translucent whale body drawn on the whale layer
					CCSprite  whaleBody=CCSprite.sprite(texWhale);
					whaleBody.setOpacity(160);
					whaleBody.setPosition(whale.sprite.getPosition());
					whaleBody.setScale(2.0f);
					// The body tag is the new whale's index, matching the whaleLayer removal by
					// index when clearing.
					whaleLayer.addChild(whaleBody,0,whales.size()-1);
					
					
					if (ice.sprite.getAction(2)!=null)
						ice.sprite.stopAction(2);
					
					if (ice.spriteRoot.getAction(2)!=null)
						ice.spriteRoot.stopAction(2);
					
					if (ice.spriteStreamCircle.getAction(2)!=null)
						ice.spriteStreamCircle.stopAction(2);
					
					// The old last ice is lifted two screen heights before new rings are appended
					// after it.
					ice.sprite.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(),CGPoint.ccp(0,size.height*2.0f ) )  );
					ice.spriteRoot.setPosition(CGPoint.ccpAdd(ice.spriteRoot.getPosition(),CGPoint.ccp(0,size.height*2.0f ) )  );
					ice.spriteStreamCircle.setPosition(CGPoint.ccpAdd(ice.spriteStreamCircle.getPosition(),CGPoint.ccp(0,size.height*2.0f ) )  );

					while(true)
					{
						int addedIceCount=iceController.addIceCircle();
						if(((Ice)iceController.ices.get(iceController.ices.size()-1)).state!=1)
							iceController.ices.remove(iceController.ices.size()-1);
						else
						{
							for(int j=0;j<addedIceCount;j++)
							{
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteRoot, 0 , ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+1);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).spriteStreamCircle, 0, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag()+2);
								addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite, 3, ((Ice)iceController.ices.get(iceController.ices.size()-1-j)).sprite.getTag());
							}
							break;
						}
					}
				}
				
			}
			else
			{
				if(whales.size()>0&&hero.nowPosition.y>whales.get(whales.size()-1).sprite.getPosition().y+size.height)//clear whales
				{
					for(int i=0;i<whales.size();i++)
					{
						whales.get(i).sprite.stopAllActions();
						if(whaleLayer.getChild(i)!=null)
							whaleLayer.removeChild(i, true);
						if(getChild(i+6000)!=null)
							removeChild(i+6000, true);
					}
					whales.clear();
					
					return;
				}
				
				for(int i=0;i<whales.size();i++)
				{
					Whale whale=whales.get(i);
					whale.t+=dTime;
					
					boolean bChanged;
					switch(whale.state)
					{
					case 1:
					case 3:
						// The sprite is only animated while the whale is within one screen height
						// above the hero.
						if(whale.sprite.getPosition().y<hero.nowPosition.y+size.height )
						{
							bChanged=whale.changeSprite();//if need change texture
							if(bChanged)
							{
								removeChild(i+6000, true);
								addChild(whale.sprite,1,i+6000);
							}
						}
						
						if(hero.state==1||hero.state==4)
						{
							float hT=hero.t+dTime;
							
							//hero is landing near the whale's blowhole
							if(hero.v0*hT-hero.g*hT*hT/2.0f<=0
							   &&hero.z!=0.0f
							   &&CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpSub(whale.sprite.getPosition(),CGPoint.ccp(hero.textureRectSize.width/12.0f,hero.textureRectSize.width/3.0f))))<=hero.textureRectSize.width*65.0f/100.0f
							  )
							{
								
								// Tag 0 is the hero's sprite, replaced by the somersault animation
								// at z 8.
								removeChild(0, true);
								addChild(hero.runAnimation("somersaultSlow"),8,0 );
								
								hero.t=0.0f-dTime;
								hero.z=0.0f;
								// A state 3 whale launches higher (v0 40 vs 30) and moves to state
								// 4; a state 1 whale moves to state 2.
								if(whale.state==3)
								{
									hero.v0=40.0f;
								}
								else
								{
									hero.v0=30.0f;
								}
								
								if(hero.state==4)
									hero.state=1;
								hero.velocity=350;
								hero.acceleration=200;
								
								if(whale.state==3)
								{
									whale.state=4;
								}
								else
								{
									whale.state=2;
								}
								whale.t=0;
								
								removeChild(i+6000, true);
								addChild(whale.initSprite(),1,i+6000);
								
								DK_SoundEngine.PlayEffect("a12_whale");
								

								reportAchievementIdentifier("WhaleFountain");
								
							}
						}
						break;
					case 2:
						bChanged=whale.changeSprite();//if need change texture
						if(bChanged)
						{
							removeChild(i+6000, true);
							addChild(whale.sprite,1,i+6000);
						}
						
						
						break;
					case 4:
						bChanged=whale.changeSprite();//if need change texture
						if(bChanged)
						{
							removeChild(i+6000, true);
							addChild(whale.sprite,1,i+6000);
						}
						break;
					default:
						break;
					}
				}
			}
	}

	public void tickOctopus(float dTime) {
	    //章鱼t
	    if (octopuses == null || octopuses.size() == 0) {
			// Comparing class names admits only an exact Ice as the last entry, so subclasses fail
			// the test.
			if (stage.stageNum == 0 && iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo(Ice.class.getName()) == 0) {
		    	if(iceController.iceCount > 190 && ((turtle == null) || (turtle.state == 0))) {
		    		// The integer y must leave 20 modulo 30. Java's remainder is negative for
		    		// negative y, so spawning needs a positive y.
		    		if(hero.state == 1 && (int)hero.nowPosition.y % 30 == 20) {
		    			double fT = iceController.iceCount/1000.0;
		    			if(fT > 1) {
		    				fT = 1;
		    			}
		    			// The threshold rises with iceCount, so each eligible frame becomes less
		    			// likely to spawn. iceCount 500 gives 0.9675 (about a 3.3% chance), and
		    			// from 1000 on it stays at 0.985 (1.5%).
		    			if(MathLib.random(0.0f,1.0f) > 0.95 + fT*0.035) {
		    				if (octopuses == null) {
				    			octopuses = new ArrayList<Octopus>();
				    		}
				    		Ice newIce = (Ice) iceController.ices.get(iceController.ices.size() - 1);
				    		Octopus newOctopus = new Octopus();
				    		newOctopus.state = 1;
				    		// Spawning happens only when the list is empty, so this tag is always
				    		// 7000. Cleanup and state changes find octopus i at tag i+7000.
				    		this.addChild(newOctopus.initSprite(), 1, octopuses.size() + 7000);
				    		// x falls in [−w/4, w/4], and y is one sixth of a screen above the
				    		// last ice.
				    		newOctopus.sprite.setPosition(CGPoint.ccp(-size.width/4 + size.width / 2 * MathLib.random(0.0f, 1.0f), newIce.sprite.getPosition().y + size.height / 6));
				    		octopuses.add(newOctopus);
				    		// The sprite, root and stream circle of the last ice move together by
				    		// the same offset, and any action tagged 2 on each is stopped first.
				    		if (newIce.sprite.getAction(2) != null) {
				    			newIce.sprite.stopAction(2);
				    		}
				    		if (newIce.spriteRoot.getAction(2) != null) {
				    			newIce.spriteRoot.stopAction(2);
				    		}
				    		if (newIce.spriteStreamCircle.getAction(2) != null) {
				    			newIce.spriteStreamCircle.stopAction(2);
				    		}
				    		// push the last ice circle up a screen to leave room for the octopus
				    		newIce.sprite.setPosition(CGPoint.ccpAdd(newIce.sprite.getPosition(), CGPoint.ccp(0, size.height)));
				    		newIce.spriteRoot.setPosition(CGPoint.ccpAdd(newIce.spriteRoot.getPosition(), CGPoint.ccp(0, size.height)));
				    		newIce.spriteStreamCircle.setPosition(CGPoint.ccpAdd(newIce.spriteStreamCircle.getPosition(),  CGPoint.ccp(0, size.height)));
				    		// If the last entry of a new circle is not in state 1, that entry is
				    		// dropped and another circle is tried; the loop has no other exit.
				    		// Each new ice attaches its root at tag+1 and its stream circle at
				    		// tag+2 at z 0, with its sprite at z 3.
				    		while (true) {
				    			int countNew = iceController.addIceCircle();
				    			if (((Ice) iceController.ices.get(iceController.ices.size() - 1)).state == 1) {
				    					for (int i=0; i<countNew; i++) {
				    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteRoot, 0,
				    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag() + 1);
				    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteStreamCircle, 0,
				    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag() + 2);
				    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite, 3,
				    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag());
				    					}
				    			  break; 
					    		} else {
				    			  iceController.ices.remove(iceController.ices.size() - 1);
				    			}			    			
			    			}
			    			
		    			}
		    			
		    		}
		    	}
			}    	
	    } else {
	    	if (octopuses.size() > 0) {
	    		// Once the hero is a full screen above the last octopus, every octopus is stopped
	    		// and detached by its index tag and the list is cleared, which lets spawning run
	    		// again on a later tick.
	    		if (hero.nowPosition.y > octopuses.get(octopuses.size()-1).sprite.getPosition().y + size.height) {
	    			for (int i=0; i<octopuses.size(); i++) {
	    				octopuses.get(i).sprite.stopAllActions();
	    				if (this.getChild(i + 7000) != null) {
		    	    		this.removeChild(i + 7000, true);
		    	    	}
	    			}
	    			octopuses.clear();
	    			return;
	    		}
	    	}
	    	for (int ii=0; ii<octopuses.size(); ii++) {
	    	// preT holds the previous time so the 0.3 s and 8 s events fire only on the frame t
	    	// crosses them.
	    	float preT = octopuses.get(ii).t;
	    	octopuses.get(ii).t += dTime;
	    	switch (octopuses.get(ii).state) {    	
	    	case 1:case 3:
	    		if (hero.state == 1 || hero.state == 4) {
	    		    // Z is the hero's height one frame ahead, v0·t − g·t²/2. Z <= 0 means the hero
	    		    // touches down this frame, which is the only moment a hit is tested.
	    		    float Z = hero.v0 * (hero.t + dTime) - hero.g * (hero.t + dTime) * (hero.t + dTime) / 2;
	    			// A hit needs the hero within a third of the octopus width of a point one
	    			// eighth of its height above its center.
	    			if (Z <= 0 && CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(octopuses.get(ii).sprite.getPosition(), CGPoint.ccp(0, octopuses.get(ii).sprite.getTextureRect().size.height / 8)))) <= (octopuses.get(ii).sprite.getTextureRect().size.width / 3)) {
	    	    		// On a hit the somersault animation replaces the child at tag 0, z and the
	    	    		// timer restart, and v0 becomes 20; state 4 returns to 1.
	    	    		this.removeChild(0, true);
	    	    		this.addChild(hero.runAnimation("somersault"), 8, 0);    	    		
	    	    		hero.t = 0 - dTime;
	    	    		hero.z = 0;
	    	    		hero.v0 = 20;
	    	    		if (hero.state == 4) {
	    	    			hero.state = 1; 
	    	    		}
	    	    		octopuses.get(ii).state = 2;
	    	    		octopuses.get(ii).t = 0;
	    	    		// After the state change the sprite is rebuilt under the same tag.
	    	    		this.removeChild(ii + 7000, true);
	    				this.addChild(octopuses.get(ii).initSprite(), 1, ii + 7000);
	    				DK_SoundEngine.PlayEffect("a14_octopus");
	    				reportAchievementIdentifier("InkShower");
	    			}
	    		}
	    		break;
	    	case 2:
	    		boolean spriteChanged = octopuses.get(ii).changeSprite();
	    		if (spriteChanged) {
					this.removeChild(ii + 7000, true);
					this.addChild(octopuses.get(ii).sprite, 1, ii + 7000);
	    		}
	    		if (octopuses.get(ii).t > 0.3 && preT <= 0.3) {
					CCFiniteTimeAction actionFade = CCFadeTo.action(2f, 96);
					octopuses.get(ii).sprite.runAction(actionFade);
					CCSprite spriteOrigin;
					// The two ink images alternate on each squirt.
					if (this.octopusInkType == 1) {
						spriteOrigin = CCSprite.sprite("ink2.png");
						this.octopusInkType = 0;
					} else {
						spriteOrigin = CCSprite.sprite("ink1.png");
						this.octopusInkType = 1;
					}	
					// The splash is placed in hud, so its start point is converted from this layer
					// to world space.
					spriteOrigin.setPosition(convertToWorldSpace(octopuses.get(ii).sprite.getPosition().x, octopuses.get(ii).sprite.getPosition().y));
					CCFiniteTimeAction actionSpriteFade0, actionSpriteFade1;
				    // With item 9 the splash starts at half opacity. Hero 3 gets a fainter splash
				    // lasting 0.75 s in all. Otherwise it starts fully opaque, fades to 128 over 5
				    // s and is gone 2 s later.
				    if (itemSlot.isUseful(9)) {
		        		spriteOrigin.setOpacity(128);
		        		actionSpriteFade0 = CCFadeTo.action(5f, 128);
		        		actionSpriteFade1 = CCFadeTo.action(2f, 0);
		        	} else if (hero.who == 3) {
		        		spriteOrigin.setOpacity(192);
		        		actionSpriteFade0 = CCFadeTo.action(0.5f, 128);
		        		actionSpriteFade1 = CCFadeTo.action(0.25f, 0);
		        	} else {
		        		spriteOrigin.setOpacity(255);
		        		actionSpriteFade0 = CCFadeTo.action(5f, 128);
		        		actionSpriteFade1 = CCFadeTo.action(2f, 0);
		        	}
		        	// A scale of 0.5 grown by 4 ends at 2.0, reached while the splash flies to
		        	// screen center in 0.05 s.
		        	spriteOrigin.setScale(0.5f);
		        	CCFiniteTimeAction actionSpriteScale = CCScaleBy.action(0.05f, 4f);
		        	CCFiniteTimeAction actionSpriteMove = CCMoveTo.action(0.05f, CGPoint.ccp(size.width / 2, size.height / 2));		        	
		        	spriteOrigin.runAction(actionSpriteMove);
		    		spriteOrigin.runAction(actionSpriteScale);
		    		spriteOrigin.runAction(CCSequence.actions(actionSpriteFade0, actionSpriteFade1));		    		
		    		// Tag 350+ii holds at most one splash per octopus: an older one is replaced,
		    		// and it is taken down once t passes 8 s.
		    		if (hud.getChild(350 + ii) != null) {
		    			hud.removeChild(350 + ii, true);
		    		}
		    		hud.addChild(spriteOrigin, 0, 350 + ii);
	    		} else if (octopuses.get(ii).t > 8 && preT <= 8) {
					if (hud.getChild(350 + ii) != null) {
		    			hud.removeChild(350 + ii, true);
		    		}
				}
	    		break;
	    	}
	    }
	    }
	}
	
	public void tickStarfish(final float dTime) {
	    float Z = hero.v0 * (hero.t + dTime) - hero.g * (hero.t + dTime) * (hero.t + dTime) / 2;
		//星星t
		float starfishStepTime = hero.v0 / hero.g * 2;
	    if (starfishes == null || starfishes.size() == 0) {
	    	if (stage.stageNum == 0 && iceController.ices.get(iceController.ices.size() - 1).getClass().getName().compareTo(Ice.class.getName()) == 0) {
		    	if(iceController.iceCount > 230 && ((turtle == null) || (turtle.state == 0))) {
		    		if(hero.state == 1 && Z <= 0 && (int)hero.nowPosition.y % 20 == 0) {
		    			Ice newIce = (Ice) iceController.ices.get(iceController.ices.size() - 1);
		    			if (starfishes == null) {
		    				starfishes = new ArrayList<Starfish>();
		    			}
		    			// One starfish per 100 ice plus one, capped at 101; for example, iceCount
		    			// 450 gives 5. The cap keeps tags 2000+ii below the 2500+i tags removed
		    			// alongside them.
		    			for(int ii = 0; ii < (iceController.iceCount/100 > 100 ? 100 : iceController.iceCount/100) + 1; ii++) {
		    				Starfish newStarfish = new Starfish();
					    	newStarfish.state = 1;
					    	this.addChild(newStarfish.initSprite(), 1, ii + 2000);
					    	int direction;
					    	if (ii % 2 == 0) {
					    		direction = -1;
					    	} else {
					    		direction = 1;
					    	}
					    	// Even indices sit left of center and odd ones right, with |x| between
					    	// w/12 and w/12 + w/3, spaced h/3 apart above the last ice.
					    	newStarfish.sprite.setPosition(CGPoint.ccp(direction * (size.width/3 * MathLib.random(0.0f,1.0f) + size.width/12), newIce.sprite.getPosition().y + size.height/3*ii));
					    	newStarfish.initPosition = newStarfish.sprite.getPosition();
					    	starfishes.add(newStarfish);
					    	// Even starfish start at phase 0 and odd ones at starfishStepTime,
					    	// half a cycle apart, so neighbours alternate.
					    	if (ii % 2 == 0) { 
					    		starfishes.get(ii).t = 0;
					    	} else {
					    		starfishes.get(ii).t = starfishStepTime;
					    	}
		    			}	        				        				
		    			if (newIce.sprite.getAction(2) != null) {
		    				newIce.sprite.stopAction(2);
		    			}
		    			if (newIce.spriteRoot.getAction(2) != null) {
		    				newIce.spriteRoot.stopAction(2);
		    			}
		    			if (newIce.spriteStreamCircle.getAction(2) != null) {
		    				newIce.spriteStreamCircle.stopAction(2);
		    			}
		    			// push the last ice circle up past the new starfishes
		    			newIce.sprite.setPosition(CGPoint.ccpAdd(newIce.sprite.getPosition(), CGPoint.ccp(0, size.height / 3 * ((iceController.iceCount/100 > 100 ? 100 : iceController.iceCount/100) + 1) + size.height / 2)));
		    			newIce.spriteRoot.setPosition(CGPoint.ccpAdd(newIce.spriteRoot.getPosition(), CGPoint.ccp(0, size.height / 3 * ((iceController.iceCount/100 > 100 ? 100 : iceController.iceCount/100) + 1)  + size.height / 2 )));
		    			newIce.spriteStreamCircle.setPosition(CGPoint.ccpAdd(newIce.spriteStreamCircle.getPosition(), CGPoint.ccp(0, size.height / 3 * ((iceController.iceCount/100 > 100 ? 100 : iceController.iceCount/100) + 1) + size.height / 2)));			    		
		    			while (true) {
		    				int countNew = iceController.addIceCircle();
		    				if (((Ice) iceController.ices.get(iceController.ices.size() - 1)).state == 1) {
		    					for (int i=0; i<countNew; i++) {
		    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteRoot, 0,
		    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag() + 1);
		    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).spriteStreamCircle, 0,
		    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag() + 2);
		    						this.addChild(((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite, 3,
		    								((Ice) iceController.ices.get(iceController.ices.size() - 1 - i)).sprite.getTag());
		    					}
		    					break; 
		    				} else {
		    					iceController.ices.remove(iceController.ices.size() - 1);
		    				}			    			
			    		}
		    		}
		    	}
	    	}	    
	    } else {
	    	Starfish starFish = null;    	
	    	if (starfishes.size() > 0) {
	    		// There is no return here, so the loop below simply runs zero times on the cleared
	    		// list.
	    		if (hero.nowPosition.y >= starfishes.get(starfishes.size()-1).sprite.getPosition().y + size.height) {	    			
					for (int i=0; i<starfishes.size(); i++) {
						starfishes.get(i).sprite.stopAllActions();
	    				if (this.getChild(i + 2000) != null) {
		    	    		this.removeChild(i + 2000, true);
		    	    	}
	    				if (this.getChild(i + 2500) != null) {
		    	    		this.removeChild(i + 2500, true);
		    	    	}
					}
	    			starfishes.clear();
	    		}
	    	}
	    	for (int ii=0; ii<starfishes.size(); ii++) {
	    		starFish = starfishes.get(ii);
	    		float preT = starFish.t;
	    		// A phase sitting exactly on a reset value advances by a fixed 0.033 instead of
	    		// dTime.
	    		if (starFish.t == 0 || starFish.t == starfishStepTime) {
	    			starFish.t += 0.033;
	    			
	    		} else {
	    			starFish.t += dTime;    
	    		}
	    		//屏幕外
	    		if (starFish.sprite.getPosition().y > hero.nowPosition.y + size.height * 3 / 2 || starFish.sprite.getPosition().y < hero.nowPosition.y - size.height) {
		    	    if ((hero.state == 1 || hero.state == 4) && hero.z == 0) {
		    	    	// A starfish whose index parity differs from somersaultCount's gets phase
		    	    	// 0 and the rest get starfishStepTime, so the set flips with each
		    	    	// somersault.
		    	    	if ((ii % 2 == 0 && (hero.somersaultCount) % 2 == 1) || (ii % 2 == 1 && (hero.somersaultCount) % 2 == 0)) {
		    	    		starfishes.get(ii).t = 0;
		    	    	} else {
		    	    		starfishes.get(ii).t = starfishStepTime;
		    	    	}			
		    	    } 
		    	    if (starfishes.get(ii).t > starfishStepTime * 2) {
		    	    	starfishes.get(ii).t = 0;
		    	    }			    		
	    			continue;
	    		}	    		
	    		switch (starFish.state) {
	    		case 1:case 3:
	    			boolean spriteChanged = starFish.changeSprite();
	    			if (spriteChanged) {
	        			this.removeChild(ii + 2000, true);
	        			this.addChild(starFish.sprite, 1, ii + 2000);
	        		} 
	    			if (hero.state == 1 || hero.state == 4) {	    				
		    			if (hero.z == 0 || hero.z == 1) {
		    				if ((ii % 2 == 0 && (hero.somersaultCount) % 2 == 1) || (ii % 2 == 1 && (hero.somersaultCount) % 2 == 0)) {			    					
			    				starFish.t = 0;			    					
			    			} else {			    					
			    				starFish.t = starfishStepTime;
			    				// With item 8, a starfish pinned at starfishStepTime becomes state
			    				// 4.
			    				if (itemSlot.isUseful(8) && starFish.state != 4) {
			    					starFish.state = 4;
			    					starFish.sprite.stopAllActions();
			    					this.removeChild(ii + 2000, true);
		    						this.addChild(starFish.initSprite(), 1, ii + 2000);
			    				}
			    			}
		        		} 			    		   				        		
		        		// 4·v0/g is two hops, or 2·starfishStepTime, which is one full starfish
		        		// cycle. A landing counts only while t is within 0.4 s of half that cycle,
		        		// that is, of starfishStepTime.
		        		if (Z <= 0 && CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(starFish.sprite.getPosition(), CGPoint.ccp(0, 0)))) <= starFish.sprite.getTextureRect().size.width * starFish.sprite.getScale() / 2 && starFish.t%(hero.v0 / hero.g * 4) > hero.v0 / hero.g * 4 / 2 - 0.4 && starFish.t%(hero.v0 / hero.g * 4) < hero.v0 / hero.g * 4 / 2 + 0.4) {
		                    this.removeChild(0, true);
		                    this.addChild(hero.runAnimation("somersault"), 8, 0);
		                    hero.t = 0 - dTime;
				    		hero.z = 0;
				    		hero.v0 = 20;
				    		if (hero.state == 4) {
								hero.state = 1; 
			    	    	}
		                    // With item 8 the starfish becomes state 4 and dips by h/20 for 0.1 s
		                    // and back; otherwise it goes to state 2 with its timer reset.
		                    if (itemSlot.isUseful(8)) {
		                    	starFish.state = 4;
		                    	starFish.sprite.stopAllActions();
		                    	this.removeChild(ii + 2000, true);
			    				this.addChild(starFish.initSprite(), 1, ii + 2000);
		    					CCFiniteTimeAction actionStarfishDrop = CCMoveBy.action(0.1f, CGPoint.ccp(0, -starFish.sprite.getTextureRect().size.height / 20));
	    			    		CCFiniteTimeAction actionStarfishDropBack = actionStarfishDrop.reverse();
	    			    		CCAction actionSequenceStarfishDrop = CCSequence.actions(actionStarfishDrop, actionStarfishDropBack);
	    			    		starFish.sprite.runAction(actionSequenceStarfishDrop);
			    			} else {
			    				starFish.state = 2;
				    			starFish.t = 0;
				    			this.removeChild(ii + 2000, true);
			    				this.addChild(starFish.initSprite(), 1, ii + 2000);
			    			}		                  
		                    DK_SoundEngine.PlayEffect("a12_starfishsteped");
		    				reportAchievementIdentifier("OuchStarfish");
		                }			    		
	    			} else if (starFish.t > starfishStepTime * 2) {
	    				starFish.t = 0;
	    			}
	        		if(starFish.t == 0) {
	        			starFish.sprite.stopAllActions();
	        			this.removeChild(ii + 2000, true);
	    				this.addChild(starFish.initSprite(), 1, ii + 2000);
	    			} else if (starFish.t >= starfishStepTime - 0.2 && starFish.t <= starfishStepTime + 0.2) {
	    				
	    			} else if(starFish.t >= starfishStepTime - 0.7 && starFish.t <= starfishStepTime + 0.7) {
	        			if (starFish.sprite.getPosition().y < hero.nowPosition.y + size.height) {
	        				spriteChanged = starFish.changeSprite();
		        			if (spriteChanged) {
		        				starFish.sprite.stopAllActions();
			        			this.removeChild(ii + 2000, true);
			        			this.addChild(starFish.sprite, 1, ii + 2000);
			        			if(this.getChild(ii + 2500) != null) {
			        				this.removeChild(ii + 2500, true);
				        		}	   
			        			starFish.sprite.setVisible(true);
			        			if (starFish.spriteFrame == 1) {
			        				DK_SoundEngine.PlayEffect("a09_starfish");
			        			}
			        		}
	        			}
		    		} else if (starFish.t > starfishStepTime + 0.7 && preT <= starfishStepTime + 0.7) {
		    			if(this.getChild(ii + 2500) != null) {
	        				this.removeChild(ii + 2500, true);
		        		}
		    		} 		    		    		
	        		break;
	    		case 4:
	    			// State 4 checks only distance, against the unscaled half width, with no phase
	    			// window. It always leaves the hero in state 1 and reports no achievement.
	    			if (Z <= 0 && CGPoint.ccpLength(CGPoint.ccpSub(hero.nowPosition, CGPoint.ccpAdd(starFish.sprite.getPosition(), CGPoint.ccp(0, 0)))) <= starFish.sprite.getTextureRect().size.width / 2) {
	    				CCFiniteTimeAction actionStarfishDrop = CCMoveBy.action(0.1f, CGPoint.ccp(0, -starFish.sprite.getTextureRect().size.height / 20));
			    		CCFiniteTimeAction actionStarfishDropBack = actionStarfishDrop.reverse();
			    		CCAction actionSequenceStarfishDrop = CCSequence.actions(actionStarfishDrop, actionStarfishDropBack);
			    		starFish.sprite.runAction(actionSequenceStarfishDrop);					    					
		                
		                this.removeChild(0, true);
	                    this.addChild(hero.runAnimation("somersault"), 8, 0);
	                    hero.t = 0 - dTime;
			    		hero.z = 0;
			    		hero.v0 = 20;
			    		hero.state = 1;
		                DK_SoundEngine.PlayEffect("a12_starfishsteped");
	                }	    		
	    			break;
	    		case 2:
	    			if(this.getChild(ii + 2500) != null) {
        				this.removeChild(ii + 2500, true);
	        		}
	    			// State 2 animates until starfishStepTime, then on crossing it returns to
	    			// state 1 at phase 0 with a rebuilt sprite.
	    			if (starFish.t <= starfishStepTime) {
	    	    		spriteChanged = starFish.changeSprite();
		    			if (spriteChanged) {        		
		        			this.removeChild(ii + 2000, true);
		        			this.addChild(starFish.sprite, 1, ii + 2000);
		        		}
	    	    	} else if (starFish.t > starfishStepTime && preT <= starfishStepTime) {
	    	    		starFish.state = 1;
		    			starFish.t = 0;
		    			starFish.sprite.stopAllActions();
		    			this.removeChild(ii + 2000, true);
	    				this.addChild(starFish.initSprite(), 1, ii + 2000);
	    			}	    			
	    			break;
	    		}
	    	}
	    }
	}

	// Swordfish update: movement, parachutes, hero collision and spawning of new swordfish.
	public void tickSwordfish(float dTime)
	{	
		// Height one tick ahead, from z = v0·t − g·t²/2. It is zero or less once the hero is back
		// down.
		float heroT = hero.t+dTime;
		float heroZ = hero.v0*heroT - hero.g*heroT*heroT/2; 
			
		// 2·v0/g is the time z takes to return to 0. For example, v0=10 and g=20 give 1 s, or 1.5
		// s with item 10 active.
		float duration = 2*hero.v0/hero.g;
		if (itemSlot.isUseful(10)) {
			duration = 3*hero.v0/hero.g;
		}
		
		// A new batch spawns only when no swordfish are alive and every nested condition below
		// holds.
		if(swordfishes == null || swordfishes.size() == 0)
		{
		if(stage.stageNum == 0)
		if(iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0)
		if(iceController.iceCount > 270)
		if(turtle == null || turtle.state == 0) 
		if(hero.state == 1)
		if((int)hero.nowPosition.y%20 == 10)
		if(heroZ<=0)
		{
			Ice ice = (Ice)iceController.ices.get(iceController.ices.size()-1);
			if(swordfishes == null)
				swordfishes = new ArrayList<Swordfish>();
			
			// iceCount is over 270 here, so the count runs from 2+5=7 up to a cap of 100+5=105.
			int nSwordfish = iceController.iceCount/100;
			if(nSwordfish > 100)
				nSwordfish = 100;
			nSwordfish = nSwordfish+5;
			// Swordfish i uses tag 3000+i and its parachute uses 3500+i. With at most 105 fish the
			// two tag ranges never overlap.
			for(int i = 0 ; i< nSwordfish ; i++)
			{
				Swordfish swordfish = new Swordfish();
				if (itemSlot.isUseful(10))
				{
					swordfish.state = 3;
				} else
				{
					swordfish.state = 1;
				}
				addChild(swordfish.initSprite(), 6, 3000+i);
				
				// The fish starts past the screen edge on its direct side, half a screen height
				// above the previous one.
				swordfish.sprite.setPosition(CGPoint.ccp(swordfish.direct*(size.width/2+swordfish.sprite.getTextureRect().size.width*2/3), ice.sprite.getPosition().y+size.height/2*i));
				swordfish.position0 = swordfish.sprite.getPosition();

				// It travels the full width plus one sprite width toward the opposite side.
				swordfish.dPosition = CGPoint.ccp(-swordfish.direct*(size.width + swordfish.sprite.getTextureRect().size.width), 0);
				swordfishes.add(swordfish);
				
				if (itemSlot.isUseful(10))
				{
					//降落傘
					CCSprite parachute = CCSprite.sprite("parachute.png");
					parachute.setPosition(swordfish.sprite.getPosition());
					parachute.setRotation(-40);
					if(swordfish.direct == -1)
						parachute.setFlipX(true);
					addChild(parachute, 6, 3500+i);
				}
			}
			
		}
		}
		else if(swordfishes!=null && swordfishes.size()!=0)
		{	
			if(swordfishes.size()>0)
			if(hero.nowPosition.y >= swordfishes.get(swordfishes.size()-1).sprite.getPosition().y+size.height)
			{
				for(int i = 0 ; i < swordfishes.size() ; i++)
				{
					swordfishes.get(i).sprite.stopAllActions();
					if(this.getChild(3000+i)!=null)
						this.removeChild(3000+i, true);
					if(this.getChild(3500+i)!=null)
						this.removeChild(3500+i, true);
				}
				swordfishes.clear();
			}
			
			for(int i = 0 ; i < swordfishes.size() ; i++)
			{
				Swordfish swordfish = swordfishes.get(i);
				swordfish.t += dTime;
				switch(swordfish.state){
					case 0:
						break;
					// Cases 1 and 3 fall through into the hit test of 2 and 4 unless the break
					// below is taken.
					case 1: 
					case 3: 
						if(iceController.ices.size() > iceIndexOfHero+1 && iceController.ices.get(iceIndexOfHero+1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0){
							if(swordfish.t >= duration || heroZ<=0){
								swordfish.state = 0;
								swordfish.sprite.setOpacity(0);
								if(this.getChild(3500+i)!=null){
									CCSprite parachute = (CCSprite) this.getChild(3500+i);
									parachute.setOpacity(0);
								}
								break;
							}
						}
					case 2: 
					case 4: 
						if(hero.state==1 || hero.state == 4 || (hero.state ==8 && swordfish.t < duration)){ //撞擊
							if((swordfish.state==3 || swordfish.state==4)){
								if(heroZ <=0 && hero.state !=8 && swordfish.t > duration){
									swordfish.t = 0;		
								}
							}else	
								if(heroZ <=0 && hero.state !=8){
									swordfish.t = 0;
								}
								//align
							if(hero.z <= 6.802721088435375)
							{
								// This is a box test on both axes. While hero.state is 8, the
								// hero's extents are multiplied by the sprite scale.
								if(MathLib.abs(hero.nowPosition.y-(swordfish.sprite.getPosition().y+swordfish.sprite.getTextureRect().size.height/8))<=(hero.state ==8 ?hero.textureRectSize.height*2/5*hero.sprite.getScale():hero.textureRectSize.height/3))
								if(MathLib.abs(hero.nowPosition.x+(hero.state==8?hero.textureRectSize.width/3*hero.sprite.getScale():hero.textureRectSize.width/3)*swordfish.direct-(swordfish.sprite.getPosition().x-(hero.state==8?hero.textureRectSize.width/3*hero.sprite.getScale():hero.textureRectSize.width/3)*swordfish.direct))<=(hero.state==8?hero.textureRectSize.width/4*hero.sprite.getScale():hero.textureRectSize.width/4))
								{
									if(hero.who ==2)
									{
										CCAction horizontalknockby = CCMoveBy.action(0.2f,  CGPoint.ccp(-(swordfish.direct)*hero.sprite.getTextureRect().size.width/2, 0));
										hero.sprite.runAction(horizontalknockby);	
										
										// State 5 matches no case, so this fish is no longer
										// updated.
										swordfish.state = 5;	
										// initSprite replaces the sprite, so the position is saved
										// and restored around it.
										CGPoint prePoint = swordfish.sprite.getPosition();
										removeChild(3000+i,true);
										addChild(swordfish.initSprite(), 6, 3000+i);
										swordfish.sprite.setPosition(prePoint);
																				
										CCIntervalAction actionMoveBackDown = CCMoveBy.action(0.5f, CGPoint.ccp(swordfish.direct*swordfish.sprite.getTextureRect().size.width/4, -swordfish.sprite.getTextureRect().size.height/3));
										CCIntervalAction actionFade = CCFadeTo.action(0.5f, 0);
										CCIntervalAction actionRotate = CCRotateBy.action(0.5f, 30* swordfish.direct );
									
										swordfish.sprite.runAction(actionMoveBackDown);
										swordfish.sprite.runAction(actionFade);
										swordfish.sprite.runAction(actionRotate);
										
										// The parachute gets fresh actions because one action
										// instance cannot run on two nodes.
										if (itemSlot.isUseful(10) && this.getChild(3500+i) != null)
										{
											CCSprite parachute = (CCSprite) this.getChild(3500+i);
										
											actionMoveBackDown = CCMoveBy.action(0.5f, CGPoint.ccp(swordfish.direct*swordfish.sprite.getTextureRect().size.width/4, -swordfish.sprite.getTextureRect().size.height/3));
											actionFade = CCFadeTo.action(0.5f, 0);
											actionRotate = CCRotateBy.action(0.5f, 30* swordfish.direct );
										
											parachute.runAction(actionMoveBackDown);
											parachute.runAction(actionFade);
											parachute.runAction(actionRotate);
										}
										
										if( hero.state ==8)
										if(CGPoint.ccpLength(CGPoint.ccpSub(CGPoint.ccpAdd(hero.nowPosition, CGPoint.ccp(-(swordfish.direct)*hero.sprite.getTextureRect().size.width/2, 0)), turtle.sprite.getPosition()))>turtle.sprite.getTextureRect().size.width * turtle.sprite.getScale()/3){
											hero.state = 11;
											hero.t = 0.3f;	
											turtle.state = 1;
											}
										
																			
									}else{
										// The hero is carried along in two halves of the time left
										// in the pass, shrinking and turning, until gameover
										// below.
										CCFiniteTimeAction actionMove = CCMoveBy.action((duration-swordfish.t)/2,
												CGPoint.ccp(swordfish.dPosition.x*(duration-swordfish.t)/duration/2, -swordfish.sprite.getTextureRect().size.height/2/3));
										CCFiniteTimeAction actionMove2 = CCMoveBy.action((duration-swordfish.t)/2,
												CGPoint.ccp(swordfish.dPosition.x*(duration-swordfish.t)/duration/4, -swordfish.sprite.getTextureRect().size.height/2/2));
										
										CCAction actionScale = CCScaleTo.action(duration-swordfish.t, 0.3f);
										CCAction actionRotate = CCRotateBy.action(duration-swordfish.t, swordfish.direct * -30);
										if(hero.state ==8){
											turtle.state = 1;
										}
											
										
										// hero.t restarts here so that the gameover check waits
										// 0.6 s from the hit.
										hero.state = 11;
										hero.t = 0;
										hero.sprite.runAction(CCSequence.actions(actionMove,actionMove2));
										hero.sprite.runAction(actionScale);
										hero.sprite.runAction(actionRotate);
										
									}
									DK_SoundEngine.PlayEffect("a20_pierced");
									reportAchievementIdentifier("SwordfishSkewer");

								}
							}	
						}
						else if(swordfish.t >= duration){
							// states 1 and 3 start a new pass, states 2 and 4 end
							if(swordfish.state != 4 && swordfish.state != 2){
								swordfish.t = 0;
							}else{
								swordfish.state = 0;
							}
						}

						// Fish are only drawn and reset within one screen height above and half a
						// screen below the hero.
						if(swordfish.sprite.getPosition().y < hero.nowPosition.y+size.height && swordfish.sprite.getPosition().y > hero.nowPosition.y-size.height/2){
							// t is exactly 0 only when the code above reset it in this same tick.
							// This rebuilds the fish for a new pass at the same height.
							if(swordfish.t == 0)
							{
								if (itemSlot.isUseful(10))
								{
									swordfish.state = 3;
								} else
								{
									swordfish.state = 1;
								}
								int preY = (int) swordfish.sprite.getPosition().y;
								removeChild(3000+i,true);
								addChild(swordfish.initSprite(), 6, 3000+i);
								swordfish.sprite.setPosition(CGPoint.ccp(swordfish.direct*(size.width/2+swordfish.sprite.getTextureRect().size.width*2/3), preY));
								swordfish.position0 = swordfish.sprite.getPosition();
								swordfish.dPosition = CGPoint.ccp(-swordfish.direct*(size.width + swordfish.sprite.getTextureRect().size.width), 0);
								swordfish.t = 0;
							}
							else if(swordfish.t <=duration){
								boolean bChanged = swordfish.changeSprite();
								
								// A new sprite from changeSprite has to be re-added under the same
								// tag.
								if(bChanged){
									removeChild(3000+i,true);
									addChild(swordfish.sprite, 6, 3000+i);
								}
								
								if (itemSlot.isUseful(10) && this.getChild(3500+i) != null)
								{
									CCSprite parachute = (CCSprite) this.getChild(3500+i);
									parachute.setOpacity(255);
									parachute.setPosition(CGPoint.ccpAdd(swordfish.sprite.getPosition(), CGPoint.ccp(parachute.getTextureRect().size.width/16*swordfish.direct,parachute.getTextureRect().size.height*30/100)));
									// Parachute tilt follows the fish's animation frame and is
									// mirrored by direct.
									if (swordfish.spriteFrame <= 6)
									{
										parachute.setRotation(-30*swordfish.direct*-1);
									} else if (swordfish.spriteFrame <= 9)
									{
										parachute.setRotation(-15*swordfish.direct*-1);
									} else if (swordfish.spriteFrame <= 12)
									{
										parachute.setRotation(-5*swordfish.direct*-1);
									} else if (swordfish.spriteFrame <= 15)
									{
										parachute.setRotation(0*swordfish.direct*-1);
									} else if (swordfish.spriteFrame <= 18)
									{
										parachute.setRotation(5*swordfish.direct*-1);
									} else if (swordfish.spriteFrame <= 21)
									{
										parachute.setRotation(20*swordfish.direct*-1);
									} else
									{
										parachute.setRotation(30*swordfish.direct*-1);
									}
								}
								
								if (swordfish.spriteFrame ==1)
								{
									DK_SoundEngine.PlayEffect("a09_swordfish_1");
								}
							}else if(swordfish.t> duration+0.4)
							{
								if(swordfish.state == 2 || swordfish.state == 4)
								{
									hero.sprite.setOpacity(0);
									hero.sprite.setRotation(0);
									swordfish.state = 0;
								}
							}
							else if(swordfish.t > duration)
							{
								swordfish.sprite.setOpacity(0);
								CCSprite parachute = (CCSprite) this.getChild(3500+i);
								
								if (parachute != null)
								{
									parachute.setOpacity(0);
								}
							}
						}					
						break;
				}	
			}
			// Game over fires once the hero has been in state 11 for more than 0.6 s, unless
			// gameState is 2.
			if(gameState.state != 2)
			if( hero.state ==11 && hero.t > 0.6 ){
				gameover(); 
			}
				
		}
	}

	public void tickBlowfish(float dTime) {
		if (blowfishes == null || blowfishes.size() == 0) {
			if (stage.stageNum == 0 && iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
				if (iceController.iceCount > 310) {
					if (turtle == null || turtle.state == 0) {
						// The hero's y is truncated to an int, and a spawn is only tried when it
						// lands on 20 modulo 30.
						if (hero.state == 1 && (int)hero.nowPosition.y%30 ==20) {
							// Spawn threshold is 0.95 + 0.035 × min(iceCount/1000, 1). For
							// example, at iceCount 500 it is 0.9675 (about a 3.25% chance), and
							// from 1000 upward it is 0.985 (1.5%).
							if (MathLib.random(0.0F, 1.0F) > 0.95 + 0.035*((iceController.iceCount/1000.0>1) ?1.0:iceController.iceCount/1000.0)) {								
								if (blowfishes == null) {
									blowfishes = new ArrayList<Blowfish>();
								}

								Ice ice = (Ice)iceController.ices.get(iceController.ices.size() - 1);

								Blowfish blowfish = new Blowfish();
								blowfish.state = 1;
								// Each blowfish's tag is its list index plus 5500. Removal, sprite
								// swaps and the final clear all find sprites by that index, so the
								// list must never be reordered or shrunk one element at a time.
								addChild(blowfish.initSprite(),4,blowfishes.size()+5500);
								blowfish.sprite.setPosition(ccp(-size.width/4+size.width/2*MathLib.random(0.0F, 1.0F),ice.sprite.getPosition().y +size.height/6));
								blowfishes.add(blowfish);
								boolean bAddedBlowfish = false;

								if (ice.sprite.getAction(2) != null) {
									ice.sprite.stopAction(2);
								}
								if (ice.spriteRoot.getAction(2) != null) {
									ice.spriteRoot.stopAction(2);
								}
								if (ice.spriteStreamCircle.getAction(2) != null) {
									ice.spriteStreamCircle.stopAction(2);
								}
								// push the last ice up to make room for the blowfish
								ice.sprite.setPosition(ccpAdd(ice.sprite.getPosition(),ccp(0,size.height*3/2)));
								ice.spriteRoot.setPosition(ccpAdd(ice.spriteRoot.getPosition(),ccp(0,size.height*3/2)));
								ice.spriteStreamCircle.setPosition(ccpAdd(ice.spriteStreamCircle.getPosition(),ccp(0,size.height*3/2)));

								// keep adding ice circles until the newest ice is an active one
								while (!bAddedBlowfish) {
									int addedIceCount = iceController.addIceCircle();
									if (((Ice)iceController.ices.get(iceController.ices.size()-1)).state == 1) {
										bAddedBlowfish = true;
									}
									if (bAddedBlowfish == true) {
										for (int i = 0; i < addedIceCount; i++) {
											// An ice's root and stream sprites use its sprite tag
											// plus 1 and plus 2.
											addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteRoot,0,((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+1);
											addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).spriteStreamCircle,0,((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag()+2);
											addChild(((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite,3,((Ice)iceController.ices.get(iceController.ices.size()-1-i)).sprite.getTag());
										}
									} else {
										iceController.ices.remove(iceController.ices.size()-1);
									}
								}
							}
						}
					}
				}
			}
		} else {
			// remove all blowfish once the hero has passed the last one by a screen height
			if (stage.stageNum == 0 && blowfishes.size() > 0 && hero.nowPosition.y > blowfishes.get(blowfishes.size()-1).sprite.getPosition().y + size.height) {
				for (int i = 0; i < blowfishes.size(); i++) {
					blowfishes.get(i).sprite.stopAllActions();
					if (getChild(i+5500) != null) {
						removeChild(i+5500,true);
					}							}
				blowfishes.clear();
				return;
			}
			for (int i = 0; i < blowfishes.size(); i++) {
				Blowfish blowfish = blowfishes.get(i);
				float preT = blowfish.t;
				blowfish.t+=dTime;
				// Cases fall through on purpose: state 2 runs into the state 3/5 checks, and those
				// run into the 4/6 block. Only state 3 (and state 2 until its collision) reaches
				// the collision tests and the upward move. State 5 stops at the continue, and
				// state 6 stops at the break.
				switch (blowfish.state) {
				case 1: {
					if (hero.state == 1 || hero.state == 4) {
						float t2 = hero.t + dTime;							
						// This is the hero's height one tick ahead (v0·t − g·t²/2). A value of 0
						// or less means the hero lands during this tick, so only a landing counts
						// as a bounce.
						double z = hero.v0*t2-hero.g*t2*t2/2;
						if (z <= 0) {
							// State 1 uses the unscaled width here, unlike the scaled test used in
							// the later states.
							if (ccpLength(ccpSub(hero.nowPosition,ccpAdd(blowfish.sprite.getPosition(),ccp(0,blowfish.sprite.getTextureRect().size.height/8)))) <= blowfish.sprite.getTextureRect().size.width/3) {
								removeChild(0,true);
								addChild(hero.runAnimation("somersault"),8,0);
								// Set to −dTime so that hero.t + dTime is 0 at the next check.
								hero.t = 0-dTime;
								hero.z = 0;
								hero.v0 = 20;
								if (hero.state == 4) {
									hero.state = 1;
								}
								blowfish.state = 2;
								blowfish.t = 0;
								CGPoint pos = blowfish.sprite.getPosition();
								removeChild(i+5500,true);
								addChild(blowfish.initSprite(),4,i+5500);
								blowfish.sprite.setPosition(pos);
								
								DK_SoundEngine.PlayEffect("a03_blowfish");
								
								// ACHIEVEMENT
								reportAchievementIdentifier("BlowfishBouncer");
								// ACHIEVEMENT
							}
						}
					}
					break;}
				case 2: {
					// preT makes this fire once, on the frame where t first passes 1.0. The same
					// applies to the 0.6 checks below.
					if (blowfish.t > 1.0 && preT <= 1.0) {
						blowfish.state = 3;
						blowfish.t = 0;
						CGPoint pos = blowfish.sprite.getPosition();
						removeChild(i+5500,true);
						addChild(blowfish.initSprite(),4,i+5500);
						blowfish.sprite.setPosition(pos);
					}
				}
				case 3:
				case 5: {
					if (hero.state == 12 || hero.state == 10 || hero.state == 11) {
						boolean bChanged = blowfish.changeSprite();
						if (bChanged) {
							removeChild(i+5500,true);
							addChild(blowfish.sprite,4,i+5500);
						}
						// This returns from the whole tick, so blowfish after this one skip their
						// update for this frame.
						return;
					}
					if (hero.state == 1 || hero.state == 4) {
						float t2 = hero.t + dTime;							
						double z = hero.v0*t2-hero.g*t2*t2/2;
						if (z <= 0) {
							if (ccpLength(ccpSub(hero.nowPosition,ccpAdd(blowfish.sprite.getPosition(),ccp(0,blowfish.sprite.getTextureRect().size.height/8)))) <= blowfish.sprite.getTextureRect().size.width/3*blowfish.sprite.getScale()) {
								removeChild(0,true);
								addChild(hero.runAnimation("somersault"),8,0);
								hero.t = 0-dTime;
								hero.z = 0;
								hero.v0 = 20;
								if (hero.state == 4) {
									hero.state = 1;
								}
								if (blowfish.state != 2) {
									blowfish.state = 4;
									blowfish.t = 0;
								}
								
								DK_SoundEngine.PlayEffect("a03_blowfish");
							}
						}
					}
				}
				case 4:
				case 6: {
					boolean bChanged = blowfish.changeSprite();
					if (bChanged) {
						removeChild(i+5500,true);
						addChild(blowfish.sprite,4,i+5500);
					}
					if (blowfish.state == 5) {
						continue;
					} else if (blowfish.state == 4) {
						if (blowfish.t > 0.6 && preT <= 0.6) {
							blowfish.state = 3;
							blowfish.t = 0;
						}
					} else if (blowfish.state == 6) {
						if (blowfish.t > 0.6 && preT <= 0.6) {
							blowfish.state = 5;
							blowfish.t = 0;
						}
						break;
					}

					boolean bCollision = false;

					int n = 2;
					if (stage.stageNum > 125) {
						n = 4;
					}
					// Only ices near the hero's ice are checked: 5 of them (offsets −2…2), or 9
					// once stageNum exceeds 125.
					for (int k = -n; k < n+1; k++) {
						if ((iceIndexOfHero+k) >= 0 && (iceIndexOfHero+k) <= iceController.ices.size()-1) {
							// This is an exact class-name match, so subclasses of Ice or IceRect
							// are not tested.
							if (iceController.ices.get(iceIndexOfHero+k).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0) {
								Ice ice = (Ice)iceController.ices.get(iceIndexOfHero+k);
								
								if (ccpLength(ccpSub(blowfish.sprite.getPosition(),ice.sprite.getPosition())) <= (ice.radius + blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)) {
									bCollision = true;
									ice.sprite.stopAllActions();
									if (ice.spriteRoot.getAction(2) != null) {
										ice.spriteRoot.stopAction(2);
									}
									if (ice.spriteStreamCircle.getAction(2) != null) {
										ice.spriteStreamCircle.stopAction(2);
									}
									break;
								}
							} else if (iceController.ices.get(iceIndexOfHero+k).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) {
								IceRect iceRect = (IceRect)iceController.ices.get(iceIndexOfHero+k);
								if (iceRect.type ==0) {
									if (blowfish.sprite.getPosition().y + blowfish.sprite.getTextureRect().size.height*blowfish.sprite.getScale()/3 >= iceRect.sprite.getPosition().y) {
										bCollision = true;
										break;
									}
								}
							}
						}
					}

					// for octopus and shark
					if (octopuses != null) {
						for (int k = 0; k < octopuses.size(); k++) {
							if (octopuses.get(k).state != 2) {
								if (ccpLength(ccpSub(blowfish.sprite.getPosition(),octopuses.get(k).sprite.getPosition())) <= (octopuses.get(k).sprite.getTextureRect().size.width/3 + blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)) {
									bCollision = true;
									break;
								}
							}
						}
					}
					
					if (sharks != null) {
						for (int k = 0; k < sharks.size(); k++) {
							if (sharks.get(k).state != 0) {
								if (ccpLength(ccpSub(blowfish.sprite.getPosition(),sharks.get(k).sprite.getPosition())) <= (sharks.get(k).sprite.getTextureRect().size.width/4 + blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)) {
									bCollision = true;
									break;
								}
							}
						}
					}

					// for turtle
					if (turtle != null&&turtle.state != 0) {
						if (ccpLength(ccpSub(blowfish.sprite.getPosition(),turtle.sprite.getPosition())) <= (turtle.sprite.getTextureRect().size.width/2 + blowfish.sprite.getTextureRect().size.width*blowfish.sprite.getScale()/3)) {
							bCollision = true;
						}
					}

					// for blowfish
					for (int j = 0; j < blowfishes.size(); j++) {
						if (i == j) {
							continue;
						}
						Blowfish blowfishOther = blowfishes.get(j);

						if (blowfishOther.state == 0) {
							continue;
						}
						// A lower blowfish stops only beneath one at exactly the same x. A waiting
						// (state 1) blowfish above it is woken into state 2.
						if (blowfish.sprite.getPosition().x == blowfishOther.sprite.getPosition().x && blowfish.sprite.getPosition().y < blowfishOther.sprite.getPosition().y
								&& ccpLength(ccpSub(blowfish.sprite.getPosition(),blowfishOther.sprite.getPosition())) <= blowfish.sprite.getTextureRect().size.height*blowfish.sprite.getScale()*3/5) {
							bCollision = true;

							if (blowfishOther.state == 1) {
								blowfishOther.state = 2;
								blowfishOther.t = 0;
								CGPoint pos = blowfishOther.sprite.getPosition();
								removeChild(j+5500,true);
								addChild(blowfishOther.initSprite(),4,j+5500);
								blowfishOther.sprite.setPosition(pos);
								DK_SoundEngine.PlayEffect("a03_blowfish");
							}
							break;
						}
					}

					if (bCollision) {
						if (blowfish.state == 4) {
							blowfish.state = 6;
							blowfish.t = 0;
							DK_SoundEngine.PlayEffect("a03_blowfishbump");
							break;
						}
						// A state 2 blowfish that collides stays in place and keeps state 2 until
						// its 1.0 timer expires.
						if (blowfish.state == 2) {
							continue;
						}	
						blowfish.state = 5;
						blowfish.t = 0;
						DK_SoundEngine.PlayEffect("a03_blowfishbump");
						break;
					}

					// Rise per tick is height × 0.009, with no dTime scaling. For example, a
					// height of 480 gives 4.32 per tick.
					blowfish.sprite.setPosition(ccpAdd(blowfish.sprite.getPosition(), ccp(0,size.height*3/10*(0.03f))));
					break;}
				} // end of switch (blowfish.state)
			} // end of for (int i = 0; i < blowfishes.size(); i++) 
		}
	}

	public void tickCrab(float dTime) {
		boolean genCrab = false;
		if(gameState.state == 1) {
			if(stage.stageNum == 0){
				if( (hero.state == 5 
						|| hero.state == 2)
					&& iceController.iceCount/100%2==1
					&& (iceController.ices.get(iceIndexOfHero+2).getClass().getName()
				           .compareTo("com.prinedex.penguin_glokr.IceRect")==0)) {
					// Spawn chance per tick is rate × dTime, and the rate grows from 0.75 to a cap
					// of 2.0 once iceCount reaches 1000. With iceCount 400 the rate is 0.5 + 0.75
					// = 1.25, so a tick of 0.016 s spawns with about a 2% chance.
					double r = MathLib.random(0.0f, 1.0f);
					if(r < (((1.25*iceController.iceCount/1000)>1.25?1.25:(1.25*iceController.iceCount/1000))+0.75)
							*dTime) {
						genCrab = true;
					}
				}
			}
		}
		
		if(genCrab) {
			Crab crab = new Crab();
			CGPoint pos = CGPoint.ccp(-size.width/2+size.width*MathLib.random(0.0f, 1.0f),
					hero.nowPosition.y+size.height*4/5);
			if(pos.x>0) {
				crab.direct = -1;
			} else if(pos.x<0) {
				crab.direct = 1;
			} else {
				crab.direct = (MathLib.random(0.0f, 1.0f)>0.5?-1:1);
			}
			

			boolean bInHole = false;
			IceHole iceHole = null;
			// The outer 10% of each side forms an edge band. A spawn there is snapped to ±0.412 of
			// the width.
			if(MathLib.abs(pos.x)>=size.width/2*4/5){
				// near the edge: the crab starts in a hole at the side
				crab.state = 2;
				if(pos.x>0) {
					pos = CGPoint.ccp(size.width*2/5*1.03f, pos.y);
				} else {
					pos = CGPoint.ccp(-size.width*2/5*1.03f, pos.y);
				}
			} else {
				IceRect iceRect = (IceRect) iceController.ices.get(iceIndexOfHero+2);
				CGRect rect = CGRect.make(0, 0, 0, 0);
				
				// The cast truncates the scale before multiplying, so any height from 480 to 959
				// gives 99 and 800 gives 99, not 165.
				int holeWidth = (int) ((CCDirector.sharedDirector().winSize().height)/480.0f) * 99;
				int holeHeight = (int) ((CCDirector.sharedDirector().winSize().height)/480.0f) * 55;
				for(int j=0; j<iceRect.iceHoles.size(); j++) {
					iceHole = iceRect.iceHoles.get(j);
					rect.origin = CGPoint.ccpSub(iceHole.sprite.getPosition(), 
							CGPoint.ccp(holeWidth/2+holeWidth/2/2,
							iceHole.sprite.getTextureRect().size.height/4));
					// The hole box is 1.5 hole widths wide. With holeWidth 99 the origin moves
					// left by 49+24 = 73 and the width is 148. For direct 1 it moves right 16 and
					// narrows by 32, all in integer steps.
					rect.size.width = holeWidth+holeWidth/2;
					if(crab.direct == 1) {
						rect.origin.x += holeWidth/2/3;
						rect.size.width -= holeWidth/2*2/3;
					}
					rect.size.height = holeHeight*3/4;
					
					if(CGRect.containsPoint(rect, pos)) {
						bInHole  = true;
						break;
					}
				}
				if(bInHole){
					crab.state = 2;
				} else {
					crab.state = 1;
				}
			}
			
			if(crabs == null) {
				crabs = new ArrayList<Crab>();
			}

			// crab sprites use tags starting at 6500
			addChild(crab.initSprite(), 5, crabs.size()+6500);
			
			crab.sprite.setPosition(pos);
			if(bInHole) {
				crab.sprite.setPosition(
						CGPoint.ccp(iceHole.sprite.getPosition().x + 
								crab.direct*crab.sprite.getTextureRect().size.width*4/3, 
								iceHole.sprite.getPosition().y));
			}
			crab.sprite.setPosition(CGPoint.ccpAdd(crab.sprite.getPosition(), 
					CGPoint.ccp(0, crab.sprite.getTextureRect().size.height/3)));
			
			crabs.add(crab);
		}
		
		// Once the hero is a full screen height above the newest crab, every crab is removed at
		// once and this tick's updates are skipped.
		if(crabs != null) {
			if(crabs.size()>0 && hero.nowPosition.y>crabs.get(crabs.size()-1).sprite.getPosition().y+size.height) {
				for(int i=0; i<crabs.size(); i++){
					crabs.get(i).sprite.stopAllActions();
					if(getChild(i+6500) != null) {
						removeChild(i+6500, true);
					}
				}
				crabs.clear();
				return;
			}
			for(int i=0; i<crabs.size(); i++) {
				Crab crab = crabs.get(i);
				
				float preT = crab.t;
				crab.t += dTime;
				
				switch(crab.state) {
				case 1:
					if(crab.sprite.getPosition().y <= hero.nowPosition.y+size.height*3/4) {
						crab.state = 5;
						crab.t = 0;
					}	
					break;
				case 2:
					if(crab.sprite.getPosition().y <= hero.nowPosition.y+size.height*3/4) {
						crab.state = 3;
						crab.t = 0;
					}
					break;
				case 3:
					// preT makes the 0.6 s threshold fire once, on the tick that crosses it.
					if(crab.t>0.6 && preT<=0.6) {
						crab.state = 5;
						crab.t = 0;
					}
					// falls through
				case 4:
				case 5:
					boolean bChanged = crab.changeSprite();
					if(bChanged) {
						removeChild(i+6500, true);
						addChild(crab.sprite, 5, i+6500);
					}
					
					if(crab.state == 5) {
						// The step is fixed per tick, not scaled by dTime: 0.009 of the screen
						// width, about 2.9 units on a 320-wide screen.
						crab.sprite.setPosition(CGPoint.ccpAdd(crab.sprite.getPosition(), 
								CGPoint.ccp(crab.direct*size.width*3/10*0.03f, 0)));
					}else if(crab.state == 4 && crab.t>0.5f) {
						// No case handles states 0 and 6, so such crabs are left alone until the
						// whole list is cleared.
						crab.state = 0; 
					}
					
					
					
					if(crab.state == 5 && !itemSlot.isUseful(3)) {
						int holeWidth = (int) ((CCDirector.sharedDirector().winSize().height)/480.0f) * 99;
						int holeHeight = (int) ((CCDirector.sharedDirector().winSize().height)/480.0f) * 55;
						// The last ice is never checked. The break below only leaves the hole
						// loop, so later ices are still scanned.
						for(int k=0; k<iceController.ices.size()-1; k++) {
							// Class names are compared exactly, so a subclass of IceRect would not
							// match.
							if(iceController.ices.get(k).getClass().getName()
							           .compareTo("com.prinedex.penguin_glokr.IceRect")==0) {
								IceRect iceRect = (IceRect) iceController.ices.get(k);
								CGRect rect = CGRect.make(0, 0, 0, 0);
								for(int j=0; j<iceRect.iceHoles.size(); j++) {
									
									IceHole iceHole = iceRect.iceHoles.get(j);
									rect.origin = CGPoint.ccpSub(iceHole.sprite.getPosition(), 
											CGPoint.ccp(holeWidth/2+(crab.sprite.getTextureRect().size.width 
													*crab.sprite.getScale())/2,
											iceHole.sprite.getTextureRect().size.height/4));
									rect.size.width = holeWidth+ crab.sprite.getTextureRect().size.width/2 
											*crab.sprite.getScale();
									if(crab.direct == 1) {
										rect.origin.x += (crab.sprite.getTextureRect().size.width 
												*crab.sprite.getScale())/3;
										rect.size.width -= (crab.sprite.getTextureRect().size.width 
												*crab.sprite.getScale())*2/3;
									}

									rect.size.height = holeHeight*3/4;
									
									
									if(CGRect.containsPoint(rect, crab.sprite.getPosition())) {
										// The crab stops only while the hole centre is still ahead
										// of it in its walking direction.
										if((crab.sprite.getPosition().x - iceHole.sprite.getPosition().x)*crab.direct< 0) {
											crab.state = 4;
											crab.t = 0;
											break;
										}
									}
								}
							}
						}
					}
					
					if(crab.state == 5) {
						if( (crab.direct == 1 && crab.sprite.getPosition().x > size.width/2-crab.sprite.getTextureRect().size.width*3/5*crab.sprite.getScale())
						|| (crab.direct == -1 && crab.sprite.getPosition().x < -size.width/2+crab.sprite.getTextureRect().size.width*3/5*crab.sprite.getScale())
						) {
							crab.state = 4;
							crab.t = 0;
						}
					}

					if(MathLib.abs(hero.nowPosition.y-crab.sprite.getPosition().y) 
							< crab.sprite.getTextureRect().size.height/3+ hero.textureRectSize.height/3) {
						int pushed = 0;
						int w = (int)(crab.sprite.getTextureRect().size.width/3);
						if(hero.nowPosition.x >= crab.sprite.getPosition().x
						&& hero.nowPosition.x < crab.sprite.getPosition().x + w
								+ hero.textureRectSize.width/3){
							// A hero on the crab's right gives -1 (hero state 6). A hero on its
							// left gives 1 (hero state 7).
							pushed = -1;
						} else if(hero.nowPosition.x <= crab.sprite.getPosition().x
								&& hero.nowPosition.x > crab.sprite.getPosition().x - w
										- hero.textureRectSize.width/3){
								pushed = 1;
						}
						if(pushed != 0) {
							if(pushed == -1){
								hero.state = 6;
							} else if(pushed == 1){
								hero.state = 7;
							}
							if(hero.who == 2) {
								hero.t = 0.3f;
							} else {
								hero.t = 0.25f;
							}
							hero.z = 0;
							
							crab.state = 8;
							crab.t = 0;
							
							CGPoint pos = crab.sprite.getPosition();
							removeChild(i+6500, true);
	
							addChild(crab.initSprite(), 5, i+6500);
			
							crab.sprite.setPosition(pos);
							
				            DK_SoundEngine.PlayEffect("a02_crab");
				            
				            reportAchievementIdentifier("CrabSquasher");
						} 
					}

					if(sealController.seals != null) {
						for(int j=0; j<sealController.seals.size(); j++) {
							Seal seal = sealController.seals.get(j);
							// Only seals in states 1 and 2 react. A seal in state 1 is woken and
							// turns the crab back, while any other reacting state stops the crab.
							if(seal.state!=2 
									&& seal.state!=1) {
								continue;
							}
							if(MathLib.abs(crab.sprite.getPosition().y - seal.sprite.getPosition().y) 
								< seal.sprite.getTextureRect().size.height/3
								+ crab.sprite.getTextureRect().size.height/3
							&& MathLib.abs(crab.sprite.getPosition().x - seal.sprite.getPosition().x) 
								< seal.sprite.getTextureRect().size.width/3
								+ crab.sprite.getTextureRect().size.width/3
							) {
								if(seal.state == 1){
	
									seal.state = 8;
									int iTag = seal.sprite.getTag();
									removeChild(iTag, true);
									addChild(seal.runAnimation("wakeSpin"), 6, iTag);
									seal.t = 0;
									crab.direct *= -1;
									break;
									
								} else {
									crab.state = 6;
									CGPoint pos = crab.sprite.getPosition();
									removeChild(i+6500, true);
	
									addChild(crab.initSprite(), 5, i+6500);
	
									crab.sprite.setPosition(pos);
						            DK_SoundEngine.PlayEffect("a02_crab");
			
									break;
								}
							}
						}
					}
					break;
				case 8:
					bChanged = crab.changeSprite();
					if(bChanged) {
						removeChild(i+6500, true);
						
						addChild(crab.sprite, 5, i+6500);		
					}
					break;
				}
			}
		}
	}


	public void tickBuoy() {
		// The same truncated scale applies here: 5 units per divide at heights below 960.
		int divide = (int) ((CCDirector.sharedDirector().winSize().height)/480.0f) * 5;
		
		int dist = (int) (hero.nowPosition.y/divide);
		
		int diff = 100;
		int distGap = 0;
		if(stage.stageNum == 0) {
			distGap = 500;
		} else {
			distGap = (int) (((stage.stageArray.get(stage.stageArray.size()-1).pos.y
							  -stage.stageArray.get(0).pos.y)/2)/divide);
		}
		float r1 = 0;
		float x1 = 0;
		
		if(this.getChild(5)!=null){
			if(stage.stageNum > 0) {
				if(hero.nowPosition.y >= buoy1.sprite.getPosition().y + size.height/2){
					removeChild(5, true);
				}
			} else if(dist%distGap>diff && dist%distGap<distGap-diff) {
				removeChild(5, true);
			}
			
		} else if((stage.stageNum > 0 && 
					(iceIndexOfHero == 0 
					|| (iceIndexOfHero == 3 && (iceController.ices.get(0).getClass().getName()
					           .compareTo("com.prinedex.penguin_glokr.IceRect")==0))
					|| (dist-stage.stageArray.get(0).pos.y/divide)>distGap-diff
					&& (dist-stage.stageArray.get(0).pos.y/divide)<distGap))
				|| (stage.stageNum == 0 
					&& (	((dist>-diff 
						&& dist<diff))
					|| dist%distGap>distGap-diff || dist%distGap<diff))) {
			// The code returns when the hero is past the first entry plus one gap. It also returns
			// when the hero is off the starting ice and the gap is shorter than 1.5 screen
			// heights.
			if(stage.stageNum > 0 && 
				 (hero.nowPosition.y > stage.stageArray.get(0).pos.y + distGap*divide
				   || !(iceIndexOfHero == 0 
					   || (iceIndexOfHero == 3 && (iceController.ices.get(0).getClass().getName()
					           .compareTo("com.prinedex.penguin_glokr.IceRect")==0)))
						   && (distGap*divide)<size.height*3/2)) {
				return;
			}
			
			int dist0 = MathLib.round(dist/(distGap*1.0f))*distGap;
			
			int i = 0;


			// The hero has just crossed a multiple of distGap, so the marked height lies below the
			// hero and the search runs downward. The index is stepped back up so that ices[i-1]
			// sits at or below dist0 and ices[i] above it.
			if(	// 应该框到的冰块高度位于最高冰块之上
				(
					((dist<diff && (int)(hero.prePosition.y/divide)>=(diff)))
				|| (dist%distGap<diff 
				&& (int)(hero.prePosition.y/divide)%distGap>=(diff))
				)
			) {
				for(i=iceIndexOfHero; i>=0; i--) {
					CCSprite iceSprite_i = null;
					if(iceController.ices.get(i).getClass().getName()
					           .compareTo("com.prinedex.penguin_glokr.Ice")==0) {
						iceSprite_i = ((Ice)iceController.ices.get(i)).sprite;
					} else {
						iceSprite_i = ((IceRect)iceController.ices.get(i)).sprite;
					}
					int y_i= (int) (iceSprite_i.getPosition().y/divide);
					if(y_i <= dist0) {
						i++;
						break;
					}
				}
			} else {
			
				// 寻找应该框到的冰块
				for(i=iceIndexOfHero; i<iceController.ices.size(); i++) {

					CCSprite iceSprite_i = null;
					if(iceController.ices.get(i).getClass().getName()
					           .compareTo("com.prinedex.penguin_glokr.Ice")==0) {
							iceSprite_i = ((Ice)iceController.ices.get(i)).sprite;
					} else {
						iceSprite_i = ((IceRect)iceController.ices.get(i)).sprite;
					}
					int y_i= (int) (iceSprite_i.getPosition().y/divide);
					if((dist0<y_i)){
						break;
					}
				}
			}
			
			if(stage.stageNum > 0) {
				// Index 3 on a leading IceRect is handled the same as index 0, the starting
				// position.
				if(iceIndexOfHero == 0) {
					i = 1;
					dist0 = (int) (stage.stageArray.get(0).pos.y/divide);
				} else if(iceIndexOfHero == 3 && (iceController.ices.get(0).getClass().getName()
				           .compareTo("com.prinedex.penguin_glokr.IceRect")==0)) {
					i = 4;
					dist0 = (int) (stage.stageArray.get(0).pos.y/divide);
				} else {
					dist0 = (int) (stage.stageArray.get(0).pos.y/divide + distGap);
				}
			} else if(i>=iceController.ices.size() || i<=0){
				// 如果对应的冰块已经移除了，则此灯不再显示
				return;
			}
			if(iceController.ices.get(i).getClass().getName()
			           .compareTo("com.prinedex.penguin_glokr.IceRect")==0) {
				r1 = size.width/2;
				x1 = 0+r1;
			} else if(iceController.ices.get(i).getClass().getName()
			            .compareTo("com.prinedex.penguin_glokr.Ice")==0) {
				r1 = ((Ice)iceController.ices.get(i)).radius;
				x1 = ((Ice)iceController.ices.get(i)).sprite.getPosition().x+r1;
			}
			if(iceController.ices.get(i-1).getClass().getName()
			        .compareTo("com.prinedex.penguin_glokr.Ice")==0
				|| (iceController.ices.get(i-1).getClass().getName()
				       .compareTo("com.prinedex.penguin_glokr.IceRect")==0
				       && ((IceRect)iceController.ices.get(i-1)).type==3)) {
				float r2 = 0;
				if(iceController.ices.get(i-1).getClass().getName()
				       .compareTo("com.prinedex.penguin_glokr.IceRect")==0
				       && ((IceRect)iceController.ices.get(i-1)).type==3) {
					r2 = size.width/2;
				} else {
					r2 = ((Ice)iceController.ices.get(i-1)).radius;
				}
				CCSprite iceSprite_i_1 = null;
				if(iceController.ices.get(i-1).getClass().getName()
				           .compareTo("com.prinedex.penguin_glokr.Ice")==0) {
					iceSprite_i_1 = ((Ice)iceController.ices.get(i-1)).sprite;
				} else {
					iceSprite_i_1 = ((IceRect)iceController.ices.get(i-1)).sprite;
				}
				CCSprite iceSprite_i = null;
				if(iceController.ices.get(i).getClass().getName()
				           .compareTo("com.prinedex.penguin_glokr.Ice")==0) {
					iceSprite_i = ((Ice)iceController.ices.get(i)).sprite;
				} else {
					iceSprite_i = ((IceRect)iceController.ices.get(i)).sprite;
				}
				float x2 = iceSprite_i_1.getPosition().x + r2;
				float d1 = iceSprite_i.getPosition().y/divide - dist0;
				float d2 = dist0 - iceSprite_i_1.getPosition().y/divide;
				// This interpolates between the right edges of the two ices, weighted by
				// closeness: the nearer ice dominates. With x1=100, x2=200, d1=10 and d2=30, x =
				// (3000+2000)/40 = 125.
				float x = (x1*d2 + x2*d1)/(d1+d2);
				if(stage.stageNum == 0) {
					buoy1.setNumber(dist0);
				} else {
					int d = (int) (stage.stageArray.get(stage.stageArray.size()-1).pos.y/divide - dist0 );
					// The remaining distance is rounded down to tens, so 347 shows as 340.
					d = d/10*10;
					if(iceIndexOfHero == 0 
							|| (iceIndexOfHero == 3 && (iceController.ices.get(0).getClass().getName()
							           .compareTo("com.prinedex.penguin_glokr.IceRect")==0))) {
						buoy1.setNumber(d);
						// On a 320-wide screen maxR is 100 and x is 50.
						int maxR = (int)(100.0f*size.width/320.0f);
						x = maxR/2;
					} else {
						buoy1.setNumber(1);
					}
				}
				buoy1.sprite.setPosition(CGPoint.ccp(x+buoy1.sprite.getTextureRect().size.width/5,
						dist0 * divide));
				
				boolean bOverlap = false;
				// The buoy's radius is taken as a fifth of its width. It is pushed out of each
				// ice, and when both ices overlap it takes the larger x and the mean y.
				if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
						iceSprite_i_1.getPosition()))
					< buoy1.sprite.getTextureRect().size.width/5 + r2) {
					buoy1.sprite.setPosition(CGPoint.ccpAdd(iceSprite_i_1.getPosition(), 
							CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
									iceSprite_i_1.getPosition())),
											buoy1.sprite.getTextureRect().size.width/5 + r2)));
					bOverlap = true;
				}
				if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
						iceSprite_i.getPosition()))
					< buoy1.sprite.getTextureRect().size.width/5 + r1) {
					CGPoint newPosition = CGPoint.ccpAdd(iceSprite_i.getPosition(),
							CGPoint.ccpMult(CGPoint.ccpNormalize(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
									iceSprite_i.getPosition())),
											buoy1.sprite.getTextureRect().size.width/5 + r1));
					if(bOverlap) {
						buoy1.sprite.setPosition(CGPoint.ccp(MathLib.max(buoy1.sprite.getPosition().x, 
										newPosition.x),
										(buoy1.sprite.getPosition().y + newPosition.y)/2));
					} else {
						buoy1.sprite.setPosition(newPosition);
					}
				}
				// While an ice runs the action tagged 2, the buoy keeps a 25-unit margin from it.
				if((iceSprite_i.getAction(2)!=null) 
				&& buoy1.sprite.getPosition().y >= 
					iceSprite_i.getPosition().y - r1 - 25 ) {
					buoy1.sprite.setPosition(CGPoint.ccp(
								buoy1.sprite.getPosition().x,
								iceSprite_i.getPosition().y - r1 - 25 ));
					//直径小于div5的球可能会跑到区域之外去
					if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
							iceSprite_i_1.getPosition()))
						< buoy1.sprite.getTextureRect().size.width/5 + r2) {
						buoy1.sprite.setPosition(CGPoint.ccpAdd(iceSprite_i_1.getPosition(),
								CGPoint.ccp((buoy1.sprite.getTextureRect().size.width/5+r2),
										r2 - buoy1.sprite.getTextureRect().size.width/5)));
					}
				}

				if((iceSprite_i_1.getAction(2)!=null) 
					&& buoy1.sprite.getPosition().y <= 
						iceSprite_i_1.getPosition().y + r2 + 25) {
					buoy1.sprite.setPosition(CGPoint.ccp(
								buoy1.sprite.getPosition().x,
								iceSprite_i_1.getPosition().y + r2 + 25 ));
					//直径小于div5的球可能会跑到区域之外去
					if(CGPoint.ccpLength(CGPoint.ccpSub(buoy1.sprite.getPosition(), 
							iceSprite_i.getPosition()))
						< buoy1.sprite.getTextureRect().size.width/5 + r1) {
						buoy1.sprite.setPosition(CGPoint.ccpAdd(iceSprite_i.getPosition(), 
								CGPoint.ccp(buoy1.sprite.getTextureRect().size.width/5 + r1,
											-(r1 - buoy1.sprite.getTextureRect().size.width/5))));
					}
				}
				
				// The rocking cycle is 2 s long and repeats forever.
				CCFiniteTimeAction action1 = CCRotateTo.action(0.5f, -10);
				CCFiniteTimeAction action2 = CCRotateTo.action(1.0f, 10);
				CCFiniteTimeAction action3 = CCRotateTo.action(0.5f, 0);
				CCIntervalAction seqAction = CCSequence.actions(action1, action2, action3);
				CCAction repAction = CCRepeatForever.action(seqAction);
				buoy1.sprite.runAction(repAction);

				if(getChild(5)!=null) {
					removeChild(5, true);
				}
				// Tag 5 marks the buoy. The checks at the top of this method rely on it.
				this.addChild(buoy1.sprite, 4, 5);

			}
		}
	}

/**
 * SceneGame
 * 
 * This class contains the main game: game logic, friends, fish and the game
 * over sequence.
 */

	void tickFriends(float dt) {
	
	if (scoreIndexOfFriendsFacebook != -1 && scoreIndexOfFriendsFacebook <GlovalVariable.f_lenUser) 
	{
		if (getChild(9000) != null) {
			
    		// The corpse, its label and its death animation are dropped once they are half a
    		// screen below the hero.
    		if (getChild(9000).getPosition().y < hero.nowPosition.y - size.height/2 ) {
				if (getChild(9000) != null)
			removeChild(9000, true);
				if (getChild(9001) != null)
					removeChild(9001, true);
				if (getChild(9002) != null)
					removeChild(9002, true);
			}
    		else 
    		{
    			if (hero.state ==1 || hero.state ==4)
    			{
    				
    			// Predicts the hero's height one frame ahead with z = v0*t - g*t*t/2. z <= 0 means
    			// the hero lands on the corpse this frame.
    			float t0 = hero.t + dt;
    			float z = hero.v0 * t0 - (1/2.f)*hero.g*t0*t0;
    			
    				if(z<=0)
    				{
    			
    				CCSprite sprite = (CCSprite) getChild(9000);
    				
    				// Only friend corpses lying on open water (opacity 252..255) can be hit
    				if(sprite.getOpacity()>=250
    						&& CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),
    									sprite.getPosition())) <=	(sprite.getTextureRect().size.width / 3.f) * sprite.getScale())
    					{
    						int score=sprite.getOpacity();
    						
    						removeChild(0, true);
    						addChild(hero.runAnimation("somersault"), 8, 0);
    						
    						// Starting at -dt means the next added dt brings t back to 0, so the
    						// bounce with v0 = 20 starts from the ground.
    						hero.t=0-dt;
    						hero.z=0.f;
    						hero.v0=20.f;
    						
    						if(hero.state ==4)
    						{
    							hero.state = 1;
    							
    						}
    						
    						AnimationSprite die = new AnimationSprite();
    						die.animations = new ArrayList<>();
    						
    						if(score==255)
    						{
    							die.addAnimation("die1", "penguin3Die",	"penguin3_die%03d.png", 1, 2);
								die.sprite							= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
										.getSpriteFrame("penguin3_die001.png"));
    						}
    						else if(score ==254)
    						{
    							// The plist is loaded only when hero.who is not 1. The same rule
    							// applies with 3 for penguin5 and 2 for the bear.
    							if(hero.who!=1)
    							Animation.addPlist("penguin4Die.plist");
    							die.addAnimation("die1","penguin4Die","penguin4_die%03d.png",1,2);
    							die.sprite							= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
    									.getSpriteFrame("penguin4_die001.png"));

    						}
    						else if(score ==253)
    						{
    							if(hero.who!=3)
    							Animation.addPlist("penguin5Die.plist");
    							die.addAnimation("die1","penguin5Die","penguin5_die%03d.png",1,2);
    							die.sprite							= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
    									.getSpriteFrame("penguin5_die001.png"));
    						}
    						else if(score ==252)
    						{
    							if(hero.who!=2)
	    						Animation.addPlist("bearDie.plist");
    							die.addAnimation("die1","bearDie","bear_die%03d.png",1,2);
    							die.sprite							= CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache()
    									.getSpriteFrame("bear_die001.png"));
    						}
    						
    						// The second stage always uses penguin3Die frames 3 to 9 whatever the
    						// corpse kind, so those frames must already be in the cache.
    						die.addAnimation("die2","penguin3Die","penguin3_die%03d.png",3,9);
    	    				
    						die.sprite.setPosition(sprite.getPosition());
    	    				addChild(die.sprite, 2, 9002);
    						// Integer scale from screen height: 800 / 480 = 1.67 gives 1, 960
    						// gives 2.
    						int iscale = (int)(CCDirector.sharedDirector().winSize().height/480.0f);
    						if(score ==255)
    						die.spriteAnimateSequence("penguin3_die001.png"	, "die1", "die2", 1.2f*iscale, 0.2f, 0.7f, false);
    						else if(score ==254)
    						die.spriteAnimateSequence("penguin4_die001.png"	, "die1", "die2", 1.2f*iscale, 0.2f, 0.7f, false);
    						else if(score ==253)
    						die.spriteAnimateSequence("penguin5_die001.png"	, "die1", "die2", 1.2f*iscale, 0.2f, 0.7f, false);
    						else if(score ==252)
    						die.spriteAnimateSequence("bear_die001.png"	, "die1", "die2", 1.3f*iscale, 0.2f, 0.7f, false);
    						sprite.setOpacity(0);
    						
    						DK_SoundEngine.PlayEffect("a03_blowfish");
    					}
    				}
    			}

    		}
	}	
		else if(getChild(9000)==null)
		{
			
			if(getChild(9000)==null && GlovalVariable.f_lenUser!=0)
			{
				
				int so= GlovalVariable.f_scores[scoreIndexOfFriendsFacebook];
				// Friend height in points from the score: a score of 300 at scale 2 gives y =
				// 3000. When y is 0 the friend is skipped.
				int y=(int)(CCDirector.sharedDirector().winSize().height/480.0f)*((so*5));
				
				if(y==0)
				{                         
					scoreIndexOfFriendsFacebook--;
				}
				else if(y<hero.nowPosition.y+size.height+size.height/2.f
						&&(y>hero.nowPosition.y+size.height||hero.state==0))
				{
			
				int iIce;
				
				// Looks at up to ten ices from the hero's ice for the first one at or above y.
				// Running off the list falls back to the last ice, and returns when it has index 0
				// or less. With none of the ten at or above y, the tenth is used.
				for(iIce=iceIndexOfHero;iIce<iceIndexOfHero+10;iIce++)
				{
					if(iIce>=iceController.ices.size())
					{
						iIce--;
						if(iIce<=0)
						{

							return;
						}
						
						break;
						
					}
					
					CCSprite sprite;
					
					// Compares the exact runtime class name; anything that is not IceRect is cast
					// to Ice.
					if(iceController.ices.get(iIce).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0)
					sprite = ((IceRect)iceController.ices.get(iIce)).sprite;
					else
					sprite = ((Ice)iceController.ices.get(iIce)).sprite;
					if(y<=sprite.getPosition().y)
						break;
				
				}
				if(iIce==iceIndexOfHero+10)
					iIce--;
				
				int iIce0;
				
				// iIce0 is the ice just below iIce, or the same ice when iIce is 0.
				if(iIce==0)
				{
					iIce0=0;
				}
				else
				{
					iIce0=iIce-1;
				}

				
				        int x;
						
						CCSprite sprite;
						
						
						float r0;
						r0=MathLib.random(0, 1.f);
						
						if(r0 < 1.f/4)
						{
						
							sprite = CCSprite.sprite("pen3_corpse.png");
							sprite.setOpacity(255);
							
						}
						else if(r0< 2.f/4)
						{
							sprite = CCSprite.sprite("pen4_corpse.png");
							sprite.setOpacity(254);
						}
						else if(r0< 3.f/4)
						{
							sprite = CCSprite.sprite("pen5_corpse.png");
							sprite.setOpacity(253);
						}
						else
						{
							sprite = CCSprite.sprite("bear_corpse.png");
							sprite.setOpacity(252);
						}
						
						
						// A rect ice above a round ice: both indexes point at the round one, so
						// the corpse goes in the water branch.
						if(iceController.ices.get(iIce).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0
						   &&
						   iceController.ices.get(iIce0).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0)
						{
							iIce=iIce0;
						}
						else
						if(iceController.ices.get(iIce).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0
								   &&
								   iceController.ices.get(iIce0).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0)
						{
						
							IceRect iceRect = (IceRect) iceController.ices.get(iIce0);
							
							// A round ice above a rect ice: y is compared with the rect's top
							// edge. More than half a corpse height above it counts as water, and
							// within half a height above it y is pushed up to clear the edge.
							// Within half a height below it y is pulled down onto the rect, and
							// lower still counts as on the rect.
							if(y>iceRect.sprite.getPosition().y+iceRect.sprite.getTextureRect().size.height/2.f*iceRect.sprite.getScale() +sprite.getTextureRect().size.height/2.f)
							{
								iIce0=iIce;
							}
							else
							if(y>iceRect.sprite.getPosition().y+iceRect.sprite.getTextureRect().size.height/2.f*iceRect.sprite.getScale())
							{
								
								iIce0=iIce;
								y=(int)(iceRect.sprite.getPosition().y+iceRect.sprite.getTextureRect().size.height/2.f*iceRect.sprite.getScale()+sprite.getTextureRect().size.height/2.f);
								
							}
							else if(y>iceRect.sprite.getPosition().y+iceRect.sprite.getTextureRect().size.height/2.f*iceRect.sprite.getScale()-sprite.getTextureRect().size.height/2.f)
							{
								iIce=iIce0;
								y=(int)(iceRect.sprite.getPosition().y+iceRect.sprite.getTextureRect().size.height/2.f*iceRect.sprite.getScale()-sprite.getTextureRect().size.height/2.f);
							}
							else
							{
								iIce=iIce0;
							}
						}
						
						
						// Between two round ices the corpse floats in the water. It keeps trying
						// random x until it clears both circles by radius plus half its height.
						// After 200 tries the last position is kept.
						if(iceController.ices.get(iIce).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0
								   &&
								   iceController.ices.get(iIce0).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0)
								
								{
							
								int count=0;
				        			
				        			while(true)
				        			{

				        				count++;
				        				r0=MathLib.random(0, 1.f);
										// x spans 11/12 of the width centred on 0: width 480 gives
										// -220 to 220.
										x=(int) (-0.5f*(11.f/12.f)*size.width+r0*size.width*(11.f/12.f));
										sprite.setPosition(CGPoint.ccp(x,y));
										
										
										if( ((CGPoint.ccpLength(CGPoint.ccpSub(((Ice)(iceController.ices.get(iIce))).sprite.getPosition() , sprite.getPosition())) >=(((Ice)(iceController.ices.get(iIce))).radius + (sprite.getTextureRect().size.height/2.f*sprite.getScale())    ))
												   &&(CGPoint.ccpLength(CGPoint.ccpSub(((Ice)(iceController.ices.get(iIce0))).sprite.getPosition() , sprite.getPosition())) >=(((Ice)(iceController.ices.get(iIce0))).radius + (sprite.getTextureRect().size.height/2.f*sprite.getScale())    )))
												   ||count>200
												)
										{
											
											break;
											
										}
					        			
				        			}
				        			
				        			
				        			addChild(sprite,2,9000);
								}
						else
						{
						// On ice a new kind is rolled and the water sprite chosen above is
						// replaced. Opacity 249 keeps it out of the hit check.
						r0=MathLib.random(0, 1.f);
						
						
						if(r0 < 1.f/4)
						{
						
							sprite = CCSprite.sprite("pen3_corpse_ice.png");
						
						}
						else if(r0< 2.f/4)
						{
							sprite = CCSprite.sprite("pen4_corpse_ice.png");
						}
						else if(r0< 3.f/4)
						{
							sprite = CCSprite.sprite("pen5_corpse_ice.png");
						}
						else
						{
							sprite = CCSprite.sprite("bear_corpse_ice.png");
						}
						
						sprite.setOpacity(249);
						
						int count=0;
						
						while(true)/* 使好友出现在两层之间，确定好友的位置 ，不让好友陷入洞中*/
						{
							boolean bIn=false;
							count++;
							r0=MathLib.random(0, 1.f);
							// x spans 5/6 of the width centred on 0: width 480 gives -200 to 200.
							x=(int) (-size.width/2.f*5.f/6.f+size.width*r0*10.f/12.f);
							sprite.setPosition(CGPoint.ccp(x,y));
							for(int ii=0;ii<2;ii++)
							{
								
								IceRect iceRect;
								
								if(ii==0)
								iceRect = (IceRect) iceController.ices.get(iIce);
								else
								iceRect = (IceRect) iceController.ices.get(iIce0);
							
								CGRect rc = CGRect.make(0,0,0,0);
								
								for (int j=0;j< iceRect.iceHoles.size();j++)
								{
					                IceHole iceHole = iceRect.iceHoles.get(j);                    
					                // Hole box at scale 1: width 99*12/10 = 118 and height
					                // 55*14/10 = 77, in integer arithmetic.
					                rc.size.width =(int)(CCDirector.sharedDirector().winSize().height/480.0f)*99*12/10;
					                  rc.size.height = (int)(CCDirector.sharedDirector().winSize().height/480.0f)*55*14/10;
					                
					                
					                // The box is shifted left by 0.6 of its width from the hole's
					                // position.
					                rc.origin=CGPoint.ccpSub(iceHole.sprite.getPosition(),CGPoint.ccp((rc.size.width/2.f)*(12.f/10.f),0));
					                
					                
					                
					                if(CGRect.containsPoint(rc, sprite.getPosition()))
					                {       
					                	bIn=true;
					                	break;

					                }
								}
								
								 if(bIn==true)
						        {
						         break;   
						        }
								
							}
					
						 // Leaves the loop after 40 passes or once the corpse is outside every
						 // hole. The sprite is added either way.
						 if(bIn==true&&count<=40) continue;
						
						
						addChild(sprite,3,9000);
						
						break;
					}
				}
				
				// Read before the decrement so the name matches the score used for y.
				String name=GlovalVariable.f_names[scoreIndexOfFriendsFacebook];
				
				scoreIndexOfFriendsFacebook--;
				
				CCLabel label = CCLabel.makeLabel(name, CGSize.make(size.width/2.f, size.height
						/ 24.f), CCLabel.TextAlignment.CENTER, "han_font.ttf",
						16.f);
				
				label.setPosition( CGPoint.ccpAdd(sprite.getPosition(),
					CGPoint.ccp(0, sprite.getTextureRect().size.height/2.f*sprite.getScale()
					)
								));
				
				label.setColor(ccColor3B.ccBLACK);
			
				addChild(label,8,9001);
				
				// A fish is dropped on the corpse only when the friend's score (y / 5 / scale,
				// integer division) is at least 500 away from stage.y0.
				if(MathLib.abs(y/5/ (int)(CCDirector.sharedDirector().winSize().height/480.0f)   -  (int)(  stage.y0 ))>=500)
				{
				Fish fish = new Fish();
				fish.type = 1;
				fish.state = 1;

				if (fishes == null)
					fishes = new ArrayList<Fish>();
				
				// Fish tags follow list order: the fish at index i uses 8000 + i and its eaten
				// effect 8500 + i. Any stale child under the next tag is cleared first.
				if(getChild( fishes.size() + 8000 ) != null)
				removeChild( fishes.size() + 8000, true);
				addChild(fish.initSprite(), 7, fishes.size() + 8000);
				fish.sprite.setPosition(CGPoint.ccpAdd(sprite.getPosition(),
						CGPoint.ccp(0, fish.sprite.getTextureRect().size.height
								/ 2.f)));
				fish.position = fish.sprite.getPosition();
				fishes.add(fish);
				}
				
				}
			}
			
		}
	
		}
		
	}

	// ------------------------------------------------------------------------------------------------------------
	// Data & Object Management
	// ------------------------------------------------------------------------------------------------------------

	/**
	 * Tick fish
	 * 
	 * @param dt
	 *            The time elapsed.
	 */
	public void tickFish(float dt) {
		// Prepare data
		if (fishes == null)
			fishes = new ArrayList<Fish>();
		// Fishes appearing randomly?
		if (stage.stageNum == 0 ) {
			// Random fish appear only in stage 0, when the hero's integer height mod 30 is 7, with
			// a 3% chance each time.
			if ((hero.state != 3)
					&& ((int) hero.nowPosition.y % 30 == 7)) {
				if (MathLib.random(0.f, 1) > 0.97) {
					Fish fish = new Fish();
					fish.type = 1;
					fish.state = 1;

if(getChild( fishes.size() + 8000 ) != null)
removeChild( fishes.size() + 8000, true);
addChild(fish.initSprite(), 7, fishes.size() + 8000);

					// Placed on the ice five ahead of the hero, or on the last ice when the list
					// is shorter.
					if(iceIndexOfHero+5<iceController.ices.size())
    				{
    				CCSprite sprite;		
    					if(iceController.ices.get(iceIndexOfHero+5).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0)
    						sprite = ((Ice)iceController.ices.get(iceIndexOfHero+5)).sprite;
    					else
    					sprite = ((IceRect)iceController.ices.get(iceIndexOfHero+5)).sprite;
    				fish.sprite.setPosition(sprite.getPosition());
    				fish.setPosition(sprite.getPosition()); 
    				
    				}
					else
						{
						CCSprite sprite;					
		    			
		    			if(iceController.ices.get( iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice")==0)
						sprite = ((Ice)iceController.ices.get(iceController.ices.size()-1)).sprite;
		    			else
		    			sprite = ((IceRect)iceController.ices.get( iceController.ices.size()-1)).sprite;
		    			
					fish.sprite.setPosition(sprite.getPosition());
					fish.setPosition(sprite.getPosition());
	    			
						}
					
					// Only the first overlap is handled. The fish moves to x between w/4 and 3w/4
					// and is raised by half to one screen height.
					for (int j = 0; j < fishes.size(); j++) {
						if (MathLib.abs(fish.getPosition().y
								- fishes.get(j).getPosition().y) < fish.sprite
								.getTextureRect().size.height) {
							fish.setPosition(CGPoint.ccp(size.width / 4
									+ (size.width / 2)
									* MathLib.random(0.f, 1), fish
									.getPosition().y
									+ size.height
									/ 2
									+ (size.height / 2)
									* MathLib.random(0.f, 1)));
							break;
						}
					}
					fishes.add(fish);
				}
			}
		}
		// Once the hero is a screen past the newest fish, all fish are removed and the list is
		// cleared, so tags restart at 8000 and 8500.
		if (stage.stageNum == 0 && fishes.size() > 0)
			if (hero.nowPosition.y > fishes.get(fishes.size() - 1).sprite
					.getPosition().y + size.height)
			
			{
				for (int j = 0; j < fishes.size(); j++) {
					fishes.get(j).sprite.stopAllActions();
					if(getChild(j+8000)!=null)
					removeChild(j + 8000, true);
					if(getChild(j+8500)!=null)
					removeChild(j+8500,true);
				}
				fishes.clear();
			}

		// If in the screen, then be eaten by penguins.
		for (int i = 0; i < fishes.size(); i++) {
			Fish fish = fishes.get(i);
			if (fish.state == 1) {
				// Only fish less than one screen above the hero are updated.
				if (fish.sprite.getPosition().y < hero.nowPosition.y + size.height) {
					fish.t += dt;
					
					if(fish.type!=2)
					{
					CGPoint pos = fish.getPosition();
					boolean bChanged = fish.changeSprite();
					if (bChanged) {
						removeChild(i + 8000, true);
						addChild(fish.sprite, 7, i + 8000);
						fish.sprite.setPosition(pos);
					}
					}
					float length = CGPoint.ccpLength(CGPoint.ccpSub(
							hero.nowPosition, fish.sprite.getPosition()));
					float r = fish.sprite.getTextureRect().size.height / 2.f;
					// Pickup radius: a 100-wide hero reaches 30 when who is 2 and 40 otherwise.
					float rhero = (hero.who == 2) ? (hero.textureRectSize.width * 3 / 10.f)
							: (hero.textureRectSize.width * 2 / 5.f);
					
					// Type 2 fish can be collected only while the hero is on the ground (z <= 0).
					if((length <= rhero + r) && ((fish.type!=2||( fish.type==2&&hero.z<=0)) ))
					{
						fish.state = 2;
						fish.t = 0;
						CGPoint pos = fish.getPosition();
						if(fish.type==2)
						addChild(fish.initSprite(), 5, i + 8500);
						else
						addChild(fish.initSprite(), 7, i + 8500);
						
						fish.sprite.setPosition(pos);
						stage.fishCount++;
						if(stage.stageNum>0)
						hud.displayPoint(stage.fishCount);

						DK_SoundEngine.PlayEffect("money");
					}
				}
			} else if (fish.state == 2) {
				fish.t += dt;
				CGPoint pos = fish.getPosition();
				boolean bChanged = fish.changeSprite();
				if (bChanged) {
					removeChild(i + 8500, true);
					addChild(fish.sprite, 7, i + 8500);
					fish.sprite.setPosition(pos);
				}
				// Eaten fish: the original sprite goes after 0.25 s. At 0.4 s the effect is
				// replaced and fades out over 0.4 s in state 3.
				if (fish.t > .25 && getChild(i + 8000)!=null) {
					
					removeChild(i + 8000, true);
				}
				
				if (fish.t > .40) {
					fish.state = 3;
					pos = fish.getPosition();
					removeChild(i + 8500, true);
				addChild(fish.initSprite(), 7, i + 8500);
				
					fish.sprite.setPosition(pos);
					CCAction action = CCFadeTo.action(.4f, (int) 0);
					fish.sprite.runAction(action);
				}
			}
		}
	}

	// ------------------------------------------------------------------------------------------------------------
	// Game Over
	// ------------------------------------------------------------------------------------------------------------

	/**
	 * Runs the game over sequence
	 */
	public void gameover() {
		// Set the Game State
		gameState.state = 2;

		// Halt time
		hero.t = 0;

		// Survival reset
		bSurvivalContinue = false;
		
		// Story reset
		bStoryContinue = false;

		stage.deadCount++;

		// Re-Create the items list
		if (stage.recommendedItems == null)
			stage.recommendedItems = new ArrayList<Item>();
		stage.recommendedItems.clear();
		// Tag 0 holds the hero's current animation and is cleared before the death animation is
		// added. State 10 adds none.
		if (getChild(0) != null)
			removeChild(0, true);
		Item item = new Item();
		item.setIType(1);
		stage.recommendedItems.add(item);

		if (iceController.ices.size() > 0 && iceController.ices.get(iceController.ices.size()-1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect")==0
				)
			
		{
			Item item1 = new Item();
			item1.setIType(3);
			stage.recommendedItems.add(item1);
		}
		// The item is added whenever the list exists, even when it is empty.
		if (sealController.seals != null) {
			Item item1 = new Item();
			item1.setIType(4);
			stage.recommendedItems.add(item1);
		}
		if (sharks != null) {
			Item item1 = new Item();
			item1.setIType(6);
			stage.recommendedItems.add(item1);
		}
		if (octopuses != null) {
			Item item1 = new Item();
			item1.setIType(9);
			stage.recommendedItems.add(item1);
		}
		if (starfishes != null) {
			Item item1 = new Item();
			item1.setIType(8);
			stage.recommendedItems.add(item1);
		}
		if (swordfishes != null) {
			Item item1 = new Item();
			item1.setIType(10);
			stage.recommendedItems.add(item1);
		}
		///Animate the hero dying
		if (hero.state == 10) {} else			
		if (hero.state == 9) {
			addChild(hero.runAnimation("sink"), 8, 0);
			DK_SoundEngine.PlayEffect("a06_hole");

		} else if (hero.state == 11) {
			addChild(hero.runAnimation("pierced"), 8, 0);

		}else if (hero.state ==  15){
			
			addChild(hero.runAnimation("die"), 8, 0);

			DK_SoundEngine.PlayEffect("a03_die");

		}else if (hero.state ==  16){
			
			addChild(hero.runAnimation("die"), 8, 0);

			DK_SoundEngine.PlayEffect("a03_die");

		}
		else {
			// Any state other than 9, 10, 11, 15 or 16 becomes 12.
			hero.state = 12;
			if (hero.sprite != null)
				hero.sprite.stopAllActions();
			addChild(hero.runAnimation("die"), 8, 0);

			DK_SoundEngine.PlayEffect("a03_die");

		}

		// Cap the items to 7
		if (stage.recommendedItems.size() > 7) {
			stage.recommendedItems.remove(stage.recommendedItems.size() - 1);
		}
		

		// Stages 0 to 5 show no recommendations, so the list built above is thrown away.
		if (stage.stageNum<=5)
			{
			
			stage.recommendedItems.clear();
			
			}
		
	}

	public void clear(){
		gameState.state = 4;
		playTime = 0.0f;
		hero.t = 0;
		hero.sprite.stopAllActions();
		
		// Frees tag 0 before the turtle animation is added under the same tag.
		removeChild(0, true);
		int nTag = 0;
		CCSprite heroTurtle = hero.runAnimation("onTurtle"); 
		addChild(heroTurtle,8,  nTag);
		hero.state = 100;
		
		bCameraMove = false;
		
		float stagec = 0.3f;
		CCSprite clear;
		
		if 		(hero.who == 3)	{	clear = CCSprite.sprite("stageclear4.png");	}
		else if (hero.who == 2)	{	clear = CCSprite.sprite("stageclear3.png");	}
		else if (hero.who == 1)	{	clear = CCSprite.sprite("stageclear2.png");	}
		else 		  			{	clear = CCSprite.sprite("stageclear.png");	}
		clear.setScaleY(clear.getScale() * GlovalVariable.AP_scaleY);
		clear.setPosition(CGPoint.ccp(size.width / 2.0f, size.height + clear.getTextureRect().size.height / 2.0f));
		CCAction moveNomalClear = CCMoveTo.action(stagec, CGPoint.ccp(size.width / 2.0f, size.height * 6.55f / 10.0f));
		moveNomalClear.setTag(1);
		clear.runAction(moveNomalClear);
		
		// Tag 40 is replaced rather than duplicated on repeated clears.
		if (hud.getChild(40) != null){
			hud.removeChild(40, true);
		}
		hud.addChild(clear, 1, 40);
		
		if 		(stage.stageNum == 25) {	reportAchievementIdentifier("FirstChild"); }
		else if (stage.stageNum == 50) {	reportAchievementIdentifier("SecondChild"); }
		else if (stage.stageNum == 75) {	reportAchievementIdentifier("ThirdChild"); }
		else if (stage.stageNum == 100) {	reportAchievementIdentifier("HappyEnd");	}
		else if (stage.stageNum == 125) {	reportAchievementIdentifier("HappyHusband"); }
		
		boolean bBonus = false;
		CCSprite blackBack = (CCSprite) getChild(11);		
		CCAction blackA = CCFadeTo.action(stagec, 0);
		blackBack.stopAllActions();
		blackBack.runAction(blackA);
		
		CCSprite goalFloor = (CCSprite) getChild(20);
		int scale = 1;
		if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),goalFloor.getPosition()))
				<=  goalFloor.getTextureRect().size.width / 2.0f *scale){		bBonus = true;		}
		
		if(bBonus){
			float fade = 0.6f;
			
			// blackBack already runs the earlier fade-out object. Reassigning blackA changes only
			// what goalFloor runs below.
			blackA = CCFadeTo.action(fade, 255);
			DK_SoundEngine.PlayEffect("use3");
			
			CCSprite font;

			float scal =0.5f;
			float add = 0f;
			CCAction[] actA,actb,actc;
			
			CGPoint cPos = goalFloor.getPosition();
			font = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org"+0+".png"));
			font.setScale(scal);
			
			// The first digit starts two scaled glyph widths right and up from the centre of child
			// 20.
			int x = (int)( cPos.x + (add + font.getTextureRect().size.width * scal)* 2);
			int y = (int)( cPos.y + (add + font.getTextureRect().size.height * scal)* 2);
			int tag = 22;
			// Only the horizontal offset sets the bonus, though the hit test above uses the full
			// distance. With a half width of 50 and an offset of 20: 1000 - 400 = 600, then
			// 600/100*100+100 = 700. A dead-centre landing gives 1100, clamped to 1000, so the
			// value is always 100 to 1000.
			int number = (int)(1000 - (1000 * MathLib.abs((hero.sprite.getPosition().x - goalFloor.getPosition().x)) / (goalFloor.getTextureRect().size.width / 2.0f * scale)));
			number = (number/100) * 100 + 100;
			if(number > 1000) number = 1000;
			else if(number < 100) number = 100;
			
			actA = new CCAction[5];
			actb = new CCAction[5];
			actc = new CCAction[5];
			
			// bonus digits are laid out right to left, followed by a '+' sign
			for(int i=0;;i++){
				// n is digit i of the bonus. For 700 the loop draws 0, 0, 7, then at i = 3
				// 700/1000 is 0, so it draws the '+' and stops. At most four digits (1000), so
				// indexes 0 to 3 plus slot 4 for the '+' fit in the five-slot arrays.
				int n = (MathLib.abs(number) % ((int) MathLib.pow(10,i + 1)))/ (int)MathLib.pow(10,i);
				
				// Clears the digit left at this tag by an earlier clear before adding a new one.
				if(getChild(tag+i) != null) removeChild(tag+i, true);
				
				if(i != 0 && (MathLib.abs(number)/ (int)MathLib.pow(10, i)) == 0){
					font = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org+.png"));
					font.setScale(scal);
					x = (int)(x - ( add + font.getTextureRect().size.width * scal) * 0.5f * 11.0f / 20.0f);
					font.setPosition(CGPoint.ccp(x,y));
					addChild(font, 4, 21);
					
					int j = 4;
					
					actA[j] =  CCMoveBy.action(1.0f, CGPoint.ccp(0.0f, size.height / 4.0f));
					actb[j] = CCFadeTo.action(1.0f,0);
					actc[j] = CCScaleTo.action(1.0f, 2);
					
					font.runAction(actA[j]);
					font.runAction(actb[j]);
					break;
				}else{
					font = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("font_org"+n+".png"));
					font.setScale(scal);
					
					// scal / 0.5f is 1 and (10/2)/10 is 0.5, so x moves left by half a scaled
					// glyph before and after placing each digit. That centres each digit and
					// spaces them one glyph apart.
					x = (int)(x - ( add + font.getTextureRect().size.width * scal) * (scal / 0.5f) * ((10 / 2.0f) / 10.0f));
					font.setPosition(CGPoint.ccp(x,y));
					addChild(font, 4, tag +i);
					x = (int)(x - ( add + font.getTextureRect().size.width * scal) * (scal / 0.5f) * ((10 /2.0f) / 10.0f));
			
					actA[i] =  CCMoveBy.action(1.0f, CGPoint.ccp(0.0f, size.height / 4.0f));
					actb[i] = CCFadeTo.action(1.0f,0);
					actc[i] = CCScaleTo.action(1.0f, 2);
					
					font.runAction(actA[i]);
					font.runAction(actb[i]);
				}
			}
		}else {
			blackA = CCFadeTo.action(0.6f, 0);
		}
		
		goalFloor.stopAllActions();
		goalFloor.runAction(blackA);
		
		bCameraMove = false;
		
		//////////////////////////////////////////////////////////////// Flurry
		if (TAG_SaveData.stageScore[stage.stageNum-1] > 0)
			FlurryAgent.logEvent("ReClear");
		else
			FlurryAgent.logEvent("clear");
	}
	
	
	// 스테이지 다시 만들기
	public void nextStage(float dt) {
		unschedule("nextStage");
		
		// An exact class-name match, so a subclass of IceRect takes the else branch.
		if(iceController.ices.get(iceController.ices.size() -1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0){
			// stage.read() sees this raised y0. The y0 is then reset to the hero's height after
			// reading.
			stage.y0 += ((IceRect)iceController.ices.get(iceController.ices.size() -1)).sprite.getTextureRect().size.height * 2;
		}
		
		if(stage.stageNum <= 150) stage.read();
		
		if(iceController.ices.get(iceController.ices.size() -1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0){
			stage.y0 = hero.nowPosition.y;
		}
		
		
		// keep the last two ices and put two base ices below them
		if(iceController.ices.get(iceController.ices.size() -1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0){
			int size = iceController.ices.size();
			// Removing index 0 size-2 times leaves only the last two ices. The list must not be
			// empty, or get(size-1) throws.
			for(int i=0;i<size-2;i++)			iceController.ices.remove(0);
			
			{
				IceRect iceRect = new IceRect();
				iceRect.type = 1;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
				// Placed just under the current first ice, overlapping it by 1 unit, with a tag 3
				// below it.
				iceRect.sprite.setPosition(CGPoint.ccp(0,((IceRect)iceController.ices.get(0)).sprite.getPosition().y -((IceRect)iceController.ices.get(0)).sprite.getTextureRect().size.height / 2.0f - iceRect.sprite.getTextureRect().size.height / 2.0f + 1.0f));
				iceRect.setTag(((IceRect)iceController.ices.get(0)).getTag() - 3);
				iceController.ices.add(0, iceRect);
			}
			
			{
				// Inserted at index 0 after the m1 piece, so the order ends up m0, m1, then the
				// two kept ices.
				IceRect iceRect = new IceRect();
				iceRect.type = 0;
				iceRect.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
				iceRect.sprite.setPosition(CGPoint.ccp(0,((IceRect)iceController.ices.get(0)).sprite.getPosition().y -((IceRect)iceController.ices.get(0)).sprite.getTextureRect().size.height / 2.0f - iceRect.sprite.getTextureRect().size.height / 2.0f + 1.0f));
				iceRect.setTag(((IceRect)iceController.ices.get(0)).getTag() - 3);
				iceController.ices.add(0, iceRect);
			}
		}
		else{
			iceController.ices.clear();
			iceController.iceCount = 0;
		}

		for(int i=0;i<20;i++) {
			if(hud.getChild(i+100) != null) hud.removeChild(i + 100, true);
			if(hud.getChild(i+500) != null) hud.removeChild(i + 500, true);
		}
		
		itemSlot = new ItemSlot();
		hud.displayItem(itemSlot);
		
		stage.fishCount = 0;
		restartGame();
		
		readStage();
		
		continueStage();
		
	
		stage.stageTime = 0.0f;
		stage.deadCount = 0;
		
		hud.removeAllChildren(true);
		hud.addPauseButton();
		hud.displayStage(stage.stageNum, 0);
		hud.displayPoint(stage.fishCount);
				
		// Integer scale from screen height, e.g. 800 gives 1 and 960 gives 2.
		int scale = (int)(CCDirector.sharedDirector().winSize().height / 480.0f);
		if(hud.getChild(19) == null ){
			for(int i=0;i<iceController.ices.size();i++){
				
				if(iceController.ices.get(i).getClass().getName().compareTo("com.prinedex.penguin_glokr.Ice") == 0){
					Ice ice = (Ice) iceController.ices.get(i);
					if(ice.state == 5){
						CCSprite dayOrNight = CCSprite.sprite("sunshine.png");
						dayOrNight.setScale(scale);

						dayOrNight.setPosition(CGPoint.ccp(size.width / 2.0f , size.height / 2.0f + scale * 4));
						hud.addChild(dayOrNight, 0,	19);
						// Only one sunshine sprite (HUD tag 19), added for the first ice in state
						// 5.
						return; 
					}
				}
			}
		}
	}
	
	public void clearMenu() {
		for(int i=0;i<20;i++){
			if(hud.getChild(i+100) != null) hud.removeChild(i+ 100, true);
		}
		
		hud.displayPoint(stage.fishCount);

		if(stage.fishCount > TAG_SaveData.stageFishes[ stage.stageNum -1]){
			// The cap applies only when the count beats the saved one. Only the difference is
			// added to the fish total, e.g. saved 2 and now 4 adds 2.
			if(stage.fishCount > 5) stage.fishCount = 5;
			TAG_SaveData.setFish(TAG_SaveData.getFish() + (stage.fishCount - TAG_SaveData.stageFishes[stage.stageNum -1]));
			TAG_SaveData.stageFishes[stage.stageNum -1] = stage.fishCount;
		}

		int score = stage.fishCount * 1000;
		
		int scoreFish = score;
		
		float distance = stage.stageArray.get(stage.stageArray.size()-1).getPosition().y - stage.stageArray.get(0).getPosition().y;
		float perfectTime = 1.3605442f * distance / size.height; 
		// This equals 4000 * perfectTime / stageTime. For example, perfect 10 s taken in 20 s
		// gives 2000. Faster than perfect, or a stageTime of 0 (float division gives Infinity),
		// goes over 4000 and is clamped.
		int	scoreTime = (int) (4000.0f - (4000.0f * (1.0f - (perfectTime / stage.stageTime))));
		// Reset only after stageTime has been used in the line above.
		stage.stageTime = 0.0f;
		scoreTime = ((scoreTime)/10) * 10;
		if(scoreTime > 4000) scoreTime = 4000;
		else if(scoreTime < 0) scoreTime = 0;
		
		score += scoreTime;
		int scoreBouns = 0;
		
		CCSprite goalFloor = (CCSprite) getChild(20);		
		int scale = 1;
		if(CGPoint.ccpLength(CGPoint.ccpSub(hero.sprite.getPosition(),goalFloor.getPosition()))
				<=  goalFloor.getTextureRect().size.width / 2.0f *scale){
			
			// Same bonus formula as in clear(). Keep the two in step so the shown number matches
			// the score added.
			int bonus = (int)(1000 - (1000 * MathLib.abs((hero.sprite.getPosition().x - goalFloor.getPosition().x)) / (goalFloor.getTextureRect().size.width / 2.0f *scale)));
			bonus = (bonus/100) * 100 + 100;
			if(bonus > 1000) bonus = 1000;
			else if(bonus < 100) bonus = 100;
			score += bonus;
			scoreBouns = bonus;
		}
		
		int total = 0;
		
		// Sum of saved scores of the other stages, leaving out the current one.
		for(int i=0;i<150;i++){
			if(i != stage.stageNum -1)	total += TAG_SaveData.stageScore[i];						
		}
		
		// The new-record banner shows only when an earlier nonzero score is being beaten. A first
		// clear saves silently. A total of -1 tells the HUD there was no new record.
		if(score >TAG_SaveData.stageScore[stage.stageNum -1]){
			if(TAG_SaveData.stageScore[stage.stageNum -1] != 0){
				AnimationSprite animationSprite = new AnimationSprite();
				animationSprite.animations = new ArrayList<>();
				animationSprite.addAnimation("newrecord", "newrecord@2x", "newrecord%d.png", 1,6);
				animationSprite.sprite = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("newrecord"+1+".png"));
				hud.addChild(animationSprite.spriteAnimate("newrecord"+1+".png","newrecord",1.0f, 0.8f, true), 1, 901);
				
				CCSprite record = animationSprite.sprite;
				record.setScale(0.5f);
				record.setPosition(CGPoint.ccp(size.width/2.0f, size.height + record.getTextureRect().size.height * record.getScale() /2.0f));
				// The banner waits 2.5 s, then slides in 0.5 s from just above the screen to touch
				// its top edge.
				CCAction _down = CCDelayTime.action(2.5f);
					CCAction _downB = CCMoveTo.action(0.5f, CGPoint.ccp(size.width / 2.0f,size.height - record.getTextureRect().size.height * record.getScale()/2.0f));
					record.runAction(CCSequence.actions((CCFiniteTimeAction)_down,(CCFiniteTimeAction)_downB));
			}	
			
			
			TAG_SaveData.stageScore[stage.stageNum -1] = score;
			hud.setScore(scoreFish, scoreTime, scoreBouns,total);
		}else{
			hud.setScore(scoreFish, scoreTime, scoreBouns,-1);
		}
		
		GlovalVariable.AD_stage ++;
		stage.stageNum = GlovalVariable.AD_stage;
		
		CCSprite t;
		
		if(iceController.ices.get(iceController.ices.size() -1).getClass().getName().compareTo("com.prinedex.penguin_glokr.IceRect") == 0) t = ((IceRect)iceController.ices.get(iceController.ices.size() -1)).sprite;
		else 															t = ((Ice)iceController.ices.get(iceController.ices.size() -1)).sprite;
		
		// 마지막 아이스y위에서 다시시작하게 됨.
		stage.y0 = t.getPosition().y;
		
		// stageNow is saved only for stages up to 150.
		if(GlovalVariable.AD_stage <= 150)			TAG_SaveData.stageNow = GlovalVariable.AD_stage;
		if(GlovalVariable.AD_stage > 150)			TAG_SaveData.isEpilogue = true;	// 150 클리어: 에필로그 열림
		
		// Saved after the score, fish and stageNow updates so all of them persist.
		TAG_SaveData.SaveData();
				
		float g = 0.9f;
		
		int y = (int)(size.height / 2.0f + 100);
		
		CGPoint add;
		t = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m3.png"));
		t.setScale(g);
		add = CGPoint.ccp(size.width / 2.0f, y);
		t.setPosition(add);
		hud.addChild(t, 0,902);
		
		// The three board pieces stack downward, each offset by half heights. The lower two are
		// squashed to 0.7 high, with an extra 3-unit gap under m0.
		add = CGPoint.ccpSub(add,CGPoint.ccp(0, t.getTextureRect().size.height / 2.0f * g));
		t = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m1.png"));
		t.setScale(g);
		t.setScaleY(0.7f);
		add = CGPoint.ccpSub(add,CGPoint.ccp(0, t.getTextureRect().size.height / 2.0f * g  * 0.7f));
		t.setPosition(add);
		hud.addChild(t, 0,903);
		
		add = CGPoint.ccpSub(add,CGPoint.ccp(0, t.getTextureRect().size.height / 2.0f * g  * 0.7f));
		t = CCSprite.sprite(CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("longice_m0.png"));
		t.setScale(g);
		t.setScaleY(0.7f);
		add = CGPoint.ccpSub(add,CGPoint.ccp(0, t.getTextureRect().size.height / 2.0f * g   * 0.7f + 3));
		t.setPosition(add);
		hud.addChild(t, 0,904);
		
		t = CCSprite.sprite("clearboard_fish.png");
		t.setPosition(CGPoint.ccp(size.width / 2.0f - 70, y + 13));
		hud.addChild(t,0,910);
		
		t = CCSprite.sprite("clearboard_score.png");
		t.setPosition(CGPoint.ccp(size.width / 2.0f - 70, y + 13 - 25));
		hud.addChild(t,0,906);
		
		t = CCSprite.sprite("clearboard_total.png");
		t.setPosition(CGPoint.ccp(size.width / 2.0f - 70, y + 13 - 25*2 - 1));
		hud.addChild(t,0,907);

		hud.removeChild(800, true);

		for(int i=0;i<3;i++){
			hud.removeChild(20+i * 2, true);
			hud.removeChild(20+i * 2 +1, true);
		}
		
		CCSprite back = CCSprite.sprite("back.png");
		back.setScale(0.5f);
		// The width is used for both coordinates, so the button sits 5/9 of its scaled width in
		// from the corner.
		back.setPosition(CGPoint.ccp(back.getTextureRect().size.width * (back.getScale()) * (5.0f / 9.0f), 
				back.getTextureRect().size.width * (back.getScale()) * (5.0f / 9.0f)));
		back.setScaleY(back.getScaleY() * GlovalVariable.AP_scaleY);
		if(hud.getChild(8) != null)	hud.removeChild(8, true);
		hud.addChild(back, 0, 8);
		
		CCSprite play = CCSprite.sprite("play.png");
		play.setScale(0.5f);
		play.setPosition((CGPoint.ccp(size.width - play.getTextureRect().size.width * (play.getScale()) * (5.0f / 9.0f), 
				play.getTextureRect().size.width * (play.getScale()) * (5.0f / 9.0f))));
		play.setScaleY(play.getScaleY() * GlovalVariable.AP_scaleY);
		if(hud.getChild(12) != null)	hud.removeChild(12, true);
		hud.addChild(play, 0, 12);
		
		CCSprite retry = CCSprite.sprite("goal_retry.png");
		retry.setScale(0.5f);
		retry.setPosition((CGPoint.ccp(size.width/2.0f, 
				retry.getTextureRect().size.width * (retry.getScale()) * (5.0f / 9.0f))));
		// Positioned using the 0.5 scale, then drawn slightly larger.
		retry.setScale(0.525f); 
		retry.setScaleY(retry.getScaleY() * GlovalVariable.AP_scaleY);
		if(hud.getChild(10) != null)	hud.removeChild(10, true);
		hud.addChild(retry, 0, 10);
		
		// the play button keeps pulsing and bobbing
		CCFiniteTimeAction pulse = CCScaleBy.action(0.5f, 1.3f);
		// The reverse of ScaleBy 1.3 undoes the growth. Both forever actions run at once, so the
		// button scales and bobs together.
		CCFiniteTimeAction pulseBack = pulse.reverse();
		play.runAction(CCRepeatForever.action(CCSequence.actions(pulse, pulseBack)));
		pulse = CCMoveBy.action(0.5f, CGPoint.ccp(-(play.getTextureRect().size.width * 0.5f) * 1.5f / 10.0f,
				play.getTextureRect().size.width * 0.5f * 1.5f / 10.0f));
		pulseBack = pulse.reverse();
		play.runAction(CCRepeatForever.action(CCSequence.actions(pulse, pulseBack)));
	}

	public void gameoverMenu()
	{
		// for GLO and AMA builds, schedule the rating popup before gameover
		
		if(	(GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0)
				&& TAG_SaveData.bRateMessageOn > 0 && !GlovalVariable.showReviewPopup && stage.stageNum > 0)
		{
			// The flag is set before scheduling, so the rating popup is queued at most once while
			// the flag stays true.
			GlovalVariable.showReviewPopup = true;
			this.schedule("rating", 0.6f);
		}
		
		int iscale = 1;
		CCSprite sprite;
		// game over background
		sprite = CCSprite.sprite(this.texGameOverBG);
		sprite.setScale(2);
		sprite.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		hud.addChild(sprite,0,1100);
		
		
		if(stage.stageNum <= 0)
		{
			if(GlovalVariable.COMPANY.compareTo("GLO") == 0) DK_Admob.hideAdView();
			int record;
			// Distance is the y position divided by 5 and by the whole-number screen-height ratio
			// to 480. For example, a height of 960 gives a ratio of 2, and y = 1000 gives 1000 / 5
			// / 2 = 100.
			record = (int)(hero.nowPosition.y / 5.0f / (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
			// Only stage 0 updates the best record and banks the collected fish. Negative stage
			// numbers only display the result.
			if(stage.stageNum == 0)
			{
				if(record > TAG_SaveData.bestRecord) TAG_SaveData.bestRecord = record;
				TAG_SaveData.setFish(TAG_SaveData.getFish() + stage.fishCount);
			}
			// Clears any message still shown under tags 100 to 119, so it cannot overlap the
			// result display.
			for(int i = 0; i<20; i++)		// remove overlapped message
				if(hud.getChild(i + 100) != null) hud.removeChild(i + 100, true);
			hud.displayDistance(record, 2);
			hud.displayHighScore( TAG_SaveData.bestRecord);

			// if hero gain new record
			if((int)(hero.nowPosition.y/5/(int)(CCDirector.sharedDirector().winSize().height/480.0f)) ==
					TAG_SaveData.bestRecord)
			{	
				
				AnimationSprite animationNewrecord = new AnimationSprite();
				animationNewrecord.animations = new ArrayList<>();
				animationNewrecord.addAnimation("newrecord", "newrecord@2x", "newrecord%d.png", 1, 6);
				animationNewrecord.sprite = CCSprite.sprite(
						CCSpriteFrameCache.sharedSpriteFrameCache().getSpriteFrame("newrecord1.png"));
				
				sprite = animationNewrecord.spriteAnimate("newrecord1.png","newrecord", 1, 0.8f, true);
				hud.addChild(sprite, 4, 1101);
				
				animationNewrecord.sprite.setScale(0.5f);
				// Puts the sprite just above the top edge: y is the screen height plus half the
				// scaled texture height. For example, a texture 200 high at scale 0.5 gives y =
				// height + 50.
				animationNewrecord.sprite.setPosition(CGPoint.make(size.width / 2, 
						size.height + animationNewrecord.sprite.getTextureRect().size.height*animationNewrecord.sprite.getScale()/2));
				
				DK_SoundEngine.PlayEffect("a00_point");
			}
			else{		// if not new record
				if(hero.who == 3)
				{
					DK_SoundEngine.PlayEffect("short_3");		// Dead voice
				}
				else if(hero.who == 2)
				{
					DK_SoundEngine.PlayEffect("a02_038_bear_gameover");
				}
				else if(hero.who == 1)
				{
					DK_SoundEngine.PlayEffect("a01_099_mom_gameover");
				}
				else
				{
					DK_SoundEngine.PlayEffect("short_5");		// Dead voice
				}
			}
		}
		else
		{
			if(GlovalVariable.COMPANY.compareTo("GLO") == 0) DK_Admob.showAdView(49);
			hud.displayStage(stage.stageNum, -1);			
			hud.displayTotalFish(TAG_SaveData.getFish(),false);
			this.schedule("gameoverItems", 0.2f);
			if(hero.who == 3)
			{
				DK_SoundEngine.PlayEffect("short_3");		// Dead voice
			}
			else if(hero.who == 2)
			{
				DK_SoundEngine.PlayEffect("a02_038_bear_gameover");
			}
			else if(hero.who == 1)
			{
				DK_SoundEngine.PlayEffect("a01_099_mom_gameover");
			}
			else
			{
				DK_SoundEngine.PlayEffect("short_5");		// Dead voice
			}
		}
		// Saved after the best record and fish total are updated, so both are written in the same
		// save.
		TAG_SaveData.SaveData();	// save record
			
		// character image, second layer
		if(hero.who == 3) sprite = CCSprite.sprite("gameover_penguin5_2.png");
		else if(hero.who == 2) sprite = CCSprite.sprite("gameover_bear2.png");
		else if(hero.who == 1) sprite = CCSprite.sprite("gameover_penguin4_2.png");
		else sprite = CCSprite.sprite("gameover_penguin2.png");
		sprite.setPosition(CGPoint.ccp(size.width / 2  + 10, size.height - 130));
		hud.addChild(sprite,0,1109);
		
		// character image, first layer
		if(hero.who == 3) sprite = CCSprite.sprite("gameover_penguin5_1.png");
		else if(hero.who == 2) sprite = CCSprite.sprite("gameover_bear1.png");
		else if(hero.who == 1) sprite = CCSprite.sprite("gameover_penguin4_1.png");
		else sprite = CCSprite.sprite("gameover_penguin1.png");
		sprite.setPosition(CGPoint.ccp(size.width / 2  + 10, size.height  - 130));
		hud.addChild(sprite,0,1110);
		
		// retry
		if(stage.stageNum > 0)
		{
			// retry button
			hud.iceButtonRetry = 
				iceController.makeIceButton("button_retry.png", 0.55f, CGPoint.ccp(235, 140), 0, 1111, hud);
			// Each button starts transparent and fades in after a delay. Continue appears at 0.6
			// s, retry at 0.7 s and store at 0.8 s, so they show in that order.
			hud.iceButtonRetry.sprite.setOpacity(0);
			hud.iceButtonRetry.spriteRoot.setOpacity(0);
			hud.iceButtonRetry.spriteStreamCircle.setOpacity(0);
			hud.iceButtonRetry.sprite.runAction(CCSequence.actions( CCDelayTime.action(0.7f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonRetry.spriteRoot.runAction(CCSequence.actions( CCDelayTime.action(0.7f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonRetry.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action(0.7f), CCFadeTo.action(0.3f, 255)));
			// The children tagged at the button's tag plus 3 and plus 4 are cast to CCSprite and
			// fade in with the button. If either is absent, setOpacity is called on null.
			sprite = (CCSprite)hud.getChild(hud.iceButtonRetry.sprite.getTag() + 3);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action(0.7f), CCFadeTo.action(0.3f, 255)));
			sprite = (CCSprite)hud.getChild(hud.iceButtonRetry.sprite.getTag() + 4);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action(0.7f), CCFadeTo.action(0.3f, 255)));

			sprite = CCSprite.sprite("back.png");
			sprite.setScale(0.5f);
			// Position depends only on the texture width. For example, a width of 90 gives x = 90
			// × 0.5 × 4.8 / 9 = 24 and y = 23.5.
			sprite.setPosition(CGPoint.ccp(sprite.getTextureRect().size.width * 0.5f * 4.8f / 9, sprite.getTextureRect().size.width * 0.5f * 4.7f / 9));
			sprite.setScaleY(sprite.getScaleY() * GlovalVariable.AP_scaleY);
			if(getChild(8) != null) this.removeChild(8, true);
			hud.addChild(sprite,4,8);

			// continue button
			int iTag = 1122;			
			hud.iceButtonContinue = 
				iceController.makeIceButton("stage_continue1.png", 0.7f, CGPoint.ccp(100, 125), 1, iTag, hud);
			hud.iceButtonContinue.sprite.setOpacity(0);
			hud.iceButtonContinue.spriteRoot.setOpacity(0);
			hud.iceButtonContinue.spriteStreamCircle.setOpacity(0);
			hud.iceButtonContinue.sprite.runAction(CCSequence.actions( CCDelayTime.action(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonContinue.spriteRoot.runAction(CCSequence.actions( CCDelayTime.action(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonContinue.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action(0.6f), CCFadeTo.action(0.3f, 255)));
			sprite = (CCSprite)hud.getChild(hud.iceButtonContinue.sprite.getTag() + 3);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action(0.6f), CCFadeTo.action(0.3f, 255)));
			sprite = (CCSprite)hud.getChild(hud.iceButtonContinue.sprite.getTag() + 4);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action(0.6f), CCFadeTo.action(0.3f, 255)));
		
			// print continue price
			sprite = CCSprite.sprite(String.format("item_price%d.png",50));
			sprite.setPosition( CGPoint.ccpAdd(hud.iceButtonContinue.sprite.getPosition(), CGPoint.ccp(0, -35)));
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(sprite,5, 1127);
	
			// continue check box, shown unchecked
			bStoryContinue = false;
			sprite = CCSprite.sprite("button_check_off.png");
			// The Y scale comes from the uniform scale, not the current Y scale.
			sprite.setScaleY(sprite.getScale() * GlovalVariable.AP_scaleY);
			sprite.setPosition(CGPoint.ccpAdd(hud.iceButtonContinue.sprite.getPosition(), 
					CGPoint.ccp( 33 * sprite.getScale() * iscale , -30)));
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action(0.6f), CCFadeTo.action(0.3f, 255)));
			hud.addChild(sprite,5, 1128);

			// go to store button
			hud.iceButtonStore = 
					iceController.makeIceButton("button_store.png", 0.4f, CGPoint.make(size.width * 60 / 100 , size.height *14 / 100), 2, 1211, hud);
			hud.iceButtonStore.sprite.setOpacity(0);
			hud.iceButtonStore.spriteRoot.setOpacity(0);
			hud.iceButtonStore.spriteStreamCircle.setOpacity(0);
			hud.iceButtonStore.sprite.runAction(CCSequence.actions( CCDelayTime.action(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonStore.spriteRoot.runAction(CCSequence.actions( CCDelayTime.action(0.8f), CCFadeTo.action(0.3f, 255)));
			hud.iceButtonStore.spriteStreamCircle.runAction(CCSequence.actions(CCDelayTime.action(0.8f), CCFadeTo.action(0.3f, 255)));
			sprite = (CCSprite)hud.getChild(hud.iceButtonStore.sprite.getTag() + 3);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action(0.8f), CCFadeTo.action(0.3f, 255)));
			sprite = (CCSprite)hud.getChild(hud.iceButtonStore.sprite.getTag() + 4);
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions( CCDelayTime.action(0.8f), CCFadeTo.action(0.3f, 255)));
		} 
		// survival gameover
		else
		{
			// This branch runs for stage numbers of 0 or below, the same case as the distance
			// display above.
			if(this.getChild(0) != null) this.removeChild(0, true);
			int record = (int)(hero.nowPosition.y / 5.0f / (int)(CCDirector.sharedDirector().winSize().height / 480.0f));
			// The score is sent only when this run's distance equals the saved best.
			if(TAG_SaveData.bestRecord == record) hud.networkStart(TAG_SaveData.bestRecord);
			gameoverSurvival();
		}
	}

	/**
	 * Achievement identifiers in the order of their TAG_SaveData.bAchievement slots 0-41. Slots
	 * 43-49 hold the characters (SceneStore.SELECT, NetworkModule gifts).
	 */
	static final String[] ACHIEVEMENTS = {
		"MommyPenguin", "TenThousand", "TwentyThousand", "ThirtyThousand",
		"CanFly", "LikeBird", "AnAirplane", "DriverLicense", "BestDriver", "F1Driver",
		"StuntMan", "ChallengingMan", "BraveMan", "LongJumper", "StableJumper", "BackJumper",
		"LightSpeed", "AirCushion", "HotTemper", "IceAge", "IceBreaker", "IceHopper",
		"HoleInOne", "BumperSeal", "IceAttacker", "IceAssassin", "IceDesperado",
		"TurtleRider", "DontGo", "Sniper", "SharksMeal", "WhaleFountain", "InkShower",
		"OuchStarfish", "SwordfishSkewer", "BlowfishBouncer", "CrabSquasher",
		"FirstChild", "SecondChild", "ThirdChild", "HappyEnd", "HappyHusband" };

	/**
	 * Records an achievement the first time it is reached: its bAchievement slot, this run's list
	 * achievementsDoneNow, and the save. Repeated reports (the distance windows report on several
	 * ticks) change nothing.
	 */
	void reportAchievementIdentifier(String identifier) {
		int i = java.util.Arrays.asList(ACHIEVEMENTS).indexOf(identifier);
		if (i < 0 || TAG_SaveData.bAchievement[i])
			return;
		TAG_SaveData.bAchievement[i] = true;
		GlovalVariable.achievementsDoneNow.add(identifier);
		TAG_SaveData.SaveData();
	}

	/**
	 * Back key, registered by name in the constructor. In play it pauses as the pause button does,
	 * in the pause menu it resumes as the resume button does, on the review popup it closes it,
	 * and on the game over, stage clear and survival start screens it does what their back button
	 * (tag 8) does. The start tilt hint (tag 30), the jump hint (state 5) and a leaving scene
	 * ignore it, as the pause button does.
	 */
	public void onBackPress() {
		if (bRateMessageDone) {
			//닫기 버튼
			bRateMessageDone = false;
			this.hud.removeChild(sprReviewPopup, true);
			this.hud.removeChild(sprReviewPopupBG, true);
			sprReviewPopup = null;
			sprReviewPopupBG = null;
			TAG_SaveData.bRateMessageOn--;
			TAG_SaveData.SaveData();
		} else if (gameState.state == 1) {
			if (hud.getChild(800) != null && hud.getChild(30) == null) {
				CCDirector.sharedDirector().pause();
				gameState.state = 3;
				DK_SoundEngine.PlayEffect("a00_select", false);
				pauseGame(0);
			}
		} else if (gameState.state == 3) {
			//계속하기
			if (this.hud.getChild(306) != null)
				this.hud.optionOpenClose();
			CCDirector.sharedDirector().resume();
			resumeAgain();
		} else if (hud.getChild(8) != null && (gameState.state == 4 || gameState.state == 6
				|| gameState.state == 2 && hero.t >= 1.0 && hud.getChild(1100) != null
					&& hud.getChild(1110).getAction(2) == null && playTime >= 0.5)) {
			//메인
			if (gameState.state == 2 && bSurvivalCheckPoint) {
				int dis = (int) (hero.nowPosition.y/5.0f/(int)(CCDirector.sharedDirector().winSize().height/480.0f));
				TAG_SaveData.survivalSavedDistance = (dis/5000)*5000;
				TAG_SaveData.setFish(TAG_SaveData.getFish()-survivalCheckPointFish);
			}
			if (gameState.state != 2)
				DK_SoundEngine.PlayEffect("a00_select", false);
			CCSprite sprite = CCSprite.sprite("back_push.png");
			sprite.setScaleY(sprite.getScaleY()*GlovalVariable.AP_scaleY);
			sprite.setPosition( CGPoint.ccp( sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f, sprite.getTextureRect().size.width*sprite.getScale()*5.0f/9.0f) );
			this.hud.removeChild(8, true);
			this.hud.addChild(sprite, 4, 9);

			float delay = gameState.state == 2 ? 0.5f : 0.3f;
			this.gameState.state = 7;
			DK_SoundEngine.StopBGM();
			schedule("mainMenu", delay);
		}
	}

	/**
	 * Entrance of the game-over menu, run just after gameoverMenu (on the tick path a few frames
	 * later). The ice buttons fade in by themselves. The character (1109, 1110) bobs once and the
	 * survival new-record banner (1101), left just above the top edge, slides down into view.
	 */
	void gameoverMenuAni() {
		for (int tag = 1109; tag <= 1110; tag++) {
			if (hud.getChild(tag) != null)
				hud.getChild(tag).runAction(CCSequence.actions(
						CCScaleTo.action(0.15f, 1.15f), CCScaleTo.action(0.15f, 1.0f)));
		}
		CCSprite banner = (CCSprite) hud.getChild(1101);
		if (stage.stageNum <= 0 && banner != null) {
			banner.runAction(CCMoveBy.action(0.5f,
					CGPoint.ccp(0, -banner.getTextureRect().size.height * banner.getScale())));
		}
	}

	/** Fades the given sprites in from transparent: delay seconds, then 0.3 s. */
	void fadeIn(float delay, CCSprite... sprites) {
		for (CCSprite sprite : sprites) {
			sprite.setOpacity(0);
			sprite.runAction(CCSequence.actions(CCDelayTime.action(delay), CCFadeTo.action(0.3f, 255)));
		}
	}

	/**
	 * Story game over: the recommended items of stage.recommendedItems as ice buttons
	 * hud.iceButton1..7 (tags 1300 + 10i, price item_price{price}.png at tag + 5, where the ice
	 * button push moves it), in rows of four between the character and the retry/continue
	 * buttons, each with an empty check box at 750 + i where the touch code swaps it. Scheduled
	 * by gameoverMenu; runs once.
	 */
	public void gameoverItems(float dt) {
		unschedule("gameoverItems");

		int count = stage.recommendedItems.size();
		for (int i = 0; i < count; i++) {
			Item item = stage.recommendedItems.get(i);
			int inRow = i < 4 ? Math.min(count, 4) : count - 4;
			CGPoint pos = CGPoint.ccp(size.width/2 + (i%4 - (inRow - 1)/2.0f)*75, size.height*(64 - 15*(i/4))/100);
			int tag = 1300 + i*10;
			Ice ice = iceController.makeIceButton(item.imgName, 0.35f, pos, 2, tag, hud);

			CCSprite price = CCSprite.sprite(String.format("item_price%d.png", item.price));
			price.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(0, -28)));
			hud.addChild(price, 3, tag + 5);

			float scaleXY = ice.sprite.getScaleX()/0.6f;
			CCSprite check = CCSprite.sprite("button_check_off@2x.png");
			check.setScale(scaleXY);
			check.setPosition(CGPoint.ccpAdd(pos, CGPoint.ccp(40*scaleXY, -11*scaleXY)));
			check.setScaleY(check.getScaleY()*GlovalVariable.AP_scaleY);
			hud.addChild(check, 3, i + 750);

			// Shown with the continue, retry and store buttons (0.6 to 0.8 s after gameoverMenu).
			fadeIn(0.7f, ice.sprite, ice.spriteRoot, ice.spriteStreamCircle,
					(CCSprite)hud.getChild(tag + 3), (CCSprite)hud.getChild(tag + 4), price, check);

			switch (i) {
			case 0: hud.iceButton1 = ice; break;
			case 1: hud.iceButton2 = ice; break;
			case 2: hud.iceButton3 = ice; break;
			case 3: hud.iceButton4 = ice; break;
			case 4: hud.iceButton5 = ice; break;
			case 5: hud.iceButton6 = ice; break;
			default: hud.iceButton7 = ice; break;
			}
		}
	}

	/**
	 * Survival game over board: the short ranking (with back 8, play 12 and, with a saved
	 * checkpoint, retry 10) sliding in, and under it two fish-priced options the player ticks
	 * before play: continue here (ice 1122, price 1127, check box 1128) for 50 fish, the price
	 * of the story continue; and a checkpoint at this run's last 5000 (ice 1112, price 1117,
	 * check box 1118) for 100 fish, twice that, as it is kept for every later run. The
	 * checkpoint is offered only when it lies beyond the saved one.
	 */
	void gameoverSurvival() {
		survivalContinueFish = 50;
		survivalCheckPointFish = 100;
		bSurvivalCheckPoint = false;

		hud.displayRanking(true, true);

		int dis = (int) (hero.nowPosition.y/5.0f/(int)(CCDirector.sharedDirector().winSize().height/480.0f));
		for (int i = 0; i < 2; i++) {
			if (i == 1 && (dis/5000)*5000 <= TAG_SaveData.survivalSavedDistance)
				break;
			int tag = i == 0 ? 1122 : 1112;
			Ice ice = iceController.makeIceButton(i == 0 ? "stage_continue1.png" : "survival_checkpoint.png", 0.5f,
					CGPoint.ccp(size.width*(30 + 40*i)/100, size.height*30/100), 4, tag, hud);
			if (i == 0) hud.iceButtonContinue = ice;
			else hud.iceButtonCheckPoint = ice;

			CCSprite price = CCSprite.sprite(String.format("item_price%d.png", i == 0 ? survivalContinueFish : survivalCheckPointFish));
			price.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(0, -35)));
			hud.addChild(price, 5, tag + 5);

			CCSprite check = CCSprite.sprite("button_check_off@2x.png");
			check.setScale(0.9f);
			check.setScaleY(check.getScaleY()*GlovalVariable.AP_scaleY);
			check.setPosition(CGPoint.ccpAdd(ice.sprite.getPosition(), CGPoint.ccp(33, -30)));
			hud.addChild(check, 5, tag + 6);

			// Shown once the ranking board has slid in (2 s).
			fadeIn(1.7f, ice.sprite, ice.spriteRoot, ice.spriteStreamCircle,
					(CCSprite)hud.getChild(tag + 3), (CCSprite)hud.getChild(tag + 4), price, check);
		}

		// 점수 공유 버튼 (34 페이스북, 35 트위터): ccTouchesBegan이 반지름 20 안의 터치를 찾는다.
		for (int i = 0; i < 2; i++) {
			CCSprite share = CCSprite.sprite(i == 0 ? "share_facebook.png" : "share_twitter.png");
			share.setPosition(CGPoint.ccp(size.width/2 + (i == 0 ? -25 : 25), size.height*17/100));
			hud.addChild(share, 5, 34 + i);
			fadeIn(1.7f, share);
		}
	}

	/**
	 * Review popup for the builds gameoverMenu schedules it for: a dark cover and the popup with
	 * the rate button (x 60-160) and the close button (x 160-260) in its lower part (y 50-160),
	 * where ccTouchesBegan looks for them while bRateMessageDone is set. Runs once.
	 */
	public void rating(float dt) {
		unschedule("rating");

		sprReviewPopupBG = CCSprite.sprite("review_popup_bg.png");
		sprReviewPopupBG.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		sprReviewPopupBG.setOpacity(160);
		hud.addChild(sprReviewPopupBG, 10);

		sprReviewPopup = CCSprite.sprite("review_popup.png");
		sprReviewPopup.setPosition(CGPoint.ccp(160, 175));
		hud.addChild(sprReviewPopup, 11);

		bRateMessageDone = true;
	}
}

