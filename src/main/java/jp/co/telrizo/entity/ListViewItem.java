/*
 * Row data for the device list view. Each row carries a device's name, model, IP address, link
 * status, link mode and UDN, plus use and identify flags and an attached identify button holder.
 * The string setters for name, model, IP address and link status store an empty string when given
 * null, so those getters return a non-null value once set.
 */
package jp.co.telrizo.entity;

/**
 * リストアイテムデータ
 */
public class ListViewItem {

    /**
     * Whether the row's device is in use; it defaults to false until setUse is called.
     */
    boolean _use;

    IdentifyBtnOnOff _btnOnOff;
    boolean _identify;

    public boolean getIdentify(){
        return _identify;
    }

    public void setIdentify(boolean identify){
        this._identify = identify;
    }

    public void setBtn(IdentifyBtnOnOff btnOnOff){
        this._btnOnOff = btnOnOff;
    }

    public IdentifyBtnOnOff getBtn(){
        return _btnOnOff;
    }

    String _name = "";
    public String getName() {
        return _name;
    }
    public void setName(String name) {
        _name = name == null ? "" : name;
    }

    String _model = "";
    public String getModel() {
        return _model;
    }
    public void setModel(String model) {
        _model = model == null ? "" : model;
    }

    String _ipAddress = "";
    public String getIpAddress() {
        return _ipAddress;
    }
    public void setIpAddress(String ipAddress) {
        _ipAddress = ipAddress == null ? "" : ipAddress;
    }

    /**
     * Unlike the other strings, this field has no initializer, so getLinkStatus returns null until
     * setLinkStatus has been called once.
     */
    String _linkStatus;
    public String getLinkStatus() {
        return _linkStatus;
    }
    public void setLinkStatus(String linkStatus) {
        _linkStatus = linkStatus == null ? "" : linkStatus;
    }

    boolean _isLinkMode = false;
    public boolean getLinkMode() {
        return _isLinkMode;
    }
    public void setLinkMode(boolean mode){
        _isLinkMode = mode;
    }

    String _udn = "";
    /**
     * Stores the value as given with no null check, so passing null makes getUdn return null.
     */
    public void setUdn(String udn){
        _udn = udn;
    }
    public String getUdn() {
        return _udn;
    }

    public void setUse(boolean use){
        this._use = use;
    }

    public boolean getUse(){
        return _use;
    }

}
