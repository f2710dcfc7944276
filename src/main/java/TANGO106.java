/*
 * Shows a title screen until the first mouse release, then loops an audio file and draws two grids
 * of spring-linked particles, each particle drawn as a word. A BeatListener runs BeatDetect on the
 * player's mix for every buffer, and draw() reads the hat, kick and snare results to pick colours
 * and camera distance, while line-in levels set the frame rate. timer() ramps the shared alpha
 * over each delai-millisecond period and, at each period's end, relocks the grid corners at random
 * spots. Mouse press, drag and release grab any particle within its radius of the pointer.
 */
import ddf.minim.AudioInput;
import ddf.minim.AudioListener;
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;
import ddf.minim.analysis.BeatDetect;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;

import toxi.geom.Vec2D;
import toxi.physics2d.VerletParticle2D;
import toxi.physics2d.VerletPhysics2D;
import toxi.physics2d.VerletSpring2D;
import toxi.physics2d.behaviors.GravityBehavior;

public class TANGO106 extends PApplet {
	
	Minim minim;
	AudioInput in;
	AudioPlayer player;
	BeatDetect beat;
	BeatListener bl;
	
	VerletPhysics2D physics;
	
	Fabric cloth, cloth2;
	VerletParticle2D head,tail;
   
	float dep;
	float delai = 2000;
	PFont police;
	float alph = 29;
	boolean cycle = false;
	float difl;
	float difh;
	String txt[]={"je","tu","il","nous","X","mille","alias","parmi","tous","toutes","eux","vous","ils","elle","elles","3","on","1"};
	boolean hat=false;
	boolean kick=false;
	boolean snare=false;
	boolean second=false;
	float val=15;
	float angle=0;
	float inc=10;
	float z=0;
	boolean premiere=true;
	
	public void settings(){
	    size(displayWidth,displayHeight,P3D);
	}
	public void setup(){
	    background(200);
	    
	    police = loadFont("Futura-Medium-48.vlw");
	    physics = new VerletPhysics2D();
	    physics.addBehavior(new GravityBehavior(new Vec2D(0,0.01f)));
	    cloth = new Fabric(500,100,30,3);
	    cloth2 = new Fabric(100,500, (int)random(5,15),(int)random(5,15));
	    dep = millis();
	    
	    minim = new Minim(this);
	    in = minim.getLineIn(1,1024);
	    player = minim.loadFile("tango#.aiff", 2048);
	    beat = new BeatDetect(player.bufferSize(), player.sampleRate());
	    beat.setSensitivity(300);
	    bl = new BeatListener(beat, player);  
	    player.setGain(13);
	    player.play();
	    // Starting and at once pausing leaves the player ready but silent until mouseReleased()
	    // calls play().
	    player.pause();
	     
	}
	 
	public void draw(){ 
		if (premiere) {
			background(255);
		 // blur background over cycle
		   fill(165,220,255,alph*2);
		   rect(0,0,displayWidth, displayHeight);
		  // title screen
		   float tintoutin=random(0,70);
			 fill(255,0,0,alph*4+tintoutin);
			 textSize(48);
			 String textes="Tango\n'vuelvo al sur', gotan project";
			 float textwidth=textWidth(textes);
		   text(textes,width/2-textwidth/2,height/2);
		   textSize(14);
		   text("j. moreau - 2016",width-280,height-100);
		}
		 if (!premiere) {
			 lights();
			 
			 angle += radians(inc);

			 // map() extrapolates, so the camera shift follows the frame rate beyond 28..60: 28
			 // fps gives -40, 44 fps gives -5, 60 fps gives 30.
			 float zoumroto=map(frameRate,28,60,-40,30);
			 if (hat==true) camera(width/2.0f, height/2.0f, 770.0f-zoumroto, width/2.0f, height/2.0f, 0, 0, 1, 0);
			 if (beat.isSnare()==true) camera(width/2.0f, height/2.0f, 770.0f+zoumroto*2, width/2.0f, height/2.0f, 0, 0, 1, 0);
			 
			 
			 if(player.isPlaying()==false){
				 player.loop();
			 }
			 if (player.isPlaying()){
				 lights();

				 angle += inc;
				 if (beat.isHat()==true) {						 
					 hat=true;
					 kick=false;
				 }
				 if (beat.isKick()==true) {
					 kick=true;
					 hat=false;
				 }
				 // frame rate follows the line-in levels
				 val= map(in.right.level()*10000,500,20000,15,60);
				 float val2 = map(in.left.level()*10000,500,20000,15,60);
				 // Quiet input uses only the right-channel value; otherwise alph is added too, so
				 // the rate also follows the fade cycle.
				 if (val+val2 <  25) frameRate(val);
				 else frameRate(val+val2+alph);

				   // The background is never cleared here, so every tenth frame a translucent rect
				   // fades older words into trails; rotateY then turns the grids drawn after it.
				   if(frameCount%10==0){
				   fill(165,220,255,alph*2);
				   noStroke();
				   rect(0,0,displayWidth, displayHeight);
				   rotateY(angle); 
				 }
				   
				 timer();
				 physics.update();
				 cloth.display();
				 int l=(int)random(1,100);
				 // The random draw gives l from 1 to 99, so cloth2 shows on about 4 in 99 hat
				 // frames; second tells timer() to relock its corners.
				 if (cloth2!=null && l<5 && hat==true) {
					 cloth2.display();	
					 second=true;
				 }
				 cloth.updateDragged(mouseX, mouseY);
				 
				 inc++;
			
			}
		 }
		 	
	}
		 

	
	
	public void dispose(){
		in.close();
		player.close();
		minim.stop();
		super.dispose();
	}
	
	public void timer(){
		  float ti = millis();
		  if (cycle == false){
			  // First period ramps 5 to 50; later periods swap the bounds and fall 50 to 5. With
			  // delai 2000 and ti = dep+500: 16.25 first, 38.75 afterwards.
			  alph = map(ti, dep, dep+delai, 5, 50);
		  }
		  else {
			  alph = map(ti, dep+delai, dep, 5,50);
		  }
		  
		  // Corners get new random positions once per period; dep is reset so the next ramp starts
		  // from now.
		  if (millis() >= dep+delai){
			  cloth.fixCornor();
			  if (second==true){
				  cloth2.fixCornor();
				  second=false;
			  }
			  cycle = true;
			  dep = millis();
			} 
		}
	public void mousePressed(){
		if (premiere==false) cloth.constrain(mouseX, mouseY); 
	}
	public void mouseReleased(){
		if (premiere==false) cloth.release(); 
		else {
			premiere=false;
			player.play();
		}
	}
	
	
	class Particle extends VerletParticle2D{
		float r;
		boolean dragged = false;
		Vec2D offsite = new Vec2D(0,0);
		
		Particle(final Vec2D loc){
			super(loc);
			this.r=10;
		}

		/**
		 * Only particles within r (10 px) of the pointer are grabbed; the offset keeps the grab
		 * point under the cursor, and locking stops physics from moving it.
		 */
		public void constrain(int mx, int my){
			  if (dist(x, y, mx, my) < r){
		      offsite.x = x-mx;
		      offsite.y = y-my; 
		      head = this;
		      head.lock();
		      dragged = true;
			  }
		}
		public void updateDragged(int mx, int my){
		      if (dragged){
		        this.set(mx+offsite.x, my+offsite.y);
		      } 
		}
		public void release(){
		      unlock();
		      dragged = false;
		}
		
		/**
		 * The flags choose the colour: hat gives near-black with alpha scaled by ff, kick gives
		 * red, otherwise pale pink.
		 */
		public void display(String w, int c,float ff){
			if (hat==true)	fill(10,alph*ff);
			else if (kick==true)	fill(255,0,0,alph);
			else fill(255,230,230,alph);
			noStroke();
			textFont(police);
			textSize(c);
			text(w,x,y);
			
			
			
			noFill();
		}
		
	}
	
	class Fabric{
		ArrayList <Particle> particles = new ArrayList<Particle>(); 
		int rows,coloms;
		float x,y;
		
		/**
		 * Particles are stored row-major at index i+coloms*j, centred horizontally on x, 26 px
		 * apart; each links by springs to its left and upper neighbours, so Fabric(500,100,30,3)
		 * makes 90 particles and 147 springs.
		 */
		Fabric(float x_, float y_, int rows_, int coloms_){
			rows = rows_;
			coloms = coloms_;
			x = x_;
			y = y_;
			float dist = 26;
			float sti = 0.4f;
			
			for (int j = 0; j<rows; j++){
				for (int i = 0; i<coloms; i++){
					Particle p = new Particle(new Vec2D(x+i*dist-coloms*dist/2,y+j*dist));
					particles.add(p);
					physics.addParticle(p);
					if (i>0){
				  	Particle prev_p = particles.get(i-1+coloms*j);
				  	// Stiffness grows by a tiny step per spring, so later springs are barely
				  	// stiffer.
				  	sti = sti + 0.0000001f;
				  	VerletSpring2D spring = new VerletSpring2D(p, prev_p, dist, sti);
				  	physics.addSpring(spring);
					}
					if (j>0){
					  Particle prev_p = particles.get(i+coloms*(j-1));
				  	sti = sti + 0.0000001f;
				  	VerletSpring2D spring = new VerletSpring2D(p, prev_p, dist, sti);
				  	physics.addSpring(spring);
					}	
				}
			}
			fixCornor();
		}
		
		public void constrain(int mx, int my){
			for (Particle p : particles) p.constrain(mx, my);
		}
		
		public void updateDragged(int mx, int my){
			for (Particle p : particles){
				if (p.dragged == true) p.updateDragged(mx, my);
			}
		}
		public void release(){
			for (Particle p : particles){
				if (p.dragged == true) p.release();
			}
		}
		
		public void display(){
			// One word, size and alpha factor are picked per call and shared by every particle of
			// the grid.
			int l=(int)random(0,txt.length); //l est l'element de la chaine interprete
			String w=txt[l];
			int c=(int)random(4,8) + (int)(val/2);
			float ff=random(.8f,1.8f);
			
			for (int j = 0; j<rows; j++){
				for (int i = 0; i<coloms; i++){			
					Particle cur = particles.get(i+coloms*j);
					cur.display(w,c, ff);
					
					if(i!=0){
						stroke(205,alph/3);
					}
					if (j!=0){
						stroke(205,alph/3);
					}
				}
			}
		}
		
		/**
		 * Locks the first and last particles of the top row at random points in a 1024 by 576 box
		 * offset by difl and difh.
		 */
		public void fixCornor(){	
			  Particle p = particles.get(0);
			  p.x=random(difl,difl+1024);
			  p.y=random(difh,difh+576);
		  	p.lock();
			  p = particles.get(coloms-1);
	
			  p.x=random(difl,difl+1024);
			  p.y=random  (difh,difh+576);
		  	p.lock();
		}
		
		
	}
	
	class BeatListener implements AudioListener{
		  private BeatDetect beat;
		  private AudioPlayer source;
		  
		  BeatListener(BeatDetect beat, AudioPlayer source){
		    this.source = source;
		    this.source.addListener(this);
		    this.beat = beat;
		  }
		  /**
		   * Both callbacks ignore the samples passed in and analyse the player's mix buffer
		   * instead.
		   */
		  public void samples(float[] samps){
		    beat.detect(source.mix);
		  }
		  public void samples(float[] sampsL, float[] sampsR){
		    beat.detect(source.mix);
		  }
		}
	
	
	public static void main(String[] args) {
	    // Starts the sketch in present mode, full screen.
	    PApplet.main(new String[] { "--present", "--window-color=#666666", "--stop-color=#cccccc", "TANGO106" });
	  }
}
