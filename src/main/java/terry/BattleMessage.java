/*
 * Battle text message built on Message. changeMessage sets new text and a vertical position and
 * marks the message unfinished, paint draws it horizontally centered at that position, and
 * finishMessage marks it done. Control and key input only print a line.
 */
package terry;

import javax.microedition.lcdui.Graphics;

import main.Message;

/**
 * 用途：战斗系统中显示相应的信息
 */

public class BattleMessage extends Message{

	/*---------成员变量---------*/
	// 字符串
    private String string;
    // 绘画位置
    private int paintLocation;
    // 完成此消息，用于NPC等一次造成关系
    boolean isFinish;

    /*---------构造函数---------*/
    public BattleMessage(String str) {
        super(str);
        string = str;
        message_time = 0;
        paintLocation = 2;
        isFinish = true;
    }

    @Override
    public void paint(Graphics g) {
        int y = 0;

        // Location 0 draws at y -115, location 2 at y 80, and any other value at y 0.
        switch (paintLocation) {
            case 0:
                y = -115;
                break;
            // 需清空
            case 2:
                y = 80;
                break;
            // 防止没有定义X，Y坐标
            default:
                break;
        }

        // 显示格式：居中
        super.paint(g, 0, y);
    }

    /*--------重载函数-------*/
    @Override
    public void Control() {
        System.out.println("无效的方法");
    }

    @Override
    public void keypressed(int k) {
        System.out.println("无效的方法");
    }

    public void changeMessage(String str, int location) {
        // Reference comparison: the base text is replaced only when str is a different String
        // object from string.
        if (string != str)
            super.changeMessage(str);
        //设置绘画位置
        paintLocation = location;
        isFinish = false;
    }

    /**
     *  完成信息显示
     *  显示完成后，在此赋空字符串
     */
    public void finishMessage() {
    	// 赋空字符串
    	message_time = 0;
    	string = "";
        isFinish = true;
    }

    public boolean isFinish() {
        return isFinish;
    }

}
