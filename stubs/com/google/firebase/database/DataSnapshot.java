// Stands in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database SDK): one node
// of the local store.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * A missing node gives null. Otherwise a new valueType whose public instance fields are filled
     * from the node's keys of the same names; a key the node lacks leaves its field as it is.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        if (!(value instanceof JSONObject)) {
            throw new DatabaseException("Can't convert " + value + " to " + valueType.getName(), null);
        }
        JSONObject node = (JSONObject) value;
        try {
            T result = valueType.getDeclaredConstructor().newInstance();
            for (Field field : valueType.getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object v = node.opt(field.getName());
                if (v != null && v != JSONObject.NULL) {
                    field.set(result, field.getType() == String.class ? v.toString() : v);
                }
            }
            return result;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new DatabaseException("Can't convert to " + valueType.getName(), e);
        }
    }
}
