/*
 * Wraps the Baidu LocationClient to get one location fix and report its city and district to a
 * single listener. start builds a fresh client with a cached option set and registers mListener.
 * The first callback stops, unregisters and drops that client under objLock, so each start gives
 * at most one report. The listener is static, so every LocManager shares it and each
 * setLocListener call replaces it.
 */
package com.velronex.etcall.common.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velronex.etcall.utils.Log;

public class LocManager {
	
	private Context context;
	private static LocManager instance;
	private LocationClient client = null;
	private LocationClientOption mOption = null;
	private Object objLock = new Object();
	private static LocListener listener;
	
	private LocManager(Context context) {
		this.context=context;
	}
	
	/**
	 * The first caller's Context is kept for every later client, and Context arguments passed on
	 * later calls are ignored.
	 */
	public static LocManager getInstance(Context context){
		if (instance==null) {
			instance=new LocManager(context);
		}
		return instance;
	}
	
	public LocationClientOption getDefaultLocationClientOption(){
		if(mOption == null){
			mOption = new LocationClientOption();
			mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy ); 
			mOption.setCoorType("bd09ll");
			// A 3000 ms scan span asks for repeated fixes, but mListener stops the client after
			// the first callback.
			mOption.setScanSpan(3000);
			mOption.setIsNeedAddress(true);
			mOption.setIsNeedLocationDescribe(true); //可选，设置是否需要地址描述
			mOption.setNeedDeviceDirect(false);
			mOption.setLocationNotify(false);
			mOption.setIgnoreKillProcess(true);
			mOption.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
			mOption.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果
			mOption.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
		}
		return mOption;
	}
	
	
	private BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Holding objLock keeps this teardown from interleaving with start, which replaces the
			// client under the same lock.
			synchronized (objLock) {
				if(client != null){
					client.stop();
					client.unRegisterLocationListener(mListener);
					client = null;
				}
			}
			// A null location or a server-error result is dropped without notifying the listener;
			// network and criteria exceptions reach onLocationFailed below.
			if (location != null && location.getLocType() != BDLocation.TypeServerError) {
				String mCity = location.getCity();
				String mDistrict = location.getDistrict();
				Log.e("LocManager", " city "+mCity + " district "+mDistrict);
				if(location.getLocType() == BDLocation.TypeNetWorkException || location.getLocType() == BDLocation.TypeCriteriaException || location.getLocType() == BDLocation.TypeServerError) {
					if(listener!=null){
						listener.onLocationFailed("定位失败");
					}
				}else{
					if (listener!=null) {
						listener.onLocationSucced(mCity, mDistrict);
					}
				}
			}
		}
	};

    /**
     * 定位
     */
    public void start() {
    	synchronized (objLock) {
    		// A client still waiting for its first fix is stopped before it is replaced.
    		if(client != null){
    			client.stop();
    			client.unRegisterLocationListener(mListener);
    		}
    		client = new LocationClient(context);
            client.setLocOption(getDefaultLocationClientOption());
            client.registerLocationListener(mListener); 
            if(client != null && !client.isStarted()) {
                client.registerLocationListener(mListener); 
                client.start();
            }
		}
    }
    
    public void setLocListener(LocListener listener){
    	LocManager.listener = listener;
    }
    
    public void removeLocListener(){
    	listener = null;
    }
    
    public interface LocListener{
    	void onLocationSucced(String city,String district);
    	void onLocationFailed(String reason);
    }
}
