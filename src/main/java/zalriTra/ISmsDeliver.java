/*
 * Base for an SMS sender: a subclass starts the send and paints its progress, while a caller polls
 * the shared result code through getResult.
 */
package zalriTra;

import javax.microedition.lcdui.Graphics;

public abstract class ISmsDeliver {
	/***** 				短信送状态					  *****/
	//短信发送前的状态（出错等）
	public static final int SEND_NULL = -1;
	//成功
	public static final int SEND_SUCCESS = 0;
	//用户点取消
	public static final int SEND_USERCANCLE = 1;
	//失败
	public static final int SEND_FAIL = 2;
	//非确认发送
	public static final int SEND_NOREC = 3;
	
	protected int result = SEND_NULL;
	
	
	protected void resetResult()
	{
		// -1 is SEND_NULL, which SmsBuy treats as still pending and keeps polling.
		result = -1;
	}
	
	public void setResult(int result)
	{
		this.result = result;
	}
	
	public int getResult()
	{
		return result;
	}
	
	/**重新定义的发送*/
	public abstract void startSmsSend(int functionType,String info,String strSending,String strSuccess,String strFail);
	
	public abstract void paint(Graphics g);
	
	public abstract void free();
}
