/*
 * Builds a pick list of the locally stored notes and returns the checked ones to whatever started
 * the host activity. onCreateView loads the notes once and maps each one to its title in the same
 * order, then hands those labels to PickList. The done listener maps the checked rows back through
 * that same notes list, so labels and notes must stay index-aligned.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.ui.PickList;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.dao.NoteDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The local notes (NoteDao), in choice mode: up to "limitCount" can be chosen, and done returns
 * them to the host activity's caller as "listSelectedNote".
 */
public class NoteListFragment extends Fragment {
    /**
     * Kept as a field because the done listener reads it after PickList.bind has returned it.
     */
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.course_select_list, container, false);
        // Final so the listener can capture it; checked rows are resolved against this exact list,
        // not a fresh query.
        final List<Note> notes = NoteDao.getInstance(getContext()).getNotes();
        List<String> labels = new ArrayList<>();
        for (Note note : notes) {
            labels.add(note.getNoteTitle(getContext()));
        }
        // Without a "limitCount" argument only one note can be chosen. getArguments() is called
        // directly, so the fragment must be given an arguments bundle.
        listView = PickList.bind(getContext(), root, labels, getArguments().getInt("limitCount", 1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set on the host activity, which is then finished, so the picked
                // notes reach that activity's caller.
                getActivity().setResult(Activity.RESULT_OK,
                        new Intent().putParcelableArrayListExtra("listSelectedNote", PickList.checked(listView, notes)));
                getActivity().finish();
            }
        });
        return root;
    }
}
