/*
 * Shows an edit box filled with content and, when the positive button is pressed, posts its text
 * with the type code on Rxbus1, so subscribers can tell one dialog's result from another's by that
 * code. The values live in the arguments Bundle, so the dialog is rebuilt the same way after
 * recreation.
 */
package com.renvozo.skin.doctor.ui.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.renvozo.skin.doctor.data.event.InputContentEvent;
import com.renvozo.skin.doctor.rx.Rxbus1;

/**
 * Text input dialog: edits content (at most maxLength characters) and posts the result as an
 * InputContentEvent of the given type on Rxbus1 when confirmed.
 */
public class MyAlertDialogFragment extends DialogFragment {
    private static final String TYPE = "type";
    private static final String CONTENT = "content";
    private static final String MAX_LENGTH = "maxLength";

    /**
     * Use this factory: onCreateDialog calls requireArguments, which throws if no arguments were
     * set.
     */
    public static MyAlertDialogFragment newInstance(int type, String content, int maxLength) {
        MyAlertDialogFragment fragment = new MyAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(CONTENT, content);
        args.putInt(MAX_LENGTH, maxLength);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final EditText input = new EditText(requireContext());
        int maxLength = args.getInt(MAX_LENGTH);
        // Zero or a negative length means no limit, and getInt gives 0 when the key is absent.
        if (maxLength > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // A null content leaves the box empty; the cursor is then placed after whatever text was
        // set.
        input.setText(args.getString(CONTENT));
        input.setSelection(input.getText().length());
        return new AlertDialog.Builder(requireContext())
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty text is posted as well; any check on it is left to the
                        // subscribers.
                        Rxbus1.getInstance().post(new InputContentEvent(args.getInt(TYPE), input.getText().toString()));
                    }
                })
                .create();
    }
}
