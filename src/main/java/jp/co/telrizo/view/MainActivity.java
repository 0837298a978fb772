/*
 * Runs the device list screen. It picks a tablet or phone layout, starts the UPnP service,
 * restores the sort column, and redraws the list whenever MainObserver notifies its observer. The
 * observer is added in onResume and removed in onPause, so notifications sent while paused reach
 * nothing. Queued devices stay in MainObserver's queue until the next refresh. Each refresh drains
 * that queue into ListAdapter's shared list, sorts it, and gives the adapter a copy without unused
 * rows. Row taps turn the row's address into a URI and open it with an ACTION_VIEW intent.
 */
package jp.co.telrizo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import jp.co.telrizo.Locate.R;
import jp.co.telrizo.constance.Const;
import jp.co.telrizo.controller.IdentifyBtnAsyncTask;
import jp.co.telrizo.controller.IdentifyBtnControl;
import jp.co.telrizo.controller.LinkStatusAsyncTask;
import jp.co.telrizo.entity.ListViewItem;
import jp.co.telrizo.model.DeviceEx;
import jp.co.telrizo.upnp.UpnpControl;
import jp.co.telrizo.utils.DeviceInfoComparator;
import jp.co.telrizo.utils.DeviceSizeUtil;

/**
 * MainActivity　起動時に表示されるクラス<br>
 */
public class MainActivity extends Activity {

	UpnpControl _upnpControl; //Upnpサービスクラス
	SortView _sortView;

	/**
	 * Forwards observer calls to this activity. The same instance goes to addObserver and
	 * removeObserver, so removal finds it.
	 */
	private IObserver _mIObserver = new IObserver() {
		@Override
		public void refreshViewNotify() {
			refreshDeviceListView();
		}
		@Override
		public void startBrowserNotify(int position) {
			// An empty string means no browser should open, and startIntentBrowser checks for it.
			String uri = getPresentationUri(position);			
			startIntentBrowser(uri);
		}
		@Override
		public void showOkDialogNotify(int msgId) {
			showOkDialog(msgId);
		}
	};
	
	/**
	 * ライフサイクル onCreate<br>
	 * アプリの起動時最初に呼ばれます。<br>
	 * if文の部分はスマートフォンとタブレットで表示する設定ファイルを変えるためのif分です<br>
	 * @param savedInstanceState 保存された状態
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if( DeviceSizeUtil.judgeDisplayTablet(getApplicationContext()) ){
		    setContentView(R.layout.activity_main);
		} else {
		    setContentView(R.layout.activity_main_sumafo);
		}
	    
		// リフレッシュボタン 押下	
		findViewById(R.id.refreshButton).setOnClickListener(
			new View.OnClickListener() { 
	        	@Override
	        	public void onClick(View v) {
	        		// UPnP Device 再検索
	        		IdentifyBtnAsyncTask.forceStop();
	        		// Identify tasks are stopped first. The search then runs again, and the list
	        		// is redrawn from what is already queued.
	        		_upnpControl.UPnPSearch();
	        		refreshDeviceListView();
	        	}
			}
		);
			
		ListView listView = findViewById(R.id.ListView);
		listView.setOnScrollListener(
			new AbsListView.OnScrollListener(){

				@Override public void onScrollStateChanged(AbsListView view, int i) {
				}
				
				@Override public void onScroll
				(AbsListView view, int topRow, int visibleRows, int totalRows) {
					// 表示範囲外の行の識別動作を停止する
					IdentifyBtnControl identifyBtnControl = new IdentifyBtnControl();
					// Rows above the top and rows below the visible range are both stopped.
					if(0 < topRow){
						for(int i = 0 ; i < topRow ; i++){
							identifyBtnControl.stop(i);
						}
					}
					// For example, with topRow 2, visibleRows 5 and totalRows 10, the first loop
					// stops rows 0 and 1 and this loop stops rows 7 to 9. When the last row is
					// visible, i starts at totalRows and this loop does nothing.
					if(topRow+visibleRows <= totalRows){
						for(int i = topRow+visibleRows ; i < totalRows ; i++){
							identifyBtnControl.stop(i);
						}
					}
				}
			}
		);
		
		// SortView and UpnpControl are both built here, before the restore switch below and before
		// any refresh or onRestoreInstanceState uses them.
		_sortView = new SortView(this);
		_sortView.setPartsListeners();
		
		_upnpControl = new UpnpControl(this);
		_upnpControl.startService();
		
		//ソート情報復元
		switch (_sortView.getCurrentField()) {
		// Re-applies the sort for the stored column by calling the SortView method with false. Any
		// other field value skips this step.
		case 1:
			_sortView.sortColumnName(false);
			break;
		case 2:
			_sortView.sortColumnModel(false);
			break;
		case 3:
			_sortView.sortColumnIpAddress(false);
			break;
		case 4:
			_sortView.sortColumnLinkStatus(false);
			break;
		}
		
    }
	
    @Override protected void onPause() {
    	super.onPause();
    	// Removed here so a paused activity gets no notifications; found devices wait in
    	// MainObserver's queue instead.
    	MainObserver.removeObserver(_mIObserver);
    }
    
    @Override protected void onResume() {
    	super.onResume();
    	MainObserver.addObserver(_mIObserver);
    }
    
    /**
     * ライフサイクル onDestroy　アクティビティ破棄時<br>
     */
    @Override protected void onDestroy() {
		super.onDestroy();
		// Identify tasks are stopped before the UPnP service is shut down.
		IdentifyBtnAsyncTask.forceStop();
 		_upnpControl.finishService();
	}
    
    /**
     * ライフサイクル  onSaveInstanceState  <br>
     * 状態保存時に実行されます。<br>
     * @param outState 画面の状態保持クラス 
     */
	@Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        	
        // ソート情報保存
    	outState.putInt("SORT_COLMN_KEY", _sortView.getCurrentField());
    	// These keys must match the ones read in onRestoreInstanceState.
    	outState.putInt("SORT_TYPE_KEY", _sortView.getCurrentType());
    	
    	// SSDP Search Flag 保存
    	outState.putBoolean("UPNP_SEARCH_DONE_KEY", _upnpControl.isUpnpSearchDone());
	}
		
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	    
		// ソート情報復元
		int column = savedInstanceState.getInt("SORT_COLMN_KEY");
		int type = savedInstanceState.getInt("SORT_TYPE_KEY");
		// Android calls this after onCreate, so _upnpControl and _sortView already exist here.
		_upnpControl.setUpnpSearchDone(savedInstanceState.getBoolean("UPNP_SEARCH_DONE_KEY"));
		_sortView.setCurrentField(column);
		_sortView.setCurrentType(type);
		
		// onCreate already ran this switch with the new SortView's field. This second pass uses
		// the saved column and type.
		switch (column) {
		case 1:
			_sortView.sortColumnName(false);
			break;
		case 2:
			_sortView.sortColumnModel(false);
			break;
		case 3:
			_sortView.sortColumnIpAddress(false);
			break;
		case 4:
			_sortView.sortColumnLinkStatus(false);
			break;
		}
		
		// 画面更新
        refreshDeviceListView();
	}
		
	/**
	 * メニュー生成
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
    
    public String getPresentationUri(int position){
    	
    	// This is the shared static list, which after a refresh is the sorted, filtered copy the
    	// adapter shows, so position matches the displayed row.
    	ArrayList<ListViewItem> lvItem = ListAdapter.getAdapterList();
     	String uri = "";
     	
     	//接続ステータスが子機の場合はブラウザを起動しない
     	if(lvItem.get(position).getLinkStatus().equals(Const.LINK_STATUS_SLAVE_STR) == true){
     		// Slave rows return an empty string, so startIntentBrowser opens nothing.
     		return uri;
    	}

     	//アドレスを取得
    	uri = lvItem.get(position).getIpAddress();

    	//IPアドレスが取れなかった場合、ダイアログを表示
    	if(uri.length() == 0){
    		// The dialog is shown directly on this activity, not through MainObserver.
    		showOkDialog(R.string.msg_no_presentationURL);
    		return uri = "";
    	}
    	URI uri1 = null;
    	try {
    		//URIに変換
			uri1 = new URI(uri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			showOkDialog(R.string.msg_failed_url_convert_uri);
			return "";
		}
    	if(uri1.isAbsolute() == true){
    		return uri;
    	}
    	return "http://" + uri;
    }
    
    public void startIntentBrowser(String uri){
    	// An empty URI means an earlier step declined or already reported a failure, so no
    	// activity is started.
    	if(uri.length() != 0){
	    	Intent intent = new Intent();
	    	intent.setAction(Intent.ACTION_VIEW);
	    	intent.setData(Uri.parse(uri));
	    	startActivity(intent);
    	}
    }
    
    // 検索結果のキューを処理してリスト画面を更新します
    public void refreshDeviceListView(){
		
    	//　他スレッドから呼ばれるためUIスレッドで更新処理
    	this.runOnUiThread(
			new Runnable(){
				@Override public void run() {
					ListView listView = findViewById(R.id.ListView);
					// A new adapter is built and attached on every refresh. It reads the shared
					// static list, so earlier rows carry over.
					ListAdapter adapter = new ListAdapter(MainActivity.this);
					listView.setAdapter(adapter);
					
					DeviceEx deviceEx;
					// Drains the queue until poll returns null. Each DeviceEx's use flag decides
					// whether its row is added or released.
					while ((deviceEx = MainObserver.getQueue()) != null) {
						// デバイス検索結果Queue処理
						if (deviceEx.getUse()) {
							// リスト表示（該当アイテム追加）
							ListAdapter.addItem(deviceEx);
							// リンクステータス再取得
							LinkStatusAsyncTask linkStatusAsyncTask = new LinkStatusAsyncTask(deviceEx, false);
							// Fetches the link status again for each device that was added. This
							// call does not wait for the result.
							linkStatusAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
						} else {
							// リスト表示（該当アイテム使用状態解除）
							ListAdapter.removeItem(deviceEx);
						}
					}
					
					// リスト表示（表示順整列、非使用行取り除き）
					ArrayList<ListViewItem> arrayList = ListAdapter.getAdapterList();
					// The shared list is sorted in place before filtering, so the filtered copy
					// keeps the sorted order.
					arrayList = sortDisplayRow(arrayList);	// 表示順の調整
					ArrayList<ListViewItem> newArrayList = copyWithRemoveUnuse(arrayList); // 非使用行を取り除く
					// The filtered copy replaces the shared static list. From now on unused rows
					// are gone, and addItem appends to this copy.
					adapter.setAdapterList(newArrayList); // 使用状態で整理された配列
					adapter.notifyDataSetChanged();
		        }
			}
    	);
    }
    
    // sortDisplayRow リスト表示順調整 初期表示あるいは 各項目のソート処理
    public ArrayList<ListViewItem> sortDisplayRow(ArrayList<ListViewItem> array) {
        // An empty list is skipped. DeviceInfoComparator.sort reads the sort type from SortView
        // itself.
        if (array.size() > 0 ) {
            DeviceInfoComparator.sort(array);
        }
        return array;
    }


    /**
     * 使用状態が無効であるデータを除いたコピーを作成する
     */
    ArrayList<ListViewItem> copyWithRemoveUnuse(ArrayList<ListViewItem> array) {
        ArrayList<ListViewItem> newArray = new ArrayList<ListViewItem>();
        for (ListViewItem item : array) {
            // Only rows in use are copied, and each goes into a new ListViewItem, so the result
            // shares no row objects with the input.
            if (item.getUse()) {
            	ListViewItem lvItem = new ListViewItem();
            	lvItem.setIdentify(item.getIdentify());
            	lvItem.setName(item.getName());
            	lvItem.setModel(item.getModel());
            	lvItem.setIpAddress(item.getIpAddress());
            	lvItem.setLinkStatus(item.getLinkStatus());
            	lvItem.setLinkMode(item.getLinkMode());
            	lvItem.setBtn(item.getBtn());
            	lvItem.setUdn(item.getUdn());
            	lvItem.setUse(item.getUse());
                newArray.add(lvItem);
            }
        }
        return newArray;
    }
	
    /**
     * ダイアログ表示
     * 
     * @param msgId メッセージのリソースID
     */
    public void showOkDialog(int msgId) {
    	// The resource id is turned into text first, so the fragment receives a plain string
    	// argument.
    	showDialogFragment(getResources().getString(msgId));
    }
	
	/**
	 * ダイアログ表示
	 * 
	 * @param str 表示するメッセージ
	 */
	protected void showDialogFragment(String str) {
		FragmentManager fragmentManager = this.getFragmentManager();
		MainDialogFragment alertDialogFragment = new MainDialogFragment();
		Bundle args = new Bundle();
		args.putString("message", str);
		alertDialogFragment.setArguments(args);
		// The fragment is tagged with the app name string.
		alertDialogFragment.show(fragmentManager, this.getResources().getString(R.string.app_name));
	}

	/**
	 * アラート
	 */
	public static class MainDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getResources().getString(R.string.app_name));
			// Falls back to the identify-failure message when there are no arguments or no
			// message.
			String message = getArguments() != null ? getArguments().getString("message") : null;
			if (message == null) {
				message = getResources().getString(R.string.msg_failed_send_identify);
			}
			builder.setMessage(message);
			builder.setPositiveButton("OK", null);

			return builder.create();
		}
	}    
}
