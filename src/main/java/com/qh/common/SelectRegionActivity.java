/*
 * Runs a three-step province, city and district picker on one list and returns the chosen area to
 * the caller. loadProvinces, loadCities and loadRegions each fetch one level from the server into
 * a field list, then call the matching show method, which binds that list and sets the click
 * handler for the next step. Each pick adds a tappable bar to layoutContainer, and tapping it
 * (onClick) or pressing back (onKeyDown, driven by level) returns to an earlier list. The result
 * intent carries "id" and a "region" string joined with "-".
 */
package com.qh.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectRegionActivity extends MyActivity implements View.OnClickListener
{
	/**
	 * Filled only by loadProvinces and appended without clearing, so it relies on that request
	 * running once, from onCreate; each map holds URL-decoded "id" and "name".
	 */
	private List<Map<String, String>> provinceList = new ArrayList<Map<String, String>>();
	/**
	 * Each map also holds "nums", which showCityList reads to decide whether to load districts;
	 * "id" is stored as received, without URL decoding.
	 */
	private List<Map<String, String>> cityList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> regionList = new ArrayList<Map<String, String>>();
	private LinearLayout layoutContainer;
	private ListView regionListView;
	private SimpleAdapter adapter;
	/**
	 * These IDs are set on the bars that addSelectedBar builds, so findViewById can find them for
	 * removal and onClick can tell which bar was tapped.
	 */
	private static final int PROVINCE_VIEW_ID = 100;
	private static final int CITY_VIEW_ID = 101;
	private static final int LEVEL_CITY = 1;
	private static final int LEVEL_REGION = 2;
	/**
	 * 0 while provinces are shown, LEVEL_CITY for cities, LEVEL_REGION for districts; onKeyDown
	 * uses it to step back one list.
	 */
	private int level;
	/**
	 * True only while the city bar is on screen; showProvinceList checks it before removing that
	 * bar.
	 */
	private boolean hasCityLayer = false;
	private String provinceId = "", cityId = "";
	private String provinceName, cityName;
	private boolean twoLevelMode = false;// 是否弹出两级地址
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);
        // The "leve2" extra defaults to false; when true, picking a city finishes the picker even
        // if that city has districts.
        twoLevelMode = this.getIntent().getBooleanExtra("leve2", false);
        
        setTitleWithBack(R.string.Title_Select_Region);
        
        layoutContainer = (LinearLayout) findViewById(R.id.layoutRegion);
        regionListView = (ListView) findViewById(R.id.listRegion);

        loadProvinces();
    }
    
	
	/* 获取全部省 */
	private void loadProvinces()
	{
		// The list stays hidden until the response arrives; both callbacks make it visible again.
		regionListView.setVisibility(View.INVISIBLE);
		HandlerThread thread = new HandlerThread(this, true);
		thread.setResultCallback(new HandlerThread.ResponseCallback()
		{
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception
			{
				// The fields are read as strings first so that an empty "returnData" or list skips
				// parsing and still falls through to show the list.
				if(jsonObject.getString("returnData").length() > 0)
				{
					JSONObject data = jsonObject.getJSONObject("returnData");
					if(data.getString("provinceList").length() > 0)
					{
						JSONArray list = data.getJSONArray("provinceList");
						for (int i = 0; i < list.length(); i++)
						{
							JSONObject item = list.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", URLDecoder.decode(item.getString("id"), "UTF-8"));
							map.put("name", URLDecoder.decode(item.getString("name"), "UTF-8"));
							provinceList.add(map);
						}
					}
				}
				regionListView.setVisibility(View.VISIBLE);
				showProvinceList();
			}

			@Override
			public void onError(int id, int status, String msg)
			{
				Toast.makeText(SelectRegionActivity.this, msg, Toast.LENGTH_LONG).show();
				regionListView.setVisibility(View.VISIBLE);
			}
		});
		// Provinces need no parameters, so an empty JSON object is sent.
		thread.requestData(true, "getCountryProvince", "{}");
	}
	
	
	/* 获取某省的所有城市 */
	private void loadCities(String provinceId)
	{
		regionListView.setVisibility(View.INVISIBLE);
		HandlerThread thread = new HandlerThread(this, true);
		thread.setResultCallback(new HandlerThread.ResponseCallback()
		{
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception
			{
				if(jsonObject.getString("returnData").length() > 0)
				{
					JSONObject data = jsonObject.getJSONObject("returnData");
					if(data.getString("cityList").length() > 0)
					{
						// Clearing happens only when a non-empty list arrives, so an empty
						// "cityList" leaves the previous province's cities in place.
						if(cityList != null) cityList.clear();
						JSONArray list = data.getJSONArray("cityList");
						for (int i = 0; i < list.length(); i++)
						{
							JSONObject item = list.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", item.getString("id"));
							map.put("name", URLDecoder.decode(item.getString("name"), "UTF-8"));
							map.put("nums", item.getString("nums"));
							cityList.add(map);
						}
					}
				}
				regionListView.setVisibility(View.VISIBLE);
				// Set here and again inside showCityList, so back navigation sees the city level
				// once the response is handled.
				level = LEVEL_CITY;
				showCityList();
			}

			@Override
			public void onError(int id, int status, String msg)
			{
				Toast.makeText(SelectRegionActivity.this, msg, Toast.LENGTH_LONG).show();
				regionListView.setVisibility(View.VISIBLE);
			}
		});
		JSONObject jParam = new JSONObject();
		try
		{
			jParam.put("provinceId", provinceId);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		thread.requestData(true, "getProvinceCity", jParam.toString());
	}
	
	
	/* 获取某市所有地区 */
	private void loadRegions(String cityId)
	{
		// Same flow as loadCities, for the districts of cityId.
		regionListView.setVisibility(View.INVISIBLE);
		HandlerThread thread = new HandlerThread(this, true);
		thread.setResultCallback(new HandlerThread.ResponseCallback()
		{
			@Override
			public void onSuccess(JSONObject jsonObject) throws Exception
			{
				if(jsonObject.getString("returnData").length() > 0)
				{
					JSONObject data = jsonObject.getJSONObject("returnData");
					if(data.getString("regionList").length() > 0)
					{
						JSONArray list = data.getJSONArray("regionList");
						// Same rule as the city list: clearing happens only when the server sends
						// a non-empty "regionList".
						if(regionList != null) regionList.clear();
						for (int i = 0; i < list.length(); i++)
						{
							JSONObject item = list.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", URLDecoder.decode(item.getString("id"), "UTF-8"));
							map.put("name", URLDecoder.decode(item.getString("name"), "UTF-8"));
							regionList.add(map);
						}
					}
				}
				regionListView.setVisibility(View.VISIBLE);
				// Set here because showRegionList does not set level itself.
				level = LEVEL_REGION;
				showRegionList();
			}

			@Override
			public void onError(int id, int status, String msg)
			{
				Toast.makeText(SelectRegionActivity.this, msg, Toast.LENGTH_LONG).show();
				regionListView.setVisibility(View.VISIBLE);
			}
		});
		JSONObject jParam = new JSONObject();
		try
		{
			jParam.put("cityId", cityId);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		thread.requestData(true, "getCityRegion", jParam.toString());
	}
	

	/* 移除所有选择框，重新显示省列表 */
	private void showProvinceList()
	{
		// Going back to the top level drops both bars; the city bar is removed only if
		// hasCityLayer says it was added.
		layoutContainer.removeView(findViewById(PROVINCE_VIEW_ID));
		if(hasCityLayer) layoutContainer.removeView(findViewById(CITY_VIEW_ID));
		// A fresh adapter and a fresh click listener are installed each time, so the list's tap
		// behaviour always matches the level on screen.
		adapter = new SimpleAdapter(this, provinceList, R.layout.list_single_textview, new String[] { "name" }, new int[] { R.id.tv });
		regionListView.setAdapter(adapter);
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The bar goes in before the city request, in place of one left by a failed request.
				// Tapping it calls onClick, which returns to the province list.
				layoutContainer.removeView(findViewById(PROVINCE_VIEW_ID));
				addSelectedBar(SelectRegionActivity.this, provinceList.get(position).get("name"), PROVINCE_VIEW_ID);
				provinceName = provinceList.get(position).get("name");
				provinceId = provinceList.get(position).get("id");
				loadCities(provinceId); //加载城市
			}
		});
		level = 0;
	}
	
	/* 移除市选择框，重新显示市列表 */
	private void showCityList()
	{
		layoutContainer.removeView(findViewById(CITY_VIEW_ID));
		hasCityLayer = false;
		// Rebinding here replaces the district adapter when the user steps back from districts via
		// the city bar or the back key.
		adapter = new SimpleAdapter(this, cityList, R.layout.list_single_textview, new String[] { "name" }, new int[] { R.id.tv });
		regionListView.setAdapter(adapter);
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				cityName = cityList.get(position).get("name");
				cityId = cityList.get(position).get("id");
				// Example: "nums" of "12" with twoLevelMode false loads districts; "nums" of "0",
				// or twoLevelMode true, returns right away with region "Province-City".
				if((CommonUtils.parseIntSafe(cityList.get(position).get("nums")) != 0) && !twoLevelMode)
				{// 有地区
					// An older city bar is removed first so that only one city bar exists after a
					// retry or repeat pick.
					layoutContainer.removeView(findViewById(CITY_VIEW_ID));
					addSelectedBar(SelectRegionActivity.this, cityList.get(position).get("name"), CITY_VIEW_ID);
					hasCityLayer = true;
					loadRegions(cityId);	//加载地区
				}else
				{// 没有子项
					Intent intent = new Intent();
					intent.putExtra("id", cityId);
					// Only two parts are joined here, for instance "A-B", and "id" is the city's
					// ID.
					intent.putExtra("region", provinceName+"-"+cityName);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		level = LEVEL_CITY;
	}
	
	/* 显示地区列表 */
	private void showRegionList()
	{
		adapter = new SimpleAdapter(this, regionList, R.layout.list_single_textview, new String[] { "name" }, new int[] { R.id.tv });
		regionListView.setAdapter(adapter);
		regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{//地址选择完毕
				Intent intent = new Intent();
				intent.putExtra("id", regionList.get(position).get("id"));
				// Here the full three-part string, for instance "A-B-C", is returned with the
				// district's ID.
				intent.putExtra("region", provinceName+"-"+cityName+"-"+regionList.get(position).get("name"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/* 添加选择条 */
	private void addSelectedBar(Context context, String title, int id)
	{
		// Builds a full-width vertical strip holding the title and a divider; its ID and onClick
		// make it act as a "go back to this level" button.
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(lay);
		layout.setId(id);
		layout.setBackgroundColor(getResources().getColor(R.color.clListSelectedBackground));
		layout.setOnClickListener(this);
		// 文本框
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 10 is converted from dp to pixels, for example density 2.0 gives 20 px on each side.
		int padding = (int) (10 * (getResources().getDisplayMetrics().density));
		layParams.leftMargin = padding;
		layParams.rightMargin = padding;
		layParams.topMargin = padding;
		layParams.bottomMargin = padding;
		tv.setLayoutParams(layParams);
		tv.setText(title);
		tv.setTextColor(getResources().getColor(R.color.clDetailMainTitle));
		tv.setTextSize(18);
		layout.addView(tv);
		//分隔线
		View divider = new View(context);
		LinearLayout.LayoutParams layoutDivider = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1 * (int) (getResources().getDisplayMetrics().density));
		divider.setLayoutParams(layoutDivider);
		divider.setBackgroundColor(getResources().getColor(R.color.clDetailMainDivider));
		layout.addView(divider);
		// Appended after the existing children, so a city bar always sits below the province bar.
		layoutContainer.addView(layout);
	}

	@Override
	public void onClick(View v)
	{
		// Tapping the province bar reopens the province list; tapping the city bar reopens the
		// city list for the current province.
		switch (v.getId())
		{
		case PROVINCE_VIEW_ID:
			showProvinceList();
			break;
		case CITY_VIEW_ID:
			showCityList();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back at level 0 closes the picker; at a deeper level it shows the list one level up. The
		// key is always reported as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(level == 0){
				finish();
			}else if(level == LEVEL_CITY){
				showProvinceList();
			}else if(level == LEVEL_REGION){
				showCityList();
			}
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
