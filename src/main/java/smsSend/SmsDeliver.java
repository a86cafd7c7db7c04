/*
 * Fills in the ISmsDeliver hooks without sending anything: startSmsSend clears the result and at
 * once sets it to 0, and quit, free and paint do nothing.
 */
package smsSend;

import zalriTra.ISmsDeliver;

import javax.microedition.lcdui.Graphics;

public class SmsDeliver extends ISmsDeliver
{
	public void startSmsSend(int smsType,String strTips,String strSending,String strSuccess,String strFail)
	{
		resetResult();
		setResult(0);
	}
	String getFeeName(int smsType)
	{
		return "test";
	}
	/**
	 * Maps sms type 0 to 3, 1 to 2, 2 to 1 and 4 to 4; any other type, 3 included, yields -1.
	 */
	int getFeeCode(int smsType)
	{
		int i=-1;
		switch(smsType)
		{
		case 0:
			i=3;
			break;
		case 1:
			i=2;
			break;
		case 2:
			i=1;
			break;
		case 4:
			i=4;
		}
		return i;
	}

	public static void quit()
	{
	}
	
	@Override
	public void free() 
	{
	}
	@Override
	public void paint(Graphics g) 
	{
	}
}
