// Stand-in for the storage system API's parameter definitions of volume creation (outside code, not
// available). Sizes are in MiB: a fully provisioned volume is 256 MiB to 16 TiB.
package com.tpd.inform.api.definition.operation.provisioning;

public class TPDCreateVolumeBaseDef {

    public static final TPDParamDef USER_SIZE_MB = new TPDParamDef(256L, 16L * 1024 * 1024);
}
