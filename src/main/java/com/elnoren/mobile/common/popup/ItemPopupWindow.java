/*
 * Wraps a modal ListPopupWindow of strings; init must run before show. The selected flag separates
 * the two ways the popup closes. An item click sets it before dismissing, so the dismiss listener
 * reports onCancel only when the popup closes without a choice.
 */
package com.elnoren.mobile.common.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import java.util.List;

/** A drop-down list of text items under an anchor; reports the chosen item, or a cancel. */
public class ItemPopupWindow {
    private ListPopupWindow popup;
    private OnItemSelectListener listener;
    private boolean selected;

    public void init(Context context, final List<String> items) {
        popup = new ListPopupWindow(context);
        popup.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before dismiss() so the dismiss listener sees the choice and skips onCancel.
                selected = true;
                popup.dismiss();
                if (listener != null) {
                    listener.onItemSelected(items.get(position));
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!selected && listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void show(View anchor) {
        // Reset on each show so that a choice from an earlier showing does not hide a later
        // cancel.
        selected = false;
        popup.setAnchorView(anchor);
        popup.show();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(String item);

        void onCancel();
    }
}
