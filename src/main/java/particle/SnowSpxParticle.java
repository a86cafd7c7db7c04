/*
 * Shows snowfall as one looping sprite animation placed at (240, 320) instead of moving points.
 * The constructor builds the sprite, start() enables painting, control() advances the frames, and
 * clear() or free() return the sprite to the can cache.
 */
package particle;

import javax.microedition.lcdui.Graphics;

import main.SpriteX;
import main.can;

class SnowSpxParticle implements Particle {
    private int state;
    private SpriteX spx;
    private boolean animationChangeLabel = true;

    public SnowSpxParticle(int type) {
        //初始化。降雪
        if (spx == null) {
            spx = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777306) + ".sprite"), can.loadImageCach("/pngL/" + can.getName(33554525) + ".png"));
            spx.setAction(1, true);
            spx.setCycle(true);
            spx.setPosition(240, 320);
        }
    }

    public void setBSpx(SpriteX spx) {
    }

    public void start() {
        state = 2; //启动状态。
    }

    public void paint(Graphics g) {
        if (state == 2) { //启动
            spx.paint(g);
        }
    }

    public void control() {

        // The animation advances even before start(), because state is not checked here.
        spx.update();
    }

    public void clear() {
        if (spx != null) {
            can.freeSprCach(spx, true);
            spx = null;
        }
    }

    public void free() {
        if (spx != null) {
            can.freeSprCach(spx, true);
            spx = null;
        }
    }
}
