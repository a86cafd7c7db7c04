/*
 * Runs one special particle effect for a skill, chosen from four emitters built once in the
 * constructor. startSkill maps the skill's effect type (1 to 4) to an emitter, starts it, and
 * loads clock with the effect's duration, while type 0 shows nothing. Each control tick advances
 * the chosen emitter and counts clock down, stopping the emitter at zero, and isOver then turns
 * true, which lets the caller move on.
 */
package terry;

import javax.microedition.lcdui.Graphics;

import particle.Emitter;

public class SpecialSkillEffect {
	private Battle battle;
	private ABattleHumanBasic attacker;//攻击者,
	private ABattleHumanBasic[] enemyArray;//所有攻击对象,(可能包含自己)
	private ABattleSkillEffectBasic battleSkill;
	
	private Emitter swordEmitter;
	private Emitter snowSpxEmitter;
	private Emitter flowerEmitter;
	private Emitter swordUpEmitter;
	private Emitter currentEmitter;
	
	private int clock;
	
	private boolean isRun;
	
	public SpecialSkillEffect(Battle battle) {
		this.battle = battle;
		
		// Each emitter is kept for the life of the object and restarted on each skill, not
		// rebuilt.
		swordEmitter = new Emitter(20,3);
		snowSpxEmitter = new Emitter(1,4);
		flowerEmitter = new Emitter(50,5);
		swordUpEmitter = new Emitter(50,6);
		
		isRun = false;
	}
	public void startSkill(ABattleHumanBasic attacker,ABattleHumanBasic[] enemyArray,ABattleSkillEffectBasic battleSkill)
	{
		this.attacker = attacker;
		this.enemyArray = enemyArray;
		this.battleSkill = battleSkill;
		
		switch (battleSkill.getSpecialEffectType())
		{
			case 0:
				isRun = false;
				break;
				
			case 1:
				snowSpxEmitter.start();
				isRun = true;
				currentEmitter = snowSpxEmitter;
				break;
				
			case 2:
				swordEmitter.start();
				isRun = true;
				currentEmitter = swordEmitter;
				break;
			case 3:
				flowerEmitter.start();
				isRun = true;
				currentEmitter = flowerEmitter;
				break;
			case 4:
				swordUpEmitter.start();
				isRun = true;
				currentEmitter = swordUpEmitter;
				break;
		}
		// Set for every type, though only types 1 to 4 count it down.
		clock = battleSkill.getSpecialEffectLastTime();
	}
	
	
	
	public void paint(Graphics g)
	{
		if(isRun && currentEmitter!=null)
			currentEmitter.paint(g);
	}
	
	public void control()
	{
		// Runs whenever an emitter has been chosen, even after it stopped, since currentEmitter is
		// not cleared on stop or on a type-0 skill.
		if(currentEmitter!=null)
			currentEmitter.control();
		if (isRun)
		{
			switch (battleSkill.getSpecialEffectType())
			{
				case 1:
				case 2:
				case 3:
				case 4:
					// With a duration of 3, clock reads 3, 2, 1 and then 0, so the emitter stops
					// on the fourth tick.
					if (clock == 0)
					{
						currentEmitter.stop();
						isRun = false;
					}
					else
					{
						clock--;
					}
					break;
			}
		}
	}
	
	public boolean isOver()
	{
		return !isRun;
	}

	public void free() {
		currentEmitter = null;
		battle = null;
		if(swordEmitter!=null){
			swordEmitter.free();
			swordEmitter=null;
		}
		if(snowSpxEmitter!=null){
			snowSpxEmitter.free();
			snowSpxEmitter=null;
		}
		if(flowerEmitter!=null){
			flowerEmitter.free();
			flowerEmitter=null;
		}
		if(swordUpEmitter!=null){
			swordUpEmitter.free();
			swordUpEmitter=null;
		}
		attacker = null;
		enemyArray = null;
		battleSkill = null;
	}

}
