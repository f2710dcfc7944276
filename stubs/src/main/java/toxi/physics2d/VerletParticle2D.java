// Stand-in for toxiclibs, which no registry here serves: only what TANGO106 calls.
package toxi.physics2d;

import toxi.geom.Vec2D;

public class VerletParticle2D extends Vec2D {
	float prevX, prevY;
	boolean locked;

	public VerletParticle2D(Vec2D loc) {
		super(loc.x, loc.y);
		prevX = x;
		prevY = y;
	}

	public void lock() {
		locked = true;
	}

	public void unlock() {
		locked = false;
	}
}
