/*
 * Runs one SMS purchase as a state machine advanced by repeated calls to the no-argument
 * pointerPressed. setShowSms arms it, the next call shows the item text with yes and no, the left
 * arrow hands the send to smsDeliver, later calls poll its result, and a success or failure
 * message waits for a touch before the machine returns to sleep. buyState reports the outcome to
 * the game: buy_on while running, buy_success after a sale, and back after a cancel or failure. On
 * success switchOn applies the bought effect.
 */
package zalriTra;

import javax.microedition.lcdui.Graphics;

import main.BaseClass;
import main.Device;
import main.can;

import smsSend.SmsDeliver;

public class SmsBuy extends BaseClass
{	
	private static final int MAX_WAIT = 10;
	/**sleep状态*/
	public static final int STATE_SLEEP = 0;
	public static final int STATE_SHOWUI = 1;
	public static final int STATE_START = 2;
	public static final int STATE_SMSDELIVER = 3;
	public static final int STATE_INFO_SUCESS = 4;
	public static final int STATE_INFO_FAIL = 5;
	public static final int STATE_CANCEL = 6;
	
	public static final int back = 1;//未开启
	public static final int buy_success = 2;//购买成功
	public static final int buy_fail = 3;//购买失败
	public static final int buy_on = -1;//购买中
	/**发给游戏前显示的确认状态*/
	public int buyState;
	/**所买的功能*/
	private int functionType;
	
	private int state;
	/**
	 * Counts pointerPressed calls in a message state; starting from -1 it needs 11 calls to reach
	 * MAX_WAIT, so only a touch on the twelfth or a later call closes the message.
	 */
	private int clockWait = -1;
	
	private SmsData data;
	private ValdeVexUI ui;
	public ISmsDeliver smsDeliver;
	
	public SmsBuy()
	{
		data = new SmsData();
		ui = new ValdeVexUI();
		smsDeliver = new SmsDeliver();
	}
	
	public void paint(Graphics g)
	{
		smsDeliver.paint(g);
		ui.paint(g);
	}

	public void keyPressed(int k)
	{
		
	}

	public void keyReleased(int k)
	{
		
	}

	public void Control()
	{
		
	}

	public void free()
	{
		ui.free();
		ui = null;
		smsDeliver.free();
		smsDeliver = null;
	}

	public void pointerPressed(int x, int y)
	{
		
	}

	public void pointerReleased(int x, int y)
	{
		
	}
	
	public void pointerPressed()
	{
		switch(state)
		{
		case STATE_SHOWUI:
			// functionType indexes every SmsData array, so it must lie between 0 and TYPE_MAX - 1.
			ui.start(data.strInfoArray[functionType],data.strSellArray[functionType], true);
			state = STATE_START;
			break;
		case STATE_START:
			if(can.isPressedLeftArrow())
			{
				//弹出弹出收费的界面
				smsDeliver.startSmsSend(functionType,data.strInfoSingleArray[functionType],data.STR_SENDING,data.STR_SUCESS,data.STR_FAIL);
				state = STATE_SMSDELIVER;
			}
			else if(can.isPressedRightArrow())
			{
				state = STATE_CANCEL;
			}
			break;
		case STATE_SMSDELIVER:
			// SEND_NOREC has no case, so like SEND_NULL it leaves the state unchanged and the next
			// call polls again.
			switch(smsDeliver.getResult())
			{
			case ISmsDeliver.SEND_SUCCESS:
				//成功购买
				//现在别让用户按，呵呵
				ui.start(data.STR_SUCESS, false);
				state = STATE_INFO_SUCESS;
				switchOn(functionType);
				buyState = buy_success;
				break;
			case ISmsDeliver.SEND_FAIL:
				//失败让用户按
				ui.start(data.STR_FAIL, false);
				state = STATE_INFO_FAIL;
				break;
			case ISmsDeliver.SEND_NULL:
				break;
			case ISmsDeliver.SEND_USERCANCLE:
				state = STATE_CANCEL;
				break;
			}
			break;
		case STATE_INFO_SUCESS:
			if(clockWait >= MAX_WAIT)
			{
				if(can.pointerInRect(Device.gameRect))
				{
					state = STATE_SLEEP;
				}
			}
			else
			{
				clockWait++;
			}
			break;
		case STATE_INFO_FAIL:
			if(clockWait >= MAX_WAIT)
			{
				if(can.pointerInRect(Device.gameRect))
				{
					// A failure ends through STATE_CANCEL, so buyState becomes back.
					state = STATE_CANCEL;
				}
			}
			else
			{
				clockWait++;
			}
			break;
		case STATE_CANCEL:
			//不想买，down
			state = STATE_SLEEP;
			buyState = back;
			ui.close();
			break;
		}
	}
		
	private void smsDeliverSend()
	{

	}
			
	public void setShowSms(boolean isShow,int functionType)
	{
		state = isShow?STATE_SHOWUI:STATE_SLEEP;
		
		if(isShow)
		{
			buyState = buy_on;
			this.functionType = functionType;
			clockWait = -1;
			// Clears any dialog left from an earlier purchase; the new one opens on the next
			// pointerPressed call.
			ui.close();
		}
	}
			
	public boolean isShowSms()
	{
		return state != STATE_SLEEP;
	}
	
	/**购买成功，打开的功能*/
	private void switchOn(int functionType)
	{
		// TYPE_KILL and TYPE_REVIVE change nothing here, while each item type adds one pack item
		// taken from itemIndexArray and sets its matching flag.
		switch (functionType) 
		{
		case SmsData.TYPE_KILL:
			break;
		case SmsData.TYPE_REVIVE:
			break;
		case SmsData.TYPE_OPENALL:
			can.openall = true;
			can.saveOpenAll();
			can.addMessage("计费已存档");
			break;
		case SmsData.TYPE_DOUBLEEXP:
			//超级2倍经验
			can.DoubleExe = true;
			break;
		case SmsData.TYPE_NOYUDI:
			//无瑕
			can.startFunctionNoYudiPerniment();
			break;
		case SmsData.TYPE_SPECIAL_ITEM1:
			can.pack.addItem(data.itemIndexArray[functionType], 1);
			can.is_su_elet_buy = true;
			break;
		case SmsData.TYPE_SPECIAL_ITEM2:
			can.pack.addItem(data.itemIndexArray[functionType], 1);
			can.is_shi_elet_buy = true;
			break;
		case SmsData.TYPE_SPECIAL_ITEM3:
			//加入背包并且告诉游戏已经有了
			can.is_gu_elet_buy = true;
			can.pack.addItem(data.itemIndexArray[functionType], 1);
			break;
		case SmsData.TYPE_SPECIAL_ITEM4:
			//{1,洗点卡}
			can.pack.addItem(data.itemIndexArray[functionType], 1);
			can.is_an_elet_buy = true;
			break;
		case SmsData.TYPE_SPECIAL_ALLSKILL:
			for(int i = 0; i < can.role.length; i++)
			{
				can.role[i].addAllSkillForSellPointEdtion();
			}
			can.sum_of_skill_buy ++;
			break;
		case SmsData.TYPE_GOLD:
			// A gold entry of -1 or less adds nothing and skips the save.
			if(data.goldArray[functionType] > -1)
			{
				can.addGold(data.goldArray[functionType]);
				can.saveOpenAll();
				can.addMessage("已存档");
			}
			break;
		default:
			break;
		}
	}
}
