/*
 * Supplies the device list view from one static list of ListViewItem rows, shared by every adapter
 * instance and by the static add, remove and replace methods. Rows are matched by UDN. removeItem
 * only marks a row unused, and addItem revives a matching row or overwrites the first unused one.
 * getView inflates a new row on each call, fills and colours it, and registers its identify button
 * with IdentifyBtnControl by position. It also wires the row's clicks to IdentifyBtnAsyncTask and
 * to the browser notification in MainObserver.
 */
package jp.co.telrizo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telrizo.Locate.R;
import jp.co.telrizo.constance.Const;
import jp.co.telrizo.controller.IdentifyBtnAsyncTask;
import jp.co.telrizo.controller.IdentifyBtnControl;
import jp.co.telrizo.entity.IdentifyBtnOnOff;
import jp.co.telrizo.entity.ListViewItem;
import jp.co.telrizo.model.DeviceEx;
import jp.co.telrizo.utils.DeviceSizeUtil;

/**
 * 
 *リストビューに値を紐付けるためのアダプタクラス<br>
 */
public class ListAdapter extends BaseAdapter{
	
	/**
	 * getView casts this to Activity, so the constructor must receive an Activity.
	 */
	private Context _context;
	/**
	 * Because this is static, every ListAdapter and the static methods below read and change the
	 * same list. setAdapterList swaps it out for all of them.
	 */
	private static ArrayList<ListViewItem> _adapterList = new ArrayList<ListViewItem>();
	private LayoutInflater _layoutInflater = null;
	/**
	 * getView registers each row's identify button here, keyed by list position.
	 */
	IdentifyBtnControl _identifyBtnControl = new IdentifyBtnControl();
	
	public ListAdapter(Context context){
		this._context = context;
		this._layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	/**
	 * 機器情報識別動作対応 すでにオブジェクトがある場合は重複させない。
	 *
	 * 
	 * @param deviceEx
	 *            検出機器情報
	 */
	public static void addItem(DeviceEx deviceEx) {
		// The whole list is scanned for the UDN; if it is absent, the first row marked unused is
		// overwritten in place instead of appending a new one.
		boolean reUseFlag = false; // 未使用レコードを再利用する場合の、フラグ
		// A new row is used unless the loop below finds an unused row to overwrite.
		ListViewItem listViewInfo = new ListViewItem(); // 一時格納用

		// すでにオブジェクトがあるかないか確認する
		for (ListViewItem listViewItem : getAdapterList()) {
			// A row with a matching UDN is revived whether or not it was marked unused, and none
			// of its other fields change. Its name, model and link status keep their old values
			// until replaceItem runs.
			if (deviceEx.getUdnString().equals(listViewItem.getUdn())) {
				// すでにある場合は処理終了
				// A row that removeItem released is in use again.
				listViewItem.setUse(true);
				return;
			}
			// UDNが同じデータではなく、使用されていないレコードがある場合
			if (listViewItem.getUse() == false && reUseFlag == false) {
				// 再利用
				listViewInfo = listViewItem;
				// Only the first unused row is taken, because the flag skips later ones. The scan
				// still continues, so a matching UDN further on still wins.
				reUseFlag = true;
			}
		}
		// オブジェクトがない場合ここに処理が来る
		//ここで機器情報を設定
        listViewInfo.setIdentify(false);				
        // Same field mapping as replaceItem: Name comes from getFriendlyName and Model from
        // getModelName. Change both methods together.
        listViewInfo.setName(deviceEx.getFriendlyName());	
        listViewInfo.setModel(deviceEx.getModelName());	
        listViewInfo.setIpAddress(deviceEx.getIpAddress());	
        // The link status is stored as its display string, which getView compares with
        // Const.LINK_STATUS_SLAVE_STR.
        listViewInfo.setLinkStatus(DeviceEx.getLinkStatusString(deviceEx.getLinkStatus()));
        listViewInfo.setUdn(deviceEx.getUdnString());
        listViewInfo.setUse(true);

		// 再利用ではないときに追加処理
		if (reUseFlag == false) {
			// A reused row already sits in the list and was changed in place, so only a new row is
			// appended.
			_adapterList.add(listViewInfo);
		}
	}

	/**
	 * 機器情報解除(ビューから取り除く)
	 * 
	 * @param deviceEx
	 *            機器情報
	 */
	public static void removeItem(DeviceEx deviceEx) {
		// Only the first row with the UDN is marked, and an unknown UDN changes nothing. The row
		// stays in the list so that addItem can revive or reuse it.
		for(ListViewItem	lvItem :	_adapterList){
			if(deviceEx.getUdnString().equals(lvItem.getUdn())){
				// 使用中状態を未使用状態にする
				lvItem.setUse(false);
				break;
			}
		}
	}
	
	/**
	 * 機器情報置き換わり動作対応
	 * Udnを元に同じオブジェクトを置き換える。無かったら処理しない。
	 *
	 * @param deviceEx 機器情報
	 */
	public static void replaceItem(DeviceEx deviceEx) {

		// Unlike addItem, this leaves the use flag alone, so an unused row gets its fields updated
		// but stays unused.
		for (int i = 0; i < _adapterList.size(); i++) {
			ListViewItem lvItem = _adapterList.get(i);
			if (deviceEx.getUdnString().equals(lvItem.getUdn())) {
				// Clears the flag that the identify button sets to true.
				lvItem.setIdentify(false);				
		        lvItem.setName(deviceEx.getFriendlyName());	
		        lvItem.setModel(deviceEx.getModelName());	
		        lvItem.setIpAddress(deviceEx.getIpAddress());		
		        lvItem.setLinkStatus(DeviceEx.getLinkStatusString(deviceEx.getLinkStatus()));	
		        lvItem.setUdn(deviceEx.getUdnString());
		        _adapterList.set(i, lvItem);
		        break;
			}
		}
	}

	/**
	 * Replaces the shared static list, not a per-instance copy. MainActivity passes a filtered
	 * copy after each refresh, and that copy becomes the list addItem and removeItem work on.
	 */
	public void setAdapterList(ArrayList<ListViewItem> adapterList) {
		this._adapterList = adapterList;
	}

	public static ArrayList<ListViewItem> getAdapterList() {
		return _adapterList;
	}
	
	/**
	 * Counts every row in the shared list, including any marked unused.
	 */
	public int  getCount(){
		return this._adapterList.size();
	}
	
	public Object getItem(int position){
		return _adapterList.get(position);
	}
	
	public long getItemId(int position){
		// Every row reports id 0.
		return 0;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent){
		// For a position past the end of the list, the given convertView is returned unchanged,
		// and it may be null.
		if(position < _adapterList.size()){
			// A new row layout is inflated on every call instead of reusing convertView. The
			// tablet or phone variant is chosen by DeviceSizeUtil.
			if(DeviceSizeUtil.judgeDisplayTablet(((Activity)_context).getApplicationContext())){
				convertView = _layoutInflater.inflate(R.layout.table_row, parent, false);
			}else{
				convertView = _layoutInflater.inflate(R.layout.table_row_sumafo, parent, false);
			}
			ImageButton identity_btn = convertView.findViewById(R.id.data_identity_btn);
			TextView tvName = convertView.findViewById(R.id.data_name);
			TextView tvModel = convertView.findViewById(R.id.data_model);
			TextView tvIpaddress = convertView.findViewById(R.id.data_ipaddress);
			TextView tvLinkstatus = convertView.findViewById(R.id.data_linkstatus);
			ImageButton rightArrowBtn = convertView.findViewById(R.id.data_right_arrow);
			
			//表示位置の識別ボタンを登録
			IdentifyBtnOnOff identifyBtnOnOff = new IdentifyBtnOnOff();
			identifyBtnOnOff.imgBtn = identity_btn;
			// The button is keyed by list position, the same index that MainActivity's scroll
			// listener passes to IdentifyBtnControl.stop.
			_identifyBtnControl.add(position, identifyBtnOnOff);
			
			tvName.setText(_adapterList.get(position).getName());
			tvModel.setText(_adapterList.get(position).getModel());
			tvIpaddress.setText(_adapterList.get(position).getIpAddress());
			tvLinkstatus.setText(_adapterList.get(position).getLinkStatus());
			
			int backColor;
			// Odd positions get light grey and even positions white, which alternates the row
			// colours; for example, position 3 gets rgb(242,242,242).
			if(position%2 != 0){
				backColor = Color.rgb(242, 242, 242);
			}
			else{
				backColor = Color.rgb(255, 255, 255);
			}

			identity_btn.setBackgroundColor(backColor);
			tvName.setBackgroundColor(backColor);
			tvModel.setBackgroundColor(backColor);
			tvIpaddress.setBackgroundColor(backColor);
			tvLinkstatus.setBackgroundColor(backColor);
			rightArrowBtn.setBackgroundColor(backColor);
			
			int txtColor;
			// Slave rows get faded text (alpha 40) and the slave LED image, and the arrow touch
			// handler below ignores them as well.
			if(_adapterList.get(position).getLinkStatus().equals(Const.LINK_STATUS_SLAVE_STR)){
				txtColor = Color.argb(40,50,50,50);
				identity_btn.setImageResource(R.drawable.btn_led_slave);
			}else{
				txtColor = Color.rgb(0,0,0);
				identity_btn.setImageResource(R.drawable.btn_led_off);
			}
			tvName.setTextColor(txtColor);
			tvModel.setTextColor(txtColor);
			tvIpaddress.setTextColor(txtColor);
			tvLinkstatus.setTextColor(txtColor);
			
			identity_btn.setOnClickListener(
				new View.OnClickListener(){
					@Override public void onClick(View v){
						// The flag is only set to true here; addItem and replaceItem clear it.
						if(_adapterList.get(position).getIdentify() == false){
							_adapterList.get(position).setIdentify(true);
						}
						IdentifyBtnOnOff identifyBtnOnOff = new IdentifyBtnOnOff();
						identifyBtnOnOff.imgBtn = identity_btn;
						
						IdentifyBtnAsyncTask identifyBtnAsyncTask = new IdentifyBtnAsyncTask(_context, identifyBtnOnOff);
						// Runs on the thread pool, so identify tasks for several rows can run at
						// the same time instead of queuing on the serial executor.
						identifyBtnAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(position));
					}
				}
			);
			
			// Tapping anywhere on the row notifies every observer to open the browser for this
			// position. No slave check happens here; MainActivity.getPresentationUri makes that
			// check.
			convertView.findViewById(R.id.tableRow).setOnClickListener(
				new View.OnClickListener(){
					@Override public void onClick(View v){
						MainObserver.startBrowserNotifyObservers(position);
					}
				}
			);
			
			rightArrowBtn.setOnTouchListener(
				new View.OnTouchListener(){
					@Override public boolean onTouch(View v, MotionEvent e){
						// Returning true consumes every touch on the arrow. For slave rows nothing
						// opens; for other rows the browser opens only on ACTION_UP.
						if(_adapterList.get(position).getLinkStatus().equals(Const.LINK_STATUS_SLAVE_STR)){
							return true;
						}
						if(e.getAction() == MotionEvent.ACTION_UP){
							MainObserver.startBrowserNotifyObservers(position);
						}
						return true;
					}
				}
			);
		}
		return convertView;
	}
}
