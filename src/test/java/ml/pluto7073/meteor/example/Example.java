/*
 * Writes and reads plain Java values through several serializers and prints each outcome. One
 * ObjectOperator is shared by every step, and `written` is reused so each read takes exactly what
 * the write just before it produced.
 */
package ml.pluto7073.meteor.example;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import ml.pluto7073.meteor.serializers.Serializer;
import ml.pluto7073.meteor.util.Either;

/**
 * Runs each job once through ObjectOperator and prints what came back.
 */
public class Example {
    record Name(String value) {
    }

    public static void main(String[] args) {
        ObjectOperator ops = new ObjectOperator();

        // orElseThrow throws IllegalStateException with the error's message, so any failed step
        // ends main instead of printing.
        Object written = Serializer.INTEGER.writeStart(ops, 42).orElseThrow();
        System.out.println("primitive: wrote " + written + ", read " + Serializer.INTEGER.read(ops, written).orElseThrow());

        Serializer<Either<Integer, String>> either = Serializer.either(Serializer.INTEGER, Serializer.STRING);
        // A boolean is neither an Integer nor a String, so that read is expected to fail. That
        // makes error() non-empty and get() usable here.
        System.out.println("either: 5 is first " + either.read(ops, 5).orElseThrow().isFirst()
                + ", \"five\" is second " + either.read(ops, "five").orElseThrow().isSecond()
                + ", true fails: " + either.read(ops, true).error().get().message());

        Serializer<Optional<Integer>> optional = Serializer.optional(Serializer.INTEGER);
        // "x" is not an Integer, yet the optional serializer is expected to read it as
        // Optional.empty rather than fail, so orElseThrow returns.
        System.out.println("optional: 7 reads " + optional.read(ops, 7).orElseThrow() + ", \"x\" reads " + optional.read(ops, "x").orElseThrow());

        Serializer<List<String>> list = Serializer.list(Serializer.STRING);
        written = list.writeStart(ops, List.of("a", "b")).orElseThrow();
        System.out.println("list: wrote " + written + ", read " + list.read(ops, written).orElseThrow());

        // In map, the first function turns what was read into a Name and the second unwraps a Name
        // before writing, so the output is a one-entry map under "name".
        Serializer<Name> name = Serializer.STRING.withField("name").codec().map(Name::new, Name::value);
        written = name.writeStart(ops, new Name("Ada")).orElseThrow();
        System.out.println("withField: wrote " + written + ", read " + name.read(ops, written).orElseThrow());

        Serializer<Object> dispatch = Serializer.STRING.dispatch(value -> value instanceof Integer ? "int" : "string",
                type -> type.equals("int") ? Serializer.INTEGER : Serializer.STRING);
        written = dispatch.writeStart(ops, 3).orElseThrow();
        // This map has no type entry, unlike the one written above, so the read fails and its
        // message is printed.
        System.out.println("dispatch: wrote " + written + ", read " + dispatch.read(ops, written).orElseThrow()
                + ", no type fails: " + dispatch.read(ops, Map.of("value", 3)).error().get().message());
    }
}
