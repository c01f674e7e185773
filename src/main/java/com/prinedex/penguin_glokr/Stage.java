package com.prinedex.penguin_glokr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.cocos2d.types.CGPoint;

/**
 * The story stage being played and its counters. Stage 0 is survival and has no stage file.
 */
public class Stage {
	public int stageNum;
	public int deadCount;
	public int fishCount;
	public float stageTime;
	public float y0;
	public int readArrayIndex;
	public ArrayList<StageObject> stageArray;
	public ArrayList<Item> recommendedItems;

	/**
	 * Reads assets/stage/stageNNN.txt, one object a line as "iType x y", into a new stageArray.
	 * x is measured from the screen centre and y from the start ice, so the stage is placed from
	 * height y0 (0 at a stage start, the last ice's height when nextStage builds the next stage
	 * on top of the cleared one). readStage starts at readArrayIndex, the first entry.
	 */
	public void read() {
		stageArray = new ArrayList<StageObject>();
		readArrayIndex = 0;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					GlovalVariable.APactivity.getAssets().open(String.format("stage/stage%03d.txt", stageNum))));
			String line;
			while ((line = in.readLine()) != null) {
				String[] v = line.trim().split("\\s+");
				stageArray.add(new StageObject(Integer.parseInt(v[0]),
						CGPoint.ccp(Float.parseFloat(v[1]), y0 + Float.parseFloat(v[2]))));
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
