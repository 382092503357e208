/*
 * Drives MediaControllerService's background music. playInBackGround must start a looping player.
 * Once the tick sound is playing on the separate mediaPlayer, a second call must leave that same
 * player running. After stopBackGround the field must be null and the old player stopped, and the
 * next call must start a new player.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quiz's background music: it loops on its own player beside the other sounds, and stops and
 * plays again with the quiz phases.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaControllerServiceTest {

    @Test
    public void backgroundMusicLoopsBesideTheSoundsUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        // Both raw sounds get 60-second shadow media entries, because the shadow player cannot
        // take a source that it has no entry for.
        for (String sound : new String[]{"quiz_bgm", "tictic"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + sound)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        MediaControllerService service = Robolectric.setupService(MediaControllerService.class);
        service.playInBackGround();
        MediaPlayer music = service.backGroundMediaPlayer;
        assertTrue(music.isPlaying() && music.isLooping());

        service.playTimeTicSound();
        service.playInBackGround();
        assertTrue(service.mediaPlayer.isPlaying());
        // assertSame shows the second call kept the existing player instead of replacing it.
        assertSame(music, service.backGroundMediaPlayer);
        assertTrue(music.isPlaying());

        service.stopBackGround();
        assertNull(service.backGroundMediaPlayer);
        // The old player is checked through its shadow state, since the service no longer holds
        // it.
        assertFalse(shadowOf(music).getState() == ShadowMediaPlayer.State.STARTED);
        service.playInBackGround();
        assertTrue(service.backGroundMediaPlayer.isPlaying());
    }
}
