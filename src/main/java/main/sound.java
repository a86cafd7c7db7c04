/*
 * Wraps one libGDX Music stream loaded from the internal "data" folder, and each control call is
 * skipped when that load failed.
 */
package main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.jaldevik.SusieConfig;

/**
 * 音效类
 */
public class sound {

	Music music;

	/**
	 * 构造方法
	 * 
	 * @param filename
	 *            声音文件路径
	 */
	public sound(String filename) {
		try {
			music = Gdx.audio.newMusic(Gdx.files.internal("data" + filename));
		} catch (Exception e) {
			// On failure music stays null, so the object remains usable but silent.
			SusieConfig.logDebug("file is not found"+":"+"data"+filename);
		}
	}

	/**
	 * 设置音效音量
	 * 
	 * @param level
	 *            音量值 0~100
	 */
	public void setLevel(int level) {
		if (music != null) {
			music.setVolume(level / 100f);
		}
	}

	/**
	 * 设置音效的重复播放数目
	 * 
	 * @param num
	 *            重复播放数目，如果为负数表示无限循环
	 */
	public void setLoopCount(int num) {
		// Only the sign matters here: any non-negative count plays once without looping.
		if (music != null) {
			if (num < 0)
				music.setLooping(true);
			else
				music.setLooping(false);
		}
	}

	/**
	 * 播放音效
	 */
	public void play() {
		if (music != null) {
			music.play();
		}
	}

	/**
	 * 停止音效的播放
	 */
	public void stop() {
		if (music != null) {
			// Pausing keeps the playback position, so a later play resumes rather than restarts.
			music.pause();
		}
	}

	/**
	 * 释放音效
	 */
	public void dispose() {
		if (music != null) {
			music.dispose();
		}
	}

}
