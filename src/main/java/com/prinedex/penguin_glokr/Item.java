/*
 * Describes one shop item; setIType fills in its price and image for a numeric type, with lower
 * prices when COMPANY equals either of two codes.
 */
package com.prinedex.penguin_glokr;


public class Item 
{		
	int iType;
	boolean bUseful;
	int price;
	String imgName;

	void setIType(int _iItemType)
	{
		iType = _iItemType;

		switch(iType)
		{
			case 1:
				price = (GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0) ? 20 : 40;
				imgName = "item_rebirth.png";
				
			// The rebirth image is chosen by the first matching condition: achievements 44, 49, 48
			// and 47 in that order, then a stage above 100 with the mom penguin bought.
			if (TAG_SaveData.bAchievement[44] == true)
			    imgName = "item_rebirth4.png";
			else if (TAG_SaveData.bAchievement[49] == true)
			    imgName = "item_rebirth3.png";
			else if (TAG_SaveData.bAchievement[48] == true)
			    imgName = "item_rebirth2.png";
			else if (TAG_SaveData.bAchievement[47] == true)
			    imgName = "item_rebirth.png";
			else if (GlovalVariable.AD_stage > 100 && TAG_SaveData.bPenguinMomBought == true)
			    imgName = "item_rebirth2.png";
			else
				imgName = "item_rebirth.png";
				
				break;
			case 3:
				// For example, type 3 costs 30 under those company codes and 50 otherwise.
				price = (GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0) ? 30 : 50;
				imgName = "item_icehole.png";
				break;
			case 4:
				price = (GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0) ? 40 : 70;
				imgName = "item_seal2.png";
				break;
			case 6:
				price = (GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0) ? 30 : 50;
				imgName = "item_shark.png";
				break;
			case 8:
				price = (GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0) ? 40 : 70;
				imgName = "item_starfish.png";
				break;
			case 9:
				price = (GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0) ? 30 : 50;
				imgName = "item_octo.png";
				break;
			case 10:
				price = (GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0) ? 30 : 50;
				imgName = "item_swordfish.png";
				break;
			// Types not listed, such as 2, 5 and 7, leave price and imgName as they were, which is
			// 0 and null on a fresh Item.
			default:
				break;
		};	
	}		
}
