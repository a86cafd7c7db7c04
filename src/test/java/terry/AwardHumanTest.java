package terry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import main.HumanHero;
import main.NoPictures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The award rule on the first hero of the shipped hero table (assets/data/dbs/9000000.dbs).
 */
public class AwardHumanTest {
	private Files files;

	@Before
	public void setUp() {
		// the hero's battle sprite gets no picture
		files = NoPictures.install();
	}

	@After
	public void tearDown() {
		Gdx.files = files;
	}

	@Test
	public void levelUpKeepsThePastValuesAndAppliesTheAward() {
		HumanHero hero = new HumanHero(0x09000000);
		hero.addHp(-1);
		hero.addMp(-1);
		int hp = hero.getHp(), maxHp = hero.getMaxHp(), mp = hero.getMp(), maxMp = hero.getMaxMp();
		int qi = hero.getQi(), maxQi = hero.getMaxQi(), exp = hero.getExp(), maxExp = hero.getMaxExp();
		int level = hero.getLevel();

		// three more than the next level needs
		AwardHuman award = new AwardHuman(hero, maxExp - exp + 3);

		assertEquals(hp, award.pastHp);
		assertEquals(maxHp, award.pastMaxHp);
		assertEquals(mp, award.pastMp);
		assertEquals(maxMp, award.pastMaxMp);
		assertEquals(qi, award.pastQi);
		assertEquals(maxQi, award.pastMaxQi);
		assertEquals(exp, award.pastExp);
		assertEquals(maxExp, award.pastMaxExp);
		assertEquals(level, award.pastLevel);

		assertTrue(award.isLevelUp);
		assertEquals(level + 1, hero.getLevel());
		assertEquals(3, hero.getExp());
		// the level-up fills hp and mp
		assertEquals(hero.getMaxHp(), hero.getHp());
		assertEquals(hero.getMaxMp(), hero.getMp());
		// the hero's skill list teaches a skill at level 2
		assertNotNull(award.skillLearningString);
	}

	@Test
	public void tooLittleExperienceOnlyAddsIt() {
		HumanHero hero = new HumanHero(0x09000000);
		int level = hero.getLevel();

		AwardHuman award = new AwardHuman(hero, 1);

		assertFalse(award.isLevelUp);
		assertNull(award.skillLearningString);
		assertEquals(level, hero.getLevel());
		assertEquals(award.pastExp + 1, hero.getExp());
	}
}
