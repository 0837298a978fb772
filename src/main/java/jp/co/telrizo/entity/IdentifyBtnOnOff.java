/*
 * Holds an image button together with its identify on/off flag and a remaining count.
 */
package jp.co.telrizo.entity;

import android.widget.ImageButton;

public class IdentifyBtnOnOff{

    public boolean identifyOn;
    public ImageButton imgBtn;
    public int remainCount;
}
