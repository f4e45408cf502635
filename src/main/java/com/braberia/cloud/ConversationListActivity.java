/*
 * Shows the conversation list layout under a title with a back button. The list content comes from
 * the layout, not from code here.
 */
package com.braberia.cloud;

import android.os.Bundle;

import com.qh.qh2298seller.R;
import com.qh.widget.MyFragmentActivity;

public class ConversationListActivity extends MyFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation_list);
        this.setTitleWithBack(R.string.Title_TalkList);
    }
}
