package com.renvozo.skin.doctor.utils.im;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message as AMR into the app's cache; while recording it posts the volume level
 * (0 to 6 bars) to the handler as msg.what every 100 ms.
 */
public class EaseVoiceRecorder {
    private static final String EXTENSION = ".amr";

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean isRecording;
    private long startTime;
    private File file;
    private String voiceFileName;

    public EaseVoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts a new recording; returns the file it goes to, or null when the recorder failed. */
    public String startRecording(Context appContext) {
        file = null;
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            File dir = new File(appContext.getCacheDir(), "voice");
            dir.mkdirs();
            voiceFileName = "voice" + System.currentTimeMillis() + EXTENSION;
            file = new File(dir, voiceFileName);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            isRecording = true;
            recorder.start();
        } catch (IOException e) {
            isRecording = false;
            return null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRecording) {
                    try {
                        MediaRecorder r = recorder;
                        if (r == null) {
                            break;
                        }
                        handler.sendEmptyMessage(r.getMaxAmplitude() * 6 / 32768 + 1);
                        SystemClock.sleep(100);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }).start();
        startTime = System.currentTimeMillis();
        return file.getAbsolutePath();
    }

    /** Stops and deletes the recording. */
    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stop right after start throws; the file is dropped anyway.
            }
            recorder.release();
            recorder = null;
            if (file != null && file.exists() && !file.isDirectory()) {
                file.delete();
            }
            isRecording = false;
        }
    }

    /** Stops and keeps the recording; returns its length in seconds, or -1 when nothing was recorded. */
    public int stopRecoding() {
        if (recorder != null) {
            isRecording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                recorder.release();
                recorder = null;
                return -1;
            }
            recorder.release();
            recorder = null;
            if (file == null || !file.exists() || !file.isFile()) {
                return -1;
            }
            if (file.length() == 0) {
                file.delete();
                return -1;
            }
            return (int) (System.currentTimeMillis() - startTime) / 1000;
        }
        return 0;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }
}
