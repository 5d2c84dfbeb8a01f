/*
 * Makes Jackson tolerate JSON fields that the target bean does not declare, instead of failing the
 * whole parse.
 */
package com.velronex.etcall.common.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * JsonUtils' handler: a JSON property the bean lacks is logged and skipped.
 */
public class DeserializationProblemHandler extends com.fasterxml.jackson.databind.deser.DeserializationProblemHandler {

    @Override
    public boolean handleUnknownProperty(DeserializationContext ctxt, JsonParser p, JsonDeserializer<?> deserializer,
                                         Object beanOrClass, String propertyName) throws IOException {
        L.e("unknown json property: " + propertyName);
        // skipChildren moves past a nested object or array value so parsing resumes at the next
        // property; on a scalar value it does nothing.
        p.skipChildren();
        // Returning true marks the property as handled, so Jackson raises no unrecognized-property
        // error.
        return true;
    }
}
