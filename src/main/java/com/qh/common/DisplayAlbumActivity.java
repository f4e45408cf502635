/*
 * Full-screen image pager. The adapter inflates one page per album entry and starts an
 * ImageLoader2 load sized to the screen. Each bitmap that arrives is stored in bitmaps under its
 * page index, and the save button reads that map for the current page. Saving therefore works only
 * once the current page's image has finished loading.
 */
package com.qh.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qh.image.ImageLoadListener;
import com.qh.image.ImageLoader2;
import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.widget.MyActivity;

import java.util.List;
import java.util.Map;

/**
 * 全屏查看图片。extra "AlbumData"为{"image": url}列表，"pos"为首先显示的序号。
 * 左右滑动切换，显示"序号/总数"，可把当前图片保存到相册。
 */
public class DisplayAlbumActivity extends MyActivity {

	private List<Map<String, String>> album;
	/**
	 * Keyed by page position and filled only by successful load callbacks, so an index has an
	 * entry only after its image loaded.
	 */
	private SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
	private ViewPager viewPager;
	private TextView picNoText;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_album);
		album = (List<Map<String, String>>) getIntent().getSerializableExtra("AlbumData");
		int pos = getIntent().getIntExtra("pos", 0);

		picNoText = (TextView) findViewById(R.id.txtPicNo);
		findViewById(R.id.btnImgBack).setOnClickListener(this);
		findViewById(R.id.btnImgSave).setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new AlbumAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPicNo(position);
			}
		});
		// Selecting the initial item does not fire onPageSelected when pos is 0, because the page
		// does not change. showPicNo is therefore called directly so the counter is set in every
		// case.
		viewPager.setCurrentItem(pos);
		showPicNo(pos);
	}

	private void showPicNo(int position) {
		// Example: position 2 in a five-image album shows "3/5".
		picNoText.setText((position + 1) + "/" + album.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnImgBack:
			finish();
			break;
		case R.id.btnImgSave:
			// 只有已加载的图片才能保存
			Bitmap bitmap = bitmaps.get(viewPager.getCurrentItem());
			// insertImage returns null when the store fails, so both a page that is still loading
			// and a failed insert show the failure toast.
			if (bitmap != null && MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "") != null) {
				CommonUtils.showActivityToast(this, getString(R.string.Album_SaveSuccess));
			} else {
				CommonUtils.showActivityToast(this, getString(R.string.Album_SaveFail));
			}
			break;
		}
	}

	private class AlbumAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return album.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(DisplayAlbumActivity.this).inflate(R.layout.list_album_product, container, false);
			ImageView image = (ImageView) view.findViewById(R.id.ivAlbum);
			// Screen width and height are the decode target, so ImageLoader2 subsamples large
			// images only down to about screen size.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			ImageLoader2.loadImage("/2298seller/cache/", image, album.get(position).get("image"), dm.widthPixels,
					dm.heightPixels, R.drawable.product_default, new ImageLoadListener() {
						@Override
						public void onImageLoaded(ImageView view, Bitmap bitmap, String url, boolean fromCache) {
							if (bitmap != null) {
								// position is captured per page. The callback only runs if the
								// view still wants this URL, so the entry belongs to that page's
								// image.
								bitmaps.put(position, bitmap);
							}
						}
					});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
