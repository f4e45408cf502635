/*
 * Shows a pick list of shipping carriers made of up to five recent choices plus every carrier from
 * the server, with a letter side bar for jumping. loadExpressList requests getExpressList; its
 * success callback first adds history items (type 0, empty sort letter) from the data preferences,
 * then server items (type 1) with an A to Z or # letter, sorts them all with PinyinComparator and
 * hands them to the adapter. Tapping an item returns its name as the transit extra and records it
 * through saveHistory, which keeps the keys history1 to history5 most recent first. Long-pressing
 * a history item removes it after confirmation and rewrites the stored keys. The transits list is
 * shared by the adapter, the listeners and the history code, and the listeners use list positions
 * as indexes into it.
 */
package com.qh.qh2298seller;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qh.common.AppConfig;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;
import com.qh.widget.transit.PinyinComparator;
import com.qh.widget.transit.PinyinParser;
import com.qh.widget.transit.SideBar;
import com.qh.widget.transit.TransitItem;
import com.qh.widget.transit.TransitListAdapter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运输方式类
 */
public class TransitListActivity extends MyActivity {

    /**
     * Cap on stored history entries, kept under the keys history1 to history5.
     */
    private static final int MAX_HISTORY = 5;   //历史记录数量

    /**
     * Handed to the adapter with the list; it is null when the caller sent no transit extra.
     */
    private String selectedTransit = "";    //运输方式
    /**
     * Holds history and server items together; the adapter and the listeners all read this one
     * list.
     */
    private List<TransitItem> transits; //所有运输方式

    private TransitListAdapter transitAdapter;  //运输方式列表适配器
    private ListView listView = null;   //列表视图
    private View placeholderView = null;
    private LinearLayout headerLayout = null;
    private LinearLayout footerLayout = null;
    private SideBar sideBar;    //侧边栏
    /**
     * Floating letter hint, shown while the list scrolls and also driven by the side bar.
     */
    private TextView dialogText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit_list);
        setTitleText(R.string.Title_TransitList);
        showBackButton();

        //获取传入的已选择的运输方式
        Intent intent = getIntent();
        selectedTransit = intent.getStringExtra("transit");

        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        //列表，显示所有运输方式
        listView = (ListView) findViewById(R.id.lvTransit);

        //实例化运输方式数组
        transits = new ArrayList<TransitItem>();
        //传入数组适配器
        transitAdapter = new TransitListAdapter(TransitListActivity.this, transits, selectedTransit);
        listView.setAdapter(transitAdapter);
        //监听滑动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Visible only during a touch scroll or fling, and hidden as soon as scrolling
                // stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                    scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    dialogText.setVisibility(View.VISIBLE);
                } else {
                    dialogText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //根据当前可视的第一项，设置提示文字
                if (transits.size() > 0) {
                    // History items have an empty sort letter, so the hot hint is shown instead of
                    // a letter.
                    if (transits.get(firstVisibleItem).getSortLetter().length() > 0) {
                        dialogText.setText(transits.get(firstVisibleItem).getSortLetter());
                    } else {
                        dialogText.setText(getString(R.string.TransitList_HotHint));
                    }
                }
            }
        });
        //单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //回传所选的运输方式
                Bundle bundle = new Bundle();
                // The name is put into the caller's own intent, so the result holds its original
                // extras plus the new transit.
                bundle.putString("transit", transits.get(position).getName());
                TransitListActivity.this.setResult(RESULT_OK, getIntent().putExtras(bundle));
                //记录当前选的运输方式
                saveHistory(transits.get(position).getName());
                //关闭当前页面
                finish();
            }
        });
        //长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //当前选择项目为历史记录时，删除该项目
                if (transits.get(position).getType() == 0) {
                    // Only type 0 history items can be deleted, and returning true consumes the
                    // long press only for them.
                    new MyAlertDialog.Builder(TransitListActivity.this)
                            .setTitle(getString(R.string.Alert_Question))
                            .setDetail(getString(R.string.TransitList_DelCurTransitHint))
                            .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes by list position, then saveHistory with an empty
                                    // name only rewrites the remaining type 0 items and removes
                                    // the stored keys they no longer fill.
                                    transits.remove(position);
                                    transitAdapter.updateItems(transits);
                                    saveHistory("");
                                }
                            })
                            .setNegativeButton(getString(R.string.Alert_Cancel), null)
                            .show();
                    return true;
                }
                return false;
            }
        });
        //实现字母索引滑动事件接口（当选择第一项时，跳转至列表首项）
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The hot entry jumps to the top of the list; a letter jumps to the first item of
                // that section.
                if (s.equals(getString(R.string.TransitList_HotHint))) {
                    listView.setSelection(0);
                } else {
                    //如果选择字母项目不属于当前项目首字母，则返回-1，反之，跳转至首项目
                    int position = transitAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });

        //加载列表数据
        loadExpressList();
    }

    /**
     * 加载历史记录数据
     */
    private void loadHistory() {
        //从本地数据保存文件获取历史记录Key
        SharedPreferences dataSave = getSharedPreferences("data", MODE_PRIVATE);
        //将历史运输方式数据加入到数组
        for (int i = 0; i < MAX_HISTORY; i++) {
            // Keys are numbered from 1; empty or missing values are skipped, so gaps in the stored
            // keys produce no blank items.
            String histText = dataSave.getString("history" + String.valueOf(i + 1), "");
            if (histText.length() > 0) {
                TransitItem transItem = new TransitItem();
                // Type 0 marks history, and the empty letter is what onScroll uses to show the hot
                // hint.
                transItem.setType(0);
                transItem.setName(histText);
                transItem.setSortLetter("");
                transits.add(transItem);
            }
        }
    }

    /**
     * 保存历史记录数据
     */
    private void saveHistory(String transitName) {
        // History is rebuilt from the type 0 items now in transits, in list order, so earlier
        // deletions are reflected.
        List<String> transHists = new ArrayList<String>();
        //保存历史记录数据至数组transHists
        for (int i = 0; i < transits.size(); i++) {
            if (transits.get(i).getType() == 0) {
                transHists.add(transits.get(i).getName());
            }
        }
        if (transitName.length() > 0) {//如果选择的运输方式不为空
            boolean repeatFlag = false;
            int indexRepeat = -1;
            // Finds the first stored entry equal to the new name.
            for (int i = 0; i < transHists.size(); i++) {//检索历史记录中是否有重复的
                if (transitName.equals(transHists.get(i))) {//如果找到存在的，跳出循环，记录重复序号
                    repeatFlag = true;
                    indexRepeat = i;
                    break;
                }
            }
            if (!repeatFlag) {//不存在重复记录
                //记录未满时，末尾添加一个空字符串
                if (transHists.size() < MAX_HISTORY) {
                    transHists.add("");
                }
                // The shift below starts at indexRepeat. For example, choosing C from [A, B, C]
                // gives [C, A, B], and choosing F from [A, B, C, D, E] gives [F, A, B, C, D].
                indexRepeat = transHists.size() - 1;
            }
            //数组重复元素以前的所有元素后移一位
            for (int i = indexRepeat; i > 0; i--) {
                transHists.set(i, transHists.get(i - 1));
            }
            //更新数组第一位为选定的运输方式
            transHists.set(0, transitName);
        }
        //将运输方式历史记录数据保存至文件数据
        SharedPreferences dataSave = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = dataSave.edit();
        // Rewrites every key from history1 up to the current count.
        for (int i = 0; i < transHists.size(); i++) {
            editor.putString("history" + String.valueOf(i + 1), transHists.get(i));
        }
        //若重新选的记录小于最大历史记录，移除后面的历史数据
        for (int i = transHists.size(); i < MAX_HISTORY; i++) {
            // Removes keys past the new count; for example, with two entries left, history3 to
            // history5 are removed.
            editor.remove("history" + String.valueOf(i + 1));
        }
        editor.commit();
    }

    /**
     * 加载所有运输方式
     */
    protected void loadExpressList() {
        //获取线程对象，回调接口实例
        HandlerThread handlerThread = new HandlerThread(this, true);
        // Passes the screen layouts to the request helper together with the request.
        handlerThread.attachLoadingView(
                (FrameLayout) findViewById(R.id.layAll),
                (LinearLayout) findViewById(R.id.layDispAll)
        );
        handlerThread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) throws Exception {
                // History is loaded only after the server answers, into the same list, so history
                // and carriers are sorted together.
                loadHistory();
                // An empty returnData or expressList string skips the carriers but keeps any
                // history items already added.
                if (response.getString("returnData").length() > 0) {
                    JSONObject jsonData = response.getJSONObject("returnData");
                    if (jsonData.getString("expressList").length() > 0) {
                        JSONArray expressArray = jsonData.getJSONArray("expressList");
                        for (int i = 0; i < expressArray.length(); i++) {
                            JSONObject express = (JSONObject) expressArray.opt(i);

                            //实例化运输方式对象，作为数组对象元素
                            TransitItem transData = new TransitItem();
                            transData.setType(1);
                            // Carrier names arrive URL-encoded and are decoded as UTF-8.
                            transData.setName(URLDecoder.decode(express.getString("name"), "UTF-8"));
                            //转换拼音，获取字母首字母
                            String tempFirst = PinyinParser.getInstance().getPinyin(transData.getName()).substring(0, 1).toUpperCase();
                            if (tempFirst.matches("[A-Z]")) {//如果为字母，按首字母
                                transData.setSortLetter(tempFirst);
                            } else {//否则，按#
                                transData.setSortLetter("#");
                            }
                            transits.add(transData);
                        }
                    }
                }
                // With neither history nor carriers there is nothing to choose, so confirming the
                // warning closes the screen.
                if (transits.size() <= 0) {
                    new MyAlertDialog.Builder(TransitListActivity.this)
                            .setTitle(getString(R.string.Alert_Warnning))
                            .setDetail(getString(R.string.OrderSend_NoExpressData))
                            .setPositiveButton(R.string.Alert_Ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    finish();
                                }
                            })
                            .show();
                } else {
                    // Sorted before the adapter sees the list, since section positions and side
                    // bar jumps depend on this order.
                    Collections.sort(transits, new PinyinComparator());
                    transitAdapter.updateItems(transits);
                }
            }

            @Override
            public void onError(int errorCode, int errorType, String message) {
            }
        });
        //定义网络参数
        JSONObject object = new JSONObject();
        // The request carries only the stored user id and password.
        try {
            object.put("userId", AppConfig.userId);
            object.put("userPwd", AppConfig.userPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发起网络请求
        handlerThread.reloadData(true, "getExpressList", object.toString());
    }
}
