package com.summerxia.dateselector.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Small replacement for the DateSelector library's DateMinutesSelectorDialogBuilder, written
 * from its callers: a dialog with date and minute wheels and two buttons. "确定" hands the time
 * on the wheels ("yyyy-MM-dd HH:mm") to the save listener, if there is one, and closes the
 * dialog; "取消" only closes it. The view is built in code.
 */
public class DateMinutesSelectorDialogBuilder {

    public interface OnSaveListener {
        void onSaveSelectedDate(String selectedDate);
    }

    private Dialog mDialog;
    private DateMinutesSelectorWheelView mDateWheelView;
    private OnSaveListener mSaveListener;

    private DateMinutesSelectorDialogBuilder(Context context) {
        mDialog = new Dialog(context);
        mDialog.setTitle("选择时间");

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mDateWheelView = new DateMinutesSelectorWheelView(context);
        layout.addView(mDateWheelView);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button save = new Button(context);
        save.setText("确定");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSaveListener != null) {
                    mSaveListener.onSaveSelectedDate(mDateWheelView.getSelectedDate());
                }
                mDialog.dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        layout.addView(buttons);
        mDialog.setContentView(layout);
    }

    public static DateMinutesSelectorDialogBuilder getInstance_2(Context context) {
        return new DateMinutesSelectorDialogBuilder(context);
    }

    public void setOnSaveListener(OnSaveListener saveListener) {
        mSaveListener = saveListener;
    }

    public DateMinutesSelectorWheelView getDateWheelView() {
        return mDateWheelView;
    }

    public void show() {
        mDialog.show();
    }
}
