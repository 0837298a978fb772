/*
 * Wraps a Cling UPnP Device and caches its model name, friendly name, IP address, link status and
 * link mode for display. The IP address is taken from the host of the presentation URI, falling
 * back to the host of the base URL. Equality depends only on the wrapped Device, so a new wrapper
 * built from the same device matches one already stored in a list. Integer link status codes map
 * to display strings through getLinkStatusString.
 */
package jp.co.telrizo.model;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import jp.co.telrizo.constance.Const;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.RemoteDevice;

public class DeviceEx {

	protected Device _device = null;

    private boolean _use;
    private String _modelName;
    private String _friendlyName;
	private String _ipAddress;
	private int _linkStatus;
    private boolean _isLinkMode;

    /**
     * Copies the cached fields and the same Device reference from another wrapper, but always
     * resets the use flag to false instead of copying it.
     */
    public DeviceEx(DeviceEx deviceEx) {
    	_device = deviceEx.getDevice();
    	_modelName = deviceEx.getModelName();
    	_friendlyName = deviceEx.getFriendlyName();
    	_ipAddress = deviceEx.getIpAddress();
    	_linkStatus = deviceEx.getLinkStatus();
    	_isLinkMode = deviceEx.isLinkMode();
        _use = false;
    }

	/**
	 * With a null device every cached field keeps its default: the names and address stay null and
	 * the status stays 0. Otherwise the IP address is computed at once through getIpAddress, which
	 * reads _device, so _device must be assigned first.
	 */
	public DeviceEx(Device device) {
		_device = device;
		if (_device != null) {
		    _modelName = _device.getDetails().getModelDetails().getModelName();
            _friendlyName = _device.getDetails().getFriendlyName();
		    _ipAddress = getIpAddress();
		    _linkStatus = Const.LINK_STATUS_HYPHEN;
		    _isLinkMode = false;
            _use = false;
		}
	}

	public Device getDevice() {
		return _device;
	}

	public String getDisplayName() {
		return toString();
	}

	/**
	 * Returns an absolute presentation URI as it is. A relative one is resolved against the base
	 * URL if there is one; a RemoteDevice with no base URL resolves it through normalizeURI. Any
	 * other case returns null, as does a null device, null details or a null presentation URI.
	 */
	public URI getPresentationUri() throws URISyntaxException {
		URI presentationUri = null;
		if (_device != null) {
			DeviceDetails dd = _device.getDetails();
			if (dd == null) {
				return null;
			}
			presentationUri = dd.getPresentationURI();
			if (presentationUri == null) {
				return null;
			} else {
				if (presentationUri.isAbsolute()) {
					return presentationUri;
				} else {
					URI tmpUri;
					if (dd.getBaseURL() != null) {
						tmpUri = dd.getBaseURL().toURI().resolve(presentationUri);
					} else if (_device instanceof RemoteDevice) {
						RemoteDevice rd = (RemoteDevice)_device;
						tmpUri = rd.normalizeURI(presentationUri).toURI();
					} else {
						return null;
					}
					return tmpUri;
				}
			}
		}
		return presentationUri;
	}

	/**
	 * Builds a comma-separated summary, including a trailing comma, from link mode, model name,
	 * model description, IP address and link status. getDisplayName returns this same string.
	 */
	@Override
	public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("isLinkMode:")
        .append(new Boolean(_isLinkMode).toString())
        .append(",");
        str.append("Name:")
            .append(getModelName())
            .append(",");
        str.append("Model:")
            .append(getModelDescription())
            .append(",");
        str.append("IP Address:")
            .append(getIpAddress())
            .append(",");
        str.append("LinkStatus:")
            .append(getLinkStatus())
            .append(",");
        return str.toString();
	}

	/**
	 * Two wrappers are equal when their wrapped Devices are equal; the cached fields and the use
	 * flag are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DeviceEx that = (DeviceEx)o;
		return (_device.equals(that._device));
	}

    public String getModelName() {
        return _modelName;
    }
    public String getFriendlyName() {
        return _friendlyName;
    }
    public String getModelDescription() {
        ModelDetails md = _device.getDetails().getModelDetails();
        return md.getModelDescription();
    }

    public boolean isLinkMode() {
    	return _isLinkMode;
    }
    public void setIsLinkMode(boolean isLinkMode) {
    	_isLinkMode = isLinkMode;
    }
    public int getLinkStatus() {
    	return _linkStatus;
    }
    public void setLinkStatus(int linkStatus) {
    	_linkStatus = linkStatus;
    }
    /**
     * Returns the raw integer code; getLinkStatusString turns it into text.
     */
    public int getDisplayLinkStatus() {
    	return _linkStatus;
    }

    public void setUse(boolean use) {
        this._use = use;
    }

    public boolean getUse(){
        return _use;
    }

    public String getDeviceType() {
    	return _device.getType().getType();
    }

	/**
	 * Gives the host of the presentation URI, or the host of the base URL when there is no
	 * presentation URI, or an empty string when neither exists or the URI syntax is invalid.
	 */
	public String getIpAddress() {
		String address = "";
		URI tmpUri;
		try {
			tmpUri = getPresentationUri();
			if (tmpUri != null) {
				address = tmpUri.getHost();
			} else {
				URL url = _device.getDetails().getBaseURL();
				if (url != null) {
					address = url.getHost();
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return address;
	}

	public String getUdnString() {
		return _device.getIdentity().getUdn().getIdentifierString();
	}

	/**
	 * Any code other than the four known link status constants maps to the unknown string.
	 */
	public static String getLinkStatusString(int linkStatus) {
		switch(linkStatus) {
		case Const.LINK_STATUS_HYPHEN:
			return Const.LINK_STATUS_HYPHEN_STR;
		case Const.LINK_STATUS_OFF:
			return Const.LINK_STATUS_OFF_STR;
		case Const.LINK_STATUS_MASTER:
			return Const.LINK_STATUS_MASTER_STR;
		case Const.LINK_STATUS_SLAVE:
			return Const.LINK_STATUS_SLAVE_STR;
		}
		return Const.LINK_STATUS_UNKNOWN_STR;
	}
}
