/*
 * Checks in Robolectric that a MediaSupportFragment's background player is playing after its host
 * activity goes through pause, stop, restart, start and resume, and again after stopBackGround
 * followed by restartAudio.
 */
package com.ixvalio.live.realTimeQuiz.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;

/**
 * A quiz screen's own music resumes after the screen stops and starts again, and after a video
 * paused it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSupportFragmentTest {

    @Test
    public void musicPlaysAgainAfterStopAndRestart() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Registers a 60-second media entry, with no preparation delay, for the raw quiz_bgm
        // resource URI; ShadowMediaPlayer throws when a data source it has no entry for is set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(screen.get(),
                Uri.parse("android.resource://" + screen.get().getPackageName() + "/raw/quiz_bgm")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaSupportFragment fragment = new MediaSupportFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();

        screen.pause().stop().restart().start().resume();
        // The player is read by reflection from the field named backGroundMediaPlayer, so renaming
        // that field breaks this test.
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(fragment, "backGroundMediaPlayer")).isPlaying());
        fragment.stopBackGround();
        fragment.restartAudio();
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(fragment, "backGroundMediaPlayer")).isPlaying());
    }
}
