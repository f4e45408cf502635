/*
 * Runs the identity-document certification screen: on creation it asks the server for the current
 * review status and, by that status, shows a read-only summary panel, an edit form, and a button
 * that either submits or switches to editing. The user picks a document type in another activity
 * and a front and back picture by camera or gallery. Each picture is decoded at a reduced size and
 * posted to a Handler, which base64-encodes it, uploads it and stores the returned URL. The type,
 * number, name and URL fields are shared state: the status load, the type picker and the uploads
 * fill them, and the submit and modify paths read them.
 */
package com.qh.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.image.ImageLoader2;
import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick routes taps on the type row, both load links,
 * both preview images and the OK button.
 */
public class CertifAuthActivity extends MyActivity implements View.OnClickListener 
{

	/**
	 * Passed with COMPRESS_QUALITY to CommonUtils.decodeScaledBitmap for both camera and gallery
	 * pictures before they are uploaded.
	 */
	private static final int			MAX_IMAGE_SIZE			= 1280;			// 上传到服务器上的图片的最大尺寸
	private static final int			COMPRESS_QUALITY		= 75;			// 压缩质量

	/**
	 * Request codes choose the onActivityResult branch; for the front/back pairs they also choose
	 * the handler message code, 1 for front and 2 for back.
	 */
	private static final int 			REQ_SELECT_TYPE 		= 100;			// 选择证件类型
	private static final int 			REQ_CAMERA_FRONT 		= 101;			// 正面拍照
	private static final int 			REQ_PICK_FRONT 			= 102;			// 正面图片图库
	private static final int 			REQ_CAMERA_BACK 		= 103;			// 反面拍照
	private static final int 			REQ_PICK_BACK 			= 104;			// 反面图片图库

	/**
	 * These three panels are always switched together; the review status or the modify button
	 * decides which of them is visible.
	 */
	private RelativeLayout 				dispLayout 				= null;			// 显示已经提交到用户信息
	private ScrollView 					editScroll 				= null;			// 编辑证件信息

	private RelativeLayout 				buttonLayout 			= null;			// 提交按钮

	private Button 						okButton 				= null;

	private ImageView 					frontImage 				= null;			// 证件正面
	private ImageView 					backImage 				= null;			// 证件反面

	private LinearLayout 				typeLayout 				= null;			// 证件类型
	private TextView 					typeText 				= null;
	
	private EditText 					numberEdit 				= null;			// 证件号
	private EditText 					nameEdit  				= null;			// 证件姓名

	/**
	 * An empty typeId means no type has been chosen yet, and submitIdCardAuth rejects it on that
	 * basis.
	 */
	private String 				  		typeId 					= "";			// 证件类型ID
	private String 					    typeName 				= "";			// 证件类型名称
	private String 					  	number 					= "";			// 证件号
	private String 					  	name 					= "";			// 证件名称
	/**
	 * Both URLs stay empty until an upload succeeds or the status load fills them; submission
	 * needs both to be non-empty, and the preview tap passes them to the album viewer.
	 */
	private String 				  		frontUrl 				= "";			// 证件正面
	private String 					  	backUrl 				= "";			// 证件反面
	/**
	 * Set from the status response; the branches in loadAuthStatus give the values 0 to 4 their
	 * meaning, and any other value hides every panel.
	 */
	private int 						status 					= 0;			// 审核状态
	
	/**
	 * The camera is told to write its picture to this path, and the camera branch of
	 * onActivityResult decodes the same file afterwards.
	 */
	private String 					    tempPicPath 			= Environment.getExternalStorageDirectory() + "/2298seller/cache/tmp.jpg";

	/**
	 * Binds the views and registers the listeners before it loads the status, because the status
	 * callback writes into the bound views and fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idcard_auth);
		setTitleWithBack(R.string.Title_IdCardAuth);
		
		this.dispLayout = (RelativeLayout)findViewById(R.id.layDispInfor);
		this.editScroll = (ScrollView)findViewById(R.id.scrEditInfor);
		this.buttonLayout = (RelativeLayout)findViewById(R.id.layButton);
		this.frontImage = (ImageView)findViewById(R.id.imgFront);
		this.backImage = (ImageView)findViewById(R.id.imgBack);
		
		this.typeText = (TextView)findViewById(R.id.tvIdCardType);
		this.numberEdit = (EditText)findViewById(R.id.edtIdCardNo);
		this.nameEdit = (EditText)findViewById(R.id.edtIdCardName);
		
		this.typeLayout = (LinearLayout)findViewById(R.id.layIdCardType);
		// The two preview images get no listener here; they become clickable only once a picture
		// is shown, so tapping an empty preview does nothing.
		this.typeLayout.setOnClickListener(this);
		
		((TextView)findViewById(R.id.tvLoadFront)).setOnClickListener(this);
		((TextView)findViewById(R.id.tvLoadBack)).setOnClickListener(this);
		
		this.okButton = (Button)findViewById(R.id.btnOk);
		this.okButton.setOnClickListener(this);
		
		this.loadAuthStatus();
	}

	@Override
	public void onClick(View v) 
	{
		// Dispatches on the id of the tapped view; ids not listed fall to the default case and are
		// ignored.
		switch (v.getId()) 
		{
			case R.id.layIdCardType:
            {
                // The type picker returns typeId and typeName as extras, which onActivityResult
                // reads under REQ_SELECT_TYPE.
                Intent intent = new Intent(CertifAuthActivity.this, SelectCertifTypeActivity.class);
                startActivityForResult(intent, REQ_SELECT_TYPE);
                break;
            }
			case R.id.tvLoadFront:
			case R.id.tvLoadBack:
				{
				    // Item 0 of strUploadImage starts the camera and item 1 starts the gallery, so
				    // the order of that array must match these branches.
				    new AlertDialog.Builder(CertifAuthActivity.this)
                        .setTitle(getString(R.string.IdCardAuth_LoadPicTitle))
                        .setItems(R.array.strUploadImage, 
                        new DialogInterface.OnClickListener() 
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) 
                            {
                                if (which == 0) // 拍照
                                {
                                    // The parent folder is created so the camera app has somewhere
                                    // to write. Any older file at the path is deleted, so the next
                                    // capture writes a fresh file.
                                    File tempFile = new File(tempPicPath);
                                    File tempDir = new File(tempFile.getParent());
                                    if(!tempDir.exists()) {
                                        tempDir.mkdirs( );
                                    }
                                    if(tempFile.exists()) {
                                        tempFile.delete( );
                                    }
                            
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                    
                                    // The clicked view v is captured by the dialog listener, so
                                    // the front or back request code follows whichever link opened
                                    // the dialog.
                                    if (v.getId() == R.id.tvLoadFront) {
                                        startActivityForResult(intent, REQ_CAMERA_FRONT);
                                    } else {
                                        startActivityForResult(intent, REQ_CAMERA_BACK);
                                    }
                                } 
                                else if (which == 1) // 从图库中选
                                {
                                    // The gallery returns a content URI, and onActivityResult
                                    // turns it into a file path through MediaStore.
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    if (v.getId() == R.id.tvLoadFront) {
                                        startActivityForResult(intent, REQ_PICK_FRONT);
                                    } else {
                                        startActivityForResult(intent, REQ_PICK_BACK);
                                    }
                                }
                            }
                        }).show();
				    
					break;
				}
			case R.id.imgFront:
			case R.id.imgBack:
			    {
                    // The album viewer gets a one-item list whose map holds the tapped side's URL
                    // under the key "image", with position 0 as the starting picture.
                    List<Map<String, String>> pics = new ArrayList<Map<String, String>>();
                    
                    Map<String, String> firstPic = new HashMap<String, String>();
                    if (v.getId() == R.id.imgFront) {
                        firstPic.put("image", frontUrl);
                    } else {
                        firstPic.put("image", backUrl);
                    }
                    pics.add(firstPic);
                    
                    Intent intent = new Intent(CertifAuthActivity.this, DisplayAlbumActivity.class);
                    intent.putExtra("pos", 0);
                    intent.putExtra("AlbumData", (Serializable)pics);
                    startActivity(intent);
                    
                    break;
			    }
			case R.id.btnOk:
				{
					// The button's current label works as the mode flag: the modify label switches
					// to the edit form, and any other label submits. Changing these label strings
					// changes the behaviour.
					if (this.okButton.getText().equals(getString(R.string.IdCardAuth_ButtonModify))) 
					{
						this.dispLayout.setVisibility(View.GONE);
						this.editScroll.setVisibility(View.VISIBLE);
						this.buttonLayout.setVisibility(View.VISIBLE);
						this.okButton.setText(R.string.IdCardAuth_ButtonOk);
						
						// The edit form is filled from the last loaded values, so a resubmission
						// keeps unchanged data. The images are reloaded from the stored URLs and
						// made clickable.
						this.typeText.setText(typeName);
						this.typeText.setTextColor(getResources().getColor(R.color.clColor666));
						this.numberEdit.setText(number);
						this.nameEdit.setText(name);
						
	                    ImageLoader2.loadImage("/2298seller/cache/", this.frontImage, frontUrl, (int)getResources().getDimension(R.dimen.idcard_image_width),  
	                            (int)getResources().getDimension(R.dimen.idcard_image_height), 0, null);
	                    this.frontImage.setOnClickListener(this);
	                    
	                    ImageLoader2.loadImage("/2298seller/cache/", this.backImage, backUrl, (int)getResources().getDimension(R.dimen.idcard_image_width), 
	                            (int)getResources().getDimension(R.dimen.idcard_image_height), 0, null);
	                    this.backImage.setOnClickListener(this);
					} 
					else // 提交
					{
					    submitIdCardAuth();
					}
					
					break;
				}
			default:
				break;
		}
	}

	private void loadAuthStatus() 
	{
	    // The status request has the layAll and layDisAll layouts attached as its loading view,
	    // unlike the submit and upload requests.
	    HandlerThread queueThread = new HandlerThread(this);
        queueThread.attachLoadingView((FrameLayout)findViewById(R.id.layAll), (RelativeLayout)findViewById(R.id.layDisAll));
        queueThread.setResultCallback(new HandlerThread.ResponseCallback()
        {
            @Override
            public void onSuccess(JSONObject resp) throws Exception
            {
                // If the response has no returnData, nothing changes and the panels stay as the
                // layout inflated them.
                if(resp.has("returnData"))
                {
                    JSONObject respObject = resp.getJSONObject("returnData");
                    status = CommonUtils.parseIntSafe(respObject.getString("status"));
                    TextView dispStatus = (TextView)findViewById(R.id.tvStatus);
                    // The shared fields are filled for every positive status, including unknown
                    // values above 4 that later reach the final else branch.
                    if(status > 0)
                    {
                        typeId = respObject.getString("typeId");
                        // Type name, number and name are URL-decoded as UTF-8, matching the
                        // encoding submitIdCardAuth applies to number and name. The type id and
                        // image URLs are stored without decoding.
                        typeName = URLDecoder.decode(respObject.getString("typeName"), "UTF-8");
                        number = URLDecoder.decode(respObject.getString("number"), "UTF-8");
                        name = URLDecoder.decode(respObject.getString("name"), "UTF-8");
                        
                        frontUrl = respObject.getString("imgFront");
                        backUrl = respObject.getString("imgBack");
                        
                        ((TextView)findViewById(R.id.tvDispType)).setText(typeName);
                        ((TextView)findViewById(R.id.tvDispNumber)).setText(number);
                        ((TextView)findViewById(R.id.tvDispName)).setText(name);
                    }
                    
                    // Status 0 shows only the form with the submit label. Status 1 and 3 show only
                    // the summary. Status 2 and 4 show the summary with a modify button. Any other
                    // value hides everything and shows an error toast.
                    if(status == 0) /// 未提交过认证信息
                    {
                        dispLayout.setVisibility(View.GONE);
                        editScroll.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.VISIBLE);
                        okButton.setText(R.string.IdCardAuth_ButtonOk);
                    }
                    else if(status == 1) /// 审核通过
                    {
                        editScroll.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        dispLayout.setVisibility(View.VISIBLE);
                        
                        dispStatus.setText(R.string.IdCardAuth_AuthOkHint);
                        Drawable statusIcon = getResources().getDrawable(R.drawable.icon_idcard_ok);
                        // setCompoundDrawables draws a drawable at its own bounds, so the bounds
                        // are set to the minimum size first; without them the icon would not show.
                        statusIcon.setBounds(0, 0, statusIcon.getMinimumWidth(), statusIcon.getMinimumHeight());
                        dispStatus.setCompoundDrawables(statusIcon, null, null, null);
                    }
                    else if(status == 2)
                    {
                        editScroll.setVisibility(View.GONE);
                        dispLayout.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.VISIBLE);
                        okButton.setText(R.string.IdCardAuth_ButtonModify);
                        
                        dispStatus.setText(R.string.IdCardAuth_AuthWaitHint);
                        Drawable statusIcon = getResources().getDrawable(R.drawable.icon_idcard_wait);
                        statusIcon.setBounds(0, 0, statusIcon.getMinimumWidth(), statusIcon.getMinimumHeight());
                        dispStatus.setCompoundDrawables(statusIcon, null, null, null);
                    }
                    else if(status == 3) /// 提交管理员等待审核
                    {
                        editScroll.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        dispLayout.setVisibility(View.VISIBLE);
                        
                        dispStatus.setText(R.string.IdCardAuth_AuthWaitingHint);
                        Drawable statusIcon = getResources().getDrawable(R.drawable.icon_idcard_wait);
                        statusIcon.setBounds(0, 0, statusIcon.getMinimumWidth(), statusIcon.getMinimumHeight());
                        dispStatus.setCompoundDrawables(statusIcon, null, null, null);
                    }
                    else if(status == 4) /// 认证信息有错误，可以重新提交
                    {
                        editScroll.setVisibility(View.GONE);
                        dispLayout.setVisibility(View.VISIBLE);
                        buttonLayout.setVisibility(View.VISIBLE);
                        okButton.setText(R.string.IdCardAuth_ButtonModify);
                        
                        dispStatus.setText(R.string.IdCardAuth_AuthErrHint);
                        Drawable statusIcon = getResources().getDrawable(R.drawable.icon_idcard_error);
                        statusIcon.setBounds(0, 0, statusIcon.getMinimumWidth(), statusIcon.getMinimumHeight());
                        dispStatus.setCompoundDrawables(statusIcon, null, null, null);
                    }
                    else
                    {
                        dispLayout.setVisibility(View.GONE);
                        editScroll.setVisibility(View.GONE);
                        buttonLayout.setVisibility(View.GONE);
                        Toast.makeText(CertifAuthActivity.this, CertifAuthActivity.this.getString(R.string.Unknow_Err), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            
            @Override
            public void onError(int type, int code, String message) {
            }
        });
        
        // The request body carries only the stored credentials. A JSONException is printed, and
        // the request is still sent with whatever keys were added.
        JSONObject body = new JSONObject();
        try
        {
            body.put("userId", AppConfig.userId);
            body.put("userPwd", AppConfig.userPwd);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        queueThread.reloadData(true, "getIdCardAuthStatus", body.toString());
	}

    /**
     * Checks run in order and the first failure shows its toast and stops. The type, number and
     * name checks also move focus to the field at fault; the two picture checks do not.
     */
    protected void submitIdCardAuth() 
    {
        if(typeId.length() <= 0) {
            Toast.makeText(CertifAuthActivity.this, R.string.IdCardAuth_TypeHint, Toast.LENGTH_SHORT).show();
            typeLayout.requestFocus();
        }
        else if(numberEdit.getText().toString().trim().length() <=0) {
            Toast.makeText(CertifAuthActivity.this, R.string.IdCardAuth_NoHint, Toast.LENGTH_SHORT).show();
            numberEdit.requestFocus();
        }
        else if(nameEdit.getText().toString().trim().length() <= 0){
            Toast.makeText(CertifAuthActivity.this, R.string.IdCardAuth_NameHint, Toast.LENGTH_SHORT).show();
            nameEdit.requestFocus();
        }
        else if(frontUrl.length() <= 0){
            Toast.makeText(CertifAuthActivity.this, R.string.IdCardAuth_ImageFrontHint, Toast.LENGTH_SHORT).show();
        }
        else if(backUrl.length() <= 0){
            Toast.makeText(CertifAuthActivity.this, R.string.IdCardAuth_ImageBackHint, Toast.LENGTH_SHORT).show();
        }
        else {
            HandlerThread queueThread = new HandlerThread(this);
            queueThread.setResultCallback(new HandlerThread.ResponseCallback()
            {
                @Override
                public void onSuccess(JSONObject resp) throws Exception
                {
                    // The success dialog cannot be cancelled, so its OK button is the only way
                    // out, and it finishes the activity.
                    new MyAlertDialog.Builder(CertifAuthActivity.this)
                    .setTitle(getString(R.string.Alert_Information))
                    .setDetail(getString(R.string.IdCardAuth_DoneOkHint))
                    .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CertifAuthActivity.this.finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
                }
                
                @Override
                public void onError(int type, int code, String message) {
                }
            });
            
            JSONObject body = new JSONObject();
            try
            {
                body.put("userId", AppConfig.userId);
                body.put("userPwd", AppConfig.userPwd);
                body.put("type", typeId);
                // The number and name are trimmed, then URL-encoded as UTF-8; for example, "Li
                // Lei" is sent as "Li+Lei", and loadAuthStatus decodes it back.
                body.put("number", URLEncoder.encode(numberEdit.getText().toString().trim(), "UTF-8"));
                body.put("name", URLEncoder.encode(nameEdit.getText().toString().trim(), "UTF-8"));
                // The image URLs are sent as stored: decoded URLs after an upload, or the raw
                // values from the status load.
                body.put("imgFront", frontUrl);
                body.put("imgBack", backUrl);
            }
            catch (Exception e)
            {
                // This also catches the encoding exception from URLEncoder; keys added before a
                // failure remain, and the request is still sent.
                e.printStackTrace();
            }
            queueThread.requestData(true, "setIdCardAuth", body.toString());
            
        }
	}

	@Override
	protected void onActivityResult(int request, int resultCode, Intent data) 
	{
		// Only RESULT_OK results are handled; a cancelled pick or capture leaves every field as it
		// was, and super is called in both cases.
		if(resultCode == RESULT_OK)
		{
		    Bitmap bitmap = null;
		    
		    switch (request) 
		    {
                case REQ_SELECT_TYPE:
                {
                    // The type picker must return both extras; the label turns to the filled-in
                    // text colour once a type is set.
                    this.typeId = data.getExtras().getString("typeId");
                    this.typeName = data.getExtras().getString("typeName");
                    this.typeText.setText(typeName);
                    this.typeText.setTextColor(getResources().getColor(R.color.clColor666));
                    break;
                }
                case REQ_CAMERA_FRONT:
                case REQ_CAMERA_BACK:
                    // With EXTRA_OUTPUT set, the camera result is read from tempPicPath, and the
                    // returned intent is not used.
                    bitmap = CommonUtils.decodeScaledBitmap(tempPicPath, COMPRESS_QUALITY, MAX_IMAGE_SIZE);
                    if(bitmap != null) 
                    {
                        if(request == REQ_CAMERA_FRONT) 
                        {
                            // Code 1 marks the front and 2 the back; the handler treats every code
                            // other than 1 as the back.
                            Message msg = handler.obtainMessage(1, bitmap);
                            handler.sendMessage(msg);
                        } 
                        else
                        {
                            Message msg = handler.obtainMessage(2, bitmap);
                            handler.sendMessage(msg);
                        }
                        
                        if(request == REQ_CAMERA_FRONT) {
                            // sendMessage only queues the upload on the main looper, so the
                            // progress bar shows before handleMessage runs; the upload callbacks
                            // hide it again.
                            findViewById(R.id.pbFont).setVisibility(View.VISIBLE);
                        } else {    
                            findViewById(R.id.pbBack).setVisibility(View.VISIBLE);
                        }
                    }
                    else 
                    {
                        Toast.makeText(this, getString(R.string.IdCardAuth_LoadPicErr), 
                            Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQ_PICK_FRONT:
                case REQ_PICK_BACK:
                {
                    // The picked URI is resolved to a file path by querying its MediaStore DATA
                    // column; if the query returns no cursor, nothing happens.
                    Uri uri = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, projection, null, null, null); 
                    
                    if(cursor != null) 
                    {
                        // Only the first row is read; with no row the path is empty and the picture
                        // fails to load.
                        String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(projection[0])) : "";
                        cursor.close();
                    
                        bitmap = CommonUtils.decodeScaledBitmap(path, COMPRESS_QUALITY, MAX_IMAGE_SIZE);
                        if(bitmap != null) 
                        {
                            if(request == REQ_PICK_FRONT) 
                            {
                                Message msg = handler.obtainMessage(1, bitmap);
                                handler.sendMessage(msg);
                            } 
                            else
                            {
                                Message msg = handler.obtainMessage(2, bitmap);
                                handler.sendMessage(msg);
                            }
                            
                            if(request == REQ_PICK_FRONT) {
                                findViewById(R.id.pbFont).setVisibility(View.VISIBLE);
                            } else {    
                                findViewById(R.id.pbBack).setVisibility(View.VISIBLE);
                            }
                        }
                        else 
                        {
                            Toast.makeText(this, getString(R.string.IdCardAuth_LoadPicErr), 
                                Toast.LENGTH_LONG).show();
                        }
                    }
                    
                    break;
                }
                default:
                    break;
		    }
		}
		
		// The super call runs for every result, whether handled here or not.
		super.onActivityResult(request, resultCode, data);
	}

	// 上传证件图片：what 为 1 时是正面，否则是反面
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap)msg.obj;
            // isFront decides which URL, progress bar and preview both upload callbacks touch.
            boolean isFront = msg.what == 1;
            
            HandlerThread queueThread = new HandlerThread(CertifAuthActivity.this, true);
            queueThread.setResultCallback(new HandlerThread.ResponseCallback() {
                
                @Override
                public void onSuccess(JSONObject resp) throws Exception {
                    // The uploaded file's URL is read from returnData.url and URL-decoded as
                    // UTF-8. It replaces the stored URL for that side, then the preview loads it
                    // and becomes clickable, so a tap opens the album viewer.
                    JSONObject respObject = resp.getJSONObject("returnData");
                    if(isFront) {
                        frontUrl = URLDecoder.decode(respObject.getString("url"), "UTF-8");
                        findViewById(R.id.pbFont).setVisibility(View.GONE);
                        
                        ImageLoader2.loadImage("/2298seller/cache/", frontImage, frontUrl,
                            (int)getResources().getDimension(R.dimen.idcard_image_width),
                            (int)getResources().getDimension(R.dimen.idcard_image_height), 0, null);
                        frontImage.setOnClickListener(CertifAuthActivity.this);
                    } else {
                        backUrl = URLDecoder.decode(respObject.getString("url"), "UTF-8");
                        findViewById(R.id.pbBack).setVisibility(View.GONE);
                        
                        ImageLoader2.loadImage("/2298seller/cache/", backImage, backUrl,
                            (int)getResources().getDimension(R.dimen.idcard_image_width),
                            (int)getResources().getDimension(R.dimen.idcard_image_height), 0, null);
                        backImage.setOnClickListener(CertifAuthActivity.this);
                    }
                }
                
                @Override
                public void onError(int type, int code, String message) {
                    // On failure, that side's progress bar is hidden and a toast with a fixed
                    // message is shown; the stored URL keeps its earlier value.
                    findViewById(isFront ? R.id.pbFont : R.id.pbBack).setVisibility(View.GONE);
                    CommonUtils.showActivityToast(CertifAuthActivity.this, "\u4e0a\u4f20\u5931\u8d25");
                }
            });
            
            JSONObject jsonObjBody = new JSONObject();
            try {
                // The bitmap is recycled right after encoding and must not be used again. If
                // encoding throws, recycle is skipped and "data" is missing, but the request is
                // still sent.
                String strBase64 = CommonUtils.bitmapToBase64(bitmap);
                bitmap.recycle();
                jsonObjBody.put("data", strBase64);
            } catch (Exception e) {
                e.printStackTrace();
            }
            queueThread.requestData(false, "setUploadIdCard", jsonObjBody.toString());
        }
	};
}
