/*
 * A timed pop-up banner: Dialog lays out the text, which sits on a translucent band centred
 * vertically in a 640-pixel-tall, 480-wide area, with a sprite edge above and below. Control
 * counts message_time down each tick; once it reaches zero, the oldest string queued by addMessage
 * replaces the text with a fresh 15-tick timer. Key presses and touches zero the timer so the next
 * Control moves on. isCanFree tells the owner when nothing is shown or queued, after which free
 * releases the sprite.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Message {
	private Vector          message_cons     ;
	private Dialog           dia             ;
	private int                                     height                          ;
	private SpriteX          message_spx      ;
	protected int            message_time     ;

	public Message(String cons){
		message_cons     = new Vector();
		message_spx  = new SpriteX(
				can.loadSprCach( "/sprite/"+can.getName(16777235)+".sprite" ),
				can.loadImageCach( "/pngL/"+can.getName(33554455)+".png" ) );

		changeMessage(cons);
	}

	public void paint(Graphics g){
		if(message_time>0){
			message_spx.setAction(0,true);
			// The band top is (640-height)/2, e.g. height 100 gives 270, and the top edge sprite
			// is placed just above it.
			message_spx.setPosition(0,(640-height)/2-message_spx.getFrameHeight()+4);
			message_spx.paint(g);
			message_spx.setAction(1,true);
			message_spx.setPosition(0,(height+640)/2);
			message_spx.paint(g);
			can.drawRGBRect( g, 0, (640-height)/2, 480, height, 0x800B3140 );
			dia.paint(g,240,(640-height)/2+4,true);
		}
	}
	/**
	 * Same layout as paint(Graphics), shifted by dx, dy.
	 */
	public void paint(Graphics g, int dx, int dy){
		if(message_time>0){
			message_spx.setAction(0,true);
			message_spx.setPosition( dx,(640-height)/2-message_spx.getFrameHeight()+4
					+ dy );
			message_spx.paint(g);
			message_spx.setAction(1,true);
			message_spx.setPosition( dx,(height+640)/2+ dy );
			message_spx.paint(g);
			can.drawRGBRect( g, dx, (640-height)/2 + dy, 480, height, 0x800B3140 );
			dia.paint(g, dx + 240,(640-height)/2+4 + dy ,true);
		}
	}
	public void changeMessage(String cons){
		dia = new Dialog(cons,460,-1,0);
		message_time = 15;
		// Adds 8 pixels around the dialog; the text starts 4 pixels below the band top.
		height = dia.getHeight()+8;
	}

	public void addMessage(String cons){
		message_cons.addElement(cons);
	}

	public void Control(){
		if(message_time>0)
			message_time--;

		// Takes the oldest queued message first, so messages are shown in the order they were
		// added.
		if(message_time<=0&&message_cons.size()>0){
			changeMessage((String)message_cons.elementAt(0));
			message_cons.removeElementAt(0);
		}

	}

	public boolean isCanFree(){
		if(message_time<=0&&message_cons.size()<=0){
			return true;
		}else{
			return false;
		}
	}

	public void keypressed(int k){
		switch(k){
		// 软键、确认键和数字键5关闭提示
		case -7:
		case -6:
		case -5:
		case 53:
			// Zeroing the timer hides the banner at once and lets the next Control bring in a
			// queued message.
			message_time=0;
			break;
		}
	}
	public void pointerPressed(){
		if( can.s_touchPressed ){
			message_time=0;
		}
	}
	public void free(){
		can.freeSprCach(message_spx, true);
		message_spx = null;
	}
}
