package jp.co.telrizo.view;

/**
 * 
 * MainObserver用のインターフェースクラスです。
 * Observerパターンで各公開メソッドを定義しています。
 *
 */
public interface IObserver {

	//画面更新
	public abstract void refreshViewNotify();
	
	//ブラウザ起動
	public abstract void startBrowserNotify(int position);
	
	//ダイアログ表示
	public abstract void showOkDialogNotify(int msgId);

}
