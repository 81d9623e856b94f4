/*
 * Unit tests that run the Serializer factories through ObjectOperator in both directions.
 * ObjectOperator keeps primitives as themselves, so a written form can be compared directly with
 * the value. Each test covers one combinator, including its failure paths: mismatched input types,
 * errors carried up from nested writes, and dispatch with no type entry.
 */
package ml.pluto7073.meteor.serializers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import ml.pluto7073.meteor.example.ObjectOperator;
import ml.pluto7073.meteor.util.DataResult;
import ml.pluto7073.meteor.util.Either;

class SerializerTest {
    private final ObjectOperator ops = new ObjectOperator();

    /**
     * Fits only serializers whose written form equals the value. A list passes because writing
     * onto a null prefix yields a plain List, which equals List.of.
     */
    private <R> void assertRoundTrip(Serializer<R> serializer, R value) {
        Object written = serializer.writeStart(ops, value).orElseThrow();
        assertEquals(value, written);
        assertEquals(value, serializer.read(ops, written).orElseThrow());
    }

    @Test
    void primitivesWriteAndReadBack() {
        assertRoundTrip(Serializer.BYTE, (byte) 1);
        assertRoundTrip(Serializer.SHORT, (short) 2);
        assertRoundTrip(Serializer.INTEGER, 3);
        assertRoundTrip(Serializer.LONG, 4L);
        assertRoundTrip(Serializer.FLOAT, 5f);
        assertRoundTrip(Serializer.DOUBLE, 6d);
        assertRoundTrip(Serializer.STRING, "s");
        assertRoundTrip(Serializer.BOOLEAN, true);
        // Reads check the input's class through ObjectOperator's get methods, so the string "1" is
        // not taken as a number.
        assertFalse(Serializer.INTEGER.read(ops, "1").isSuccess());
        assertFalse(Serializer.STRING.read(ops, 1).isSuccess());
        assertFalse(Serializer.BOOLEAN.read(ops, "true").isSuccess());
    }

    @Test
    void eitherReadsTheOneSideThatMatches() {
        Serializer<Either<Integer, String>> either = Serializer.either(Serializer.INTEGER, Serializer.STRING);
        assertEquals(1, either.read(ops, 1).orElseThrow().first());
        assertEquals("a", either.read(ops, "a").orElseThrow().second());
        assertTrue(either.read(ops, true).error().get().message().startsWith("Object matches neither matching classes: "));

        // 2 satisfies both sides, since getNumber accepts any Number. The result is expected to be
        // an error whose partial still holds both values, 2 and 2L.
        DataResult<Either<Integer, Long>> both = Serializer.either(Serializer.INTEGER, Serializer.LONG).read(ops, 2);
        assertFalse(both.isSuccess());
        assertEquals(2, both.partialOrThrow().first());
        assertEquals(2L, both.partialOrThrow().second());

        assertEquals("a", either.writeStart(ops, Either.ofSecond("a")).orElseThrow());
        assertFalse(either.writeStart(ops, Either.ofFirst(null)).isSuccess());
    }

    @Test
    void optionalReadsAFailureAsEmpty() {
        Serializer<Optional<Integer>> optional = Serializer.optional(Serializer.INTEGER);
        assertEquals(Optional.of(1), optional.read(ops, 1).orElseThrow());
        assertEquals(Optional.empty(), optional.read(ops, "a").orElseThrow());
        // An empty Optional is expected to write nothing, so the prefix comes back as it was.
        assertEquals("prefix", optional.write(ops, Optional.empty(), "prefix").orElseThrow());
    }

    @Test
    void listWritesEveryElementOntoThePrefix() {
        Serializer<List<String>> list = Serializer.list(Serializer.STRING);
        assertRoundTrip(list, List.of("a", "b"));
        // The prefix ["a"] is kept in front, and the written ["b"] is appended after it.
        assertEquals(List.of("a", "b"), list.write(ops, List.of("b"), List.of("a")).orElseThrow());

        // The second element fails, and its own message is expected to become the whole list's
        // error.
        DataResult<Object> failed = Serializer.list(Serializer.either(Serializer.INTEGER, Serializer.STRING))
                .writeStart(ops, List.of(Either.ofFirst(1), Either.ofFirst(null)));
        assertEquals("Either has no value", failed.error().get().message());
    }

    @Test
    void withFieldWritesAndReadsItsField() {
        Serializer<String> name = Serializer.STRING.withField("name").codec();
        assertEquals(Map.of("name", "a"), name.writeStart(ops, "a").orElseThrow());
        // The prefix {"id": 1} is copied and "name" is added to the copy. Map equality ignores
        // order.
        assertEquals(Map.of("id", 1, "name", "a"), name.write(ops, "a", Map.of("id", 1)).orElseThrow());
        assertEquals("a", name.read(ops, Map.of("name", "a")).orElseThrow());
        // With no "name" entry, the MapLike lookup gives null and the read is expected to fail.
        assertFalse(name.read(ops, Map.of("id", 1)).isSuccess());
    }

    @Test
    void mapConvertsBothWays() {
        // INTEGER reads an Integer, and the first function turns it into "5". When writing, the
        // second function turns "5" back into 5.
        Serializer<String> text = Serializer.INTEGER.map(String::valueOf, Integer::valueOf);
        assertEquals(5, text.writeStart(ops, "5").orElseThrow());
        assertEquals("5", text.read(ops, 5).orElseThrow());
    }

    @Test
    void dispatchKeysTheValueByItsType() {
        Serializer<Object> dispatch = Serializer.STRING.dispatch(value -> value instanceof Integer ? "int" : "string",
                type -> type.equals("int") ? Serializer.INTEGER : Serializer.STRING);
        Object written = dispatch.writeStart(ops, 3).orElseThrow();
        assertEquals(Map.of("type", "int", "value", 3), written);
        assertEquals(3, dispatch.read(ops, written).orElseThrow());
        assertFalse(dispatch.read(ops, Map.of("value", 3)).isSuccess());

        // The type function always fails, so every write errors with "no type". Reads still work,
        // because picking the serializer ignores the key and always gives INTEGER.
        Serializer<Integer> partial = Serializer.STRING.partialDispatch("kind",
                value -> DataResult.error(() -> "no type"), type -> DataResult.success(Serializer.INTEGER));
        assertEquals(1, partial.read(ops, Map.of("kind", "int", "value", 1)).orElseThrow());
        assertEquals("no type", partial.writeStart(ops, 1).error().get().message());
    }
}
