// Stand-in for AndroidPicker's DateTimePicker (cn.qqtheme.framework), written from this app's calls:
// a dialog of five wheels (year, month, day, hour, minute, tagged so) kept inside the given date and
// time ranges; OK reports the choice as two-digit strings. A range whose end lies before its start
// holds the start only.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePicker {
    private static final String[] TAGS = {"year", "month", "day", "hour", "minute"};
    private final Activity activity;
    private final NumberPicker[] wheels = new NumberPicker[5];
    private int[] start;
    private int[] end;
    private int[] timeStart = {0, 0};
    private int[] timeEnd = {23, 59};
    private int[] selected;
    private OnYearMonthDayTimePickListener listener;

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    /**
     * The mode argument is ignored here, so year, month, day, hour and minute wheels always show;
     * AndroidPicker's picker sets its layout from that mode.
     */
    public DateTimePicker(Activity activity, int mode) {
        this.activity = activity;
        Calendar c = Calendar.getInstance();
        start = new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)};
        end = new int[]{start[0] + 10, 12, 31};
        selected = new int[]{start[0], start[1], start[2], c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    public void setDateRangeStart(int year, int month, int day) {
        start = new int[]{year, month, day};
    }

    public void setDateRangeEnd(int year, int month, int day) {
        end = new int[]{year, month, day};
    }

    public void setTimeRangeStart(int hour, int minute) {
        timeStart = new int[]{hour, minute};
    }

    public void setTimeRangeEnd(int hour, int minute) {
        timeEnd = new int[]{hour, minute};
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selected = new int[]{year, month, day, hour, minute};
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (compare(end, start) < 0) {
            end = start.clone();
        }
        if (timeEnd[0] * 60 + timeEnd[1] < timeStart[0] * 60 + timeStart[1]) {
            timeEnd = timeStart.clone();
        }
        LinearLayout row = new LinearLayout(activity);
        for (int i = 0; i < 5; i++) {
            wheels[i] = new NumberPicker(activity);
            wheels[i].setTag(TAGS[i]);
            wheels[i].setFormatter(v -> two(v));
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> limit());
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        for (int i = 0; i < 5; i++) {
            range(i, 0, 9999);
            wheels[i].setValue(selected[i]);
        }
        limit();
        // Here this is a plain AlertDialog of NumberPickers with bottom buttons; AndroidPicker
        // shows its own wheel popup with cancel and confirm in a top bar.
        new AlertDialog.Builder(activity).setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    limit();
                    if (listener != null) {
                        listener.onDateTimePicked(String.valueOf(wheels[0].getValue()), two(wheels[1].getValue()),
                                two(wheels[2].getValue()), two(wheels[3].getValue()), two(wheels[4].getValue()));
                    }
                })
                .show();
    }

    /** Narrows each wheel to what the ranges allow given the wheels before it. */
    private void limit() {
        int y = range(0, start[0], end[0]);
        int m = range(1, y == start[0] ? start[1] : 1, y == end[0] ? end[1] : 12);
        Calendar c = Calendar.getInstance();
        c.set(y, m - 1, 1);
        range(2, y == start[0] && m == start[1] ? start[2] : 1,
                y == end[0] && m == end[1] ? end[2] : c.getActualMaximum(Calendar.DAY_OF_MONTH));
        int h = range(3, timeStart[0], timeEnd[0]);
        range(4, h == timeStart[0] ? timeStart[1] : 0, h == timeEnd[0] ? timeEnd[1] : 59);
    }

    private int range(int i, int min, int max) {
        int value = Math.max(min, Math.min(max, wheels[i].getValue()));
        wheels[i].setMinValue(0);
        wheels[i].setMaxValue(max);
        wheels[i].setMinValue(min);
        wheels[i].setValue(value);
        return value;
    }

    private static int compare(int[] a, int[] b) {
        return Integer.compare(a[0] * 10000 + a[1] * 100 + a[2], b[0] * 10000 + b[1] * 100 + b[2]);
    }

    private static String two(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
