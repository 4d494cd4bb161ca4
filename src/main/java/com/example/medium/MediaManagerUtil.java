/*
 * Wraps one MediaPlayer in a lazily created singleton. It plays either a file-system path with a
 * blocking prepare or an app asset with an asynchronous prepare, and reports the outcome to a
 * single registered callback. Both play methods reset the existing player, or build a new one if
 * an asset track's completion released it, before setting a new data source. Pause state lives in
 * a static flag that pause, resume, stop, reset and release keep in step with the player.
 */
package com.example.medium;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class MediaManagerUtil {
    private static String TAG = "MediaManager";
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private static boolean isPause = false;

    private MediaManagerUtil.callback callback;

    public interface callback {
        /**
         * 播放完成
         * */
        void onCompletion();

        /**
         * 播放异常
         * */
        void onError(int what, int extra);
    }

    /**
     * 静态内部类单例
     */
    private static class MediaManagerUtilIns {
        /**
         * The holder class is loaded on the first getInstance call, so the singleton and its
         * player are created then, once, with class initialization guaranteeing a single instance
         * across threads.
         */
        private static MediaManagerUtil instance = new MediaManagerUtil();
    }

    public static MediaManagerUtil getInstance() {
        return MediaManagerUtil.MediaManagerUtilIns.instance;
    }

    private MediaManagerUtil() {
        // Returning true marks the error handled, so MediaPlayer does not invoke the completion
        // listener after it.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                reset();
                if (callback != null) {
                    callback.onError(what, extra);
                }
                return true;
            }
        });
    }

    /**
     * Holds one callback; a second init replaces the first, and until init runs, errors are only
     * logged or ignored and completions reach no one.
     */
    public void init(MediaManagerUtil.callback callback) {
        this.callback = callback;
    }



    /**
     * 播放
     *
     * @param filePath 文件路径
     */

    public void playSDCardAudio(String filePath) {

        // The player is null only after release, which the asset completion listener calls, so the
        // new instance needs the same error listener the constructor attaches.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    reset();
                    if (callback != null) {
                        callback.onError(what, extra);
                    }
                    return true;
                }
            });
        } else {
            // reset returns an existing player to its idle state, the only state in which
            // setDataSource is accepted, whether it was playing, paused or stopped.
            reset();
        }

        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (callback != null) {
                        callback.onCompletion();
                    }
                }
            });
            mMediaPlayer.setDataSource(filePath);
            // prepare blocks the calling thread until the file is ready; a missing or unreadable
            // path throws into the catch, which reports onError(0, 0) rather than a player error
            // code.
            mMediaPlayer.prepare();
            mMediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, String.valueOf(e.getMessage()));
            if (callback != null) {
                callback.onError(0, 0);
            }
        }

    }

    /**
     * Description：播放本地语音
     *
     * @param assetPath 文件路径
     */
    public void playAssetsAudio(final Context context, final String assetPath) {

        Log.d(TAG, "playAssetWordSound: try to play assets sound file. -> " + assetPath);

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    reset();
                    if (callback != null) {
                        callback.onError(what, extra);
                    }

                    return true;
                }
            });
        } else {
            reset();
        }
        AssetFileDescriptor fileDescriptor = null;
        try {
            Log.v(TAG, "Looking in assets.");
            fileDescriptor = context.getApplicationContext().getAssets().openFd(assetPath);

            // A zero-length asset is reported as an error without touching the player; the finally
            // block still closes the descriptor after this return.
            if (fileDescriptor != null && fileDescriptor.getLength() > 0) {
                mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            } else {
                if (callback != null) {
                    callback.onError(0, 0);
                }
                return;
            }

            // prepareAsync returns at once, so playback begins only in the prepared listener set
            // next.
            mMediaPlayer.prepareAsync();


            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    Log.d(TAG, "onPrepared: " + assetPath);
                    player.start();
                }
            });


            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releasing here sets mMediaPlayer to null, so the next play call takes the
                    // construction branch and isPlaying reports false.
                    release();
                    if (callback != null) {
                        callback.onCompletion();
                    }

                    Log.d(TAG, "onCompletion: " + assetPath);
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(0, 0);
            }
            try {
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                }
            } catch (Exception closeException) {
                Log.e(TAG, "Exception close fd: ", closeException);
            }
        } finally {
            // close
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    Log.e(TAG, "Finally, close fd ", e);
                }
            }
        }
    }


    /**
     * 暂停
     */
    public synchronized void pause() {
        // Only a playing track can be paused; calling this while idle or already paused leaves the
        // flag unchanged.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    /**
     * 停止
     */
    public synchronized void stop() {
        // Acts only while playing, so a paused track is left paused with isPause still true and
        // can still be resumed.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            isPause = false;
        }
    }

    /**
     * 恢复
     */
    public synchronized void resume() {
        // Depends on the flag rather than the player state; after reset or release the flag is
        // false, so this does nothing.
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean isPause) {
        MediaManagerUtil.isPause = isPause;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mMediaPlayer != null) {
            isPause = false;
            // stop precedes release; afterwards the instance is unusable until a play method
            // constructs a new one.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 重置mediaPlayer
     */
    public synchronized void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            isPause = false;
        }
    }

    public synchronized boolean isPlaying() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()){
            return true;
        }
        return false;
    }

}
