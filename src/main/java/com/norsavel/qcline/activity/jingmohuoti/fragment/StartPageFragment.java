/*
 * Shows the start-page title, including the liveness SDK version, and an error message for the
 * last liveness result code. onResume reads EXTRA_RESULT_CODE from the arguments JingMoCheck
 * merged in and passes it to showErrorMessage, which shows or hides the error text.
 */
package com.norsavel.qcline.activity.jingmohuoti.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.jingmohuoti.JingMoCheck;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;

public class StartPageFragment extends AbstractFragment {
    private TextView mErrorMessageView = null;

    public StartPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_start_page, container, false);
        mErrorMessageView = (TextView)convertView.findViewById(R.id.txt_error);
        TextView titleTextView  = (TextView)convertView.findViewById(R.id.title);
        // The title string is formatted with the SDK version as its argument.
        titleTextView.setText(getString(R.string.app_title, SilentLivenessApi.getVersion()));

        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // AbstractFragment supplies a Bundle, so this check passes for fragments made by these
        // constructors.
        if (getArguments() != null) {
            // Yields -1 when no failed result has been merged in yet, as on first launch, which
            // hides the error text.
            int code = getArguments().getInt(JingMoCheck.EXTRA_RESULT_CODE, -1);
            showErrorMessage(code);
        }
    }

    // maps liveness result codes to message resources; -1 means no message
    private void showErrorMessage(int code) {
        int messageId;

        // Several codes share a message: 2 and 3 both show the permission error, and 8, 17 and 18
        // the generic license error. A cancelled capture arrives as 0.
        switch (code) {
            case 0:
                messageId = R.string.txt_error_canceled;
                break;

            case 2:
            case 3:
                messageId = R.string.txt_error_permission;
                break;

            case 4:
                messageId = R.string.txt_error_license_not_found;
                break;

            case 5:
                messageId = R.string.txt_error_state;
                break;

            case 6:
                messageId = R.string.txt_error_license_expire;
                break;

            case 7:
                messageId = R.string.txt_error_license_package_name;
                break;

            case 8:
            case 17:
            case 18:
                messageId = R.string.txt_error_license;
                break;

            case 9:
                messageId = R.string.txt_error_timeout;
                break;

            case 10:
                messageId = R.string.txt_error_model;
                break;

            case 11:
                messageId = R.string.txt_error_model_not_found;
                break;

            case 12:
                messageId = R.string.error_api_key_secret;
                break;

            case 14:
                messageId = R.string.error_server;
                break;

            case 15:
                messageId = R.string.txt_detect_fail;
                break;

            case 20:
                messageId = R.string.txt_error_network_timeout;
                break;

            case 21:
                messageId = R.string.invalid_arguments;
                break;

            // Any unlisted code, including -1, 1 and 13, leaves no message.
            default:
                messageId = -1;
                break;
        }

        // Resource ids are non-negative, so only the -1 marker fails this test.
        if (messageId > -1) {
            mErrorMessageView.setVisibility(View.VISIBLE);
            mErrorMessageView.setText(messageId);
        } else {
            // GONE rather than INVISIBLE, so the hidden text takes no layout space.
            mErrorMessageView.setVisibility(View.GONE);
        }
    }
}
