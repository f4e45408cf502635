/*
 * Opens a private chat screen for the peer whose id and title come from query parameters of the
 * launching intent's data URI. On create, it deletes warning messages found among the last 99
 * messages. It then saves the peer id under "targetId" in the "sellerData" preferences and inserts
 * one new local RongWarningMessage into the conversation. On destroy, it blanks the saved id and
 * deletes warning messages found among the last 999 messages. The saved id is set between these
 * two calls and is blank after destroy.
 */
package com.braberia.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.qh.common.AppConfig;
import com.qh.qh2298seller.R;
import com.qh.widget.MyFragmentActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class ConversationActivity extends MyFragmentActivity {
    /**
     * Peer id for this conversation. It is read from the intent before any clearing or inserting,
     * because both steps use it.
     */
    private String targetId = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        // getData() is dereferenced directly, so this screen must be launched with a data URI that
        // carries title and targetId.
        final String title = this.getIntent().getData().getQueryParameter("title");
        targetId=this.getIntent().getData().getQueryParameter("targetId");
        this.setTitleWithBack(title);
        
        //进入聊天页面先清除掉之前的预警消息
        clearWarningMessages(99);
        // Written after the clear, because clearWarningMessages blanks the same key first.
        SharedPreferences.Editor editor = this.getSharedPreferences("sellerData", Context.MODE_PRIVATE).edit();
        editor.putString("targetId",targetId);
        editor.apply();
        
        //进入会话页面时，插入一条预警消息
        RongWarningMessage warningMsg = new RongWarningMessage();
        // The insert runs only when both the IM kit and its client exist. Otherwise no warning
        // message is added and the screen still opens.
        if(RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient()!=null) {
            //插入本地数据库
            RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, this.targetId, AppConfig.userId, warningMsg,null);
        }
    }
    
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        clearWarningMessages(999);
    }
    
    //清空保存的targetId，并删除最近 maxCount 条消息中的预警消息
    private void clearWarningMessages(int maxCount){
        // The saved id is blanked before the client check, so it is cleared even when no messages
        // can be looked up.
        SharedPreferences.Editor editor = this.getSharedPreferences("sellerData", Context.MODE_PRIVATE).edit();
        editor.putString("targetId","");
        editor.apply();
        
        if(RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient()==null) return;
        List<Message> list=RongIM.getInstance().getRongIMClient().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, maxCount);
        if(list!=null&&list.size()>0){
            // Walks the list from its end and deletes each warning message by its own id, with a
            // null callback, so delete results are not checked.
            for(int i=list.size()-1;i>=0;i--){
                if(list.get(i).getContent() instanceof RongWarningMessage){
                    RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{list.get(i).getMessageId()}, null);
                }
            }
        }
    }
    
}
