/*
 * Shows the device's external images in a grid and returns the paths of the ones the user picks,
 * in the order they were picked, as the "selImages" string array. The limit comes from the
 * "numsSelect" extra. The image loader is set up before the views because the adapter and the
 * scroll listener both take it. The media query runs on a worker thread, and its list is handed to
 * the adapter on the main thread through uiHandler. Selection state lives on the ImageItem
 * objects, which the adapter's tap handling and the save button both read.
 */
package com.qh.qh2298seller;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qh.utils.CommonUtils;
import com.qh.widget.MyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectGalleryActivity extends MyActivity 
{
	//=============================================成员变量================================================
	private int maxSelectCount 			= 0;
	
	/**
	 * Created in initViews on the main thread, so the work posted to it from the query thread runs
	 * there.
	 */
	private Handler uiHandler;
	 
	private ImageAdapter adapter;
	private ImageView noMediaView;
	
	private ImageLoader imageLoader;
	
	// ==========================================【内部类型】=============================================
	private class ImageItem 
	{
		/**
		 * Absolute file path from the media store's DATA column.
		 */
		String path;
		boolean selected 	= false;
		/**
		 * Set to the current time when the item is selected and used only to order the result. It
		 * stays 0 for items never selected.
		 */
		long timestamp 		= 0;
	}
	
	/**
	 * Orders items by ascending selection time. For example, picking C at 1000 ms and then A at
	 * 2000 ms returns C before A.
	 */
	private class ImageTimeComparator implements Comparator
	{
		public int compare(Object object1, Object object2) 
		{
			ImageItem in1 = (ImageItem) object1;
			ImageItem in2 = (ImageItem) object2;

			return (in1.timestamp < in2.timestamp ? -1 : 1);
		}
	}
	
	// ==========================================【重写】================================================
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gallery);
        
        //读取入口传入的参数
        maxSelectCount = getIntent().getIntExtra( "numsSelect" , 0);
        
        // Must run before initViews, which passes imageLoader to the adapter and the scroll
        // listener.
        initImageLoader();
        
        initViews();
    }
	
	//初始化缓存机制
	private void initImageLoader()
	{
		try 
		{
			//缓存目录
			String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
			(new File(cacheDir)).mkdirs();
			
			// The cache lives in a hidden folder under the external storage root, created just
			// above and resolved here through the library helper.
			File cacheDirFile = StorageUtils.getOwnCacheDirectory(getBaseContext(), cacheDir);
			
			// RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, halving thumbnail
			// memory. Decoded images are also kept in the disk cache.
			DisplayImageOptions buildOption = new DisplayImageOptions.Builder().
					cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			
			//设置缓存
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext()).
					defaultDisplayImageOptions(buildOption).
					discCache(new UnlimitedDiscCache(cacheDirFile)).
					memoryCache(new WeakMemoryCache()).
					build();
			
			// Any error in this setup is only printed.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//初始化页面
	private void initViews() 
	{
		setTitleWithBack(R.string.Title_SelectGallery);
		noMediaView = (ImageView) findViewById(R.id.imgNoMedia);
		uiHandler = new Handler();
		
		GridView gridView = (GridView) findViewById(R.id.gridGallery);
		gridView.setFastScrollEnabled(true);
		adapter = new ImageAdapter(getApplicationContext(), imageLoader);
		// Pauses image loading while the grid is scrolled or flung, so fast scrolling does not
		// queue thumbnails for cells already off screen.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
		gridView.setOnScrollListener(listener);
		// Set before setAdapter, so the first cells built by getView already show their check
		// marks.
		adapter.setMultiSelect(true);
		
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				adapter.toggleSelection(v, position);
			}
		});
		
		//绑定按钮事件
		TextView txtSave = (TextView) findViewById(R.id.btnTitleText);
		txtSave.setVisibility(View.VISIBLE);
		txtSave.setText(getString(R.string.product_edit_save));
		txtSave.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// The selected items come out in grid order and are then sorted by selection time,
				// so the returned paths follow the order of the taps.
				List<ImageItem> lst = adapter.getSelectedItems();
				
				Collections.sort(lst, new ImageTimeComparator());
				
				String[] selImgArray = new String[lst.size()];
				for (int idx = 0; idx < selImgArray.length; idx ++)
				{
					selImgArray[idx] = lst.get(idx).path;
				}
				
				setResult(RESULT_OK, new Intent().putExtra("selImages", selImgArray));
				finish();
			}
		});
		
		//查询数据
        new Thread()
		{
			@Override
			public void run() 
			{
				// The query runs on this thread; uiHandler was created on the main thread, so the
				// post hands the images to the views there, and this thread then ends.
				final List<ImageItem> images = queryImages();
				uiHandler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						adapter.setItems(images);
						updateEmptyView();
					}
				});
			};
		}.start();
    }
	
	//更新界面显示
	private void updateEmptyView() 
	{
		// BaseAdapter reports empty when getCount is 0, so the placeholder shows for an empty
		// query result as well as a failed one.
		if (adapter.isEmpty()) 
		{
			noMediaView.setVisibility(View.VISIBLE);
		} 
		else 
		{
			noMediaView.setVisibility(View.GONE);
		}
	}
	
	//查询图片信息
	private List<ImageItem> queryImages()
	{
		List<ImageItem> imageList = new ArrayList<ImageItem>();
		
        try 
        {
            // Only DATA is read from each row. _ID serves as the sort key.
            String columns[] = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
            
            Cursor imagecursor = managedQuery(
            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  columns, null,null,
                    MediaStore.Images.Media._ID );
            
            // A null or empty cursor leaves the list empty.
            if(imagecursor != null && imagecursor.getCount() > 0)
            {
            	while(imagecursor.moveToNext())
                {
                	ImageItem item = new ImageItem();
                	
                	item.path = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA));
                	imageList.add(item);
                }
            }
            
        }catch(Exception e) {
            e.printStackTrace();
        }

        // The query sorts by ascending _ID, so reversing puts the highest IDs first. For example,
        // IDs 1, 2, 3 are listed as 3, 2, 1.
        Collections.reverse(imageList);
                
        return imageList;
	}
	
	// ==========================================【内部类型】====================================================
	private class ImageAdapter extends BaseAdapter 
	{
		private boolean multiSelect;

		/**
		 * Holds the same ImageItem objects returned by queryImages, and their selected flags are
		 * the only record of the selection.
		 */
		private List<ImageItem> items = new ArrayList<ImageItem>();

		private LayoutInflater inflater;
		ImageLoader imageLoader;

		@Override
		public Object getItem(int position) 
		{
			return getImageItem(position);
		}

		ImageAdapter(Context context, ImageLoader imageLoader) 
		{
			inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			this.imageLoader = imageLoader;
		}

		@Override
		public int getCount() 
		{
			return items.size();
		}

		public ImageItem getImageItem(int position) 
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		void setMultiSelect(boolean active)
		{
			multiSelect = active;
		}

		/**
		 * Scans every item on each call. It is used both for the limit check and for building the
		 * result.
		 */
		List<ImageItem> getSelectedItems() 
		{
			List<ImageItem> selected = new ArrayList<ImageItem>();
			
			for (int idx = 0; idx < items.size(); idx ++)
			{
				if(items.get(idx).selected)
				{
					selected.add(items.get(idx));
				}
			}

			return selected;
		}

		void setItems(List<ImageItem> list) 
		{
			// Replaces the whole content, so selections on earlier items are dropped.
			try
			{
				items.clear();
				items.addAll(list);			
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			notifyDataSetChanged();
		}

		/**
		 * A tap on a selected item deselects it. Otherwise it is selected only while fewer than
		 * maxSelectCount items are chosen. With a limit of 3 and 3 chosen, a toast appears and
		 * nothing changes, and with the default limit of 0 every selection is refused. Only the
		 * tapped cell's check view is updated, not the whole grid.
		 */
		void toggleSelection(View view, int pos) 
		{
			if (items.get(pos).selected) 
			{
				items.get(pos).selected = false;				
			} 
			else //选中
			{
				//超过最大数
				if (adapter.getSelectedItems().size() >= maxSelectCount) 
				{
					CommonUtils.showToastInThread(SelectGalleryActivity.this, String.format(	getString(R.string.product_post_max_select_nums), maxSelectCount));
					return;
				}
				
				items.get(pos).selected = true;
				// Each new selection overwrites the timestamp, so an item picked, dropped and
				// picked again moves to the end of the order.
				items.get(pos).timestamp = System.currentTimeMillis();
			}
			
			((ViewHolder) view.getTag()).checkView.setSelected(items.get(pos).selected);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) 
		{
			final ViewHolder holder;
			
			// A new cell is inflated only when none is recycled. The check mark's visibility is
			// fixed at that point from multiSelect.
			if (view == null) 
			{
				view = inflater.inflate(R.layout.item_select_gallery, null);
				
				holder = new ViewHolder();
				holder.thumbView = (ImageView) view.findViewById(R.id.imgQueue);
				holder.checkView = (ImageView) view.findViewById(R.id.imgQueueMultiSelected);
				
				if(multiSelect) 
				{holder.checkView.setVisibility(View.VISIBLE);}
				else
				{holder.checkView.setVisibility(View.GONE);}
				
				view.setTag(holder);
			} 
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			holder.thumbView.setTag(position);
			
			try
			{
				imageLoader.displayImage("file://" + items.get(position).path, holder.thumbView, 
						new SimpleImageLoadingListener()
				{
					@Override
					public void onLoadingStarted(String imageUri, View view) 
					{
						// Shows the default picture while loading, so a recycled cell does not
						// keep showing its previous thumbnail.
						holder.thumbView.setImageResource(R.drawable.product_default);
						super.onLoadingStarted(imageUri, view);
					}
				});
				
				if (multiSelect) 
				{
					// Restores the check state for this position, because a recycled cell may
					// still show the state of another item.
					holder.checkView.setSelected(items.get(position).selected);
				}
				
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			return view;
		}

		class ViewHolder 
		{
			ImageView thumbView;
			ImageView checkView;
		}
	}
}
