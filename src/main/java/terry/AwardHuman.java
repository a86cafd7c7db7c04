package terry;

import main.HumanHero;

/**
 * One hero's experience award. The hero's values before the award are kept in the past fields,
 * then the experience is applied at once; SingleHumanAwardUiNew shows the past values first and
 * the hero's new ones afterwards.
 */
class AwardHuman {
	HumanHero hero;
	int addExp;
	boolean isLevelUp;
	int pastHp, pastMaxHp;
	int pastMp, pastMaxMp;
	int pastQi, pastMaxQi;
	int pastExp, pastMaxExp;
	int pastLevel;
	/** one note per skill learned with the new level, or null */
	String[] skillLearningString;

	AwardHuman(HumanHero hero, int addExp) {
		this.hero = hero;
		this.addExp = addExp;
		pastHp = hero.getHp();
		pastMaxHp = hero.getMaxHp();
		pastMp = hero.getMp();
		pastMaxMp = hero.getMaxMp();
		pastQi = hero.getQi();
		pastMaxQi = hero.getMaxQi();
		pastExp = hero.getExp();
		pastMaxExp = hero.getMaxExp();
		pastLevel = hero.getLevel();

		hero.addExp(addExp);
		isLevelUp = hero.levelUP();
		if (isLevelUp) {
			skillLearningString = hero.studySkill();
		}
	}

	void clear() {
		hero = null;
		skillLearningString = null;
	}
}
