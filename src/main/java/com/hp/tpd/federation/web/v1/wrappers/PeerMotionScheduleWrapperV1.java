/*
 * Keeps a peer motion schedule as one ZonedDateTime, and each setter swaps it for an adjusted copy
 * because ZonedDateTime is immutable. Getters read single fields back from that value.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.PeerMotionScheduleV1;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * Implementation of the V1 peer motion schedule.
 */
public class PeerMotionScheduleWrapperV1 implements PeerMotionScheduleV1 {

    /**
     * Starts at LocalDateTime.MIN in the JVM's default zone, so any field never set keeps the
     * minimum year, January 1st or midnight.
     */
    private ZonedDateTime scheduledDateTime = ZonedDateTime.of(LocalDateTime.MIN, ZoneId.systemDefault());

    @Override
    public ZonedDateTime getScheduledDateTime() {
        return scheduledDateTime;
    }

    @Override
    public Integer getYear() {
        return scheduledDateTime.getYear();
    }

    @Override
    public void setYear(Integer year) {
        this.scheduledDateTime = this.scheduledDateTime.withYear(year);
    }

    @Override
    public Integer getDayOfMonth() {
        return this.scheduledDateTime.getDayOfMonth();
    }

    @Override
    public void setDayOfMonth(Integer dayOfMonth) {
        // withDayOfMonth checks the day against the current month, and a later withMonth clamps an
        // invalid day: day 31 followed by setMonth(2) ends on the last day of February.
        this.scheduledDateTime = this.scheduledDateTime.withDayOfMonth(dayOfMonth);
    }

    @Override
    public Integer getMonth() {
        return this.scheduledDateTime.getMonthValue();
    }

    @Override
    public void setMonth(Integer month) {
        this.scheduledDateTime = this.scheduledDateTime.withMonth(month);
    }

    @Override
    public Integer getHour() {
        return this.scheduledDateTime.getHour();
    }

    @Override
    public void setHour(Integer hour) {
        this.scheduledDateTime = this.scheduledDateTime.withHour(hour);
    }

    @Override
    public Integer getMinute() {
        return this.scheduledDateTime.getMinute();
    }

    @Override
    public void setMinute(Integer minute) {
        this.scheduledDateTime = this.scheduledDateTime.withMinute(minute);
    }

    @Override
    public ZoneId getTimezone() {
        return this.scheduledDateTime.getZone();
    }

    @Override
    public void setTimezoneOffset(Integer timezoneOffset) {
        // The offset is in seconds and the wall-clock fields are kept, so 3600 gives +01:00 with
        // the hour unchanged; ZoneOffset rejects more than 18 hours either way.
        this.scheduledDateTime = this.scheduledDateTime.withZoneSameLocal(ZoneOffset.ofTotalSeconds(timezoneOffset));
    }


}
