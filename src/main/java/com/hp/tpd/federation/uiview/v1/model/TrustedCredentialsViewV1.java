/*
 * Credentials for reaching a system, filled from request JSON through the annotated setters, with
 * plain getters to read the values back.
 */
package com.hp.tpd.federation.uiview.v1.model;

import com.hp.tpd.share.web.model.base.DeviceGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface TrustedCredentialsViewV1 extends DeviceGet {
	@JsonProperty("systemAddress")
	public void setSystemAddress(String systemAddress);

	/**
	 * The JSON key is username in lower case, while the accessors say UserName.
	 */
	@JsonProperty("username")
	public void setUserName(String systemUser);

	@JsonProperty("password")
	public void setPassword(String password);

	/**
	 * Secure, connect and save take a boxed Boolean and can receive null from JSON, while
	 * certValidated takes a primitive boolean.
	 */
	@JsonProperty("secure")
	public void setSecure(Boolean secure);

	@JsonProperty("connect")
	public void setConnect(Boolean connect);

	@JsonProperty("save")
	public void setSave(Boolean save);

	@JsonProperty("certFingerprint")
	public void setCertFingerprint(String certFingerprint);

	@JsonProperty("certValidated")
	public void setCertValidated(boolean certValidated);

	public String getCertFingerprint();

	public String getSystemAddress();

	public boolean getCertValidated();

	public String getUserName();

	public String getPassword();

	public Boolean isSecure();

	public Boolean isConnect();

	public Boolean isSave();

}
