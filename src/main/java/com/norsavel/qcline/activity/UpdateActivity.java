/*
 * Downloads the new APK into the update directory as soon as the screen is created, showing
 * progress in a bar and a percentage line. When the download finishes, it hands the file to the
 * system installer through a FileProvider content URI and closes. If the download fails, it logs
 * the error, shows a toast and closes, with no retry.
 */
package com.norsavel.qcline.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavel.qcline.R;
import com.norsavel.qcline.utils.ConstantUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 下载新版安装包并交给系统安装
 */
public class UpdateActivity extends Activity {
    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        progressText = (TextView) findViewById(R.id.update_text);
        // The target directory must exist before the download writes its file; mkdirs leaves an
        // existing directory as it is.
        new File(ConstantUtil.UPDATE_APK_PATH).mkdirs();
        new HttpUtils().download(ConstantUtil.APK_URL, ConstantUtil.APK_FILE_PATH, false, false, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Skipped while total is not positive, which also keeps the percentage below from
                // dividing by zero.
                if (total > 0) {
                    progressBar.setMax((int) total);
                    progressBar.setProgress((int) current);
                    // Multiplying before dividing keeps whole-number precision: 512 of 2048 bytes
                    // gives 51200 / 2048 = 25, shown as "25%".
                    progressText.setText(String.format(getString(R.string.message_fileLoading), current * 100 / total + "%"));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                progressText.setText(R.string.message_fileDownLoadComplate);
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(UpdateActivity.this, "com.norsavel.qcline.fileprovider", new File(ConstantUtil.APK_FILE_PATH));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // Without the read grant the installer cannot open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("error", msg, error);
                Toast.makeText(UpdateActivity.this, R.string.message_loadNotConnect, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
