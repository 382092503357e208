/*
 * Plays the quiz's sound effects and background music from raw resources for the components bound
 * to it. Clients bind, get the instance through LocalBinder, and call the play methods. Each
 * effect goes through playSound, which first stops the previous effect on the shared mediaPlayer
 * field. The looping music from playInBackGround runs on backGroundMediaPlayer, so effects do not
 * interrupt it, and onDestroy stops both players.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixvalio.live.database.ScoreDataController;

/**
 * Bound service that plays the quiz sounds. It keeps at most one MediaPlayer in use at a time for
 * the sounds, and one for the background music.
 */
public class MediaControllerService extends Service {
    private final IBinder mBinder = new LocalBinder();
    MediaPlayer mediaPlayer;
    MediaPlayer backGroundMediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Creating the service also prunes stored score data through ScoreDataController, so this
        // runs every time the service is created.
        ScoreDataController.getSharedPreferencesController(this).clearAllSixDaysOldData();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Loops the background music on its own player, beside the other sounds, until stopBackGround.
     */
    public void playInBackGround() {
        try {
            // The null check makes repeated calls do nothing while a player exists; stopBackGround
            // clears the field so the next call starts fresh.
            if (backGroundMediaPlayer == null) {
                backGroundMediaPlayer = new MediaPlayer();
                backGroundMediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/raw/" + Sounds.BG_MUSIC.soundFileName));
                backGroundMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                backGroundMediaPlayer.prepare();
                backGroundMediaPlayer.setLooping(true);
                backGroundMediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    public void stopBackGround() {
        if (backGroundMediaPlayer != null) {
            backGroundMediaPlayer.release();
            backGroundMediaPlayer = null;
        }
    }

    public void playAnswerClick() {
        playSound(Sounds.ANSWER_CLICK.soundFileName, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSounds();
        stopBackGround();
    }

    public enum Sounds {
        BG_MUSIC("quiz_bgm"),
        ANSWER_CLICK("quiz_ans_click"),
        ON_TIME_UP("timeout"),
        TIC_TIC("tictic"),
        CORRECT_ANSWER("correct_ans"),
        WRONG_ANSWER("wrong_answer"),
        LIFE_USED("life_used");

        public final String soundFileName;

        Sounds(String soundFileName) {
            this.soundFileName = soundFileName;
        }
    }

    public void playTimeTicSound() {
        playSound(Sounds.TIC_TIC.soundFileName, false);
    }

    public void playTimeUpSound() {
        playSound(Sounds.ON_TIME_UP.soundFileName, false);
    }

    public void playCorrectAnswerSound() {
        playSound(Sounds.CORRECT_ANSWER.soundFileName, false);
    }

    public void playIncorrectAnswerSound() {
        playSound(Sounds.WRONG_ANSWER.soundFileName, false);
    }

    /**
     * Unlike playInBackGround, this plays the music on the effects player, so the next effect cuts
     * it off.
     */
    public void playBGMSound(boolean isLooping) {
        playSound(Sounds.BG_MUSIC.soundFileName, isLooping);
    }

    /**
     * The field is not cleared after release, so a second call acts on a released player, and the
     * catch absorbs the exception that results.
     */
    public void stopSounds() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }
    }

    public void playLifeUsed() {
        playSound(Sounds.LIFE_USED.soundFileName, false);
    }


    private void playSound(String fileName, boolean isLooping) {
        // Stopping first keeps only one effect audible. If loading fails, nothing plays and the
        // error is swallowed.
        stopSounds();
        try {
            Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + fileName);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(isLooping);
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    public class LocalBinder extends Binder {
        public MediaControllerService getService() {
            return MediaControllerService.this;
        }
    }
}
