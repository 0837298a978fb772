/*
 * Sorts device list rows by the column and direction that SortView holds in static state, so the
 * result depends on what SortView last recorded. compare reads SortView.getCurrentField on every
 * call and compares the matching getter of the two rows. sort takes the direction from
 * SortView.getCurrentType and runs Collections.sort in place on the list it is given.
 */
package jp.co.telrizo.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.co.telrizo.entity.ListViewItem;
import jp.co.telrizo.view.SortView;

/**
 * 機器情報リスト用のComparatorクラスです。
 *
 */
public class DeviceInfoComparator implements Comparator {

	/**
	 * 1 keeps the natural order and -1 reverses it; compare multiplies the sign of the field
	 * comparison by this value.
	 */
	private int direction;	// ソートタイプ

	/** コンストラクタ */
    public DeviceInfoComparator() {
         this.direction = 1;
    }

	/**
     * コンストラクタです.
     * @param sort 引数によって降順か昇順を決めます。
     */
    public DeviceInfoComparator(String sort) {
        // Only the exact string "desc" reverses the order; "asc", "none" or any other value sorts
        // ascending. A null argument throws NullPointerException.
        if (sort.equals("desc")) {
			this.direction = -1;
		} else {
			this.direction = 1;
		}
    }

    /**
     * 現在のソート項目で比較します。
     * @return 数値が負の場合はsource < targetであり、0の場合はsource = target、正の場合はsource > targetです。
     */
    @Override
    public int compare(Object source, Object target) {

    	ListViewItem lvItem1 = (ListViewItem) source;
    	ListViewItem lvItem2 = (ListViewItem) target;
    	int compResult = 0;

    	// Any column outside 1 to 4 leaves compResult at 0, so every pair compares equal.
    	int currentColumn = SortView.getCurrentField();

    	// 1:Name 2:Model 3:IPアドレス 4:リンクステータス
    	if (currentColumn == 1){
    		compResult = lvItem1.getName().compareTo(lvItem2.getName());
    	} else if (currentColumn == 2){
    		compResult = lvItem1.getModel().compareTo(lvItem2.getModel());
    	} else if (currentColumn == 3){
    		compResult = lvItem1.getIpAddress().compareTo(lvItem2.getIpAddress());
    	} else if (currentColumn == 4){
    		compResult = lvItem1.getLinkStatus().compareTo(lvItem2.getLinkStatus());
    	}

    	// Reduces the result to -1, 0 or 1 and then applies the direction. For example, compareTo
    	// returning 5 with direction -1 gives -1, which places source before target.
    	return compResult > 0? direction * 1 : (compResult == 0? 0 : direction * -1);
    }

    //引数のリストをソートするメソッド
    public static void sort(ArrayList<ListViewItem> lvItem){

    	// Type 0 passes "none", which sorts ascending just like type 1. Collections.sort is
    	// stable, so rows that compare equal keep their order. Any type other than 0, 1 or 2
    	// leaves the list untouched.
    	int currentType = SortView.getCurrentType();

    	// 0:なし 1:昇順 2:降順
    	if (currentType == 0 ){
    		Collections.sort(lvItem, new DeviceInfoComparator("none"));
    	} else 	if (currentType == 1 ){
    		Collections.sort(lvItem, new DeviceInfoComparator("asc"));
    	} else 	if (currentType == 2 ){
    		Collections.sort(lvItem, new DeviceInfoComparator("desc"));
    	}
    }
}
