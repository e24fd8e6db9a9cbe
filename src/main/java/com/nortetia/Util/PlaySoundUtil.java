/*
 * Loads one raw sound into a single-stream SoundPool when constructed and plays it at full volume,
 * once and at normal rate, on each playSound call.
 */
package com.nortetia.Util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 播放一段短音效（raw 资源）
 */
public class PlaySoundUtil {

	private final SoundPool soundPool;
	private final int soundId;

	public PlaySoundUtil(Context context, int rawRes) {
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// SoundPool.load runs asynchronously, so calling playSound right after construction may
		// find the sound not yet ready.
		soundId = soundPool.load(context, rawRes, 1);
	}

	public void playSound() {
		soundPool.play(soundId, 1, 1, 0, 0, 1);
	}
}
