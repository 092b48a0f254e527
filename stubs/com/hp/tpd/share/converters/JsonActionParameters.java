// Stand-in for the console framework's JSON action parameters (outside code, not available): it holds the
// JSON body of a REST call and maps it onto a wrapper class with Jackson 1.9.
package com.hp.tpd.share.converters;

import com.hp.tpd.share.BaseException;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonActionParameters<T> {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    static {
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    private final String json;

    private final JsonNode node;

    /** The body as JSON text; it is read when converted, so a malformed body gives a 400 then. */
    public JsonActionParameters(String json) {
        this.json = json;
        this.node = null;
    }

    public JsonActionParameters(JsonNode node) {
        this.json = null;
        this.node = node;
    }

    /** A new instance of the class (no-arg constructor and setters) filled from the body. */
    public <W> W convert(Class<W> targetClass) throws BaseException {
        try {
            if (node != null) {
                return MAPPER.readValue(node, targetClass);
            }
            if (json == null || json.trim().isEmpty()) {
                throw new BaseException("The request has no JSON body", 400);
            }
            return MAPPER.readValue(json, targetClass);
        } catch (IOException e) {
            throw new BaseException("The JSON body cannot be read as " + targetClass.getSimpleName() + ": "
                    + e.getMessage(), 400).setExtendedErrorMessage("JsonActionParameters.invalidBody",
                            targetClass.getSimpleName());
        } catch (RuntimeException e) {
            throw new BaseException("The JSON body cannot be read as " + targetClass.getSimpleName() + ": " + e, 400)
                    .setExtendedErrorMessage("JsonActionParameters.invalidBody", targetClass.getSimpleName());
        }
    }
}
