// Stand-in for the cocos2d-android engine class CGRect (rectangle value type).
package org.cocos2d.types;

public class CGRect {
	public CGPoint origin = CGPoint.ccp(0, 0);
	public CGSize size = CGSize.make(0, 0);

	public static CGRect make(float x, float y, float w, float h) {
		CGRect r = new CGRect();
		r.origin = CGPoint.ccp(x, y);
		r.size = CGSize.make(w, h);
		return r;
	}

	public static boolean containsPoint(CGRect r, CGPoint p) {
		return p.x >= r.origin.x && p.x < r.origin.x + r.size.width && p.y >= r.origin.y && p.y < r.origin.y + r.size.height;
	}

	public String toString() {
		return "{" + origin + ", " + size + "}";
	}
}
