/*
 * Shows the user's receiving addresses fetched from the server and works in one of two modes
 * chosen by the "type" extra. In mode 0 the user picks an address, which is handed back to the
 * caller as id, name, tel and addr extras. In mode 1 the user adds, edits, deletes or marks a
 * default address. Every fetch goes through loadAddresses, which clears the shared addressList and
 * sends a request whose success callback, parseAddresses, fills the list and refreshes
 * AddressAdapter. Changes made in other screens come back through onActivityResult, which reloads
 * the list; in manage mode the list ends with a null entry that the adapter draws as the add-new
 * row.
 */
package com.qh.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qh.qh2298seller.R;
import com.qh.utils.HandlerThread;
import com.qh.widget.MyActivity;
import com.qh.widget.MyAlertDialog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSelActivity extends MyActivity {

    /**
     * Used both when this same activity is opened in manage mode and when the edit screen is
     * opened, so onActivityResult reloads after either one returns RESULT_OK.
     */
    private static final int REQUEST_CODE = 101;
    private HandlerThread httpThread = null;
    /**
     * The adapter holds this same list. In manage mode its last element is null and stands for the
     * add-new row, so the number of real addresses is size() - 1.
     */
    private List<Map<String, String>> addressList;
    private AddressAdapter adapter = null;
    private ListView listView = null;
    /**
     * 0 means pick mode and 1 means manage mode; the value is read once from the launching intent.
     */
    private int type = 0;
    /**
     * Id of the address the caller currently shows. It is set only in pick mode, and
     * returnSelectedAddress uses it to find which entry to hand back.
     */
    private String addressId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_sel);
        addressList = new ArrayList<Map<String, String>>();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // Only pick mode needs the caller's current id; in manage mode addressId keeps its empty
        // default.
        if (0 == type) {
            addressId = intent.getStringExtra("id");
        }
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        if (0 == type) {
            txtTitle.setText(getString(R.string.Title_AddressReceive));
        } else {
            txtTitle.setText(getString(R.string.AddressSel_BtnManager));
        }
        // 标题后退按钮初始化
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnTitleBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In pick mode the result is set before finishing, so the caller gets an address
                // even if the user never tapped a row.
                if (0 == type) returnSelectedAddress();
                AddressSelActivity.this.finish();
            }
        });
        // 地址管理按钮
        Button btnAddAddr = (Button) findViewById(R.id.btnTitleText);
        if (0 == type) {
            btnAddAddr.setVisibility(View.VISIBLE);
            btnAddAddr.setText(R.string.AddressSel_BtnManagerRightTop);
        } else {
            btnAddAddr.setVisibility(View.GONE);
        }
        btnAddAddr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens a second copy of this screen in manage mode; when that copy finishes with
                // RESULT_OK, this instance reloads its list in onActivityResult.
                Intent it = new Intent(AddressSelActivity.this, AddressSelActivity.class);
                it.putExtra("type", 1);
                startActivityForResult(it, REQUEST_CODE);
            }
        });
        // 初始化地址列表
        listView = (ListView) findViewById(R.id.lvAddrReceive);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.clListDivider)));
        adapter = new AddressAdapter(addressList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In manage mode only the last row, the null add-new entry, reacts to a tap; the
                // other manage rows do nothing here and are handled by their own buttons.
                if (1 == type && position == addressList.size() - 1) {
                    Intent it = new Intent(AddressSelActivity.this, AddressEditActivity.class);
                    it.putExtra("type", 1);
                    startActivityForResult(it, REQUEST_CODE);
                } else if (0 == type) {
                    // 将地址回传给调用界面
                    Bundle bd = new Bundle();
                    bd.putString("id", addressList.get(position).get("id"));
                    bd.putString("name", addressList.get(position).get("name"));
                    bd.putString("tel", addressList.get(position).get("tel"));
                    // A tapped row returns its full address text under "addr", whereas
                    // returnSelectedAddress builds "addr" from regionName plus street.
                    bd.putString("addr", addressList.get(position).get("address"));

                    setResult(RESULT_OK, getIntent().putExtras(bd));
                    AddressSelActivity.this.finish();
                }
            }
        });
        // One HandlerThread is kept for list fetches so that loadAddresses can call reloadData on
        // it again and again; delete and set-default each create their own sender.
        httpThread = new HandlerThread(this);
        httpThread.attachLoadingView((FrameLayout) findViewById(R.id.layAll), (LinearLayout) findViewById(R.id.layDispAll));
        httpThread.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) throws Exception {
                parseAddresses(data);
            }

            @Override
            public void onError(int error, int errorCode, String errorStr) {
            }
        });
        if (addressList.size() <= 0) {
            loadAddresses();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half of a back press is handled, so the result is set once per press
        // before the default handling closes the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回键,模拟返回按钮
            if (0 == type) returnSelectedAddress();
        }
        return super.dispatchKeyEvent(event);
    }

    protected void loadAddresses() {
        // parseAddresses appends to whatever is already in the list, so clearing it first, and
        // telling the adapter, keeps rows from an earlier fetch from showing next to the new ones.
        addressList.clear();
        adapter.notifyDataSetChanged();
        // 请求收货地址列表数据
        JSONObject jsonText = new JSONObject();
        try {
            jsonText.put("userId", AppConfig.userId);
            jsonText.put("userPwd", AppConfig.userPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response arrives later in the callback set in onCreate, which calls parseAddresses.
        httpThread.reloadData(true, "getAddrReceive", jsonText.toString());
    }

    protected void parseAddresses(JSONObject data) throws Exception {
        // returnData and addressList are first read as strings, so an empty value skips parsing
        // instead of reaching getJSONObject or getJSONArray.
        if (data.getString("returnData").length() > 0) {
            JSONObject jsonResult = data.getJSONObject("returnData");
            if (jsonResult.getString("addressList").length() > 0) {
                JSONArray addressAry = jsonResult.getJSONArray("addressList");
                for (int i = 0; i < addressAry.length(); i++) {
                    JSONObject jsonAddr = (JSONObject) addressAry.opt(i);
                    Map<String, String> addr = new HashMap<String, String>();
                    // The id is stored as sent. The other fields arrive URL-encoded and are
                    // decoded as UTF-8, so "a%20b" becomes "a b". The server's mobile field is
                    // stored under tel.
                    addr.put("id", jsonAddr.getString("id"));
                    addr.put("name", URLDecoder.decode(jsonAddr.getString("name"), "UTF-8"));
                    addr.put("tel", URLDecoder.decode(jsonAddr.getString("mobile"), "UTF-8"));
                    addr.put("address", URLDecoder.decode(jsonAddr.getString("address"), "UTF-8"));
                    addr.put("regionId", URLDecoder.decode(jsonAddr.getString("regionId"), "UTF-8"));
                    addr.put("regionName", URLDecoder.decode(jsonAddr.getString("regionName"), "UTF-8"));
                    addr.put("street", URLDecoder.decode(jsonAddr.getString("street"), "UTF-8"));
                    addr.put("zip", URLDecoder.decode(jsonAddr.getString("zip"), "UTF-8"));
                    addr.put("default", URLDecoder.decode(jsonAddr.getString("default"), "UTF-8"));

                    addressList.add(addr);
                }
            }
        }
        // The null sentinel is added even when the server returned no addresses, so in manage mode
        // the list is never empty and the no-address layout below appears only in pick mode.
        if (1 == type) addressList.add(null);
        adapter.notifyDataSetChanged();
        if (addressList.size() <= 0) {
            listView.setVisibility(View.GONE);
            findViewById(R.id.layNoAddress).setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            findViewById(R.id.layNoAddress).setVisibility(View.GONE);
        }
    }

    /**
     * 删除收货地址
     */
    private void deleteAddress(int position) {
        // Refuses when only one real address is left. In pick mode that is size 1; in manage mode
        // it is size 2, one address plus the sentinel. For example, two real addresses in manage
        // mode give size 3, so the delete goes ahead.
        if (addressList.size() <= 1 || (addressList.size() <= 2 && type == 1)) {
            new MyAlertDialog.Builder(AddressSelActivity.this)
                    .setTitle(getString(R.string.Alert_Information))
                    .setDetail(getString(R.string.AddressSel_Alter_OneAddress))
                    .setPositiveButton(getString(R.string.Alert_Ok), null)
                    .setCancelable(false)
                    .show();
            return;
        }

        HandlerThread sender = new HandlerThread(this);
        sender.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) throws Exception {
                Toast.makeText(AddressSelActivity.this,
                        getString(R.string.AddressSel_DeleteOkHint), Toast.LENGTH_SHORT).show();
                // After a delete the list is reloaded from the server rather than edited in place,
                // and RESULT_OK tells the caller that the addresses changed.
                addressList.clear();
                loadAddresses();
                setResult(RESULT_OK);
            }

            @Override
            public void onError(int error, int errorCode, String errorStr) {
            }
        });
        JSONObject jsonText = new JSONObject();
        try {
            jsonText.put("userId", AppConfig.userId);
            jsonText.put("userPwd", AppConfig.userPwd);
            jsonText.put("id", addressList.get(position).get("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sender.requestData(true, "delAddrReceive", jsonText.toString());
    }

    /**
     * 设为默认收货地址
     */
    private void setDefaultAddress(int position) {
        // A default is set by sending the whole record back through the edit call with default set
        // to "1".
        HandlerThread sender = new HandlerThread(this);
        sender.setResultCallback(new HandlerThread.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) throws Exception {
                addressList.clear();
                loadAddresses();
                // Setting the same adapter again makes the ListView rebuild its rows from scratch.
                listView.setAdapter(adapter);
                setResult(RESULT_OK);
            }

            @Override
            public void onError(int error, int errorCode, String errorStr) {
            }
        });
        JSONObject jsonText = new JSONObject();
        try {
            jsonText.put("userId", AppConfig.userId);
            jsonText.put("userPwd", AppConfig.userPwd);
            jsonText.put("id", addressList.get(position).get("id"));
            // name, tel, street and zip are URL-encoded in the request, while id, regionId and
            // regionName are sent as they are stored.
            jsonText.put("name", URLEncoder.encode(addressList.get(position).get("name"), "UTF-8"));
            jsonText.put("tel", URLEncoder.encode(addressList.get(position).get("tel"), "UTF-8"));
            jsonText.put("regionId", addressList.get(position).get("regionId"));
            jsonText.put("regionName", addressList.get(position).get("regionName"));
            jsonText.put("street", URLEncoder.encode(addressList.get(position).get("street"), "UTF-8"));
            jsonText.put("zip", URLEncoder.encode(addressList.get(position).get("zip"), "UTF-8"));
            jsonText.put("default", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sender.requestData(true, "edtAddrReceive", jsonText.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both child screens use REQUEST_CODE; a cancel or any other result code leaves the list
        // as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == AddressSelActivity.REQUEST_CODE) {
                // 更新地址列表
                loadAddresses();
                // 管理模式下通知调用方地址已修改
                if (1 == type) setResult(RESULT_OK);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void returnSelectedAddress() {
        // Only pick mode calls this, so the list holds no null sentinel here.
        if (addressList.size() > 0) {
            // 查找当前选中的收货地址,找不到时取第一条
            int addrIdx = 0;
            for (int i = 0; i < addressList.size(); i++) {
                // If no entry matches addressId, including when it is null because no id extra was
                // given, addrIdx stays 0 and the first address is returned.
                if (addressList.get(i).get("id").equals(addressId)) {
                    addrIdx = i;
                    break;
                }
            }
            // 将地址回传给调用界面
            Bundle bd = new Bundle();
            bd.putString("id", addressList.get(addrIdx).get("id"));
            bd.putString("name", addressList.get(addrIdx).get("name"));
            bd.putString("tel", addressList.get(addrIdx).get("tel"));
            bd.putString("addr", addressList.get(addrIdx).get("regionName")
                    + addressList.get(addrIdx).get("street"));

            setResult(RESULT_OK, getIntent().putExtras(bd));
        } else {
            // 将空地址回传给调用界面
            Bundle bd = new Bundle();
            // With no addresses the caller still gets RESULT_OK, with every field an empty string.
            bd.putString("id", "");
            bd.putString("name", "");
            bd.putString("tel", "");
            bd.putString("addr", "");

            setResult(RESULT_OK, getIntent().putExtras(bd));
        }
    }

    /**
     * Works on the activity's addressList by reference, so filling or clearing that list and
     * calling notifyDataSetChanged is enough to refresh the rows.
     */
    private class AddressAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private List<Map<String, String>> items;

        AddressAdapter(List<Map<String, String>> items) {
            inflater = LayoutInflater.from(AddressSelActivity.this);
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
            // Ids are just positions; the adapter reports no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets the visibility of each part itself.
            // Without that, a view reused from the add-new row would keep its address info hidden.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.list_address_receive, null);
            }

            // In manage mode the last position is the null sentinel, which shows only the add-new
            // text. This check must come before any get on the entry, or the null would be read.
            if (1 == type && position == items.size() - 1) {
                convertView.findViewById(R.id.layEdit).setVisibility(View.GONE);
                convertView.findViewById(R.id.layAddrInfor).setVisibility(View.GONE);
                convertView.findViewById(R.id.tvNoAddress).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.tvNoAddress).setVisibility(View.GONE);
                convertView.findViewById(R.id.layAddrInfor).setVisibility(View.VISIBLE);
                if (1 == type) {
                    convertView.findViewById(R.id.layEdit).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.layEdit).setVisibility(View.GONE);
                }
                // 初始化地址信息
                boolean isDefault = items.get(position).get("default").equals("1");
                ((TextView) convertView.findViewById(R.id.tvName)).setText(items.get(position).get("name"));
                ((TextView) convertView.findViewById(R.id.tvMobile)).setText(items.get(position).get("tel"));
                if (isDefault) {
                    convertView.findViewById(R.id.tvDefault).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.tvDefault).setVisibility(View.GONE);
                }
                ((TextView) convertView.findViewById(R.id.tvAddress)).setText(items.get(position).get("address"));

                // 修改按钮
                ((TextView)convertView.findViewById(R.id.btnEdit)).setOnClickListener(new
                        View.OnClickListener() {
                            // The listeners are created again on every bind, so a recycled view
                            // always acts on its current position.
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(AddressSelActivity.this, AddressEditActivity.class);
                                it.putExtra("type", 0);
                                it.putExtra("id", addressList.get(position).get("id"));
                                it.putExtra("regionId", addressList.get(position).get("regionId"));
                                it.putExtra("regionName", addressList.get(position).get("regionName"));
                                it.putExtra("street", addressList.get(position).get("street"));
                                it.putExtra("name", addressList.get(position).get("name"));
                                it.putExtra("tel", addressList.get(position).get("tel"));
                                it.putExtra("zip", addressList.get(position).get("zip"));
                                it.putExtra("default", addressList.get(position).get("default"));
                                // islastadd is "1" under the same one-real-address rule that
                                // deleteAddress uses.
                                it.putExtra("islastadd", addressList.size() <= 1 || (addressList.size() <= 2 && type == 1) ? "1" : "0");
                                startActivityForResult(it, REQUEST_CODE);
                            }
                        });
                // 删除按钮
                ((TextView)convertView.findViewById(R.id.btnDel)).setOnClickListener(new
                        View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A delete asks for confirmation first; the neutral button only
                                // closes the dialog.
                                new AlertDialog.Builder(AddressSelActivity.this)
                                        .setTitle(getString(R.string.Alert_Question))
                                        .setMessage(getString(R.string.AddressSel_DeleteHint))
                                        .setPositiveButton(getString(R.string.Alert_Ok), new DialogInterface.OnClickListener
                                                () {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteAddress(position);
                                            }
                                        })
                                        .setNeutralButton(getString(R.string.Alert_Cancel), null)
                                        .show();
                            }
                        });
                // 默认按钮
                TextView btnDefault = (TextView)convertView.findViewById(R.id.btnDefault);
                btnDefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDefaultAddress(position);
                    }
                });
                // The current default has no set-default button, so only the other rows can be
                // made the default.
                if (isDefault) {
                    btnDefault.setVisibility(View.GONE);
                } else {
                    btnDefault.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

}
