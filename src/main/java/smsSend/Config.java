/*
 * Compile-time feature switches and settings for the game: which optional features are on, the UI
 * XML path and a URL string. The last three fields are not final, so they can change at run time.
 */
package smsSend;

public class Config
{
	public static final String XML_SRC_IN_TOUCH_INDEX="data/uiconfig_mm.xml";
	//是否有sms
	public final static boolean isHavaSms=false;
	//是否有Exit
	public final static boolean isHaveExit=true;
	//是否有进入游戏的声音
	public final static boolean isHaveSoundInBegin=true;
	
	public final static boolean isMM=true;
	public static boolean isHaveMoreGame=false;
	public static String webUrl="http://wapgame.189.cn/hd/yx?CAF=20110041";
	public static boolean isHaveOtherLogo=false;
}
