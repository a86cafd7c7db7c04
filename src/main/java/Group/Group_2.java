/*
 * Draws a vertically scrolling screen of a front logo, a tall content sprite and a back logo, all
 * placed from one shared y offset. Control moves y up by SPEED per call until the back logo
 * reaches its stop, paint draws the three pieces top to bottom, and reset restores the start
 * position. One SpriteX serves both logos, switched by action index before each draw.
 */
package Group;

import javax.microedition.lcdui.Graphics;

import main.BaseClass;
import main.SpriteX;
import main.can;

public class Group_2 extends BaseClass {

	static final int SPX_LOGO_BACK = 0;
	static final int SPX_LOGO_FRONT = 1;
	static final int SPX_GROUP_CONTENT_HEIGHT = 2082;
	static final int SPX_LOGO_FRONT_HEIGHT = 300;
	static final int SPX_LOGO_FRONT_OFFX = 60;
	static final int SPX_LOGO_BACK_OFFX = 78;
	static final int SPX_GROUP_CONTENT_OFFX = 240;
	static final int SPX_GROUP_CONTENT_OFFY = 905;
	static final int SPX_GROUP_BACK_HEIGHT = 230;
	static final int SPEED = 10;
	
	int spxLogoBackY = 0;
	int spxLogoFrontY = 0;
	int y = 0;
	
	SpriteX spxLogo = new SpriteX(can.loadSprCach("/sprite/"+can.getName(0x010000ab)+".sprite")
			,can.loadImageCach("/pngL/"+can.getName(0x020000b4)+".png"));
	SpriteX spxGroupContent = new SpriteX(can.loadSprCach("/sprite/"+can.getName(0x01000052)+".sprite")
			,can.loadImageCach("/pngL/"+can.getName(0x020000ac)+".png"));
	
	public Group_2 ()
	{
		spxGroupContent.setAction(0, true);
		y = 640;
	}
	
	public void paint(Graphics g) {
		spxLogo.setAction(SPX_LOGO_FRONT, false);
		spxLogo.setPosition(SPX_LOGO_FRONT_OFFX, y);
		spxLogo.paint(g);
		// Content sits 1205 pixels below y (logo height 300 plus offset 905), and the back logo
		// sits 2382 pixels below y.
		spxGroupContent.setPosition(SPX_GROUP_CONTENT_OFFX, y+SPX_LOGO_FRONT_HEIGHT+SPX_GROUP_CONTENT_OFFY);
		spxGroupContent.paint(g);
		spxLogo.setAction(SPX_LOGO_BACK, false);
		spxLogo.setPosition(SPX_LOGO_BACK_OFFX, y+SPX_LOGO_FRONT_HEIGHT+SPX_GROUP_CONTENT_HEIGHT);
		spxLogo.paint(g);
	}

	public void keyPressed(int k) {
	}

	public void keyReleased(int k) {
	}

	public void Control() {
		//scroll up until the bottom logo reaches its stop position
		if(y+SPX_GROUP_CONTENT_HEIGHT+SPX_LOGO_FRONT_HEIGHT > 205)
		{
			// From y = 640 this runs while y > -2177, so it stops at y = -2180 after 282 steps,
			// leaving the back logo at y = 202.
			y -= SPEED;
		}
	}

	public void free() {
		can.freeSprCach(spxGroupContent,true);
		spxGroupContent = null;
		can.freeSprCach(spxLogo,true);
		spxLogo = null;
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}
	
	public void reset ()
	{

		spxGroupContent.setAction(0, true);
		y = 640;
	}
}
