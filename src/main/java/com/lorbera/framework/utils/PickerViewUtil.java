/*
 * Shows a one-column bottom-sheet picker built on a NumberPicker layout and reports the chosen
 * index through the pickerview library's OnOptionsSelectListener; the sheet is already showing
 * when returned.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorbera.framework.R;

import java.util.List;

/**
 * 单列选项选择弹窗
 */
public class PickerViewUtil {

    /**
     * 显示选项，selectIndex 为初始选中项；点“确定”回调 onOptionsSelect(选中下标, 0, 0, 确定按钮)
     */
    public static BottomSheetDialog showOptionsPickerView(Context context, final List<String> options, int selectIndex,
                                                          final OnOptionsSelectListener listener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_options_picker, null);
        final NumberPicker picker = view.findViewById(R.id.np_options);
        if (options != null && !options.isEmpty()) {
            // With the minimum at 0, picker value i shows options[i], so the value is the index
            // passed back.
            picker.setDisplayedValues(options.toArray(new String[0]));
            picker.setMinValue(0);
            picker.setMaxValue(options.size() - 1);
            // Clamps the start index: with three options, 5 becomes 2 and -1 becomes 0.
            picker.setValue(Math.max(0, Math.min(selectIndex, options.size() - 1)));
        }
        // Stops the wheel wrapping from last to first.
        picker.setWrapSelectorWheel(false);
        view.findViewById(R.id.tv_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Null or empty options leave the picker unset, so confirming only closes the
                // sheet; the two zeros fill option columns this picker does not have.
                if (listener != null && options != null && !options.isEmpty()) {
                    listener.onOptionsSelect(picker.getValue(), 0, 0, v);
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
}
