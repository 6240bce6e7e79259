// Replacement for the bigkoo Android-PickerView OptionsPopupWindow: picks an item from up to two wheels of strings; the second wheel follows the first when linked.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPopupWindow extends PickerPopupWindow {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final TextView[] label1 = new TextView[1];
    private final TextView[] label2 = new TextView[1];
    private ArrayList<ArrayList<String>> options2Items;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPopupWindow(Context context) {
        super(context);
        wheel1 = addWheel(label1);
        wheel2 = addWheel(label2);
        setValues(wheel2, null);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage && options2Items != null) {
                    setValues(wheel2, toArray(options2Items.get(newVal)));
                    select(wheel2, 0);
                }
            }
        });
    }

    private static String[] toArray(ArrayList<String> items) {
        return items.toArray(new String[0]);
    }

    public void setBtnText(String cancel, String submit) {
        btnCancel.setText(cancel);
        btnSubmit.setText(submit);
    }

    public void setPicker(ArrayList<String> options1Items) {
        setPicker(options1Items, null, false);
    }

    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        this.options2Items = options2Items;
        this.linkage = linkage;
        setValues(wheel1, toArray(options1Items));
        setValues(wheel2, options2Items == null ? null : toArray(options2Items.get(0)));
    }

    public void setCyclic(boolean cyclic) {
        wheel1.setWrapSelectorWheel(cyclic);
        wheel2.setWrapSelectorWheel(cyclic);
    }

    public void setLabels(String label) {
        label1[0].setText(label);
    }

    public void setLabels(String first, String second) {
        label1[0].setText(first);
        label2[0].setText(second);
    }

    public void setSelectOptions(int option1) {
        select(wheel1, option1);
        if (linkage && options2Items != null) {
            setValues(wheel2, toArray(options2Items.get(wheel1.getValue())));
        }
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1);
        select(wheel2, option2);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            int option2 = wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0;
            // The third option is always 0 here because this picker has at most two wheels,
            // whereas the library's OptionsPopupWindow can show a third linked wheel.
            listener.onOptionsSelect(wheel1.getValue(), option2, 0);
        }
    }
}
