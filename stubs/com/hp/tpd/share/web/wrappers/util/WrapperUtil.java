// Stand-in for the console framework's wrapper helpers (outside code, not available): turns storage system
// values into the texts and small value objects the REST resources carry.
package com.hp.tpd.share.web.wrappers.util;

import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.web.model.base.DeviceSpeedGet;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.tpd.inform.data.base.TPDComponentState;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.data.provisioning.TPDDeviceSpeed;
import com.tpd.inform.data.provisioning.TPDRaid;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.rc.TPDRCopyGroupRole;

import java.math.BigInteger;

import org.codehaus.jackson.annotate.JsonProperty;

public final class WrapperUtil {

    private WrapperUtil() {
    }

    public static String getConnectionState(TPDConnectionState state) {
        return state == null ? null : friendly("TPDConnectionState", state.name());
    }

    /** The text of a credentials state name such as SAVED or NOT_SAVED. */
    public static String getCredentialsState(String state) {
        return state == null ? null : friendly("CredentialsState", state);
    }

    /** The RAID text (e.g. "RAID 5"); "" without one. */
    public static String getFriendlyRaidText(TPDRaid raid) {
        return raid == null ? "" : raid.toString();
    }

    /** The RAID value carried by capabilities; the same text as getFriendlyRaidText, so the two compare. */
    public static String getRaid(TPDRaid raid) {
        return getFriendlyRaidText(raid);
    }

    /** The device type value (FC, NL, SSD); "" without one. */
    public static String getDeviceType(TPDDevType devType) {
        return devType == null ? "" : devType.toString();
    }

    public static String getFriendlyDeviceTypeText(TPDDevType devType) {
        return devType == null ? "" : ViewUtils.localizedString("TPDDevType." + devType.name(), devType.toString());
    }

    /** For example "RAID 5 (FC)" (CpgPropViewWrapperV1 puts the speed inside the parenthesis). */
    public static String getRaidAndDeviceType(TPDRaid raid, TPDDevType devType) {
        return devType == null ? getFriendlyRaidText(raid) : getFriendlyRaidText(raid) + " (" + getFriendlyDeviceTypeText(devType) + ")";
    }

    /** The speed as text (e.g. "10K"); null when no speed is given; the text is null when it is unknown. */
    public static DeviceSpeedGet makeDeviceSpeed(TPDDeviceSpeed speed) {
        if (speed == null) {
            return null;
        }
        return new DeviceSpeed(speed.getSpeed() < 0 ? null : speed.toString());
    }

    /** The bytes in the unit (GiB when none is given); null without a value. */
    public static Double getValueScaledAsDouble(Long bytes, CapacityUnit unit) {
        if (bytes == null) {
            return null;
        }
        return CapacityUnit.valueOf(bytes.doubleValue(), CapacityUnit.iB, unit == null ? CapacityUnit.GiB : unit);
    }

    /** The value and its description; null without a value. */
    public static XlatGet makeXlat(TPDXlatType xlat) {
        if (xlat == null) {
            return null;
        }
        return new Xlat(xlat.getID(), xlat.getDescription());
    }

    /** The detailed state's value and description; null without one. */
    public static XlatGet getXlatState(TPDComponentState state) {
        return state == null ? null : makeXlat(state.getState());
    }

    public static String getRCGroupRole(TPDRCopyGroupRole role) {
        return role == null ? null : friendly("TPDRCopyGroupRole", role.name());
    }

    /** The provisioning type value (the type's name, e.g. TPVV). */
    public static String getProvisioningType(TPDTpType tpType) {
        return tpType == null ? null : tpType.name();
    }

    public static String getProvisioningType(TPDVolume volume) {
        return volume == null ? null : getProvisioningType(volume.getTpType());
    }

    public static String getFriendlyProvisioningTypeText(TPDVolume volume) {
        if (volume == null || volume.getTpType() == null) {
            return null;
        }
        return ViewUtils.localizedString("TPDTpType." + volume.getTpType().name(), volume.getTpType().toLocalizedString());
    }

    /** The WWN's hex digits in upper case. */
    public static String makeWWN(String wwn) {
        return wwn == null ? null : wwn.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
    }

    /**
     * The ScheduleType name of a scheduled CLI command, from its command word: createsv (of a volume set:
     * a consistency group snapshot), removevv, updatevv, createvvcopy (-r: an update), syncrcopy, tunesys;
     * anything else is SCHED_OTHER.
     */
    public static String getScheduleType(String command) {
        String[] words = command == null ? new String[0] : command.trim().split("\\s+");
        String verb = words.length == 0 ? "" : words[0].toLowerCase();
        if ("createsv".equals(verb)) {
            return command.contains("set:") ? "SCHED_CREATE_CONSGRP_SNAPSHOT" : "SCHED_CREATE_SNAPSHOT";
        }
        if ("removevv".equals(verb)) {
            return "SCHED_REMOVE_SNAPSHOT";
        }
        if ("updatevv".equals(verb)) {
            return "SCHED_UPDATE_SNAPSHOT";
        }
        if ("createvvcopy".equals(verb)) {
            for (String word : words) {
                if ("-r".equals(word)) {
                    return "SCHED_UPDATE_VOLUME_COPY";
                }
            }
            return "SCHED_CREATE_VOLUME_COPY";
        }
        if ("syncrcopy".equals(verb)) {
            return "SCHED_SYNC_REMOTE_COPY";
        }
        if ("tunesys".equals(verb)) {
            return "SCHED_TUNE_SYSTEM";
        }
        return "SCHED_OTHER";
    }

    /** NOT_CONNECTED -> "Not connected", through the (absent) catalogue under prefix.NAME. */
    private static String friendly(String prefix, String name) {
        String words = name.replace('_', ' ').toLowerCase();
        String text = words.isEmpty() ? words : Character.toUpperCase(words.charAt(0)) + words.substring(1);
        return ViewUtils.localizedString(prefix + "." + name, text);
    }

    /** A coded value with its text. */
    private static final class Xlat implements XlatGet {

        private final BigInteger value;

        private final String text;

        Xlat(BigInteger value, String text) {
            this.value = value;
            this.text = text;
        }

        @JsonProperty("value")
        public BigInteger getValue() {
            return value;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    /** A drive speed as text. */
    private static final class DeviceSpeed implements DeviceSpeedGet {

        private final String text;

        DeviceSpeed(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }
}
