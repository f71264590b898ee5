/*
 * Gson adapter that reads booleans leniently from strings and numbers, and writes them back as
 * plain JSON booleans.
 */
package com.renvozo.finance.data.http.gsonadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 自定义Gson布尔解析器："0"、"null" 为 false，正整数为 true，其余按 Boolean 解析
 *
 */
public class BooleanDefaultAdapter implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Integer check: "7" gives true, while "-3" parses but is not positive, so it falls
        // through to the next step.
        try {
            if (json.getAsString().equals("0")||json.getAsString().equals("null")) {
                return false;
            }
            if(Integer.parseInt(json.getAsString())>0){
                return true;
            }
        } catch (Exception ignore1) {
        }
        // Non-numeric text lands here after parseInt throws; parseBoolean ignores case, so "TRUE"
        // gives true and anything else, such as "yes" or "-3", gives false.
        try {
            return Boolean.parseBoolean(json.getAsString());
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }

}
