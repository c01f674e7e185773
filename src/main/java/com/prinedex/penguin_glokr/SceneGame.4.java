package com.prinedex.penguin_glokr;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import com.prinedex.engine.DK_SoundEngine;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class SceneGame extends CCLayer {
	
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
	
	//stage
	Stage stage;
	
	//Hero
	Hero hero;
	
	//Ice
	IceController iceController;
	
	//GameState
	public GameState gameState;
	
	//touch location	
	CGPoint start;
	CGPoint end;
	
	//display size
	CGSize size;

	//HUD
	public HUD hud;
	
	//rateMsg
	CCSprite sprReviewPopup;
	CCSprite sprReviewPopupBG;
	
	//survival coin
	int survivalCheckPointFish;
	int survivalContinueFish;
	
	/**
	 * These flags decide which fish cost is charged when retrying in survival.
	 */
	boolean bSurvivalCheckPoint = false;
	boolean bSurvivalContinue = false;
	
	//play Time
	float playTime = 0.0f;
	
	//review
	boolean bRateMessageDone = false;	
}
