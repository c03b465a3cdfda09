/*
 * Plays the user's chosen sounds for calls and messages from the package jp.naver.line.android,
 * driven by accessibility events. onServiceConnected creates the shared player, counts up the boot
 * counter that SettingDialogFragment checks, and subscribes to every event type. A notification
 * ending with the incoming-call suffix plays the line_ringtone sound and sets isLineVoipColling. A
 * change to another window, a click on an answer or decline button, or an end-of-call notification
 * clears the flag and stops the player. Message notifications play the line_notification sound
 * only while no call sound is flagged, and nothing starts or stops while the phone is off-hook.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.service;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import java.util.List;

import jp.lorvevel.operation_board.sdk.Debug;
import jp.lorvevel.ringtone.downloader.common.manager.AccessibilityManager;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.common.media.CoveredRingtonePlayer;
import jp.lorvevel.ringtone.downloader.common.media.MusicType;
import jp.lorvevel.ringtone.downloader.tetsujin.R;

/**
 * Accessibilityサービス
 * 
 */
public class AccessibilityService extends android.accessibilityservice.AccessibilityService {
    
    /**
     * The player is static, so one instance is shared, and each service connection replaces it.
     */
    private static CoveredRingtonePlayer rp;

    /**
     * LINE VoIP
     */
    private boolean isLineVoipColling;
    
    /**
     * Callback method called when this service is connected up and ready to
     * run. We set the {@link android.accessibilityservice.AccessibilityServiceInfo}
     * dynamically, making it handle all feedback types and event types.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        rp = new CoveredRingtonePlayer(getApplicationContext());
        
        //常駐BOOT
        AccessibilityManager.bootAccessibilityCountup(getApplicationContext());
        
        // Set the type of events that this service wishes to observe, and the feedback to be given back.
        final AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Every event type is requested because the handler reacts to window state, view click and
        // notification events.
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK; 
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        info.flags = AccessibilityServiceInfo.DEFAULT;
        setServiceInfo(info);
    }
    @Override
    public void onCreate() {
    	super.onCreate();
    }
    
    /**
     * LINEの着信・通知イベントに応じて着信音・通知音を再生/停止する
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    	String contents = "[Accessibility] event:"+ event.getEventType()+ event.getText()+" class ="+ event.getClassName()+ ", package="+ event.getPackageName();
    	Debug.logd(contents);
    	
    	// A new window that is neither the call screen nor an AlertDialog stops a flagged call
    	// sound. AlertDialog is excluded so the incoming-call dialog itself doesn't cancel the
    	// ringing.
    	if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED){
    		if(!event.getClassName().equals("jp.naver.line.android.freecall.FreeCallActivity")){//LINE通話中
    			//LINEの発着信ダイアログでなければ
    			if(!event.getClassName().equals("android.app.AlertDialog") && isLineVoipColling){//LINEの発着信ダイアログでない場合一度は
    				//コーリング中の場合のみstop
    				isLineVoipColling = false;
    				rp.stop();
    			}
    		}
    	}
        if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED ||
           event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED){
	        	//TelephonyManagerで初めから通話中なら何もかえらない。
	        	TelephonyManager tm = getTelephonyManager();
	        	// While a phone call is already in progress, the event is ignored: no sound starts
	        	// and no flag is cleared.
	        	if(tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK){
	        		return;
	        	}
	            List<CharSequence> texts = event.getText();
	            if(event.getPackageName().equals("jp.naver.line.android")){
	            	// Click events can arrive with no text. In that case a flagged call sound is
	            	// stopped without reading any element.
	            	if(texts.size() == 0 ){//VIEWは0の時がくる。
	                    if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED){
	                		if(isLineVoipColling){
	                			isLineVoipColling = false;
	                			rp.stop();
	                		}
	                	}
	            	}else if(event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED){
	                	// Element 0 exists here, because the empty-text case was handled in the
	                	// branch above.
	                	String firstText = event.getText().get(0).toString();
	                	//着信
	                	if(texts.get(0).toString().endsWith("からの着信です。")){
	                		// A NullPointerException from the MusicManager lookup is caught and
	                		// logged, which drops this event.
	                		try {
	                            Uri musicUri = MusicManager.getSubInstance(getApplicationContext()).getCurrentRingtoneUri(MusicType.line_ringtone);
	                            if (musicUri == null) {
	                                // With no line_ringtone set, the user sees a caution toast and
	                                // the flag stays false.
	                                Toast.makeText(getApplicationContext(), R.string.toast_caution_setting, Toast.LENGTH_LONG).show();
	                            } else {
	                                isLineVoipColling = true;
		                            //着信開始
	                                rp.playRingtoneCover(AudioManager.STREAM_RING, musicUri, 60.0F);
	                            }
	                        } catch (NullPointerException pe) {
	                            Debug.logd("[Accessibility] null pointer exception");
	                        }
	                	}
	                	//初期メッセージ受信
						if (event.getText().toString().contains("：")
								|| event.getText().toString().contains(":")
								|| event.getText().toString().contains("を送信しました。")
								|| event.getText().toString().contains("新着メッセージがあります。")) {
							// The marker test above runs on the toString of the whole text list,
							// so a colon or phrase in any element matches. This check then limits
							// playback to events whose class is android.app.Notification.
							if (event.getClassName().equals("android.app.Notification")) {
								try {
									Uri musicUri = MusicManager.getSubInstance(
											getApplicationContext())
											.getCurrentRingtoneUri(
													MusicType.line_notification);
									if (musicUri == null) {
										Toast.makeText(
												getApplicationContext(),
												R.string.toast_caution_setting,
												Toast.LENGTH_LONG).show();
									} else {
										// The message sound is skipped while a call sound is
										// flagged, so the shared player is not restarted during an
										// incoming call.
										if (!isLineVoipColling) {
											rp.playRingtoneCover(
													AudioManager.STREAM_NOTIFICATION,
													musicUri, 5.0F);
										}
									}
								} catch (NullPointerException pe) {
									Debug.logd("[Accessibility] null pointer exception");
								}
							}
						}
	                	//ＬＩＮＥ終了メッセージ
	                	if(firstText.endsWith(":不在着信")
	                			|| firstText.endsWith("との無料通話")
	                			|| firstText.endsWith("LINE")){
	                		// Missed-call, finished-call and other suffixes on the first element
	                		// end a flagged call sound.
	                		if(isLineVoipColling){
	                			isLineVoipColling = false;
	                			rp.stop();
	                		}
	                	}
	            	}else if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED){
	                	//ＬＩＮＥの選択ボタン
	                	if(isLineVoipColling){
	                		// Texts is non-empty in this branch, so element 0 exists.
	                		String firstText = event.getText().get(0).toString();
	                		// Only these exact button labels stop the sound; other clicks leave
	                		// the call sound playing.
	                		if(firstText.equals("拒否") 
	                				|| firstText.equals("確認")
	                				|| firstText.equals("応答")
	                				|| firstText.equals("カメラをオフにして応答")){
			                    isLineVoipColling = false;
		                    	rp.stop();
	                		}
	                	}
					}
	            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * パーミッションチェック用
     * 
     * @return
     */
	protected TelephonyManager getTelephonyManager() {
		// The manager is looked up from the application context on each call.
		return (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
}
