// Stand-in for the console framework's JSON action parameters (outside code, not available): it holds the
// JSON body of a REST call and maps it onto a wrapper class with Jackson 1.9.
package com.hp.tpd.share.converters;

import com.hp.tpd.share.BaseException;

import java.io.IOException;
import java.time.ZonedDateTime;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonActionParameters<T> {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    static {
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Jackson 1.9 cannot reach into java.time on JDK 17: read a ZonedDateTime from its ISO text.
        org.codehaus.jackson.map.module.SimpleModule module =
                new org.codehaus.jackson.map.module.SimpleModule("console", new Version(1, 0, 0, null));
        module.addDeserializer(ZonedDateTime.class, new JsonDeserializer<ZonedDateTime>() {
            @Override
            public ZonedDateTime deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
                return ZonedDateTime.parse(jp.getText());
            }
        });
        // A body property typed by a model interface (e.g. ...v1.model.Migration.VolumeDetailsViewV1) is read
        // into its wrapper (...v1.wrappers.Migration.VolumeDetailsViewWrapperV1), as the console's reader does.
        module.setAbstractTypes(new org.codehaus.jackson.map.module.SimpleAbstractTypeResolver() {
            @Override
            public org.codehaus.jackson.type.JavaType findTypeMapping(DeserializationConfig config,
                    org.codehaus.jackson.type.JavaType type) {
                String name = type.getRawClass().getName();
                if (name.contains(".model.") && name.endsWith("V1")) {
                    try {
                        Class<?> wrapper = Class.forName(name.replace(".model.", ".wrappers.")
                                .replaceAll("V1$", "WrapperV1"));
                        if (type.getRawClass().isAssignableFrom(wrapper)) {
                            return config.constructType(wrapper);
                        }
                    } catch (ClassNotFoundException e) {
                        // no wrapper by that name: Jackson reports the abstract type
                    }
                }
                return super.findTypeMapping(config, type);
            }
        });
        MAPPER.registerModule(module);
    }

    private final String json;

    /** The body as JSON text; it is read when converted, so a malformed body gives a 400 then. */
    public JsonActionParameters(String json) {
        this.json = json;
    }

    /** A new instance of the class (no-arg constructor and setters) filled from the body. */
    public <W> W convert(Class<W> targetClass) throws BaseException {
        if (json == null || json.trim().isEmpty()) {
            throw new BaseException("The request has no JSON body", 400);
        }
        try {
            return MAPPER.readValue(json, targetClass);
        } catch (IOException | RuntimeException e) {
            throw new BaseException("The JSON body cannot be read as " + targetClass.getSimpleName() + ": "
                    + (e instanceof IOException ? e.getMessage() : e.toString()), 400)
                    .setExtendedErrorMessage("JsonActionParameters.invalidBody", targetClass.getSimpleName());
        }
    }
}
