/*
 * Builds and shows a birthday picker with three wheels, for year (1900 to the current year), month
 * and day, plus arrow buttons that step each wheel by one. showDialog refreshes the static
 * currentYear and TOTAL_YEAR_ITEM on each call, and updateWidget and the submit button read them
 * to turn the year wheel's index back into a year. Whenever a wheel stops scrolling, updateWidget
 * rewrites the title and rebuilds the day wheel for that month's length. Confirming passes year,
 * month and day to OnSelectDateSubmitListener and dismisses the dialog.
 */
package com.renvozo.library.account.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.date.wheel.AccountSdkNumericWheelAdapter;
import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;
import com.renvozo.library.account.widget.date.wheel.OnAccountSdkWheelScrollListener;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.Calendar;

/**
 * 选择生日
 *
 */
public class AccountSdkDatePickerDialog {

    /**
     * 1900
     */
    private final static int MIN_YEAR = 1900;

    /**
     * 显示在选择器上的年的总数。
     * 初始是100
     */
    private static int TOTAL_YEAR_ITEM = 100;

    /**
     * Static and shared by every dialog, it anchors the year index mapping used by updateWidget
     * and the submit handler.
     */
    private static int currentYear;

    /**
     * 选择生日弹窗的宽度占屏幕比例
     */
    public static final float WIDTH_RATIO = 0.829f;

    /**
     * 弹出选择日期的对话框，供用户选择生日
     */
    public static void showDialog(
            final Context context,
            final int currYear,
            final int currMonth,
            final int currDay,
            final OnSelectDateSubmitListener listener) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        final Dialog selectDialog = new Dialog(context, R.style.accountsdk_dialog);

        // 日期选择器View
        final View selectDateView = (View) inflater.inflate(R.layout.accountsdk_dialog_select_date, null);

        // 日期显示控件
        final TextView tVTitle = (TextView) selectDateView.findViewById(R.id.tV_Select_Date_Title);

        currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // 设置年、月、日滚动控件的最大值和最小值
        TOTAL_YEAR_ITEM = currentYear - MIN_YEAR;

        final AccountSdkWheelView year = (AccountSdkWheelView) selectDateView.findViewById(R.id.year);
        // TOTAL_YEAR_ITEM was just derived from currentYear, so the wheel always spans 1900 to the
        // current year; in 2024 that is 124 steps from 1900.
        year.setAdapter(new AccountSdkNumericWheelAdapter(currentYear - TOTAL_YEAR_ITEM, currentYear));
        final AccountSdkWheelView month = (AccountSdkWheelView) selectDateView.findViewById(R.id.month);
        month.setAdapter(new AccountSdkNumericWheelAdapter(1, 12, "%02d"));
        month.setCyclic(true);
        final AccountSdkWheelView day = (AccountSdkWheelView) selectDateView.findViewById(R.id.day);
        day.setAdapter(new AccountSdkNumericWheelAdapter(1, 31, "%02d"));
        day.setCyclic(true);

        // 添加change事件
        final OnAccountSdkWheelScrollListener wheelScrollListener = new OnAccountSdkWheelScrollListener() {

            @Override
            public void onScrollingStarted(AccountSdkWheelView wheel) {

            }

            @Override
            public void onScrollingFinished(AccountSdkWheelView wheel) {
                // A finished scroll on any of the three wheels triggers the shared refresh,
                // because a change of year or month can change the number of days.
                updateWidget(year, month, day, tVTitle);
            }
        };
        // The index counts years from 1900. currYear 1990 in 2024 gives 124 - (2024 - 1990) = 90,
        // and submit maps 90 back to 1900 + 90 = 1990.
        year.setCurrentItem((TOTAL_YEAR_ITEM - (currentYear - currYear)));
        year.addScrollingListener(wheelScrollListener);
        // currMonth is used unchanged as the zero-based index, while the title and submit add 1,
        // so 0 selects and reports month 01.
        month.setCurrentItem((currMonth));
        month.addScrollingListener(wheelScrollListener);
        day.setCurrentItem(currDay - 1);
        day.addScrollingListener(wheelScrollListener);

        // 更新日期
        updateWidget(year, month, day, tVTitle);

        // 年向上箭头
        final ImageButton imgBtnYearTop = (ImageButton) selectDateView.findViewById(R.id.imgBtn_year_top);
        imgBtnYearTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves the year wheel back one index with animation; the other arrow buttons do
                // the same for their own wheel, in either direction.
                year.setCurrentItem(year.getCurrentItem() - 1, true);
            }
        });

        // 年向下箭头
        final ImageButton imgBtnYearBottom = (ImageButton) selectDateView.findViewById(R.id.imgBtn_year_bottom);
        imgBtnYearBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                year.setCurrentItem(year.getCurrentItem() + 1, true);
            }
        });

        // 月向上箭头
        final ImageButton imgBtnMonthTop = (ImageButton) selectDateView.findViewById(R.id.imgBtn_month_top);
        imgBtnMonthTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                month.setCurrentItem(month.getCurrentItem() - 1, true);
            }
        });
        // 月向下箭头
        final ImageButton imgBtnMonthBottom = (ImageButton) selectDateView.findViewById(R.id.imgBtn_month_bottom);
        imgBtnMonthBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                month.setCurrentItem(month.getCurrentItem() + 1, true);
            }
        });

        // 日向上箭头
        final ImageButton imgBtnDayTop = (ImageButton) selectDateView.findViewById(R.id.imgBtn_day_top);
        imgBtnDayTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                day.setCurrentItem(day.getCurrentItem() - 1, true);
            }
        });
        // 日向下箭头
        final ImageButton imgBtnDayBottom = (ImageButton) selectDateView.findViewById(R.id.imgBtn_day_bottom);
        imgBtnDayBottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                day.setCurrentItem(day.getCurrentItem() + 1, true);
            }
        });

        // 居中显示
        selectDialog.getWindow().setGravity(Gravity.CENTER);

        // 提交
        final Button confirm = (Button) selectDateView.findViewById(R.id.btn_Select_Date_Submit);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turns indexes back into values: year index 90 becomes 1990, and the month and
                // day indexes each gain 1. The listener is called without a null check, so it must
                // be non-null.
                listener.onSubmit((currentYear - TOTAL_YEAR_ITEM) + year.getCurrentItem(), (month.getCurrentItem()
                        + 1), (day.getCurrentItem() + 1));
                selectDialog.dismiss();
            }
        });

        // 底部取消按钮
        final Button cancel = (Button) selectDateView.findViewById(R.id.btn_Select_Date_Cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
            }
        });

        // The width is a fraction of the screen width, e.g. 1080 px * 0.829 = 895.32, cast to 895.
        // The height wraps the content.
        selectDialog.setContentView(selectDateView, new ViewGroup.LayoutParams((int) (DeviceUtils.getScreenWidth(context)
                * WIDTH_RATIO), ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap outside closes the dialog as the cancel button does, without calling the listener.
        selectDialog.setCanceledOnTouchOutside(true);
        // 显示选择器
        selectDialog.show();
    }

    /**
     * 选择日期后的日期
     */
    public interface OnSelectDateSubmitListener {

        /**
         * Receives the shown year, month 1 to 12 and day starting at 1.
         */
        public void onSubmit(int year, int month, int day);
    }

    /**
     * 滚轮滚动时，动态更新天
     */
    private static void updateWidget(
            final AccountSdkWheelView year, final AccountSdkWheelView month, final AccountSdkWheelView day,
            final TextView tVTitle) {
        // Shows the wheel positions as YYYY-MM-DD; from 1900, indexes 90, 1 and 4 give 1990-02-05.
        tVTitle.setText((currentYear - TOTAL_YEAR_ITEM) + year.getCurrentItem() + "-"
                + String.format("%02d", month.getCurrentItem() + 1) + "-"
                + String.format("%02d", day.getCurrentItem() + 1));

        final Calendar c = Calendar.getInstance();
        // The day is set to 1 before the year and month, so a lenient Calendar whose current day
        // is, say, the 31st does not roll a shorter target month into the next one before
        // getActualMaximum is read.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, (currentYear - TOTAL_YEAR_ITEM + year.getCurrentItem()));
        c.set(Calendar.MONTH, month.getCurrentItem());
        final int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setAdapter(new AccountSdkNumericWheelAdapter(1, maxDays, null));
        // Clamps the old day to the new month. Day index 30 (day 31) moved to February 2023 gives
        // min(28, 31) - 1 = 27, which is day 28.
        day.setCurrentItem(Math.min(maxDays, (day.getCurrentItem() + 1)) - 1, true);
    }

    /**
     * 获取显示的分辨率
     *
     * @return 分辨率
     */
    public static Point getDisplayMetrics(Context context) {
        final DisplayMetrics dm = new DisplayMetrics();
        // Reads the size from the context's resource display metrics. The Point holds width, then
        // height, in pixels.
        final DisplayMetrics metric = context.getResources().getDisplayMetrics();
        final int width = metric.widthPixels; // 屏幕宽度（像素）
        final int height = metric.heightPixels; // 屏幕高度（像素）
        return new Point(width, height);
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dipValue
     *            （DisplayMetrics类中属性density）
     */
    public static int dip2px(Context context, int dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 5 dp at
        // density 1.75 gives 8.75 + 0.5 = 9.25, so 9 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 规整月日,小数补0转换为两位显示
     *
     * @param month
     *            月份
     * @param day
     *            日
     * @param splitor
     *            分隔符
     * @return MM-DD格式日期
     */
    public static String fillZero(int month, int day, String splitor) {
        // Values below 10 get one leading zero and the rest stay as they are: (3, 7, "-") returns
        // "03-07" and (11, 25, "/") returns "11/25".
        String t_month = month + "";
        String t_day = day + "";
        if (month < 10) {
            t_month = "0" + month;
        }
        if (day < 10) {
            t_day = "0" + day;
        }
        return t_month + splitor + t_day;
    }
}
