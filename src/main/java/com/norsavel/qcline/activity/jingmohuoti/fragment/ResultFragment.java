/*
 * Displays the latest captured liveness frame and a crop of the detected face, reading both from
 * the static SilentLivenessImageHolder each time the fragment resumes.
 */
package com.norsavel.qcline.activity.jingmohuoti.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsavel.qcline.R;
import com.sensetime.liveness.silent.SilentLivenessImageHolder;

public class ResultFragment extends AbstractFragment {
    private ImageView mResultImageView = null;
    private ImageView mFaceImageView = null;

    public ResultFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_result_page, container, false);

        mResultImageView = (ImageView) convertView.findViewById(R.id.img_result);
        mFaceImageView = (ImageView) convertView.findViewById(R.id.img_face);

        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The holder is static, so this shows whatever the most recent capture left, and the views
        // stay unchanged when it is empty.
        byte[] imageData = SilentLivenessImageHolder.getImageData();
        if (null != imageData && imageData.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            mResultImageView.setImageBitmap(bitmap);// 显示图片编码到界面

            // clamp the face rectangle to the bitmap bounds
            Rect rect = SilentLivenessImageHolder.getFaceRect();
            // Example: a face rect of (-10, 20, 700, 500) on a 640x480 bitmap clamps to (0, 20,
            // 640, 480), giving a 640x460 crop.
            int left = rect.left<0?0:rect.left;
            int top = rect.top<0?0:rect.top;
            int right = rect.right>bitmap.getWidth()?bitmap.getWidth():rect.right;
            int bottom = rect.bottom>bitmap.getHeight()?bitmap.getHeight():rect.bottom;

            Bitmap faceBitmap = Bitmap.createBitmap(
                    bitmap, left, top, right - left, bottom - top);
            mFaceImageView.setImageBitmap(faceBitmap);
        }
    }
}
