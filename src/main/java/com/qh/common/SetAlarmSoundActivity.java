/*
 * Lists the device's notification sounds, headed by a "system default" entry, and lets the user
 * pick one while previewing it. The adapter builds the titles from RingtoneManager and marks one
 * row through checkedItems; the item click updates that mark, stops any running preview and plays
 * the chosen sound. The OK button returns the chosen title as the "sound" extra, and onDestroy
 * stops playback.
 */
package com.qh.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qh.qh2298seller.R;
import com.qh.widget.MyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetAlarmSoundActivity extends MyActivity {
	private SoundListAdapter adapter = null;
	/**
	 * Holds a title string, not a URI; the OK button returns it as is.
	 */
	private String selectedSound = "";
	private String currentSound = "";
	private Ringtone preview = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_alarm_sound);
        
        // A missing or empty "sound" extra falls back to the system-default label, which is row 0
        // of the list.
        currentSound = this.getIntent().getStringExtra("sound");
        if(currentSound == null || currentSound.length() <= 0)
        	currentSound = getString(R.string.SetPush_AlarmSystem);
        selectedSound = currentSound;
        
        setTitleWithBack(R.string.Title_SetAlarmSound);
        Button btnOK = (Button) findViewById(R.id.btnTitleText);
    	btnOK.setText(R.string.Alert_Ok);
    	btnOK.setVisibility(View.VISIBLE);
    	btnOK.setOnClickListener(new View.OnClickListener() {
   		 
            @Override
            public void onClick(View view) {
            	Bundle bundle = new Bundle();	
            	bundle.putString("sound", selectedSound);
            	// The result is sent back through the launching intent with "sound" added to it.
            	setResult(RESULT_OK, SetAlarmSoundActivity.this.getIntent().putExtras(bundle)); 
            	SetAlarmSoundActivity.this.finish();
            }
        });
    	
    	ListView lvRing = (ListView) findViewById(R.id.ring_lv);
        adapter = new SoundListAdapter(this); 
        lvRing.setAdapter(adapter);
        lvRing.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvRing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
    			// The title shown at that row becomes the selection.
    			selectedSound = adapter.getItem(position).toString();
    			SoundItemHolder itemHolder = new SoundItemHolder(parent);
    			itemHolder.check.setClickable(false);
    			// Clearing before the put keeps exactly one marked row, which getView draws with
    			// the "yes" icon.
    			adapter.checkedItems.clear();
    			adapter.checkedItems.put(position, true);
    			adapter.notifyDataSetChanged();
    			// One preview plays at a time.
    			if (preview != null) preview.stop();
    			
    			// Rows from 1 on map to cursor row position-1, because row 0 is the added system
    			// entry. A new manager is built, and getCursor is called before getRingtone.
    			if(position != 0)
    			{
    				try {
    					RingtoneManager manager = new RingtoneManager(SetAlarmSoundActivity.this);
    					manager.setType(RingtoneManager.TYPE_NOTIFICATION);
    					manager.getCursor();
    					preview = manager.getRingtone(position-1);
    					preview.play();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    			
    			// Row 0 previews whatever the device currently has set as its default notification
    			// sound.
    			if(position == 0){//默认铃声
    				Uri uri = RingtoneManager.getActualDefaultRingtoneUri(SetAlarmSoundActivity.this, RingtoneManager.TYPE_NOTIFICATION);
    				preview = RingtoneManager.getRingtone(SetAlarmSoundActivity.this, uri);
    				preview.play();
    			}
    		}
    	});
    }

    @Override
    protected void onDestroy() {
        // Stops a preview that is still playing once the screen closes.
        if (preview != null) preview.stop();
        super.onDestroy();
    }
    
    static public class SoundItemHolder {
        TextView title;
        ImageView check;

        public SoundItemHolder(View view) {
        	title = (TextView) view.findViewById(R.id.select_imagebtn_ring_tv);
        	check = (ImageView) view.findViewById(R.id.select_imagebtn_btn);
        }
    }
    
    @SuppressLint("UseSparseArrays")
	private class SoundListAdapter extends BaseAdapter {
        List<String> sounds;
        Cursor cursor;
        RingtoneManager ringtoneManager;
        Context context;
        SoundItemHolder holder; 
        /**
         * Maps a row position to true for the marked row; any position without an entry is drawn
         * as unmarked.
         */
        Map<Integer, Boolean>  checkedItems = new HashMap<Integer, Boolean>();
        int currentIndex = 0;
        boolean firstBind = true;

        SoundListAdapter(Context context) {
        	this.context = context;
        	loadSounds();
        	
        	// Matches by title, so with duplicate titles the first one wins; if nothing matches,
        	// currentIndex stays 0, the system entry.
        	for(int i=0; i<sounds.size(); i++){
        		if(sounds.get(i).equals(currentSound)){
        			currentIndex = i;
        			break;
        		}
        	}
        	// firstBind is always true at this point, so the constructor always marks
        	// currentIndex.
        	if(firstBind){
        		firstBind = false;
        		checkedItems.put(currentIndex, true);
        	}
        }
        
        //加载所有提示音列表
        void loadSounds(){
        	sounds = new ArrayList<String>();
        	// Row 0 is the system-default label; the device sounds follow in cursor order.
        	sounds.add(getString(R.string.SetPush_AlarmSystem));
        	ringtoneManager = new RingtoneManager(context);
			ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
			cursor = ringtoneManager.getCursor();
			if(cursor.moveToFirst()){
				do {
					// Column 1 of RingtoneManager's cursor is the title column.
					sounds.add(cursor.getString(1));
				} while (cursor.moveToNext());
			}
        }

		@Override
		public int getCount() {
			return sounds.size();
		}

		@Override
		public Object getItem(int position) {
			return sounds.get(position);
		}

		@Override
		public long getItemId(int position) { return 0; }

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View conView, ViewGroup parent) {
			
			if(conView == null){
				conView = LayoutInflater.from(context).
						inflate(R.layout.list_alarm_sound_adapter, null);
				holder = new SoundItemHolder(conView);
				conView.setTag(holder);
			}else{
				holder = (SoundItemHolder) conView.getTag();
			}
			// A null map entry means "not selected"; only the position stored in checkedItems gets
			// the "yes" icon.
			holder.check.setBackgroundResource(checkedItems.get(position) == null?R.drawable.icon_alarm_sound_no:R.drawable.icon_alarm_sound_yes);
			holder.title.setText(sounds.get(position));
			return conView;
		}
    }
}
