/*
 * Sword particle that flies up and to the left from a grid of launch points and respawns when it
 * crosses the left or top edge, instead of wrapping. Each instance draws through its own
 * BasicSprite over one static SpriteX, using action 0, or action 4 after setBSpx. start() enables
 * the sword and places it. Each control() checks the edges, moves it with moveBlock and prints its
 * position.
 */
package particle;

import javax.microedition.lcdui.Graphics;

import main.SpriteX;
import main.can;

import terry.BasicSprite;
import terry.Battle;

public class SwordParticle implements Particle {
    private int state;
    //运动属性
	private Move move;
    private int bornX, bornY;
    private int speed100;
    private static SpriteX spx;
    private byte id;
	private BasicSprite bspx;
	/**
	 * Because both are 85, the cos/sin ratio in calY is 1 and the sin factor in randomFactor is
	 * 0.85.
	 */
	private static int s_cos100 = 85;
	private static int s_sin100 = 85;
    public SwordParticle(int type) {
        this.id = (byte)type;
        state = 0;
        bspx = new BasicSprite();
        move = new Move();
        if (spx == null) { //共享的精灵
            spx = new SpriteX(can.loadSprCach("/sprite/" + can.getName(16777356) + ".sprite"), can.loadImageCach("/pngL/" + can.getName(33554572) + ".png"));
        }
        bspx.setSpr(spx);
        bspx.setActionId(0);
    }

    public void start() {
        state = 2; //启动状态。
        randomFactor();
        bornX = Battle.getRandom(4) *60*2;
        bornY = Battle.getRandom(5)*60*2;
    }
    
    
	public int calY(int x){
		// With the two constants equal, this works out to 1120 - x; for example, x 100 gives
		// 380*85/85 + 640 = 1020.
		return (480-x)* s_cos100/ s_sin100  +640;
	}


    public void paint(Graphics g) { 
        if (state == 2) { //启动
        	bspx.draw(g, move.getX(), move.getY());
        }
    }
   
    public void control() {
        if (state == 2) { //启动
            caseStart();
        }
    }

    private void caseStart() {
        if (this.testOutAndDo()) {
            randomFactor();
        }
        move.moveBlock();
        System.out.println("start+x="+move.x+",y="+move.y);
    }

    private boolean testOutAndDo() {
        boolean result = false;
        // Only the left and top edges trigger a respawn; moving past the right or bottom edge is
        // not checked.
        if ((move.x < 0)||(move.y <0)) {
        	result = true;
        } 
        return result;
    }

    private void randomFactor() {
        //发射位置
        bornX = Battle.getRandom(4) *60 +s_cos100*100/100;
        bornX *= 2;
        bornY = Battle.getRandom(5)*60 + s_sin100*100/100;
        bornY *= 2;
        move.setX(bornX);
        move.setY(bornY);
        
        // For example, a random 0 gives speed100 2000 and a y speed of -2000*85/100 = -1700, so
        // the sword moves 30 units left and 17 up per tick.
        speed100 =   (Battle.getRandom(10)*100 + 1000);
        //修正速度
        speed100 *= 2;
        move.setCurrentXSpeed(-3000);
        move.setCurrentYSpeed(-speed100*s_sin100/100);
    }
    public void clear() {
        if (spx != null) {
            can.freeSprCach(spx, true);
            spx = null;
        }
        if (bspx != null) {
            bspx.free();
            bspx = null;
        }
    }

    public void free() {
        if (spx != null) {
            can.freeSprCach(spx, true);
            spx = null;
        }
    }


	public void setBSpx(SpriteX spx) {
        // Swaps the drawn sprite for the given one and shows its action 4.
        bspx.setSpr(spx);
        bspx.setActionId(4);
        bspx.setVisible(true);
	}
}
