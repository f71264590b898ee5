/*
 * Keeps a single MediaPlayer for the process behind a lazily built singleton. It is created under
 * the class lock and published through a volatile field.
 */
package com.renvozo.skin.doctor.utils.im;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The one player of voice messages in a chat, so that a new recording or message stops the one
 * playing.
 */
public class EaseChatRowVoicePlayer {
    private static volatile EaseChatRowVoicePlayer instance;
    private final MediaPlayer mediaPlayer;

    private EaseChatRowVoicePlayer(Context context) {
        mediaPlayer = new MediaPlayer();
    }

    public static EaseChatRowVoicePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (EaseChatRowVoicePlayer.class) {
                if (instance == null) {
                    instance = new EaseChatRowVoicePlayer(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void stop() {
        mediaPlayer.stop();
        // reset after stop returns the player to its idle state, ready to be given a new source.
        mediaPlayer.reset();
    }
}
