/*
 * Shows a centred popup while a press-to-speak button is held, and drives a voice recorder through
 * it. onPressToSpeakBtnTouch maps touch actions to the other methods: a down starts recording,
 * moves switch between the two cancel hints, and an up or cancel either discards the recording or
 * stops it and reports the clip. The recorder posts volume steps to micImageHandler, which toggles
 * the six level views, and dismiss clears any queued steps. startTime is shared: startRecording
 * stores a timestamp there and stopRecoding turns it into elapsed milliseconds, so stop must
 * follow start.
 */
package com.renvozo.skin.doctor.widget.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.ScreenUtil;
import com.renvozo.skin.doctor.utils.im.EaseChatRowVoicePlayer;
import com.renvozo.skin.doctor.utils.im.EaseCommonUtils;
import com.renvozo.skin.doctor.utils.im.EaseVoiceRecorder;

public class VoiceRecorderPopupWindow extends PopupWindow {

    protected Context context;
    /**
     * Handed to the recorder, it receives level updates where msg.what is the number of bars to
     * show. For what = 3, views 0 to 2 become visible and 3 to 5 invisible; view 0 is never hidden
     * here.
     */
    protected Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int nStep = msg.what;
            for (int i = 0; i < volumes.length; i++) {
                if (i < nStep)
                    volumes[i].setVisibility(View.VISIBLE);
                else if (i != 0)
                    volumes[i].setVisibility(View.INVISIBLE);
            }
        }
    };
    protected PowerManager.WakeLock wakeLock;
    protected TextView recordingHint;
    /**
     * Holds the start timestamp in milliseconds while recording, then the elapsed duration once
     * stopRecoding has run.
     */
    long startTime;
    private View parent;
    protected ImageView ivMicrophone;
    private LinearLayout groupVolume;
    private View[] volumes;
    /**
     * MotionEvent y is relative to the touched view, so a value below -140 means the finger is
     * more than 140 px above the button's top edge.
     */
    private int touchOut;//滑动范围控制
    private AppCompatImageView ivUndoRecorder;

    public VoiceRecorderPopupWindow(Context context, View parent) {
        super(context);
        this.context = context;
        this.parent = parent;
        this.touchOut = -140;
        View view = LayoutInflater.from(context).inflate(R.layout.im_voice_recorder, null);
        setContentView(view);
        setWidth(ScreenUtil.dip2px(context, 160));
        setHeight(ScreenUtil.dip2px(context, 160));
        // The popup takes neither focus nor touches, so the gesture keeps reaching the button
        // underneath while the popup is shown.
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.im_chat_voice_recorder));
        //获取对外的控件
        ivMicrophone = (ImageView) view.findViewById(R.id.iv_microphone);
        recordingHint = (TextView) view.findViewById(R.id.tv_recording_hint);
        ivUndoRecorder = (AppCompatImageView) view.findViewById(R.id.iv_undo_recorder);
        groupVolume = (LinearLayout) view.findViewById(R.id.group_volume);
        //初始化录音操作器
        voiceRecorder = new EaseVoiceRecorder(micImageHandler);
        //获取音量图标
        int[] resIds = new int[]{R.id.volume1, R.id.volume2, R.id.volume3, R.id.volume4, R.id.volume5, R.id.volume6};
        volumes = new View[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            volumes[i] = view.findViewById(resIds[i]);
        }
        // This screen-dim lock is acquired in startRecording and released in stopRecoding or
        // discardRecording.
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VoiceRecorder");
    }

    public interface EaseVoiceRecorderCallback {
        /**
         * on voice record complete
         *
         * @param voiceFilePath     录音文件路径
         * @param voiceTimeLength   录音时长
         */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    /**
     * Returns true for down, move, up and cancel so the rest of the gesture keeps arriving; any
     * other action discards the recording and returns false.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback recorderCallback) {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // Any playing voice clip is stopped first so playback and recording don't
                    // overlap; an exception here or in startRecording only clears the pressed
                    // state.
                    EaseChatRowVoicePlayer voicePlayer = EaseChatRowVoicePlayer.getInstance(context);
                    if (voicePlayer.isPlaying()) {
                        voicePlayer.stop();
                    }
                    v.setPressed(true);
                    startRecording();
                } catch (Exception ex) {
                    v.setPressed(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() < touchOut) {
                    showReleaseToCancelHint();
                } else {
                    showMoveUpToCancelHint();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // Releasing past the threshold discards the recording. At y = -200 it is
                // discarded; at y = -100 it is stopped and checked.
                if (event.getY() < touchOut) {
                    discardRecording();
                } else {
                    try {
                        int length = stopRecoding();
                        // Whole seconds from the elapsed milliseconds. 2500 ms gives 2, and
                        // anything under 1000 ms gives 0, which is treated as too short.
                        int time = (int) (startTime / 1000);
                        SDLogUtil.i((event.getAction() == MotionEvent.ACTION_UP ? "2" : "3") + "时间---------------" + startTime);
                        // A recorder result of -1 is reported as missing permission, and this
                        // check comes before the length check.
                        if (-1 == length) {
                            Toast.makeText(context, R.string.Recording_without_permission, Toast.LENGTH_SHORT).show();
                        } else if (time < 1) {
                            Toast.makeText(context, R.string.The_recording_time_is_too_short, Toast.LENGTH_SHORT).show();
                        } else {
                            if (null != recorderCallback) {
                                recorderCallback.onVoiceRecordComplete(getVoiceFilePath(), time);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SDLogUtil.i("voice===========ACTION_UP");
                    }

                }
                break;
            default:
                discardRecording();
                result = false;
                break;
        }
        return result;
    }

    protected EaseVoiceRecorder voiceRecorder;

    /**
     * When external storage isn't mounted, only a toast is shown; the popup and the wake lock are
     * left untouched.
     */
    public void startRecording() {
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(context, R.string.Send_voice_need_sdcard_support, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startTime = System.currentTimeMillis();
            wakeLock.acquire();
            showAtLocation(parent, Gravity.CENTER, 0, 0);
            recordingHint.setText(context.getString(R.string.move_up_to_cancel));
            recordingHint.setSelected(false);
            voiceRecorder.startRecording(context);
        } catch (Exception e) {
            e.printStackTrace();
            if (wakeLock.isHeld())
                wakeLock.release();
            if (voiceRecorder != null)
                voiceRecorder.discardRecording();
            dismiss();
            Toast.makeText(context, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public void showReleaseToCancelHint() {
        recordingHint.setText(context.getString(R.string.release_to_cancel));
        recordingHint.setSelected(true);
        ivUndoRecorder.setVisibility(View.VISIBLE);
        ivMicrophone.setVisibility(View.GONE);
        groupVolume.setVisibility(View.GONE);
    }

    public void showMoveUpToCancelHint() {
        recordingHint.setText(context.getString(R.string.move_up_to_cancel));
        recordingHint.setSelected(false);
        ivUndoRecorder.setVisibility(View.GONE);
        ivMicrophone.setVisibility(View.VISIBLE);
        groupVolume.setVisibility(View.VISIBLE);
    }

    /**
     * The wake lock is released even when nothing is recording, but the popup is dismissed only if
     * a recording was in progress. Exceptions are logged, not rethrown.
     */
    public void discardRecording() {
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                dismiss();
            }
        } catch (Exception e) {
            SDLogUtil.i(e.getLocalizedMessage());
        }
    }

    /**
     * Dismisses the popup and releases the lock first, then turns startTime into elapsed
     * milliseconds before stopping the recorder. The recorder's return value is passed back
     * unchanged.
     */
    public int stopRecoding() {
        dismiss();
        if (wakeLock.isHeld())
            wakeLock.release();
        startTime = System.currentTimeMillis() - startTime;
        return voiceRecorder.stopRecoding();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Queued volume messages are dropped, so no level update changes the bars after the popup
        // closes.
        micImageHandler.removeCallbacksAndMessages(null);
    }

    public String getVoiceFilePath() {
        return voiceRecorder.getVoiceFilePath();
    }

    public String getVoiceFileName() {
        return voiceRecorder.getVoiceFileName();
    }

    public boolean isRecording(){
        return voiceRecorder.isRecording();
    }
}
