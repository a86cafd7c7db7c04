/*
 * Builds one playable level from a packed byte array and then drives it frame by frame. init
 * reads, in this order: a header, background layer records, a Map loaded by the level id, object
 * records turned into XObjects in xobjVec, an offset-indexed string table and an offset-indexed
 * script table. Control runs each frame's update in a fixed order: init triggers, movement,
 * collision, frame triggers, depth and height from the data layer, following, camera, dead-object
 * cleanup, background scroll, transient sprites and depth reorder. paint applies screen shake and
 * draws the map, its active roles and up to five transient sprites. The isCanCollideWithObj flag
 * is shared state: collision and key triggers clear it and only setCanCollideWithObjOn restores
 * it.
 */
package main;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CheckPoint {

	/**
	 * Per-object format lookup, keyed by XObject.getIndex(): variable count, collides, sprite and
	 * keep-on-free flags. It is read during parsing and collision and set to null at the end of
	 * free.
	 */
	private CheckPointFormat cpf;
	/**
	 * Objects in load order. Every lookup by id scans it linearly and acts on the first match
	 * only, except setRoleXY.
	 */
	public Vector xobjVec = new Vector();// 物体矢量
	Map map;
	/**
	 * Both come from the sixth byte of the data: the high nibble and the low nibble. For example,
	 * 0x21 gives Mversion 2 and Sversion 1.
	 */
	private int Mversion, Sversion;
	private XObject focus;// 摄像机联动对象
	/**
	 * When view_x and view_y are both -1, setLens follows focus. Any other pair is a fixed camera
	 * point.
	 */
	private int view_x = -1;// 摄象机x坐标
	private int view_y = -1;// 摄象机y坐标

	/**
	 * One row of nine ints per background record. Columns 1 to 3 come from single signed bytes,
	 * and the rest come from 4-byte ints.
	 */
	private int[][] BackGround;
	private String name;
	private String[] Cons;
	private byte[][] Script;
	private int Id;

	/**
	 * Five fixed slots for short-lived sprites. spx_x, spx_y, time and relative are parallel
	 * arrays indexed by slot, and a null slot is free.
	 */
	private SpriteX[] spx = new SpriteX[5];
	private int[] spx_x = new int[5];
	private int[] spx_y = new int[5];
	private int[] time = new int[5];
	private boolean[] relative = new boolean[5];

	private int state;
	/**
	 * Offset in pixels of the four probe points around the role (left, right, up and down) used by
	 * the key-press checks.
	 */
	private final static int HERO_COLLIDE_RADIUS = 24;
	/**
	 * Reset to true by init. Set to false whenever a key trigger fires or a collision trigger
	 * runs. While false, key triggers are ignored and some role collisions are skipped.
	 */
	boolean isCanCollideWithObj;
	private enum State {
		UNCHECK, CHECK_OK, CHECK_NO_OK
	}

	public CheckPoint(byte[] arry, CheckPointFormat cpf) {
		init(arry, cpf);
	}

	/**
	 * Parsing is strictly sequential through index. Every variable-length part is governed by a
	 * count or length read just before it, so one misread field shifts everything after it.
	 */
	public void init(byte[] arry, CheckPointFormat cpf) {
		isCanCollideWithObj = true;
		// free must run before cpf is replaced, because it decides which old objects survive by
		// asking the previous format. It also sets cpf to null at its end, so the assignment has
		// to come after. Surviving objects stay in xobjVec, and this load appends to them.
		free(false);
		this.cpf = cpf;
		int index = 0;
		byte[] temp;
		// The first five bytes are not interpreted.
		index += 5;

		temp = new byte[1];
		System.arraycopy(arry, index, temp, 0, temp.length);
		index += temp.length;

		Mversion = ((temp[0]) >> 0x4) & 0xf;
		Sversion = temp[0] & 0xf;

		temp = new byte[4];
		System.arraycopy(arry, index, temp, 0, temp.length);
		index += temp.length;
		// A length-prefixed block. It is copied into temp and then dropped, so it only advances
		// index past its bytes.
		int lengh = can.bytetoint(temp);

		temp = new byte[lengh];
		System.arraycopy(arry, index, temp, 0, temp.length);
		index += temp.length;

		temp = new byte[4];
		System.arraycopy(arry, index, temp, 0, temp.length);
		index += temp.length;
		Id = can.bytetoint(temp);

		temp = new byte[4];
		System.arraycopy(arry, index, temp, 0, temp.length);
		index += temp.length;
		// Each background record is 27 bytes: 4 + 1 + 1 + 1 + 5 × 4. Single bytes are
		// sign-extended, so 0xFF is stored as -1.
		int bg_num = can.bytetoint(temp);

		if (bg_num > 0) {
			BackGround = new int[bg_num][9];
			for (int i = 0; i < bg_num; i++) {
				temp = new byte[4];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				BackGround[i][0] = can.bytetoint(temp);

				temp = new byte[1];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				BackGround[i][1] = temp[0];

				temp = new byte[1];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				BackGround[i][2] = temp[0];

				temp = new byte[1];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				BackGround[i][3] = temp[0];

				temp = new byte[4];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				BackGround[i][4] = can.bytetoint(temp);

				temp = new byte[4];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				BackGround[i][5] = can.bytetoint(temp);

				temp = new byte[4];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				BackGround[i][6] = can.bytetoint(temp);

				temp = new byte[4];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				BackGround[i][7] = can.bytetoint(temp);

				temp = new byte[4];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				BackGround[i][8] = can.bytetoint(temp);
			}
		}

		// An Id of -1 loads no Map, so map stays null (free already set it so). The Map receives
		// the first background record's columns 0 and 6, or -1 and 0 when there are no
		// backgrounds.
		if (Id != -1) {
			can.ore_max = 0;
			map = new Map(can.readFile("/cmpx/" + Integer.toHexString(Id)
					+ ".cmpx"), (bg_num > 0) ? BackGround[0][0] : -1,
					(bg_num > 0) ? BackGround[0][6] : 0);

			// Scans rows 0 to 0x30 of table 0x21000000 for a row whose column 0 equals Id. Columns
			// 1 to 6 are copied into can.ore until a -1 is met, and column 7 goes to orenum_max.
			// For example, the row {Id, 5, 7, -1, …} gives ore[0]=5, ore[1]=7 and ore_max 2. The
			// table is released afterwards.
			int orz_index = can.findData(Integer.toHexString(0x21000000));
			for (int i = 0; i < 0x31; i++) {
				if (can.getData(orz_index, i, 0) == Id) {
					for (int j = 0; j < 0x6; j++) {
						if (can.getData(orz_index, i, j + 1) == -1)
							break;
						can.ore[j] = can.getData(orz_index, i, j + 1);
						can.ore_max++;
					}
					can.orenum_max = can.getData(orz_index, i, 7);
					break;
				}
			}
			can.freeData(Integer.toHexString(0x21000000));
		}

		temp = new byte[4];
		System.arraycopy(arry, index, temp, 0, temp.length);
		index += temp.length;
		// Each object record is: template id (4 bytes), then as many 4-byte variables as cpf
		// reports for that object's index, then a flag byte. A nonzero flag is followed by four
		// 4-byte condition values.
		int mappingNum = can.bytetoint(temp);

		for (int i = 0; i < mappingNum; i++) {
			temp = new byte[4];
			System.arraycopy(arry, index, temp, 0, temp.length);
			index += temp.length;
			int TemplateId = can.bytetoint(temp);

			XObject obj = new XObject(TemplateId, this);
			// Only objects created by this load join the new map's active role list, and only when
			// a map exists.
			if (map != null)
				map.activeRoleList.add(obj);

			int attribnum = cpf.getVariableNumber(obj.getIndex());

			for (int j = 0; j < attribnum; j++) {
				temp = new byte[4];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				int value = can.bytetoint(temp);
				obj.setVariableValeu(j, value);
			}

			temp = new byte[1];
			System.arraycopy(arry, index, temp, 0, temp.length);
			index += temp.length;

			if (temp[0] != 0) {
				int[] Condition = new int[4];
				for (int j = 0; j < Condition.length; j++) {
					temp = new byte[4];
					System.arraycopy(arry, index, temp, 0, temp.length);
					index += temp.length;
					Condition[j] = can.bytetoint(temp);
				}
				obj.setCondition(Condition);
			}

			xobjVec.addElement(obj);
		}

		// String block layout: a 4-byte total length, then a block starting at par_star with 4
		// ignored bytes, a count, and that many offsets relative to par_star. String i spans from
		// star[i] to star[i+1]. The last string spans to lengh. For example, lengh 20 with offsets
		// {12, 15} gives Cons[0] from bytes 12–14 and Cons[1] from bytes 15–19.
		temp = new byte[4];
		System.arraycopy(arry, index, temp, 0, temp.length);
		index += temp.length;
		lengh = can.bytetoint(temp);

		int par_star = index;
		int[] star = null;
		index += 4;
		temp = new byte[4];
		System.arraycopy(arry, index, temp, 0, temp.length);
		index += temp.length;
		int number = can.bytetoint(temp);

		// With a count of 0, Cons stays null from free, and getString then returns null for every
		// index.
		if (number != 0) {
			star = new int[number];
			Cons = new String[number];
			for (int i = 0; i < number; i++) {
				temp = new byte[4];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				int staridx = can.bytetoint(temp);
				star[i] = staridx;
			}

			for (int i = 0; i < number - 1; i++) {
				temp = new byte[(star[i + 1] - star[i])];
				System.arraycopy(arry, star[i] + par_star, temp, 0, temp.length);
				try {
					Cons[i] = new String(temp, "utf-8");
				} catch (UnsupportedEncodingException ex) {

				}
			}

			temp = new byte[(lengh - star[number - 1])];
			System.arraycopy(arry, star[number - 1] + par_star, temp, 0,
					temp.length);
			try {
				Cons[number - 1] = new String(temp, "utf-8");
			} catch (UnsupportedEncodingException ex) {

			}
		}

		// Jumping to par_star + lengh skips the whole block, because lengh includes its header and
		// offset list.
		index = par_star + lengh;

		temp = new byte[4];
		System.arraycopy(arry, index, temp, 0, temp.length);
		index += temp.length;
		lengh = can.bytetoint(temp);

		// The script block uses the same layout as the string block, but each entry is kept as raw
		// bytes. With a count of 0, Script stays null.
		par_star = index;
		index += 4;

		temp = new byte[4];
		System.arraycopy(arry, index, temp, 0, temp.length);
		index += temp.length;
		number = can.bytetoint(temp);

		if (number != 0) {
			star = new int[number];
			Script = new byte[number][];
			for (int i = 0; i < number; i++) {
				temp = new byte[4];
				System.arraycopy(arry, index, temp, 0, temp.length);
				index += temp.length;
				int staridx = can.bytetoint(temp);
				star[i] = staridx;
			}

			for (int i = 0; i < number - 1; i++) {
				Script[i] = new byte[star[i + 1] - star[i]];
				System.arraycopy(arry, star[i] + par_star, Script[i], 0,
						Script[i].length);
			}
			Script[number - 1] = new byte[lengh - star[number - 1]];
			System.arraycopy(arry, star[number - 1] + par_star,
					Script[number - 1], 0, Script[number - 1].length);
		}

		// Objects flagged to run their init trigger get their mapping and sprite set up
		// immediately. create() sets up sprites for all objects.
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) (xobjVec.elementAt(i));
			if (obj.isHavaRunInitTrigger()) {
				obj.setMapping();
				obj.setSpx();
			}
		}
	}

	public void setName(String str) {
		name = str;
	}

	public void create() {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) (xobjVec.elementAt(i));
			obj.setSpx();
		}
	}

	/**
	 * The high byte of index selects a data table, and the low 24 bits select its row. Column 1 of
	 * that row names the sprite file and column 0 names the image. For example, 0x12000005 reads
	 * row 5 of table "12000000". The first free slot of the five is used. If all five slots are
	 * full, the call does nothing.
	 */
	public void addSprite(int index, int x, int y, boolean relative,
			int time, int action, boolean Cycle) {
		for (int i = 0; i < spx.length; i++) {
			if (spx[i] == null) {
				int spriteindex = can.findData(Integer
						.toHexString((index >> 24) << 24));
				int spxndex = can.getData(spriteindex, 0xffffff & index, 1);
				int imgindex = can.getData(spriteindex, 0xffffff & index, 0);

				spx[i] = new SpriteX(can.loadSprCach("/sprite/"
						+ can.getName(spxndex) + ".sprite"),
						can.loadImageCach("/pngL/" + can.getName(imgindex)
								+ ".png"));
				spx[i].setAction(action, true);
				spx[i].Cycle = Cycle;
				spx_x[i] = x;
				spx_y[i] = y;
				this.time[i] = time;
				this.relative[i] = relative;
				break;
			}
		}
	}

	public void paintSpx(Graphics g) {
		for (int i = 0; i < spx.length; i++) {
			if (spx[i] != null)
				spx[i].paint(g);
		}
	}

	/**
	 * A relative sprite is placed at its stored coordinates as given. Any other sprite is offset
	 * each frame by map.map_x and map.map_y, so this needs a map. time counts frames and the slot
	 * is freed when it reaches 0. A start value of 0 or below passes 0 after the first decrement,
	 * so that sprite stays until free.
	 */
	public void playSpx() {
		for (int i = 0; i < spx.length; i++) {
			if (spx[i] != null) {
				if (relative[i])
					spx[i].setPosition(spx_x[i], spx_y[i]);
				else
					spx[i].setPosition(spx_x[i] + map.map_x, spx_y[i]
							+ map.map_y);
				spx[i].nextFrame();
				time[i]--;
				if (time[i] == 0) {
					can.freeSprCach(spx[i], true);
					spx[i] = null;
				}
			}
		}
	}

	/**
	 * 按键检测 (触发器)
	 */
	public void runKeyOkTrigger() {

		// The flag is checked only on entry. The loop does not break, so every existing non-role
		// object hit by a probe in this call runs trigger 21, even after the flag has been
		// cleared.
		if(!isCanCollideWithObj) 
			return;
		
		System.out.println("检测按键触发");
		XObject role = getRole();
		if (role != null) {
			int temp_x = role.getBasicAttribute(XObject.BASIC_X);
			int temp_y = role.getBasicAttribute(XObject.BASIC_Y);
			for (int i = 0; i < xobjVec.size(); i++) {
				XObject obj = (XObject) (xobjVec.elementAt(i));
				if (obj.getId() == can.role_id)
					continue;

				if (obj.getExistence()) {

					// A hit means the role's collision test succeeds at any of four points 24 px
					// left, right, above or below its position.
					if (role.collidWidth(temp_x - HERO_COLLIDE_RADIUS, temp_y,
							false, obj)
							|| role.collidWidth(temp_x + HERO_COLLIDE_RADIUS,
									temp_y, false, obj)
							|| role.collidWidth(temp_x, temp_y
									- HERO_COLLIDE_RADIUS, false, obj)
							|| role.collidWidth(temp_x, temp_y
									+ HERO_COLLIDE_RADIUS, false, obj)) {
						isCanCollideWithObj = false;
						obj.runTrigger(21, null, role);
					}
				}

			}
		}

	}

	/**
	 * 按键检测
	 * 
	 * @return 是否检测到按键触发
	 */
	public boolean isCanPressedOK() {
		
		// Uses the same four-point probe as runKeyOkTrigger, but only for objects that report
		// isCanTriggerOK. It stops at the first hit and changes no state.
		boolean isPaint = false;
		
		if(!isCanCollideWithObj) {
			isPaint = false;
		}else {
			XObject role = getRole();

			if (role != null) {
				int temp_x = role.getBasicAttribute(XObject.BASIC_X);
				int temp_y = role.getBasicAttribute(XObject.BASIC_Y);
				for (int i = 0; i < xobjVec.size(); i++) {
					XObject obj = (XObject) (xobjVec.elementAt(i));

					if (obj.getId() == can.role_id)
						continue;
					if (obj.isCanTriggerOK()) {
						if (obj.getExistence()) {

							if (role.collidWidth(temp_x - HERO_COLLIDE_RADIUS, temp_y,
									false, obj)
									|| role.collidWidth(temp_x + HERO_COLLIDE_RADIUS,
											temp_y, false, obj)
									|| role.collidWidth(temp_x, temp_y
											- HERO_COLLIDE_RADIUS, false, obj)
									|| role.collidWidth(temp_x, temp_y
											+ HERO_COLLIDE_RADIUS, false, obj)) {
								isPaint = true;
								break;
							}
						}
					}
				}
			}
		}
		
		return isPaint;
	}
	
	/**
	 * 帧运行触发器
	 */
	public void runFrameTrigger() {

		// Trigger 14 runs for every object, including ones that do not exist.
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) (xobjVec.elementAt(i));
			obj.runTrigger(14, null, null);
		}
	}

	public CheckPointFormat getCheckPointFormat() {
		return cpf;
	}

	/**
	 * Shake parameters are static, so they are shared by all CheckPoint instances. addShoke sets
	 * them and shoke consumes them.
	 */
	static int zd_fd,zd_time,zd_type,zd_dir,zd_obj;
	
	/**
	 * Restarts the direction at 0. type 0 gives a random direction, type 1 rotates, and any other
	 * type keeps direction 0. obj 0 shakes objects, 1 shakes the map, 2 shakes both, and other
	 * values shake nothing.
	 */
	public void addShoke(int FD,int time,int type,int obj){
		zd_dir = 0;
		zd_fd = FD;
		zd_time = time;
		zd_type = type;
		zd_obj = obj;
	}
	
	public void shoke(){

		// Each call uses one unit of zd_time. When zd_time reaches 0 in a call, that call's offset
		// is set and then cleared by delShoke at once. A time of 3 therefore leaves 2 calls with a
		// visible offset.
		if(zd_time>0){
			zd_time--;
		}else
			return;
		
		int px = 0,py = 0;
		
		switch(zd_type){
		case 0:
			// Redraws until the random direction (0 to 7) differs from the previous one, so two
			// consecutive frames never shake the same way.
			int dir = zd_dir;
			while(dir == zd_dir){
				dir = Math.abs(can.rand.nextInt()%8);
			}
			zd_dir = dir;
			break;
		case 1:
			// Steps clockwise through 0 to 7, then wraps back to 0.
			if(zd_dir<7)
				zd_dir++;
			else
				zd_dir=0;
			break;
		}

		// Only the magnitude of FD is used. For example, FD -3 in direction 3 gives (3, 3).
		switch(zd_dir){
		case 0:	//上
			px = 0;
			py = -Math.abs(zd_fd);
			break;
		case 1:	//右上
			px = Math.abs(zd_fd);
			py = -Math.abs(zd_fd);
			break;
		case 2:	//右
			px = Math.abs(zd_fd);
			py = 0;
			break;
		case 3:	//右下
			px = Math.abs(zd_fd);
			py = Math.abs(zd_fd);
			break;
		case 4:	//下
			px = 0;
			py = Math.abs(zd_fd);
			break;
		case 5:	//左下
			px = -Math.abs(zd_fd);
			py = Math.abs(zd_fd);
			break;
		case 6:	//左
			px = -Math.abs(zd_fd);
			py = 0;
			break;
		case 7:	//左上
			px = -Math.abs(zd_fd);
			py = -Math.abs(zd_fd);
			break;
		}
		

		switch(zd_obj){
		case 0:
			XObject.setShoke(px, py);
			break;
		case 1:
			Map.setShoke(px, py);
			break;
		case 2:
			Map.setShoke(px, py);
			XObject.setShoke(px, py);
			break;
		}
		if(zd_time<=0)
			delShoke();
	}
	
	public void delShoke(){
		Map.shoke_y = 0;
		Map.shoke_x = 0;
		XObject.shoke_y = 0;
		XObject.shoke_x = 0;
	}
	
	public void paint(Graphics g) {
		// The shake runs before the map and roles draw, so this frame's offsets apply to them.
		// Transient sprites draw last, on top.
		this.shoke();

		
		if (map != null) {
			map.paint(g);
			map.activeRoleList.paint(g);
		}
		paintSpx(g);
	}

	/**
	 * Only frees the first matching object's sprite. The object stays in xobjVec.
	 */
	public void delNpc(int id) {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) (xobjVec.elementAt(i));
			if (obj.getId() == id) {
				obj.freeSpx();
				break;
			}
		}
	}

	public void setAllCanRun() {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) (xobjVec.elementAt(i));
			obj.setCanRun();
		}
	}

	/**
	 * Uses map without a null check, so it needs a level loaded with Id != -1. Collision runs
	 * after movement and before saveXY-dependent checks of the next frame, and the camera is set
	 * only after positions are final.
	 */
	public void Control() {
		runCreateTrigger();
		NpcMove();
		collisionWithObj();
		runFrameTrigger();
		changeDepht();

		changeY();

		runFollow();

		setLens();
		map.moveLens();

		// A dead object has delNpc called with its id on every frame it stays dead. That call acts
		// on the first object with that id.
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) (xobjVec.elementAt(i));
			if (obj.getDead())
				delNpc(obj.getId());
		}

		map.moveBackImg();
		playSpx();
		map.activeRoleList.reRangeDeep();
	}

	public void runCreateTrigger() {

		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) (xobjVec.elementAt(i));

			obj.runInitTrigger();

		}
	}

	public void changeAllStand() {
		for (int i = 0; i < xobjVec.size(); i++) {
			((XObject) (xobjVec.elementAt(i))).changeMoveType(XObject.MOVETYPE_STAND);
		}
	}

	public void NpcMove() {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) (xobjVec.elementAt(i));
			obj.Move();
			obj.control();
		}

	}

	public void paintNpc(Graphics g) {
		// temp starts as 0..n-1. The nested loop is an exchange sort: whenever the slot i object
		// has no sprite it is swapped outward, and objects with sprites end up in ascending depth,
		// then ascending Y. Later entries paint on top. paintCover runs after each object.
		int temp[] = new int[xobjVec.size()];
		int max = 0;
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject object = (XObject) (xobjVec.elementAt(i));
			temp[max] = i;
			max += 1;
		}

		for (int i = 0; i < max; i++) {
			for (int j = i + 1; j < max; j++) {
				XObject obj = (XObject) (xobjVec.elementAt(temp[i]));
				XObject obj1 = (XObject) (xobjVec.elementAt(temp[j]));
				if (obj.isHaveSpx()) {
					if (obj1.isHaveSpx()) {
						if (obj1.getBasicAttribute(XObject.BASIC_DEPTH) < obj
								.getBasicAttribute(XObject.BASIC_DEPTH)) {
							int temp1 = temp[i];
							temp[i] = temp[j];
							temp[j] = temp1;
						} else if (obj1.getBasicAttribute(XObject.BASIC_DEPTH) == obj
								.getBasicAttribute(XObject.BASIC_DEPTH))
							if (obj1.getBasicAttribute(XObject.BASIC_Y) < obj
									.getBasicAttribute(XObject.BASIC_Y)) {
								int temp1 = temp[i];
								temp[i] = temp[j];
								temp[j] = temp1;
							}
					}

				} else {
					int temp1 = temp[i];
					temp[i] = temp[j];
					temp[j] = temp1;
				}
			}
		}

		for (int i = 0; i < max; i++) {
			XObject obj = (XObject) (xobjVec.elementAt(temp[i]));
			obj.paint(g);
			if (map != null) {
				map.paintCover(g, obj);
			}
		}
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return Id;
	}

	// --------------------------------------

	/**
	 * 获得Cons的第index处对话框字符串
	 * 
	 * @param index
	 *            索引
	 * @return 返回字符串
	 */
	public String getString(int index) {
		// Returns null for negative, too-large or no-string cases, instead of throwing.
		return (Cons != null && index < Cons.length && index >= 0) ? Cons[index] : null;
	}

	/**
	 * 获得索引对应的脚本
	 * 
	 * @param index
	 *            索引
	 * @return 数据
	 */
	public byte[] getScript(int index) {
		// Has no bounds or null check, unlike getString.
		return Script[index];
	}

	/**
	 * 设置对象坐标
	 * 
	 * @param id
	 * @param pos
	 */
	public void setObjPosForScript(int id, int pos) {

		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == id) {
				// pos packs x in the low 16 bits and y in the high 16 bits (signed shift), and
				// both are doubled. For example, 0x00140032 gives x 100 and y 40.
				obj.setPosition((pos & 0xffff) * 2, (pos >> 16) * 2);
				break;
			}
		}
	}

	/**
	 * 设置对象相对坐标
	 * 
	 * @param id
	 * @param x
	 * @param y
	 */
	public void setObjPosRel(int id, int x, int y) {

		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == id) {

				obj.setPositionRel(x, y);
				break;
			}
		}
	}

	/**
	 * 设置物体动作
	 * 
	 * @param id
	 * @param act
	 */
	public void setObjAction(int id, int act) {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == id) {
				obj.changeMoveType(XObject.MOVETYPE_STAND);
				obj.setAction(act);
				break;
			}
		}
	}

	public void moveToLens() {
		// Loops until map.moveLens reports true, so it never returns if that never happens.
		while (!map.moveLens()) {

		}
	}

	/**
	 * The array format matches getFocus: [0] is an object id or -1, and [1] and [2] are the view
	 * point. setFocus(id) resets the view to -1, and it is then overwritten here by [1] and [2].
	 * An unknown id leaves focus unchanged.
	 */
	public void setFocus(int[] focus) {

		if (focus[0] == -1) {
			this.focus = null;
		} else
			setFocus(focus[0]);
		this.view_x = focus[1];
		this.view_y = focus[2];
	}

	/**
	 * Fixes the camera on a point and applies it immediately through setLens.
	 */
	public void setFocus(int x, int y) {
		view_x = x;
		view_y = y;
		focus = null;
		setLens();
	}

	public int[] getFocus() {
		int[] rect = new int[3];
		if (focus == null)
			rect[0] = -1;
		else
			rect[0] = focus.getId();
		rect[1] = this.view_x;
		rect[2] = this.view_y;
		return rect;
	}

	/**
	 * 设置联动对象
	 * 
	 * @param id
	 */

	public void setFocus(int id) {
		// Switches to follow mode by setting both view values to -1. If no object has the id,
		// nothing changes.
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == id) {

				this.focus = obj;
				view_x = -1;
				view_y = -1;
				setLens();
				break;
			}
		}
	}

	/**
	 * 设置role坐标
	 * 
	 * @param pos
	 * @param lookat
	 */

	public void setRoleXY(int pos, int lookat) {
		// Same packing as setObjPosForScript, but without doubling. There is no break, so every
		// object with the role id is moved.
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == can.role_id) {
				int x = pos & 0xffff;
				int y = pos >> 16;
				obj.setPosition(x, y);
				obj.setAction(lookat);
			}
		}
	}

	/**
	 * 设置摄像机中心点
	 * 
	 * @param xy
	 */
	public void setViewCenter(int xy) {
		// Same low/high 16-bit packing. Unlike setFocus, it does not call setLens, so the camera
		// updates on the next setLens.
		view_y = xy >> 16;
		view_x = xy & 0xffff;
		focus = null;
	}

	public void setViewCenter(int x, int y) {
		view_x = x;
		view_y = y;
		focus = null;
	}

	public void setObjBasicAttrib(int id, int index, int value) {

		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == id) {
				obj.setBasicAttribute(index, value);
				break;
			}
		}
	}

	public int getObjBasicAttrib(int id, int index) {

		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == id) {
				return obj.getBasicAttribute(index);

			}
		}
		// A -1 return can mean either no match or an attribute whose value is -1.
		return -1;
	}

	public int getObjAttrib(int id, int index) {

		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == id) {
				return obj.getVariableValue(index);

			}
		}
		return -1;
	}

	/**
	 * The object's variable at index holds a script id, and -1 means it has none. The script is
	 * queued with the caller's obj and collides.
	 */
	public void exeObjCode(int id, int index, Script sc) {
		if(index != -1){
			for (int i = 0; i < xobjVec.size(); i++) {
				XObject obj = (XObject) xobjVec.elementAt(i);
				if (obj.getId() == id && obj.getVariableValue(index) != -1) {
					can.addScript(obj.getVariableValue(index), sc.obj, sc.collides, false, sc);
					break;
				}
			}
		}
	}

	/**
	 * 设置物体运动速度
	 * 
	 * @param id
	 * @param speed
	 * @param movetype
	 */
	public void setObjSpeed(int id, int speed, int movetype) {

		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == id) {

				obj.setSpeed(speed, movetype);

				break;
			}
		}
	}

	/**
	 * 设置物体运动反向
	 * 
	 * @param id
	 * @param rx
	 * @param ry
	 */
	public void setObjReberseSpeed(int id, boolean rx, boolean ry) {

		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == id) {

				obj.setReberseSpeed(rx, ry);

				break;
			}
		}

	}

	/**
	 * 设置物体变量
	 * 
	 * @param id
	 * @param index
	 * @param value
	 */
	public void setObjIntAttrib(int id, int index, int value) {

		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == id) {
				// After the value is stored, setVariableMapping applies its mapping to the object.
				obj.setVariableValeu(index, value);
				obj.setVariableMapping(index);
				break;
			}
		}
	}

	/**
	 * 获得碰撞对象id
	 * 
	 * @param x
	 * @param y
	 * @param isRel
	 * @param Solid
	 * @param sc
	 * @return
	 */

	public int isCollisionFree(int x, int y, int isRel, int Solid, Script sc) {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			// With Solid 1, only objects whose format has the collides flag are tested. Any
			// nonzero isRel tests relative to the position. Returns the first hit id, or -1.
			if ((Solid == 1 ? cpf.getFunctionCollides(obj.getIndex()) : true)) {
				if (obj.collidWidth(x, y, isRel == 0 ? false : true, sc.obj))
					return obj.getId();
			}
		}
		return -1;
	}

	/**
	 * 是否碰撞其中对象
	 * 
	 * @param x
	 * @param y
	 * @param isRel
	 *            是否相对
	 * @param objid
	 *            目标对象
	 * @return
	 */
	public int isCollisionObj(int x, int y, int isRel, int objid,
			Script sc) {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == objid) {
				if (obj.collidWidth(x, y, isRel == 0 ? false : true, sc.obj))
					return obj.getId();
			}
		}
		return -1;
	}

	/**
	 * 根据数据层高度调整Y坐标
	 */
	public void changeY() {

		// Only runs when the map has a data layer. A height of -1 means no data, and any other
		// height is doubled before it is applied.
		if (map.data_layer >= 0) {

			for (int i = 0; i < xobjVec.size(); i++) {
				XObject obj = (XObject) xobjVec.elementAt(i);
				if (obj.isHaveSpx()) {
					int y = map.getDataLayerHeight(
							obj.getBasicAttribute(XObject.BASIC_X),
							obj.getBasicAttribute(XObject.BASIC_Y));
					if (y != -1) {
						obj.changeHeightY(y * 2);
					}
				}
			}
		}
	}

	public void changeDepht() {

		if (map.data_layer >= 0) {

			for (int i = 0; i < xobjVec.size(); i++) {
				XObject obj = (XObject) xobjVec.elementAt(i);
				// Depth is only taken from the data layer for objects whose sprite has at least
				// one collision box.
				if (obj.isHaveSpx() && obj.getSpr().getCollidesCount() != 0) {
					int y = map.getDataLayerDepth(
							obj.getBasicAttribute(XObject.BASIC_X),
							obj.getBasicAttribute(XObject.BASIC_Y));
					if (y != -1) {
						obj.setBasicAttribute(XObject.BASIC_DEPTH, y);
					}
				}
			}
		}
	}

	public XObject getRole() {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == can.role_id) {
				return obj;
			}
		}
		return null;
	}

	public XObject getObj(int id) {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == id) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * 跟随
	 */
	public void runFollow() {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);

			// Objects with getActionOver true and a follow id snap to the followed object's
			// position and direction. The scan skips the object itself.
			if (obj.getActionOver()) {
				if (obj.getFollow() != -1) {
					for (int j = 0; j < xobjVec.size(); j++) {
						if (i != j) {
							XObject obj1 = (XObject) xobjVec.elementAt(j);

							if (obj.getFollow() == obj1.getId()) {

								obj.setPosition(obj1
										.getBasicAttribute(XObject.BASIC_X), obj1
										.getBasicAttribute(XObject.BASIC_Y));

								obj.changeDir(obj1.getBasicAttribute(XObject.BASIC_DIR));

								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 寻找路径
	 * 
	 * @param objid
	 * @param x
	 * @param y
	 * @param dir
	 * @param time
	 * @param speed
	 */
	public void addFindPath(int objid, int x, int y, int dir, int time,
			int speed) {

		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getId() == objid) {

				int star_x = obj.getBasicAttribute(XObject.BASIC_X);
				int star_y = obj.getBasicAttribute(XObject.BASIC_Y);

				obj.freeAction();
				// When the target equals the start, only recoverySpeed runs, because every
				// distance below is 0 and nothing gets queued.
				if (star_x == x && star_y == y)
					obj.recoverySpeed();

				// dir -1 picks automatically: 1 when the x distance is larger, otherwise 2. Cases
				// 0 and 1 queue vertical moves first, and cases 2 and 3 queue horizontal moves
				// first. Other values queue nothing after freeAction.
				if (dir == -1) {
					if (Math.abs(x - star_x) > Math.abs(y - star_y))
						dir = 1;
					else
						dir = 2;
				}

				switch (dir) {
				case 0: {
					if (y > star_y) {
						// Each leg is {direction, steps, time, step size}: whole steps of speed
						// plus one remainder step. For example, x 10 to 47 at speed 5 gives {3, 7,
						// time, 5} then {3, 1, time, 2}. speed must be nonzero, otherwise the
						// integer division throws.
						obj.addAction(0, new int[] { 1,
								Math.abs(y - star_y) / speed, time, speed }); // 下移

						if (Math.abs((y - star_y) % speed) > 0) {
							obj.addAction(0, new int[] { 1, 1, time,
									Math.abs((y - star_y) % speed) });
						}
					} else if (y < star_y) {
						obj.addAction(0, new int[] { 0,
								Math.abs(y - star_y) / speed, time, speed });// 上移
						if (Math.abs((y - star_y) % speed) > 0) {
							obj.addAction(0, new int[] { 0, 1, time,
									Math.abs((y - star_y) % speed) });
						}
					}

					if (x > star_x) {
						obj.addAction(0, new int[] { 3,
								Math.abs(x - star_x) / speed, time, speed });// 右移
						if (Math.abs((x - star_x) % speed) > 0) {
							obj.addAction(0, new int[] { 3, 1, time,
									Math.abs((x - star_x) % speed) });
						}
					} else if (x < star_x) {
						obj.addAction(0, new int[] { 2,
								Math.abs(x - star_x) / speed, time, speed });// 左移

						if (Math.abs((x - star_x) % speed) > 0) {
							obj.addAction(0, new int[] { 2, 1, time,
									Math.abs((x - star_x) % speed) });
						}
					}
				}
					break;
				case 1:{
					if (y > star_y) {
						obj.addAction(0, new int[] { 1,
								Math.abs(y - star_y) / speed, time, speed }); // 下移

						if (Math.abs((y - star_y) % speed) > 0) {
							obj.addAction(0, new int[] { 1, 1, time,
									Math.abs((y - star_y) % speed) });
						}
					} else if (y < star_y) {
						obj.addAction(0, new int[] { 0,
								Math.abs(y - star_y) / speed, time, speed });// 上移
						if (Math.abs((y - star_y) % speed) > 0) {
							obj.addAction(0, new int[] { 0, 1, time,
									Math.abs((y - star_y) % speed) });
						}
					}

					if (x > star_x) {
						obj.addAction(0, new int[] { 3,
								Math.abs(x - star_x) / speed, time, speed });// 右移
						if (Math.abs((x - star_x) % speed) > 0) {
							obj.addAction(0, new int[] { 3, 1, time,
									Math.abs((x - star_x) % speed) });
						}
					} else if (x < star_x) {
						obj.addAction(0, new int[] { 2,
								Math.abs(x - star_x) / speed, time, speed });// 左移

						if (Math.abs((x - star_x) % speed) > 0) {
							obj.addAction(0, new int[] { 2, 1, time,
									Math.abs((x - star_x) % speed) });
						}
					}
				}
					break;
				case 2: {
					if (x > star_x) {
						obj.addAction(0, new int[] { 3,
								Math.abs(x - star_x) / speed, time, speed });// 右移
						if (Math.abs((x - star_x) % speed) > 0) {
							obj.addAction(0, new int[] { 3, 1, time,
									Math.abs((x - star_x) % speed) });
						}
					} else if (x < star_x) {
						obj.addAction(0, new int[] { 2,
								Math.abs(x - star_x) / speed, time, speed });// 左移

						if (Math.abs((x - star_x) % speed) > 0) {
							obj.addAction(0, new int[] { 2, 1, time,
									Math.abs((x - star_x) % speed) });
						}
					}

					if (y > star_y) {
						obj.addAction(0, new int[] { 1,
								Math.abs(y - star_y) / speed, time, speed }); // 下移
						if (Math.abs((y - star_y) % speed) > 0) {
							obj.addAction(0, new int[] { 1, 1, time,
									Math.abs((y - star_y) % speed) });
						}
					} else if (y < star_y) {
						obj.addAction(0, new int[] { 0,
								Math.abs(y - star_y) / speed, time, speed });// 上移
						if (Math.abs((y - star_y) % speed) > 0) {
							obj.addAction(0, new int[] { 0, 1, time,
									Math.abs((y - star_y) % speed) });
						}
					}
				}
					break;
				case 3: {
					if (x > star_x) {
						obj.addAction(0, new int[] { 3,
								Math.abs(x - star_x) / speed, time, speed });// 右移
						if (Math.abs((x - star_x) % speed) > 0) {
							obj.addAction(0, new int[] { 3, 1, time,
									Math.abs((x - star_x) % speed) });
						}
					} else if (x < star_x) {
						obj.addAction(0, new int[] { 2,
								Math.abs(x - star_x) / speed, time, speed });// 左移

						if (Math.abs((x - star_x) % speed) > 0) {
							obj.addAction(0, new int[] { 2, 1, time,
									Math.abs((x - star_x) % speed) });
						}
					}

					if (y > star_y) {
						obj.addAction(0, new int[] { 1,
								Math.abs(y - star_y) / speed, time, speed }); // 下移
						if (Math.abs((y - star_y) % speed) > 0) {
							obj.addAction(0, new int[] { 1, 1, time,
									Math.abs((y - star_y) % speed) });
						}
					} else if (y < star_y) {
						obj.addAction(0, new int[] { 0,
								Math.abs(y - star_y) / speed, time, speed });// 上移
						if (Math.abs((y - star_y) % speed) > 0) {
							obj.addAction(0, new int[] { 0, 1, time,
									Math.abs((y - star_y) % speed) });
						}
					}
				}
					break;
				}
			}
		}
	}

	/**
	 * Returns false as soon as any object reports getActionOver, and true only when none does.
	 */
	public boolean actionAllOver() {
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			if (obj.getActionOver())
				return false;
		}
		return true;
	}

	public void collisionWithObj() {

		// yudi ensures the role-contact branch runs at most once per call. Later role contacts in
		// the same call are skipped.
		boolean yudi = false;
		Vector collision = null;
		boolean havespr = false;

		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			// Objects that have not moved since their last saveXY, or that do not exist, are not
			// checked this frame.
			if ((obj.getoldx() == obj.getBasicAttribute(XObject.BASIC_X)
					&& obj.getoldy() == obj.getBasicAttribute(XObject.BASIC_Y))
					|| !(obj.getExistence()))
				continue;
			if (obj.isHaveSpx() && obj.getSpr().getCollidesCount() > 0) {

				boolean fb = false;
				boolean changeStand = false;
				havespr = false;

				// Only the role gets a collision list. collision is reset to null after each
				// object, so sliding below applies only to the role.
				if (obj.getId() == can.role_id)
					collision = new Vector();

				for (int j = 0; j < xobjVec.size(); j++) {
					if (i != j) {
						XObject obj1 = (XObject) xobjVec.elementAt(j);

						// While the flag is off, the role ignores type 10 objects, and type 1
						// objects unless stageIndex is 0x1f000008.
						if ((obj.getId() == can.role_id
								&& obj1.getTypeId() == 10 && !isCanCollideWithObj)
								|| (obj.getId() == can.role_id
										&& obj1.getTypeId() == 1 && can.stageIndex != 0x1f000008 && !isCanCollideWithObj))
							continue;

						if (obj1.getExistence()) {
							
							int temp_x = obj.getBasicAttribute(XObject.BASIC_X);
							int temp_y = obj.getBasicAttribute(XObject.BASIC_Y);

							// Objects interact only at equal depth, or when either depth is -1.
							if (obj1.getBasicAttribute(XObject.BASIC_DEPTH) == obj
									.getBasicAttribute(XObject.BASIC_DEPTH)
									|| obj1
											.getBasicAttribute(XObject.BASIC_DEPTH) == -1
									|| obj
											.getBasicAttribute(XObject.BASIC_DEPTH) == -1) {
							} else {
								continue;
							}

							// The role's list holds every solid object at a compatible depth,
							// whether or not it overlaps now, so the sliding test can check all of
							// them.
							if (cpf.getFunctionCollides(obj1.getIndex())
									&& obj.getId() == can.role_id) {
								collision.addElement(obj1);
							}

							if (obj.collidWidth(temp_x, temp_y, false, obj1)) {

								if (cpf.getFunctionCollides(obj1.getIndex())) {

									if (cpf.getFunctionSpx(obj1.getIndex())) {
										havespr = true;
									}

									// Enemies and type 19 objects are blocked by solids other than
									// the role. On the first contact with the role, the role is
									// later set to stand. When can.isBuYudi() holds, the enemy
									// dies instead, and a counted allowance is decremented; below
									// 0 it turns buyudi off.
									if (obj.isEneny() || obj.getTypeId() == 19) {
										if (obj1.getId() != can.role_id) {
											fb = true;
										} else if (!yudi){
											yudi = true;
											changeStand = true;
											if (can.isBuYudi()) {
												if (can.isBuyudiForTimes) {
													can.noYudiNum--;
													if (can.noYudiNum < 0)
														can.buyudi = false;
												}

												obj.setDead(true);
												continue;
											} else if (!isCanCollideWithObj)
												continue;
										} else {
											continue;
										}
									} else {
										fb = true;
									}
								}

								// Triggers run only while getActionOver is true.
								if (!obj.getActionOver()) {
									continue;
								}
								// Trigger 2 runs for enemies on every overlap, and for others only
								// when they were not overlapping at their old position, i.e. on
								// entry. Running it clears the collision flag.
								if (obj.isEneny()
										|| !(obj
												.collidWidth(
														obj.getoldx(),
														obj.getoldy(), false,
														obj1)))
									{
									boolean isRun = obj.runTrigger(2,
										new int[] { obj1.getTypeId() }, obj1);
									if(isRun)
										isCanCollideWithObj = false;
									if ((obj.isEneny() || obj.getTypeId() == 19 || obj1
											.getTypeId() == 10) && isRun) {
										isCanCollideWithObj = false;
									}

								}
							}
						}
					}
				}

				if (fb) {
					if (obj.getActionOver()) {
						// The role slides only when it hit no solid with the sprite flag and it
						// has solids to test. Everything else steps back with backfoot.
						if (!havespr && collision != null
								&& collision.size() > 0) {

							int temp_x = obj.getBasicAttribute(XObject.BASIC_X);
							int temp_y = obj.getBasicAttribute(XObject.BASIC_Y);
							boolean canmove = false;
							boolean _b = false;
							int b = 0;
							int temp_speed = obj
									.getBasicAttribute(XObject.BASIC_SPEED);

							// When getDir is neither 0 nor 1, y offsets are probed. Otherwise x
							// offsets are probed.
							if (obj.getDir() != 0
									&& obj.getDir() != 1) {
								// 纵向调整

								for (int wsld = 0; wsld < 3; wsld++) {
									b = 0;
									for (int k = 0; k < collision.size(); k++) {
										XObject col = (XObject) collision
												.elementAt(k);
										if (!obj
												.collidWidth(temp_x, temp_y
														+ (temp_speed * wsld),
														false, col)) {
											b++;
										}
										if (b >= collision.size()) {
											_b = false;
											canmove = true;
											break;
										}

									}
									if (canmove)
										break;

									b = 0;

									for (int k = 0; k < collision.size(); k++) {
										XObject col = (XObject) collision
												.elementAt(k);
										if (!obj
												.collidWidth(temp_x, temp_y
														- (temp_speed * wsld),
														false, col)) {
											b++;
										}
										if (b >= collision.size()) {
											_b = true;
											canmove = true;
											break;
										}

									}
									if (canmove)
										break;

								}
								if (canmove) {
									if (_b) {
										if (temp_y - temp_speed >= 0
												&& temp_y - temp_speed <= map.max_height
														* map.cell_height)
											obj.setBasicAttribute(XObject.BASIC_Y,
													temp_y - temp_speed);
									} else {
										if (temp_y + temp_speed >= 0
												&& temp_y + temp_speed <= map.max_height
														* map.cell_height)
											obj.setBasicAttribute(XObject.BASIC_Y,
													temp_y + temp_speed);
									}

									// Undoes this frame's x speed, so the role slides along y
									// instead of pushing into the obstacle. This only happens when
									// the result stays within the map.
									if (temp_x - obj.getBasicAttribute(XObject.BASIC_SPEEDX) >= 0
											&& temp_x
													- obj
															.getBasicAttribute(XObject.BASIC_SPEEDX) <= map.max_width
													* map.cell_width)
										obj.setBasicAttribute(XObject.BASIC_X, temp_x
												- obj
														.getBasicAttribute(XObject.BASIC_SPEEDX));

								} else {
									obj.backfoot();
								}

							} else {
								// 横向调整

								for (int wsld = 0; wsld < 3; wsld++) {
									b = 0;
									for (int k = 0; k < collision.size(); k++) {
										XObject col = (XObject) collision
												.elementAt(k);
										if (!obj
												.collidWidth(temp_x
														+ (temp_speed * wsld),
														temp_y, false, col)) {
											b++;
										}
										if (b >= collision.size()) {
											_b = false;
											canmove = true;
											break;
										}

									}
									if (canmove)
										break;

									b = 0;

									for (int k = 0; k < collision.size(); k++) {
										XObject col = (XObject) collision
												.elementAt(k);
										if (!obj
												.collidWidth(temp_x
														- (temp_speed * wsld),
														temp_y, false, col)) {
											b++;
										}
										if (b >= collision.size()) {
											_b = true;
											canmove = true;
											break;
										}

									}
									if (canmove)
										break;

								}

								if (canmove) {

									if (_b) {
										if (temp_x - temp_speed >= 0
												&& temp_x - temp_speed <= map.max_width
														* map.cell_width)
											obj.setBasicAttribute(XObject.BASIC_X,
													temp_x - temp_speed);
									} else {
										if (temp_x + temp_speed >= 0
												&& temp_x + temp_speed <= map.max_width
														* map.cell_width)
											obj.setBasicAttribute(XObject.BASIC_X,
													temp_x + temp_speed);
									}

									// Mirror of the vertical case: it slides along x and undoes
									// this frame's y speed.
									if (temp_y - obj.getBasicAttribute(XObject.BASIC_SPEEDY) >= 0
											&& temp_y
													- obj
															.getBasicAttribute(XObject.BASIC_SPEEDY) <= map.max_height
													* map.cell_height)
										obj.setBasicAttribute(XObject.BASIC_Y, temp_y
												- obj
														.getBasicAttribute(XObject.BASIC_SPEEDY));

								} else {
									obj.backfoot();
								}

							}
						} else {
							obj.backfoot();
						}
					}
				} else {

					// Positions outside 0 to map width × cell width (or height × cell height) are
					// stepped back.
					if (obj.getBasicAttribute(XObject.BASIC_X) < 0
							|| obj.getBasicAttribute(XObject.BASIC_Y) < 0
							|| obj.getBasicAttribute(XObject.BASIC_X) > map.max_width
									* map.cell_width
							|| obj.getBasicAttribute(XObject.BASIC_Y) > map.max_height
									* map.cell_height)
						obj.backfoot();

					if (changeStand) {
						getRole().changeMoveType(XObject.MOVETYPE_STAND);
						can.k = 9999;
					}
				}
				// Records the current position so the next call can tell whether the object moved.
				obj.saveXY();
				collision = null;
			}
		}
	}

	public void setLens() {
		// If only one of the view values is -1, the fixed point is still used, with that -1
		// coordinate.
		if (view_x == -1 && view_y == -1) {
			if (focus != null) {
				map
						.setLens(focus.getBasicAttribute(XObject.BASIC_X),
								focus.getBasicAttribute(XObject.BASIC_Y));
			}
		} else {
			map.setLens(view_x, view_y);
		}

	}

	public void changeGray() {
		map.changeGray();
		for (int i = 0; i < xobjVec.size(); i++) {
			XObject obj = (XObject) xobjVec.elementAt(i);
			obj.changeGray();
		}
	}

	/**
	 * force removes every object. Otherwise objects whose format has the keep flag survive and get
	 * setVisible. Subtracting temp compensates for shifting after each removal: with 3 objects and
	 * the first removed, i=1 reads index 0. Transient sprites are always freed.
	 */
	public void free(boolean force) {
		can.stopWeather();
		name = null;
		Cons = null;
		Script = null;
		BackGround = null;
		if (map != null) {
			map.free();
			map = null;
		}
		XObject obj;
		if (xobjVec != null) {
			int temp = 0;
			int size = xobjVec.size();
			for (int i = 0; i < size; i++) {
				obj = ((XObject) (xobjVec.elementAt(i - temp)));
				if (force) {
					obj.freeSpx();
					xobjVec.removeElementAt(i - temp);
					temp++;
				} else {
					if (!cpf.getFunctionAll(obj.getIndex())) {
						obj.freeSpx();
						xobjVec.removeElementAt(i - temp);
						temp++;
					} else {
						obj.setVisible();
					}
				}
			}
		}

		for (int i = 0; i < spx.length; i++) {
			if (spx[i] != null) {

				can.freeSprCach(spx[i], true);

				spx[i] = null;
			}
		}
		cpf = null;
		System.gc();
	}
	
	public void setCanCollideWithObjOn(){
		this.isCanCollideWithObj = true;
	}
	
	public void setCanCollideWithObjOff(){
		this.isCanCollideWithObj = false;
	}
	
}
