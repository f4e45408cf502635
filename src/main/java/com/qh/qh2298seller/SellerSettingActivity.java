/*
 * Lets the seller view and change the shop avatar, company name and company address, and reports
 * back whether anything changed. Tapping the avatar row opens a PickPhotoDialog whose two
 * listeners start either the camera, which writes to CAMERA_OUTPUT_PATH, or the gallery picker.
 * Both results reach onActivityResult, which sends the image to cropImage and then decodes the
 * crop result into photoBitmap before deleting the temporary file. uploadAvatar then posts the
 * bitmap to setUploadImage, and only on success does updateSellerInfo post the returned URL to
 * setSellerInfor, whose success stores it in AppConfig and the sellerData preferences and shows
 * the bitmap. Name and address are edited in separate activities, and this screen only re-reads
 * AppConfig.sellerName or AppConfig.regionName when they return RESULT_OK.
 */
package com.qh.qh2298seller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.common.AppConfig;
import com.qh.image.ImageLoader2;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.PickPhotoDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 商店设置类
 */
public class SellerSettingActivity extends MyActivity {
    /**
     * Request codes for startActivityForResult, chained from 100 so the five values (100 to 104)
     * are distinct; onActivityResult switches on them to tell the results apart.
     */
    private static final int CAPTURE_REQUEST = 100;
    private static final int PICK_REQUEST = CAPTURE_REQUEST + 1;
    private static final int CROP_REQUEST = PICK_REQUEST + 1;
    private static final int MODIFY_NAME_REQUEST = CROP_REQUEST + 1;
    private static final int MODIFY_ADDR_REQUEST = MODIFY_NAME_REQUEST + 1;

    /**
     * Working folder on external storage, created on demand before the camera is started.
     */
    private static final String STORAGE_DIR = Environment.getExternalStorageDirectory() + "/2298seller/";    //存储路径
    /**
     * One fixed temporary file, reused as the camera output and again as the crop output, and
     * deleted once the crop result has been read.
     */
    private static final String CAMERA_OUTPUT_PATH = STORAGE_DIR + "cameraOutPutPic.jpg";   //拍照后存储图片

    /**
     * Set after a name change or after the server accepts a new avatar; the back button and the
     * back key turn it into RESULT_OK so the caller knows to refresh.
     */
    private boolean infoChanged = false;//商店信息是否发生变化
    private ImageView avatarView;   //头像
    private TextView companyNameView;   //企业名称
    private TextView companyAddrView;   //企业地址

    /**
     * Created on the first avatar tap and reused afterwards; both photo listeners dismiss it after
     * starting their intent.
     */
    private PickPhotoDialog imageDialog;
    /**
     * Latest cropped avatar: encoded and uploaded by uploadAvatar, shown in avatarView once the
     * server accepts it, and recycled in onDestroy.
     */
    private Bitmap photoBitmap;
    /**
     * Set by the upload callback before updateSellerInfo is called, because that method sends it
     * and its success callback persists it.
     */
    private String uploadedImageUrl;    //上传头像后返回的url地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_setting);
        setTitleText(R.string.Title_SellerSetting);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnTitleBack);
        btnBack.setVisibility(View.VISIBLE);
        // Without infoChanged no result is set, so the caller receives the default
        // RESULT_CANCELED.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回时判断商店信息是否发生变化，如果发生变化，返回至首页刷新商店信息
                if (infoChanged) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        //商店头像
        avatarView = (ImageView) findViewById(R.id.ivUserIcon);
        // Loads the avatar from the current AppConfig.sellerImage at the small avatar dimensions,
        // with the default user icon as placeholder.
        ImageLoader2.loadImage("/2298seller/cache/", avatarView, AppConfig.sellerImage,
                (int) getResources().getDimension(R.dimen.user_img_width_small),
                (int) getResources().getDimension(R.dimen.user_img_height_small),
                R.drawable.icon_user_default, null);
        // All three rows are handled by this activity's onClick, which switches on the view id.
        findViewById(R.id.layModifyImg).setOnClickListener(this);

        //公司名称
        companyNameView = (TextView) findViewById(R.id.tvCompanyName);
        // An empty name leaves the layout's own text in the view.
        if (!AppConfig.sellerName.equals("")) {
            companyNameView.setText(AppConfig.sellerName);
        }
        findViewById(R.id.layModifyName).setOnClickListener(this);

        //公司地址
        companyAddrView = (TextView) findViewById(R.id.tvCompanyAddr);
        if (!AppConfig.regionName.equals("")) {
            companyAddrView.setText(AppConfig.regionName);
        }
        findViewById(R.id.layModifyAddr).setOnClickListener(this);
    }

    /**
     * 选择头像拍照
     */
    private View.OnClickListener takePhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The camera writes its output to external storage, so without mounted media only a
            // toast is shown.
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                try {
                    File path = new File(STORAGE_DIR);
                    if (!path.exists()) {
                        // The folder must exist before the camera app can write CAMERA_OUTPUT_PATH
                        // into it.
                        path.mkdirs();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //根据文件地址创建文件
                    File file = new File(CAMERA_OUTPUT_PATH);
                    Uri uri = Uri.fromFile(file);
                    intent.putExtra("orientation", 0);
                    // EXTRA_OUTPUT makes the camera save the full image to this file instead of
                    // returning it in the intent, which is why the CAPTURE_REQUEST branch reads
                    // the file.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, CAPTURE_REQUEST);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app handles the capture intent.
                    Toast.makeText(SellerSettingActivity.this, "没有找到储存目录", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SellerSettingActivity.this, "没有储存卡", Toast.LENGTH_LONG).show();
            }
            // The dialog is dismissed on every path, including both toasts.
            imageDialog.dismiss();
        }
    };

    /**
     * 选择头像从相册选取
     */
    private View.OnClickListener pickPhotoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // The chosen image comes back as a content URI in data.getData() under
                // PICK_REQUEST.
                intent.setData(Uri.parse("content://media/internal/images/media"));
                startActivityForResult(intent, PICK_REQUEST);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(SellerSettingActivity.this, "没有找到照片", Toast.LENGTH_LONG).show();
            }
            imageDialog.dismiss();
        }
    };

    /**
     * 系统资源回收
     */
    @Override
    protected void onDestroy() {
        // photoBitmap stays null if no crop ever completed; recycling frees its pixel memory
        // before the activity is destroyed.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            System.gc();
        }
        super.onDestroy();
    }

    /**
     * 按钮点击事件
     *
     * @param v 按钮View View对象
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layModifyAddr://修改企业地址
                // Opened with no extras; the result comes back under MODIFY_ADDR_REQUEST.
                CommonUtils.startActivityForResultWithExtras(this, ModifySellerAddrActivity.class, MODIFY_ADDR_REQUEST, new BasicNameValuePair[0]);
                break;
            case R.id.layModifyImg://修改头像
                // Built lazily so the dialog exists only once the avatar row has been tapped.
                if (imageDialog == null) {
                    imageDialog = new PickPhotoDialog(this, pickPhotoListener, takePhotoListener);
                }
                imageDialog.show();
                break;
            case R.id.layModifyName://修改企业名称
                CommonUtils.startActivityForResultWithExtras(this, ModifySellerNameActivity.class, MODIFY_NAME_REQUEST, new BasicNameValuePair[0]);
                break;
        }
    }

    /**
     * 当点击返回时，判断商店信息是否发生变化
     * 如果发生变化，返回至首页刷新商店信息
     *
     * @param keyCode 按键
     * @param event   事件
     * @return 是否已处理该事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only sets the result; the key still goes to super, so the activity finishes as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (infoChanged) {
                setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 裁剪图片方法实现
     */
    public void cropImage(Uri uri, int outputWidth, int outputHeight, int requestCode) {
        // Square 1:1 crop of the given image at the requested output size, written as JPEG into
        // CAMERA_OUTPUT_PATH; the result comes back under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // aspectX aspectY 是裁剪框宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪后生成图片的宽度和高度
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        // 输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 裁剪结果输出文件
        intent.putExtra("output", getUriFromPath(CAMERA_OUTPUT_PATH));
        // 不启用人脸识别
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 根据文件存储地址创建文件，返回文件地址
     */
    private Uri getUriFromPath(String path) {
        // The file is created first so the crop activity gets an existing target.
        return Uri.fromFile(createFile(path));
    }

    /**
     * 根据文件存储地址创建文件
     */
    private File createFile(String path) {
        File f = null;
        // Returns null without touching the disk when external storage is not mounted;
        // createNewFile leaves an existing file unchanged and only returns false.
        if (isSdCardMounted()) {
            f = new File(path);
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * 检测SD卡是否存在
     */
    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 操作成功回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_REQUEST://调用相机返回
                    File f = new File(CAMERA_OUTPUT_PATH);
                    try {
                        // Registers the captured file in the MediaStore to get a content URI for
                        // the crop intent; any exception here skips the crop, so no upload
                        // follows.
                        Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                                f.getAbsolutePath(), null, null));
                        cropImage(uri, (int) getResources().getDimension(R.dimen.crop_pic_width),
                                (int) getResources().getDimension(R.dimen.crop_pic_height),
                                CROP_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PICK_REQUEST://调用相册返回
                    // The picked image's content URI goes straight to the crop step.
                    cropImage(data.getData(), (int) getResources().getDimension(R.dimen.crop_pic_width),
                            (int) getResources().getDimension(R.dimen.crop_pic_width),
                            CROP_REQUEST);
                    break;
                case CROP_REQUEST://剪切图片返回
                    // When the crop result carries a URI, the cropped image is decoded from it
                    // directly.
                    Uri uri = data.getData();
                    Bitmap bitmap = null;
                    if (uri != null) {
                        try (InputStream in = getContentResolver().openInputStream(uri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                            bitmap = null;
                        }
                    }
                    // Without a decoded bitmap, the cropped file at CAMERA_OUTPUT_PATH is read
                    // through compressBitmapFile with the arguments 80, 320, 320, but only when
                    // the result has extras; if neither route yields a bitmap, photoBitmap keeps
                    // its previous value.
                    if (bitmap == null) {
                        if (data.getExtras() != null) {
                            photoBitmap = CommonUtils.compressBitmapFile(new File(CAMERA_OUTPUT_PATH),
                                    80,
                                    320,
                                    320);
                        }
                    } else {
                        photoBitmap = bitmap;
                    }
                    //删除临时图片文件，减小空间占有率
                    File file = new File(CAMERA_OUTPUT_PATH);
                    // Deleted only after both decode routes are done, since the fallback reads
                    // this same file.
                    if (file.exists()) {
                        file.delete();
                    }

                    // Starts the two-step server update: upload the image, then save its URL in
                    // the seller info.
                    uploadAvatar();
                    break;
                case MODIFY_NAME_REQUEST://修改企业名称返回
                    // Set before the empty check, so the caller refreshes even when sellerName
                    // came back empty.
                    infoChanged = true;
                    if (!AppConfig.sellerName.equals("")) {
                        companyNameView.setText(AppConfig.sellerName);
                    }
                    break;
                case MODIFY_ADDR_REQUEST://修改企业地址返回
                    // Only refreshes the label; infoChanged is not changed here.
                    if (!AppConfig.regionName.equals("")) {
                        companyAddrView.setText(AppConfig.regionName);
                    }
                    break;
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        //获取线程对象，回调接口实例
        HandlerThread handlerThread = new HandlerThread(this);
        // Success chains into updateSellerInfo; the empty onError ends the chain without feedback.
        handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
                                            @Override
                                            public void onSuccess(JSONObject response) throws Exception {
                                                JSONObject returnData = response.getJSONObject("returnData");
                                                // The returned URL is URL-decoded as UTF-8 before it
                                                // is stored and sent on.
                                                uploadedImageUrl = URLDecoder.decode(returnData.getString("url"), "UTF-8");
                                                updateSellerInfo();
                                            }

                                            @Override
                                            public void onError(int errorType, int errorCode, String message) {
                                            }
                                        }
        );
        //网络参数
        JSONObject object = new JSONObject();
        // The bitmap is sent as PNG bytes in Base64 under data; an exception is only printed, and
        // the request then goes out with whatever the object holds.
        try {
            //将bitmap转换为字节，再转换为字符串，存入对象
            object.put("data", Base64.encodeToString(CommonUtils.bitmapToPngBytes(photoBitmap), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发起网络请求
        handlerThread.requestData(true, "setUploadImage", object.toString());
    }

    /**
     * 更改商店信息
     */
    private void updateSellerInfo() {
        //获取线程对象，回调接口实例
        HandlerThread handlerThread = new HandlerThread(this);
        handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
                                            @Override
                                            public void onSuccess(JSONObject response) throws Exception {
                                                // Set only once the server accepts the new info, so
                                                // a failed request leaves the result for the caller
                                                // unchanged.
                                                infoChanged = true;//已更改
                                                //将服务器地址保存，更新头像
                                                AppConfig.sellerImage = uploadedImageUrl;
                                                // The URL is kept under image in sellerData so it
                                                // outlasts this process.
                                                SharedPreferences setData = getSharedPreferences("sellerData", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = setData.edit();
                                                editor.putString("image", uploadedImageUrl);
                                                editor.commit();
                                                CommonUtils.showActivityToast(SellerSettingActivity.this, getResources().getString(R.string.Shop_Setting_ModifyPhont_Success));
                                                // Shows the local bitmap rather than loading the new
                                                // URL from the network.
                                                avatarView.setImageBitmap(photoBitmap);
                                            }

                                            @Override
                                            public void onError(int errorType, int errorCode, String message) {
                                            }
                                        }
        );
        //网络参数
        JSONObject object = new JSONObject();
        try {
            object.put("userId", AppConfig.userId);
            object.put("userPwd", AppConfig.userPwd);
            // Only image carries a value; name, tel and region are sent as empty strings.
            object.put("name", "");
            object.put("image", uploadedImageUrl);//上传头像的服务器地址
            object.put("tel", "");
            object.put("region", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发起网络请求
        handlerThread.requestData(true, "setSellerInfor", object.toString());
    }
}
