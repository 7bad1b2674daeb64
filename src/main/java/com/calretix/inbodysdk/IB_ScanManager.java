/*
 * Searches over Bluetooth for exactly one nearby device whose name matches a requested name, and
 * delivers the outcome as a JSON object to a registered ScanBleCallback. StartScanWithCallback
 * resets shared static state and starts a pass. A main-thread handler ends each pass after
 * SCAN_PERIOD, and CheckDeviceCount then retries with a looser or stricter signal-strength
 * threshold, or finishes. Two special names, one matched by contains and one by equality (the
 * discovery names), use classic discovery through a broadcast receiver in their first round, and
 * the contains-matched name falls back to LE scanning afterwards. All other names use LE scanning,
 * and Close ends every path, stopping the radio and firing one callback per scan.
 */
package com.calretix.inbodysdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IB_ScanManager {
	
	private static IB_ScanManager InBodyScanInstance = null;
	
	/**
	 * True while a scan is active. Close unregisters the receiver and calls back only while it is
	 * set, and clears it.
	 */
	private static boolean m_bCondition = false;
	/**
	 * Scan state is static, so every user of the singleton shares one scan at a time;
	 * StartScanWithCallback resets it.
	 */
	private static ScanBleCallback m_Callback;
	private static String m_strDeviceName;
	private Context m_Context;
	
	private static List<BluetoothDevice> deviceList;
	private static Map<String, Integer> devRssiValues;
    private DeviceAdapter deviceAdapter;
    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * The RSSI acceptance threshold is ScanCnt-60 dBm. ScanLoop counts finished passes in the
     * current round, and m_bIsFirstScan marks the first round, which uses classic discovery for
     * the discovery names.
     */
    private static int ScanCnt;
    private static int ScanLoop;
    private static boolean m_bIsFirstScan;
    private static Handler mHandler;
	
    /**
     * The handler is bound to the main looper, so the timed end of each pass runs on the UI thread
     * whatever thread started the scan.
     */
    private IB_ScanManager() {
    	m_bCondition = false;
    	m_Callback = null;		
		mHandler = new Handler(Looper.getMainLooper());
	}
    
	/**
	 * Lazily creates the single shared instance under a class lock.
	 */
	public static IB_ScanManager getInstance() {
		if (InBodyScanInstance == null) {
			synchronized (IB_ScanManager.class) {
				if (InBodyScanInstance == null) {
					InBodyScanInstance = new IB_ScanManager();
				}
			}
		}
		return InBodyScanInstance;
	}
	
	public void SetScanCallback(ScanBleCallback callback)
	{
		m_Callback = callback;
	}
	
	/**
	 * Resets counters and lists and starts the first pass. DeviceName must be non-null because it
	 * is tested with contains. A callback should already be set, since Close calls it without a
	 * null check.
	 */
	public void StartScanWithCallback(String DeviceName, Context mContext, BluetoothAdapter Adapter)
	{
		m_strDeviceName = DeviceName;
		m_Context = mContext;

		// The receiver is registered only for the discovery names; Close unregisters it under the
		// same test and only while m_bCondition is set, so registration and unregistration stay
		// paired.
		if(m_strDeviceName.contains("InBodyH20") || m_strDeviceName.equals("InLabActive"))
			m_Context.registerReceiver(mReceiver, makeBluetoothIntentFilter());
		
		mBluetoothAdapter = Adapter;
		
		ScanCnt = 0;
		ScanLoop = 0;
		m_bIsFirstScan = true;
		
		deviceList = new ArrayList<BluetoothDevice>();
        deviceAdapter = new DeviceAdapter(mContext, deviceList);
		
		devRssiValues = new HashMap<String, Integer>();
		
        m_bCondition = true;
        scanLeDevice(true);
	}
	
	/**
	 * Ends the scan early; the callback receives SUCCESS through CallbackStopScan, but only if a
	 * scan is still active.
	 */
	public void StopScanWithCallback()
	{
		JSONObject jsonObject = new JSONObject();
		
	    try 
		{
	    	jsonObject.put("IsSuccess", IB_SDKConst.SUCCESS);
	    	jsonObject.put("ErrorCode", 0);
	    	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    
	    Close(jsonObject, IB_SDKConst.STOPSCANN);
	}
	
	private static IntentFilter makeBluetoothIntentFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		return filter;
	}
	
	/**
	 * With enable true, starts a pass and schedules its end SCAN_PERIOD later; with false, stops
	 * the radio at once and evaluates the devices found.
	 */
	private void scanLeDevice(final boolean enable) 
	{
        if (enable) 
        {
            // The end is posted before the scan starts. When it runs, it stops whichever mode this
            // pass used and hands over to CheckDeviceCount, which may start the next pass.
            mHandler.postDelayed(new Runnable() 
            {
                @Override
                public void run()
                {
                	if(m_strDeviceName.contains("InBodyH20") || m_strDeviceName.equals("InLabActive"))
                	{
                		if(!m_bIsFirstScan)
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                		else
                			mBluetoothAdapter.cancelDiscovery();
                	}
                	else
                		mBluetoothAdapter.stopLeScan(mLeScanCallback);
        				
				    CheckDeviceCount();
                }
            }, IB_SDKConst.SCAN_PERIOD);
          
            // The contains-matched name uses LE scanning after its first round, and both discovery
            // names use classic discovery in the first round; every other name always uses LE
            // scanning.
            if(m_strDeviceName.contains("InBodyH20") && !m_bIsFirstScan)
            {
            	mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
            else if(m_strDeviceName.contains("InBodyH20") || m_strDeviceName.equals("InLabActive"))
            {
            	mBluetoothAdapter.startDiscovery();
            }
            else
            	mBluetoothAdapter.startLeScan(mLeScanCallback);
        } 
        else 
        {
        	if(m_strDeviceName.contains("InBodyH20") || m_strDeviceName.equals("InLabActive"))
        	{
        		if(!m_bIsFirstScan)
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
        		else
        			mBluetoothAdapter.cancelDiscovery();
        	}
        	else
        		mBluetoothAdapter.stopLeScan(mLeScanCallback);
            
        	CheckDeviceCount();
        }
    }
	
	/**
	 * Decides what happens after each pass. If none were found, it lowers the threshold by 7 dB
	 * and retries; if more than one, it raises it by 3 dB, clears the list and retries; if exactly
	 * one, it reports it. Example: starting at -60, two empty passes give -74, and a crowded pass
	 * then gives -71.
	 */
	private void CheckDeviceCount()
	{
		if(deviceList.size() < 1)
		{
			ScanCnt -= 7;
			
			// ScanLoop counts passes, so a round runs at most seven passes (about 21 s with
			// SCAN_PERIOD 3000) before giving up.
			if(++ScanLoop < 7)
			{
				scanLeDevice(true);
			}
			else
			{
				JSONObject jsonObject = new JSONObject();
					
			    try {
                    jsonObject.put("IsSuccess", IB_SDKConst.FAIL);
				    jsonObject.put("ErrorCode", IB_SDKConst.NODEVICE);
                    
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
				// For the contains-matched name, seven empty discovery passes start a second round
				// with reset counters using LE scanning; every other case reports NODEVICE.
				if(m_bIsFirstScan && m_strDeviceName.contains("InBodyH20"))
				{
					ScanCnt = 0;
					ScanLoop = 0;
					m_bIsFirstScan = false;
					scanLeDevice(true);
				}
				else
					Close(jsonObject, IB_SDKConst.NODEVICE);
			}
		}
		else if(deviceList.size() > 1)
		{
			ScanCnt += 3;
			
			if(++ScanLoop < 7)
			{
				// Clearing the list makes the next pass, under the stricter threshold, count only
				// devices seen again.
				deviceList.clear();
				scanLeDevice(true);
			}
			else
			{
				JSONObject jsonObject = new JSONObject();
				
				try {
					jsonObject.put("IsSuccess", IB_SDKConst.FAIL);
					jsonObject.put("ErrorCode", IB_SDKConst.MULTIDEVICE);
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
				
			    Close(jsonObject, IB_SDKConst.MULTIDEVICE);
			}
		}
		else
		{
			SelectDevice(true);
		}
	}
	
	/**
	 * With exactly one device in the list, reports its address and name with SUCCESS.
	 */
	private void SelectDevice(boolean bCheck)
    {
        if (bCheck) 
        {
        	JSONObject jsonObject = new JSONObject();
        	
        	try
        	{
        		jsonObject.put("IsSuccess", IB_SDKConst.SUCCESS);
			    jsonObject.put("ErrorCode", 0);
			    jsonObject.put("EXTRA_DEVICE", deviceList.get(0).getAddress());
		        jsonObject.put("EXTRA_NAME", deviceList.get(0).getName());
        	}
        	catch(JSONException e) 
        	{
				e.printStackTrace();
			}
		    
		    Close(jsonObject, IB_SDKConst.SUCCESS);
        }
    }
	
	/**
	 * Cancels pending pass ends so that no later CheckDeviceCount runs, then stops the radio in
	 * the mode currently in use.
	 */
	private void Close(JSONObject jsonObject, int nCondition)
	{
		mHandler.removeCallbacksAndMessages(null);
		
		if(m_strDeviceName.contains("InBodyH20") || m_strDeviceName.equals("InLabActive"))
    	{
    		if(!m_bIsFirstScan)
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
    		else
    			mBluetoothAdapter.cancelDiscovery();
    	}
    	else
    		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		
		if(m_strDeviceName.contains("InBodyH20") || m_strDeviceName.equals("InLabActive"))
		{
			if(m_bCondition)
				m_Context.unregisterReceiver(mReceiver);
		}

		// m_bCondition makes only the first Close of a scan unregister the receiver and fire a
		// callback. STOPSCANN goes to CallbackStopScan, and every other result goes to
		// CallbackStartScan.
		if(m_bCondition && IB_SDKConst.STOPSCANN == nCondition)
		{
		    m_bCondition = false;
			m_Callback.CallbackStopScan(jsonObject);
		}
		else if(m_bCondition)
		{
			m_bCondition = false;
			m_Callback.CallbackStartScan(jsonObject);
		}
	}
	
	/**
	 * Deduplicates by address: the RSSI map keeps the latest reading from every sighting, while
	 * the list gains each address once.
	 */
	private void addDevice(BluetoothDevice device, int rssi)
    {
		boolean deviceFound = false;

        for(BluetoothDevice listDev : deviceList)
        {
            if(listDev.getAddress().equals(device.getAddress())) 
            {
                deviceFound = true;
                break;
            }
        }
        
        devRssiValues.put(device.getAddress(), rssi);
        
        if(!deviceFound) 
        {
            deviceList.add(device);
            deviceAdapter.notifyDataSetChanged();
        }
    }
	
	private BluetoothAdapter.LeScanCallback mLeScanCallback =
        new BluetoothAdapter.LeScanCallback() 
        {
		    @Override
		    public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord)
		    {
		    	// Accepts a device only if its RSSI lies between the current threshold and 0 and
		    	// its name matches exactly; the equality-matched name also accepts a second fixed
		    	// name. For the contains-matched name, any device name containing that string is
		    	// accepted regardless of RSSI.
		    	if(m_strDeviceName.equals("InLabActive"))
		    	{
		    		if(rssi >= (ScanCnt-60) && rssi <= 0 &&
		    		   (m_strDeviceName.equals(device.getName()) || "BM+SR".equals(device.getName())) )
		    		{
		    			addDevice(device, rssi);
		    		}
		    	}
		    	else
		    	{
		    		if(rssi >= (ScanCnt-60) && rssi <= 0 && m_strDeviceName.equals(device.getName()))
					{
						addDevice(device, rssi);
					}
		    		else if(m_strDeviceName.contains("InBodyH20") && device.getName() != null && device.getName().contains("InBodyH20"))
		    		{
		    			addDevice(device, rssi);
		    		}
		    	}
		    }
        };
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			BluetoothDevice mBtDevice = (BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			
			if (BluetoothDevice.ACTION_FOUND.equals(action)) 
			{
				// A missing RSSI extra defaults to Short.MIN_VALUE, which fails the threshold, so
				// such a device can only be added through the contains-matched branch. Only
				// ACTION_FOUND is handled; the other filtered actions are ignored.
				short nRssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
				
				if(nRssi >= (ScanCnt-60) && nRssi <= 0 && (m_strDeviceName.equals(mBtDevice.getName()) ||
				   (m_strDeviceName.equals("InLabActive") && "BM+SR".equals(mBtDevice.getName()))))
				{
					addDevice(mBtDevice, nRssi);
				}
				else if(m_strDeviceName.contains("InBodyH20") && mBtDevice.getName() != null && mBtDevice.getName().contains("InBodyH20"))
				{
					addDevice(mBtDevice, nRssi);
				}
			}
		};
	};
	
	/**
	 * Holds the same list object as deviceList, so its count and items follow the scan without
	 * copying.
	 */
	class DeviceAdapter extends BaseAdapter{
        Context context; 
        List<BluetoothDevice> devices;
        LayoutInflater inflater;
        
        public DeviceAdapter(Context context, List<BluetoothDevice> devices){
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.devices = devices; 
        }    
     
        @Override
        public int getCount() {
            return devices.size();
        }
        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }
     
        @Override
        public long getItemId(int position) {
            return position;
        }
     
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }
	
	/**
	 * Results arrive as JSON with IsSuccess and ErrorCode; a successful start result also carries
	 * EXTRA_DEVICE (the address) and EXTRA_NAME.
	 */
	public interface ScanBleCallback
	{
		public void CallbackStartScan(JSONObject jsonResult);
		public void CallbackStopScan(JSONObject jsonResult);
	}

}
