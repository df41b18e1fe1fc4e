/*
 * Collects the fourth step of a traffic record application: regular and controlled route names, a
 * required driving-licence photo and an optional operating-licence photo. Route names come back as
 * JSON from RouteChangGui (request 200) and RouteControl (request 300). Photos come from the
 * gallery (4000) or the camera (1000). For both photo sources, onActivityResult compresses the
 * image and stores it in the slot chosen by photoNum. submitApply posts everything with the
 * recordId read from the incoming json and, when the server returns code "1", opens MyRecordDetail
 * with the saved record. The camera file and photoNum survive activity recreation, so a late
 * camera result still lands in the right slot.
 */
package com.norsavel.qcline.activity.trafficRecord;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.adapter.TagChangGuiBackAdapter;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordBean;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordSubmitBean;
import com.norsavel.qcline.activity.trafficRecord.bean.RouteBackBean;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.ImageUtils;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.norsavel.qcline.utils.MyFileUtil;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.norsavel.qcline.widgets.FlowTagLayout;
import com.norsavel.qcline.widgets.MyGridView;
import com.norsavel.qcline.widgets.OnTagClickListener;
import com.norsavel.qcline.widgets.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.maiml.previewphoto.PhotoPreviewIntent;
import com.maiml.previewphoto.PrePhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class TxRoute extends Activity
        implements View.OnClickListener {

    private MaterialRatingBar all_rating;
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    private Button bt_cglx, bt_gklx, bt_beian_priview;
    private FlowTagLayout route_changui_layout;
    private MyGridView route_control_layout;
    /**
     * Regular route names shown as tags. Each result from request 200 replaces the whole list, and
     * tapping a tag removes that entry. On submit the list is joined with commas into routineName.
     */
    private List<String> routeChangGuiList = new ArrayList<String>();
    /**
     * Controlled route names from request 300, shown in route_control_layout and joined with
     * commas into controlName on submit.
     */
    private List<String> routeControlList = new ArrayList<String>();
    /**
     * The adapter copies items into its own list in clearAndAddAll. It must be reloaded after
     * every change to routeChangGuiList, or the tags on screen go stale.
     */
    private TagChangGuiBackAdapter<String> routeAdapter;
    private TagChangGuiBackAdapter<String> routeGkAdapter;
    private ImageView iv_xsz_camera,iv_yyz_camera;
    /**
     * 跳转相机相册弹出框
     */
    private Dialog dialog;
    private TextView choosePhoto;
    private TextView takePhoto;
    private TextView photo_cancel;
    private View inflate;
    /**
     * Camera output target, created in takePhoto before the camera starts and read back in the
     * request-1000 branch. It is kept in the saved state, because the camera result can arrive
     * after this activity has been recreated.
     */
    private File file;
    private RoundImageView remark_market_image;
    /**
     * 接收传递的json
     */
    private String json;
    /**
     * 照片路径
     */
    private String imagePath = "";
    /**
     * 行驶证、营运证照片路径（压缩后），未选时为null
     */
    private String xszPath, yyzPath;
    /**
     * 标记当前选择的照片位置
     */
    private int photoNum;
    private TextView service_title;
    private RelativeLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_route);
        // On API 23 and later the layout draws under the status bar, with dark status icons over
        // the white bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtils.setStatusBarColor(this, R.color.whiteBackground);
        }
        // initView must run before the adapters below are attached, because it is what looks up
        // route_changui_layout and route_control_layout.
        initView();
        // Handed on to RouteChangGui, and read for the recordId when step 4 is saved.
        json = getIntent().getStringExtra("json");
        if (savedInstanceState != null) {
            //相机运行时界面被回收，重建后取回拍照文件和照片位置
            file = (File) savedInstanceState.getSerializable("file");
            photoNum = savedInstanceState.getInt("photoNum");
        }

        routeAdapter = new TagChangGuiBackAdapter<String>(this);
        route_changui_layout.setAdapter(routeAdapter);
        // Tapping a regular-route tag removes that name and reloads the tags. For example, with
        // [A, B, C], tapping position 1 leaves [A, C]. The controlled-route grid gets no such
        // listener.
        route_changui_layout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                routeChangGuiList.remove(position);
                routeAdapter.clearAndAddAll(routeChangGuiList);
            }
        });
        // The controlled-route grid only displays the names; removing one means choosing again in
        // RouteControl.
        routeGkAdapter = new TagChangGuiBackAdapter<String>(this);
        route_control_layout.setAdapter(routeGkAdapter);

    }

    /**
     * Saves the camera file and the photo slot so that onActivityResult can still find the
     * captured image and know which slot it fills after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", file);
        outState.putInt("photoNum", photoNum);
    }

    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("备案申请");
        // The back arrow finishes without saving anything chosen on this screen.
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl= (RelativeLayout) findViewById(R.id.rl);
        bt_cglx = (Button) findViewById(R.id.bt_cglx);
        bt_gklx = (Button) findViewById(R.id.bt_gklx);
        bt_beian_priview= (Button) findViewById(R.id.bt_beian_priview);


        bt_cglx.setOnClickListener(this);
        bt_gklx.setOnClickListener(this);
        bt_beian_priview.setOnClickListener(this);
        route_changui_layout = (FlowTagLayout) findViewById(R.id.route_changui_layout);
        route_control_layout = (MyGridView) findViewById(R.id.route_control_layout);
        route_changui_layout.setOnClickListener(this);
        iv_xsz_camera= (ImageView) findViewById(R.id.iv_xsz_camera);
        iv_xsz_camera.setOnClickListener(this);
        iv_yyz_camera= (ImageView) findViewById(R.id.iv_yyz_camera);
        iv_yyz_camera.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. route_changui_layout is registered as a click target in initView but
     * has no case here, so clicks on it fall through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cglx:

                Intent intent = new Intent(TxRoute.this, RouteChangGui.class);
                intent.putExtra("json", json);
                // Request code 200 must match the regular-route branch of onActivityResult. The
                // json extra is passed on so that screen can see the record.
                startActivityForResult(intent, 200);
                break;
            case R.id.bt_gklx:
                Intent intent1 = new Intent(TxRoute.this, RouteControl.class);
                // Request code 300 matches the controlled-route branch. This screen receives no
                // json.
                startActivityForResult(intent1, 300);
                break;
            case R.id.iv_xsz_camera:
                // photoNum is assigned after showing the dialog. That still works because the
                // user's choice, and so the result, comes only after this assignment.
                showPhtotoPop();
                photoNum=1;
                break;
            case R.id.iv_yyz_camera:
                showPhtotoPop();
                photoNum =2;
                break;
            case R.id.bt_beian_priview:
                submitApply();
                break;

        }
    }

    /**
     * Builds a new bottom action sheet on every call. Both picture options check the CAMERA
     * permission first. If it is missing, they request it with code 18 and leave the dialog open,
     * so the user has to tap again after granting.
     */
    private void showPhtotoPop() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);

        inflate = LayoutInflater.from(this).inflate(R.layout.ios_bottom_dialog, null);
        choosePhoto = (TextView) inflate.findViewById(R.id.choosePhoto);
        takePhoto = (TextView) inflate.findViewById(R.id.takePhoto);
        photo_cancel = (TextView) inflate.findViewById(R.id.photo_cancel);
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(TxRoute.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TxRoute.this,
                            new String[]{Manifest.permission.CAMERA},
                            18);
                } else {
                    choosePhoto();
                    dialog.cancel();
                }
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(TxRoute.this,
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TxRoute.this,
                            new String[]{Manifest.permission.CAMERA},
                            18);
                } else {
                    takePhoto();
                    dialog.cancel();
                }

            }
        });
        photo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // The sheet sits at the bottom of the window. With bottom gravity, lp.y = 20 lifts it 20
        // pixels off the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
    }

    /**
     * Opens the system picker for images on external storage. The picked image comes back under
     * request code 4000 as a content Uri in the result data.
     */
    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 4000);
    }

    /**
     * Rechecks the permission, then creates a timestamped jpg in the qcx+ folder on external
     * storage, creating that folder if needed. The camera writes into it through EXTRA_OUTPUT, and
     * the result arrives under request code 1000.
     */
    private void takePhoto() {


        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    18);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定调用相机拍照后照片的储存路径
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/qcx+/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();

            // getUriForFile needs a FileProvider registered under this authority whose configured
            // paths cover the qcx+ folder; otherwise it throws.
            Uri uri = FileProvider.getUriForFile(this,
                    "com.norsavel.qcline.fileprovider",
                    file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            startActivityForResult(intent, 1000);
        }
    }

    /**
     * Starts the photo preview library on photos at position index, using the given thumbnail
     * width and height and the launcher icon as the default drawable.
     */
    private void previewImage(int index, List<PrePhotoInfo> photos,int smallW,int smallH) {
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        intent.setPhotoPaths(photos)
                .setSmallWidth(smallW)
                .setSmallHeight(smallH)
                .setCurrentItem(index)
                .setDefluatDrawble(R.drawable.ic_launcher)
                .launch();
    }

    /**
     * Each branch runs only with RESULT_OK, so cancelling a route screen, the picker or the camera
     * leaves the lists and photo paths as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            String routeCg = data.getStringExtra("routeCg");
            Log.i("qqqqqq路线回调", routeCg);
            Gson gson = new Gson();
            // routeCg is a JSON array of RouteBackBean, and only each item's mc is kept. For
            // example, [{"mc":"A"},{"mc":"B"}] becomes [A, B]. The list is cleared first, so a new
            // selection replaces the old one instead of adding to it.
            List<RouteBackBean> routeBackBean = gson.fromJson(routeCg, new TypeToken<List<RouteBackBean>>() {
            }.getType());
            routeChangGuiList.clear();
            for (int i = 0; i < routeBackBean.size(); i++) {
                routeChangGuiList.add(routeBackBean.get(i).getMc());
            }
            routeAdapter.clearAndAddAll(routeChangGuiList);
        } else if (requestCode == 300 && resultCode == RESULT_OK) {

            String routeCg = data.getStringExtra("routeGk");
            Log.i("qqqqqq管控路线回调", routeCg);
            Gson gson = new Gson();
            // Same parsing for controlled routes: the returned mc names replace routeControlList
            // entirely, then the grid adapter is reloaded.
            List<RouteBackBean> routeBackBean = gson.fromJson(routeCg, new TypeToken<List<RouteBackBean>>() {
            }.getType());
            routeControlList.clear();
            for (int i = 0; i < routeBackBean.size(); i++) {
                routeControlList.add(routeBackBean.get(i).getMc());
            }
            routeGkAdapter.clearAndAddAll(routeControlList);
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {//拍照
            Log.i("qqq拍照后的路径", file.getAbsolutePath());
            if (file.getAbsolutePath() != null) {
                String path = Environment.getExternalStorageDirectory() + "/qcx+/photoCompress/";
                imagePath = path + System.currentTimeMillis() + ".jpg";
                // The compressed copy goes to a new timestamped name under qcx+/photoCompress.
                // imagePath takes whatever path compressImage returns, and that is the path stored
                // for the slot.
                imagePath = ImageUtils.compressImage(file.getAbsolutePath(), imagePath, 30);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // Storing a path replaces any earlier photo for the same slot. The thumbnail is
                // loaded from the compressed file, not from the original.
                if (photoNum ==1){
                    xszPath = imagePath;
                    iv_xsz_camera.setImageBitmap(ImageUtils.getLoacalBitmap(imagePath));
                }else {
                    yyzPath = imagePath;
                    iv_yyz_camera.setImageBitmap(ImageUtils.getLoacalBitmap(imagePath));
                }

            }
        } else if (requestCode == 4000 && resultCode == Activity.RESULT_OK) {//跳转照片
            // The gallery Uri is resolved to a file path by MyFileUtil, then compressed into
            // qcx+/photoCompress and assigned to a slot exactly as a camera photo is.
            Uri originalUri = data.getData();        //获得图片的uri
            String real_path = MyFileUtil.getRealFilePathFromUri(this, originalUri);
            imagePath = Environment.getExternalStorageDirectory() + "/qcx+/photoCompress/";
            imagePath = imagePath + System.currentTimeMillis() + ".jpg";
            imagePath = ImageUtils.compressImage(real_path, imagePath, 30);

            if (photoNum ==1){
                xszPath = imagePath;
                iv_xsz_camera.setImageBitmap(ImageUtils.getLoacalBitmap(imagePath));
            }else {
                yyzPath = imagePath;
                iv_yyz_camera.setImageBitmap(ImageUtils.getLoacalBitmap(imagePath));
            }

        }
    }

    /**
     * 提交第四步：常规、管控路线（名称以","连接）和证件照片，保存后进入备案预览
     */
    private void submitApply() {
        // Either route list may be empty, but not both.
        if (routeChangGuiList.size() == 0 && routeControlList.size() == 0) {
            Toast.makeText(this, "请选择通行路线", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the driving-licence photo is required; the operating-licence file is attached only
        // when yyzPath has been set.
        if (xszPath == null) {
            Toast.makeText(this, "请上传行驶证照片", Toast.LENGTH_SHORT).show();
            return;
        }
        // recordId stays empty when no json was passed. Otherwise it is taken from the first
        // element of the JSON array, which must hold at least one element: for example,
        // [{"recordId":"12"}] gives "12".
        String recordId = "";
        if (json != null && !json.equals("")) {
            List<RecordBean> bean = new Gson().fromJson(json, new TypeToken<List<RecordBean>>() {
            }.getType());
            if (bean.get(0).recordId != null) {
                recordId = bean.get(0).recordId;
            }
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("recordId", recordId);
        params.addBodyParameter("recordStatus", "4");
        params.addBodyParameter("userId", LocalParamUtils.readParam("userId", this));
        // Names are joined with commas, so [A, B] is sent as "A,B", and an empty list is sent as
        // an empty string.
        params.addBodyParameter("routineName", TextUtils.join(",", routeChangGuiList));
        params.addBodyParameter("controlName", TextUtils.join(",", routeControlList));
        // Each photo is sent as a multipart file part of type image/jpeg, read from the compressed
        // copy.
        params.addBodyParameter("driverLicense", new File(xszPath), "image/jpeg");
        if (yyzPath != null) {
            params.addBodyParameter("operatingLicense", new File(yyzPath), "image/jpeg");
        }
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, ConstantUtil.RecordSubmit, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqqq通行备案提交第四步", responseInfo.result);
                RecordSubmitBean submitBean = new Gson().fromJson(responseInfo.result, RecordSubmitBean.class);
                // Success needs code "1" and non-null data; otherwise the server's message is
                // shown. The result is copied into one RecordBean and sent as a one-item JSON
                // list, the same list shape this activity reads from its own json extra.
                if (submitBean.getCode().equals("1") && submitBean.getData() != null) {
                    RecordBean recordBean = new RecordBean();
                    recordBean.hphp = submitBean.getData().getHphm();
                    // Appending "" turns a value into a string, so a null value becomes the text
                    // "null" rather than null.
                    recordBean.recordId = submitBean.getData().getRecordId() + "";
                    recordBean.txzzl = submitBean.getData().getTypeName() + "";
                    recordBean.createDate = submitBean.getData().getCreateDate();
                    recordBean.recordDate = submitBean.getData().getRecordDate();
                    recordBean.jbrsjhm = submitBean.getData().getLxdh() + "";
                    recordBean.sfzh = submitBean.getData().getSfzhm() + "";
                    recordBean.hwmc = submitBean.getData().getGoodsName();
                    recordBean.recordType = submitBean.getData().getRecordType();
                    recordBean.driverLicense = submitBean.getData().getDriverLicense();
                    recordBean.operatingLicense = submitBean.getData().getOperatingLicense();
                    recordBean.hpzl = submitBean.getData().getHpzl();
                    recordBean.baqx = submitBean.getData().getRecordTerm();
                    recordBean.endDate = submitBean.getData().getEndDate();
                    recordBean.typeName = submitBean.getData().getTypeName();
                    recordBean.gklx = submitBean.getData().getControlName();     //管控类型
                    recordBean.txlx = submitBean.getData().getRoutineName();     //通行类型
                    List<RecordBean> list = new ArrayList<>();
                    list.add(recordBean);
                    //跳转到备案预览
                    Intent intent = new Intent(TxRoute.this, MyRecordDetail.class);
                    intent.putExtra("json", new Gson().toJson(list));
                    // This activity is not finished here, so pressing back in the preview returns
                    // to this screen with its selections intact.
                    startActivity(intent);
                } else {
                    Toast.makeText(TxRoute.this, submitBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Any transport failure shows the same generic not-connected message, and nothing
                // else changes on screen.
                Toast.makeText(TxRoute.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
