package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeCpgComboViewV1;

public class VolumeCpgComboViewWrapperV1 implements VolumeCpgComboViewV1 {
	private String volumeUID;
	private String userCpgUID;
	private String copyCpgUID;
	
	/**
	 * @param volume the volume UID
	 * @param userCpg the user cpg UID
	 * @param copyCpg the copy cpg UID
	 */
	public VolumeCpgComboViewWrapperV1(String volume, String userCpg, String copyCpg) {
		super();
		this.volumeUID = volume;
		this.userCpgUID = userCpg;
		this.copyCpgUID = copyCpg;
	}
	
	/**
	 *  Method to return the volume UID
	 * @return volumeUID
	 */
	@Override
	public String getVolumeUID(){
		return this.volumeUID;
	}

	/**
	 * Method to return the user cpg UID
	 * @return userCpgUID
	 */
	@Override
	public String getUserCpgUID() {
		return this.userCpgUID;
	}

	/**
	 * Method to return the copy cpg UID
	 * @return copyCpgUID
	 */
	@Override
	public String getCopyCpgUID() {
		return this.copyCpgUID;
	}
	
	/**
	 * Fills only a CPG UID that is exactly the empty string; null or already set UIDs stay
	 * unchanged.
	 */
	public void setDefaultCpgUID( String cpgUID){
		// Comparing from the literal keeps a null field from throwing.
		if ( "".equals(this.userCpgUID) ){
			this.userCpgUID = cpgUID;
		}
		if ( "".equals(this.copyCpgUID) ){
			this.copyCpgUID = cpgUID;
		}
	}

}
