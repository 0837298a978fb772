/*
 * Tracks which list column is sorted and in which direction, and keeps the sort icons of four
 * column headers in step with that state. The field and direction live in static fields, so every
 * SortView instance shares them and a newly created instance sees the last choice. A click on a
 * header cell or its icon goes through a per-column method into sortColumnCommon. That method
 * records the field, advances the direction, resets all four icons, draws the chosen column's icon
 * and then calls MainObserver to refresh views. Every view lookup casts the context to Activity,
 * so the context has to be an Activity whose layout holds these ids.
 */
package jp.co.telrizo.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import jp.co.telrizo.Locate.R;

public class SortView {
    private Context _context;
    /**
     * Holds 1 to 4 as passed by the name, model, IP address and link status methods, or 0 before
     * any column is chosen.
     */
    private static int _currentField = 0;
    private static  int _currentType = 0;

    public SortView(Context context) {
        this._context = context;
    }

    /**
     * Moving to another field drops the type to 0 first. For example, with field 1 at type 2,
     * choosing field 3 gives type 0, and the next toggle then lands on 1.
     */
    public static void setCurrentField(int field){
        if(_currentField !=  field){
            setCurrentType(0);
        }
        _currentField = field;
    }

    public static int getCurrentField(){
        return _currentField;
    }
    public static int getCurrentType(){
        return _currentType;
    }
    public static void setCurrentType(int st){
        _currentType = st;
    }
    /**
     * Cycles 0 to 1, 1 to 2 and 2 back to 1, so toggling never returns to 0; any other value is
     * left unchanged.
     */
    public static void changeSortType(){

        // 0: なし, 1: 降順, 2: 昇順
        switch (_currentType) {
                case 0:
                    setCurrentType(1);
                    break;
                case 2:
                    setCurrentType(1);
                    break;
                case 1:
                    setCurrentType(2);
                    break;
                default:
                    break;
        }
    }

    /*
     * Buttonの設定
     * */
    public void setPartsListeners(){
        //名前列のlisterner
        ((Activity)_context).findViewById(R.id.col_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //BTN処理
               sortColumnName(true);
            }
        });

        ((Activity)_context).findViewById(R.id.sort_btn_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //BTN処理
                sortColumnName(true);
            }
        });

        //型式列のlisterner
        ((Activity)_context).findViewById(R.id.sort_btn_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //BTN処理
                sortColumnModel(true);
            }
        });
        ((Activity)_context).findViewById(R.id.col_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //BTN処理
                sortColumnModel(true);
            }
        });


        //IPアドレス列のlisterner
        ((Activity)_context).findViewById(R.id.col_ipaddress).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View viewClick)
            {
                // The header cell and its icon button call the same method with true, so a click
                // on either one advances the direction.
                sortColumnIpAddress(true);
            }

        });
        ((Activity)_context).findViewById(R.id.sort_btn_ipaddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //BTN処理
                sortColumnIpAddress(true);
            }
        });

        //接続状態列のlisterner
        ((Activity)_context).findViewById(R.id.col_linkstatus).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View viewClick)
            {
                sortColumnLinkStatus(true);
            }
        });
        ((Activity)_context).findViewById(R.id.sort_btn_linkstatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //BTN処理
                sortColumnLinkStatus(true);
            }
        });
    }


    /**
     * Passing false redraws the icon for the stored state without changing direction.
     */
    public void sortColumnName(boolean isButton){
        ImageButton imgBtnName = ((Activity)_context).findViewById(R.id.sort_btn_name);
        sortColumnCommon(1 ,imgBtnName,isButton);
    }

    public void sortColumnModel(boolean isButton){
        ImageButton imgBtnModel = ((Activity)_context).findViewById(R.id.sort_btn_model);
        sortColumnCommon(2 ,imgBtnModel,isButton);
    }
    public void sortColumnIpAddress(boolean isButton){
        ImageButton imgBtnIpAddress = ((Activity)_context).findViewById(R.id.sort_btn_ipaddress);
        sortColumnCommon(3 ,imgBtnIpAddress,isButton);
    }
    public void sortColumnLinkStatus(boolean isButton){
        ImageButton imgBtnLinkStatus = ((Activity)_context).findViewById(R.id.sort_btn_linkstatus);
        sortColumnCommon(4 ,imgBtnLinkStatus,isButton);
    }
    /**
     * When isButton is false the stored type is only redrawn. If field differs from the current
     * one, the type is reset to 0 and the icon shows none.
     */
    public void sortColumnCommon(int field, ImageButton imgBtn, boolean isButton){


        // This has to run before changeSortType, so that a reset to 0 on a new field is what the
        // toggle starts from.
        SortView.setCurrentField(field);
        //Buttonからクリックした場合、昇順、降順取得する
        if(isButton){
            changeSortType();
        }

        // All four icons are set to none first, so the column that was sorted before loses its
        // arrow and only the active one shows a direction.
        clearViewSortButton();

        // Type 0 only shows here when no toggle ran, that is when isButton is false on a new or
        // unsorted field.
        switch (SortView.getCurrentType()){
            case 0:
                imgBtn.setImageResource( R.drawable.icon_sort_none);
                break;
            case 1:
                imgBtn.setImageResource( R.drawable.icon_sort_descending);
                break;
            case 2:
                imgBtn.setImageResource( R.drawable.icon_sort_ascending);
                break;
            default:
                break;
        }
        // Observers are notified only after the field, the type and the icons are set, so anything
        // that reads getCurrentField or getCurrentType during the refresh sees the new values.
        MainObserver.refreshViewNotifyObservers();

    }


    /**
     * Looks up each of the four icon buttons by id on every call rather than caching them.
     */
    private void clearViewSortButton(){
        ImageButton imgBtnName = ((Activity)_context).findViewById(R.id.sort_btn_name);
        imgBtnName.setImageResource(R.drawable.icon_sort_none);

        ImageButton imgModel = ((Activity)_context).findViewById(R.id.sort_btn_model);
        imgModel.setImageResource(R.drawable.icon_sort_none);

        ImageButton imgIpAddress = ((Activity)_context).findViewById(R.id.sort_btn_ipaddress);
        imgIpAddress.setImageResource( R.drawable.icon_sort_none);

        ImageButton imgLinkStatus = ((Activity)_context).findViewById(R.id.sort_btn_linkstatus);
        imgLinkStatus.setImageResource( R.drawable.icon_sort_none );
    }


}
