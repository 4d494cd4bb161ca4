/*
 * Walks through a script session against the media module for a person to read, printing each step
 * instead of asserting. Every clip lasts 2000 ms. The asset is paused, resumed and left to finish;
 * a stored file is played after the user grants storage access and is then stopped; and a
 * non-audio name ends with its toast printed. The module is made from the registry and given the
 * application context before any call, as a host would.
 */
package com.example.medium;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.UtilsTransActivity4MainProcess;
import com.whl.quickjs.wrapper.JSFunction;
import com.whl.tiny.core.TinyModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Plays the script host's part, with Robolectric as the Android host: registers the module, makes it
 * from what was registered and calls it as a script would. Run with {@code mvn test -Dtest=TinyHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class TinyHostExample {
    /** A script function that prints what the script receives. */
    private static JSFunction printing(String script) {
        // Only call is observed here; hold and release are left empty since nothing in this run
        // checks them.
        return new JSFunction() {
            @Override
            public Object call(Object... args) {
                System.out.println(script + " callback receives " + Arrays.toString(args));
                return null;
            }

            @Override
            public void hold() {
            }

            @Override
            public void release() {
            }
        };
    }

    /**
     * Advances the main looper clock, which runs the shadow player's timed events.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void run() throws Exception {
        // Stands in for the device's decoder: every clip lasts two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 50));
        Application app = RuntimeEnvironment.getApplication();

        TinyExternalRegisterClazz.register();
        TinyModuleManager.ModuleModel model = TinyModuleManager.getModuleModel("media");
        APIModule media = (APIModule) TinyModuleManager.getModuleClass(model.path)
                .getDeclaredConstructor().newInstance();
        media.setAndroidContext(app);

        media.playAssetVoice("a.wav", printing("playAssetVoice(\"a.wav\")"));
        wait(500);
        System.out.println("asset playing: isPlayingVoice() = " + media.isPlayingVoice());
        media.pauseVoice();
        System.out.println("paused: isPauseVoice() = " + media.isPauseVoice());
        media.resumeVoice();
        System.out.println("resumed: isPlayingVoice() = " + media.isPlayingVoice());
        // Pause and resume took no clock time, so 500 plus 2000 ms is past the 2000 ms end and the
        // callback prints before the next clip starts.
        wait(2000);

        File file = new File(app.getExternalFilesDir(null), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[256]);
        }
        // Storage access is not granted yet, so this call asks for it by starting utilcodex's
        // transparent activity, which is taken from the started intents below.
        media.playSDCardVoice(file.getPath(), printing("playSDCardVoice(\"" + file.getName() + "\")"));
        // The user grants storage access when asked.
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Activity asking = Robolectric.buildActivity(UtilsTransActivity4MainProcess.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        // Granted on the application before the answer arrives, so the check made after the result
        // sees the permission held.
        shadowOf(app).grantPermissions(storage);
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Leaves 500 ms of the 2000 ms clip played, so it is still playing when checked.
        wait(500);
        System.out.println("stored file playing: isPlayingVoice() = " + media.isPlayingVoice());
        // Stopped before its end, so no callback prints for the stored file.
        media.stopVoice();
        System.out.println("stopped: isPlayingVoice() = " + media.isPlayingVoice());

        media.playAssetVoice("notes.txt", printing("playAssetVoice(\"notes.txt\")"));
        // Idles so the toast that the rejected name posts is shown and can be read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        System.out.println("toast: " + toast.getText());
    }
}
