/*
 * Encodes AppConfig.sellerUrl as a QR code bitmap and shows it; when the seller's avatar finishes
 * loading, a shrunken copy is drawn into the centre of that same bitmap, so the view and later
 * saves and shares all use the overlaid image. Save writes it as a JPEG into a "mallseller" folder
 * on external storage, and Share builds one ShareDialog on first use and hands it the bitmap.
 * Activity results go to the Tencent SDK for share callbacks, and onDestroy recycles the bitmap.
 */
package com.qh.qh2298seller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.qh.image.ImageLoadListener;
import com.qh.image.ImageLoader2;
import com.qh.common.AppConfig;
import com.qh.utils.CommonUtils;
import com.qh.widget.MyActivity;
import com.qh.widget.ShareDialog;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class SellerQrcodeActivity extends MyActivity {
	
	private Bitmap qrcodeBitmap;
	private ShareDialog shareDialog;
	/**
	 * A static field, so the name comes from sellerName as it was when the class was first loaded;
	 * later changes are not picked up.
	 */
	private static final String qrcodeFileName = AppConfig.sellerName + "_微店二维码.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_qrcode);
		setTitleWithBack(R.string.Title_SellerQRcode);
		
		((TextView)findViewById(R.id.tvName)).setText(AppConfig.sellerName);
		ImageView ivQrcode = (ImageView)findViewById(R.id.ivQrcode);
		// Returns null if encoding throws WriterException; otherwise a mutable bitmap sized to the
		// QR dimension resources.
		qrcodeBitmap = createQrcode(AppConfig.sellerUrl, 
				(int)getResources().getDimension(R.dimen.qrcode_pic_width), 
				(int)getResources().getDimension(R.dimen.qrcode_pic_height));
		ivQrcode.setImageBitmap(qrcodeBitmap);

		ImageView ivUserIcon = (ImageView)findViewById(R.id.ivUserIcon);		
		ImageLoader2.loadImage("/mallseller/cache/", ivUserIcon, 
				AppConfig.sellerImage, 
				(int)getResources().getDimension(R.dimen.user_img_width), 
				(int)getResources().getDimension(R.dimen.user_img_height), 
				R.drawable.icon_user_default, new ImageLoadListener() {
			
			@Override
			public void onImageLoaded(ImageView view, Bitmap bitmap, String url,
					boolean fromCache) {
				// The Canvas writes straight into the bitmap already shown in ivQrcode, which
				// createQrcode built mutable.
				Canvas canvas = new Canvas(qrcodeBitmap);
				Matrix matrix = new Matrix();
				if(bitmap != null){
					// Fits the icon inside a square of side seller_qrcode_width and only ever
					// shrinks it. Example: side 200, icon 400x300 gives scaleW 0.5 and scaleH
					// 0.667; the smaller, 0.5, makes it 200x150. With scale 1 or more the matrix
					// stays identity.
					float scaleW =  getResources().getDimension(R.dimen.seller_qrcode_width)/bitmap.getWidth();
					float scaleH =  getResources().getDimension(R.dimen.seller_qrcode_width)/bitmap.getHeight();
					float scale = scaleW > scaleH ? scaleH:scaleW;
					if(scale < 1)
						matrix.postScale(scale, scale);
				}
				
				// Without a loaded image the matrix is still identity, and the default drawable is
				// cut to a seller_qrcode_width square from its top-left corner.
				Bitmap userIcon = bitmap != null ? Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), 
						bitmap.getHeight(), matrix, true) : Bitmap.createBitmap(
								BitmapFactory.decodeResource(getResources(), R.drawable.icon_user_default), 0, 0,
								(int)getResources().getDimension(R.dimen.seller_qrcode_width), 
								(int)getResources().getDimension(R.dimen.seller_qrcode_width), 
								matrix, true);
				// Centred by halving the spare space. Example: a 600-wide code and a 200-wide icon
				// give x = (600 - 200) / 2 = 200.
				canvas.drawBitmap(userIcon, 
						(int)(getResources().getDimension(R.dimen.qrcode_pic_width) - userIcon.getWidth())/2, 
						(int)(getResources().getDimension(R.dimen.qrcode_pic_height) - userIcon.getHeight())/2, 
						new Paint());
			}
		});
		
		findViewById(R.id.btnSaveLocal).setOnClickListener(this);
		findViewById(R.id.btnShare).setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		// Recycled only if not recycled already; System.gc is a request to collect, not a
		// guarantee.
		if(!qrcodeBitmap.isRecycled()){
			qrcodeBitmap.recycle();
			System.gc();
		}
		
		super.onDestroy();
	}

	private Bitmap createQrcode(String content, int width, int height){
		Bitmap qrcodeBitmap = null;
		try {
		 
		  Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>(); 
		  hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); 
		  // Level Q lets a reader recover about a quarter of damaged codewords, which is the
		  // margin that keeps the code readable under the centre icon.
		  hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q); 
		  
		  QRCodeWriter writer = new QRCodeWriter();
		  BitMatrix matrix = writer.encode(content, 
				  com.google.zxing.BarcodeFormat.QR_CODE, 
				  width, 
				  height, 
				  hints);
		  
		  // Row-major ARGB pixels at index y * width + x: opaque black for set modules, opaque
		  // white otherwise.
		  int[] pixels = new int[width * height];
		  for(int y = 0; y < height; y++){
			  for(int x = 0; x < width; x++){
				  if(matrix.get(x, y))
					  pixels[y * width + x] = 0xff000000;
				  else
					  pixels[y * width + x] = 0xffffffff;
			  }
		  }
		  qrcodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		  qrcodeBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
		  	e.printStackTrace();
		}
		return qrcodeBitmap;
	}
	
	private boolean saveBitmap(Context context, Bitmap bitmap) { 
		// Placed at the top of external storage; mkdir creates only this one level and its result
		// is not checked.
		File appDir = new File(Environment.getExternalStorageDirectory(), "mallseller");  
	    if (!appDir.exists()) { 
	    	appDir.mkdir(); 
	    } 
	    // The same name is used on every save, so saving again overwrites the previous file.
	    File file = new File(appDir, qrcodeFileName);
	    
		try {
			FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100 into the open stream; flush and close follow only when compress
            // returns without throwing.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	    	
            fos.flush(); 
            fos.close();
            return true;
		}catch (IOException e) { 
		    e.printStackTrace(); 
		    return false;
		} 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//分享
		Tencent.onActivityResultData(requestCode, resultCode, data, null);
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//本地保存
		case R.id.btnSaveLocal:
			if (saveBitmap(this, qrcodeBitmap)) {
				CommonUtils.showActivityToast(this, getString(R.string.Shop_Qrcode_Save_local_success));
			} else {
				CommonUtils.showActivityToast(this, getString(R.string.Album_SaveFail));
			}
			break;
			
		//分享
		case R.id.btnShare:
			// The dialog is built once and reused, so later shares keep the title, text, image and
			// bitmap given here.
			if(shareDialog == null){
				shareDialog = new ShareDialog(this, AppConfig.sellerName, 
						getString(R.string.Share_SellerHint1), 
						AppConfig.sellerImage, 
						AppConfig.sellerUrl);
				// The dialog gets the same bitmap instance, including any avatar drawn into it by
				// then.
				shareDialog.setBitmap(qrcodeBitmap);
			}
			shareDialog.show();
			break;

		default:
			break;
		}
	}

}
