package terry;

interface BattleData {
	// 伤害、加精、加神的数字图片
	String DAMAGE_NUM_SRC_IMG = "/pngL/12000027.png";
	String ADDHP_NUM_SRC_IMG = "/pngL/12000028.png";
	String ADDMP_NUM_SRC_IMG = "/pngL/12000029.png";

	/** cost unit by Skill.getConsumeType(): 0 costs nothing, 1 神 (MP), 2 精 (HP), 3 气, 4 钱 */
	String[] SKILL_CONSUME_TYPE = { "", "神", "精", "气", "钱" };
}
