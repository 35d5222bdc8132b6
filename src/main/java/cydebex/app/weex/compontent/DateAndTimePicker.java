/*
 * Weex component offering a date-and-time selection through six NumberPickers, with a result text,
 * a confirm button and a cancel button. init inflates the layout, sets localized labels, fixes
 * each picker's range and seeds both the pickers and the year-to-second fields from the current
 * time. Each picker change writes its field and rebuilds the result text. Confirm parses that text
 * back and, when it is not later than now, fires a global "samplePickerTime" event of type "time",
 * while cancel fires type "dismiss".
 */
package cydebex.app.weex.compontent;

import dallanor.multilang.java.acroMultiGlobal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

import cydebex.app.R;
import cydebex.app.utils.LogUtils;
import cydebex.app.utils.TimeUtil;
import cydebex.app.utils.ToastUtils;
import cydebex.app.utils.Utils;

public class DateAndTimePicker extends WXComponent<View> implements NumberPicker.Formatter, NumberPicker.OnValueChangeListener, View.OnClickListener {


    private Context mContext;
    private int min = 0;
    /**
     * Current selection, seeded from the clock in init and updated by onValueChange; the result
     * text is rebuilt from these fields, not read from the pickers.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;

    private NumberPicker yearPicker, monthPicker, dayPicker;
    private NumberPicker hourPicker, minutePicker, secondPicker;
    private TextView resultTextView, startTime, endTime,
            tv_year, tv_month, tv_day,
            tv_hour, tv_minute, tv_second;

    private Button picker_button, cancel_button;



    public DateAndTimePicker(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        // Kept for init, which inflates the layout with it and resolves label strings through it.
        mContext = context;
        return init();
    }

    @WXComponentProp(name = "tel")
    public void setTel(String tel) {

    }


    private View init() {
        View view = Utils.getInflater(mContext).inflate(R.layout.date_and_time_picker, null);
        tv_year = (TextView) view.findViewById(R.id.tv_year);
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_hour = (TextView) view.findViewById(R.id.tv_hour);
        tv_minute = (TextView) view.findViewById(R.id.tv_minute);
        tv_second = (TextView) view.findViewById(R.id.tv_second);
        picker_button = (Button) view.findViewById(R.id.picker_button);
        startTime = (TextView) view.findViewById(R.id.tv_start_time);
        endTime = (TextView) view.findViewById(R.id.tv_end_time);


        cancel_button = (Button)view.findViewById(R.id.cancel_button);
        cancel_button .setOnClickListener(this);

        // Any exception from a lookup is printed and the remaining labels keep their layout text,
        // but the picker setup below still runs.
        try {
            startTime.setText(acroMultiGlobal.getDisplayValue(mContext.getString(R.string.StartTime)));
            endTime.setText(acroMultiGlobal.getDisplayValue(mContext.getString(R.string.EndTime)));
            tv_year.setText(acroMultiGlobal.getDisplayValue(mContext.getString(R.string.Year)));
            tv_month.setText(acroMultiGlobal.getDisplayValue(mContext.getString(R.string.Month)));
            tv_day.setText(acroMultiGlobal.getDisplayValue(mContext.getString(R.string.Day1)));
            tv_hour.setText(acroMultiGlobal.getDisplayValue(mContext.getString(R.string.Hour)));
            tv_minute.setText(acroMultiGlobal.getDisplayValue(mContext.getString(R.string.Minute)));
            tv_second.setText(acroMultiGlobal.getDisplayValue(mContext.getString(R.string.Second)));
            cancel_button.setText(acroMultiGlobal.getDisplayValue(mContext.getString(R.string.Cancel)));
            picker_button.setText(acroMultiGlobal.getDisplayValue(mContext.getString(R.string.Confirm)));

        }catch (Exception e){
            e.printStackTrace();
        }

        yearPicker = (NumberPicker) view.findViewById(R.id.year_numberPicker);
        yearPicker.setOnValueChangedListener(this);

        monthPicker = (NumberPicker) view.findViewById(R.id.month_numberPicker);
        monthPicker.setOnValueChangedListener(this);
        // Every picker except the year uses format, so single digits show with a leading zero.
        monthPicker.setFormatter(this);

        dayPicker = (NumberPicker) view.findViewById(R.id.day_numberPicker);
        dayPicker.setOnValueChangedListener(this);
        dayPicker.setFormatter(this);

        hourPicker = (NumberPicker) view.findViewById(R.id.hour_numberPicker);
        hourPicker.setOnValueChangedListener(this);
        hourPicker.setFormatter(this);

        minutePicker = (NumberPicker) view.findViewById(R.id.minute_numberPicker);
        minutePicker.setOnValueChangedListener(this);
        minutePicker.setFormatter(this);

        secondPicker = (NumberPicker) view.findViewById(R.id.second_numberPicker);
        secondPicker.setOnValueChangedListener(this);
        secondPicker.setFormatter(this);

        // The year range is fixed at 2016 to 2027; setValue below keeps the picker inside it,
        // while the year field keeps the parsed value.
        yearPicker.setMaxValue(2027);
        yearPicker.setMinValue(2016);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        // Days run 1 to 31 for every month; the chosen values go into the result text as they are.
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);

        resultTextView = (TextView) view.findViewById(R.id.textView37);
        // The substring offsets assume a "yyyy-MM-dd HH:mm:ss" layout: year at 0-4, month 5-7, day
        // 8-10, hour 11-13, minute 14-16, second 17-19; another layout breaks the parsing.
        String time = TimeUtil.getCurrentTime();
        resultTextView.setText(time);
        LogUtils.i("myPicker", "TIME:" + time);
        year = Integer.parseInt(time.substring(0, 4));
        month = Integer.parseInt(time.substring(5, 7));
        day = Integer.parseInt(time.substring(8, 10));
        hour = Integer.parseInt(time.substring(11, 13));
        minute = Integer.parseInt(time.substring(14, 16));
        second = Integer.parseInt(time.substring(17, 19));
        // setValue here does not call onValueChange, so the result text stays the clock string set
        // above.
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(day);

        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
        secondPicker.setValue(second);

        // Finds the same button as picker_button, so confirm and cancel both reach onClick.
        view.findViewById(R.id.picker_button).setOnClickListener(this);
        return  view;
    }


    /**
     * Pads to two digits for display only: 7 becomes "07" and 12 stays "12"; the stored values
     * remain plain ints.
     */
    @Override
    public String format(int value) {
        String tmpStr = String.valueOf(value);
        if (value < 10) {
            tmpStr = "0" + tmpStr;
        }
        return tmpStr;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == yearPicker) {
            year = newVal;
        } else if (picker == monthPicker) {
            month = newVal;
        } else if (picker == dayPicker) {
            day = newVal;
        } else if (picker == hourPicker) {
            hour = newVal;
        } else if (picker == minutePicker) {
            minute = newVal;
        } else if (picker == secondPicker) {
            second = newVal;
        }
        // Rebuilt from all six fields on every change, in the same order that init parses and the
        // confirm pattern expects; the year is written without formatting.
        resultTextView.setText(year + "-" + TimeUtil.formatNum(month) + "-" + TimeUtil.formatNum(day) + " " + TimeUtil.formatNum(hour) + ":" + TimeUtil.formatNum(minute) + ":" + TimeUtil.formatNum(second));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_button) { // 取消
            sendGlobalEvent("dismiss","dismiss");
        } else if (view.getId() == R.id.picker_button) { // 确认
            // Compares the shown text, parsed with the same pattern, to the current time in
            // milliseconds; a later time shows a toast and sends nothing, while an equal or
            // earlier one sends the text.
            long nowTime = System.currentTimeMillis();
            long checkTime = TimeUtil.covertToLong("yyyy-MM-dd HH:mm:ss", resultTextView.getText().toString());
            if (checkTime > nowTime) {
                ToastUtils.showLongMsg("有效时间必须小于当前时间");
            } else {
                sendGlobalEvent("time",resultTextView.getText().toString());
            }
        }

    }

    /**
     * Both buttons share the "samplePickerTime" event name; the type key tells the page whether it
     * is a dismissal or a chosen time.
     */
    public void sendGlobalEvent(String type, String value) {
        Map<String, Object> params = new HashMap<String,Object>();
        params.put("type", type);
        params.put("value", value);
        getInstance().fireGlobalEventCallback("samplePickerTime", params);
    }

}
