/*
 * Lets the seller write a reason for refusing a refund, attach images, and submit both to the
 * server. Images come back from a camera or gallery screen through onActivityResult, where they
 * are size-checked and decoded. Each decoded bitmap is posted to a main-thread Handler, which adds
 * a pending entry to imageList and uploads the image as base64 straight away. imageList is the
 * state shared by the whole screen: the grid adapter draws it, updateGridLayout sizes the grid
 * from it, and submitRefund sends the URLs of its uploaded entries. Submitting goes to
 * setRefundRequest or setRefundReceive, depending on the status extra.
 */
package com.qh.qh2298seller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.qh.common.AppConfig;
import com.qh.common.DisplayAlbumActivity;
import com.qh.image.ImageLoader2;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RefundRefuseActivity extends MyActivity
{
	/**
	 * Blocks the camera option once this many entries exist, and tells the gallery screen how many
	 * more it may return.
	 */
	private static final int MAX_UPLOAD_COUNT  = 5;
	private static final int MIN_PIC_SIZE      = 80;
	private static final int MAX_PIC_SIZE      = 980;
	private static final int REQUEST_CAMERA    = 100;
	private static final int REQUEST_GALLERY   = 101;
	/**
	 * Only message code the Handler treats specially; decoded bitmaps are sent with code 0.
	 */
	private static final int MSG_PIC_TOO_SMALL = 110;

	private String            refundId      = "";
	/**
	 * Chooses the submit endpoint; it stays 1 when the extra is absent, which sends the request to
	 * setRefundRequest.
	 */
	private int               status        = 1;
	private HandlerThread     uploadThread  = null;
	private EditText          contentEdit   = null;
	private GridView          imageGrid     = null;
	private UploadImageAdapter adapter;
	/**
	 * Each entry holds "serial", "imgUrl" and "status". Status "0" means the upload is pending and
	 * imgUrl is empty; "1" means it is uploaded and imgUrl holds the decoded server URL.
	 */
	private List<Map<String, String>> imageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_refuse);
		setTitleWithBack(R.string.Title_RefundRefuse1);

		Intent intent = getIntent();
		refundId = intent.getStringExtra("refundId");
		status = intent.getIntExtra("status", 1);
		
		imageList = new ArrayList<Map<String, String>>();

		contentEdit = (EditText)findViewById(R.id.edtContent);

		ImageButton btnBack = (ImageButton)findViewById(R.id.btnTitleBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});

		Button submitBtn = (Button)findViewById(R.id.btnTitleText);
		submitBtn.setText(R.string.Alert_Ok);
		submitBtn.setVisibility(View.VISIBLE);
		submitBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the text is required; submitting with no images is allowed.
				if (contentEdit.getText().length() > 0) {
					submitRefund();
				} else {
					new MyAlertDialog.Builder(RefundRefuseActivity.this)
						.setTitle(getString(R.string.Alert_Information))
						.setDetail(R.string.RefundRefus_InputMustHint)
						.setPositiveButton(getString(R.string.Alert_Ok), null)
						.show();
				}
			}
		});

		imageGrid = (GridView)findViewById(R.id.gvUpload);
		updateGridLayout();
		adapter = new UploadImageAdapter(RefundRefuseActivity.this, imageList);
		imageGrid.setAdapter(adapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(RefundRefuseActivity.this, DisplayAlbumActivity.class);

				// The album shows only uploaded entries, so the grid position is remapped. With
				// entries [uploaded, pending, uploaded], tapping position 2 gives list size 2 and
				// index 1. Tapping a pending entry leaves index at 0.
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				int index = 0;
				int arrayIdx = 0;
				for (int i = 0; i < imageList.size(); ++i) {
					if (imageList.get(i).get("imgUrl").length() > 0) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("image", imageList.get(i).get("imgUrl"));
						list.add(map);
						if (position == i) {
							index = arrayIdx;
						}
						arrayIdx++;
					}
				}

				intent.putExtra("AlbumData", (Serializable)list);
				intent.putExtra("pos", index);
				startActivity(intent);
			}
		});

		((LinearLayout)findViewById(R.id.btnAddImage)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RefundRefuseActivity.this);
				builder.setItems(R.array.strUploadImage, 
						new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Counts pending entries too, so uploads still in flight use up the
							// limit.
							if (imageList.size() >= MAX_UPLOAD_COUNT) {
								CommonUtils.showActivityToast(RefundRefuseActivity.this, String.format(getString(R.string.product_post_max_select_nums), MAX_UPLOAD_COUNT));
								break;
							}
							CommonUtils.startActivityForResultWithExtras(RefundRefuseActivity.this,
									UseCameraActivity.class, 
									REQUEST_CAMERA, new BasicNameValuePair[0]);
							break;
						case 1:
							Intent intent = new Intent(RefundRefuseActivity.this, 
									SelectGalleryActivity.class);
							// Passes the remaining slots, for example 5 - 2 = 3; this path does
							// not check the limit itself.
							intent.putExtra("numsSelect", MAX_UPLOAD_COUNT - imageList.size());
							startActivityForResult(intent, REQUEST_GALLERY);
							break;
						}
					}
				});

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	/**
	 * Builds the request from the current text and imageList and sends it. Only a success reply
	 * closes the screen, returning RESULT_OK to the caller.
	 */
	protected void submitRefund() {
		uploadThread = new HandlerThread(this);
		uploadThread.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) throws Exception {
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(int ret, int code, String msg) {
			}
		});

		JSONObject param = new JSONObject();
		try {
			param.put("userId", AppConfig.userId);
			param.put("userPwd", AppConfig.userPwd);
			param.put("refundId", refundId);
			param.put("type", "0");
			param.put("payPwd", "");
			// The content is URL-encoded as UTF-8 before it is put into the JSON.
			param.put("content", URLEncoder.encode(contentEdit.getText().toString(), "UTF-8"));

			JSONArray images = new JSONArray();
			// Entries whose upload has not finished have an empty imgUrl, so they are left out of
			// the request.
			for (int i = 0; i < imageList.size(); ++i) {
				if (imageList.get(i).get("imgUrl").length() > 0) {
					JSONObject json = new JSONObject();
					json.put("imgUrl", imageList.get(i).get("imgUrl"));
					images.put(json);
				}
			}
			param.put("imageList", images);

			// statuses 1 and 4 go through setRefundRequest and carry empty address fields
			if (status == 1 || status == 4) {
				param.put("name", "");
				param.put("tel", "");
				param.put("address", "");
				param.put("zip", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (status == 1 || status == 4) {
			uploadThread.requestData(true, "setRefundRequest", param.toString());
		} else {
			uploadThread.requestData(true, "setRefundReceive", param.toString());
		}
	}

	/**
	 * items is the same list object as imageList, so changes made by the Handler or a delete show
	 * after notifyDataSetChanged.
	 */
	class UploadImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		List<Map<String, String>> items;

		UploadImageAdapter(Context context, List<Map<String, String>> items) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_refund_upload,
						null);
			}

			ImageView picView = (ImageView) convertView
					.findViewById(R.id.ivProductPic);
			ImageLoader2.loadImage("/2298seller/cache/", picView,
					items.get(position).get("imgUrl"),
					(int)getResources().getDimension(R.dimen.order_list_image_width),
					(int)getResources().getDimension(R.dimen.order_list_image_height),
					R.drawable.product_default, null);

			ImageView deleteView = (ImageView) convertView
					.findViewById(R.id.ivProductDel);
			// This is only a first setting; the status branch below decides final visibility for
			// entries with status "0" or "1".
			if (allImagesUploaded()) {
				deleteView.setVisibility(View.VISIBLE);
			} else {
				deleteView.setVisibility(View.GONE);
			}
			
			deleteView.setTag(position);
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read from the tag at click time because recycled row views
					// get a new tag on every getView call. The entry itself is removed, since a
					// failed upload may drop another entry while the dialog is open.
					final Map<String, String> entry = imageList.get(Integer.valueOf(v.getTag().toString()));
					new MyAlertDialog.Builder(RefundRefuseActivity.this)
							.setTitle(R.string.product_post_del_pic_query)
							.setPositiveButton(getResources().getString(R.string.Alert_Ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											imageList.remove(entry);
											updateGridLayout();
											adapter.notifyDataSetChanged();
										}
									})
							.setNegativeButton(getString(R.string.Alert_Cancel), null).show();
				}
			});

			ProgressBar pb = (ProgressBar) convertView
					.findViewById(R.id.Progress);
			// Uploaded entries show the picture and the delete icon. Pending entries show a
			// spinner over the picture, with no delete icon.
			if (items.get(position).get("status").equals("1")) {
				pb.setVisibility(View.GONE);
				picView.setVisibility(View.VISIBLE);
				deleteView.setVisibility(View.VISIBLE);
			} else if (items.get(position).get("status").equals("0")) {
				deleteView.setVisibility(View.GONE);
				picView.setVisibility(View.VISIBLE);
				pb.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * True when no entry has status "0"; an empty list also returns true.
	 */
	private boolean allImagesUploaded() {
		for (int i = 0; i < imageList.size(); ++i) {
			if (imageList.get(i).get("status").equals("0")) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Sizes the grid to one row of fixed-width cells with 5 dp gaps. For 3 images of width W px,
	 * width = 3W + 2 × dpToPx(5). With no images the width is 0.
	 */
	private void updateGridLayout() {
		int width = 0;
		if (imageList.size() > 0) {
			width = getResources().getDimensionPixelOffset(R.dimen.refund_upload_image)*imageList.size() + 
					(imageList.size()-1)*CommonUtils.dpToPx(this, 5.0);
		}

		// One column per image keeps all images in a single horizontal row.
		imageGrid.setNumColumns(imageList.size());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageGrid.getLayoutParams();
		params.width = width;
		imageGrid.setLayoutParams(params);
	}

	// Adds a pending entry for the received bitmap and uploads it
	private Handler handler = new Handler() {
		// Any code other than MSG_PIC_TOO_SMALL is treated as carrying a Bitmap in msg.obj.
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PIC_TOO_SMALL) {
				new MyAlertDialog.Builder(RefundRefuseActivity.this)
					.setTitle(getString(R.string.Alert_Error))
					.setDetail(getString(R.string.product_edit_product_pic_size_error))
					.setPositiveButton(getString(R.string.Alert_Ok), null)
					.show();
			} else {
				final Bitmap bitmap = (Bitmap) msg.obj;
				// The serial finds this entry again when the upload replies, because its position
				// can change as other entries are removed.
				final String serial = "" + SystemClock.uptimeMillis();
				Map<String, String> map = new HashMap<String, String>();
				map.put("serial", serial);
				map.put("imgUrl", "");
				map.put("status", "0");
				imageList.add(map);
				updateGridLayout();
				adapter.notifyDataSetChanged();

				HandlerThread uploadThread = new HandlerThread(RefundRefuseActivity.this, true);
				uploadThread.setResultCallback(new HandlerThread.ResponseCallback() {
					@Override
					public void onSuccess(JSONObject json) throws Exception {
						// If the entry was deleted before the reply, no serial matches and the
						// returned URL is dropped.
						for (int i = 0; i < imageList.size(); ++i) {
							if (imageList.get(i).get("serial").equals(serial)) {
								JSONObject item = json.getJSONObject("returnData");
								imageList.get(i).put("imgUrl",
										URLDecoder.decode(item.getString("url"),"UTF-8"));
								imageList.get(i).put("status", "1");
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}

					@Override
					public void onError(int ret, int code, String msg) {
						CommonUtils.showActivityToast(RefundRefuseActivity.this, "上传失败");
						// A failed upload removes its pending entry, then shrinks the grid to
						// match.
						for (int i = 0; i < imageList.size(); ++i) {
							if (imageList.get(i).get("serial").equals(serial)) {
								imageList.remove(i);
								updateGridLayout();
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				});

				JSONObject param = new JSONObject();
				try {
					String base64 = CommonUtils.bitmapToBase64(bitmap);
					// The bitmap is recycled as soon as it is encoded; it cannot be drawn or used
					// after this.
					bitmap.recycle();
					param.put("data", base64);
				} catch (Exception e) {
					e.printStackTrace();
				}

				uploadThread.requestData(false, "setUploadImage", param.toString());
			}
		}
	};

	/**
	 * Compares pixel width and height against a dimension resource converted to pixels; both must
	 * reach it.
	 */
	private boolean isLargeEnough(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		System.out.println("width:" + w);
		System.out.println("height:" + h);

		float limitSize = getResources().getDimension(R.dimen.product_post_pic_limit_width_height);
		return w >= limitSize && h >= limitSize;
	}
	
	private void confirmExit() {
		// Pending entries count as unsaved input, so leaving asks for confirmation while any entry
		// exists.
		if (contentEdit.getText().length() > 0 || imageList.size() > 0) {
			new MyAlertDialog.Builder(RefundRefuseActivity.this)
				.setTitle(getString(R.string.Alert_Information))
				.setDetail(R.string.RefundRefus_InputFlagHint)
				.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(getString(R.string.Alert_Cancel), null).show();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key sends it through the same confirmation as the title-bar back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				final String image_path = intent.getStringExtra("image_path");
				// Camera images are decoded on the main thread but still go through the Handler,
				// so camera and gallery bitmaps reach imageList the same way.
				Bitmap bitmap = CommonUtils.decodeScaledBitmap(image_path, MIN_PIC_SIZE, MAX_PIC_SIZE);
				if (bitmap != null) {
					if (isLargeEnough(bitmap)) {
						Message msg = handler.obtainMessage(0, bitmap);
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(MSG_PIC_TOO_SMALL);
					}
				}
				break;
			case REQUEST_GALLERY:
				final String[] images = intent.getStringArrayExtra("selImages");
				// The first pass reads only the image bounds, without decoding pixels. If any
				// selected file is below the limit, none are added.
				for (String path : images) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, opt);
					if (opt.outWidth < getResources().getDimension(R.dimen.product_post_pic_limit_width_height)
							|| opt.outHeight < getResources().getDimension(R.dimen.product_post_pic_limit_width_height)) {
						new MyAlertDialog.Builder(this)
							.setTitle(getString(R.string.Alert_Error))
							.setDetail(getString(R.string.product_post_pic_to_small))
							.setPositiveButton(getString(R.string.Alert_Ok), null)
							.show();
						return;
					}
				}
				// Each path is decoded on its own thread. The Handler then adds the results on the
				// main thread, in whatever order the threads finish.
				for (final String path : images) {
					new Thread() {
						public void run() {
							Bitmap bitmap2 = CommonUtils.decodeScaledBitmap(path, MIN_PIC_SIZE, MAX_PIC_SIZE);
							if (bitmap2 != null) {
								if (isLargeEnough(bitmap2)) {
									Message msg = handler.obtainMessage(0, bitmap2);
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(MSG_PIC_TOO_SMALL);
								}
							}
						}
					}.start();
				}
				break;
			}
		}
	}
}
