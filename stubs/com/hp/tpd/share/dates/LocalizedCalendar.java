// Stand-in for the console framework's localized date (outside code, not available): a Calendar (or none)
// as the REST layer sends it, in milliseconds and as ISO 8601 text.
package com.hp.tpd.share.dates;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonProperty;

public class LocalizedCalendar {

    private final Calendar calendar;

    public LocalizedCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    @JsonProperty("milliseconds")
    public Long getMilliseconds() {
        return calendar == null ? null : calendar.getTimeInMillis();
    }

    @JsonProperty("formatted")
    public String getFormatted() {
        if (calendar == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    @Override
    public String toString() {
        return calendar == null ? "" : getFormatted();
    }
}
