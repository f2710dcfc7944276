// Stand-in for toxiclibs, which no registry here serves: only what TANGO106 calls.
package toxi.physics2d.behaviors;

import toxi.geom.Vec2D;

public class GravityBehavior {
	public final Vec2D force;

	public GravityBehavior(Vec2D force) {
		this.force = force;
	}
}
