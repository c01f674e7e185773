package com.prinedex.penguin_glokr;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.javolution.MathLib;

public class SceneGame extends CCLayer {
	   Background background;
	   Wave wave;
	   Fishes fishesLayer;
	   CCLayer whaleLayer;
	   IceController iceController;
	   public GameState gameState;
	   Hero hero;
	   Stage stage;
	   ItemSlot itemSlot;
	   CGSize size;
	   boolean bCameraMove;
	   boolean bHeroBlackRevival;
	   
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
}
