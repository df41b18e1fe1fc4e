package com.norsavel.qcline.widgets;

import android.view.View;

/**
 * A tap on a tag of a {@link FlowTagLayout} that is in the no-choice mode.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
