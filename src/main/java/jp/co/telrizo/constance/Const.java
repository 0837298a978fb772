package jp.co.telrizo.constance;

/**
 * Link status codes and their display labels. IdentifyBtnControl compares a row's link status text
 * with LINK_STATUS_SLAVE_STR to pick the LED image, so changing that label changes which image is
 * shown.
 */
public class Const {

	/** UPnP Search type. */
	public static final String UPNP_DEVICE_TYPE = "ATCUDevice";
	/** Link status(unknown). */
	public static final int LINK_STATUS_UNKNOWN = -1;
	/** Link status(Link mode off). */
	public static final int LINK_STATUS_OFF = 0;
	/** Link status(Link mode Master). */
	public static final int LINK_STATUS_MASTER = 1;
	/** Link status(Link mode Slave). */
	public static final int LINK_STATUS_SLAVE = 2;
	/** Link status. */
	public static final int LINK_STATUS_HYPHEN = -99;
	/** Link status mode off(display). */
	public static final String LINK_STATUS_OFF_STR = "-";
	/** Link status mode Master(display). */
	public static final String LINK_STATUS_MASTER_STR = "Primary";
	/** Link status mode Slave(display). */
	public static final String LINK_STATUS_SLAVE_STR = "Extension";
	/** Link status. */
	public static final String LINK_STATUS_UNKNOWN_STR = "unknown";
	/** Link status. */
	public static final String LINK_STATUS_HYPHEN_STR = "-";
}
