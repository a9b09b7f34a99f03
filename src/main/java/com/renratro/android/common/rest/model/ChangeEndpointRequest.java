/*
 * Carries a device's hardware id, machine type, model, OS type and vendor together with an
 * endpoint id. The getters and setters do no validation, so any field may be null when the request
 * is built or logged.
 */
package com.renratro.android.common.rest.model;

public class ChangeEndpointRequest {

	private String hardwareid;
	private String machinetype;
	private String model;
	private String ostype;
	private String vendor;
	private String endpointid;

	public String getEndpointid() {
		return endpointid;
	}

	public void setEndpointid(String endpointid) {
		this.endpointid = endpointid;
	}

	public String getHardwareid() {
		return hardwareid;
	}

	public void setHardwareid(String hardwareid) {
		this.hardwareid = hardwareid;
	}

	public String getMachinetype() {
		return machinetype;
	}

	public void setMachinetype(String machinetype) {
		this.machinetype = machinetype;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOstype() {
		return ostype;
	}

	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[endpointid: \"").append(endpointid).append("\", ");
		builder.append("hardwareid: \"").append(hardwareid).append("\", ");
		builder.append("machinetype: \"").append(machinetype).append("\", ");
		builder.append("model: \"").append(model).append("\", ");
		builder.append("ostype: \"").append(ostype).append("\", ");
		builder.append("vendor: \"").append(vendor).append("\"]");
		return builder.toString();
	}

}
