// Stand-in for the Android-PickerView library's com.bigkoo.pickerview.OptionsPickerView: a small
// working picker of one list (a single-choice dialog with 取消/确定) with the members the app calls.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Activity activity;
    private ArrayList<T> items = new ArrayList<>();
    private int selected;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Activity activity) {
        this.activity = activity;
    }

    public void setPicker(ArrayList<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    /** The list has no wheel to turn round here. */
    public void setCyclic(boolean cyclic) {
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a plain AlertDialog list with one row per item, not the library's wheel popup, and
     * reports nothing unless 确定 is pressed.
     */
    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        final int[] choice = {selected};
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(labels, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choice[0] = which;
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = choice[0];
                        if (listener != null) {
                            listener.onOptionsSelect(selected, 0, 0);
                        }
                    }
                })
                .show();
    }
}
