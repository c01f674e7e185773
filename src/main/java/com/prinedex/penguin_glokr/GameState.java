package com.prinedex.penguin_glokr;

/**
 * State of the running game scene. state: 1 playing, 2 dead or game over, 3 paused, 4 stage
 * clear, 5 tilt-jump hint shown at a survival jump ice (waiting for the tilt flick), 6 survival
 * start screen, 7 leaving the scene.
 */
public class GameState {
	public int state;
}
