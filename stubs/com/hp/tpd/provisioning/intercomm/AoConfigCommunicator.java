// Stand-in for the console's provisioning module AO configuration service (outside code, not available): the
// stand-in store has no AO configuration objects, so a system's configurations are derived from its CPGs:
// every distinct TPDCpg.getAoConfigurationID() is one configuration, its tiers are its CPGs by device type
// (SSD tier 0, FC tier 1, NL tier 2).
package com.hp.tpd.provisioning.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.provisioning.web.v1.wrappers.AOConfigWrapperV1;
import com.hp.tpd.provisioning.web.v1.wrappers.AOTierWrapperV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AoConfigCommunicator {

    private AoConfigCommunicator() {
    }

    /** The AO configurations of the system, ordered by id; empty when none of its CPGs has one. */
    public static List<AOConfigV1> getSystemAoConfigs(URI reqBaseURI, String sessionToken, String systemWWN)
            throws BaseException {
        TPDStorageArray array = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, systemWWN);

        List<TPDCpg> cpgs = new ArrayList<TPDCpg>(TPDDataStore.getInstance().get(TPDCpg.class, array.getUID()));
        cpgs.sort(Comparator.comparing(TPDCpg::getName, Comparator.nullsLast(Comparator.<String>naturalOrder())));
        Map<Long, TPDCpg[]> tiersById = new TreeMap<Long, TPDCpg[]>();
        for (TPDCpg cpg : cpgs) {
            if (cpg.getAoConfigurationID() == null) {
                continue;
            }
            TPDCpg[] tiers = tiersById.get(cpg.getAoConfigurationID().longValue());
            if (tiers == null) {
                tiers = new TPDCpg[3];
                tiersById.put(cpg.getAoConfigurationID().longValue(), tiers);
            }
            int tier = tierOf(cpg.getDeviceType());
            if (tier >= 0 && tiers[tier] == null) {
                tiers[tier] = cpg;
            }
        }

        List<AOConfigV1> configs = new ArrayList<AOConfigV1>();
        for (Map.Entry<Long, TPDCpg[]> e : tiersById.entrySet()) {
            long id = e.getKey();
            String uid = UUID.nameUUIDFromBytes((array.getUID() + "/aoconfig/" + id).getBytes(StandardCharsets.UTF_8))
                             .toString();
            TPDCpg[] tiers = e.getValue();
            configs.add(new AOConfigWrapperV1(id, uid, "AO configuration " + id, tier(tiers[0]), tier(tiers[1]),
                                              tier(tiers[2])));
        }
        return configs;
    }

    private static int tierOf(TPDDevType type) {
        if (type == TPDDevType.SSD) {
            return 0;
        } else if (type == TPDDevType.FC) {
            return 1;
        } else if (type == TPDDevType.NL) {
            return 2;
        }
        return -1;
    }

    private static AOTierWrapperV1 tier(TPDCpg cpg) {
        return cpg == null ? null : new AOTierWrapperV1(cpg);
    }
}
