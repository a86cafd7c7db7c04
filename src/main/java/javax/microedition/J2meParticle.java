package javax.microedition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class J2meParticle {

	ParticleEffect particle;
	// height of the particle image, used to offset the y position
	private int imageHeight;
	
	/**
	 * Both paths are read as internal files; imageHeight also shifts the effect down in
	 * setPosition.
	 */
	public J2meParticle(String dataStr, String pngStr, int imageHeight) {
		particle = new ParticleEffect();
		particle.load(Gdx.files.internal(dataStr), Gdx.files.internal(pngStr));
		this.imageHeight = imageHeight;
	}
	
	public void update(float deltaTime) {
		particle.update(deltaTime);
	}
	
	public void setPosition(int x, int y) {
		// convert the top-left based y to the bottom-left based screen coordinates
		particle.setPosition(x, Graphics.SCREEN_HEIGHT - y - Display.OFF_Y - imageHeight);
	}
	
	public void draw(Graphics g) {
		particle.draw(g.spriteBatch);
	}
	
	public void start() {
		particle.start();
	}
	
	/**
	 * The effect is null afterwards, so any later call here throws NullPointerException.
	 */
	public void dispose() {
		particle.dispose();
		particle = null;
	}

}
