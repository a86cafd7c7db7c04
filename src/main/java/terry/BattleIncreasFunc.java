package terry;

/**
 * Plain holder of bonus values. Every field is 0 until set, and setters keep any int as given,
 * including negatives.
 */
class BattleIncreasFunc {

    /*-------成员变量-------*/
    private int attackAdd;
    private int attackType;
    private int magAttack;
    private int jook;
    private int defend;
    private int speed;

    // 幻影，终结一击，魔弹，残影，灵光，
    private int fresistance;
    /**
     * The five resistances follow the order fresistance, hresistance, sresistance, lresistance,
     * tresistance. Each is stored and returned separately and is never combined with another.
     */
    private int hresistance;
    private int sresistance;
    private int lresistance;
    private int tresistance;

    /*------构造函数--------*/
    public BattleIncreasFunc() {
    }

    /**
     * @param tresistance int
     */
    public void setTresistance(int tresistance) {
        this.tresistance = tresistance;
    }

    /**
     * @return int
     */
    public int getTresistance() {
        return tresistance;
    }

    /**
     * @param lresistance int
     */
    public void setLresistance(int lresistance) {
        this.lresistance = lresistance;
    }

    /**
     * @return int
     */
    public int getLresistance() {
        return lresistance;
    }

    /**
     * @param sresistance int
     */
    public void setSresistance(int sresistance) {
        this.sresistance = sresistance;
    }

    /**
     * @return int
     */
    public int getSresistance() {
        return sresistance;
    }

    /**
     * @param hresistance int
     */
    public void setHresistance(int hresistance) {
        this.hresistance = hresistance;
    }

    /**
     * @return int
     */
    public int getHresistance() {
        return hresistance;
    }

    /**
     * @param fresistance int
     */
    public void setFresistance(int fresistance) {
        this.fresistance = fresistance;
    }

    /**
     * @return int
     */
    public int getFresistance() {
        return fresistance;
    }

    /**
     * @param speed int
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * @return int
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * @param attackType int
     */
    public void setAttackType(int attackType) {
        this.attackType = attackType;
    }

    /**
     * @return int
     */
    public int getAttackType() {
        return attackType;
    }

    /**
     * @param magAttack int
     */
    public void setMagAttack(int magAttack) {
        this.magAttack = magAttack;
    }

    /**
     * @return int
     */
    public int getMagAttack() {
        return magAttack;
    }

    /**
     * @param jook int
     */
    public void setJook(int jook) {
        this.jook = jook;
    }

    /**
     * @return int
     */
    public int getJook() {
        return jook;
    }

    /**
     * @param defend int
     */
    public void setDefend(int defend) {
        this.defend = defend;
    }

    /**
     * @return int
     */
    public int getDefend() {
        return defend;
    }

}
