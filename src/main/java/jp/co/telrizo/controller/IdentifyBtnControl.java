/*
 * Holds per-row blink state for identify buttons in one static list indexed by list position, so
 * every instance, including the one inside each IdentifyBtnAsyncTask, works on the same entries.
 * The task calls initialize to arm a row, then Update and decrementRemainCount on each tick; stop
 * zeroes a row and restores the idle image chosen from the row's link status.
 */
package jp.co.telrizo.controller;

import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import jp.co.telrizo.Locate.R;
import jp.co.telrizo.constance.Const;
import jp.co.telrizo.entity.IdentifyBtnOnOff;
import jp.co.telrizo.view.ListAdapter;

public class IdentifyBtnControl {

	public static final int waitTimeMsec = 3000;// 3 Sec
	public static final int ledOnOffMsec = 500;// 0.5sec

	private static List<IdentifyBtnOnOff> _list = new ArrayList<IdentifyBtnOnOff>();

	public int getCount() {
		return _list.size();
	}

	public void add(int position, IdentifyBtnOnOff item) {
		if (_list.size() > position) {
			if (_list.get(position) != null) {
				_list.set(position, item);
			}
		} else {
			// ArrayList.add at an index beyond the current size throws, so rows must be added in
			// order of position; an existing null slot is left as it is.
			_list.add(position,item);
		}
	}

	public void set(int position, IdentifyBtnOnOff item) {
		_list.set(position, item);
	}

	public void initialize(int position, ImageButton imgbtn) {
		_list.get(position).identifyOn = true;
		_list.get(position).remainCount = 7;
		_list.get(position).imgBtn = imgbtn;
	}

	public boolean getIdentifyOn(int position) {
		return _list.get(position).identifyOn;
	}

	public int getRemainCount(int position) {
		return _list.get(position).remainCount;
	}

	public void decrementRemainCount(int position) {
		_list.get(position).remainCount--;
	}

	public void Update(int position) {
		// An even remaining count shows the lit image and an odd one the unlit image, so a
		// countdown from 7 shows off, on, off, and so on.
		if (_list.get(position).remainCount % 2 == 0) {
			identifyBtnOn(position);
		} else {
			identifyBtnOff(position);
		}
	}

	private void identifyBtnOn(int position) {
		if (_list.get(position).identifyOn) {
			_list.get(position).imgBtn.setImageResource(R.drawable.btn_led_on);
		}
	}

	private void identifyBtnOff(int position) {

		// Bounds-checked against the adapter list because the link status string below is read
		// from it; a row whose status is "Extension" returns to the slave image, any other to the
		// plain off image.
		if (position < ListAdapter.getAdapterList().size()) {
			if (_list.get(position).identifyOn) {
				// Clears the flag only if the count has already reached 0 when Update runs; the
				// task's countdown from 7 reaches Update at 1 at the lowest, so the task's stop()
				// call is what normally clears it.
				if (_list.get(position).remainCount <= 0) {
					_list.get(position).identifyOn = false;
				}
				//Extension
				if (ListAdapter.getAdapterList().get(position).getLinkStatus().equals(Const.LINK_STATUS_SLAVE_STR)) {
					_list.get(position).imgBtn.setImageResource(R.drawable.btn_led_slave);
				//No Link Ext
				} else {
					_list.get(position).imgBtn.setImageResource(R.drawable.btn_led_off);
				}
			}
		}
	}

	public void stop(int position) {
		// Checks both lists so that a row missing from the adapter, or never added here, is
		// ignored instead of throwing.
		if (position < ListAdapter.getAdapterList().size()) {
			if (position < _list.size()) {
				_list.get(position).remainCount = 0;
				_list.get(position).identifyOn = false;
				if (ListAdapter.getAdapterList().get(position).getLinkStatus().equals(Const.LINK_STATUS_SLAVE_STR)) {
					_list.get(position).imgBtn.setImageResource(R.drawable.btn_led_slave);
				} else {
					_list.get(position).imgBtn.setImageResource(R.drawable.btn_led_off);
				}
			}
		}
	}
}
