// Stand-in for the cocos2d-android engine class CCNode: node state, child list, actions and timers by name; draws nothing.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;

/**
 * Children, actions and timers sit in copy-on-write lists, so other threads may change the tree.
 * Actions and timers advance only while the node is in the running scene (CCDirector steps them each
 * frame); on a detached node they wait. Removing a node with cleanup true stops the actions and timers
 * of it and its whole subtree; with false they are kept and go on once it is added again.
 */
public class CCNode {
	private int tag = -1;
	private int zOrder;
	private final CGPoint position = CGPoint.ccp(0, 0);
	private float scaleX = 1, scaleY = 1, rotation;
	private boolean visible = true;
	private volatile boolean running;
	private volatile CCNode parent;
	private final CopyOnWriteArrayList<CCNode> children = new CopyOnWriteArrayList<CCNode>();
	private final CopyOnWriteArrayList<CCAction> actions = new CopyOnWriteArrayList<CCAction>();
	private final CopyOnWriteArrayList<Timer> timers = new CopyOnWriteArrayList<Timer>();

	private static final class Timer {
		final String name;
		final Method method;
		float interval, elapsed;

		Timer(String name, Method method, float interval) {
			this.name = name;
			this.method = method;
			this.interval = interval;
		}
	}

	public CCNode() {
	}

	// ---- tree

	public void addChild(CCNode child) {
		addChild(child, child.zOrder, child.tag);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag);
	}

	/** A child that already has a parent is moved here. */
	public void addChild(CCNode child, int z, int tag) {
		CCNode old = child.parent;
		if (old != null)
			old.removeChild(child, false);
		child.zOrder = z;
		child.tag = tag;
		synchronized (children) {
			int i = children.size();
			while (i > 0 && children.get(i - 1).zOrder > z)
				i--;
			children.add(i, child);
			child.parent = this;
		}
		if (running)
			child.onEnter();
	}

	/** The first child with this tag, or null. */
	public CCNode getChild(int tag) {
		for (CCNode c : children)
			if (c.tag == tag)
				return c;
		return null;
	}

	public void removeChild(int tag, boolean cleanup) {
		removeChild(getChild(tag), cleanup);
	}

	/** A null node or one that is not a child here is ignored. */
	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null)
			return;
		synchronized (children) {
			if (child.parent != this)
				return;
			children.remove(child);
			child.parent = null;
		}
		if (child.running)
			child.onExit();
		if (cleanup)
			child.cleanup();
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : children)
			removeChild(c, cleanup);
	}

	/** The live child list in drawing order (z ascending); empty, never null. */
	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent;
	}

	public boolean isRunning() {
		return running;
	}

	public void onEnter() {
		running = true;
		for (CCNode c : children)
			c.onEnter();
	}

	public void onExit() {
		for (CCNode c : children)
			c.onExit();
		running = false;
	}

	/** Stops the actions and timers of this node and its subtree. */
	public void cleanup() {
		stopAllActions();
		timers.clear();
		for (CCNode c : children)
			c.cleanup();
	}

	public void draw(GL10 gl) {
	}

	// ---- state

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position.x, position.y);
	}

	public void setPosition(CGPoint p) {
		position.x = p.x;
		position.y = p.y;
	}

	/** scaleX; it does not insist that scaleX equals scaleY. */
	public float getScale() {
		return scaleX;
	}

	public void setScale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float r) {
		rotation = r;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	/** A point in this node's space to world space: each node up the tree scales it and adds its position (no rotation or anchor). */
	public CGPoint convertToWorldSpace(float x, float y) {
		for (CCNode n = this; n != null; n = n.parent) {
			x = n.position.x + x * n.scaleX;
			y = n.position.y + y * n.scaleY;
		}
		return CGPoint.ccp(x, y);
	}

	// ---- actions

	/** The action starts now (takes its start values) and first advances on the next frame. */
	public CCAction runAction(CCAction action) {
		actions.add(action);
		action.start(this);
		return action;
	}

	public CCAction getAction(int tag) {
		for (CCAction a : actions)
			if (a.getTag() == tag)
				return a;
		return null;
	}

	public void stopAction(int tag) {
		CCAction a = getAction(tag);
		if (a != null)
			actions.remove(a);
	}

	public void stopAllActions() {
		actions.clear();
	}

	void stepActions(float dt) {
		for (CCAction a : actions) {
			if (!actions.contains(a))
				continue;
			a.step(dt);
			if (a.isDone() && actions.remove(a))
				a.stop();
		}
	}

	// ---- timers

	/**
	 * Calls public void name(float elapsed) every interval seconds (0 = every frame). A name already
	 * scheduled keeps its one timer and takes the new interval.
	 */
	public void schedule(String name, float interval) {
		for (Timer t : timers)
			if (t.name.equals(name)) {
				t.interval = interval;
				return;
			}
		Method m;
		try {
			m = getClass().getMethod(name, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("schedule: " + getClass().getName() + " has no method public void " + name + "(float)");
		}
		m.setAccessible(true);
		timers.add(new Timer(name, m, interval));
	}

	/** Unscheduling a name that is not scheduled does nothing. */
	public void unschedule(String name) {
		for (Timer t : timers)
			if (t.name.equals(name))
				timers.remove(t);
	}

	void stepTimers(float dt) {
		for (Timer t : timers) {
			if (!running || !timers.contains(t))
				continue;
			t.elapsed += dt;
			if (t.elapsed < t.interval)
				continue;
			float e = t.elapsed;
			t.elapsed = 0;
			try {
				t.method.invoke(this, e);
			} catch (InvocationTargetException x) {
				Throwable c = x.getCause();
				if (c instanceof RuntimeException)
					throw (RuntimeException) c;
				if (c instanceof Error)
					throw (Error) c;
				throw new RuntimeException(c);
			} catch (IllegalAccessException x) {
				throw new RuntimeException(x);
			}
		}
	}
}
