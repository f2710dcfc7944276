// Stand-in for toxiclibs, which no registry here serves: only what TANGO106 calls.
package toxi.physics2d;

public class VerletSpring2D {
	final VerletParticle2D a, b;
	final float restLength, strength;

	public VerletSpring2D(VerletParticle2D a, VerletParticle2D b, float restLength, float strength) {
		this.a = a;
		this.b = b;
		this.restLength = restLength;
		this.strength = strength;
	}

	/** Moves the unlocked ends along the spring, by strength times the gap to the rest length. */
	void pull() {
		float dx = b.x - a.x, dy = b.y - a.y;
		float d = (float) Math.sqrt(dx * dx + dy * dy);
		if (d == 0) return;
		float k = (d - restLength) / d * strength;
		float shareA = b.locked ? 1 : a.locked ? 0 : 0.5f;
		if (!a.locked) a.set(a.x + dx * k * shareA, a.y + dy * k * shareA);
		if (!b.locked) b.set(b.x - dx * k * (1 - shareA), b.y - dy * k * (1 - shareA));
	}
}
