package com.example.medium;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells by its extension whether a file name or path names audio that Android's media player plays.
 */
public class MediaFile {
    private static final Set<String> AUDIO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "wav", "amr", "awb", "wma", "ogg", "oga", "aac", "mka",
            "mid", "midi", "xmf", "rtttl", "smf", "imy", "rtx", "ota", "flac"));

    /**
     * @param name 文件名（包含后缀名）
     */
    public static boolean isAudioNameType(String name) {
        if (name == null) {
            return false;
        }
        // Only the text after the last dot counts, so "x.tar.flac" checks "flac", and a name
        // without a dot is never audio.
        int dot = name.lastIndexOf('.');
        // Locale.ROOT folds "MP3" to "mp3" whatever the default locale is.
        return dot >= 0 && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * @param path 文件完整路径；only its last segment is checked
     */
    public static boolean isAudioPathType(String path) {
        // With no slash, lastIndexOf gives -1, so the whole path is checked as a name.
        return path != null && isAudioNameType(path.substring(path.lastIndexOf('/') + 1));
    }
}
