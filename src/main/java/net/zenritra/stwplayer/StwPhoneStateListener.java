/*
 * Tracks the phone call state through TelephonyManager and forwards each change as a Message to
 * the registered Handlers. startListening attaches one PhoneStateListener and stopListening
 * detaches it; both are synchronized and guarded by mListening, so repeated calls do nothing. Each
 * registered Handler gets a message whose what is the value it registered with and whose arg1 is
 * the new state.
 */
package net.zenritra.stwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Iterator;

public class StwPhoneStateListener {
	private static final String TAG = "StwPhoneStateListener";
	private static final boolean DBG = false;

	private Context mContext;
	private boolean mListening;
	private int mState;
	/**
	 * Maps each Handler to the what code used for its messages; registering the same Handler again
	 * replaces its code.
	 */
	private HashMap<Handler, Integer> mHandlers = new HashMap<Handler, Integer>();
	
	/**
	 * Indexed by the TelephonyManager CALL_STATE constants 0 to 2, which getStateString uses
	 * directly as array indexes.
	 */
	String[] mStateStrings = new String[3];

	private MyPhoneStateListener mListener = new MyPhoneStateListener(); 
	
	public StwPhoneStateListener() {
		
		mStateStrings[0] = "CALL_STATE_IDLE";
		mStateStrings[1] = "CALL_STATE_RINGING";
		mStateStrings[2] = "CALL_STATE_OFFHOOK";
	}
	
	public synchronized void startListening(Context context) {		
		if(!mListening) {
			
			mContext = context;
			
			TelephonyManager telephonyManager = 
				(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			telephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
			
			mListening = true; 
		}
		
	}

	public synchronized void stopListening() {
		if(mListening) {
			TelephonyManager telephonyManager = 
				(TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			
			telephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
			
			// Clearing mListening makes any callback still in flight ignore the change.
			mContext  = null;
			mListening = false;
		}
	}

	public void registerHandler(Handler target, int what) {
		mHandlers.put(target, what);
	}

	public void unregisterHandler(Handler target) {
		mHandlers.remove(target);
	}
		
	public String getStateString() {
		return mStateStrings[mState];
	}

	public int getState() {
		return mState;
	}

	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			
			if(mListening) {
				Handler target;
				Message msg;
	
				// Stored before dispatch, so getState and getStateString already return the new
				// state when a Handler runs.
				mState = state;
				
				Iterator<Handler> iter = mHandlers.keySet().iterator();
				
				while(iter.hasNext()) {
					target = iter.next();
					msg = target.obtainMessage(mHandlers.get(target));
					msg.arg1 = state;
					
					target.sendMessage(msg);
				}
			}
		}
	}
};
