/*
 * Drives one hero's reward panel after a battle: start places it off-screen and aims it at a slot,
 * and control slides it in (RUN) until it stands still (STOP_RUN). The caller polls isStopRun,
 * then calls setStateShow, after which each control tick steps showState through the
 * gained-experience note, an optional level-up refresh of the HP, MP and Qi values, and one note
 * per entry in skillLearningString, ending in STOP_SHOW. paint draws the panel at the current move
 * position, with bars and numbers from the underscore fields, which start at the hero's pre-award
 * values and are swapped for current ones as the steps run.
 */
package terry;

import javax.microedition.lcdui.Graphics;

import main.Rect;

import particle.Move;

class SingleHumanAwardUiNew {
	public static final int NOVISIBLE = 0;
	public static final int RUN = 1;
	public static final int STOP_RUN = 2;
	public static final int SHOW = 3;
	public static final int STOP_SHOW = 4;
	/**
	 * Start and end points of the slide, both set by calculateLocation; a horizontal slide keeps y
	 * fixed and a vertical one keeps x fixed.
	 */
	int bornX,bornY;
	int desX,desY;
	int speed=300;
	int acc = 100;
	/**
	 * clock counts isStopRun calls; with clockStopRun at 5, only every sixth call can report the
	 * stop.
	 */
	int clock=0,clockStopRun=5;
	/**
	 * INTEVAL is the vertical gap between the upper and lower panel slots, and SHOWFRAME_Y is the
	 * y where the slot area begins; calculateLocation uses both.
	 */
	int INTEVAL=80;
	int SHOWFRAME_Y=80;
	
	public static final byte SHOW_STATE_NOTE = 0; 
	public static final byte SHOW_STATE_HP = 1;
	public static final byte SHOW_STATE_MP = 2;
	public static final byte SHOW_STATE_QI =3;
	public static final byte SHOW_STATE_SKILLLEARNING=4;
	public static final byte SHOW_STATE_EXP = 5;
	
	private BasicSprite bSpxUI;//血、蓝、真气、人头等等的Spx,
	private BasicSprite bspxBackGound;//整个对话框的图片Spx,
	
	private AwardHuman awardHuman;
	private BattleHero battleHero;
	private Move move;
	
	private int state;
	private int moveType;
	private boolean isCenter;
	private int showState;
	boolean isShowSkillNote=false;
	/**
	 * Index of the next entry in skillLearningString to open; it is raised as each note opens, so
	 * it equals the array length once the last note has been opened.
	 */
	int skillLearnStrId;//要学习技能的次数
	
	private Rect rectSpxUI,rectHP,rectMP,rectQi,rectExp;
	
	/**
	 * Values shown by the bars and numbers: start loads the past ones, and caseShow copies in the
	 * hero's current ones, so a bar jumps once its step runs.
	 */
	private int _hp ,_hpMax,_mp,_mpMax,_qi,_qiMax,_exp,_expMax,_level;
	private boolean isPaintLevelUp;
	
	public SingleHumanAwardUiNew(BasicSprite bspxUI,BasicSprite bspxBackGound){
		this.bSpxUI = bspxUI;
		this.bspxBackGound = bspxBackGound;
		
		move = new Move();
		
		state = NOVISIBLE;
		
		// getCollideRect reads from the action chosen just before it, so each setActionId must
		// come first; action 32 supplies the panel extent used for placement, and rects 0 to 3 of
		// action 48 frame the HP, MP, Qi and Exp bars.
		bspxUI.setActionId(32);
		rectSpxUI = bspxUI.getCollideRect(0);
		
		bspxUI.setActionId(48);
		rectHP = bspxUI.getCollideRect(0);
		
		bspxUI.setActionId(48);
		rectMP = bspxUI.getCollideRect(1);
		
		bspxUI.setActionId(48);
		rectQi = bspxUI.getCollideRect(2);
		
		bspxUI.setActionId(48);
		rectExp = bspxUI.getCollideRect(3);
		
		isPaintLevelUp = false;
	}
	
	public void start(int moveType,boolean isCenter,AwardHuman awardHuman)
	{
		this.moveType = moveType;
		
		this.awardHuman = awardHuman;
		this.isCenter = isCenter;
		
		skillLearnStrId=0;
		isShowSkillNote=false;
		
		// Looked up once per start and used by paint to draw the head; paint needs start to have
		// run first.
		battleHero = Battle.s_battle.getBattleHero(awardHuman.hero);
		
		calculateLocation(moveType);
		
		move.x = bornX;
		move.y = bornY;
		state = RUN;
		showState = SHOW_STATE_NOTE;
		// movePoint must come first, because both acceleration terms are then set to twice the
		// per-axis speeds it worked out.
		move.movePoint(desX, desY, speed);
		final int accYRate = 2;
		move.setAccX(move.getCurrentXSpeed()*accYRate);
		move.setGravity(move.getCurrentYSpeed()*accYRate);
		
		_hp = awardHuman.pastHp;
		_hpMax = awardHuman.pastMaxHp;
		_mp = awardHuman.pastMp;
		_mpMax = awardHuman.pastMaxMp;
		_qi = awardHuman.pastQi;
		_qiMax = awardHuman.pastMaxQi;
		_exp = awardHuman.pastExp;
		_expMax = awardHuman.pastMaxExp;
		_level = awardHuman.pastLevel;
	}
	
	//判断目前是否停止移动
	public boolean isStopRun()
	{
		// Trace: calls with clock at 0 through 4 only count up; the sixth call finds clock == 5,
		// resets it, and returns true only if the slide has already stopped, otherwise waiting
		// another six calls.
		boolean res = false;
		if(clock == clockStopRun)
		{
			clock = 0;
			if (state == STOP_RUN)
			{
				res = true;
			}
		}
		else
		{
			clock++;
		}
		return res;
	}
	
	public boolean isStopShow()
	{
		return state == STOP_SHOW;
	}
	
	public boolean isNovisible()
	{
		return state == NOVISIBLE;
	}
	
	static final byte MOVE_TWO_LEFT = 0;
	static final byte MOVE_TWO_RIGHT = 1;
	static final byte MOVE_FOUR_UP = 2;
	static final byte MOVE_FOUR_DOWN = 3;
	
	public void control()
	{
		switch (state)
		{
			case RUN:
				// The panel moves one block per tick until it stands on the destination, then
				// stays put until setStateShow.
				if (move.isMoveToPointAndStand(desX, desY))
				{
					state = STOP_RUN;
				}
				else
				{
					move.moveBlock();
				}
				break;
			case SHOW:
				caseShow();
				break;
		}
	}
	
	private void caseShow() {
		switch(showState)
		{
		// Holds the gained-experience note opened by setStateShow until the confirm key is
		// pressed.
		case SHOW_STATE_NOTE:
			if (Battle.isKeyStateSure())
			{
				BattleUI.finishPaintNote();
				showState = SHOW_STATE_EXP;
			}
			break;
		// The HP, MP and Qi steps each take one tick, only run after a level-up, and lead on to
		// the skill-learning step.
		case SHOW_STATE_HP:
			_hp = awardHuman.hero.getHp();
			_hpMax = awardHuman.hero.getMaxHp();
			showState = SHOW_STATE_MP;
			break;
		case SHOW_STATE_MP:
			_mp = awardHuman.hero.getMp();
			_mpMax = awardHuman.hero.getMaxMp();
			showState = SHOW_STATE_QI;
			break;
		case SHOW_STATE_QI:
			_qi = awardHuman.hero.getQi();
			_qiMax = awardHuman.hero.getMaxQi();
			showState = SHOW_STATE_SKILLLEARNING;
			
			break;
		case SHOW_STATE_SKILLLEARNING:
			caseShowStateSkillLEARNING();
			break;
		case SHOW_STATE_EXP:
			caseShowStateExp();
			break;
		}
		
	}
	
	//显示到要学习或领悟新技能的阶段
	//如果当前对话框已显示，并且用户按了确认键，则转换到下一个；
	//如果当前对话框未显示，则转换为显示状态；
	private void caseShowStateSkillLEARNING() {
		// A null skillLearningString ends the show at once; otherwise notes alternate between
		// opening on one tick and waiting for confirm.
		if(awardHuman.skillLearningString!=null){
			if(isShowSkillNote){
				if(Battle.isKeyStateSure()){
					BattleUI.finishPaintNote();
					isShowSkillNote = false;
					// Checked only after a confirm, so the show ends once the last note has been
					// both opened and dismissed.
					if(skillLearnStrId==awardHuman.skillLearningString.length){
						state=STOP_SHOW;
					}
				}
			}else{
				BattleUI.startPaintNote(awardHuman.skillLearningString[skillLearnStrId], true);
				isShowSkillNote=true;
				skillLearnStrId++;
			}
		}else{
			state=STOP_SHOW;
		}
	}
	
	
	private void caseShowStateExp()
	{
		// A level-up also refreshes the exp range and level and turns on the level-up mark;
		// without one, only the exp number changes and the show ends.
		if (awardHuman.isLevelUp)
		{
			isPaintLevelUp = true;
			showState = SHOW_STATE_HP;
			_exp = awardHuman.hero.getExp();
			_expMax = awardHuman.hero.getMaxExp();
			_level = awardHuman.hero.getLevel();
		}
		else
		{
			state = STOP_SHOW;
			_exp = awardHuman.hero.getExp();
		}
	}
	
	public void setStateNovisible()
	{
		state = NOVISIBLE;
		awardHuman = null;
	}
	
	/**
	 * Needs start to have set awardHuman, which is read here; it resets showState so each show
	 * opens with the experience note.
	 */
	public void setStateShow()
	{
		state = SHOW;
		showState = SHOW_STATE_NOTE;
		BattleUI.startPaintNote(awardHuman.hero.getName()+"获得经验"+awardHuman.addExp,true);
	}
	
	public void paint(Graphics g)
	{
		if (state != NOVISIBLE)
		{
			int x = move.x;
			int y = move.y;
			bspxBackGound.setActionId(1);
			bspxBackGound.draw(g, x, y);
			
			// This layer is drawn only while showing, not during the slide or after STOP_SHOW.
			if (state == SHOW)
			{
				bSpxUI.setActionId(31);
				bSpxUI.draw(g,x,y);
			}
			
			bSpxUI.setActionId(32);
			bSpxUI.draw(g,x,y);
			
			// The head sits at a fixed offset of (14, 178) from the panel origin.
			battleHero.paintAwardHead(g, x+14, y+178);
			
			//HP MP QI
			bSpxUI.setActionId(48);
			bSpxUI.draw(g,x,y);
			BattleUI.paintRect(rectHP, x, y, 0, g);
			BattleUI.paintRect(rectMP, x, y, 0, g);
			BattleUI.paintRect(rectQi, x, y, 0, g);
			BattleUI.paintRect(rectExp, x, y, 0, g);
			
			// The action id is offset by the hero's id, so each hero selects its own layer.
			bSpxUI.setActionId(awardHuman.hero.getId()+33);
			bSpxUI.draw(g,x,y);
			
			if (isPaintLevelUp)
			{
				bSpxUI.setActionId(42);
				bSpxUI.draw(g,x,y);
			}
			
			paintLine(g, x, y);
		}
	}

	private void calculateLocation(int moveType)
	{
		// Trace with rectSpxUI.dy = 100: the height is 280, a centred panel gets y = (280 - 100)/2
		// + 80 = 170, the upper slot 80, and the lower slot 80 + 100 + 80 = 260; desX centres a
		// span of dx on the 480-wide screen.
		int SHOWFRAME_HEIGHT = INTEVAL + rectSpxUI.dy*2;
		desX = (480-rectSpxUI.dx)/2;
		switch (moveType)
		{
			case MOVE_TWO_LEFT:
				// Starts fully left of the screen and slides right at a constant y.
				bornX = -rectSpxUI.dx;
				if (isCenter)
				{
					bornY = (SHOWFRAME_HEIGHT - rectSpxUI.dy)/2+SHOWFRAME_Y;
				}
				else
				{
					bornY = (SHOWFRAME_HEIGHT - rectSpxUI.dy*2-INTEVAL)/2+SHOWFRAME_Y;
				}
				desY = bornY;
				break;
			case MOVE_TWO_RIGHT:
				// Starts at the right screen edge (x = 480) and always takes the lower slot.
				bornX = 480;
				bornY = (SHOWFRAME_HEIGHT - rectSpxUI.dy*2-INTEVAL)/2+SHOWFRAME_Y+rectSpxUI.dy+INTEVAL;
				desY = bornY;
				break;
			case MOVE_FOUR_UP:
				bornX = desX;
				if (isCenter)
				{
					desY = (SHOWFRAME_HEIGHT - rectSpxUI.dy)/2+SHOWFRAME_Y;
				}
				else
				{
					desY = (SHOWFRAME_HEIGHT - rectSpxUI.dy*2-INTEVAL)/2+SHOWFRAME_Y;
				}
				// Starts half the 640-high screen above its target and drops into place;
				// MOVE_FOUR_DOWN rises from the same distance below.
				bornY = desY - 640/2;
				break;
			case MOVE_FOUR_DOWN:
				bornX = desX;
				desY = (SHOWFRAME_HEIGHT - rectSpxUI.dy*2-INTEVAL)/2+SHOWFRAME_Y+rectSpxUI.dy+INTEVAL;
				bornY = desY + 640/2;
				break;
		}
	}
	
	/**
	 * Right edge of the filled part of a bar: with x = 20, length 100, and 30 of 60, it returns
	 * 100*30/60 + 20 = 70; a zero max gives 0, and any other result is at least 1.
	 */
	private int calLineClipX(int x,int length,int currentNum,int maxNum)
	{
		int res = 0;
		if (maxNum != 0)
		{
			res = Math.max(1,length*currentNum/maxNum+x);
		}
		return res;
	}
	
	private void paintLine(Graphics g,int x,int y)
	{
		bSpxUI.setActionId(38);
		int hpX = BattleUI.spxUi.getFrameLeftPos();
		int hpY = BattleUI.spxUi.getFrameTopPos();
		int hpLength = BattleUI.spxUi.getFrameRightPos() - hpX;
		
		bSpxUI.setActionId(39);
		int mpX = BattleUI.spxUi.getFrameLeftPos();
		int mpY = BattleUI.spxUi.getFrameTopPos();
		
		bSpxUI.setActionId(40);
		int qiX = BattleUI.spxUi.getFrameLeftPos();
		int qiY = BattleUI.spxUi.getFrameTopPos();
		
		bSpxUI.setActionId(41);
		int expX = BattleUI.spxUi.getFrameLeftPos();
		int expY = BattleUI.spxUi.getFrameTopPos();
		int expLength = BattleUI.spxUi.getFrameRightPos() - expX;
		
		//hp line
		g.setClip(0, 0, calLineClipX(hpX, hpLength, _hp, _hpMax) + x, y + 640);
		bSpxUI.setActionId(38);
		bSpxUI.draw(g, x, y);
		g.setClip(0, 0, 480, 640);
		
		//mp line
		g.setClip(0, 0, calLineClipX(mpX, hpLength, _mp, _mpMax) + x, y + 640);
		bSpxUI.setActionId(39);
		bSpxUI.draw(g, x, y);
		g.setClip(0, 0, 480, 640);
		
		//qi line
		g.setClip(0, 0, calLineClipX(qiX, hpLength, _qi, _qiMax) + x, y + 640);
		bSpxUI.setActionId(40);
		bSpxUI.draw(g, x, y);
		g.setClip(0, 0, 480, 640);
		
		//Exp line
		g.setClip(0, 0, calLineClipX(expX, expLength, _exp, _expMax) + x, y + 640);
		bSpxUI.setActionId(41);
		bSpxUI.draw(g, x, y);
		g.setClip(0, 0, 480, 640);
		
		final int downY = -5;
		// Each current/max pair is drawn at its bar's horizontal midpoint, 5 pixels above the bar
		// top.
		BattleUI.imgFont6x7.drawYellowString(g, _hp+"/"+_hpMax, hpLength/2+(hpX+x),hpY+y+downY,64,16);
		BattleUI.imgFont6x7.drawYellowString(g, _mp+"/"+_mpMax, hpLength/2+(mpX+x),mpY+y+downY,64,16);
		BattleUI.imgFont6x7.drawYellowString(g, _qi+"/"+_qiMax, hpLength/2+(qiX+x),qiY+y+downY,64,16);
		BattleUI.imgFont6x7.drawYellowString(g, _exp+"/"+_expMax, expLength/2+(expX+x),expY+y+downY,64,16);
		
		//Level
		bSpxUI.setActionId(33);
		// The level is centred under collide rect 0 of action 33, read from BattleUI.spxUi.
		BattleUI.imgFont12x14.drawYellowString(g, _level+"",
				BattleUI.spxUi.getCollidesX(0)+BattleUI.spxUi.getCollidesWidth(0)/2+x, 
				BattleUI.spxUi.getCollidesY(0)+BattleUI.spxUi.getCollidesHeight(0)+y,
				64, 2);
	}
	
	/**
	 * Nothing re-creates the sprites or rects nulled here, so the instance cannot be started or
	 * painted again.
	 */
	public void free()
	{
		bSpxUI = null;
		bspxBackGound = null;
		rectExp = null;
		rectHP = null;
		rectMP = null;
		rectQi = null;
		rectSpxUI = null;
		awardHuman = null;
	}
	
	
	
	
}
