/*
 * A collapsible picture-verification panel: it inflates a WebView, four toggle buttons, a refresh
 * control and a submit button, and stays hidden until showPanel. Expanding animates the height
 * from 0 to the measured height and then posts MSG_EXPAND, which asks the server for an image URL
 * and loads it into the WebView. Picture buttons toggle indexes in selectedIndexes. Submitting
 * sends them sorted and one-based; success collapses the panel through hidePanel and MSG_COLLAPSE,
 * which clears the selection and notifies the listener. Failure clears the selection and reloads
 * the pictures.
 */
package com.qh.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.qh.common.AppConfig;
import com.qh.qh2298seller.R;
import com.qh.utils.CommonUtils;
import com.qh.utils.HandlerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPicLayout extends LinearLayout {
	private static final int MSG_COLLAPSE=1;
	private static final int MSG_EXPAND=2;
	private Context context;
	private View rootView;
	private WebView webView;
	private ProgressBar progressBar;
	private ImageView refreshIcon;
	private Button queryButton;
	private List<Button> pictureButtons;
	private List<Integer> selectedIndexes;
	/**
	 * Set true once an image URL arrives, and false on a request error or a WebView error; picture
	 * taps are ignored while it is false.
	 */
	private boolean canOperate;
	private VerifyListener verifyListener;
	/**
	 * 0 means collapsed and 1 means expanded. Each handler message acts only when it changes this
	 * value, so repeated messages are ignored, and a collapse before any expand does nothing.
	 */
	private int pendingState;
	private int animDuration=200;

	private String userId;

	/**
	 * Created without a Looper argument, so it posts to the thread that constructs the view.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COLLAPSE: {
				if(pendingState!=0){
					selectedIndexes.clear();
					for (int i=0;i<pictureButtons.size();i++) {
						pictureButtons.get(i).setSelected(false);
					}
					queryButton.setSelected(false);
					rootView.setVisibility(GONE);
					if(verifyListener != null){
						verifyListener.onHidden();
						// The listener always receives onHidden before onResult(true).
						verifyListener.onResult(true);
					}
					pendingState = 0;
				}
				break;
			}
			case MSG_EXPAND: {
				if(pendingState!=1){
					// Images are fetched only after the expand animation has finished, not when
					// the panel is created.
					loadVerifyImages();
					rootView.requestFocus();
					if(verifyListener!=null){
						verifyListener.onResult(false);
					}
					pendingState = 1; 
				}
				break;
			}

			}
			super.handleMessage(msg);
		};
	};
	
	
	public VerifyPicLayout(Context context) {
		// Calls the superclass directly, so none of the panel setup in the other constructor runs
		// and its fields stay null.
		super(context, null);
	}
	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
	public VerifyPicLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			this.context = context;
			rootView = LayoutInflater.from(context).inflate(
					R.layout.layout_pic_verify, null);
			webView = (WebView) rootView.findViewById(R.id.webView);
			progressBar = (ProgressBar) rootView.findViewById(R.id.pb);
			selectedIndexes = new ArrayList<Integer>();
			pictureButtons = new ArrayList<Button>();
			Button pictrueBtn1 = (Button) rootView.findViewById(R.id.btnClickPic1);
			Button pictrueBtn2 = (Button) rootView.findViewById(R.id.btnClickPic2);
			Button pictrueBtn3 = (Button) rootView.findViewById(R.id.btnClickPic3);
			Button pictrueBtn4 = (Button) rootView.findViewById(R.id.btnClickPic4);
			pictureButtons.add(pictrueBtn1);
			pictureButtons.add(pictrueBtn2);
			pictureButtons.add(pictrueBtn3);
			pictureButtons.add(pictrueBtn4);
			
			for(int i=0;i<pictureButtons.size();i++){
				// The tag holds the list index 0 to 3, which the click handler reads back.
				pictureButtons.get(i).setTag(i);
				pictureButtons.get(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!canOperate){
							return;
						}
						int index=Integer.valueOf(v.getTag().toString());
						toggleSelection(index);
						// The submit button looks selected while at least one picture is selected;
						// the tapped button's own flag is then flipped to match toggleSelection.
						queryButton.setSelected(selectedIndexes.size()>0);
						if (v.isSelected()) {
							v.setSelected(false);
						} else {
							v.setSelected(true);
						}
					}

				});
			}
			
			rootView.findViewById(R.id.layFresh).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							// A visible progress bar means a load is still running, so taps on
							// refresh are ignored until it ends.
							if(!progressBar.isShown()){
								refreshPictures();
							}
						}

					});

			refreshIcon = (ImageView) rootView.findViewById(R.id.ivFresh);
			queryButton=(Button)rootView.findViewById(R.id.btnVefiryPicQuery);

			queryButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					submitSelection();
				}

			});
			setupWebView();

			addView(rootView);
			rootView.setVisibility(GONE);

			// Defaults to the stored AppConfig id; setUserId can replace it before the next
			// request.
			userId = AppConfig.userId;
		}
	}

	public void setUserId(String value) {
		this.userId = value;
	}
	
	private void loadVerifyImages(){
		// The spinner stays until the page finishes loading or the request fails. The icon turns
		// once over one second.
		progressBar.setVisibility(View.VISIBLE);
		startRefreshRotation();
		HandlerThread thread=new HandlerThread(context, true);
		thread.setResultCallback(new HandlerThread.ResponseCallback() {
			@Override
			public void onSuccess(JSONObject result) throws Exception {
				
				canOperate=true;
				// The response must hold returnData.urlImage. A missing key throws from inside
				// onSuccess, and what happens then depends on HandlerThread.
				JSONObject subObject=result.getJSONObject("returnData");
				String urlString=subObject.getString("urlImage");
				webView.loadUrl(urlString);
			}
			@Override
			public void onError(int mark, int messageID, String messageContent) {
				canOperate=false;
				progressBar.setVisibility(View.GONE);
				stopRefreshAnimation();
				// Mark 2 shows the server's own message; any other mark shows the generic
				// load-failure string. The context must be an Activity for these casts.
				if (mark==2) {
					CommonUtils
							.showActivityToast((Activity) context, messageContent);
				} else {
					CommonUtils.showActivityToast(
							(Activity) context,
							context.getResources().getString(R.string.VefiryPic_loadWebFail));
				}
	            
				
			}
		});
		
		JSONObject object=new JSONObject(); 
		try {
			object.put("userId", userId);
			object.put("userPwd", AppConfig.userPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		thread.requestData(false, "getSellerVerifyImageList", object.toString());
	}
	
	private void submitSelection(){
		// An empty selection shows a toast and sends nothing.
		if(selectedIndexes.size()==0){
			CommonUtils.showActivityToast(
					(Activity) context,
					context.getResources().getString(R.string.VefiryPic_ErrorSelectNone));
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		HandlerThread thread=new HandlerThread(context, true);
		thread.setResultCallback(new HandlerThread.ResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject result) throws Exception {
				progressBar.setVisibility(View.GONE);
				// Collapsing through hidePanel ends in MSG_COLLAPSE, which clears the selection.
				hidePanel();
			}
			
			@Override
			public void onError(int mark, int messageID, String messageContent) {
				progressBar.setVisibility(View.GONE);
				CommonUtils.showActivityToast(
						(Activity) context,
						context.getResources().getString(R.string.VefiryPic_ErrorUploadPick));
				// A failed submit clears the selection and fetches a fresh set of pictures.
				refreshPictures();
			}
			
			
		});
		
		JSONObject object=new JSONObject();
		// Sorting makes the string independent of tap order: choosing the third picture and then
		// the first sends "13", because indexes 0 to 3 become the digits 1 to 4.
		Collections.sort(selectedIndexes);
		StringBuilder builder=new StringBuilder();
		for(int i:selectedIndexes){
			builder.append(i+1);
		}
		try {
			object.put("userId", userId);
			object.put("userPwd", AppConfig.userPwd);
			object.put("downSelect", builder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		thread.requestData(false, "setVerifyImage", object.toString());
		
	}
	
	
	private void refreshPictures(){
		// Clears both the stored indexes and the buttons' selected look before loading, so the two
		// stay in step.
		selectedIndexes.clear();
		for (int i=0;i<pictureButtons.size();i++) {
			pictureButtons.get(i).setSelected(false);
		}
		queryButton.setSelected(false);
		loadVerifyImages();
	};
	
	private void toggleSelection(int index){
		// A linear search, because the list holds at most four indexes.
		int pos=-1;
		for(int i=0;i<selectedIndexes.size();i++){
			if(index==selectedIndexes.get(i)){
				pos=i;
				break;
			}
		}
		
		if(pos!=-1){
			// pos is an int, so remove deletes by position; an Integer argument would remove by
			// value instead.
			selectedIndexes.remove(pos);
		}else{
			selectedIndexes.add(index);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void setupWebView(){
		WebSettings webSettings=webView.getSettings();
		// Caching is off, so each refresh loads the page from the network. onPageFinished is what
		// ends the spinner started in loadVerifyImages.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(GONE);
				stopRefreshAnimation();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// An error only blocks selection; it does not hide the spinner itself.
				canOperate=false;
			}
			
		});
	}
	
	
	
	  public void showPanel() {
		  // Does nothing while the panel is already shown. The height is set to 0 before the
		  // animator runs, so it grows from nothing.
		  if(!rootView.isShown()){
			rootView.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		    rootView.setVisibility(VISIBLE);
	        final int contentHeight = rootView.getMeasuredHeight();
	        rootView.getLayoutParams().height = 0;
	        // The animator's value from 0 to 1 is used only through the update listener, which
	        // turns it into a height.
	        ObjectAnimator ani = ObjectAnimator.ofFloat(rootView, "translate",0, 1f);
	        ani.setDuration(animDuration);
	        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
				double animValue=CommonUtils.parseDoubleSafe(animation.getAnimatedValue().toString());
				    // On the last frame the height is set to the full measured height and
				    // MSG_EXPAND is posted after 10 ms; for a 400 px panel, a value of 0.25 gives
				    // 100 px.
				    if (animValue == 1) {
				    	mHandler.sendEmptyMessageDelayed(MSG_EXPAND, 10);
					}
				   rootView.getLayoutParams().height = animValue == 1 ? contentHeight
	                : (int) (animValue * contentHeight);
				   rootView.requestLayout();
				 }
			});
	        ani.start();
	    }
	  }
	  
	  public void hidePanel() {
		  // Shrinks from the last measured height; for a 400 px panel, a value of 0.75 leaves 100
		  // px.
		  final int contentHeight = rootView.getMeasuredHeight();
	        ObjectAnimator ani = ObjectAnimator.ofFloat(rootView, "translate",0, 1f);
	        ani.setDuration(animDuration);
	        ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					double animValue=CommonUtils.parseDoubleSafe(animation.getAnimatedValue().toString());
				    if(animValue==1){
				    	// The final frame leaves the height at the previous step; MSG_COLLAPSE
				    	// then hides the view, and showPanel resets the height to 0 before the
				    	// next expand.
				    	mHandler.sendEmptyMessageDelayed(MSG_COLLAPSE,10);
				    }else {
				    	rootView.getLayoutParams().height= contentHeight- (int)(contentHeight*animValue);
						rootView.requestLayout();
					}
				    
				}
			});
	        ani.start();
	  }
	  
	  private void startRefreshRotation() {
			// One full turn around the icon's centre; the repeat count 0 means it does not loop,
			// and the listener does nothing.
			RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			rotateAnimation.setRepeatCount(0);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setDuration(1000);
			rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			refreshIcon.startAnimation(rotateAnimation);
		}
		
		private void stopRefreshAnimation() {
			refreshIcon.clearAnimation();
		}
	  
    
	public void setVefiryCallBack(VerifyListener callBack){
		// Replaces any earlier listener; null is allowed because the handler checks for it.
		verifyListener=callBack;
	}
	
	/**
	 * onResult(false) follows an expand and onResult(true) follows a collapse, just after
	 * onHidden.
	 */
	public static interface VerifyListener{
		public void onResult(Boolean isClosed);
		
		public void onHidden();
	}

}
