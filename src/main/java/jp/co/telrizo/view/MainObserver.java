/*
 * Links background work to the activity through static state. Producers add DeviceEx results to a
 * concurrent queue and call the notify methods, each registered IObserver reacts, and MainActivity
 * drains the queue on refresh. Only refreshViewNotifyObservers is synchronized; the observer list
 * is a plain ArrayList.
 */
package jp.co.telrizo.view;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.telrizo.model.DeviceEx;

/**
 * 
 * MainActivityへの通知を行うためのObserverクラスです。<br>
 * Observerパターンで各個別の通知を行います。
 *
 */
public class MainObserver {

	//オブザーバーの保存配列
	private static List<IObserver> sObservers = new ArrayList<IObserver>();
	
	//キュー保存
	private static ConcurrentLinkedQueue<DeviceEx> sQueue = new ConcurrentLinkedQueue<DeviceEx>();
	
	//画面更新を追加されたオブザーバーすべてに通知する
	public static synchronized void refreshViewNotifyObservers() {
		for (IObserver listener : sObservers) {
			listener.refreshViewNotify();
		}
	}
	
	//ブラウザ起動をオブザーバーすべてに通知
	public static void startBrowserNotifyObservers(int position){
		for(IObserver listener : sObservers){
			listener.startBrowserNotify(position);
		}
	}
	
	//ダイアログ表示をオブザーバーすべてに通知
	public static void showOkDialogNotifyObservers(int msgId){
		for(IObserver listener : sObservers){
			listener.showOkDialogNotify(msgId);
		}
	}

	public static void addObserver(IObserver listener) {
		sObservers.add(listener);
	}
	
	public static void removeObserver(IObserver listener) {
		sObservers.remove(listener);
	}
	
	public static void putQueue(DeviceEx deviceEx) {
		sQueue.add(deviceEx);
	}

	public static DeviceEx getQueue() {
		// poll returns null once the queue is empty, which ends MainActivity's drain loop.
		return sQueue.poll();
	}
}
