/*
 * Static array helpers, each passing its arguments unchanged to ArraysKt___ArraysKt or
 * ArraysKt___ArraysJvmKt. Because the class extends ArraysKt___ArraysKt, members of that class not
 * redeclared here can also be reached through ArraysKt.
 */
package kotlin.collections;

import java.util.List;

/** Kotlin 数组相关方法 */
public final class ArraysKt extends ArraysKt___ArraysKt {

    /**
     * asList and copyOfRange go to ArraysKt___ArraysJvmKt, and the other methods go to
     * ArraysKt___ArraysKt.
     */
    public static <T> List<T> asList(T[] $receiver) {
        return ArraysKt___ArraysJvmKt.asList($receiver);
    }

    /**
     * Static methods with the same signature as superclass ones hide them, so the explicit class
     * name sends the call to ArraysKt___ArraysKt.
     */
    public static boolean contains(int[] $receiver, int element) {
        return ArraysKt___ArraysKt.contains($receiver, element);
    }

    public static <T> boolean contains(T[] $receiver, T element) {
        return ArraysKt___ArraysKt.contains($receiver, element);
    }

    public static <T> T[] copyOfRange(T[] $receiver, int fromIndex, int toIndex) {
        return ArraysKt___ArraysJvmKt.copyOfRange($receiver, fromIndex, toIndex);
    }

    public static <T> T first(T[] $receiver) {
        return ArraysKt___ArraysKt.first($receiver);
    }

    public static <T> int getLastIndex(T[] $receiver) {
        return ArraysKt___ArraysKt.getLastIndex($receiver);
    }

    public static <T> T last(T[] $receiver) {
        return ArraysKt___ArraysKt.last($receiver);
    }

    public static <T> List<T> reversed(T[] $receiver) {
        return ArraysKt___ArraysKt.reversed($receiver);
    }

    public static char single(char[] $receiver) {
        return ArraysKt___ArraysKt.single($receiver);
    }

    public static <T> List<T> toList(T[] $receiver) {
        return ArraysKt___ArraysKt.toList($receiver);
    }
}
