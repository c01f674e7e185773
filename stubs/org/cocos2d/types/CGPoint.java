// Stand-in for the cocos2d-android engine class CGPoint (point value type and ccp helpers).
package org.cocos2d.types;

public class CGPoint {
	public float x, y;

	public CGPoint() {
	}

	public static CGPoint ccp(float x, float y) {
		CGPoint p = new CGPoint();
		p.x = x;
		p.y = y;
		return p;
	}

	public static CGPoint make(float x, float y) {
		return ccp(x, y);
	}

	public void set(CGPoint p) {
		x = p.x;
		y = p.y;
	}

	public static CGPoint ccpAdd(CGPoint a, CGPoint b) {
		return ccp(a.x + b.x, a.y + b.y);
	}

	public static CGPoint ccpSub(CGPoint a, CGPoint b) {
		return ccp(a.x - b.x, a.y - b.y);
	}

	public static CGPoint ccpMult(CGPoint a, float s) {
		return ccp(a.x * s, a.y * s);
	}

	public static float ccpLength(CGPoint a) {
		return (float) Math.sqrt(a.x * a.x + a.y * a.y);
	}

	public static CGPoint ccpNormalize(CGPoint a) {
		return ccpMult(a, 1.0f / ccpLength(a));
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
