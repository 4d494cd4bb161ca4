/*
 * Checks that MediaFile judges audio only by the text after the last dot, case-insensitively, and
 * that path checks look at the last segment alone.
 */
package com.example.medium;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MediaFileTest {
    @Test
    public void tellsAudioByExtensionOfNameOrLastPathSegment() {
        assertTrue(MediaFile.isAudioNameType("a.wav"));
        // The slash is not special here: the text after the last dot is MP3, lowercased to mp3.
        assertTrue(MediaFile.isAudioNameType("sounds/Ding.MP3"));
        assertTrue(MediaFile.isAudioNameType("x.tar.flac"));
        assertFalse(MediaFile.isAudioNameType(null));
        assertFalse(MediaFile.isAudioNameType("wav"));
        assertFalse(MediaFile.isAudioNameType("a.txt"));
        assertFalse(MediaFile.isAudioNameType("a.mp4"));

        assertTrue(MediaFile.isAudioPathType("/sdcard/Music/b.ogg"));
        assertFalse(MediaFile.isAudioPathType(null));
        // The last segment is track, which has no dot, so the mp3 folder name doesn't count.
        assertFalse(MediaFile.isAudioPathType("/sdcard/song.mp3/track"));
        assertFalse(MediaFile.isAudioPathType("/sdcard/notes.doc"));
    }
}
