/*
 * On-screen joystick kept as one shared instance. Each Control call first resets the direction,
 * then steps a state machine. The machine wakes on a touch press and follows drags to set UP,
 * DOWN, LEFT or RIGHT. After release it waits a few frames for a tap that reports OK. Callers must
 * read isUp and the others after Control in the same frame, because the next Control clears them.
 */
package virtualKey;

import com.jaldevik.SusieTool;

import javax.microedition.lcdui.Graphics;

import main.BaseClass;
import main.SpriteX;
import main.can;

import terry.BasicSprite;

public class VirtualKey extends BaseClass {
	public static final byte NO_TOUCH = 0, UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4, OK = 5;
	private static final int smallRadiu = 26 ;
	private static final int bigRadiu = 69 ;
	private static final int MAX_HEIGHT = 60 ;
	private static final int SPX_ACTION_BACK = 0, SPX_ACTION_BUTTON = 1;
	private static final int STATE_SLEEP = 0, STATE_ACTIVE = 1, STATE_FADE = 2, STATE_OK = 3, STATE_STOP= 4;
	/**
	 * The single instance, made lazily by createVirtualKey.
	 */
	private static VirtualKey virtualKey;
	private static final int WAIT_TIME = 3;
	private static final int MAX_CLOCK_OK = 1;
	private static final int MAX_CLOCK_STOP = 5;
	private int bigRoundX, bigRoundY, smallRoundX, smallRoundY;
	private int keyState = 0;
	private int spxMainButtonFrame = 0;
	private int state;
	private int waitClock = -1;
	private int clockStop = -1;
	int clockOK = 0;
	private SpriteX spxMain = new SpriteX("/button.sprite",
			"/button.png");

	private BasicSprite bspxButton;

	private VirtualKey() {
		spxMain.setAction(SPX_ACTION_BACK, true);
		bspxButton = new BasicSprite(spxMain);
		bspxButton.setActionId(SPX_ACTION_BUTTON);
		bspxButton.setPlayCount(-1);
		state = STATE_SLEEP;
	}

	public static VirtualKey createVirtualKey() {
		if (virtualKey == null) {
			virtualKey = new VirtualKey();
		}
		return virtualKey;
	}

	public int getKeyState() {
		return keyState;
	}

	@Override
	public void paint(Graphics g) {
		if (state != STATE_SLEEP) {
			if (state != STATE_STOP) {
				spxMain.setAction(SPX_ACTION_BACK, true);
				spxMain.paint(g, bigRoundX, bigRoundY);
				bspxButton.draw(g, smallRoundX, smallRoundY);
			}

		}

	}

	@Override
	public void keyPressed(int k) {

	}

	@Override
	public void keyReleased(int k) {

	}

	@Override
	public void Control() {
		keyState = NO_TOUCH;
		switch (state) {
		case STATE_SLEEP:
			caseSleep();
			break;
		case STATE_ACTIVE:
			caseActive();
			break;
		case STATE_FADE:
			caseFade();
			break;
		case STATE_OK:
			caseOK();
			break;
		case STATE_STOP:
			caseStop();
		}
		bspxButton.playAction(); // 默认循环播放
	}

	/**
	 * After stop sets clockStop to 5, six calls count it down to -1 and the seventh returns to
	 * sleep. Nothing is drawn meanwhile.
	 */
	private void caseStop() {
		if(clockStop == -1) 
			state = STATE_SLEEP;
		else
			clockStop--;
	}
	public void stop(){
		state = STATE_STOP;
		clockStop = MAX_CLOCK_STOP;
	}
	private void caseSleep() {
		if (can.s_touchPressed) {
			
			// The joystick center is the press point clamped to x 69..411 and y 69..580, so a
			// press at (20, 600) gives (69, 580); the knob starts at the center.
			state = STATE_ACTIVE;
			waitClock = -1;
			// 摇杆中心限制在屏幕范围内
			bigRoundX = Math.max(can.s_longPressed_x, bigRadiu);
			
			bigRoundX = Math.min(411, bigRoundX);
			bigRoundY = Math.max(can.s_longPressed_y, bigRadiu);
			bigRoundY = Math.min(580, bigRoundY);
			smallRoundX = bigRoundX;
			smallRoundY = bigRoundY;
		}
	}

	private void caseOK() {
		System.out.println("caseOK");
		// While drags continue, the direction updates and clockOK rises; once it passes 1 the
		// state goes back to ACTIVE. Without a drag the key reports OK and sleeps.
		if (clockOK > MAX_CLOCK_OK) {
			state = STATE_ACTIVE;
		} else if (can.s_touchDraged) {
			calculateSmallRoundXY();
			calKeyState();
			clockOK++;
		} else { // 处于ok时只响应拖拽事件，不响应点击事件。
			state = STATE_SLEEP;
			keyState = OK;
		}
	}

	private void caseActive() {
		if (can.s_touchDraged) {
			calculateSmallRoundXY();
			calKeyState();
		} else {
			// When the drag ends, the knob snaps back to the center and waitClock restarts at -1.
			waitClock = -1;
			state = STATE_FADE;
			smallRoundX = bigRoundX;
			smallRoundY = bigRoundY;
		}
	}

	private void caseFade() {
		// waitClock goes from -1 to 3 over four calls, so a tap has four frames to report OK and
		// reactivate; the fifth call puts the key to sleep.
		if (waitClock >= WAIT_TIME) {
			state = STATE_SLEEP;
		} else {
			waitClock++;
			if (isTouchOK()) {
				keyState = OK;
				state = STATE_ACTIVE;
				calculateSmallRoundXY();
			}

		}
	}

	/**
	 * Picks the axis with the larger offset from the center. Ties go vertical when dx is positive
	 * and horizontal when it is negative: dx 10, dy -30 gives UP; dx -5, dy 5 gives LEFT. A zero
	 * offset gives UP.
	 */
	private void calKeyState() {
		int dx = can.s_longPressed_x - bigRoundX;
		int dy = can.s_longPressed_y - bigRoundY;

		if (dx > 0) {
			if (dy > 0) {
				if (dx <= dy) {
					keyState = DOWN;
				} else {
					keyState = RIGHT;
				}
			} else {
				if (dx <= -dy) {
					keyState = UP;
				} else {
					keyState = RIGHT;
				}
			}
		} else if (dx < 0) {
			if (dy > 0) {
				if (dy <= -dx) {
					keyState = LEFT;
				} else {
					keyState = DOWN;
				}
			} else {
				if (-dy <= -dx) {
					keyState = LEFT;
				} else {
					keyState = UP;
				}
			}
		} else {
			if (dy <= 0) {
				keyState = UP;
			} else {
				keyState = DOWN;
			}
		}

	}

	public boolean isUp() {

		return keyState == UP;

	}

	public boolean isActive() {
		return state == STATE_ACTIVE;
	}

	public boolean isDown() {
		return keyState == DOWN;
	}

	public boolean isLeft() {

		return keyState == LEFT;

	}

	public boolean isRight() {

		return keyState == RIGHT;

	}

	public boolean isOK() {

		return keyState == OK;

	}

	private void calculateSmallRoundXY() {

		// When the touch is off-center, the knob goes 43 px (bigRadiu minus smallRadiu) toward it,
		// using integer division. With center (100,100) and touch (200,100), knob x is 100 +
		// 100*43/100 = 143.
		int distance = SusieTool
				.getDistance(bigRoundX, bigRoundY, can.s_longPressed_x,
						can.s_longPressed_y);
		if (distance > 0) {
			smallRoundX = bigRoundX
					+ (can.s_longPressed_x - bigRoundX)
					* (bigRadiu - smallRadiu) / distance;

			smallRoundY = bigRoundY
					+ (can.s_longPressed_y - bigRoundY)
					* (bigRadiu - smallRadiu) / distance;
		} else {
			smallRoundX = bigRoundX;
			smallRoundY = bigRoundY;
		}
	}

	private boolean isTouchOK() {
		return can.pointerInRect(bigRadiu, bigRadiu, 411, 580);
	}

	@Override
	public void pointerPressed(int x, int y) {

	}

	@Override
	public void pointerReleased(int x, int y) {
	}

	@Override
	public void free() {
		spxMain = null;
		bspxButton.free();

	}
}
