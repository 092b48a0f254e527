// Part of the stand-in for the storage system API's port data (outside code, not available): reads a
// WWN from JSON, written as a hex string (e.g. "20010002AC001A2B") or as a plain number.
package com.tpd.inform.data.port;

import java.io.IOException;
import java.math.BigInteger;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

public class TPDWWNDeserializer extends JsonDeserializer<BigInteger> {

    @Override
    public BigInteger deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.VALUE_NUMBER_INT) {
            return jp.getBigIntegerValue();
        }
        String text = jp.getText().trim().replace(":", "");
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new BigInteger(text, 16);
        } catch (NumberFormatException e) {
            throw ctxt.mappingException("Not a hex WWN: " + jp.getText());
        }
    }
}
