/*
 * Tests Either's factories and consume. Either.of is expected to throw IllegalArgumentException
 * when both suppliers or neither give a value, unless its flag is true and both are set.
 */
package ml.pluto7073.meteor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EitherTest {
    @Test
    void ofThrowsForBothOrNeitherUnlessIgnoreBoth() {
        assertThrows(IllegalArgumentException.class, () -> Either.of(() -> 1, () -> "a", false));
        assertThrows(IllegalArgumentException.class, () -> Either.of(() -> null, () -> null, false));
        assertEquals("a", Either.of(() -> null, () -> "a", false).second());
        Either<Integer, String> both = Either.of(() -> 1, () -> "a", true);
        assertTrue(both.isFirst() && both.isSecond());
    }

    @Test
    void supplyIfCallsOnlyTheChosenSupplier() {
        // fail() throws, so the test breaks if the supplier that was not chosen is ever called.
        assertEquals(1, Either.<Integer, String>supplyIf(() -> true, () -> 1, () -> fail("second called")).first());
        assertEquals("a", Either.<Integer, String>supplyIf(() -> false, () -> fail("first called"), () -> "a").second());
    }

    @Test
    void consumeRunsTheFirstConsumerThenTheSecond() {
        List<Object> seen = new ArrayList<>();
        // The true flag allows an Either holding both sides. The recorded order checks that the
        // first consumer runs before the second.
        Either.of(() -> 1, () -> "a", true).consume(seen::add, seen::add);
        assertEquals(List.of(1, "a"), seen);
    }
}
