/*
 * Models a player-side hero whose base figures are read from a shared data table row picked by the
 * low 24 bits of the hero id. Its stat getters recompute attack, defence, max hp and max mp on
 * each call from raw values, per-attribute coefficients and percentage multipliers. Equipment
 * moves through upArm and downArm, which apply or reverse each item's effect rows and exchange
 * items with the pack, so the two must stay mirror images. levelUP and upLevel add per-level
 * growth and refill hp and mp, and studySkill grants skills unlocked by level. getAttribute and
 * setAttribute copy the mutable numbers to and from a fixed 40-slot int array in one shared slot
 * order.
 */
package main;

import java.util.Vector;

public class HumanHero extends Human{
    /**
     * Length of the array getAttribute builds; setAttribute reads slots 0 to 39, so a new stored
     * field means raising this and extending both methods in the same slot order.
     */
    public static final int SAVE_DATE_ARRAY_LENGTH = 40;
	
    /**
     * Static table index for sprite data, found once by initSpx and then shared by every instance;
     * -1 means it has not been looked up yet.
     */
    private static int SPRITE_DATA_ARRAY_INDEX = -1;
    
	/**可变素质项编号*/
	private int str;//力量值* 1可变攻击 
	/**
	 * Coefficients act as percentages: attribute times coefficient over 100, truncated, is added
	 * to the base stat, e.g. str 20 with a coefficient of 150 adds 30 attack.
	 */
	private int strtoAtt_Coefficient;//力量转换攻击系数
	private int cos;//体质值* 2可变最大生命 
	private int costoHp_Coefficient;//体质转换生命值系数
	private int mintoMp_Coefficient;//敏捷转换内力系数
	private int min;//敏捷值* 3可变最大内力 
	private int mintoMatt_Coefficient;//敏捷转换法术攻击系数
	private int nl;//内力值* 4可变防御 
	private int nl_Coefficient;//内力转换防御系数
	/**
	 * addQi keeps qi between 0 and qi_max, while setQi only caps the upper end.
	 */
	private int qi_max;//真气点* 5可变气
	private int qi;//真气点
	private int luck;//运气值 
    private final int normalAttackIndex;//普通攻击序号
    
    /**
     * Both coefficients feed the quadratic formula in setMaxExp.
     */
    private final int exp_Coefficient1;//经验值增长系数1
    private final int exp_Coefficient2;//经验值增长系数2
    private int max_exp;//现在升级需要的经验 
    
    /**装备项（共6件）*/
    private final Item[] arm = new Item[6];
    
    private String[] Title;
    private boolean isrole;
    
    private final int exclusive;//专属武功
    
    //是否添加过所有技能
    private int isAddAllSkillForSellPointEdition = 0;
    
    /**
     * Order matters here: setIndex must run before getIntData and getStringData, which read
     * through getIndex(). cos and its coefficient are read before hp is set from getMaxHp, and min
     * before mp is set from getMaxMp, so both start full. Columns 1 to 29 of the hero's row are
     * read in turn.
     */
    public HumanHero(int eid){
        // data_index is static, so the top byte of the first hero's id picks the table for every
        // later HumanHero; shifting right then left by 24 clears the low 24 bits and keeps only
        // that byte.
        if(data_index == -1){
            data_index = can.findData(Integer.toHexString(eid >> 24 << 24));
        }
        
		setIndex(eid);//编号
        // The low 24 bits select the row within the table, while the full eid is kept as the
        // index.
        setId(eid & 0x00FFFFFF);//索引
		str = can.getData(data_index,eid & 0x00FFFFFF, 1);//原始力量
		strtoAtt_Coefficient= can.getData(data_index,eid & 0x00FFFFFF, 2);//力量转攻击数值
		setWatt(can.getData(data_index,eid & 0x00FFFFFF, 3));//原始攻击
		cos= can.getData(data_index,eid & 0x00FFFFFF, 4);//原始体质值
		costoHp_Coefficient= can.getData(data_index,eid & 0x00FFFFFF, 5);//体质值转化数值
		mintoMp_Coefficient= can.getData(data_index,eid & 0x00FFFFFF, 6);//敏捷转化内力
		max_hp = can.getData(data_index,eid & 0x00FFFFFF, 7);//原始最大气
		hp = getMaxHp();//气 = 最大气
		max_mp = can.getData(data_index,eid & 0x00FFFFFF, 8);//原始最大内力
		min = can.getData(data_index,eid & 0x00FFFFFF, 9);//原始敏捷
		mp = getMaxMp();//内力 = 最大内力
		mintoMatt_Coefficient = can.getData(data_index, eid & 0x00FFFFFF, 10);//敏捷值转化法术攻击
		setMatt(can.getData(data_index, eid & 0x00FFFFFF, 11));//原始法术攻击
		nl = can.getData(data_index, eid & 0x00FFFFFF, 12);//原始内力值
		nl_Coefficient = can.getData(data_index, eid & 0x00FFFFFF, 13);//内力值转防御
		setDef(can.getData(data_index, eid & 0x00FFFFFF, 14));//原始防御
		qi = qi_max = can.getData(data_index, eid & 0x00FFFFFF, 15);//原始气
		speed = can.getData(data_index, eid & 0x00FFFFFF, 16);//原始攻击速度
		luck = can.getData(data_index, eid & 0x00FFFFFF, 17);//原始幸运值
		setDodge(can.getData(data_index, eid & 0x00FFFFFF, 18));//原始闪避
		crit = can.getData(data_index, eid & 0x00FFFFFF, 19);//原始攻击命中率
        setSresistance(can.getData(data_index, eid & 0x00FFFFFF, 20));//原始冰抗
        setHresistance(can.getData(data_index, eid & 0x00FFFFFF, 21));//原始风抗
        setFresistance(can.getData(data_index, eid & 0x00FFFFFF, 22));//原始火抗
        setLresistance(can.getData(data_index, eid & 0x00FFFFFF, 23));//原始雷抗
        setTresistance(can.getData(data_index, eid & 0x00FFFFFF, 24));//原始毒抗
		// getIntData reads through getIndex(), which is why setIndex runs first.
		normalAttackIndex = this.getIntData(25);
		this.initSpx(this.getIntData(26));
        exp_Coefficient1 = can.getData(data_index, eid & 0x00FFFFFF, 27);// 指数1
        exp_Coefficient2 = can.getData(data_index, eid & 0x00FFFFFF, 28);// 指数2
        exclusive = can.getData(data_index, eid & 0x00FFFFFF, 29);
        // Uses the current level and the two exp coefficients read just above.
        setMaxExp();                                         //最大经验  
		
        setName(this.getStringData(0));
        // Grants each skill whose level requirement the starting level already meets.
        this.studySkill();
    }
	
    /**
     * Copies raw fields, not getter results, so restoring them and calling the getters gives the
     * same derived stats. Equipment, skills and the name are not part of the array.
     */
    public int[] getAttribute(){
        int[] date = new int[SAVE_DATE_ARRAY_LENGTH];
        
        date[0] = str;
        date[1] = strtoAtt_Coefficient;
        date[2] = watt;
        date[3] = cos;
        date[4] = costoHp_Coefficient;
        date[5] = mintoMp_Coefficient ;
        date[6] = max_hp;
        date[7] = hp;
        date[8] = max_mp;
        date[9] = min;
        date[10] = mp;
        date[11] = mintoMatt_Coefficient;
        date[12] = natt;
        date[13] = nl;
        date[14] = nl_Coefficient;
        date[15] = wdef;
        date[16] = qi;
        date[17] = qi_max;
        date[18] = speed;
        date[19] = luck;
        date[20] = dodge;
        date[21] = crit;
        date[22] = sresistance;
        date[23] = hresistance;
        date[24] = fresistance;
        date[25] = lresistance;
        date[26] = tresistance;
        date[27] = exp;
        date[28] = max_exp;
        date[29] = watt_percent;
        date[30] = wdef_percent;
        date[31] = natt_percent;
        date[32] = maxhp_percent;
        date[33] = maxmp_percent;
        date[34] = level;
        date[35] = recovery_hp;
        date[36] = recovery_mp;
        date[37] = speed_percent;
        date[38] = ignore_dodge;
        // The flag is kept as 0 or 1 so it fits the int array.
        date[39] = isAddAllSkillForSellPointEdition;
        
        return date;
    }
    /**
     * True only after addAllSkillForSellPointEdtion has run or after setAttribute read 1 from slot
     * 39.
     */
    public boolean  isAddAllSkillForSellPointEdition(){
        return isAddAllSkillForSellPointEdition == 1;
    }
    /**
     * Fields are overwritten straight from the array with no clamping or recalculation. date needs
     * at least 40 slots, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void setAttribute(int[] date){
        str = date[0];
        strtoAtt_Coefficient = date[1];
        watt = date[2];
        cos = date[3];
        costoHp_Coefficient = date[4];
        mintoMp_Coefficient = date[5];
        max_hp = date[6];
        hp = date[7];
        max_mp = date[8];
        min = date[9];
        mp = date[10];
        mintoMatt_Coefficient = date[11];
        natt = date[12];
        nl = date[13];
        nl_Coefficient = date[14];
        wdef = date[15];
        qi = date[16];
        qi_max = date [17];
        speed = date[18];
        luck = date[19];
        dodge = date[20];
        crit = date[21];
        sresistance = date[22];
        hresistance = date[23];
        fresistance = date[24];
        lresistance = date[25];
        tresistance = date[26];
        exp = date[27];
        max_exp = date[28];
        watt_percent = date[29];
        wdef_percent = date[30];
        natt_percent = date[31];
        maxhp_percent = date[32];
        maxmp_percent = date[33];
        level = date[34];
        recovery_hp = date[35];
        recovery_mp = date[36];
        speed_percent = date[37];
        ignore_dodge = date[38];        
        isAddAllSkillForSellPointEdition = date[39];
    }
    public int getExclusive(){
        return exclusive;
    }
	/**
	 * position must be 0 to 5, the size of arm; an empty slot returns null.
	 */
	public Item getArm(int position){
		return arm[position];
	}
    public void setItem(int position,Item item){
        arm[position] = item;
    }
	/**取下装备 */
	public void downArm(int position,boolean update){
        // An empty slot returns at once. Otherwise the item goes back to the pack, and each
        // function row, read as code, amount and mode, is undone with the sign flipped from upArm.
        if(arm[position] == null)return;
		can.pack.addItem(arm[position]);
		Item item = arm[position];
		int[][] armValue = item.getFunction();
		for (int i = 0; i < armValue.length; i++) {
            // Mode 1 rows change percentage multipliers. Codes 1 and 12 both affect attack, 26
            // touches all five resistances, and unlisted codes are ignored.
            if (armValue[i][2] == 1) {
                switch (armValue[i][0]) {
                    case 1:
                    case 12:// 物理攻击加成
                       addWattPercent(-armValue[i][1]);
                    break;
                    case 2:// 法术攻击加成
                       addNattPercent(-armValue[i][1]);
                    break;
                    case 3:// 物理防御加成
                       addWdefPercent(-armValue[i][1]);
                    break;                 
                    case 4:// 生命上限加成
                        // Current hp moves by the same amount as max hp, e.g. a max falling from
                        // 200 to 180 gives addhp -20, so the gap below max is kept.
                        int mh = getMaxHp();
                        addMaxhpPercent(-armValue[i][1]);
                        int addhp = getMaxHp() -mh;
                        addHp(addhp);
                    break;
                    case 5:// 内力上限加成
                        int mm_ = getMaxMp();
                        addMaxmpPercent(-armValue[i][1]);
                        int addMp = getMaxMp() -mm_;
                        addMp(addMp);
                    break;
                    case 6:// 回避
                        setDodge(getDodge()-armValue[i][1]);
                    break;
                    case 7:// 命中
                        setCrit(getCrit()-armValue[i][1]);
                    break;
                    case 8:// 速度加成
                      addSpeedPercent(-armValue[i][1]);
                    break;
                    case 9:// 运气
                        setLuck(getLuck()-armValue[i][1]);
                    break;
                    case 10:
                        addRecoveryHp(-armValue[i][1]);
                        break;
                    case 11:
                        addRecoveryMp(-armValue[i][1]);
                        break;
                    case 13:
                        addIgnoreDodge(-armValue[i][1]);
                        break;
                    case 14:
                        addIgnoreDef(-armValue[i][1]);
                        break;
                    case 15:
                        addIgnoreAtt(-armValue[i][1]);
                        break;
                    case 21:// 雷抗
                      addLresistance(-armValue[i][1]);
                    break;
                    case 22:// 火抗
                     addFresistance(-armValue[i][1]);
                    break;
                    case 23:// 冰抗
                      addSresistance(-armValue[i][1]);
                    break;
                    case 24:// 风抗
                       addHresistance(-armValue[i][1]);
                    break;
                    case 25:// 毒抗
                       addTresistance(-armValue[i][1]);
                    break;
                    case 26:// 全抗
                      addTresistance(-armValue[i][1]);
                      addSresistance(-armValue[i][1]);
                      addHresistance(-armValue[i][1]);
                      addLresistance(-armValue[i][1]);
                      addFresistance(-armValue[i][1]);
                    break;
                    default:
                    break;
                }
            }else{
			// Other modes change raw values. Here max_hp and max_mp fall without touching hp or
			// mp, which is what the update flag later clamps.
			switch(armValue[i][0]){
				case 1:
                case 12:
					watt -= armValue[i][1];
					break;	
				case 2:
					natt -= armValue[i][1];
					break;
				case 3:
					wdef -= armValue[i][1];
					break;
				case 4:
					max_hp -= armValue[i][1];
					break;
				case 5:
					max_mp -= armValue[i][1];
					break;
				case 6:
					setDodge(getDodge()-armValue[i][1]);
					break;
				case 7:
					setCrit(getCrit()-armValue[i][1]);
					break;
				case 8:
                    setSpeed(getSpeed()-armValue[i][1]);
					break;
				case 9:
                    setLuck(getLuck()-armValue[i][1]);
					break;
                case 10:
                    addRecoveryHp(-armValue[i][1]);
                    break;
                case 11:
                    addRecoveryMp(-armValue[i][1]);
                    break;
                case 13:
                    addIgnoreDodge(-armValue[i][1]);
                    break;
                case 14:
                    addIgnoreDef(-armValue[i][1]);
                    break;
                case 15:
                    addIgnoreAtt(-armValue[i][1]);
                    break;
                case 21://雷抗   
                    addLresistance(-armValue[i][1]);
                    break;
                case 22://火抗
                    addFresistance(-armValue[i][1]);
                    break;
                case 23://冰抗    
                    addSresistance(-armValue[i][1]);
                    break;
                case 24://风抗 
                    addHresistance(-armValue[i][1]);
                    break;
                case 25://毒抗
                    addTresistance(-armValue[i][1]);
                    break;
                case 26:// 全抗
                    addTresistance(-armValue[i][1]);
                    addSresistance(-armValue[i][1]);
                    addHresistance(-armValue[i][1]);
                    addLresistance(-armValue[i][1]);
                    addFresistance(-armValue[i][1]);
                    break;
				default:
					break;
			}}
		}
        // The slot is emptied only after every row is reversed, because the rows are read from the
        // item held in it.
        arm[position] = null;
        if(update){
            // A zero amount only clamps current hp and mp into the range 0 to the new maximum.
            addHp(0);
            addMp(0);
        }


	}
	/**穿上装备 */
	public void upArm(Item item,boolean update){
		// The item leaves the pack first. downArm with update false then returns any item already
		// in the slot given by item.getType() and removes its effects before the new ones are
		// added.
		can.pack.useItem(item);
		downArm(item.getType(),false);
		arm[item.getType()] = item;
		int[][] armValue = item.getFunction();
		for (int i = 0; i < armValue.length; i++) {
            // Uses the same code table as downArm with the signs reversed; changing one without
            // the other leaves stats off after unequipping.
            if (armValue[i][2] == 1) {
                switch (armValue[i][0]) {
                    case 1:
                    case 12:// 物理攻击加成
                       addWattPercent(armValue[i][1]);
                    break;
                    case 2:// 法术攻击加成
                       addNattPercent(armValue[i][1]);
                    break;
                    case 3:// 物理防御加成
                       addWdefPercent(armValue[i][1]);
                    break;                   
                    case 4:// 生命上限加成

                         // Current hp rises by the gain in max, e.g. 10 percent on a max of 200 at
                         // multiplier 100 takes max to 220 and adds 20 hp.
                         int mh = getMaxHp();
                         addMaxhpPercent(armValue[i][1]);
                         int addhp = getMaxHp() -mh;
                         addHp(addhp);
                    break;
                    case 5:// 内力上限加成
                         int mc = getMaxMp();
                         addMaxmpPercent(armValue[i][1]);
                         int addMp = getMaxMp() -mc;
                         addMp(addMp);
                    break;
                    case 6:// 回避
                        setDodge(getDodge()+armValue[i][1]);
                    break;
                    case 7:// 命中
                       setCrit(getCrit()+armValue[i][1]);
                    break;
                    case 8:// 速度加成
                       addSpeedPercent(armValue[i][1]);
                    break;
                    case 9:// 运气
                        setLuck(getLuck()+armValue[i][1]);
                    break;
                    case 10:
                        addRecoveryHp(armValue[i][1]);
                        break;
                    case 11:
                        addRecoveryMp(armValue[i][1]);
                        break;
                    case 13:
                        addIgnoreDodge(armValue[i][1]);
                        break;
                    case 14:
                        addIgnoreDef(armValue[i][1]);
                        break;
                    case 15:
                        addIgnoreAtt(armValue[i][1]);
                        break;
                    case 21:// 雷抗
                      addLresistance(armValue[i][1]);
                    break;
                    case 22:// 火抗
                     addFresistance(armValue[i][1]);
                    break;
                    case 23:// 冰抗
                       addSresistance(armValue[i][1]);
                    break;
                    case 24:// 风抗
                      addHresistance(armValue[i][1]);
                    break;
                    case 25:// 毒抗
                       addTresistance(armValue[i][1]);
                    break;
                    case 26:// 全抗
                      addTresistance(armValue[i][1]);
                      addSresistance(armValue[i][1]);
                      addHresistance(armValue[i][1]);
                      addLresistance(armValue[i][1]);
                      addFresistance(armValue[i][1]);
                    break;
                    default:
                    break;
                }
            }else{
			switch(armValue[i][0]){
				case 1:
                case 12:
					watt += armValue[i][1];
					break;
				case 2:
					natt += armValue[i][1];
					break;
				case 3:
				    wdef += armValue[i][1];
					break;
				case 4:
					max_hp += armValue[i][1];
					break;
				case 5:
					max_mp += armValue[i][1];
					break;
				case 6:
				    setDodge(getDodge()+armValue[i][1]);
					break;
				case 7:
				    setCrit(getCrit()+armValue[i][1]);
					break;
				case 8:
				    setSpeed(getSpeed()+armValue[i][1]);
					break;
				case 9:
				    setLuck(getLuck()+armValue[i][1]);
					break;
                case 10:
                    addRecoveryHp(armValue[i][1]);
                    break;
                case 11:
                    addRecoveryMp(armValue[i][1]);
                    break;
                case 13:
                    addIgnoreDodge(armValue[i][1]);
                    break;
                case 14:
                    addIgnoreDef(armValue[i][1]);
                    break;
                case 15:
                    addIgnoreAtt(armValue[i][1]);
                    break;
                case 21://雷抗   
                    addLresistance(armValue[i][1]);
                    break;
                case 22://火抗
                    addFresistance(armValue[i][1]);
                    break;
                case 23://冰抗    
                    addSresistance(armValue[i][1]);
                    break;
                case 24://风抗 
                    addHresistance(armValue[i][1]);
                    break;
                case 25://毒抗
                    addTresistance(armValue[i][1]);
                    break;
                case 26:// 全抗
                    addTresistance(armValue[i][1]);
                    addSresistance(armValue[i][1]);
                    addHresistance(armValue[i][1]);
                    addLresistance(armValue[i][1]);
                    addFresistance(armValue[i][1]);
                    break;
				default:
					break;
			}}
		}
		// With update false, hp and mp are not clamped here after flat max changes.
		if(update){
            addHp(0);
            addMp(0);
        }
	}
	/**力量*/
	public int getStr(){
		return str;
	}
	/**敏捷*/
	public int getMin(){
		return min;
	}
	/**体质*/
	public int getCos(){
		return cos;
	}
	/**内力*/
	public int getNl(){
		return nl;
	}
	public void setQi(int qi) {
		// Only the upper bound is enforced; a negative argument is stored as given.
		this.qi = (qi > qi_max) ? qi_max : qi;
	}
	public void addQi(int qi){
		// Clamped to 0 through getMaxQi().
		this.qi += qi;
		if(this.qi < 0){
			this.qi = 0;
		}
		if(this.qi > getMaxQi()){
			this.qi = getMaxQi();
		}
	}
    @Override
    public void addHp(int hp){
        // Clamped to 0 through getMaxHp(), so passing getMaxHp() fills hp completely and passing 0
        // only re-clamps it.
        this.hp += hp;
        if(this.hp < 0){
            this.hp = 0;
        }
        if(this.hp > getMaxHp()){
            this.hp = getMaxHp();
        }
    }
    
    @Override
    public void addMp(int mp){
        this.mp += mp;
        if(this.mp < 0){
            this.mp = 0;
        }
        if(this.mp > getMaxMp()){
            this.mp = getMaxMp();
        }
    }
	public int getQi() {
		return qi;
	}
	public int getMaxQi() {
		return qi_max;
	}
	public void setMaxQi(int qi) {
		qi_max = qi;
	}
	public int getMaxExp(){
		return max_exp;
	}
	public void setMaxExp(){
	    // Levels above 98 use 98, so the requirement stops growing. Example: level 3 with
	    // coefficients 10 and 20 gives 10*9 + 2*20 = 130.
	    int tmpLv = getLevel();
	    if (tmpLv > 98){
	        tmpLv = 98;
	    }
		max_exp = exp_Coefficient1 *tmpLv * tmpLv+(tmpLv - 1) * exp_Coefficient2;
	}
	@Override
	public void setExp(int exp){
	    // At level 99 exp is pinned to max_exp and the argument is ignored.
	    if (level == 99){
	        this.exp = max_exp;
	    } else {
	        this.exp = exp;
	    }
	}
	@Override
	public int getAtt(){
	    // Integer division truncates twice. Example: watt 50, str 20, coefficient 150 gives 50 +
	    // 30 = 80, and watt_percent 110 gives 88.
	    return (watt + str*strtoAtt_Coefficient/100) * watt_percent/100;
	}

	@Override
	public int getMaxHp(){
        // Same shape as getAtt: base plus converted attribute, then scaled by the percentage
        // multiplier.
        return (max_hp + cos*costoHp_Coefficient/100) * maxhp_percent/100;
	}
	@Override
	public int getMaxMp(){
        return (max_mp + min*mintoMp_Coefficient/100) * maxmp_percent/100;
	}
	@Override
	public int getMatt(){
	    return (natt + min*mintoMatt_Coefficient/100) * natt_percent/100;
	}
	@Override
	public int getDef(){
        return (wdef + nl*nl_Coefficient/100) * wdef_percent/100;
	}
    /**
     * 在商业版中，添加名下的所有武功并使其等级加满
     */
    public void addAllSkillForSellPointEdtion(){
        // Rows 0 to 96 of the skill data are scanned. A row whose column 33 equals this hero's
        // full index is added with skill id i plus this base value.
        int firstSkillIndex = 134217728;

        for (int i = 0 ; i < 97 ; i++)
        {
            final int realProprietoryId
                    = Skill.getIntData(i , 33);

            if (realProprietoryId == this.index) {
                this.addSkill(i+firstSkillIndex);
            }
        }
        // Raises every owned skill to max level, including skills learned earlier.
        setAllSkillLevelMax();
        // Set last so that slot 39 of getAttribute records that the grant happened.
        isAddAllSkillForSellPointEdition = 1;
    }
    private void setAllSkillLevelMax(){
        for (int i = 0; i < skill.size(); i++) {
            Skill skillItem = (Skill) skill.elementAt(i);
            skillItem.setLevelMax();
        }
    }
	//力量转攻击
    public int strConvertAtt(int str){
        // Same truncating formula getAtt uses for str, applied to any amount without changing
        // state; the helpers below do the same for the other attributes.
        return strtoAtt_Coefficient *str/100;
    }
    
    //体质转气血
    public int cosConvertMaxHp(int cos){
       return costoHp_Coefficient * cos/100;
    }
    //敏捷转内力
    public int minConvertMaxMp(int min){
       return mintoMp_Coefficient * min/100;
    }
    public int minConvertMatt(int min){
       return mintoMatt_Coefficient * min/100;
    }
  //内力转防御
    public int nlConvertDef(int nl){
       return nl_Coefficient * nl/100;
    }
    public boolean getisrole(){
    	return isrole;
    }
    public int getLuck() {
		return luck;
	}
    
    public void setLuck(int luck) {//幸运值
		this.luck = luck;
	}
    public int getExp(){
    	return exp;
    }
    public void addExp(int exp){
        // Only stores the new total; levelUP must be called to turn it into levels.
        setExp(this.exp + exp);
    }
    private void changeAttribute(){
        // Per-level growth comes from columns 32 to 35, with min read from column 33 and cos from
        // column 34.
        str += can.getData(data_index,index & 0x00FFFFFF, 32);
        cos += can.getData(data_index,index & 0x00FFFFFF, 34);
        min += can.getData(data_index,index & 0x00FFFFFF, 33);
        nl += can.getData(data_index,index & 0x00FFFFFF, 35);
        // The left side falls in 0 to 99, so a column 36 value of 30 gives the extra point on 30
        // of the 100 outcomes, adding one to each of the four attributes.
        if(Math.abs(can.rand.nextInt())%100 < can.getData(data_index,index & 0x00FFFFFF, 36)){
            str++;
            cos++;
            min++;
            nl++;
        }
    }
    public void upLevel(int level) {//实现浅层的属性增长
        int lv = this.level;
        // The count is capped so level never passes 99, e.g. level 95 asked for 10 runs 4 times.
        // exp is left unchanged.
        for (int i = 0; i < (((level + lv)) <= 99 ? level : (99 -lv)); i++) {
            changeAttribute();
            this.level++;
        }
        // addHp and addMp with the full maxima refill both after growth, and studySkill then
        // grants newly unlocked skills.
        setMaxExp();
        addHp(getMaxHp());
        addMp(getMaxMp());
        studySkill();
    }
    public boolean levelUP(){
        boolean levelup = false;
        // Loops so that a large exp gain can cross several levels in one call. It stops once exp
        // drops below the requirement or level 99 is reached.
        while(exp >= max_exp){
            if(level == 99){
                setExp(max_exp);
                break;
            }
            setLevel(getLevel()+1);
            levelup = true;
            changeAttribute();
            // Subtracts the requirement of the level just finished before setMaxExp raises it,
            // e.g. exp 150 against 130 carries 20 into the new level.
            setExp(exp - max_exp);
            setMaxExp();
            addHp(getMaxHp());
            addMp(getMaxMp());
        }
        return levelup;
    }
    /**
     * Shared by all instances and set once in the constructor; getIntData, getStringData, getCons
     * and studySkill all read rows from this table.
     */
    private static int data_index = -1;
    public int getIntData(int type){
        return can.getData(data_index,getIndex() & 0x00FFFFFF, type);
    }
    public String getStringData(int type){
        return can.getString(data_index,getIndex() & 0x00FFFFFF, type);
    }
	
    private void initSpx(int index) {
        // Found lazily from the top byte of the first sprite id passed in, then reused for every
        // hero.
        if(SPRITE_DATA_ARRAY_INDEX == -1){
            SPRITE_DATA_ARRAY_INDEX = can.findData(Integer.toHexString(index >> 24 << 24));
        }
        // Column 1 gives the sprite name index and column 0 the image name index; each is turned
        // into a resource path.
        int spriteIndex = can.getData(SPRITE_DATA_ARRAY_INDEX, index & 0x00FFFFFF, 1);
        int imgindex = can.getData(SPRITE_DATA_ARRAY_INDEX, index & 0x00FFFFFF, 0);
        // A 0 in either column skips loading, so spx keeps whatever value it already had.
        if (spriteIndex == 0 || imgindex == 0) {
        } else {
            spx = new SpriteX(can.loadSprCach("/sprite/" + can.getName(spriteIndex) + ".sprite"), can.loadImageCach("/pngL/" + can.getName(imgindex) + ".png"));
        }
        
    }
    public int getNormalAttackIndex() {
        return normalAttackIndex;
    }
    public String getCons() {
        // Reads string column 30 of this hero's row.
        return can.getString(data_index,index & 0x00FFFFFF, 30);
    }
	public void removeAllSkill() {
		this.skill.removeAllElements();
	}

    public boolean isHaveSkill(int index) {
        // Linear scan comparing each owned skill's getSkillindex against the id.
        for (int i = 0; i < skill.size(); i++) {
            Skill skillItem = (Skill) skill.elementAt(i);
            if(skillItem.getSkillindex()== index){
                return true;
            }
        }
    return false;
    }
    public String[] studySkill() {
    	String[] result = null;
        // Column 31 names the level-to-skill table, with -1 meaning the hero has none.
        final int sindex = can.getData(data_index, index & 0x00FFFFFF, 31);
        Vector skillList = new Vector();
        int skillindex;
        if (sindex != -1) {
            int i;
            int skillid;
            // The table is found through the name of the top byte of sindex.
            int table_index = can.findData(can.getName(sindex >> 24 << 24));
            for (i = 0; i < can.getDateLength(table_index); i++) {
                skillid = can.getData(table_index,i, 1);
                // Column 0 is the required level and column 1 the skill id; skills already owned
                // are skipped, so repeated calls add nothing twice.
                if (level >= can.getData(table_index,i, 0) && !isHaveSkill(skillid)) {
                    skillList.addElement(new Integer(skillid));
                    addSkill(skillid);
                }
            }
           
            if (skillList.size() > 0) {
					result = new String[skillList.size()];// 构造一个空数组
					// Names for every learned skill are looked up in the table of the first one's
					// top byte, with each low 24 bits as the row and column 2 as the name.
					skillindex = can.findData(can.getName(((Integer) skillList.elementAt(0)).intValue() >> 24 << 24));
                    for (i = 0; i < result.length; i++) {
                        skillid = ((Integer) skillList.elementAt(i)).intValue() & 0x00FFFFFF;
                        result[i] = getName() + "学会了:" + can.getString(skillindex,skillid, 2);
                    }
                    return result;
                }
                // null means no table or no new skill, so callers must check for null before
                // showing messages.
                return result;
		}
			return result;
	}
}
