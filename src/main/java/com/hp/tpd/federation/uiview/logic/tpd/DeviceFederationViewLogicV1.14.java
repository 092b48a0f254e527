package com.hp.tpd.federation.uiview.logic.tpd;
import com.hp.tpd.federation.logic.tpd.executors.RefreshOIUCacheExec;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsGetV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsGetWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.OIUCredentialUtils;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.data.comm.TPDConnectResponse;
import com.tpd.inform.data.comm.TPDConnectionDetailState;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;
import com.tpd.inform.oiu.utils.OIUException;
import com.tpd.inform.util.TPDI18N;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class DeviceFederationViewLogicV1 implements FederationViewLogic {

	protected static Logger logger = Logger.getLogger(DeviceFederationViewLogicV1.class);

	private TPDOiuManagerIfc oiuManager = null;

	@Override
	public OIUCredentialsGetV1 addExternalSource(URI reqBaseURI,
			final String sessionToken,
			JsonActionParameters<OIUCredentialsSetV1> parameters)
			throws BaseException {

		OIUCredentialsSetWrapperV1 wrapper = (OIUCredentialsSetWrapperV1) parameters
				.convert(OIUCredentialsSetWrapperV1.class);
		logger.info("Connecting to the array with details : System address = "
				+ wrapper.getApiObject().getIpAddress()
				+ " , User = " + wrapper.getApiObject().getUserName()
				+ " , Secure mode = " + wrapper.getApiObject().isSecure()
				+ " , System Id = " + wrapper.getApiObject().getOiuArrayId());
		// Username, password and system address are checked before the lockbox is read, so a
		// rejected request leaves no stored state.
		if (wrapper.getUserName() == null || wrapper.getUserName().isEmpty())
			throw new BaseException("Valid username must be provided", 400)
					.setExtendedErrorMessage("Foundation.0033");
		if (wrapper.getPassword() == null || wrapper.getPassword().isEmpty())
			throw new BaseException("Valid password must be provided", 400)
					.setExtendedErrorMessage("Foundation.0034");
		if (wrapper.getApiObject().getIpAddress() == null
				|| wrapper.getApiObject().getIpAddress().isEmpty())
			throw new BaseException("Valid systemAddress must be provided", 400)
					.setExtendedErrorMessage("Foundation.0036",
							wrapper.getSystemAddress(),
							String.valueOf(wrapper.getApiObject().getPort()));

		/* Basically makes sure the 3PAR credentials being uploaded is new */
		List<OIUTrustedCredentials> savedTrustedCredentials = OIUCredentialUtils.getFromLockBox();
		// Duplicate check: an address counts as already known only while its saved entry is
		// CONNECTED. When the request carries an array id it must also match, case-insensitively;
		// with no id the address alone decides. A disconnected entry for the same address does not
		// block a new one.
		Iterator<OIUTrustedCredentials> itr = savedTrustedCredentials.iterator();
		while (itr.hasNext()) {
			OIUTrustedCredentials oiuTrustedCredentials = itr.next();
			if (oiuTrustedCredentials.getIpAddress().equals(wrapper.getApiObject().getIpAddress())
					&& oiuTrustedCredentials.getConnectionState().equals(TPDConnectionState.CONNECTED)
					&& (StringUtils.isEmpty(wrapper.getOiuArrayId()) || wrapper.getOiuArrayId().equalsIgnoreCase(oiuTrustedCredentials.getOiuArrayId()))) {
				throw new BaseException("Already saved the connection detalils of the external array :" + oiuTrustedCredentials.getIpAddress())
				.setHttpStatusCode(409)
				.setExtendedErrorMessage("Foundation.0005");
			}
		}

		/* Stores the incoming info into the internal TPDOIUTrustedCredentials object */
		final OIUTrustedCredentials oiuTrustedCredentials = wrapper.getApiObject();
		// Created and modified start at the time of the request; updateLockBox moves modified
		// forward on each save.
		oiuTrustedCredentials.setAtlasCreated(Calendar.getInstance());
		oiuTrustedCredentials.setAtlasModified(Calendar.getInstance());
		oiuTrustedCredentials.setConnect(true);
		oiuTrustedCredentials.setConnectionState(TPDConnectionState.CONNECTING);
		oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.CONNECT_IN_PROGRESS);
		oiuTrustedCredentials.setOIU(true);
		oiuTrustedCredentials.setSave(true);
		// The secure flag is copied from the wrapper rather than left as it arrived on the API
		// object.
		oiuTrustedCredentials.setSecure(wrapper.isSecure());

		// The array id is upper-cased so the case-insensitive duplicate check and stored ids
		// agree.
		if(oiuTrustedCredentials.getOiuArrayId()!=null)
			//Convert the array id to upper case if the id is present
			oiuTrustedCredentials.setOiuArrayId(wrapper.getOiuArrayId().toUpperCase());

		/* Save the credentials in the lockbox */
		updateLockBox(oiuTrustedCredentials);

		try {
			/* Use OIU Manager to connect to the external source */
			TPDConnectResponse response = oiuManager.connectToExternalSource(oiuTrustedCredentials);
			/* Save the returned connection state and array id in the TPDOIUTrustedCredentials object */
			oiuTrustedCredentials.setConnectionState(response.getConnectionState());
			oiuTrustedCredentials.setConnectionDetailState(response.getConnectionDetailState());
			// The array id sent by the client is replaced with the one reported by the system, and
			// the same value is stored as the array UID.
			oiuTrustedCredentials.setOiuArrayId(response.getArrayUID());
			oiuTrustedCredentials.setArrayUID(response.getArrayUID());
			updateLockBox(oiuTrustedCredentials);

			// The cache refresh runs only after the connected state has been written to the
			// lockbox.
			RefreshOIUCacheExec exec = new RefreshOIUCacheExec(reqBaseURI, sessionToken,
					oiuTrustedCredentials, null);
			exec.execute();
		} catch (OIUException e) {

			// Built up front but only thrown nowhere; it is used to carry the status and message
			// for the log in the certificate branches that lack a "CERT=" key.
			BaseException newException = new BaseException(e);
			// Branches are tried in order and matched by substring of the message, so a message
			// containing more than one known text takes the first matching branch. Apart from the
			// two certificate branches, each one removes the saved record and throws.
			if (e.getMessage() != null) {
				if (e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRVSET1003"))) {
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.USER_INVALID_ROLE);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.0047",oiuTrustedCredentials.getUserName());
				} else if (e.getMessage().contains("Invalid user")) {
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.INVALID_CREDENTIALS);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("Invalid username or password", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Foundation.0001", oiuTrustedCredentials.getUserName());
				} else if (e.getMessage().contains("Failed to create secure connection")) {
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNABLE_CONNECT);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Foundation.0016",oiuTrustedCredentials.getUserName());
				} else if (e.getMessage().contains(TPDI18N.getLocalizedString("Error.CERT_AUTH_FAILED"))) {
					// The message carries the certificate lookup key after a literal "CERT="
					// marker; idx+5 skips those five characters, so "...CERT=ab12" yields "ab12".
					// The record stays in the lockbox with the key so a later accept or reject
					// call can find it by UID.
					int idx = e.getMessage().indexOf("CERT=");
					if (idx != -1) {
						String certLookupKey = e.getMessage().substring(idx+5);
						oiuTrustedCredentials.setCertFingerprint(certLookupKey);
						oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
						oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.CERT_VALIDATION_NEEDED);

						// The credentials are kept rather than removed: the certificate must be
						// accepted or rejected first, so no exception is thrown and the caller
						// gets the CERT_VALIDATION_NEEDED state back.
						updateLockBox(oiuTrustedCredentials);
					} else {
						oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
						oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.CERT_VALIDATION_NEEDED);
						newException.setHttpStatusCode(400).setExtendedErrorMessage(e.getMessage());
						logger.error("Failed to update sessions with new credentials", newException);

						updateLockBox(oiuTrustedCredentials);
					}
				} else if (e.getMessage().contains(TPDI18N.getLocalizedString("Error.CERT_CA_AUTH_FAILED"))) {
					// Same "CERT=" parsing as the certificate-authority failure above; without a
					// key the record is marked as needing a CA certificate upload instead of a
					// validation.
					int idx = e.getMessage().indexOf("CERT=");
					if (idx != -1) {
						String certLookupKey = e.getMessage().substring(idx+5);
						oiuTrustedCredentials.setCertFingerprint(certLookupKey);
						oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
						oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.CERT_VALIDATION_NEEDED);
						updateLockBox(oiuTrustedCredentials);
					} else {
						oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
						oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.CACERT_UPLOAD_NEEDED);
						newException.setHttpStatusCode(400).setExtendedErrorMessage(e.getMessage());
						logger.error("Failed to update sessions with new credentials", newException);

						updateLockBox(oiuTrustedCredentials);
					}
				}else if (e.getMessage().contains("Array ID not found")) {
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.INVALID_CREDENTIALS);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("Array ID not found", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.OIU.0015", oiuTrustedCredentials.getUserName());
				} else if(e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRCER0003"))){
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNABLE_CONNECT);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("Not able to fetch and publish the certificate details", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.OIU.0016", oiuTrustedCredentials.getUserName());
				}else if(e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRMSA0083"))){
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.INVALID_CREDENTIALS);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("Given MSA Array model is currently unsupported. Currently only MSA 1040, MSA 2040 and P2000 G3 Arrays are supported.", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.OIU.0013", oiuTrustedCredentials.getUserName());
				}else if(e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRAPP0025"))){
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.INVALID_CREDENTIALS);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("SMI-S Storage Provider Connection error.", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.OIU.0014", oiuTrustedCredentials.getUserName());
				} else if(e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRDST0004"))){
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNSUPPORTED_INFORM_VERSION);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("Unsupported 3PAR storage system version. Please check the support matrix.", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Federation.OIU.0023", oiuTrustedCredentials.getUserName());
				} else if(e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRDST0002"))){
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNABLE_CONNECT);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					// Even though the system reports the array as already added, this call's own
					// record is removed and the request is answered with 409.
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					logger.error("External storage system is already added. If necessary remove the array and add it again.", e);
					throw new BaseException(e.getMessage()).setHttpStatusCode(409).
					setExtendedErrorMessage("Federation.OIU.0026", oiuTrustedCredentials.getUserName());
				}else{
					// Fallback for any unrecognised message: the record is removed and a generic
					// 400 is thrown.
					logger.error(5, oiuTrustedCredentials.getIpAddress()
							+ ": Unexpected exception connecting to system", e);
					oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
					oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNABLE_CONNECT);
					oiuTrustedCredentials.setSave(false);
					oiuTrustedCredentials.setConnect(false);
					OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
					throw new BaseException(e.getMessage()).setHttpStatusCode(400).
					setExtendedErrorMessage("Foundation.0036", oiuTrustedCredentials.getSystemAddress(), oiuTrustedCredentials.getUserName());
				}
			} else {
				// With no message the record is removed, but nothing is thrown, so the caller
				// receives the wrapper with save and connect turned off.
				oiuTrustedCredentials.setSave(false);
				oiuTrustedCredentials.setConnect(false);
				OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
				logger.error(5, oiuTrustedCredentials.getIpAddress()
						+ ": Unexpected exceptoin connecting to system", e);
			}
		}
		// Reached on success, on either certificate-validation branch, and on an exception without
		// a message.
		return new OIUCredentialsGetWrapperV1(oiuTrustedCredentials);
	}

	/**
	 * Saves the credentials under their UID, stamping last-connect and modified times first.
	 */
	private void updateLockBox(OIUTrustedCredentials createCreds) throws BaseException {
		// Every save refreshes the last-connect and modified stamps, so these reflect the latest
		// lockbox write, not only the first one.
		createCreds.updateLastConnect();
		createCreds.setAtlasModified(Calendar.getInstance());
		// Replace rather than update in place: any earlier entry with the same UID is removed
		// before saving, so the lockbox holds at most one entry per UID.
		if (OIUCredentialUtils.getFromLockBox(createCreds.getUID()) != null) {
			OIUCredentialUtils.removeFromLockBox(createCreds.getUID());
			OIUCredentialUtils.saveInLockBox(createCreds);
		} else
			OIUCredentialUtils.saveInLockBox(createCreds);
	}

	/**
	 * Returns one wrapper per saved credential entry, whatever its connection state; an empty
	 * lockbox gives an empty list.
	 */
	@Override
	public List<OIUCredentialsGetV1> getExternalSources(URI reqBaseURI)
			throws BaseException {

		List<OIUCredentialsGetV1> credentialsGetV1s=new ArrayList<>();
		List<OIUTrustedCredentials> savedTrustedCredentials = OIUCredentialUtils.getFromLockBox();
		Iterator<OIUTrustedCredentials> itr = savedTrustedCredentials.iterator();
		while (itr.hasNext()) {
			OIUTrustedCredentials oiuTrustedCredentials = itr.next();
			credentialsGetV1s.add(new OIUCredentialsGetWrapperV1(oiuTrustedCredentials));
		}
		return credentialsGetV1s;
	}

	/**
	 * Continues an add that stopped at certificate validation. The UID must refer to a record
	 * saved by addExternalSource; the stored fingerprint identifies the certificate being trusted.
	 */
	@Override
	public OIUCredentialsGetV1 acceptCertificateExternalSource(URI reqBaseURI, String sessionToken, String trustedCredUID)
			throws BaseException {

		OIUTrustedCredentials oiuTrustedCredentials = OIUCredentialUtils.getFromLockBox(trustedCredUID);

		oiuTrustedCredentials.getCertFingerprint();
		try {
			/*Stores the validated certificate and call the connect to external array method*/
			oiuManager.storeValidatedCertificateAndConnect(oiuTrustedCredentials);
			// Waits five seconds after storing the certificate before reconnecting; an interrupt
			// only shortens the wait and the connect still runs.
			try {Thread.sleep(5000);}catch (InterruptedException e){/*can be ignored*/}
			/* Use OIU Manager to connect to the external source */
			TPDConnectResponse response = oiuManager.connectToExternalSource(oiuTrustedCredentials);

			oiuTrustedCredentials.setConnectionState(response.getConnectionState());
			oiuTrustedCredentials.setConnectionDetailState(response.getConnectionDetailState());
			oiuTrustedCredentials.setOiuArrayId(response.getArrayUID());
			oiuTrustedCredentials.setArrayUID(response.getArrayUID());
			updateLockBox(oiuTrustedCredentials);

			RefreshOIUCacheExec exec = new RefreshOIUCacheExec(reqBaseURI, sessionToken, oiuTrustedCredentials, null);
			exec.execute();

			return new OIUCredentialsGetWrapperV1(oiuTrustedCredentials);
		}catch (OIUException e) {
			// Unlike addExternalSource, there is no null check on the message here, and every
			// failure path removes the record and throws.
			if (e.getMessage().contains("Invalid user")) {
				logger.error("Invalid username or password", e);
				OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
				throw new BaseException(e.getMessage()).setHttpStatusCode(400)
				.setExtendedErrorMessage("Foundation.0001", oiuTrustedCredentials.getUserName());
			} else if (e.getMessage().contains(TPDI18N.getLocalizedString("OIUERRDST0004"))) {
				oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
				oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNSUPPORTED_INFORM_VERSION);
				oiuTrustedCredentials.setSave(false);
				oiuTrustedCredentials.setConnect(false);
				OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
				logger.error("Unsupported 3PAR storage system version. Please check the support matrix.", e);
				throw new BaseException(e.getMessage()).setHttpStatusCode(400)
				.setExtendedErrorMessage("Federation.OIU.0023", oiuTrustedCredentials.getUserName());
			}else {
				// Any other failure removes the record, so after a failed accept the array must be
				// added again from the start.
				oiuTrustedCredentials.setConnectionState(TPDConnectionState.NOT_CONNECTED);
				oiuTrustedCredentials.setConnectionDetailState(TPDConnectionDetailState.UNABLE_CONNECT);
				logger.error("Certificate has not yet been verified", e);

				OIUCredentialUtils.removeFromLockBox(oiuTrustedCredentials.getUID());
				throw new BaseException(e.getMessage()).setHttpStatusCode(400).setExtendedErrorMessage("Foundation.0016", oiuTrustedCredentials.getUserName());
			}
		}

	}

	/**
	 * Drops the certificate named by the stored fingerprint, then removes the credentials; the
	 * returned wrapper shows the final NOT_CONNECTED state of a record that is no longer saved.
	 */
	@Override
	public OIUCredentialsGetV1 rejectCertificateExternalSource(String trustedCredUID) throws BaseException {

		OIUTrustedCredentials createCreds = OIUCredentialUtils.getFromLockBox(trustedCredUID);

		String certFingerprint = createCreds.getCertFingerprint();
		oiuManager.removeCertificate(certFingerprint);
		createCreds.setConnectionState(TPDConnectionState.NOT_CONNECTED);
		createCreds.setConnectionDetailState(TPDConnectionDetailState.INVALID_CREDENTIALS);
		createCreds.setSave(false);
		createCreds.setConnect(false);

		OIUCredentialUtils.removeFromLockBox(createCreds.getUID());

		return new OIUCredentialsGetWrapperV1(createCreds);
	}

}
