/*
 * Plays a short sound for a chess move, chosen at random from five move clips or four capture
 * clips. getInstance creates one shared instance lazily. Its SoundPool loads all nine clips up
 * front and keeps their pool IDs in arrays indexed like the resource arrays, so playMove can pick
 * the same random index in either one.
 */
package app.games;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.selnera.android.R;

import java.util.Random;

import chess.Move;

public final class SoundPlayer {
    private static final int[] CAPTURE_SOUNDS;
    private static SoundPlayer instance;
    private static final int[] MOVE_SOUNDS;
    private static final Random random;
    private final int[] captureSoundIds;
    private final int[] moveSoundIds;
    private final SoundPool soundPool;

    static {
        random = new Random();
        MOVE_SOUNDS = new int[]{R.raw.move1, R.raw.move2, R.raw.move3, R.raw.move4, R.raw.move5};
        CAPTURE_SOUNDS = new int[]{R.raw.cap1, R.raw.cap2, R.raw.cap3, R.raw.cap4};
    }

    private SoundPlayer(Context context) {
        SoundPool pool;
        // From API 21 the pool is built with game-usage audio attributes, and older versions use
        // the notification stream. In both cases at most two clips play at once.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            pool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .setAudioAttributes(attributes)
                    .build();
        } else {
            pool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
        }
        this.soundPool = pool;

        // load returns the pool ID that play needs later; moveSoundIds[i] belongs to
        // MOVE_SOUNDS[i].
        moveSoundIds = new int[MOVE_SOUNDS.length];
        for (int i = 0; i < MOVE_SOUNDS.length; i++) {
            moveSoundIds[i] = soundPool.load(context, MOVE_SOUNDS[i], 0);
        }

        captureSoundIds = new int[CAPTURE_SOUNDS.length];
        for (int i = 0; i < CAPTURE_SOUNDS.length; i++) {
            captureSoundIds[i] = soundPool.load(context, CAPTURE_SOUNDS[i], 0);
        }
    }

    /**
     * The first call's context loads the sounds, and later calls return the same instance and
     * ignore their argument.
     */
    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    public final void playMove(Move move) {
        if (move.isCapture()) {
            int index = random.nextInt(CAPTURE_SOUNDS.length);
            // Plays at volume 0.6 on both channels, with priority 0, no loop and normal rate.
            soundPool.play(captureSoundIds[index], 0.6f, 0.6f, 0, 0, 1.0f);
        } else {
            int index = random.nextInt(MOVE_SOUNDS.length);
            soundPool.play(moveSoundIds[index], 0.6f, 0.6f, 0, 0, 1.0f);
        }
    }
}
