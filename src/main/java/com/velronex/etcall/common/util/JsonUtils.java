/*
 * Wraps one statically configured Jackson ObjectMapper so all JSON conversions here share its date
 * pattern, null handling and leniency. Failures are logged or printed and turned into null rather
 * than thrown. map2obj binds a Map to a class by writing it to JSON and reading it back, and the
 * generic fromJson overloads use constructParametricType to describe types such as a list of a
 * given element class.
 */
package com.velronex.etcall.common.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class JsonUtils {

    public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    static {

        // Dates in JSON are read and written with DEFAULT_DATE_PATTERN.
        OBJECT_MAPPER.setDateFormat(new SimpleDateFormat(DEFAULT_DATE_PATTERN));
        // Null fields are left out of output.
        OBJECT_MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // 设置输入时忽略JSON字符串中存在而Java对象实际没有的属性
        OBJECT_MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // A lone value is accepted where a collection is expected, becoming a one-element list.
        OBJECT_MAPPER.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        OBJECT_MAPPER.addHandler(new DeserializationProblemHandler());
    }

    public static String toJson(Object object) {
        String json;
        try {
            // A null object gives an empty string, not "null"; a serialization failure gives null.
            json = object == null ? "" : OBJECT_MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            L.e("write to json string error:" + object);
            json = null;
        }
        return json;
    }

    /**
     * json字符串转成对象
     *
     * @param jsonString json
     * @param clazz      class
     * @param <T>        clazz
     * @return the object
     */
    public static <T> T fromJson(String jsonString, Class<T> clazz) {
        T bean = null;
        // Empty input returns null without parsing; a parse failure prints the stack trace and
        // also returns null.
        if (!StringUtil.isEmpty(jsonString)) {
            try {
                bean = OBJECT_MAPPER.readValue(jsonString, clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    public static <T> T map2obj(Map map, Class<T> clazz) {
        // A null map serializes to "", which fromJson turns into null.
        return fromJson(toJson(map), clazz);
    }

    public static <T> T fromJson(String jsonString, JavaType javaType) {
        T bean = null;
        if (!StringUtil.isEmpty(jsonString)) {
            try {
                bean = OBJECT_MAPPER.readValue(jsonString, javaType);
            } catch (IOException e) {
                L.e("parse json string error:" + jsonString);
            }
        }
        return bean;
    }

    public static <T> T fromJson(String jsonString, Class<?> parametrized, Class<?>... parameterClasses) {

        if (StringUtil.isEmpty(jsonString)) {
            return null;
        }

        // E.g. fromJson(s, List.class, Contact.class) reads s as a List of Contact.
        return fromJson(jsonString, constructParametricType(parametrized, parameterClasses));
    }

    /**
     * 将多个类构建成一个复杂类型，比如要描述Collection<ElementType>
     * 类型，则在parameterClasses中传一个ElementType类就行了，parametrized中传入一个Collection类
     *
     * @param parametrized        泛型类/接口
     * @param parameterClasses    描述泛型参数
     * @return
     */
    public static JavaType constructParametricType(Class<?> parametrized, Class<?>... parameterClasses) {
        return OBJECT_MAPPER.getTypeFactory().constructParametricType(parametrized, parameterClasses);
    }

    public static <T> T update(T object, String jsonString) {

        try {
            // Fields present in the JSON overwrite those of the given object, which is returned;
            // on failure the error is logged and null is returned.
            return OBJECT_MAPPER.readerForUpdating(object).readValue(jsonString);
        } catch (JsonProcessingException e) {
            L.e("update json string:" + jsonString + " to object:" + object + " error.");
        } catch (IOException e) {
            L.e("update json string:" + jsonString + " to object:" + object + " error.");
        }

        return null;
    }

}
