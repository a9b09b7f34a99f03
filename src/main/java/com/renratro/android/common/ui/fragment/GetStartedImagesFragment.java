package com.renratro.android.common.ui.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.v1.activity.WelcomeActivity;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * One get-started page: the title, description and picture at its position in the
 * get_started_* arrays, and a button that goes on to the welcome (login) screen. The host
 * closes when that screen answers 2000.
 */
public class GetStartedImagesFragment extends Fragment implements View.OnClickListener {

    private int position;

    public static GetStartedImagesFragment newInstance(int position) {
        GetStartedImagesFragment fragment = new GetStartedImagesFragment();
        // Kept in the arguments, which the system restores when it rebuilds the fragment.
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) position = getArguments().getInt("position");
        View view = inflater.inflate(ResourceIds.LayoutIds.layout_get_started_image_fragment, container, false);
        String[] titles = getResources().getStringArray(ResourceIds.ArrayResources.get_started_titles);
        String[] descriptions = getResources().getStringArray(ResourceIds.ArrayResources.get_started_descriptions);
        TypedArray drawables = getResources().obtainTypedArray(ResourceIds.ArrayResources.get_started_drawables);
        TextView title = (TextView) view.findViewById(ResourceIds.Id.get_started_title);
        if (position < titles.length) title.setText(titles[position]);
        TextView description = (TextView) view.findViewById(ResourceIds.Id.get_started_description);
        if (position < descriptions.length) description.setText(descriptions[position]);
        int picture = position < drawables.length() ? drawables.getResourceId(position, 0) : 0;
        if (picture != 0) view.findViewById(ResourceIds.Id.section_label).setBackgroundResource(picture);
        drawables.recycle();
        view.findViewById(getButtonId()).setOnClickListener(this);
        return view;
    }

    protected int getButtonId() {
        return ResourceIds.Id.button_ok;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getButtonId()) {
            Class<?> welcome = ImplementationRegistry.getInstance().getImplementationClass(WelcomeActivity.class);
            getActivity().startActivityForResult(new Intent(getActivity(), welcome), 0);
        }
    }
}
