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

/**
 * Main game layer. The constructor registers this instance as GlovalVariable.gameLayer, schedules
 * "tick" and turns on accelerometer input. The other layers are attached to the scene by scene().
 */
public class SceneGame extends CCLayer {
    public HUD hud;
    CGSize size;
    CCLayer whaleLayer, seaLayer;
    Background background;
    Wave wave;
    Fishes fishesLayer;
    IceController iceController;
    Hero hero;
    SealController sealController;
    Turtle turtle;
    ArrayList<Shark> sharks;
    ArrayList<Whale> whales;
    ArrayList<Octopus> octopuses;
    ArrayList<Crab> crabs;
    ArrayList<Starfish> starfishes;
    ArrayList<Swordfish> swordfishes;
    ArrayList<Fish> fishes;
    ArrayList<Blowfish> blowfishes;
    public GameState gameState;
    Stage stage;
    CGPoint start, end;
    float playTime;
    double accels[];
    double initAccels[];
    double preAccels[];
    int octopusInkType;
    Buoy buoy1;
    int scoreIndexOfFriendsFacebook;
    int scoreIndexOfFriendsGamecenter;
    int iceIndexOfHero;
    int iceIndexSteped;
    CCSprite heroShadow;
    float debugDeltaTime;
    ItemSlot itemSlot;
    int logTime;
    int numOfStepsOnSameIce;
    int survivalCheckPointFish;
    int survivalContinueFish;

    CCSprite sprReviewPopupBG, sprReviewPopup;

    CommunityFacebook communityFacebook;
    CCTexture2D texGameOverBG = null;
    CCTexture2D texWhale = null;

    boolean bIceTransparent, bCameraMove, bHeroBlackRevival;
    boolean bRateMessageDone;
    boolean bSurvivalContinue, bSurvivalCheckPoint;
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
        CCScene scene = CCScene.node_2();

        CCLayer sealayer = CCLayer.node_2();
        CCLayer backgroundLayer = new Background();
        CCLayer fishesLayer = new Fishes();
        CCLayer waveLayer = new Wave();
        CCLayer layer = new SceneGame();
        CCLayer whalelayer = CCLayer.node_2();
        CCLayer hudLayer = new HUD();

        scene.addChild(sealayer, 0, 2);
        scene.addChild(backgroundLayer, 0, 1);
        scene.addChild(fishesLayer, 0, 5);
        scene.addChild(waveLayer, 0, 4);
        scene.addChild(whalelayer, 0, 6);
        scene.addChild(layer, 0, 0);
        scene.addChild(hudLayer, 0, 3);

        DK_SoundEngine.StopBGM();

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


}
