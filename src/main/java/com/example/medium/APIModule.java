/*
 * Exposes audio playback to scripts as the module named media. Two play methods take a file name
 * or path plus an optional script callback. Five more methods pass stop, pause, resume and state
 * queries straight to the MediaManagerUtil singleton. The callback is held and parked in one
 * field. The listener registered in the constructor calls it with 1 on completion or 0 on a player
 * error, then releases it and clears the field. Rejected input and refused permission answer it
 * with 0 at once.
 */
package com.example.medium;

import android.Manifest;
import android.os.Build;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.whl.quickjs.wrapper.JSFunction;
import com.whl.tiny.annotation.TinyMethod;
import com.whl.tiny.annotation.TinyModule;

import java.util.List;

@TinyModule(name = "media")
public class APIModule extends com.whl.tiny.core.TinyModule {
    /**
     * Only the most recent callback is kept; a second play call releases and replaces it, so the
     * earlier script callback never fires.
     */
    private JSFunction jsFunction;

    /**
     * Registering here replaces any callback set earlier on the shared singleton, so the most
     * recently constructed module receives every completion and error event.
     */
    public APIModule() {
        // 初始化播放管理器
        MediaManagerUtil.getInstance().init(new MediaManagerUtil.callback() {
            @Override
            public void onCompletion() {
                // 语音播放结束
                if (jsFunction != null) {
                    jsFunction.call(1);
                    jsFunction.release();
                    jsFunction = null;
                }
            }

            @Override
            public void onError(int what, int extra) {
                // 语音播放异常
                if (jsFunction != null) {
                    // This path also runs for the onError(0, 0) reports MediaManagerUtil makes
                    // when opening or preparing the source throws.
                    jsFunction.call(0);
                    jsFunction.release();
                    jsFunction = null;
                }
                ToastUtils.showShort("语音异常,请传入正确的音频文件");
            }
        });
    }


    /**
     * Description：播放assets中的音效
     *
     * @param voicePath 音效文件名（包含后缀名）
     */
    @TinyMethod
    public void playAssetVoice(String voicePath, final JSFunction jsFunction) {
        // 控制权移交java  保障回调有效性
        if (jsFunction != null) {
            // With a null jsFunction this block is skipped, leaving any earlier stored callback to
            // receive this playback's result.
            jsFunction.hold();
            if (this.jsFunction != null) {
                this.jsFunction.release();
            }
            this.jsFunction = jsFunction;
        }

        // Validation comes after the callback is stored, so the rejection branch must both answer
        // it with 0 and clear the field it was just put in.
        if (!MediaFile.isAudioNameType(voicePath)) {
            ToastUtils.showShort("请传入正确的音频文件");
            if (jsFunction != null) {
                jsFunction.call(0);
                jsFunction.release();
                this.jsFunction = null;
            }
            return;
        }

        // 播放语音
        MediaManagerUtil.getInstance().playAssetsAudio(getAndroidContext(), voicePath);
    }

    /**
     * Description：播放SD卡中的音效
     *
     * @param voicePath 音效完整路径（包含后缀名）
     */
    @TinyMethod
    public void playSDCardVoice(final String voicePath, final JSFunction jsFunction) {
        // 控制权移交java  保障回调有效性
        if (jsFunction != null) {
            jsFunction.hold();
            if (this.jsFunction != null) {
                this.jsFunction.release();
            }
            this.jsFunction = jsFunction;
        }

        if (!MediaFile.isAudioPathType(voicePath)) {
            ToastUtils.showShort("请传入正确的音频文件");
            if (jsFunction != null) {
                jsFunction.call(0);
                jsFunction.release();
                this.jsFunction = null;
            }
            return;
        }


        // From Build.VERSION_CODES.M storage permissions are granted at run time; below it they
        // come with installation, so playback starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否已赋予权限
            if (!PermissionUtils
                    .isGranted(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )) {
                // The request completes later, so playSDCardVoice returns before playback starts;
                // the stored callback is answered by the player listener after onGranted, or
                // directly in onDenied.
                PermissionUtils
                        .permission(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionUtils.FullCallback() {
                            //用户同意了请求
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                // 播放语音
                                MediaManagerUtil.getInstance().playSDCardAudio(voicePath);
                            }

                            //用户拒绝了请求
                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                ToastUtils.showShort("请先同意权限申请");
                                if (jsFunction != null) {
                                    jsFunction.call(0);
                                    jsFunction.release();
                                    // The outer field must be named explicitly because the
                                    // parameter jsFunction shadows it inside this callback.
                                    APIModule.this.jsFunction = null;
                                }
                            }
                        })
                        .request();
            } else {
                // 播放语音
                MediaManagerUtil.getInstance().playSDCardAudio(voicePath);
            }
        } else {
            // 播放语音
            MediaManagerUtil.getInstance().playSDCardAudio(voicePath);
        }
    }


    @TinyMethod
    public void stopVoice() {
        // Has effect only while audio is playing, and the stored script callback is neither called
        // nor released, so it stays pending until the next play call replaces it.
        MediaManagerUtil.getInstance().stop();
    }

    @TinyMethod
    public void pauseVoice() {
        MediaManagerUtil.getInstance().pause();
    }

    @TinyMethod
    public void resumeVoice() {
        MediaManagerUtil.getInstance().resume();
    }

    @TinyMethod
    public boolean isPauseVoice() {
        return MediaManagerUtil.getInstance().isPause();
    }

    @TinyMethod
    public boolean isPlayingVoice() {
        // Returns false once an asset track has finished, because its completion listener has
        // released the player and set it to null.
        return MediaManagerUtil.getInstance().isPlaying();
    }
}
