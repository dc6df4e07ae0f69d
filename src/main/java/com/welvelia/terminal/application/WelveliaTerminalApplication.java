/*
 * Keeps process-wide state about phones connected to the terminal: a list of MobileDevice objects,
 * a phone-number-to-IP map, and the application Context stored in onCreate for static callers.
 * addMobileDevice replaces any entry with the same MAC and marks the device as driver when its
 * phone number matches the saved driver number. It then rebuilds the IP map from the kernel ARP
 * table and broadcasts the change. removeTheDriverInfo and updateMobileDriverInfo keep the driver
 * flags in step with the list, and code that reads or changes the list locks the list object
 * itself.
 */
package com.welvelia.terminal.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welvelia.common.bean.MobileDevice;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelveliaTerminalApplication extends Application {
	private static Context context;
	
	/**
	 * Entries are removed by mHandler when a FINISH_A_ADD_MAC_TASH message carries their MAC key.
	 */
	private static Map<String, String> tempMacMap = new HashMap<String, String>();
	private static List<MobileDevice> mobileDevicesList = new ArrayList<MobileDevice>();
	private static Map<String,String> connectedMobileIpMap = new HashMap<String,String>();
	
	private static final String TAG = "WelveliaTerminalApplication";
	
	
	
	@Override
	public void onCreate() {
		context = getApplicationContext();
		
	}
	
	public static Context getContextObject(){
		return context;
	}
	
	public static List<MobileDevice> getMobileDevicesList(){
		return mobileDevicesList;
	}
	
	public static Map<String,String> getMobileIpMap(){
		return connectedMobileIpMap;
	}
	
	public static synchronized void addMobileDevice(MobileDevice mobileDevice){
		
		Log.d(TAG, "addMobileDevice");
		Log.d(TAG, "Current connect mobile size is " + mobileDevicesList.size());
		// MACs are compared in lower case, so a device reported with different letter case is
		// replaced rather than duplicated; only the first match is removed.
		String newMac = mobileDevice.getMacAddress().toLowerCase();
		synchronized(mobileDevicesList){
			for(int i = 0; i < mobileDevicesList.size(); i++){
				String strMac = mobileDevicesList.get(i).getMacAddress().toLowerCase();
				if (strMac.equals(newMac)) {
					mobileDevicesList.remove(i);
					Log.d(TAG, "Remove a mobile device from mobileDevicesList");
					break;
				}
			}
			String driverNum = SharedPreUnit.getInstance(getContextObject()).getDriverNum();
			// An empty stored number marks nobody as driver, and getPhoneNumber is only called
			// when a number is set.
			if (driverNum == null || driverNum.equals("")){
				mobileDevice.setDriver(false);
				
			}
			else{
				if (mobileDevice.getPhoneNumber().equals(driverNum))
					mobileDevice.setDriver(true);
				else
					mobileDevice.setDriver(false);
			}
			
			mobileDevicesList.add(mobileDevice);
			// The IP map is rebuilt while the list lock is held, so it reflects the list including
			// the new device.
			updateMobileMap();
			Intent intent = new Intent(ChUnit.WELVELIA_BROADCAST_NEW_DRIVER_INFO);
			intent.putExtra(ChUnit.Mac_Data, mobileDevice.getMacAddress());
			getContextObject().sendBroadcast(intent);
		}
	}
	
	public static void updateMobileMap(){
		List<MobileDevice> currentClients = getMobileDevicesList();
		HashMap <String,String> macIpMap = getConnectedIPMac();
		synchronized(connectedMobileIpMap){
			connectedMobileIpMap.clear();
			for(int i =0; i<currentClients.size(); i++){
	         	MobileDevice mobileClient = currentClients.get(i);
	         	// Keys are phone numbers; a MAC missing from the ARP table stores a null IP.
	         	connectedMobileIpMap.put(mobileClient.getPhoneNumber(), macIpMap.get(mobileClient.getMacAddress().toLowerCase()));
	         	Log.i(TAG, "num = " + mobileClient.getPhoneNumber() + "--mac = " + mobileClient.getMacAddress() + "--- ip=" + macIpMap.get(mobileClient.getMacAddress()));
	        }
			Log.i(TAG, "connectedMobileMap = " + connectedMobileIpMap.toString());
		}
		
		 
	}
	
	public static void updateMobileDriverInfo(){
		String driverNum = SharedPreUnit.getInstance(getContextObject()).getDriverNum();
		
		synchronized(mobileDevicesList){
			for(int i = 0 ; i < mobileDevicesList.size() ; i ++){
				String phoneNumber = mobileDevicesList.get(i).getPhoneNumber();
				// Each device's flag is rewritten: it is true only when the phone number equals
				// the stored driver number, so an earlier driver loses the flag.
				if (phoneNumber.equals(driverNum)){
					mobileDevicesList.get(i).setDriver(true);
				}	
				else
					mobileDevicesList.get(i).setDriver(false);
			}
		}
		
		
	}
	public static String getCurrentDriverNum()
	{
		return SharedPreUnit.getInstance(context).getDriverNum();
	}
	
	public static boolean checkTheMacIsLogin(String mac){
		
		synchronized(mobileDevicesList){
			boolean isLogin = false;
			mac = mac.toLowerCase();
			for(int i = 0 ; i < mobileDevicesList.size() ; i ++){
				String strMac = mobileDevicesList.get(i).getMacAddress().toLowerCase();
				if (strMac.equals(mac)){
					isLogin = true;
					break;
				}
			}
			return isLogin;
		}
	}
	public static void removeTheDriverInfo(String mac){
		
		mac = mac.toLowerCase();
		boolean needUpdate = false;
		synchronized(mobileDevicesList){
			for(int i = 0 ; i < mobileDevicesList.size() ; i ++){
				String strMac = mobileDevicesList.get(i).getMacAddress().toLowerCase();
				if (strMac.equals(mac)){
					mobileDevicesList.remove(i);
					needUpdate = true;
					break;
				}	
			}
			
			// Flags are recomputed after a removal; the IP map is not rebuilt here.
			if (needUpdate){
				updateMobileDriverInfo();
			}
		}
	}
	
	private void handleATaskForAddMac(){
		
	}
	
	private static final int FINISH_A_ADD_MAC_TASH = 9090;
	
	private static Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg){
			
			switch(msg.what){
			
			case FINISH_A_ADD_MAC_TASH:
				
				String finishMac = (String)msg.obj;
				tempMacMap.remove(finishMac);
				
				break;
			}
			
		}
		
	};
	
	 // 从 /proc/net/arp 读取已连接设备的 mac -> ip 映射
	 private static HashMap<String, String>getConnectedIPMac(){
			
			HashMap<String, String> connectedMap = new HashMap<String, String>();
			String ip ;
			String mac ;

			BufferedReader br = null; 

			try {
		            
				    br = new BufferedReader(new FileReader("/proc/net/arp"));
		            String line;
		            while ((line = br.readLine()) != null) {
		            	
		            	    // Each /proc/net/arp line splits on runs of spaces into IP, HW type,
		            	    // flags, MAC and further fields, so index 3 is the MAC.
		            	    String [] splitted = line.split(" +" );
		            	    
							if (splitted != null) {
		        				ip = splitted[0] ;
		        				mac = splitted[3].toLowerCase() ;
		        				
		        				// Basic sanity check
		        				if(ip.length() > 4 && mac.length() == 17)
		        				{
		        					// The column header line fails these checks because its first
		        					// field is only two characters. An entry is kept only when its
		        					// MAC field is 17 characters long, as in aa:bb:cc:dd:ee:ff.
		        					connectedMap.put(mac, ip) ;
		        				}
							}
				}
		        
			}catch(Exception e){
				// Any exception, including one from a line with fewer than four fields, stops
				// reading; the entries gathered so far are still returned.
				e.printStackTrace();
			}finally{
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			Log.i(TAG, "getConnectedIPMac = " + connectedMap.toString());
			return connectedMap ;
		}
	
}
