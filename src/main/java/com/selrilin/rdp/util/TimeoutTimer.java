/*
 * Schedules two one-shot java.util.Timer tasks that post empty message 0 (alert) and 1 (close) to
 * the given Handler after alertTime and closeTime milliseconds. init cancels both timers and
 * restarts only the alert timer; the close timer starts only through closeTimerRun. The tasks run
 * on each Timer's own thread, so the Handler is what moves the event onto its looper thread.
 */
package com.selrilin.rdp.util;

import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutTimer {
	private long alertTime;
	private long closeTime;

	private Timer alertTimer;
	private Timer closeTimer;
	
	private TimerTask alertTask;
	private TimerTask closeTask;
	
	private Handler timerHandler;
	
	public TimeoutTimer(Handler _timerHandler, long _alertTime, long _closeTime){
		timerHandler = _timerHandler;
		alertTime = _alertTime;
		closeTime = _closeTime;
	}
	
	/**
	 * Restarts the countdown: clears any pending alert and close tasks before scheduling a fresh
	 * alert.
	 */
	public void init(){
		if(alertTimer != null)
		{
			alertTimer.cancel();
			alertTimer.purge();
			alertTimer = null;
		}
		
		if(closeTimer != null)
		{
			closeTimer.cancel();
			closeTimer.purge();
			closeTimer = null;
		}
		
		alertTimerRun();
	}
	
	public void destroy(){
		if(alertTimer != null)
		{
			alertTimer.cancel();
			alertTimer.purge();
			alertTimer = null;
		}
		
		if(closeTimer != null)
		{
			closeTimer.cancel();
			closeTimer.purge();
			closeTimer = null;
		}
	}
	
	/**
	 * 타임아웃 알림을 위한 Timer 처리 메소드 (Handler 메시지 0 전송)
	 */
	
	public void alertTimerRun(){
		
		alertTimer = new Timer();
		
		alertTask = new TimerTask() {
			
			@Override
			public void run() {
				
				Log.e("TimeoutTimer", "alertTimerRun Function Run!!!");
				timerHandler.sendEmptyMessage(0);
			}
		};
		
		alertTimer.schedule(alertTask, alertTime);
	}
	
	public void alertTimerInit(){
		
		if(alertTimer != null)
		{
			alertTimer.cancel();
			alertTimer.purge();
			alertTimer = null;
		}
	}
	
	/**
	 * 자동 접속 종료를 위한 Timer 구현 (Handler 메시지 1 전송)
	 */
	public void closeTimerRun(){
		
		// A new Timer is created on each call, so call closeTimerInit first if one may still be
		// pending.
		closeTimer = new Timer();
		
		closeTask = new TimerTask() {
			
			@Override
			public void run() {
				
				Log.e("TimeoutTimer", "closeTimerRun Function Run!!!");
				timerHandler.sendEmptyMessage(1);
			}
		};
		
		closeTimer.schedule(closeTask, closeTime);
	}
	
	public void closeTimerInit(){
		
		if(closeTimer != null)
		{
			closeTimer.cancel();
			closeTimer.purge();
			closeTimer = null;
		}
	}
}
