package com.ixvalio.live.realTimeQuiz.controller;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.ixvalio.live.realTimeQuiz.LiveQuizActivity;
import com.ixvalio.live.realTimeQuiz.util.DownloadStarterUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;

/**
 * Plays the downloaded quiz videos (intro, host, bouncer, full toss, outro) in the live quiz
 * screen's player view, from the offset the quiz timeline has reached. One player at a time.
 */
public class LiveQuizVideoController {

    private final LiveQuizActivity activity;
    private final PlayerView playerView;
    private SimpleExoPlayer player;

    /**
     * True from startVideo until the video ends or is stopped.
     */
    public boolean isRunning;

    public LiveQuizVideoController(LiveQuizActivity activity, PlayerView playerView) {
        this.activity = activity;
        this.playerView = playerView;
    }

    /**
     * Plays the file <external storage>/.live_quiz<dir>/<fileName> from offsetMs and shows the
     * player view. A running video is released first.
     */
    public void startVideo(String fileName, long offsetMs, String dir) {
        releasePlayer();
        File file = new File(Environment.getExternalStorageDirectory() + DownloadStarterUtil.File_Directory + dir, fileName);

        player = new SimpleExoPlayer.Builder(activity).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // A finished video leaves the screen for the next phase.
                if (state == Player.STATE_ENDED) {
                    removeForcefully();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                removeForcefully();
            }
        });
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
        player.seekTo(Math.max(0, offsetMs));
        player.prepare();
        player.setPlayWhenReady(true);
        playerView.setVisibility(View.VISIBLE);
        isRunning = true;
    }

    /**
     * Called when the screen stops and before another video starts: the current video is released
     * and its view hidden, like removeForcefully.
     */
    public void onStop() {
        removeForcefully();
    }

    /**
     * Stops and releases the current video and hides the player view.
     */
    public void removeForcefully() {
        releasePlayer();
        playerView.setVisibility(View.INVISIBLE);
    }

    private void releasePlayer() {
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
        isRunning = false;
    }
}
