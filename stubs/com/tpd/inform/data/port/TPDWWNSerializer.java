// Part of the stand-in for the storage system API's port data (outside code, not available): writes a
// WWN to JSON as an upper-case hex string, the form TPDWWNDeserializer reads.
package com.tpd.inform.data.port;

import java.io.IOException;
import java.math.BigInteger;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

public class TPDWWNSerializer extends JsonSerializer<BigInteger> {

    @Override
    public void serialize(BigInteger value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        jgen.writeString(value.toString(16).toUpperCase());
    }
}
