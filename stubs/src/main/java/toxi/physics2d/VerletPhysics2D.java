// Stand-in for toxiclibs, which no registry here serves: only what TANGO106 calls.
package toxi.physics2d;

import java.util.ArrayList;
import java.util.List;

import toxi.physics2d.behaviors.GravityBehavior;

public class VerletPhysics2D {
	static final int PASSES = 10;

	public final List<VerletParticle2D> particles = new ArrayList<VerletParticle2D>();
	public final List<VerletSpring2D> springs = new ArrayList<VerletSpring2D>();
	final List<GravityBehavior> behaviors = new ArrayList<GravityBehavior>();

	public void addBehavior(GravityBehavior b) {
		behaviors.add(b);
	}

	public void addParticle(VerletParticle2D p) {
		particles.add(p);
	}

	public void addSpring(VerletSpring2D s) {
		springs.add(s);
	}

	/** One Verlet step: each unlocked particle keeps its last step and takes the forces, then the springs pull. */
	public void update() {
		for (VerletParticle2D p : particles) {
			float x = p.x, y = p.y;
			if (!p.locked) {
				p.x += x - p.prevX;
				p.y += y - p.prevY;
				for (GravityBehavior g : behaviors) {
					p.x += g.force.x;
					p.y += g.force.y;
				}
			}
			p.prevX = x;
			p.prevY = y;
		}
		for (int i = 0; i < PASSES; i++) {
			for (VerletSpring2D s : springs) s.pull();
		}
	}
}
