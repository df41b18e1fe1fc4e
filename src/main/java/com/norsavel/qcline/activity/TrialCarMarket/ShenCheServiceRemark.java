/*
 * Lets a customer rate a booked service with two star bars (service and environment), an overall
 * bar set to their average, written remarks, an anonymous flag and photos taken with the camera or
 * picked from the gallery. The customer, booking and merchandise ids and the title arrive on the
 * launching Intent. The merchandise id also fetches one reference image for the header. Each photo
 * is compressed, measured and appended to one shared list, which drives the grid adapter, the
 * full-screen preview and the multipart upload. Submitting checks both scores and the text, then
 * posts everything in one request; a success code opens the success page and closes this one.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.adapter.GridViewAddImgesAdpter;
import com.norsavel.qcline.activity.TrialCarMarket.bean.RemarkSucBean;
import com.norsavel.qcline.activity.TrialCarMarket.bean.ServiceImageBean;
import com.norsavel.qcline.utils.ActivityUtil;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.ImageUtils;
import com.norsavel.qcline.utils.MyFileUtil;
import com.norsavel.qcline.utils.WeiboDialogUtils;
import com.norsavel.qcline.widgets.MyGridView;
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
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 申车服务评价页面
 */

public class ShenCheServiceRemark extends Activity implements View.OnClickListener {
    /**
     * Service score bar. Its listener stores the value in ratingService and refreshes the overall
     * bar.
     */
    private  MaterialRatingBar rating_service;
    private  MaterialRatingBar rating_envir;
    /**
     * Overall bar. The code only writes to it, from either rating listener, always with the mean
     * of the two scores.
     */
    private MaterialRatingBar all_rating;
    private  ImageView item_head_bar_iv_back;
    private  TextView item_head_bar_tv_title;
    private MyGridView remark_grid;
    private Button bt_submit;//提交评价
    private EditText service_remark;
    private RoundImageView remark_market_image;
    private   String customerId;//用户ID
    private String id;//预约单唯一代码
    private String merchandiseId;//预约单商品ID
    /**
     * Current photo-source sheet. Each showPhotoPop call replaces it with a new Dialog, and its
     * three buttons cancel it.
     */
    private Dialog dialog;
    private  CheckBox check_anonymous;
    private View inflate;
    private TextView choosePhoto;
    private TextView takePhoto;
    private TextView photo_cancel;
    /**
     * Camera output file. It is set before the camera starts and read again in onActivityResult,
     * so onSaveInstanceState keeps it across recreation.
     */
    private File file;
    /**
     * Path of the most recently compressed image, overwritten by each new photo.
     */
    private String imagePath="";

    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    /**
     * Images in the order they were added. The same list object goes to the grid adapter, to the
     * preview and to the upload, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    List<PrePhotoInfo> list = new ArrayList<PrePhotoInfo>();

    private TextView tv_service;
    private TextView tv_envir;
    /**
     * Scores are kept as strings because they go straight into the request body. They start at "5"
     * to match an untouched bar and are parsed to float for the average and for the zero check.
     */
    private String ratingService="5";
    private String ratingEnvir="5";
    private String title="";
    private TextView service_title;
    private String anonymous="0";//0是实名评论，1是匿名评论
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up any view.
        setContentView(R.layout.activity_shen_che_service_remark);
        // The camera's file survives the system recreating this page while the camera is in front.
        if (savedInstanceState != null) {
            file = (File) savedInstanceState.getSerializable("file");
        }
       // getStringExtra returns null for any extra the launcher left out; these values feed both
       // requests unchanged.
       Intent intent=getIntent();
        customerId=intent.getStringExtra("customerId");
        id=intent.getStringExtra("id");
        merchandiseId=intent.getStringExtra("merchandiseId");
        title=intent.getStringExtra("service_title");
        Log.i("qqqqq传递",customerId+"    "+merchandiseId+"    "+id);
        // initView runs first because show() and the rating listeners below use views that it
        // looks up.
        initView();
        show();
        // Runs after the extras are read because the request needs merchandiseId.
        getServiceImage();
        //拖动服务星星列表的监听器
        rating_service.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                ratingService=String.valueOf(rating);
                // The new service score is averaged with the stored environment score; for
                // example, 4 and 5 give 4.5.
                all_rating.setRating((rating+Float.parseFloat(ratingEnvir))/2);
                Log.i("qqqq总评分",""+(rating+Float.parseFloat(ratingEnvir))/2);
                // The bands include their upper bound, so 3.5 fails <=3 and lands in the <=4 band.
                if(rating<=1){
                    tv_service.setText("差");
                }else if(rating<=2){
                    tv_service.setText("较差");
                }else if(rating<=3){
                    tv_service.setText("一般");
                }else if(rating<=4){
                    tv_service.setText("良好");
                }else if(rating<=5){
                    tv_service.setText("满意");
                }
            }
        });
        //拖动环境星星列表的监听器
        rating_envir.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {

                // The score is stored first so that the service listener's next average sees the
                // new value.
                ratingEnvir=String.valueOf(rating);
                all_rating.setRating((rating+Float.parseFloat(ratingService))/2);
                Log.i("qqqq总评分",""+(rating+Float.parseFloat(ratingService))/2);
                if(rating<=1){
                    tv_envir.setText("差");
                }else if(rating<=2){
                    tv_envir.setText("较差");
                }else if(rating<=3){
                    tv_envir.setText("一般");
                }else if(rating<=4){
                    tv_envir.setText("良好");
                }else if(rating<=5){
                    tv_envir.setText("满意");
                }
            }
        });
    }
    private void show(){
        // The adapter receives the shared list itself, so later additions show up after
        // notifyDataSetChanged.
        gridViewAddImgesAdpter =new GridViewAddImgesAdpter(list,ShenCheServiceRemark.this);
        remark_grid.setAdapter(gridViewAddImgesAdpter);
        remark_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every grid tap first needs camera permission. When permission is missing, the
                // tap only requests it (request code 18), so the user has to tap again after
                // granting it.
                if(ContextCompat.checkSelfPermission(ShenCheServiceRemark.this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(ShenCheServiceRemark.this,new String[]{Manifest.permission.CAMERA},18);
                }else {
                    Log.i("qqqqqq位置对比","点击的位置"+position+"      "+list.size());
                    // A position inside the list previews that image; any later position opens the
                    // photo sheet. With two images, positions 0 and 1 preview and position 2 opens
                    // the sheet.
                    if(list.size()>0&& position<=list.size()-1){
                        previewImage(position,list,view.getWidth(),view.getHeight());
                    }else {
                        showPhotoPop();
                    }

                }
            }
        });
    }
    //提交评价监听器
                    @Override
                    public void onClick(View v) {
                        // Only the submit button is acted on; other views registered with this
                        // listener fall through the switch and do nothing.
                        switch (v.getId()){
                            case R.id.bt_submit:
                                // Checks stop at the first failure, in this order: service score,
                                // environment score, then text that is not blank after trimming. A
                                // score of "0.0" parses to 0 and is rejected.
                                if(ratingService.equals("")||Float.parseFloat(ratingService)==0){
                                    Toast.makeText(this, "请给服务打分", Toast.LENGTH_SHORT).show();
                                }else if(ratingEnvir.equals("")||Float.parseFloat(ratingEnvir)==0){
                                    Toast.makeText(this, "请给环境打分", Toast.LENGTH_SHORT).show();
                                }else if(service_remark.getText().toString().trim().equals("")){
                                    Toast.makeText(this, "请填写您的评价", Toast.LENGTH_SHORT).show();
                                }else {
                                    submitServiceRemark();
                                }

                        }
                    }

    /**
     *提交服务评论
     */
    private void submitServiceRemark(){
        // A loading dialog of its own, so the callbacks close this one and not the photo sheet.
        final Dialog dialog= WeiboDialogUtils.createLoadingDialog(this,"提交中...");
        // Each request gets a new HttpUtils. The callbacks run after this method has returned.
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        //是否匿名
        params.addBodyParameter("anonymous",anonymous);
        Log.i("qqqq参数","msg ===================="+anonymous);

        //评价内容
        params.addBodyParameter("details",service_remark.getText().toString().trim());
        //用户ID
        params.addBodyParameter("commentCustomer.customerId",customerId);
        Log.i("qqqq参数","msg ===================="+customerId);
        //商品ID
        params.addBodyParameter("merchandise.merchandiseId",merchandiseId);
        //环境分
        params.addBodyParameter("environmentScore",ratingEnvir);
        Log.i("qqqq参数","msg ===================="+ratingEnvir);
        //服务分
        params.addBodyParameter("serviceScore",ratingService);
        Log.i("qqqq参数","msg ===================="+ratingService);
        //唯一ID
        params.addBodyParameter("auditVehicleAppointment.id",id);
        Log.i("qqqq参数","msg ===================="+id);

        // Each image becomes its own part, named imageFile0, imageFile1 and so on. Each part
        // points at the compressed copy stored as the item's path.
        if(list.size()>0){
            for(int i=0;i<list.size();i++){
                File file = new File(list.get(i).getPath());
                params.addBodyParameter("imageFile" + i, file, "image/jpg");
            }
        }
        // Sent as one POST to the market base URL joined with the remark endpoint.
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketServiceRemake, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqq提交评论",responseInfo.result);
                    WeiboDialogUtils.closeDialog(dialog);
                    // A malformed body or a missing code throws into the catch and is only logged.
                    // The loading dialog is already closed, so the form stays usable.
                    try{
                        Gson gson=new Gson();
                        RemarkSucBean remarkSucBean=gson.fromJson(responseInfo.result, RemarkSucBean.class);
                        // Only code "1" counts as success. It opens the success page, finishes the
                        // record list held in the static CarMarkeRecordtList.instance, then finishes
                        // this page. Any other code shows the server's message and keeps the form
                        // for another try.
                        if(remarkSucBean.getCode().equals("1")){
                            //评价成功
                            ActivityUtil.startActivity(ShenCheServiceRemark.this,ServiceRemarkSuc.class);
                            //关闭试车记录的列表
                            CarMarkeRecordtList.instance.finish();
                            // 关闭自己
                            finish();
                        }else {
                            Toast.makeText(ShenCheServiceRemark.this, remarkSucBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Log.i("qqqqq提交评论",e.toString());
                    }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("qqqqq提价错误",s+e.getExceptionCode()+"      "+params);
                // The dialog is closed before the toast, so a network failure leaves the form
                // ready to submit again.
                WeiboDialogUtils.closeDialog(dialog);
                Toast.makeText(ShenCheServiceRemark.this,getResources().getString(R.string.message_loadNotConnect),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                //拿到进度可以更新UI
            }
        });
    }

    //点击加好图标弹出选择图片的框
    private void showPhotoPop(){
        //生成Dialog
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        // Inflated with no parent; the Dialog takes the view through setContentView below.
        inflate = LayoutInflater.from(this).inflate(R.layout.ios_bottom_dialog,null);

        choosePhoto =(TextView)inflate.findViewById(R.id.choosePhoto);
        takePhoto =(TextView)inflate.findViewById(R.id.takePhoto);
        photo_cancel =(TextView)inflate.findViewById(R.id.photo_cancel);

        //从相册里选取
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery and camera buttons share the same camera-permission gate. While
                // permission is requested the sheet stays open; it is cancelled only after the
                // chosen screen is launched.
                if(ContextCompat.checkSelfPermission(ShenCheServiceRemark.this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(ShenCheServiceRemark.this,new String[]{Manifest.permission.CAMERA},18);
                }else {
                    choosePhoto();
                    dialog.cancel();
                }

            }
        });

        //拍照
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ContextCompat.checkSelfPermission(ShenCheServiceRemark.this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(ShenCheServiceRemark.this,new String[]{Manifest.permission.CAMERA},18);
                }else {
                    takePhoto();
                    dialog.cancel();
                }

            }
        });
        //退出
        photo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // With bottom gravity, lp.y = 20 lifts the sheet 20 pixels above the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    //从相册里选取
    private void choosePhoto(){
        // The picked image's content Uri comes back in onActivityResult under request code 4000.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 4000);
    }
    //拍照
    private void takePhoto(){

        //验证是否许可权限
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            //申请权限
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},18);
            return;
        }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //下面这句指定调用相机拍照后的照片存储的路径
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/qcx+/",System.currentTimeMillis()+".jpg");
            //创建目录
            file.getParentFile().mkdirs();
            // The camera app writes through a content Uri from the app's FileProvider rather than
            // a file Uri. This authority string has to match the provider the app declares.
            Uri uri =FileProvider.getUriForFile(ShenCheServiceRemark.this,"com.norsavel.qcline.fileprovider",file);
            // Lets the receiving camera app use that Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        // The result returns under request code 1000.
        startActivityForResult(intent,1000);
    }

    /**
     * 预览图片
     * @param list //大图的list
     * @param width //小图的宽度
     * @param height//小图的高度
     */
    private void previewImage(int position,List<PrePhotoInfo> list,int width,int height) {
        // Passes the whole list plus the tapped cell's index and size, so the preview opens on
        // that image. The launcher icon is the default drawable.
        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
        intent.setPhotoPaths(list);
        intent.setSmallWidth(width);
        intent.setSmallHeight(height);
        intent.setCurrentItem(position);
        intent.setDefluatDrawble(R.drawable.ic_launcher);
        intent.launch();

    }
    //获取该服务的一张规范的图片
    private void getServiceImage(){
        //创建http请求对象
        HttpUtils httpUtils=new HttpUtils();
        //创建参数对象
        RequestParams params = new RequestParams();
        //加入请求参数
        //服务的ID
        params.addBodyParameter("belongTo",merchandiseId);
        // Asks for merchandise images belonging to the merchandise id.
        params.addBodyParameter("imageType","MERCHANDISE_IMAGE");//图片种类
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketMerchantImage, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqq服务图片",responseInfo.result);
                // This request shows no dialog, so it closes none (the photo sheet stays open).
                try{
                    Gson gson=new Gson();
                    ServiceImageBean serviceImageBean=gson.fromJson(responseInfo.result, ServiceImageBean.class);
                    // On code "1", Glide loads the first entry's URL. An empty data list or a null
                    // field throws inside the try and is only logged, so the image stays as it
                    // was.
                    if(serviceImageBean.getCode().equals("1")){
                        Glide.with(ShenCheServiceRemark.this).load(serviceImageBean.getData().get(0).getUrl()).into(remark_market_image);
                    }
                }catch (Exception e){
                    Log.i("qqqqq预约服务",e.toString());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {//连接不到服务器时调用
                // A failure shows the same not-connected toast as submitting does, and the request
                // is not retried.
                Toast.makeText(ShenCheServiceRemark.this,getResources().getString(R.string.message_loadNotConnect),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                //拿到进度可以更新UI
            }
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the camera file, which is null if no shot was started, so a recreated page can
        // still read it when the camera result arrives.
        outState.putSerializable("file", file);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 当选择的图片不为空的话，在获取到图片的途径
         */
    if(requestCode ==1000&& resultCode ==RESULT_OK){
        // Relies on file, which onCreate restores if the page was recreated while the camera was
        // open.
        Log.i("qqq拍照后的路径",file.getAbsolutePath());
        if(file.getAbsolutePath()!=null) {
           // The compressed copy goes to a timestamped file under qcx+/photoCompress.
           // compressImage receives 30, and its return value replaces imagePath, so later steps
           // use whatever path it reports.
           imagePath= Environment.getExternalStorageDirectory()+"/qcx+/photoCompress/"+System.currentTimeMillis()+".jpg";
            imagePath= ImageUtils.compressImage( file.getAbsolutePath(),imagePath, 30);
            //刷新系统相册
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            scanIntent.setData(uri);
            ShenCheServiceRemark.this.sendBroadcast(scanIntent);

            try {
                MediaStore.Images.Media.insertImage(ShenCheServiceRemark.this.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            ShenCheServiceRemark.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));

            // inJustDecodeBounds fills outWidth and outHeight without decoding pixels, so
            // measuring costs no bitmap memory. A file that cannot be decoded leaves both at -1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int width = options.outWidth;// 获取图像的宽
            int height = options.outHeight; // 获取高
            PrePhotoInfo prePhotoInfo = new PrePhotoInfo();
            prePhotoInfo.setSmallHeight(height);
            prePhotoInfo.setSmallWidth(width);
            prePhotoInfo.setSmallPath(imagePath);
            // One compressed path serves as the small, full and local path; the upload reads it
            // back through getPath.
            prePhotoInfo.setPath(imagePath);
            prePhotoInfo.setLocalPath(imagePath);
            // Appended in place and followed by notifyDataSetChanged, so the grid redraws from the
            // shared list.
            list.add(prePhotoInfo);
            gridViewAddImgesAdpter.notifyDataSetChanged();
        }
    }else if(requestCode == 4000&& resultCode ==RESULT_OK){
        //处理从相册中选择后的图片
           imagePath = MyFileUtil. getRealFilePathFromUri(ShenCheServiceRemark.this,data.getData());
            // The content Uri has already been resolved to a file path above. The image is then
            // compressed, measured and added the same way as a camera shot, but without a media
            // scan.
            String compressPath= Environment.getExternalStorageDirectory()+"/qcx+/photoCompress/"+System.currentTimeMillis()+".jpg";
            imagePath=  ImageUtils.compressImage(imagePath,compressPath, 30);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int width = options.outWidth;// 获取图像的宽
            int height = options.outHeight; // 获取高
            PrePhotoInfo prePhotoInfo = new PrePhotoInfo();
            prePhotoInfo.setSmallHeight(height);
            prePhotoInfo.setSmallWidth(width);
            prePhotoInfo.setSmallPath(imagePath);
            prePhotoInfo.setPath(imagePath);
            prePhotoInfo.setLocalPath(imagePath);
            list.add(prePhotoInfo);
            gridViewAddImgesAdpter.notifyDataSetChanged();
    }
}
/**
 * 初始化上面的头控件
 */
    private void initView() {

        // The back arrow closes the page without submitting, and nothing entered is kept.
        item_head_bar_iv_back=(ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        item_head_bar_tv_title=(TextView)findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("评价");


        rating_service =(MaterialRatingBar)findViewById(R.id.rating_service);
        rating_envir =(MaterialRatingBar)findViewById(R.id.rating_envir);
        remark_grid =(MyGridView)findViewById(R.id.remark_grid);
        bt_submit=(Button)findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        service_remark =(EditText)findViewById(R.id.service_remark);
        service_remark.setOnClickListener(this);
        check_anonymous=(CheckBox)findViewById(R.id.check_anonymous);
        remark_market_image=(RoundImageView) findViewById(R.id.remark_market_image);
        // Only changes the anonymous string sent with the submission.
        check_anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if(check_anonymous.isChecked()){
                   anonymous="1";
               }else {
                   anonymous="0";
               }
            }
        });
        tv_service=(TextView)findViewById(R.id.tv_service);
        tv_envir=(TextView)findViewById(R.id.tv_envir);
        all_rating =(MaterialRatingBar) findViewById(R.id.all_rating);
        all_rating.setOnClickListener(this);
        remark_market_image=(RoundImageView) findViewById(R.id.remark_market_image);
        service_title=(TextView)findViewById(R.id.service_title);
        // Shows the title extra; a missing extra gives null, which leaves the TextView empty.
        service_title.setText(title);
        remark_market_image.setOnClickListener(this);
    }

}
