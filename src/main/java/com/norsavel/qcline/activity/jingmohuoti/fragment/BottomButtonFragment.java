/*
 * Shows the button that starts the liveness capture, labelled by the EXTRA_STATE argument. On a
 * click it checks storage and camera permissions on Android 6.0 and later and requests any that
 * are missing. It launches the liveness activity once all are granted. The launch goes through the
 * host activity, so the capture result is handled there, and the button stays disabled until the
 * fragment resumes.
 */
package com.norsavel.qcline.activity.jingmohuoti.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.qcline.R;
import com.sensetime.liveness.silent.SilentLivenessActivity;

import java.util.ArrayList;
import java.util.List;

public class BottomButtonFragment extends AbstractFragment {
    public static final String EXTRA_STATE = "extra_state";

    private TextView mButtonView = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_bottom_button, container, false);

        mButtonView = (TextView)convertView.findViewById(R.id.btn_start);
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks exist only from API 23; older versions grant them at
                // install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Stays null when both permissions are already granted, which is the signal to
                    // launch directly.
                    List<String> permissionList = null;
                    if (PackageManager.PERMISSION_GRANTED != getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        permissionList = new ArrayList<>();
                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    if (PackageManager.PERMISSION_GRANTED != getActivity().checkSelfPermission(Manifest.permission.CAMERA)) {
                        if (permissionList == null) {
                            permissionList = new ArrayList<>();
                        }
                        permissionList.add(Manifest.permission.CAMERA);
                    }

                    if (permissionList == null) {
                        startLivenessActivity();
                    } else {
                        String[] permissions = new String[permissionList.size()];
                        permissionList.toArray(permissions);
                        // Requested through the fragment, so the answer arrives in this fragment's
                        // onRequestPermissionsResult with request code 0.
                        requestPermissions(permissions, 0);
                    }
                } else {
                    startLivenessActivity();
                }
            }
        });

        // copyright
        TextView mCopyRightView = (TextView) convertView.findViewById(R.id.txt_copyright);
        mCopyRightView.setText(getResources().getString(R.string.txt_copyright));

        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Missing arguments or a missing key default to 0, the start label.
        int state = 0;
        Bundle bundle = getArguments();
        if (null != bundle) {
            state = bundle.getInt(EXTRA_STATE, 0);
        }

        mButtonView.setText(state == 0 ? R.string.txt_start_detect : R.string.txt_detect_again);
        // Re-enables the button that startLivenessActivity disabled, once the user returns from
        // the capture.
        mButtonView.setEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // every requested permission must be granted
            boolean allGranted = grantResults.length > 0;
            // allGranted starts false for an empty grantResults array, as when the request is
            // interrupted, so that case shows the permission toast.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                startLivenessActivity();
            } else {
                Toast.makeText(getActivity(), R.string.txt_error_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startLivenessActivity() {
       Intent intent = new Intent(getActivity(), SilentLivenessActivity.class);
       // Started from the activity rather than the fragment, so the result goes to
       // JingMoCheck.onActivityResult.
       getActivity().startActivityForResult(intent, 1300);
       // Prevents a second launch while the capture activity is opening.
       mButtonView.setEnabled(false);
    }
}
