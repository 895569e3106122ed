// Stand-in for DataFixerUpper: JsonOps, codecs over gson trees.
package com.mojang.serialization;

import com.google.gson.*;
import com.mojang.datafixers.util.Pair;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}
    public JsonElement empty() { return JsonNull.INSTANCE; }
    public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
    public JsonElement createString(String s) { return new JsonPrimitive(s); }
    public JsonElement createBoolean(boolean b) { return new JsonPrimitive(b); }
    public DataResult<Number> getNumberValue(JsonElement e) {
        // A JSON boolean fails here, while DataFixerUpper's JsonOps reads it as 1 or 0.
        return e instanceof JsonPrimitive p && p.isNumber() ? DataResult.success(p.getAsNumber()) : DataResult.error(() -> "Not a number: " + e);
    }
    public DataResult<String> getStringValue(JsonElement e) {
        return e instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + e);
    }
    public DataResult<Boolean> getBooleanValue(JsonElement e) {
        return e instanceof JsonPrimitive p && p.isBoolean() ? DataResult.success(p.getAsBoolean()) : getNumberValue(e).map(n -> n.intValue() != 0);
    }
    public JsonElement createList(Stream<JsonElement> input) { JsonArray a = new JsonArray(); input.forEach(a::add); return a; }
    public DataResult<Stream<JsonElement>> getStream(JsonElement e) {
        return e instanceof JsonArray a ? DataResult.success(StreamSupport.stream(a.spliterator(), false)) : DataResult.error(() -> "Not a json array: " + e);
    }
    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> map) {
        JsonObject o = new JsonObject(); map.forEach(p -> o.add(p.getFirst().getAsString(), p.getSecond())); return o;
    }
    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement e) {
        return e instanceof JsonObject o ? DataResult.success(o.entrySet().stream().map(x -> Pair.of(new JsonPrimitive(x.getKey()), x.getValue())))
                : DataResult.error(() -> "Not a JSON object: " + e);
    }
}
