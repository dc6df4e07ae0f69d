package com.yx.ren.fragment.ren;

import android.support.v4.app.Fragment;

/**
 * The main screen creates this pane but does not show it (it is not in its fragment list).
 */
public class RecordFragment extends Fragment {
}
