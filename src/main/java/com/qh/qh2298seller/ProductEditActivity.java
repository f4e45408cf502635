/*
 * Runs one screen that creates, edits or copies a product listing, chosen by the "type" extra
 * ("0", "1" or "2"). At start it fires three server loads: the mix setting, the unit names and the
 * freight templates. Each success sets its own flag and calls onSectionLoaded, and only the call
 * that sees all three flags set shows the submit button or, for types "1" and "2", fetches the
 * product and fills the form through fillProductData. Images come from the camera or the gallery,
 * are scaled and size-checked, then pass through uploadHandler, which adds a placeholder row to
 * imageList and fills in its URL once the upload succeeds. Sub-screens return colours, sizes,
 * stock, categories and mix settings through onActivityResult into shared lists and maps, which
 * validateForm checks and submitProduct serializes; for type "0" the same data can be kept as a
 * JSON draft in preferences and restored by loadFreightModules.
 */
package com.qh.qh2298seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.image.ImageLoader2;
import com.qh.common.AppConfig;
import com.qh.common.DisplayAlbumActivity;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.utils.ViewHolder;
import com.qh.widget.BaseListAdapter;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;
import com.qh.widget.drag.DragGridView;
import com.qh.widget.drag.DragItemAdapter;
import com.qh.widget.drag.DragManager;
import com.qh.widget.drag.DragScrollView;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductEditActivity extends MyActivity
{
	/**
	 * Bounds handed to CommonUtils.decodeScaledBitmap for every camera and gallery image. The
	 * separate rejection of small images is done by isImageLargeEnough against a dimension
	 * resource, not by these values.
	 */
	private static final int MIN_IMAGE_SIZE = 80;
	private static final int MAX_IMAGE_SIZE = 980;
	/**
	 * Request codes for the sub-screens; onActivityResult switches on them, so each must stay
	 * distinct from the others.
	 */
	private static final int CAMERA_REQUEST = 100;
	private static final int GALLERY_REQUEST = 101;
	private static final int CATEGORY_REQUEST = 102;
	private static final int CUSTOM_CATEGORY_REQUEST = 103;
	private static final int LEAVE_REQUEST = 104;
	private static final int MIX_SET_REQUEST = 105;

	/**
	 * Message code for an image rejected as too small. Accepted bitmaps are posted with code 0 and
	 * the bitmap as obj, so this value must never be 0.
	 */
	private static final int MSG_UPLOAD_FAILED = 110;
	private static final int PRICE_RANGE_COUNT = 3;
	/**
	 * Cap on rows in imageList. Rows still uploading count too, because the placeholder row is
	 * added before the upload finishes; with 3 rows present, the gallery is told 2 more may be
	 * picked.
	 */
	private static final int MAX_IMAGE_COUNT = 5;

	/**
	 * Id sent as productId on save. It defaults to "0" when the caller passes none, and a copy
	 * (type "2") is always sent as "0" regardless of this value.
	 */
	private String productId;
	/**
	 * Mode from the "type" extra: "0", "1" or "2". It is compared with equals throughout, so the
	 * caller must always supply it. It decides the title, the back-key behaviour, the button text,
	 * whether the product is fetched and whether a draft is kept.
	 */
	private String editType;
	/**
	 * Editor on the "sellerData" preferences, shared by the draft ("productPostInfo") and the
	 * recent-category history ("productSaveCategory"). Every write uses commit, so the data is on
	 * disk before the next step runs.
	 */
	private SharedPreferences.Editor prefsEditor;

	/**
	 * One map per image with keys "serial", "imgUrl" and "status". Status "0" marks a row still
	 * uploading, with an empty imgUrl; status "1" marks a finished row. Serial is only set on rows
	 * added by uploadHandler and is how an upload callback finds its row.
	 */
	private List<Map<String, String>> imageList;
	/**
	 * Recent main/sub category pairs, at most three, newest first, with keys id1, name1, id2 and
	 * name2. Names are held decoded here and URL-encoded when written to preferences.
	 */
	private List<Map<String, String>> saveCategoryList;
	/**
	 * Rows with keys "id" and "name". onActivityResult replaces this reference with the list
	 * returned by the picker rather than copying into it.
	 */
	private List<Map<String, String>> customCategoryList;
	/**
	 * Colour and size rows hold "id" and "name". Stock rows in leaveList hold "colorId", "sizeId"
	 * and "nums", plus "color" and "size" names when filled from saved data, so stock rows refer
	 * to colours and sizes by id.
	 */
	private List<Map<String, String>> colorList;
	private List<Map<String, String>> sizeList;
	private List<Map<String, String>> leaveList;
	/**
	 * Index-aligned with the three price tiers: entry i is the quantity or price field of tier i +
	 * 1, which lets fillProductData fill tiers by position.
	 */
	private List<EditText> numEdits;
	private List<EditText> priceEdits;
	/**
	 * Rebuilt from the tier fields by each collectPriceRanges call; submitProduct and the draft
	 * read it only right after such a call.
	 */
	private List<Map<String, String>> priceRangeList;

	private DragScrollView imageScroll = null;
	private DragGridView imageGrid = null;
	private ImageAdapter imageAdapter = null;
	private TextView categoryText;
	private EditText titleEdit;
	private EditText goodsNoEdit = null;
	private TextView customCategoryText;
	private TextView leaveText;
	private TextView unitText;
	private EditText weightEdit = null;
	private TextView freightText;
	private CheckBox mixSetBox = null;
	private TextView mixSetText = null;
	private EditText num1Edit = null;
	private EditText range1Edit = null;
	private LinearLayout range2Layout = null;
	private EditText num2Edit = null;
	private EditText range2Edit = null;
	private LinearLayout range3Layout = null;
	private EditText num3Edit = null;
	private EditText range3Edit = null;

	/**
	 * Set by the three start-up loads. Each success callback ANDs all three, so the form is only
	 * completed by whichever load finishes last, in any order.
	 */
	private boolean mixLoaded = false;
	private boolean unitsLoaded = false;
	private boolean freightLoaded = false;

	/**
	 * mixSetDone means a mix setting exists; mixSetAll means it applies to every product, which
	 * locks the checkbox on. serverMixSetAll keeps the value first read from the server.
	 */
	private boolean mixSetDone = false;
	private boolean mixSetAll = false;
	private boolean serverMixSetAll = false;

	/**
	 * Filled once by loadGoodsUnits and handed by reference to UnitDialog, which shows the names
	 * in server order.
	 */
	private List<String> unitNames;
	private List<Map<String, String>> freightList;
	/**
	 * categoryMap holds category1Id, category1Name, category2Id and category2Name, of which only
	 * category2Id is sent on save. freightMap holds freightId and freightName of the chosen
	 * template.
	 */
	private Map<String, String> categoryMap;
	private Map<String, String> freightMap;

	/**
	 * Leaves without touching the draft. RESULT_OK is set only when the apply-to-all mix flag now
	 * differs from the value the server reported, so the caller learns of that change; otherwise
	 * no result is set here.
	 */
	protected void closeEditor()
	{
		if (serverMixSetAll != mixSetAll)
			setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_edit);

		productId = getIntent().getStringExtra("id");
		if (productId == null)
			productId = "0";
		editType = getIntent().getStringExtra("type");

		// The editor is kept for later writes; the same preferences file is opened again further
		// down to read the category history.
		SharedPreferences prefs = getSharedPreferences("sellerData", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		if (editType.equals("0"))
		{
			setTitleText(R.string.Title_ProductPost);
		}
		else if (editType.equals("1"))
		{
			setTitleWithBack(R.string.Title_ProductEditor);
		}
		else if (editType.equals("2"))
		{
			setTitleWithBack(R.string.Title_ProductCopy);
		}

		// The back arrow and the hardware back key in onKeyDown share one rule: a new post may
		// offer to save a draft, while the other modes just close.
		ImageButton backButton = (ImageButton)findViewById(R.id.btnTitleBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (editType.equals("0"))
				{
					confirmExit();
				}
				else
				{
					closeEditor();
				}
			}
		});

		// Lists and maps are created before any load starts, because the load callbacks, dialogs
		// and sub-screen results all write into them.
		imageList = new ArrayList<Map<String, String>>();
		saveCategoryList = new ArrayList<Map<String, String>>();
		customCategoryList = new ArrayList<Map<String, String>>();
		colorList = new ArrayList<Map<String, String>>();
		sizeList = new ArrayList<Map<String, String>>();
		leaveList = new ArrayList<Map<String, String>>();
		unitNames = new ArrayList<String>();
		priceRangeList = new ArrayList<Map<String, String>>();
		freightList = new ArrayList<Map<String, String>>();
		categoryMap = new HashMap<String, String>();
		freightMap = new HashMap<String, String>();

		num1Edit = (EditText)findViewById(R.id.edtNum1);
		range1Edit = (EditText)findViewById(R.id.edtRange1);

		range2Layout = (LinearLayout)findViewById(R.id.layRange2);
		num2Edit = (EditText)findViewById(R.id.edtNum2);
		range2Edit = (EditText)findViewById(R.id.edtRange2);

		range3Layout = (LinearLayout)findViewById(R.id.layRange3);
		num3Edit = (EditText)findViewById(R.id.edtNum3);
		range3Edit = (EditText)findViewById(R.id.edtRange3);

		numEdits = new ArrayList<EditText>();
		numEdits.add(num1Edit);
		numEdits.add(num2Edit);
		numEdits.add(num3Edit);
		// Each price field is trimmed to two decimal places while typing; the quantity fields get
		// no watcher.
		range1Edit.addTextChangedListener(new DecimalInputWatcher(range1Edit, 2));
		range2Edit.addTextChangedListener(new DecimalInputWatcher(range2Edit, 2));
		range3Edit.addTextChangedListener(new DecimalInputWatcher(range3Edit, 2));

		priceEdits = new ArrayList<EditText>();
		priceEdits.add(range1Edit);
		priceEdits.add(range2Edit);
		priceEdits.add(range3Edit);

		imageScroll = (DragScrollView)findViewById(R.id.dragScorllView1);
		imageGrid = (DragGridView)findViewById(R.id.dragGridView1);
		// Called while imageList is still empty, so the scroll view starts at width 0 and the grid
		// has no columns.
		updateImageGridWidth();
		imageAdapter = new ImageAdapter(this, imageList);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				Intent intent = new Intent(ProductEditActivity.this, DisplayAlbumActivity.class);
				List<Map<String, String>> imagesList = new ArrayList<Map<String, String>>();
				// Builds the album from uploaded rows only and converts grid position i into its
				// index in that filtered list. Example: rows [A, uploading, B] and a tap on B (i =
				// 2) give album [A, B] and pos 1. A tap on an uploading row leaves pos at 0.
				int index = 0, viewPos = 0;
				for (int j = 0; j < imageList.size(); j++)
				{
					String pic = imageList.get(j).get("imgUrl");
					if (pic.length() > 0)
					{
						Map<String, String> map = new HashMap<String, String>();
						map.put("image", imageList.get(j).get("imgUrl"));
						imagesList.add(map);

						if (i == j)
							viewPos = index;
						index++;
					}
				}
				intent.putExtra("AlbumData", (Serializable) imagesList);
				intent.putExtra("pos", viewPos);
				startActivity(intent);
			}
		});

		LinearLayout addImageLay = (LinearLayout)findViewById(R.id.layAddImage);
		addImageLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(ProductEditActivity.this);
				builder.setItems(R.array.strUploadImage, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						switch (which)
						{
							case 0:
								// The camera adds one image, so it is refused once the cap is
								// reached.
								if (imageList.size() >= MAX_IMAGE_COUNT)
								{
									CommonUtils.showActivityToast(ProductEditActivity.this, String.format(getString(R.string.product_post_max_select_nums), MAX_IMAGE_COUNT));
									break;
								}
								CommonUtils.startActivityForResultWithExtras(ProductEditActivity.this, UseCameraActivity.class, CAMERA_REQUEST, new BasicNameValuePair[0]);
								break;
							case 1:
								Intent intent = new Intent(ProductEditActivity.this, SelectGalleryActivity.class);
								// The gallery is told how many slots remain, e.g. 2 when 3 rows
								// exist.
								intent.putExtra("numsSelect", MAX_IMAGE_COUNT - imageList.size());
								startActivityForResult(intent, GALLERY_REQUEST);
								break;
							default:
								break;
						}
					}
				});
				builder.create().show();
			}
		});

		// Restores the recent-category history written by saveCategoryHistory; names were
		// URL-encoded there and are decoded here.
		SharedPreferences mPrefs = getSharedPreferences("sellerData", MODE_PRIVATE);
		String category = mPrefs.getString("productSaveCategory", "");
		if (category.length() > 0)
		{
			// Any parse or decode error is logged and stops the loop, keeping the entries read
			// before it.
			try
			{
				JSONObject object = new JSONObject(category);
				if (object.has("saveCategoryList"))
				{
					JSONArray array = object.getJSONArray("saveCategoryList");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject savedCategory = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("id1", savedCategory.getString("id1"));
						map.put("name1", URLDecoder.decode(savedCategory.getString("name1"), "UTF-8"));
						map.put("id2", savedCategory.getString("id2"));
						map.put("name2", URLDecoder.decode(savedCategory.getString("name2"), "UTF-8"));
						saveCategoryList.add(map);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// 大类别
		categoryText = (TextView)findViewById(R.id.tvEditCategory);
		View categoryLay = findViewById(R.id.layEditCategory);
		categoryLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Choosing a category clears colours, sizes, stock and custom categories in
				// onActivityResult, so the user is asked first when colours or sizes are already
				// set.
				if (colorList.size() > 0 || sizeList.size() > 0)
				{
					new MyAlertDialog.Builder(ProductEditActivity.this)
							.setTitle(getString(R.string.Alert_Information))
							.setDetail(getString(R.string.product_edit_product_tip_category))
							.setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int i)
								{
									Intent intent = new Intent(ProductEditActivity.this, ProductEditCategoryActivity.class);
									intent.putExtra("mapCategory", (Serializable) categoryMap);
									intent.putExtra("saveCategory", (Serializable) saveCategoryList);
									startActivityForResult(intent, CATEGORY_REQUEST);
								}
							})
							.setNegativeButton(getString(R.string.Alert_Cancel), null).show();
				}
				else
				{
					Intent intent = new Intent(ProductEditActivity.this, ProductEditCategoryActivity.class);
					intent.putExtra("mapCategory", (Serializable) categoryMap);
					intent.putExtra("saveCategory", (Serializable) saveCategoryList);
					startActivityForResult(intent, CATEGORY_REQUEST);
				}
			}
		});

		titleEdit = (EditText)findViewById(R.id.etTitle);
		goodsNoEdit = (EditText)findViewById(R.id.edtGoodsNo);

		customCategoryText = (TextView)findViewById(R.id.tvCusCategory);
		View customLay = findViewById(R.id.layCusCategory);
		customLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(ProductEditActivity.this, SelectProductCategoryActivity.class);
				intent.putExtra("selCategory", (Serializable)customCategoryList);
				startActivityForResult(intent, CUSTOM_CATEGORY_REQUEST);
			}
		});

		leaveText = (TextView)findViewById(R.id.tvEditLeave);
		View leaveLay = findViewById(R.id.layEditLeave);
		leaveLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Stock needs the sub-category id, which the stock screen receives as
				// "categoryId"; without one the user gets a toast instead.
				String category = categoryMap.get("category2Id");
				if (category != null && category.length() != 0)
				{
					Intent intent = new Intent();
					intent.putExtra("categoryId", category);
					intent.putExtra("listColor", (Serializable)colorList);
					intent.putExtra("listSize", (Serializable)sizeList);
					intent.putExtra("listLeave", (Serializable)leaveList);
					intent.setClass(ProductEditActivity.this, ProductEditLeaveActivity.class);
					startActivityForResult(intent, LEAVE_REQUEST);
				}
				else
				{
					CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_product_set_category_null));
				}

			}
		});

		// The unit picker shows unitNames, which stays empty until loadGoodsUnits succeeds.
		unitText = (TextView)findViewById(R.id.tvGoodsUnit);
		View unitLay = findViewById(R.id.layGoodsUnit);
		unitLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				new UnitDialog(ProductEditActivity.this, unitNames).show();
			}
		});

		View layAddPriceRange = findViewById(R.id.layAddPriceRange);
		layAddPriceRange.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Reveals tiers one at a time: tier 2 needs tier 1's quantity and price filled,
				// and tier 3 needs tiers 1 and 2 filled. Once tier 3 shows, the add row is hidden,
				// capping the form at three tiers.
				LinearLayout layRange2 = (LinearLayout)findViewById(R.id.layRange2);
				if (layRange2.getVisibility() == View.VISIBLE)
				{
					if (num1Edit.getText().length() > 0 && range1Edit.getText().length() > 0 &&
							num2Edit.getText().length() > 0 && range2Edit.getText().length() > 0)
					{
						View layAdd = findViewById(R.id.layAddPriceRange);
						layAdd.setVisibility(View.GONE);
						LinearLayout layRange3 = (LinearLayout)findViewById(R.id.layRange3);
						layRange3.setVisibility(View.VISIBLE);
					}
					else
					{
						Toast.makeText(ProductEditActivity.this, R.string.product_post_price_must_input, Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					if (num1Edit.getText().length() > 0 && range1Edit.getText().length() > 0)
					{
						layRange2.setVisibility(View.VISIBLE);
						View viewRange2 = findViewById(R.id.viewRange2);
						viewRange2.setVisibility(View.VISIBLE);
					}
					else
					{
						Toast.makeText(ProductEditActivity.this, R.string.product_post_price_must_input, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		ImageButton delRange2 = (ImageButton)findViewById(R.id.btnDelRange2);
		delRange2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				EditText num2Edit = (EditText)findViewById(R.id.edtNum2);
				EditText range2Edit = (EditText)findViewById(R.id.edtRange2);
				EditText num3Edit = (EditText)findViewById(R.id.edtNum3);
				EditText range3Edit = (EditText)findViewById(R.id.edtRange3);

				LinearLayout layRange3 = (LinearLayout)findViewById(R.id.layRange3);
				// Deleting tier 2 keeps the visible tiers contiguous. When tier 3 is shown, its
				// values move up into tier 2 and tier 3 is cleared and hidden; otherwise tier 2
				// itself is hidden and cleared. Example: tiers (10, 5), (50, 4.5), (100, 4) become
				// (10, 5), (100, 4).
				if (layRange3.getVisibility() == View.VISIBLE)
				{
					num2Edit.setText(num3Edit.getText());
					range2Edit.setText(range3Edit.getText());

					layRange3.setVisibility(View.GONE);
					num3Edit.setText("");
					range3Edit.setText("");

					View layAdd = findViewById(R.id.layAddPriceRange);
					layAdd.setVisibility(View.VISIBLE);
				}
				else
				{
					LinearLayout layRange2 = (LinearLayout)findViewById(R.id.layRange2);
					layRange2.setVisibility(View.GONE);
					View viewRange2 = findViewById(R.id.viewRange2);
					viewRange2.setVisibility(View.GONE);

					num2Edit.setText("");
					range2Edit.setText("");
				}
			}
		});

		ImageButton delRange3 = (ImageButton)findViewById(R.id.btnDelRange3);
		delRange3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				EditText num3Edit = (EditText)findViewById(R.id.edtNum3);
				EditText range3Edit = (EditText)findViewById(R.id.edtRange3);

				LinearLayout layRange3 = (LinearLayout)findViewById(R.id.layRange3);
				// The fields are cleared as well as hidden, so a later reveal starts empty; the
				// add row comes back so a third tier can be added again.
				layRange3.setVisibility(View.GONE);

				num3Edit.setText("");
				range3Edit.setText("");

				View layAdd = findViewById(R.id.layAddPriceRange);
				layAdd.setVisibility(View.VISIBLE);
			}
		});

		weightEdit = (EditText)findViewById(R.id.edtGoodsWeight);

		freightText = (TextView)findViewById(R.id.tvTransitFee);
		// The freight picker lists the templates from loadFreightModules and is empty until that
		// load succeeds.
		View freightLay = findViewById(R.id.layTransitFee);
		freightLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				new FreightDialog(ProductEditActivity.this, freightList).show();
			}
		});

		RelativeLayout mixSetLay = (RelativeLayout)findViewById(R.id.layMixSet);
		mixSetBox = (CheckBox)findViewById(R.id.chkMixSet);
		mixSetText = (TextView)findViewById(R.id.tvMixSet);
		// The mix row opens the settings screen; its result comes back through MIX_SET_REQUEST,
		// which marks a setting as existing.
		mixSetLay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(ProductEditActivity.this, MixSetActivity.class);
				if (!mixSetDone)
					intent.putExtra("noGetSetting", 1);
				startActivityForResult(intent, MIX_SET_REQUEST);
			}
		});
		mixSetBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// By the time this runs the click has already toggled the box. With no mix setting
				// it is forced back off; with an apply-to-all setting it is forced back on; only
				// in the remaining case does the user's toggle stand.
				if (!mixSetDone)
				{
					mixSetBox.setChecked(false);
					Toast.makeText(ProductEditActivity.this, R.string.ProductPost_MixNoSet, Toast.LENGTH_LONG).show();
				}
				else if (mixSetAll)
				{
					mixSetBox.setChecked(true);
					Toast.makeText(ProductEditActivity.this, R.string.ProductPost_MixNoCancel, Toast.LENGTH_LONG).show();
				}
			}
		});

		Button submitButton = (Button)findViewById(R.id.layBottom);
		// Hidden until setPostButtonText runs, which happens only after every start-up load
		// succeeds, so the form cannot be submitted half-loaded.
		submitButton.setVisibility(View.GONE);
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (validateForm())
				{
					submitProduct();
				}
			}
		});

		// Completion order of these three does not matter; each success sets its own flag and
		// passes the AND of all three to onSectionLoaded.
		loadMixSetting();
		loadGoodsUnits();
		loadFreightModules();

		if (editType.equals("0"))
		{
			// Shown only for new posts when AppConfig.goodsAuthOn is set, and it cannot be
			// dismissed by tapping outside.
			if (AppConfig.goodsAuthOn)
			{
				new MyAlertDialog.Builder(this)
						.setTitle(getString(R.string.Alert_Information))
						.setDetail(getString(R.string.product_edit_not_goods_auth))
						.setPositiveButton(getString(R.string.Alert_Ok), null)
						.setCancelable(false).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the back key so the activity closes only through confirmExit or closeEditor.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (editType.equals("0"))
			{
				confirmExit();
			}
			else
			{
				closeEditor();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Lays the images out as one row: the column count equals the image count, and the scroll view
	 * is sized to n item widths plus n - 1 gaps of 10 dp. Example: item width 160 px, 3 images,
	 * density 2 (10 dp = 20 px) give 3 × 160 + 2 × 20 = 520 px. An empty list gets width 0.
	 */
	private void updateImageGridWidth()
	{
		if (imageList.size() > 0)
		{
			int itemWidth = getResources().getDimensionPixelOffset(R.dimen.upload_image_sizet);
			int scrollWidth = imageList.size() * itemWidth + (imageList.size() - 1) * CommonUtils.dpToPx(this, 10.0);

			imageGrid.setNumColumns(imageList.size());
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imageScroll.getLayoutParams();
			lp.width = scrollWidth;
			imageScroll.setLayoutParams(lp);
		}
		else
		{
			imageGrid.setNumColumns(imageList.size());
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imageScroll.getLayoutParams();
			lp.width = 0;
			imageScroll.setLayoutParams(lp);
		}
	}

	/**
	 * Receives the AND of the three load flags, so each load that finishes before the others lands
	 * in the else branch. Once all are in, a new post only needs its button, while edit and copy
	 * still fetch the product, and loadProductDetail shows the button when that arrives.
	 */
	protected void onSectionLoaded(boolean isDataOK)
	{
		if (isDataOK)
		{
			if (editType.equals("0"))
			{
				setPostButtonText();
			}
			else if (editType.equals("1") || editType.equals("2"))
			{
				findViewById(R.id.scrollView).setVisibility(View.GONE);
				loadProductDetail();
			}
		}
		else
		{
			findViewById(R.id.scrollView).setVisibility(View.GONE);
		}
	}

	/**
	 * exists records whether a setting is present. setAll only ever turns the box on here, so an
	 * existing setting that is not apply-to-all leaves the box as it was, while a missing setting
	 * always clears it.
	 */
	protected void setMixSetState(boolean exists, boolean setAll)
	{
		mixSetDone = exists;
		mixSetAll = setAll;
		if (exists)
		{
			mixSetText.setText(getString(R.string.ProductPost_MixSetOk));
			if (setAll)
			{
				mixSetBox.setChecked(true);
			}
		}
		else
		{
			mixSetText.setText(getString(R.string.ProductPost_MixSetNo));
			mixSetBox.setChecked(false);
		}
	}

	private void loadMixSetting()
	{
		HandlerThread worker = new HandlerThread(this);
		worker.attachLoadingView(
				(FrameLayout)findViewById(R.id.layAll),
				(ScrollView)findViewById(R.id.scrollView));
		worker.setResultCallback(new HandlerThread.ResponseCallback()
		{
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception
			{
				// With no returnData the mix state keeps its defaults, yet the load still counts
				// as done below.
				if (jsonObject.has("returnData"))
				{
					JSONObject data = jsonObject.getJSONObject("returnData");
					// A setting counts as existing only when both money and count are above zero;
					// e.g. mixMoney 100 with mixNums 0 counts as none.
					double mixMoney = CommonUtils.parseDoubleSafe(data.getString("mixMoney"));
					int mixNums = CommonUtils.parseIntSafe(data.getString("mixNums"));
					boolean allSet = data.getString("allSet").equals("1");

					// Kept apart from mixSetAll so closeEditor can tell whether the flag changed
					// afterwards.
					serverMixSetAll = allSet;
					setMixSetState(mixMoney > 0 && mixNums > 0, allSet);
				}

				mixLoaded = true;
				onSectionLoaded(mixLoaded & unitsLoaded & freightLoaded);
			}

			@Override
			public void onError(int errorCode, int extra, String message)
			{

			}
		});

		JSONObject params = new JSONObject();
		try
		{
			params.put("userId", AppConfig.userId);
			params.put("userPwd", AppConfig.userPwd);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		worker.reloadData(true, "getSellerMixSetting", params.toString());
	}

	private void loadGoodsUnits()
	{
		HandlerThread worker = new HandlerThread(this);
		worker.attachLoadingView(
				(FrameLayout)findViewById(R.id.layAll),
				(ScrollView)findViewById(R.id.scrollView));
		worker.setResultCallback(new HandlerThread.ResponseCallback()
		{
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception
			{
				// Unit names arrive URL-encoded; each is decoded and appended in server order.
				JSONObject data = jsonObject.getJSONObject("returnData");
				JSONArray units = data.getJSONArray("unitList");
				if (units.length() > 0)
				{
					for (int i = 0; i < units.length(); i++)
					{
						JSONObject unit = units.getJSONObject(i);
						unitNames.add(URLDecoder.decode(unit.getString("name"), "UTF-8"));
					}
				}

				unitsLoaded = true;
				onSectionLoaded(mixLoaded & unitsLoaded & freightLoaded);
			}

			@Override
			public void onError(int errorCode, int extra, String message)
			{

			}
		});

		worker.reloadData(true, "getGoodsUnitList", "{}");
	}

	private void loadFreightModules()
	{
		HandlerThread worker = new HandlerThread(this);
		worker.attachLoadingView(
				(FrameLayout)findViewById(R.id.layAll),
				(ScrollView)findViewById(R.id.scrollView));
		worker.setResultCallback(new HandlerThread.ResponseCallback()
		{
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception
			{
				JSONObject data = jsonObject.getJSONObject("returnData");
				JSONArray freight = data.getJSONArray("freightList");
				if (freight.length() > 0)
				{
					for (int i = 0; i < freight.length(); i++)
					{
						JSONObject item = freight.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("freightId", item.getString("id"));
						map.put("freightName", URLDecoder.decode(item.getString("name"), "UTF-8"));
						freightList.add(map);
					}

					// For new posts the stored draft is restored here, and only when at least one
					// freight template exists. With no draft the image grid is reset to empty and
					// colours and sizes are cleared.
					if (editType.equals("0"))
					{
						SharedPreferences prefs = getSharedPreferences("sellerData", MODE_PRIVATE);
						String info = prefs.getString("productPostInfo", "");
						if (TextUtils.isEmpty(info))
						{
							loadImageList("[]");
							if (colorList != null)
								colorList.clear();
							if (sizeList != null)
								sizeList.clear();
						}
						else
						{
							JSONObject productInfo = new JSONObject(info);
							fillProductData(productInfo);
						}
					}
				}
				else
				{
					// Without any freight template validateForm can never pass, so the dialog
					// cannot be cancelled and its button closes the screen.
					new MyAlertDialog.Builder(ProductEditActivity.this)
							.setTitle(R.string.Alert_Information)
							.setDetail(R.string.product_edit_product_no_transitfee)
							.setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int i)
								{
									finish();
								}
							}).setCancelable(false).show();
				}

				// Reached on both branches, so an empty freight list still counts as loaded while
				// its dialog is up.
				freightLoaded = true;
				onSectionLoaded(mixLoaded & unitsLoaded & freightLoaded);
			}

			@Override
			public void onError(int errorCode, int extra, String message)
			{
			}
		});

		JSONObject params = new JSONObject();
		try
		{
			params.put("userId", AppConfig.userId);
			params.put("userPwd", AppConfig.userPwd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		worker.reloadData(true, "getFreightMouldList", params.toString());
	}

	/**
	 * Labels the button by mode and makes it visible; this is the only place it becomes visible.
	 */
	private void setPostButtonText()
	{
		Button submitButton = (Button)findViewById(R.id.layBottom);
		if (editType.equals("0"))
		{
			submitButton.setText(getString(R.string.product_post_action));
		}
		else if (editType.equals("1"))
		{
			submitButton.setText(getString(R.string.product_save_action));
		}
		else if (editType.equals("2"))
		{
			submitButton.setText(getString(R.string.product_post_action));
		}
		submitButton.setVisibility(View.VISIBLE);
	}

	private void loadProductDetail()
	{
		HandlerThread worker = new HandlerThread(this);
		worker.attachLoadingView(
				(FrameLayout)findViewById(R.id.layAll),
				(ScrollView)findViewById(R.id.scrollView));
		worker.setResultCallback(new HandlerThread.ResponseCallback()
		{
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception
			{
				setPostButtonText();

				JSONObject productInfo = jsonObject.getJSONObject("returnData");
				fillProductData(productInfo);
			}

			@Override
			public void onError(int errorCode, int extra, String message)
			{

			}
		});

		JSONObject params = new JSONObject();
		try
		{
			// Only the product id is sent, unlike the other loads, which send the stored user
			// credentials.
			params.put("productId", productId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		worker.reloadData(true, "getSellerProductDetail", params.toString());
	}

	private void confirmExit()
	{
		// The dialog is offered only when hasUnsavedData finds input. Either way the stored draft
		// is replaced or removed before the screen closes, so the next new post restores exactly
		// what was chosen here.
		if (hasUnsavedData())
		{
			new MyAlertDialog.Builder(ProductEditActivity.this)
					.setTitle(getString(R.string.Alert_Information))
					.setDetail(R.string.product_edit_product_tip_save)
					.setPositiveButton(getString(R.string.product_edit_product_tip_save_no), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							// The positive button discards: the draft key is removed so the next
							// new post starts empty.
							prefsEditor.remove("productPostInfo").commit();
							finish();
						}
					})
					.setNegativeButton(getString(R.string.product_edit_product_tip_save_ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							// Builds the draft in the shape fillProductData reads. Every key it
							// reads with getString is written, with empty strings for unset
							// category and freight values, and text values are URL-encoded to
							// match its decoding.
							JSONObject allProduct = new JSONObject();
							try
							{
								// 保存图片列表
								JSONArray imgArray = new JSONArray();
								// Rows still uploading have no URL and are left out, so a restored
								// draft holds only finished images.
								for (int k = 0; k < imageList.size(); k++)
								{
									String urlPath = imageList.get(k).get("imgUrl");
									if (urlPath.length() > 0)
									{
										JSONObject imgObject = new JSONObject();
										imgObject.put("imgUrl", URLEncoder.encode(imageList.get(k).get("imgUrl"), "UTF-8"));
										imgArray.put(imgObject);
									}
								}
								allProduct.put("imageList", imgArray);

								// 保存类别
								if (categoryMap.get("category1Id") == null)
									allProduct.put("category1Id", "");
								else allProduct.put("category1Id", categoryMap.get("category1Id"));
								if (categoryMap.get("category1Name") == null)
									allProduct.put("category1Name", "");
								else allProduct.put("category1Name", URLEncoder.encode(categoryMap.get("category1Name"), "UTF-8"));
								if (categoryMap.get("category2Id") == null)
									allProduct.put("category2Id", "");
								else allProduct.put("category2Id", categoryMap.get("category2Id"));
								if (categoryMap.get("category2Name") == null)
									allProduct.put("category2Name", "");
								else allProduct.put("category2Name", URLEncoder.encode(categoryMap.get("category2Name"), "UTF-8"));
								// 保存标题
								allProduct.put("title", URLEncoder.encode(titleEdit.getText().toString(), "UTF-8"));
								// 保存货号
								allProduct.put("goodsNo", URLEncoder.encode(goodsNoEdit.getText().toString(), "UTF-8"));

								// 保存自定义分类
								JSONArray mycategory = new JSONArray();
								for (int s = 0; s < customCategoryList.size(); s++)
								{
									JSONObject customObj = new JSONObject();
									customObj.put("id", customCategoryList.get(s).get("id"));
									customObj.put("name", URLEncoder.encode(customCategoryList.get(s).get("name"), "UTF-8"));
									mycategory.put(customObj);
								}
								allProduct.put("myCategoryList", mycategory);

								// 保存颜色列表
								JSONArray colorArray = new JSONArray();
								for (int k = 0; k < colorList.size(); k++)
								{
									JSONObject colorItem = new JSONObject();
									colorItem.put("id", colorList.get(k).get("id"));
									colorItem.put("name", URLEncoder.encode(colorList.get(k).get("name"), "UTF-8"));
									colorArray.put(colorItem);
								}
								allProduct.put("colorList", colorArray);

								// 保存尺码列表
								JSONArray sizeArray = new JSONArray();
								for (int k = 0; k < sizeList.size(); k++)
								{
									JSONObject sizeItem = new JSONObject();
									sizeItem.put("id", sizeList.get(k).get("id"));
									sizeItem.put("name", URLEncoder.encode(sizeList.get(k).get("name"), "UTF-8"));
									sizeArray.put(sizeItem);
								}
								allProduct.put("sizeList", sizeArray);

								// 保存库存列表
								JSONArray attribArray = new JSONArray();
								for (int k = 0; k < leaveList.size(); k++)
								{
									JSONObject attrItem = new JSONObject();
									attrItem.put("colorId", leaveList.get(k).get("colorId"));
									attrItem.put("sizeId", leaveList.get(k).get("sizeId"));
									attrItem.put("nums", leaveList.get(k).get("nums"));
									attribArray.put(attrItem);
								}
								allProduct.put("attribList", attribArray);

								// 保存商品单位
								allProduct.put("goodsUnit", URLEncoder.encode(unitText.getText().toString(), "UTF-8"));

								// 保存阶梯价
								collectPriceRanges(false);
								// priceRangeList was just rebuilt from the tier fields without
								// validation, so incomplete tiers are saved as typed.
								JSONArray priceArray = new JSONArray();
								for (int k = 0; k < priceRangeList.size(); k++)
								{
									JSONObject priceItem = new JSONObject();
									priceItem.put("numsBegin", priceRangeList.get(k).get("numsBegin"));
									priceItem.put("price", priceRangeList.get(k).get("price"));
									priceArray.put(priceItem);
								}
								allProduct.put("priceList", priceArray);

								// 保存重量
								allProduct.put("weightOne", URLEncoder.encode(weightEdit.getText().toString(), "UTF-8"));

								// 保存运费模版
								if (TextUtils.isEmpty(freightMap.get("freightId")))
									allProduct.put("freightId", "");
								else allProduct.put("freightId", freightMap.get("freightId"));
								if (TextUtils.isEmpty(freightMap.get("freightName")))
									allProduct.put("freightName", "");
								else allProduct.put("freightName", URLEncoder.encode(freightMap.get("freightName"), "UTF-8"));

								// 保存混批
								allProduct.put("mix", mixSetBox.isChecked() ? "1" : "0");

								prefsEditor.putString("productPostInfo", allProduct.toString());
								prefsEditor.commit();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							// The screen closes even when building the draft failed; in that case
							// nothing new is committed.
							finish();
						}
					})
					.show();
		}
		else
		{
			// With no input at all, any older draft is dropped without asking.
			prefsEditor.remove("productPostInfo").commit();
			finish();
		}
	}

	/**
	 * Any image with a URL returns true at once. Otherwise the fields are checked in order and any
	 * one holding real input makes the result true. Labels showing their hint text count as unset,
	 * and the first price tier counts only when both its quantity and price are filled.
	 */
	private boolean hasUnsavedData()
	{
		boolean result = false;

		for (int i = 0; i < imageList.size(); i++)
		{
			if (!TextUtils.isEmpty(imageList.get(i).get("imgUrl")))
				return true;
		}

		if (categoryText.getText().toString().length() > 0 &&
				!categoryText.getText().toString().trim().equals(getString(R.string.product_post_goolds_category_hint)))
		{
			result = true;
		}
		else if (titleEdit.getText().toString().trim().length() > 0)
		{
			result = true;
		}
		else if (goodsNoEdit.getText().toString().trim().length() > 0)
		{
			result = true;
		}
		else if (customCategoryText.getText().toString().length() > 0 &&
				!customCategoryText.getText().toString().trim().equals(getString(R.string.product_post_goolds_no_set_hint)))
		{
			result = true;
		}
		else if (leaveText.getText().toString().length() > 0 &&
				!leaveText.getText().toString().trim().equals(getString(R.string.product_post_goolds_no_set_hint)))
		{
			result = true;
		}
		else if (unitText.getText().toString().length() > 0 &&
				!unitText.getText().toString().trim().equals(getString(R.string.product_post_goolds_no_set_hint)))
		{
			result = true;
		}
		else if (num1Edit.getText().toString().length() > 0 && range1Edit.getText().toString().trim().length() > 0)
		{
			result = true;
		}
		else if (weightEdit.getText().toString().trim().length() > 0)
		{
			result = true;
		}
		else if (freightText.getText().toString().length() > 0 &&
				!freightText.getText().toString().trim().equals(getString(R.string.product_post_goolds_no_set_hint)))
		{
			result = true;
		}
		return result;
	}

	/**
	 * Fills the form from either the server detail or a stored draft, which share one shape.
	 * getString and getJSONArray throw when a key is absent, so the category ids and names, title,
	 * colorList, sizeList, attribList, priceList, freightId and freightName must all be present;
	 * imageList, goodsNo, myCategoryList, goodsUnit, weightOne and mix are optional. Lists are
	 * appended to, not cleared.
	 */
	private void fillProductData(JSONObject product) throws Exception
	{
		if (product.has("imageList"))
		{
			loadImageList(product.getString("imageList"));
		}

		// category
		String category1Id = product.getString("category1Id");
		String category1Name = URLDecoder.decode(product.getString("category1Name"), "UTF-8");
		String category2Id = product.getString("category2Id");
		String category2Name = URLDecoder.decode(product.getString("category2Name"), "UTF-8");
		categoryMap.put("category1Id", category1Id);
		categoryMap.put("category1Name", category1Name);
		categoryMap.put("category2Id", category2Id);
		categoryMap.put("category2Name", category2Name);
		// The category label is set only when both ids are non-empty, so a draft saved without a
		// category keeps the hint.
		if (!TextUtils.isEmpty(category1Id) && !TextUtils.isEmpty(category2Id))
		{
			categoryText.setText(String.format(getString(R.string.product_post_category), category1Name, category2Name));
		}

		// title
		String title = product.getString("title");
		title = URLDecoder.decode(title, "UTF-8");
		titleEdit.setText(title);

		// goods no
		if (product.has("goodsNo"))
		{
			String goodsNo = URLDecoder.decode(product.getString("goodsNo"), "UTF-8");
			goodsNoEdit.setText(goodsNo);
		}

		// my category
		if (product.has("myCategoryList"))
		{
			// Names are joined with ";" for the label, e.g. A and B give "A;B"; an empty array
			// puts the hint back.
			JSONArray jsonCategory = product.getJSONArray("myCategoryList");
			String categoryNames = "";
			for (int m = 0; m < jsonCategory.length(); m++)
			{
				JSONObject obj = jsonCategory.getJSONObject(m);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", obj.getString("id"));
				String value = URLDecoder.decode(obj.getString("name"), "UTF-8");
				if (categoryNames.length() > 0) categoryNames += ";";
				categoryNames += value;
				map.put("name", value);
				customCategoryList.add(map);
			}
			if (categoryNames.length() == 0)
				customCategoryText.setText(R.string.product_post_goolds_no_set_hint);
			else customCategoryText.setText(categoryNames);
		}

		// color
		JSONArray jsonColor = product.getJSONArray("colorList");
		StringBuilder colorText = new StringBuilder();
		for (int m = 0; m < jsonColor.length(); m++)
		{
			JSONObject obj = jsonColor.getJSONObject(m);
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", obj.getString("id"));
			String value = URLDecoder.decode(obj.getString("name"), "UTF-8");
			map.put("name", value);
			colorText.append(value).append("、");
			colorList.add(map);
		}

		// size
		JSONArray jsonSize = product.getJSONArray("sizeList");
		StringBuilder sizeText = new StringBuilder();
		for (int m = 0; m < jsonSize.length(); m++)
		{
			JSONObject obj = jsonSize.getJSONObject(m);
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", obj.getString("id"));
			String value = URLDecoder.decode(obj.getString("name"), "UTF-8");
			map.put("name", value);
			sizeText.append(value).append("、");
			sizeList.add(map);
		}

		// leave
		JSONArray jsonLeave = product.getJSONArray("attribList");
		// Each stock row keeps its ids and count and also looks up the colour and size names by id
		// in the lists just filled, so colours and sizes must be read first. Example: colorId "3"
		// matching a colour with id "3" named Red adds color = Red; an id with no match leaves
		// that key absent.
		for (int m = 0; m < jsonLeave.length(); m++)
		{
			JSONObject obj = jsonLeave.getJSONObject(m);
			Map<String, String> map = new HashMap<String, String>();
			map.put("colorId", obj.getString("colorId"));
			for (Map<String, String> color : colorList)
			{
				if (obj.getString("colorId").equals(color.get("id")))
					map.put("color", color.get("name"));
			}
			map.put("sizeId", obj.getString("sizeId"));
			for (Map<String, String> size : sizeList)
			{
				if (obj.getString("sizeId").equals(size.get("id")))
					map.put("size", size.get("name"));
			}
			map.put("nums", obj.getString("nums"));
			leaveList.add(map);
		}
		// The stock label changes only when rows exist; otherwise it keeps its current text.
		if (jsonLeave.length() > 0)
			leaveText.setText(getString(R.string.product_post_has_editor));

		// unit
		if (product.has("goodsUnit"))
		{
			// The unit hints are refreshed so the tier labels quote the restored unit.
			String goodsUnit = URLDecoder.decode(product.getString("goodsUnit"), "UTF-8");
			unitText.setText(goodsUnit);
			updateUnitHints();
		}

		// price
		JSONArray jsonPrices = product.getJSONArray("priceList");
		for (int m = 0; m < jsonPrices.length(); m++)
		{
			JSONObject obj = jsonPrices.getJSONObject(m);
			Map<String, String> map = new HashMap<String, String>();
			map.put("numsBegin", obj.getString("numsBegin"));
			map.put("price", obj.getString("price"));
			priceRangeList.add(map);
		}
		// Tier rows are shown to match the count: two tiers reveal tier 2, three reveal tier 3 and
		// hide the add row. numEdits and priceEdits have three entries, so priceList must hold no
		// more than three tiers. Empty values leave their field untouched.
		if (jsonPrices.length() > 0)
		{
			if (priceRangeList.size() > 1)
			{
				range2Layout.setVisibility(View.VISIBLE);
			}
			if (priceRangeList.size() > 2)
			{
				range3Layout.setVisibility(View.VISIBLE);
				View layAdd = findViewById(R.id.layAddPriceRange);
				layAdd.setVisibility(View.GONE);
			}

			for (int i = 0; i < priceRangeList.size(); i++)
			{
				Map<String, String> map = priceRangeList.get(i);
				if (map.get("numsBegin").length() > 0)
					numEdits.get(i).setText(map.get("numsBegin"));
				if (map.get("price").length() > 0)
					priceEdits.get(i).setText(map.get("price"));
			}
		}

		// weight
		if (product.has("weightOne"))
		{
			String weightOne = URLDecoder.decode(product.getString("weightOne"), "UTF-8");
			weightEdit.setText(weightOne);
		}

		// freight
		freightMap.put("freightId", URLDecoder.decode(product.getString("freightId"), "UTF-8"));
		freightMap.put("freightName", URLDecoder.decode(product.getString("freightName"), "UTF-8"));
		// An empty freight name keeps the label's current text.
		if (!TextUtils.isEmpty(freightMap.get("freightName")))
			freightText.setText(freightMap.get("freightName"));

		// mix
		if (product.has("mix"))
		{
			String mix = product.getString("mix");
			// Only "1" checks the box; any other value unchecks it.
			mixSetBox.setChecked(mix.equals("1"));
		}
	}

	/**
	 * Builds the six tier hint texts from the chosen unit. When the label still shows the not-set
	 * hint, the default unit is used instead, so the hints never quote the placeholder.
	 */
	private void updateUnitHints()
	{
		String unitValue = unitText.getText().toString();
		if (unitValue.length() > 0 &&
				unitValue.equals(getString(R.string.product_post_goolds_no_set_hint)))
		{
			unitValue = getString(R.string.product_post_default_unit);
		}

		TextView numsHint1 = (TextView)findViewById(R.id.tvNumsHint1);
		numsHint1.setText(String.format(getString(R.string.product_post_nums_hint), unitValue));
		TextView priceHint1 = (TextView)findViewById(R.id.tvPriceHint1);
		priceHint1.setText(String.format(getString(R.string.product_post_price_hint), unitValue));

		TextView numsHint2 = (TextView)findViewById(R.id.tvNumsHint2);
		numsHint2.setText(String.format(getString(R.string.product_post_nums_hint), unitValue));
		TextView priceHint2 = (TextView)findViewById(R.id.tvPriceHint2);
		priceHint2.setText(String.format(getString(R.string.product_post_price_hint), unitValue));

		TextView numsHint3 = (TextView)findViewById(R.id.tvNumsHint3);
		numsHint3.setText(String.format(getString(R.string.product_post_nums_hint), unitValue));
		TextView priceHint3 = (TextView)findViewById(R.id.tvPriceHint3);
		priceHint3.setText(String.format(getString(R.string.product_post_price_hint), unitValue));
	}

	/**
	 * Replaces imageList with rows parsed from a JSON array of objects holding imgUrl. Each gets
	 * an empty serial and status "1", since these images are already on the server, and then the
	 * grid is resized and redrawn. Passing "[]" empties the grid.
	 */
	private void loadImageList(String images) throws Exception
	{
		JSONArray jsonImages = new JSONArray(images);
		imageList.clear();
		for (int i = 0; i < jsonImages.length(); i++)
		{
			JSONObject imgObject = jsonImages.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("serial", "");
			map.put("imgUrl", URLDecoder.decode(imgObject.getString("imgUrl"), "UTF-8"));
			map.put("status", "1");
			imageList.add(map);
		}
		updateImageGridWidth();
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * Drag reordering is enabled only while no row has status "0"; this is rechecked whenever an
	 * upload adds, finishes or removes a row.
	 */
	private void refreshUploadState()
	{
		boolean isAllUpload = true;
		for (int i = 0; i < imageList.size(); i++)
		{
			String status = imageList.get(i).get("status");
			if (status.equals("0"))
			{
				isAllUpload = false;
				break;
			}

		}
		if (isAllUpload)
			imageGrid.enableDrag();
		else imageGrid.disableDrag();
	}

	/**
	 * Checks in a fixed order and shows one toast for the first failure: at least one uploaded
	 * image, no upload in progress, category, a title of at least 15 trimmed characters, item
	 * number, custom category, stock, unit, price tiers, weight and freight. Returns true only
	 * when all pass.
	 */
	private boolean validateForm()
	{
		int imageCount = 0, uploadCount = 0;

		for (int i = 0; i < imageList.size(); i++)
		{
			String imgUrl = imageList.get(i).get("imgUrl");
			// Used as a flag: it only needs to know that some image has a URL.
			if (imgUrl.length() > 0)
				imageCount = 1;
			String status = imageList.get(i).get("status");
			if (status.equals("0"))
				uploadCount++;
		}

		if (imageCount == 0)
			CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_product_error_pic_1));
		else if (uploadCount > 0)
			CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_product_error_pic_2));
		else
		{
			if (categoryText.getText().toString().length() == 0 ||
					categoryText.getText().toString().trim().equals(getString(R.string.product_post_goolds_category_hint)))
			{
				CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_product_error_category));
			}
			else if (titleEdit.getText().toString().trim().length() < 15)
			{
				CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_product_error_title));
			}
			else if (goodsNoEdit.getText().toString().trim().length() == 0)
			{
				CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_goods_no_error_title));
			}
			else if (customCategoryText.getText().toString().length() == 0 ||
					customCategoryText.getText().toString().equals(getString(R.string.product_post_goolds_no_set_hint)))
			{
				CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_post_no_custom_category));
			}
			else if (leaveText.getText().toString().length() == 0 ||
					leaveText.getText().toString().equals(getString(R.string.product_post_goolds_no_set_hint)))
			{
				CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_product_error_leave));
			}
			else if (unitText.getText().toString().length() == 0 ||
					unitText.getText().toString().equals(getString(R.string.product_post_goolds_no_set_hint)))
			{
				CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_post_no_goods_unit));
			}
			else if (!collectPriceRanges(true))
			{
				// collectPriceRanges has already shown its own toast, so this branch only returns.
				return false;
			}
			else if (weightEdit.getText().toString().trim().length() == 0)
			{
				CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_goods_weight_error_title));
			}
			else if (freightText.getText().toString().length() == 0 ||
					freightText.getText().toString().trim().equals(getString(R.string.product_post_goolds_no_set_hint)))
			{
				CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_product_error_transitFee));
			}
			else
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Sends the whole form in one request. The price list comes from the collectPriceRanges call
	 * that validateForm made just before.
	 */
	private void submitProduct()
	{
		HandlerThread worker = new HandlerThread(this);
		worker.setResultCallback(new HandlerThread.ResponseCallback()
		{
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception
			{
				// A new post clears the stored draft on success. Every type returns RESULT_OK so
				// the caller refreshes.
				if (editType.equals("0"))
				{
					CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_product_post_suceess));
					prefsEditor.remove("productPostInfo").commit();
					setResult(RESULT_OK);
				}
				else if (editType.equals("1"))
				{
					CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_product_edit_suceess));
					setResult(RESULT_OK);
				}
				else
				{
					CommonUtils.showActivityToast(ProductEditActivity.this, getString(R.string.product_edit_product_post_suceess));
					setResult(RESULT_OK);
				}
				finish();
			}

			@Override
			public void onError(int errorCode, int extra, String message)
			{

			}
		});

		JSONObject params = new JSONObject();
		try
		{
			params.put("userId", AppConfig.userId);
			params.put("userPwd", AppConfig.userPwd);

			// A copy sends "0" instead of the id it was loaded from, the same value a new post
			// gets by default.
			if (editType.equals("2"))
				params.put("productId", "0");
			else
				params.put("productId", productId);

			// 图片列表
			JSONArray imgArray = new JSONArray();
			for (int k = 0; k < imageList.size(); k++)
			{
				String urlPath = imageList.get(k).get("imgUrl");
				if (urlPath.length() > 0)
				{
					JSONObject imgObject = new JSONObject();
					// Image URLs go as stored, while the text fields below are URL-encoded.
					imgObject.put("imgUrl", imageList.get(k).get("imgUrl"));
					imgArray.put(imgObject);
				}
			}
			params.put("imageList", imgArray);

			// 商品分类
			params.put("categoryId", categoryMap.get("category2Id"));

			// 标题
			params.put("productTitle", URLEncoder.encode(titleEdit.getText().toString(), "UTF-8"));
			// 货号
			params.put("goodsNo", URLEncoder.encode(goodsNoEdit.getText().toString(), "UTF-8"));

			// 自定义分类
			JSONArray mycategory = new JSONArray();
			for (int m = 0; m < customCategoryList.size(); m++)
			{
				JSONObject customObj = new JSONObject();
				customObj.put("id", customCategoryList.get(m).get("id"));
				customObj.put("name", URLEncoder.encode(customCategoryList.get(m).get("name"), "UTF-8"));
				mycategory.put(customObj);
			}
			params.put("myCategoryList", mycategory);

			// 颜色列表
			JSONArray colorArray = new JSONArray();
			for (int k = 0; k < colorList.size(); k++)
			{
				JSONObject colorItem = new JSONObject();
				colorItem.put("id", colorList.get(k).get("id"));
				colorItem.put("name", URLEncoder.encode(colorList.get(k).get("name"), "UTF-8"));
				colorArray.put(colorItem);
			}
			params.put("colorList", colorArray);

			// 尺码列表
			JSONArray sizeArray = new JSONArray();
			for (int k = 0; k < sizeList.size(); k++)
			{
				JSONObject sizeItem = new JSONObject();
				sizeItem.put("id", sizeList.get(k).get("id"));
				sizeItem.put("name", URLEncoder.encode(sizeList.get(k).get("name"), "UTF-8"));
				sizeArray.put(sizeItem);
			}
			params.put("sizeList", sizeArray);

			// 库存列表
			JSONArray attribArray = new JSONArray();
			for (int k = 0; k < leaveList.size(); k++)
			{
				JSONObject attrItem = new JSONObject();
				attrItem.put("colorId", leaveList.get(k).get("colorId"));
				attrItem.put("sizeId", leaveList.get(k).get("sizeId"));
				attrItem.put("nums", leaveList.get(k).get("nums"));
				attribArray.put(attrItem);
			}
			params.put("attribList", attribArray);

			// 单位
			params.put("goodsUnit", URLEncoder.encode(unitText.getText().toString(), "UTF-8"));

			// 阶梯价
			JSONArray priceArray = new JSONArray();
			for (int k = 0; k < priceRangeList.size(); k++)
			{
				JSONObject priceItem = new JSONObject();
				priceItem.put("numsBegin", priceRangeList.get(k).get("numsBegin"));
				priceItem.put("price", priceRangeList.get(k).get("price"));
				priceArray.put(priceItem);
			}
			params.put("priceList", priceArray);

			// 重量
			params.put("weightOne", URLEncoder.encode(weightEdit.getText().toString(), "UTF-8"));

			// 运费模版
			params.put("freightId", freightMap.get("freightId"));
			// 混批
			params.put("mix", mixSetBox.isChecked() ? "1" : "0");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		worker.requestData(true, "setSellerPostProduct", params.toString());

		// The history is updated as soon as the request is issued, without waiting for the
		// server's answer.
		saveCategoryHistory();
	}

	/**
	 * Moves the current category to the front of the recent list, keeping at most three. Worked
	 * cases: [A, B, C] with current B becomes [B, A, C]; [A, B, C] with new D becomes [D, A, B],
	 * dropping C; [A, B] with new D becomes [D, A, B]; an empty list becomes [D]. The list is then
	 * saved to preferences. Nothing happens when no category1Id is set.
	 */
	private void saveCategoryHistory()
	{
		if (categoryMap.get("category1Id") != null)
		{
			String category1Id = categoryMap.get("category1Id");
			// Missing names default to empty strings because URLEncoder.encode below fails on
			// null.
			String category1Name = categoryMap.get("category1Name") != null ? categoryMap.get("category1Name") : "";
			String category2Id = categoryMap.get("category2Id") != null ? categoryMap.get("category2Id") : "";
			String category2Name = categoryMap.get("category2Name") != null ? categoryMap.get("category2Name") : "";

			boolean isExists = false;
			int pos = 0;
			for (int i = 0; i < saveCategoryList.size(); i++)
			{
				if (category1Id.equals(saveCategoryList.get(i).get("id1")) &&
						category2Id.equals(saveCategoryList.get(i).get("id2")))
				{
					isExists = true;
					pos = i;
					break;
				}
			}

			if (!isExists)
			{
				if (saveCategoryList.size() < 3)
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("id1", category1Id);
					map.put("name1", category1Name);
					map.put("id2", category2Id);
					map.put("name2", category2Name);
					saveCategoryList.add(map);
				}
				// A new entry is appended only while there is room; with three entries the current
				// pair instead takes the last slot, so the oldest entry is pushed out by the
				// shift.
				pos = saveCategoryList.size() - 1;
			}

			// Shifts the entries before pos down one place, copying each map so no two slots share
			// one object; slot 0 is then overwritten with the current pair.
			for (int i = pos; i > 0; i--)
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("id1", saveCategoryList.get(i - 1).get("id1"));
				map.put("name1", saveCategoryList.get(i - 1).get("name1"));
				map.put("id2", saveCategoryList.get(i - 1).get("id2"));
				map.put("name2", saveCategoryList.get(i - 1).get("name2"));
				saveCategoryList.set(i, map);
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("id1", category1Id);
			map.put("name1", category1Name);
			map.put("id2", category2Id);
			map.put("name2", category2Name);
			saveCategoryList.set(0, map);

			JSONObject object = new JSONObject();
			try
			{
				JSONArray array = new JSONArray();
				for (int i = 0; i < saveCategoryList.size(); i++)
				{
					JSONObject category = new JSONObject();
					category.put("id1", saveCategoryList.get(i).get("id1"));
					category.put("name1", URLEncoder.encode(saveCategoryList.get(i).get("name1"), "UTF-8"));
					category.put("id2", saveCategoryList.get(i).get("id2"));
					category.put("name2", URLEncoder.encode(saveCategoryList.get(i).get("name2"), "UTF-8"));
					array.put(category);
				}
				object.put("saveCategoryList", array);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			prefsEditor.putString("productSaveCategory", object.toString());
			prefsEditor.commit();
		}
	}

	/**
	 * Rebuilds priceRangeList from the visible tiers and, when validate is true, checks it. Tier 1
	 * is always added, even when empty; tiers 2 and 3 only when visible with text in at least one
	 * field. Each tier needs both fields filled and neither zero, quantities strictly rising and
	 * prices strictly falling. Example: (10, 5.00), (50, 4.50), (100, 4.00) pass; (10, 5), (50, 5)
	 * fails on price; (50, 5), (10, 4) fails on quantity. Returns false after one toast.
	 */
	private boolean collectPriceRanges(boolean validate)
	{
		priceRangeList.clear();

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("numsBegin", num1Edit.getText().toString().trim());
		map1.put("price", range1Edit.getText().toString().trim());
		priceRangeList.add(map1);

		if (range2Layout.getVisibility() == View.VISIBLE)
		{
			if (num2Edit.getText().toString().trim().length() > 0 ||
					range2Edit.getText().toString().trim().length() > 0)
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("numsBegin", num2Edit.getText().toString().trim());
				map.put("price", range2Edit.getText().toString().trim());
				priceRangeList.add(map);
			}
		}

		if (range3Layout.getVisibility() == View.VISIBLE)
		{
			if (num3Edit.getText().toString().trim().length() > 0 ||
					range3Edit.getText().toString().trim().length() > 0)
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("numsBegin", num3Edit.getText().toString().trim());
				map.put("price", range3Edit.getText().toString().trim());
				priceRangeList.add(map);
			}
		}

		if (validate)
		{
			// minPrice starts at Integer.MAX_VALUE so the first row's price always passes the descending
			// check. maxNum starts at 0 so any positive first quantity passes.
			double minPrice = Integer.MAX_VALUE, maxNum = 0;
			for (int j = 0; j < priceRangeList.size(); j++)
			{
				String nums = priceRangeList.get(j).get("numsBegin");
				String price = priceRangeList.get(j).get("price");
				if (nums.length() == 0 || price.length() == 0)
				{
					// The toast names the tier by its 1-based number.
					CommonUtils.showActivityToast(this, String.format(getString(R.string.product_edit_price_range_error_fully), j + 1));
					return false;
				}
				else if (CommonUtils.parseIntSafe(nums) == 0 || CommonUtils.parseDoubleSafe(price) == 0)
				{
					CommonUtils.showActivityToast(this, String.format(getString(R.string.product_post_price_no_zero), j + 1));
					return false;
				}
				if (nums.length() > 0)
				{
					if (CommonUtils.parseIntSafe(nums) <= maxNum)
					{
						CommonUtils.showActivityToast(this, getString(R.string.product_edit_price_range_error_num));
						return false;
					}
					maxNum = CommonUtils.parseDoubleSafe(nums);
				}
				if (price.length() > 0)
				{
					if (CommonUtils.parseDoubleSafe(price) >= minPrice)
					{
						CommonUtils.showActivityToast(this, getString(R.string.product_edit_price_range_error_price));
						return false;
					}
					minPrice = CommonUtils.parseDoubleSafe(price);
				}
			}
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled sub-screens change nothing.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case MIX_SET_REQUEST:
				{
					// Returning from the mix screen always marks a setting as existing; setAll
					// then decides whether the box is forced on.
					boolean mixAll = data.getExtras().getBoolean("setAll");
					setMixSetState(true, mixAll);
				}
				break;
				case CAMERA_REQUEST:
				{
					// The camera image is decoded on the main thread and handed to uploadHandler;
					// a null decode is dropped without any message.
					String filePath = data.getStringExtra("image_path");
					Bitmap bitmap = CommonUtils.decodeScaledBitmap(filePath, MIN_IMAGE_SIZE, MAX_IMAGE_SIZE);
					if (bitmap != null)
					{
						if (isImageLargeEnough(bitmap))
						{
							Message message = uploadHandler.obtainMessage(0, bitmap);
							uploadHandler.sendMessage(message);
						}
						else
						{
							uploadHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
						}
					}
				}
				break;
				case GALLERY_REQUEST:
				{
					// The first pass reads only the bounds of every chosen file, since
					// inJustDecodeBounds decodes no pixels. If any one file is below the limit, a
					// single dialog shows and none of the batch is uploaded.
					String[] imagePaths = data.getStringArrayExtra("selImages");

					for (String path : imagePaths)
					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, options);
						if (options.outWidth < getResources().getDimension(R.dimen.product_post_pic_limit_width_height) ||
								options.outHeight < getResources().getDimension(R.dimen.product_post_pic_limit_width_height))
						{
							new MyAlertDialog.Builder(this)
								.setTitle(getString(R.string.Alert_Error))
								.setDetail(getString(R.string.product_post_pic_to_small))
								.setPositiveButton(getString(R.string.Alert_Ok), null).show();
							return;
						}
					}

					// The second pass decodes each file on its own thread and posts the result to
					// uploadHandler. The threads finish in any order, so rows may appear in a
					// different order from the selection.
					for (final String path : imagePaths)
					{
						new Thread()
						{
							public void run()
							{
								Bitmap bitmap = CommonUtils.decodeScaledBitmap(path, MIN_IMAGE_SIZE, MAX_IMAGE_SIZE);
								if (bitmap != null)
								{
									if (isImageLargeEnough(bitmap))
									{
										Message message = uploadHandler.obtainMessage(0, bitmap);
										uploadHandler.sendMessage(message);
									}
									else
									{
										uploadHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
									}
								}
							}
						}.start();
					}
				}
				break;
				case CATEGORY_REQUEST:
				{
					String category1Id = data.getStringExtra("category1Id");
					String category1Name = data.getStringExtra("category1Name");
					String category2Id = data.getStringExtra("category2Id");
					String category2Name = data.getStringExtra("category2Name");
					categoryMap.put("category1Id", category1Id);
					categoryMap.put("category1Name", category1Name);
					categoryMap.put("category2Id", category2Id);
					categoryMap.put("category2Name", category2Name);
					// Dependent choices are reset only when the label already had text; colours,
					// sizes, stock and custom categories are cleared together and their labels
					// return to the hint.
					if (categoryText.getText().toString().length() > 0)
					{
						if (colorList != null)
							colorList.clear();
						if (sizeList != null)
							sizeList.clear();
						if (leaveList != null)
						{
							leaveList.clear();
							leaveText.setText(R.string.product_post_goolds_no_set_hint);
						}
						if (customCategoryList != null)
						{
							customCategoryList.clear();
							customCategoryText.setText(R.string.product_post_goolds_no_set_hint);
						}
					}
					categoryText.setText(String.format(getString(R.string.product_post_category), category1Name, category2Name));
					// The choice enters the recent list at once, not only on submit.
					saveCategoryHistory();
				}
				break;
				case CUSTOM_CATEGORY_REQUEST:
					// The returned list replaces the field and its names are joined with ";" for
					// the label; an empty list leaves a blank label, which validateForm rejects.
					customCategoryList = (List<Map<String, String>>)data.getSerializableExtra("selCategory");
					String categoryNames = "";
					for (int i = 0; i < customCategoryList.size(); i++)
					{
						if (categoryNames.length() > 0)
							categoryNames += ";";
						categoryNames += customCategoryList.get(i).get("name");
					}
					customCategoryText.setText(categoryNames);
					break;
				case LEAVE_REQUEST:
					// color
					List<Map<String, String>> lstColor = (List<Map<String, String>>)data.getSerializableExtra("listColor");
					// Each of the three lists is replaced only when the screen returns a non-empty
					// one; an empty or missing list keeps the previous contents. The stock label
					// changes only when stock rows come back.
					if (colorList != null && lstColor != null)
					{
						if (lstColor.size() > 0)
						{
							colorList.clear();
							colorList.addAll(lstColor);
						}
					}

					// size
					List<Map<String, String>> lstSize = (List<Map<String, String>>)data.getSerializableExtra("listSize");
					if (sizeList != null && lstSize != null)
					{
						if (lstSize.size() > 0)
						{
							sizeList.clear();
							sizeList.addAll(lstSize);
						}
					}

					// leave
					List<Map<String, String>> lstLeave = (List<Map<String, String>>)data.getSerializableExtra("listLeave");
					if (leaveList != null && lstLeave != null)
					{
						if (lstLeave.size() > 0)
						{
							leaveList.clear();
							leaveList.addAll(lstLeave);
							leaveText.setText(getString(R.string.product_post_has_editor));
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/* ****************************************************************************
	 * 图片上传
	 */
	private Handler uploadHandler = new Handler()
	{
		// The handler is created as a field with the no-argument Handler constructor, so it is
		// bound to the main thread, and every imageList change made here runs there, including the
		// messages posted from the gallery decode threads.
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == MSG_UPLOAD_FAILED)
			{
				new MyAlertDialog.Builder(ProductEditActivity.this)
						.setTitle(getString(R.string.Alert_Error))
						.setDetail(getString(R.string.product_edit_product_pic_size_error))
						.setPositiveButton(getString(R.string.Alert_Ok),
								null)
						.show();
			}
			else
			{
				final Bitmap bitmap = (Bitmap)msg.obj;
				// Uptime in milliseconds serves as the row's key; the callbacks search imageList
				// by it because the row's position may change before the upload finishes.
				final String serial = "" + SystemClock.uptimeMillis();
				Map<String, String> map = new HashMap<String, String>();
				map.put("serial", serial);
				map.put("imgUrl", "");
				map.put("status", "0");
				// The placeholder row, with an empty URL and status "0", shows a progress spinner
				// and disables drag until it resolves.
				imageList.add(map);
				updateImageGridWidth();
				imageAdapter.notifyDataSetChanged();
				refreshUploadState();

				HandlerThread uploadWorker = new HandlerThread(ProductEditActivity.this, true);
				uploadWorker.setResultCallback(new HandlerThread.ResponseCallback()
				{
					@Override
					public void onSuccess(JSONObject jsonObject) throws Exception
					{
						// On success the matching row gets the decoded URL and status "1"; if that
						// row is gone, the result is ignored.
						for (int k = 0; k < imageList.size(); k++)
						{
							String imgSerial = imageList.get(k).get("serial");
							if (imgSerial.equals(serial))
							{
								JSONObject dataObj = jsonObject.getJSONObject("returnData");
								imageList.get(k).put("imgUrl", URLDecoder.decode(dataObj.getString("url"), "UTF-8"));
								imageList.get(k).put("status", "1");
								imageAdapter.notifyDataSetChanged();
								refreshUploadState();
								break;
							}
						}
					}

					@Override
					public void onError(int errorCode, int extra, String message)
					{
						CommonUtils.showActivityToast(ProductEditActivity.this, "上传失败");
						// On failure the placeholder row is removed, so no row stays at status "0"
						// and drag can be enabled again.
						for (int k = 0; k < imageList.size(); k++)
						{
							String imgSerial = imageList.get(k).get("serial");
							if (imgSerial.equals(serial))
							{
								imageList.remove(k);
								updateImageGridWidth();
								imageAdapter.notifyDataSetChanged();
								refreshUploadState();
								break;
							}
						}
					}
				});

				JSONObject params = new JSONObject();
				try
				{
					// The bitmap is recycled right after encoding and must not be used afterwards.
					String image64 = CommonUtils.bitmapToBase64(bitmap);
					bitmap.recycle();

					params.put("data", image64);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				uploadWorker.requestData(false, "setUploadImage", params.toString());
			}
		}
	};

	/**
	 * Both sides must reach the dimension resource, read in pixels; e.g. with a limit of 400 px,
	 * an image of 800 × 390 fails.
	 */
	private boolean isImageLargeEnough(Bitmap bitmap)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		System.out.println("width:" + width);
		System.out.println("height:" + height);

		if (width >= getResources().getDimension(R.dimen.product_post_pic_limit_width_height) &&
				height >= getResources().getDimension(R.dimen.product_post_pic_limit_width_height))
			return true;

		return false;
	}

	/**
	 * True when no row has status "0", which includes an empty list.
	 */
	private boolean allImagesUploaded()
	{
		boolean result = true;
		for (int i = 0; i < imageList.size(); i++)
		{
			String status = imageList.get(i).get("status");
			if (status.equals("0"))
			{
				result = false;
				break;
			}
		}
		return result;
	}

	@Override
	public void onBackPressed()
	{
		if (DragManager.getInstance().canGoBack())
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The drag manager is a shared singleton, so it is released when this screen is destroyed.
		DragManager.getInstance().release();
	}

	/* ****************************************************************************
	 * 小数位双限制输入类（继承文本框监听器）
	 */
	class DecimalInputWatcher implements TextWatcher
	{
		private EditText editText;
		private int decimalDigits;

		/**
		 * 是否正在格式化，防止循环格式化
		 */
		private boolean formatting = false;

		/**
		 * Limits a price field to a number of decimal places by trimming the text after each edit.
		 */
		DecimalInputWatcher(EditText edit, int digits)
		{
			editText = edit;
			decimalDigits = digits;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void afterTextChanged(Editable s)
		{
			// setText below fires afterTextChanged again; the formatting flag makes that nested
			// call do nothing.
			if (!formatting)
			{
				String inputText = s.toString();
				formatting = true;

				boolean isSubString = false;

				// Trims only when exactly digits + 1 characters follow the dot, which is what
				// typing one more decimal produces. Example with 2 digits: "12.345" has its dot at
				// index 2 = 6 - 2 - 2, so it becomes "12.34".
				for (int i = inputText.length() - 1; i >= 0; i--)
				{
					if ('.' == inputText.charAt(i))
					{
						// 验证小数点后面的位数<=限制位数
						if (i == inputText.length() - decimalDigits - 2)
						{
							inputText = inputText.substring(0, i + decimalDigits + 1);
							if (inputText.endsWith("."))
								inputText = inputText.substring(0, i + 1);
							isSubString = true;
							break;
						}
					}
				}

				if (isSubString)
				{
					// The cursor is moved to the end after the text is replaced.
					editText.setText(inputText);
					editText.setSelection(editText.length());
				}

				formatting = false;
			}
		}
	}

	/* ****************************************************************************
	 * 商品图片适配器
	 */
	class ImageAdapter extends DragItemAdapter
	{
		/**
		 * Keeps a reference to imageList itself, so item views read the same rows the activity
		 * changes.
		 */
		List<Map<String, String>> images;

		ImageAdapter(Context context, List<Map<String, String>> images)
		{
			super(context, images);
			this.images = images;
		}

		@Override
		public View createItemView(final int position)
		{
			// A new view is inflated for every position, with no reuse.
			View view = LayoutInflater.from(context).inflate(R.layout.list_upload_image, null);

			ImageView goodsPic = (ImageView)view.findViewById(R.id.ivProductPic);
			ImageLoader2.loadImage("/2298seller/cache/", goodsPic, images.get(position).get("imgUrl"),
					(int)getResources().getDimension(R.dimen.order_list_image_width),
					(int)getResources().getDimension(R.dimen.order_list_image_height),
					R.drawable.product_default, null);

			final ImageView delImage = (ImageView)view.findViewById(R.id.ivProductDel);
			if (allImagesUploaded())
				delImage.setVisibility(View.VISIBLE);
			else
				delImage.setVisibility(View.GONE);
			// The position is stored in the tag and read back on click; a confirmed delete removes
			// that row and resizes the grid.
			delImage.setTag(position);
			delImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					final int imgPosition = Integer.valueOf(view.getTag().toString());
					new MyAlertDialog.Builder(ProductEditActivity.this)
							.setTitle(R.string.product_post_del_pic_query)
							.setPositiveButton(getResources().getString(R.string.Alert_Ok), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int i)
								{
									imageList.remove(imgPosition);
									updateImageGridWidth();
									imageAdapter.notifyDataSetChanged();
								}
							})
							.setNegativeButton(getString(R.string.Alert_Cancel), null).show();

				}
			});

			TextView mainImg = (TextView)view.findViewById(R.id.tvMainImage);
			// The main-image badge marks only the first row, and only once it has a URL.
			if (position == 0 && images.get(position).get("imgUrl").length() > 0)
				mainImg.setVisibility(View.VISIBLE);
			else
				mainImg.setVisibility(View.GONE);

			ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.Progress);
			// Status decides the row's look: finished rows show the delete icon, uploading rows
			// show the spinner and hide it.
			if (images.get(position).get("status").equals("1"))
			{
				progressBar.setVisibility(View.GONE);
				goodsPic.setVisibility(View.VISIBLE);
				delImage.setVisibility(View.VISIBLE);
			}
			else if (images.get(position).get("status").equals("0"))
			{
				delImage.setVisibility(View.GONE);
				goodsPic.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}

	class FreightDialog extends Dialog
	{
		private Context context;
		private List<Map<String, String>> freightList;
		private View contentView;
		private ListView freightListView;

		/**
		 * Bottom-aligned list of freight templates; a tap stores the template's name and id in
		 * freightMap, sets the label and closes the dialog.
		 */
		FreightDialog(Context context, List<Map<String, String>> freightList)
		{
			super(context, R.style.Dialog);

			this.context = context;
			this.freightList = freightList;

			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_transitfee_module, null);
			freightListView = (ListView)contentView.findViewById(R.id.lvTransitFee);
			freightListView.setAdapter(new FreightAdapter(this.context, this.freightList));
			freightListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
				{
					freightText.setText(FreightDialog.this.freightList.get(i).get("freightName"));
					freightMap.put("freightName", FreightDialog.this.freightList.get(i).get("freightName"));
					freightMap.put("freightId", FreightDialog.this.freightList.get(i).get("freightId"));
					dismiss();
				}
			});

			setContentView(contentView);
			if (getWindow() != null)
				getWindow().getAttributes().gravity = Gravity.BOTTOM;
		}

		@Override
		public void show()
		{
			// The width is set to the full display width just before showing.
			Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = null;
			if (getWindow() != null)
			{
				params = getWindow().getAttributes();
				params.width = dis.getWidth();
				getWindow().setAttributes(params);
			}
			super.show();
		}

		@Override
		protected void onStart()
		{
			// Slides the content up from the bottom each time the dialog starts.
			Animation translateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
			translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			translateAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
			contentView.startAnimation(translateAnimation);
			super.onStart();
		}

		/* ****************************************************************************
		 * 物流模块适配器
		 */
		class FreightAdapter extends BaseListAdapter
		{
			/**
			 * Rows show only the template name from each map.
			 */
			FreightAdapter(Context context, List<Map<String, String>> list)
			{
				super(context, list);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ViewHolder holder = ViewHolder.get(context, convertView,
						parent, R.layout.list_item_transitfee_module);
				TextView tvName = (TextView)holder.findView(R.id.tvTransitModule);
				tvName.setText(dataList.get(position).get("freightName"));
				return holder.getConvertView();
			}
		}
	}

	class UnitDialog extends Dialog
	{
		private Context context;
		private List<String> unitList;
		private View contentView;
		private ListView unitListView;

		UnitDialog(Context context, List<String> unitList)
		{
			super(context, R.style.Dialog);

			this.context = context;
			this.unitList = unitList;

			// Reuses the freight dialog layout with its title changed, so the same list view holds
			// the units.
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_transitfee_module, null);
			((TextView)contentView.findViewById(R.id.tvTitle)).setText(R.string.product_post_goods_unit_title);
			unitListView = (ListView)contentView.findViewById(R.id.lvTransitFee);
			unitListView.setAdapter(new UnitAdapter(this.context, this.unitList));
			unitListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
				{
					// Picking a unit also refreshes the tier hints, which quote the unit.
					unitText.setText(UnitDialog.this.unitList.get(i));
					updateUnitHints();
					dismiss();
				}
			});

			setContentView(contentView);
			if (getWindow() != null)
				getWindow().getAttributes().gravity = Gravity.BOTTOM;
		}

		@Override
		public void show()
		{
			Display dis = ((Activity) context).getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = null;
			if (getWindow() != null)
			{
				params = getWindow().getAttributes();
				params.width = dis.getWidth();
				// Half the display height, unlike the freight dialog, which sets only the width.
				params.height = dis.getHeight() / 2;
				getWindow().setAttributes(params);
			}
			super.show();
		}

		@Override
		protected void onStart()
		{
			Animation translateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
			translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			translateAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
			contentView.startAnimation(translateAnimation);
			super.onStart();
		}

		/* ****************************************************************************
		 * 单位列表适配器
		 */
		class UnitAdapter extends BaseAdapter
		{
			List<String> units;

			/**
			 * Holds the unit list by reference, so it shows unitNames as loaded.
			 */
			UnitAdapter(Context context, List<String> unitList)
			{
				this.units = unitList;
			}

			@Override
			public int getCount()
			{
				return units.size();
			}

			@Override
			public Object getItem(int i)
			{
				return units.get(i);
			}

			@Override
			public long getItemId(int i)
			{
				// The item id is simply the position.
				return i;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ViewHolder holder = ViewHolder.get(UnitDialog.this.context, convertView,
						parent, R.layout.list_item_transitfee_module);
				TextView tvName = (TextView)holder.findView(R.id.tvTransitModule);
				tvName.setText(units.get(position));
				return holder.getConvertView();
			}
		}
	}
}
