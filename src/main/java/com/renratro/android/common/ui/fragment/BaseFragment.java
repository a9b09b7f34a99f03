/*
 * Base fragment exposing a title string id, which is 0 unless a subclass overrides it.
 */
package com.renratro.android.common.ui.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public int getTitleResId() {
        return 0;
    }
}
