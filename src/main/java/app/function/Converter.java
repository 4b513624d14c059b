/*
 * Converts a value of type A into a result of type T.
 */
package app.function;

public interface Converter<T, A>
{
    T convert(A target);
}
