// Stand-in for the storage system API's parameter definitions of thin volume creation (outside code, not
// available). Sizes are in MiB: thin 256 MiB to 16 TiB, deduplicated 16 GiB to 16 TiB, compressed 16 GiB to
// 16 TiB.
package com.tpd.inform.api.definition.operation.provisioning;

public class TPDCreateVolumeTPVVDef {

    public static final TPDParamDef USER_SIZE_MB = new TPDParamDef(256L, 16L * 1024 * 1024);

    public static final TPDParamDef USER_SIZE_MB_TD = new TPDParamDef(16L * 1024, 16L * 1024 * 1024);

    public static final TPDParamDef USER_SIZE_MB_COMPR = new TPDParamDef(16L * 1024, 16L * 1024 * 1024);
}
