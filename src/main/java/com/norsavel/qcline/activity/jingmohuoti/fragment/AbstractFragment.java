/*
 * Gives each subclass an empty arguments Bundle so JingMoCheck can merge extras into it.
 */
package com.norsavel.qcline.activity.jingmohuoti.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class AbstractFragment extends Fragment {
    public AbstractFragment() {
        setArguments(new Bundle());
    }
}
