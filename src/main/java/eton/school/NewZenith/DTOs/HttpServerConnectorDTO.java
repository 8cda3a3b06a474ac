/*
 * Bundles what an HTTP request needs into one mutable object: the target URL, device id, app
 * version, authorization header, a timeout flag, and a body held as a JSON string, as name-value
 * pairs or as an Apache HttpEntity. Nothing here chooses among the three body forms, so that
 * choice falls to whatever reads this object. The setters return nothing, so they can't be
 * chained.
 */
package eton.school.NewZenith.DTOs;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class HttpServerConnectorDTO {
	private String deviceId;
	private String appVersion;
	private String dataJsonString;
	private String urlToConnect;
	/**
	 * The setter stores the caller's list reference, so any later change the caller makes to that
	 * list shows through here.
	 */
	private List<NameValuePair> dataListNameValuePair;

	private String authorizationHeader;
	private HttpEntity httpEntity;

	/**
	 * This flag defaults to false until setApplyTimeOut(true) is called.
	 */
	private boolean applyTimeOut;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getDataJsonString() {
		return dataJsonString;
	}

	public void setDataJsonString(String dataJsonString) {
		this.dataJsonString = dataJsonString;
	}

	public String getUrlToConnect() {
		return urlToConnect;
	}

	public void setUrlToConnect(String urlToConnect) {
		this.urlToConnect = urlToConnect;
	}

	public List<NameValuePair> getDataListNameValuePair() {
		return dataListNameValuePair;
	}

	public void setDataListNameValuePair(List<NameValuePair> dataListNameValuePair) {
		this.dataListNameValuePair = dataListNameValuePair;
	}

	public String getAuthorizationHeader() {
		return authorizationHeader;
	}

	public void setAuthorizationHeader(String authorizationHeader) {
		this.authorizationHeader = authorizationHeader;
	}

	/**
	 * The accessors are named getEntity and setEntity, although the field is httpEntity.
	 */
	public HttpEntity getEntity() {
		return httpEntity;
	}

	public void setEntity(HttpEntity httpEntity) {
		this.httpEntity = httpEntity;
	}

	public boolean isApplyTimeOut() {
		return applyTimeOut;
	}

	public void setApplyTimeOut(boolean applyTimeOut) {
		this.applyTimeOut = applyTimeOut;
	}

}
