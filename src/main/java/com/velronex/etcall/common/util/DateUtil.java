/*
 * Shows a non-cancelable dialog with year, month and day wheels as soon as it is constructed, and
 * keeps a header text showing the chosen date. The wheels start at today unless the curUser fields
 * are nonzero. Changing the month or year rebuilds the day wheel's adapter with 31, 30, 29 or 28
 * days and pulls its item back into range where needed. Every month, year or day change rewrites
 * the header through getBirthday. Callers read the result with getBirthday or getDateTime and
 * attach their own handling to the button from getComplete.
 */
package com.velronex.etcall.common.util;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.view.wheel.NumericWheelAdapter;
import com.velronex.etcall.common.view.wheel.OnWheelChangedListener;
import com.velronex.etcall.common.view.wheel.WheelView;
import com.velronex.etcall.constants.Constants;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private TextView cancel;
    private TextView complete;    //选择好后完成button
    private PopupWindow popup;
    private TextView tvDate;
    /**
     * Zero means unset; a nonzero value at set-up picks the starting wheel item instead of today.
     * curUserY holds the full year and curUserM the 1-based month.
     */
    private int curUserY;
    private int curUserM;
    private int curUserD;
    private AlertDialog myDialog;
    /**
     * Month numbers are stored as 1-based strings, so lookups pass String.valueOf(index + 1);
     * February is in neither list and falls through to the leap-year test.
     */
    private List<String> list_big;     //大月份的集合
    private List<String> list_little;  //小月份的集合
    private Window window;

    /**
     * 生日选择对话框
     */
    public DateUtil(String time) {
        initDailog(time);

    }

    private void initDailog(String time) {
        // The dialog is shown before its window is fetched and given the date_picker layout, so
        // the findViewById calls that follow search that layout.
        myDialog = new AlertDialog.Builder(MainActivity.getActivity()).create();
        myDialog.setView(UIUtils.inflate(R.layout.date_picker));
        // Back presses and outside touches do not close it; the cancel button or the caller must
        // dismiss it.
        myDialog.setCancelable(false);
        myDialog.show();
        window = myDialog.getWindow();
        window.setContentView(R.layout.date_picker);
        initView();
        // A non-empty time is formatted into the header; otherwise today's date is shown. The
        // wheels themselves still start at today, not at this time.
        if (StringUtil.isNotEmpty(time)) {
            tvDate.setText(StringUtil.DateFormat(time));
        } else {
            tvDate.setText(TimeUtils.getNianyueri(System.currentTimeMillis()));
        }

        Calendar c = Calendar.getInstance();
        int this_year = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, e.g. March gives 2, which is also the month wheel's item
        // index.
        int this_month = c.get(Calendar.MONTH);
        int this_day = c.get(Calendar.DAY_OF_MONTH);
        // 添加大小月月份并将其转换为list,方便之后的判断
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};
        // The lists must exist before initDData and the wheel listeners consult them.
        list_big = Arrays.asList(months_big);
        list_little = Arrays.asList(months_little);
        initYData(this_year);
        initMData(this_month);
        initDData(this_year, this_month, this_day);
        cancel = (TextView) window.findViewById(R.id.date_cancel);
        complete = (TextView) window.findViewById(R.id.date_complete);
        // Cancel only dismisses; no listener is set on the complete button here.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    private void initView() {
        year = (WheelView) window.findViewById(R.id.year);
        month = (WheelView) window.findViewById(R.id.month);
        day = (WheelView) window.findViewById(R.id.day);
        tvDate = (TextView) window.findViewById(R.id.tv_date);
    }

    /**
     * 初始化日期，
     *
     * @param this_year
     * @param this_month
     * @param this_day
     */
    private void initDData(int this_year, int this_month, int this_day) {
        // Day count follows the 1-based month: e.g. this_month 3 (April) gives 30 days, and
        // February gives 29 in a leap year, else 28.
        day.setVisibleItems(3);
        day.setCyclic(true);

        if (list_big.contains(String.valueOf(this_month + 1))) {
            day.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(this_month + 1))) {
            day.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // Gregorian leap rule: 2024 and 2000 are leap years, 1900 is not because it divides by
            // 100 but not by 400.
            if ((this_year % 4 == 0 && this_year % 100 != 0) || this_year % 400 == 0) {
                day.setAdapter(new NumericWheelAdapter(1, 29));
            } else {
                day.setAdapter(new NumericWheelAdapter(1, 28));
            }
        }
        day.setLabel("日");

        // Day item index is the day minus one, e.g. the 15th is item 14.
        if (curUserD != 0) {
            day.setCurrentItem(curUserD - 1);
        } else {
            day.setCurrentItem(this_day - 1);
        }


        day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                tvDate.setText(getBirthday());

            }
        });
    }

    /**
     * 初始化月份
     *
     * @param this_month
     */
    private void initMData(int this_month) {

        month.setVisibleItems(3);
        month.setCyclic(true);
        month.setAdapter(new NumericWheelAdapter(1, 12));
        month.setLabel("月");
        // Month item index is the month minus one, so curUserM 3 selects item 2.
        if (curUserM != 0) {
            month.setCurrentItem(curUserM - 1);
        } else {
            month.setCurrentItem(this_month);
        }

        month.setCyclic(true);
        month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Wheel index newValue 1 becomes month 2, which is also stored as curUserM.
                int month_num = newValue + 1;
                curUserM = month_num;

                //判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    day.setAdapter(new NumericWheelAdapter(1, 30));
                    // Moving from a 31-day month on the 31st (item 30) pulls the day back to the
                    // 30th (item 29).
                    if (day.getCurrentItem() > 29) {
                        day.setCurrentItem(29);
                    }
                } else {
                    // The year comes from the year wheel's item plus START_YEAR, so February's
                    // length follows the year currently shown.
                    if (((year.getCurrentItem() + Constants.START_YEAR) % 4 == 0 && (year.getCurrentItem() + Constants.START_YEAR) % 100 != 0) || (year.getCurrentItem() + Constants.START_YEAR) % 400 == 0) {
                        day.setAdapter(new NumericWheelAdapter(1, 29));
                        if (day.getCurrentItem() > 28) {
                            day.setCurrentItem(28);
                        }
                    } else {
                        day.setAdapter(new NumericWheelAdapter(1, 28));
                        if (day.getCurrentItem() > 27) {
                            day.setCurrentItem(27);
                        }
                    }

                }
                tvDate.setText(getBirthday());
            }
        });
    }

    /**
     * 初始化年份
     *
     * @param this_year
     */
    private void initYData(int this_year) {
        year.setVisibleItems(3);
        // Years do not wrap around; Date.getYear counts from 1900, so the last item is the current
        // year.
        year.setCyclic(false);
        year.setAdapter(new NumericWheelAdapter(Constants.START_YEAR, (new Date().getYear()) + 1900));
        year.setLabel("年");
        if (curUserY != 0) {
            // Item index is the year minus START_YEAR, so today's year is the last item.
            year.setCurrentItem(curUserY - Constants.START_YEAR);
        } else {
            year.setCurrentItem(this_year - Constants.START_YEAR);
        }
        year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                // Index newValue plus START_YEAR gives the full year, kept in curUserY.
                int year_num = newValue + Constants.START_YEAR;
                curUserY = year_num;

                //判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
                    day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month.getCurrentItem() + 1))) {
                    day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
                        day.setAdapter(new NumericWheelAdapter(1, 29));
                    } else {
                        day.setAdapter(new NumericWheelAdapter(1, 28));
                        if (day.getCurrentItem() > 27) {
                            day.setCurrentItem(27);
                        }
                    }
                }
                tvDate.setText(getBirthday());
            }
        });
    }

    private WheelView getWheel(View v, int id) {
        return (WheelView) v.findViewById(id);
    }

    public int getCurUserY() {
        return curUserY;
    }

    public int getCurUserM() {
        return curUserM;
    }

    public int getCurUserD() {
        return curUserD;
    }

    public TextView getCancel() {
        return cancel;
    }

    public TextView getComplete() {
        return complete;
    }

    public PopupWindow getPopup() {
        return popup;
    }

    public AlertDialog getMyDialog() {
        return myDialog;
    }

    /**
     * 获取选中的时间yyyy-MM-dd
     *
     * @return
     */
    public String getBirthday() {
        // The "00" pattern pads to at least two digits, e.g. month item 2 and day item 4 give
        // "-03-05" after a full year such as 2024.
        DecimalFormat df = new DecimalFormat("00");
        return df.format((year.getCurrentItem() + Constants.START_YEAR)) + "-" + df.format((month.getCurrentItem() + 1)) + "-" + df.format((day.getCurrentItem() + 1));
    }

    /**
     * 获取选中的时间yyyy.MM
     *
     * @return
     */
    public String getDateTime() {
        // Same padding with a dot and no day, e.g. "2024.03".
        DecimalFormat df = new DecimalFormat("00");
        return df.format((year.getCurrentItem() + Constants.START_YEAR)) + "." + df.format((month.getCurrentItem() + 1));
    }
}
