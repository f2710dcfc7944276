/*
 * Tests a Processing sketch with a cloth simulation. One test runs the sketch live: it stays in
 * premiere with the player silent until a mouse release, after which the player plays, the cloth
 * moves and text is drawn at its first particle, and dispose freezes the player's position. The
 * other tests skip the window and set a bare physics world by hand. They check the fabric's
 * counts, pinning and dragging, and the timer's fade and repinning.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import processing.core.PApplet;
import processing.event.MouseEvent;
import toxi.physics2d.VerletPhysics2D;

class TANGO106Test {

	/**
	 * Polls every 100 ms up to 300 times, about 30 s, then asserts, so a stuck condition fails
	 * instead of hanging.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	static TANGO106 sketchWithPhysics() {
		TANGO106 s = new TANGO106();
		// Setting physics directly lets Fabric be built without the sketch's setup running.
		s.physics = new VerletPhysics2D();
		return s;
	}

	@Test
	void titleUntilFirstReleaseThenSongAndClothUntilDispose() throws Exception {
		AtomicBoolean cornerDrawn = new AtomicBoolean();
		TANGO106 s = new TANGO106() {
			public void text(String str, float x, float y) {
				// Marks a text draw exactly at the first cloth particle, but only after premiere
				// is off.
				if (!premiere && x == cloth.particles.get(0).x && y == cloth.particles.get(0).y) cornerDrawn.set(true);
				super.text(str, x, y);
			}
		};
		PApplet.runSketch(new String[] { "--present", "--window-color=#666666", "--stop-color=#cccccc", "TANGO106" }, s);
		waitFor(() -> s.frameCount > 5);
		assertTrue(s.premiere);
		assertFalse(s.player.isPlaying());
		TANGO106.Particle last = s.cloth.particles.get(s.cloth.particles.size() - 1);
		float y = last.y;

		s.postEvent(new MouseEvent(null, 0, MouseEvent.RELEASE, 0, 10, 10, PApplet.LEFT, 1));
		waitFor(() -> !s.premiere);
		assertTrue(s.player.isPlaying());
		waitFor(() -> last.y != y);
		waitFor(cornerDrawn::get);
		// Cues 100 ms before the end so the wait can see the player loop.
		s.player.cue(s.player.length() - 100);
		waitFor(s.player::isLooping);

		s.dispose();
		// Position unchanged after 500 ms shows dispose stopped playback.
		int position = s.player.position();
		Thread.sleep(500);
		assertEquals(position, s.player.position());
	}

	@Test
	void clothHasItsGridAndPinsAndDragsThePressedParticle() {
		TANGO106 s = sketchWithPhysics();
		s.difl = 2000;
		s.difh = 50;
		s.cloth = s.new Fabric(500, 100, 4, 3);
		assertEquals(12, s.physics.particles.size());
		// A 4-by-3 grid has 12 particles and 4*2 + 3*3 = 17 springs.
		assertEquals(4 * 2 + 3 * 3, s.physics.springs.size());
		TANGO106.Particle a = s.cloth.particles.get(0), b = s.cloth.particles.get(2);
		float ax = a.x, ay = a.y, bx = b.x, by = b.y;
		for (TANGO106.Particle p : new TANGO106.Particle[] { a, b }) {
			assertTrue(p.x >= 2000 && p.x <= 3024 && p.y >= 50 && p.y <= 626);
		}

		TANGO106.Particle p = s.cloth.particles.get(7), q = s.cloth.particles.get(8);
		// With q 6 px right of p and the mouse 3 px right of p, both are 3 px away and both get
		// grabbed.
		q.set(p.x + 6, p.y);
		s.premiere = false;
		s.mouseX = (int) p.x + 3;
		s.mouseY = (int) p.y;
		s.mousePressed();
		assertTrue(p.dragged && q.dragged);
		s.cloth.updateDragged(300, 400);
		for (int i = 0; i < 20; i++) s.physics.update();
		// 297 is the target 300 less the 3 px press offset, so dragging keeps the grab offset.
		assertEquals(297, p.x, 0.5f);
		assertEquals(400, p.y, 0.5f);
		// Particles 0 and 2 stay pinned while others move.
		assertEquals(ax, a.x);
		assertEquals(by, b.y);

		s.mouseReleased();
		assertFalse(p.dragged);
		for (int i = 0; i < 20; i++) s.physics.update();
		assertNotEquals(400, p.y, 0.5f);
		assertEquals(ay, a.y);
		assertEquals(bx, b.x);
	}

	/** Runs the timer as if ms had passed since dep, and returns alph. */
	static float alphAfter(TANGO106 s, float ms) {
		s.dep = s.millis() - ms;
		s.timer();
		return s.alph;
	}

	@Test
	void timerFadesInThenRepinsEveryDelaiAndFadesOut() {
		TANGO106 s = sketchWithPhysics();
		s.cloth = s.new Fabric(500, 100, 4, 3);
		s.cloth2 = s.new Fabric(100, 500, 4, 3);
		TANGO106.Particle c = s.cloth.particles.get(0), c2 = s.cloth2.particles.get(0);

		// alph rises from about 5 toward 50 over one delai, about 27.5 at half.
		assertEquals(5, alphAfter(s, 0), 1);
		assertEquals(27.5f, alphAfter(s, s.delai / 2), 1);
		assertFalse(s.cycle);

		float cx = c.x, c2x = c2.x;
		alphAfter(s, s.delai);
		assertTrue(s.cycle);
		// Reaching delai restarts the cycle from now and repins only the first cloth.
		assertEquals(s.millis(), s.dep, 50);
		assertNotEquals(cx, c.x);
		assertEquals(c2x, c2.x);

		s.second = true;
		// With second set, the next cycle repins cloth2 and clears the flag.
		alphAfter(s, s.delai);
		assertNotEquals(c2x, c2.x);
		assertFalse(s.second);

		// After the cycle, alph starts at 50 and fades back to about 27.5 at half delai.
		assertEquals(50, alphAfter(s, 0), 1);
		assertEquals(27.5f, alphAfter(s, s.delai / 2), 1);
	}
}
