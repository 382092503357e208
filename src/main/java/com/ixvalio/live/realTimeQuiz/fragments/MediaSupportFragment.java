/*
 * Loops a quiet background track while the fragment is started: onStart builds and starts a player
 * from a raw resource, and onStop stops and releases it. Subclasses call pauseAudio and
 * restartAudio around their own media.
 */
package com.ixvalio.live.realTimeQuiz.fragments;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.ixvalio.live.realTimeQuiz.quizService.MediaControllerService;

public class MediaSupportFragment extends Fragment {

    /**
     * Null whenever no player is held; stopBackGround resets it so that the next start builds a
     * fresh one.
     */
    private MediaPlayer backGroundMediaPlayer;

    @Override
    public void onStart() {
        super.onStart();
        playInBackGround();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopBackGround();
    }

    /**
     * Builds a player only when none is held, so repeated onStart calls do not stack players;
     * volume is 0.09 on both channels and failures are swallowed.
     */
    public void playInBackGround() {
        try {
            Uri mediaUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/" + MediaControllerService.Sounds.BG_MUSIC.soundFileName);
            if (backGroundMediaPlayer == null) {
                backGroundMediaPlayer = new MediaPlayer();
                backGroundMediaPlayer.setDataSource(getActivity(), mediaUri);
                backGroundMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                backGroundMediaPlayer.setVolume(.09f, .09f);
                backGroundMediaPlayer.prepare();
                backGroundMediaPlayer.setLooping(true);
                backGroundMediaPlayer.start();
            }
        } catch (Exception ignored) {
        }

    }

    public void pauseAudio() {
        if (backGroundMediaPlayer != null) {
            if (backGroundMediaPlayer.isPlaying()) {
                backGroundMediaPlayer.pause();
            }
        }

    }

    /**
     * Rebuilds the player if it was released, then start() resumes a paused one from where it
     * stopped.
     */
    public void restartAudio() {
        if (backGroundMediaPlayer == null) {
            playInBackGround();
        }
        if (backGroundMediaPlayer != null) {
            backGroundMediaPlayer.start();

        }
    }

    public void stopBackGround() {
        try {
            if (backGroundMediaPlayer != null) {
                if (backGroundMediaPlayer.isPlaying()) {
                    backGroundMediaPlayer.stop();
                }
                backGroundMediaPlayer.release();
                backGroundMediaPlayer = null;
            }
        } catch (Exception e) {
        }


    }
}
