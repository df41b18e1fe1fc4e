package com.norsavel.qcline.widgets;

import java.util.List;

/**
 * The selection of a {@link FlowTagLayout} in single or multi choice mode changed. selectedList holds every
 * selected position, ascending; it is empty when nothing is selected.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
