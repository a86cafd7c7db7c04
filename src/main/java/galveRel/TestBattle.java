/*
 * Runs one battle over and over as a test. The constructor fills the shared role table in can with
 * five strong heroes, gives four of them skills and starts a battle. Control then advances the
 * battle each frame and, once it is won or lost, waits 20 more frames before building a fresh one.
 * Touch, message and purchase-dialog state are shared through static fields of can, which Control
 * updates before the battle runs.
 */
package galveRel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import javax.microedition.J2meParticle;
import javax.microedition.lcdui.Graphics;

import main.BaseClass;
import main.HumanHero;
import main.Script;
import main.can;

import particle.Emitter;

import terry.Battle;

import zalriTra.SmsBuy;

public class TestBattle extends TestBaseClass {
	Battle battle;
	BaseClass currentSystem;
	J2meParticle particle;
	/**
	 * Each id packs three fields: 9 times 2^24, plus 0 times 2^12, plus an index, so the five
	 * heroes get 150994944 to 150994948.
	 */
	HumanHero human0 = new HumanHero(9 * 16777216 + 0 * 4096 + 0);
	HumanHero human1 = new HumanHero(9 * 16777216 + 0 * 4096 + 1);
	HumanHero human2 = new HumanHero(9 * 16777216 + 0 * 4096 + 2);
	HumanHero human3 = new HumanHero(9 * 16777216 + 0 * 4096 + 3);
	HumanHero human4 = new HumanHero(9 * 16777216 + 0 * 4096 + 4);
	boolean isFinish = false;
	boolean isGameOver = false;
	int clock = 0;
	int emitIndex = 0;
	can canvas;
	Emitter emit;

	TestBattle() {
		String s = System.getProperty("os.name");
		System.out.println("os.name=" + s);
		canvas = new can(null);
		// the purchase dialog that the battle's SUPER opens, made as the game's loading makes it
		can.smsBuy = new SmsBuy();
		can.initRole();
		initHuman();
		initSkill();
		reStartBattle();
		emit = new Emitter(50,0);
		emit.start();
	}

	/**
	 * Builds a new Battle and clears both end flags, so the wait in Control starts over. The
	 * escape rate is forced to 0, and the script path is built from the name for id 20*2^24+1; a
	 * name "x" gives "/csc/x.csc".
	 */
	private void reStartBattle() {
		battle = new Battle();
		isFinish = false;
		isGameOver = false;
		can.soundselect = 3;
		battle.addMonsterMapId(25 * 16777216 + 0 * 4096 + 20);
		battle.start();
		Battle.setEscapeSucessRate(0);
		currentSystem = battle;
		battle.setScript(new Script(can.readFile("/csc/" + can.getName(20 * 16777216 + 0 * 4096 + 1) + ".csc"), null, null,	null));
	}

	private void initHuman() {
		human0.setLevel(1);

		can.role[0] = human0;
		can.role[1] = human1;
		can.role[2] = human2;
		can.role[3] = human3;
		can.role[4] = human4;
		// human0 ends at level 100, because this overwrites the setLevel(1) above.
		human0.setMax_mp(10000);
		human0.setLevel(100);
		human0.setMp(10000);
		human0.setMax_hp(10000);
		human0.setHp(10000);
		human1.setMax_mp(10000);
		human1.setMp(10000);
		human1.setMax_hp(10000);
		human1.setHp(200);

		human2.setMax_mp(10000);
		human2.setMp(10000);
		human3.setMax_mp(10000);
		human3.setMp(10000);
		human4.setMax_mp(10000);
		human4.setMp(10000);
		// Rows are filled in slot order 0 to 4, and the test items go into the pack after the
		// first two.
		can.addRoleToRow(0, false);
		can.addRoleToRow(1, false);
		can.pack.addTempItemTest();
		can.addRoleToRow(2, false);
		can.addRoleToRow(3, false);
		can.addRoleToRow(4, false);

	}

	private void initSkill() {
		// Only heroes 0 to 3 get skills; human4 gets none.
		for (int i = 0; i < 4; i++)
			addSkill(i);

	}

	private void addSkill(int humanId) {
		HumanHero tempHuman = null;
		switch (humanId) {
		case 0:
			tempHuman = human0;
			break;

		case 1:
			tempHuman = human1;

			break;
		case 2:
			tempHuman = human2;
			break;
		case 3:
			tempHuman = human3;
			break;
		case 4:
			break;
		}
		if (humanId == 0) {
			tempHuman = human0;
		}
		can.addSkillTest(tempHuman);
	}

	@Override
	public void Control() {
		emit.control();
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			can.mid.quit();
		}
		canvas.calLongPressedAndTouchDrag();
		if (can.message != null)
			can.message.Control();
		if (can.smsBuy.isShowSms())
			can.smsBuy.pointerPressed();
		if (battle != null) {
			currentSystem.Control();
			if (battle.isBattleFinish()) // 查看战斗是否结束
			{
				isFinish = true;
			} else if (battle.isGameOver()) // 查看游戏是否结束
			{
				isGameOver = true;
			}
			// Once either flag is set, clock counts from 0 to 20 across frames, and the 21st frame
			// frees this battle and starts another.
			if (isFinish || isGameOver) {
				if (clock == 20) {
					battle.free();
					battle = null;
					reStartBattle();
					clock = 0;
				} else
					clock++;

			}
			// Clears the shared press flag only while a battle exists, after the battle has read
			// it this frame.
			can.s_touchPressed = false;
		}

	}

	@Override
	public void free() {
		currentSystem.free();
	}

	@Override
	public void keyPressed(int k) {
		currentSystem.keyPressed(k);
		// Keys also reach the message, but only while it cannot yet be freed.
		if (can.message != null && !can.message.isCanFree())
			can.message.keypressed(k);
	}

	@Override
	public void keyReleased(int k) {
		currentSystem.keyReleased(k);
	}

	@Override
	public void paint(Graphics g) {
		g.setFont(can.bigFont);
		if (battle != null) {
			currentSystem.paint(g);
		}
		
		if (isFinish)
			g.drawString("\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bf\ufffd\u02bc", 120, 160, Graphics.TOP
					| Graphics.LEFT);
		else if (isGameOver)
			g.drawString("\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00bf\ufffd\u02bc", 120, 160, Graphics.TOP
					| Graphics.LEFT);
		// Message, purchase dialog and emitter are drawn after the battle, so they appear above
		// it.
		if (can.message != null)
			can.message.paint(g);
		if (can.smsBuy.isShowSms())
			can.smsBuy.paint(g);
		emit.paint(g);
	}

	@Override
	public void pointerPressed(int x, int y) {
		canvas.pointerPressed(x, y);
		battle.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		canvas.pointerReleased(x, y);
		battle.pointerReleased(x, y);
	}

	@Override
	public void onTouchDrag(int x, int y) {
		canvas.OnTouchDrag(x, y);
	}

}
