package com.norsavel.qcline.widgets;

/**
 * An adapter of a {@link FlowTagLayout} may implement this to say which tags start selected (in single or
 * multi choice mode).
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
