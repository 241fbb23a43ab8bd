/*
 * Turns the recent-resource log into a multiple-choice list and returns the chosen resources.
 * onCreateView walks ResourceLogDao's logs and keeps each entry whose resource parses, labelled by
 * titleOf. It binds the labels with PickList, using maxCount from the fragment arguments. The done
 * listener passes the checked resources to ResourceSelectManager and then finishes the host
 * activity. Callers start it through newIntent, which carries the fragment class name and
 * maxCount.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.app.FragmentContainerActivity;
import com.elnoren.mobile.clouddisk.ui.PickList;
import com.elnoren.mobile.fanya.ResourceJsonBuilder;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceSelectManager;
import com.elnoren.mobile.resource.dao.ResourceLogDao;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The resources the app holds (ResourceLogDao); up to "maxCount" can be chosen, and done hands
 * them to ResourceSelectManager's listener.
 */
public class ResourceSelectorFragment extends Fragment {

    /** The mode travels as its ordinal. */
    public enum OPEN_MODE {
        LOCAL_SELECT_SPECIAL_CHAPTER
    }

    private ListView listView;

    /** An intent for FragmentContainerActivity holding this fragment; the mode and the boolean go unread here. */
    public static Intent newIntent(Context context, int openMode, boolean flag, int maxCount) {
        return new Intent(context, FragmentContainerActivity.class)
                .putExtra("fragment", ResourceSelectorFragment.class.getName())
                .putExtra("maxCount", maxCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.course_select_list, container, false);
        // Filled in step with labels, so row i shows the title of resources.get(i); this list goes
        // to PickList.checked when done is tapped.
        final List<Resource> resources = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (ResourceLog log : ResourceLogDao.getInstance(getContext()).getLogs()) {
            Resource resource = log.getResource();
            // Entries whose JSON is missing give a null resource and get no row, so there can be
            // fewer rows than logs.
            if (resource != null) {
                resources.add(resource);
                labels.add(titleOf(resource));
            }
        }
        // Stored in the field because the click listener reads it later; with no maxCount
        // argument, 1 is used.
        listView = PickList.bind(getContext(), root, labels, getArguments().getInt("maxCount", 1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceSelectManager.getInstance().onResourceSelected(PickList.checked(listView, resources));
                getActivity().finish();
            }
        });
        return root;
    }

    // The title ResourceJsonBuilder gives the resource, else its key.
    private static String titleOf(Resource resource) {
        try {
            // The builder gets a one-element list, so the title is read from element 0; any
            // failure, such as a missing "title", falls back to the key.
            JSONArray array = new JSONArray(ResourceJsonBuilder.toResourceJson(Collections.singletonList(resource)));
            return array.getJSONObject(0).getString("title");
        } catch (Exception e) {
            return resource.getKey();
        }
    }
}
