/*
 * Builds one continuous dust emitter in code and saves it with ParticleEffect.save to the path in
 * the first argument, or to assets/data/person.p when there is none.
 */
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import java.io.File;

/**
 * Writes the title walkers' dust, data/person.p, with libGDX's own particle writer:
 * java -cp gdx-0.9.9.jar tools/MakeParticle.java
 */
public class MakeParticle {
	public static void main(String[] args) {
		ParticleEmitter e = new ParticleEmitter();
		e.setName("dust");
		e.setMinParticleCount(0);
		e.setMaxParticleCount(20);
		e.getDuration().setLow(1000);
		e.getEmission().setHigh(20);
		e.getLife().setHigh(600);
		e.getVelocity().setActive(true);
		e.getVelocity().setHigh(10, 30);
		e.getAngle().setActive(true);
		e.getAngle().setHigh(60, 120);
		e.getScale().setHigh(6);
		e.getTransparency().setHigh(1);
		// Scaling 1 to 0 across timeline 0 to 1 fades each particle from opaque to clear over its
		// life.
		e.getTransparency().setScaling(new float[] { 1, 0 });
		e.getTransparency().setTimeline(new float[] { 0, 1 });
		e.setContinuous(true);
		e.setImagePath("dust.png");
		ParticleEffect effect = new ParticleEffect();
		effect.getEmitters().add(e);
		effect.save(new File(args.length > 0 ? args[0] : "assets/data/person.p"));
	}
}
