/*
 * Adapts an OIUStorageArray to the system-info shape used by the web layer, marking it as an OIU
 * array and not an SSMC array.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.OIUSystemInfoV1;
import com.tpd.inform.data.oiu.OIUStorageArray;

public class OIUStorageArrayWrapperV1 extends SystemInfoWrapperV1 implements OIUSystemInfoV1 {

    /**
     * Boxed, so after the no-argument constructor it stays null until setIsOIUArray is called; the
     * array constructor sets it to true.
     */
    private Boolean isOIUArray;
    
    private String arrayType;

    public OIUStorageArrayWrapperV1() {
        super();
    }

    /**
     * creates a wrapper on top of an OIUStorageArray
     * @param oiuArray the OIU Array; if null, nothing is set
     */
    public OIUStorageArrayWrapperV1( OIUStorageArray oiuArray) {

        // On a null array every field keeps its default value.
        if( oiuArray == null)
            return;

        // The array UID serves as both UID and system WWN, and the array name serves as both name
        // and system name.
        setUID( oiuArray.getArrayUID());
        setName( oiuArray.getName());
        setSystemWWN( oiuArray.getArrayUID());
        setSystemName( oiuArray.getName());
        setModel( oiuArray.getModel());
        this.isOIUArray = true;
        setArrayType( oiuArray.getArrayType());

        // The version stays unset when there is no firmware version; otherwise its toString text
        // is used.
        if( oiuArray.getFirmwareVersion() != null)
            setVersion( oiuArray.getFirmwareVersion().toString());

        setIsSsmcArray( false);
    }

    public void setIsOIUArray( Boolean isOIUArray ) {
        this.isOIUArray = isOIUArray;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.federation.web.v1.model.OIUSystemInfoV1#isOIUArray()
     */

    @Override
    public Boolean isOIUArray() {
        return isOIUArray;
    }
    
    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.federation.web.v1.model.OIUSystemInfoV1#getArrayType()
     */

    
    @Override
    public String getArrayType() {
        return arrayType;
    }

    public void setArrayType( String arrayType ) {
        this.arrayType=arrayType ;
    }


}
