/*
 * Drives the media module through its script-facing methods under Robolectric, with the main
 * looper's clock standing in for playback time. Each test builds the module the way the host does,
 * from the registry, then plays assets or stored files with a recording script function. It then
 * advances the looper so the shadow player fires completion or error. The rule checked throughout
 * is that each clip settles its callback exactly once, with 1 after playing to the end and 0 on
 * any failure, and leaves no hold on the function.
 */
package com.example.medium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.UtilsTransActivity4MainProcess;
import com.whl.quickjs.wrapper.JSFunction;
import com.whl.tiny.core.TinyModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APIModuleTest {
    /**
     * Clip length every shadow player reports; tests advance the clock past it to reach
     * completion.
     */
    private static final int DURATION_MS = 1000;
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private APIModule module;
    /** Error offset of the next clip, or -1 for none. */
    private int errorAtMs = -1;

    /** A script function as the host hands it in: records each call's arguments and the holds. */
    static class ScriptFunction implements JSFunction {
        /**
         * One entry per call, holding that call's arguments in order.
         */
        final List<List<Object>> calls = new ArrayList<>();
        /**
         * Goes up on hold and down on release, so zero means every hold was released.
         */
        int holds;

        @Override
        public Object call(Object... args) {
            calls.add(Arrays.asList(args));
            return null;
        }

        @Override
        public void hold() {
            holds++;
        }

        @Override
        public void release() {
            holds--;
        }
    }

    @Before
    public void makeModuleAsTheHostDoes() throws Exception {
        // Each test has a new Application; on a device utilcodex inits itself once per process.
        Utils.init(app);
        // Runs for each data source, so an errorAtMs set inside a test before playing applies to
        // that clip; each clip lasts 1000 ms after a 10 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(DURATION_MS, 10);
            if (errorAtMs >= 0) {
                // Fires a player error errorAtMs into the clip, before the 1000 ms end, so
                // completion never comes.
                info.scheduleErrorAtOffset(errorAtMs, 1, -1004);
            }
            return info;
        });
        TinyExternalRegisterClazz.register();
        String path = TinyModuleManager.getModuleModel("media").path;
        // Made by reflection from the path the registered model gives, as the host does, rather
        // than with new.
        module = (APIModule) TinyModuleManager.getModuleClass(path).getDeclaredConstructor().newInstance();
        module.setAndroidContext(app);
    }

    private static void run(long ms) {
        // Advancing the looper clock is what runs the shadow player's scheduled preparation,
        // completion and error events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String toastText() {
        // Idles first so a toast posted to the main looper has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private String storedFile() throws Exception {
        File file = new File(app.getExternalFilesDir(null), "b.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content doesn't matter, because the shadow player takes its length from the
            // provider, not from the bytes.
            out.write(new byte[64]);
        }
        return file.getAbsolutePath();
    }

    private static void assertSettled(ScriptFunction fn, int value) {
        // Passes only for exactly one call with the single argument value, e.g. [[1]]; a second
        // call or an extra argument fails it.
        assertEquals(Collections.singletonList(Collections.singletonList(value)), fn.calls);
        assertEquals(0, fn.holds);
    }

    @Test
    public void assetPlaysToItsEndAndCallsBackOne() {
        ScriptFunction fn = new ScriptFunction();
        module.playAssetVoice("a.wav", fn);
        // 100 ms is past preparation but well before the 1000 ms end, so the clip is still playing
        // and nothing has been called back.
        run(100);
        assertTrue(module.isPlayingVoice());
        assertTrue(fn.calls.isEmpty());

        // The clock is now at 1100 ms, past the end, so completion has fired.
        run(DURATION_MS);
        assertFalse(module.isPlayingVoice());
        assertSettled(fn, 1);
    }

    @Test
    public void assetThatIsNotAudioEmptyOrMissingCallsBackZeroWithAToast() {
        ScriptFunction notAudio = new ScriptFunction();
        module.playAssetVoice("a.txt", notAudio);
        // Checked with no looper run, so the not-audio case calls back before playAssetVoice
        // returns.
        assertSettled(notAudio, 0);
        assertEquals("请传入正确的音频文件", toastText());
        // A later clip without a callback doesn't call the settled function again.
        module.playAssetVoice("a.wav", null);
        run(DURATION_MS * 2);
        assertSettled(notAudio, 0);

        ScriptFunction empty = new ScriptFunction();
        module.playAssetVoice("empty.wav", empty);
        run(DURATION_MS * 2);
        assertSettled(empty, 0);
        // The empty asset gets a different toast from the one for a non-audio name.
        assertEquals("语音异常,请传入正确的音频文件", toastText());

        ScriptFunction missing = new ScriptFunction();
        module.playAssetVoice("missing.wav", missing);
        run(DURATION_MS * 2);
        assertSettled(missing, 0);
    }

    @Test
    public void storedFileWithPermissionGrantedPlaysToItsEnd() throws Exception {
        // Granting up front means no permission request is made, so the very next check already
        // sees it playing without running the looper.
        shadowOf(app).grantPermissions(STORAGE);
        ScriptFunction fn = new ScriptFunction();
        module.playSDCardVoice(storedFile(), fn);
        assertTrue(module.isPlayingVoice());

        run(DURATION_MS + 100);
        assertSettled(fn, 1);
    }

    @Test
    public void storedFileDeniedByTheUserNotAudioOrUnreadableCallsBackZero() throws Exception {
        ScriptFunction denied = new ScriptFunction();
        // Without the grant, the module asks for storage access through utilcodex's transparent
        // activity instead of playing.
        module.playSDCardVoice(storedFile(), denied);
        // Idling lets the request start that activity, so it can be taken from the started intents
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        Activity asking = Robolectric.buildActivity(UtilsTransActivity4MainProcess.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        // Reuses the request code the activity sent, so the faked answer matches its request.
        int code = shadowOf(asking).getLastRequestedPermission().requestCode;
        asking.onRequestPermissionsResult(code, STORAGE, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(module.isPlayingVoice());
        assertSettled(denied, 0);
        assertEquals("请先同意权限申请", toastText());

        shadowOf(app).grantPermissions(STORAGE);
        ScriptFunction notAudio = new ScriptFunction();
        // Rejected by its extension alone, so it settles with 0 at once, with the same toast as a
        // non-audio asset.
        module.playSDCardVoice("/sdcard/notes.doc", notAudio);
        assertSettled(notAudio, 0);
        assertEquals("请传入正确的音频文件", toastText());

        String missing = new File(app.getExternalFilesDir(null), "missing.wav").getPath();
        // The file is never created; the shadow player throws this when that path is set as data
        // source, so the module's failure path runs.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new FileNotFoundException(missing));
        ScriptFunction unreadable = new ScriptFunction();
        module.playSDCardVoice(missing, unreadable);
        // Settled with no looper run, so the failure surfaces while the source is set, inside the
        // call.
        assertSettled(unreadable, 0);
    }

    @Test
    public void pauseResumeAndStopAreToldByIsPauseAndIsPlaying() {
        ScriptFunction fn = new ScriptFunction();
        module.playAssetVoice("a.wav", fn);
        run(100);

        module.pauseVoice();
        assertTrue(module.isPauseVoice());
        assertFalse(module.isPlayingVoice());
        // Unpaused, the clip would have ended by now at 1100 ms; the absent callback shows that
        // pause holds it.
        run(DURATION_MS);
        assertTrue(fn.calls.isEmpty());

        module.resumeVoice();
        assertFalse(module.isPauseVoice());
        assertTrue(module.isPlayingVoice());

        module.stopVoice();
        assertFalse(module.isPauseVoice());
        assertFalse(module.isPlayingVoice());
        // Stopping ends the clip with no callback at all, even after its full length has passed.
        run(DURATION_MS);
        assertTrue(fn.calls.isEmpty());
    }

    @Test
    public void playerErrorMidClipCallsBackZeroOnceAndNothingAfter() throws Exception {
        // 300 ms into each clip, well before its 1000 ms end.
        errorAtMs = 300;
        ScriptFunction asset = new ScriptFunction();
        module.playAssetVoice("a.wav", asset);
        run(DURATION_MS * 2);
        // A single 0 and no later 1 show that the error settles the callback and that completion
        // doesn't follow.
        assertSettled(asset, 0);

        shadowOf(app).grantPermissions(STORAGE);
        ScriptFunction stored = new ScriptFunction();
        module.playSDCardVoice(storedFile(), stored);
        run(DURATION_MS * 2);
        assertSettled(stored, 0);
    }
}
