/*
 * Detects edge swipes from a sliding window of the last four positions passed to addSample. A left
 * swipe is reported when every sample is at least range minus edge; a right swipe when every
 * sample is at most edge. A successful check clears the window and starts a one-second cooldown,
 * during which addSample discards input until the handler message clears the flag. The Handler
 * binds to the constructing thread's looper, so the detector must be built on a thread that has
 * one.
 */
package com.qh.widget.drag;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class SlideDetector {
	
	/**
	 * Delay in milliseconds before handleMessage clears the cooldown flag.
	 */
	private int cooldownMs=1000;
	Handler handler = new Handler() {    
	    @Override  
	    public void handleMessage(Message msg) {    
	    	super.handleMessage(msg);
	    	cooldown=false;
	    }  
	};

	private int range;
	private int edge;
	
	public SlideDetector(int range,int edge){		
		this.range=range;
		this.edge=edge;
	}
	
	private void reset(){
		
	}
	
	private int sampleCount=4;
	private List<Integer> samples=new ArrayList<Integer>();
	
	private boolean cooldown=false;
	
	public void addSample(int pos){	
		if(pos<range-edge || pos >edge){
			reset();
		}
		// During cooldown the window is replaced with a fresh list, so no sample from that period
		// counts toward the next swipe.
		if(cooldown){
			samples=new ArrayList<Integer>();
		}else{
			samples.add(pos);
			// Keeps at most sampleCount entries by dropping the oldest. After positions 10, 20,
			// 30, 40, 50, the window is 20, 30, 40, 50.
			if(this.samples.size()>sampleCount){
				samples.remove(0);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	public boolean checkLeftSwipe(){
		synchronized (samples) {
			// Fewer than four samples never count as a swipe. With range 480 and edge 40, samples
			// 450, 460, 470, 475 all reach 440, so this returns true.
			if(samples.size()>=sampleCount){
				for(int i=0;i<samples.size();i++){
					if(samples.get(i)<range-edge){
						return false;
					}
				}
				cooldown=true;
				samples.clear();
				// Only the arrival of this message matters, because handleMessage ignores its
				// content.
				handler.sendEmptyMessageDelayed(0,cooldownMs);
				return true;
			}else{
				return false;
			}
		}
	}
	
	
	public boolean checkRightSwipe(){
		synchronized (samples) {
			if(samples.size()>=sampleCount){
				for(int i=0;i<samples.size();i++){
					if(samples.get(i)>edge){
						return false;
					}
				}
				cooldown=true;
				samples.clear();
				handler.sendEmptyMessageDelayed(0,cooldownMs);
				return true;
			}else{
				return false;
			}
		}
	}
	
	
}
