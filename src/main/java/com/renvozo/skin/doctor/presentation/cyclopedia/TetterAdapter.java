/*
 * Shows a list of strings, one per row. Each row's text gets a touch listener that shows a toast
 * with the row's adapter position on press and again on every move event. The listener returns
 * true for every action, so the text view consumes all of its touch events itself.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.helper.CommonAdapter;
import com.renvozo.skin.doctor.ui.helper.CommonViewHolder;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.util.List;

public class TetterAdapter extends CommonAdapter<String> {

    public TetterAdapter(List<String> list) {
        super(R.layout.item_letter, list);
    }

    @Override
    protected void convert(CommonViewHolder helper, String item) {
        if (item != null) {
            helper.setText(R.id.tv_name, item);
            ((TextView)helper.getView(R.id.tv_name)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            ToastUtil.showToast(helper.getLayoutPosition() + "");
                            float y = motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                    return true;
                }
            });
        }
    }
}
