/*
 * Schedule for a peer motion, set field by field as year, month, day, hour, minute and timezone
 * offset, with each field under its own JSON key. Getters carry no annotation, and
 * getScheduledDateTime and getTimezone have no matching setter, so the implementer must derive
 * them from the parts that were set.
 */
package com.hp.tpd.federation.web.v1.model;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerMotionScheduleV1 {

    public ZonedDateTime getScheduledDateTime();

    @JsonProperty("year")
    public void setYear(Integer value);

    public Integer getYear();

    @JsonProperty("dayOfMonth")
    public void setDayOfMonth(Integer value);

    public Integer getDayOfMonth();

    @JsonProperty("month")
    public void setMonth(Integer value);

    public Integer getMonth();

    @JsonProperty("hour")
    public void setHour(Integer value);

    public Integer getHour();

    @JsonProperty("minute")
    public void setMinute(Integer value);

    public Integer getMinute();

    /**
     * The offset is written as an Integer but read back only as a ZoneId through getTimezone, so
     * turning one into the other falls to the implementer.
     */
    @JsonProperty("timezoneOffset")
    public void setTimezoneOffset(Integer value);

    public ZoneId getTimezone();
}
