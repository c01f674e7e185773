/*
 * Keeps up to seven item types in a fixed array where 0 marks an empty slot and occupied slots
 * stay packed at the front.
 */
package com.prinedex.penguin_glokr;

public class ItemSlot {

    int[] iType = new int[7];
    
    public ItemSlot()
    {
        for (int i = 0; i < 7; i++)
            this.iType[i] = 0;
    }

    /**
     * Fills the first empty slot; when all seven are full the item is dropped.
     */
    void insert(int iAddedItemType)
    {
        for (int i = 0; i < 7; i++)
        {
            if (this.iType[i] == 0)
            {
                this.iType[i] = iAddedItemType;
                break;
            }
        }        
    }

    /**
     * Removes the first match and shifts later slots left, so [3, 4, 6, 0, ...] minus 4 becomes
     * [3, 6, 0, ...].
     */
    void remove(int iRemovedItemType)
    {
        for (int i = 0; i < 7; i++)
        {
            if (iRemovedItemType == this.iType[i])
            {
            	this.iType[i] = 0;

                for (int j = i + 1; j < 7; j++)
                {
                    this.iType[j - 1] = this.iType[j];
                }
                this.iType[6] = 0;
                break;
            }
        }
    }

    boolean isUseful(int iItemType)
    {
        for (int i = 0; i < 7; i++)
        {
            if (this.iType[i] == iItemType)
                return true;
        }
        return false;        
    }

    int getItemType(int index)
    {
        return this.iType[index];
    }
}
