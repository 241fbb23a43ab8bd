/*
 * Shared setup for the picker screens' list. bind picks single- or multi-choice from max, fills an
 * ArrayAdapter backed by the caller's labels list, and hooks up the done button. Callers later
 * edit that same list and call refresh. checked maps the checked positions onto the caller's
 * parallel item list.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.fanzhou.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pickers' shared list (layout course_select_list): a list of labels from which at most
 * max items can be checked, and a done button.
 */
public class PickList {

    public static ListView bind(final Context context, View root, List<String> labels, final int max,
                                View.OnClickListener onDone) {
        final ListView listView = (ListView) root.findViewById(android.R.id.list);
        // A max of 1 or less gives single choice with radio rows; above 1 gives multiple choice
        // with check rows.
        listView.setChoiceMode(max > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, max > 1 ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap has already toggled the row, so one check past max undoes it. For
                // example, with max 3 a fourth check is cleared again and a toast names the limit.
                if (listView.getCheckedItemCount() > max) {
                    listView.setItemChecked(position, false);
                    ToastUtil.showToast(context, context.getString(R.string.course_max_count, max));
                }
            }
        });
        root.findViewById(R.id.course_done).setOnClickListener(onDone);
        return listView;
    }

    /** The items at the checked positions, in list order. */
    public static <T> ArrayList<T> checked(ListView listView, List<T> items) {
        ArrayList<T> checked = new ArrayList<>();
        SparseBooleanArray states = listView.getCheckedItemPositions();
        // The array can hold positions that were unchecked again, so each value is tested. keyAt
        // gives the list position in ascending order.
        for (int i = 0; states != null && i < states.size(); i++) {
            if (states.valueAt(i)) {
                checked.add(items.get(states.keyAt(i)));
            }
        }
        return checked;
    }

    /**
     * Assumes the ArrayAdapter that bind set. Redraws the rows after the labels list has changed.
     */
    public static void refresh(ListView listView) {
        ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
    }
}
