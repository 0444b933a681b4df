/*
 * Plays short raw sounds through a SoundPool. load maps each raw resource id to a SoundPool sound
 * id; play records each returned stream id in a set per resource, so stop and pause can reach
 * every stream started for that resource. mCurrentId keeps only the last stream for the *Current
 * methods. Volumes are fixed at construction and used for every play.
 */
package com.peltarel.wawalaile.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.HashSet;
import java.util.Iterator;

public class SoundPoolPlayer implements SoundPool.OnLoadCompleteListener {
    private final SoundPool mSoundPool;
    private final SparseIntArray mSoundIds;
    private float mLeftVolume;
    private float mRightVolume;
    private int mCurrentId;
    /**
     * Raw resource id to the stream ids started since the last stop or pause of that resource; it
     * grows with each play until then.
     */
    private final SparseArray<HashSet<Integer>> mPlayedIds;

    public SoundPoolPlayer(int maxStreams, float leftVolume, float rightVolume) {
        // On API 21 and up the Builder is used and no stream type is set; older devices get
        // STREAM_MUSIC with quality 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = new SoundPool.Builder().setMaxStreams(maxStreams).build();
        } else {
            mSoundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }

        mSoundPool.setOnLoadCompleteListener(this);
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
        mSoundIds = new SparseIntArray();
        mPlayedIds = new SparseArray<>();
    }

    public SoundPoolPlayer(float leftVolume, float rightVolume) {
        this(5, leftVolume, rightVolume);
    }

    public SoundPoolPlayer() {
        this(5, 1.0f, 1.0f);
    }

    /**
     * Loading the same resource again overwrites its sound id in mSoundIds.
     */
    public SoundPoolPlayer load(Context context, @NonNull int[] rawResIds) {
        for (int rawResId : rawResIds) {
            int soundId = mSoundPool.load(context, rawResId, Integer.MAX_VALUE);
            mSoundIds.put(rawResId, soundId);
        }
        return this;
    }

    public SoundPoolPlayer load(Context context, @RawRes int rawResId) {
        int soundId = mSoundPool.load(context, rawResId, Integer.MAX_VALUE);
        mSoundIds.put(rawResId, soundId);
        return this;
    }

    public void play(Context context, @RawRes int rawResId) {
        // A resource that was never loaded gives 0 here, and SoundPool.play returns 0 for a failed
        // play, so 0 can end up in the played set.
        int soundId = mSoundIds.get(rawResId);

        //左右声道音量，优先级，循环次数（0不循环,-1循环,其他表示次数）,播放速率
        final int maxPriority = Integer.MAX_VALUE;
        final int nonLoop = 0;
        final float defaultPlayRate = 1;
        final int playId = mSoundPool.play(soundId, mLeftVolume, mRightVolume, maxPriority, nonLoop, defaultPlayRate);

        // Overwritten on every play; stopCurrent and pauseCurrent then act on the newest stream
        // only.
        mCurrentId = playId;

        final HashSet<Integer> rawResIdSet;
        {
            HashSet<Integer> hashSet = mPlayedIds.get(rawResId);
            if (hashSet == null) {
                hashSet = new HashSet<>();
                mPlayedIds.put(rawResId, hashSet);
            }

            rawResIdSet = hashSet;
        }

        rawResIdSet.add(playId);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }

    public void stopAll() {
        // Walks only loaded resources (keys of mSoundIds) and stops their tracked streams.
        for (int i = 0; i < mSoundIds.size(); i++) {
            final int rawId = mSoundIds.keyAt(i);
            stop(rawId);
        }
    }

    public void pauseAll() {
        for (int i = 0; i < mSoundIds.size(); i++) {
            final int rawId = mSoundIds.keyAt(i);
            pause(rawId);
        }
    }

    public void pause(int rawResId) {
        final HashSet<Integer> rawPlayedIds = mPlayedIds.get(rawResId);
        if (rawPlayedIds != null) {

            Iterator<Integer> iterator = rawPlayedIds.iterator();
            while (iterator.hasNext()) {
                Integer next = iterator.next();
                mSoundPool.pause(next);
            }

            // Clearing after pause means a paused stream is no longer tracked, so a later
            // stop(rawResId) or stopAll does not reach it.
            rawPlayedIds.clear();
        }
    }

    public void stop(int rawResId) {
        final HashSet<Integer> rawPlayedIds = mPlayedIds.get(rawResId);
        if (rawPlayedIds != null) {

            Iterator<Integer> iterator = rawPlayedIds.iterator();
            while (iterator.hasNext()) {
                Integer next = iterator.next();
                mSoundPool.stop(next);
            }

            // Clearing keeps the set from growing with streams that have already been stopped.
            rawPlayedIds.clear();
        }
    }

    public void stopCurrent() {
        // Before any play this passes 0, the initial value of mCurrentId.
        mSoundPool.stop(mCurrentId);
    }

    public void pauseCurrent() {
        mSoundPool.pause(mCurrentId);
    }

    public void release() {
        // After release the pool cannot play again, and the field is final, so this player is
        // done.
        mSoundPool.release();
    }
}
