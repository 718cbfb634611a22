package rxhttp.wrapper.callback;

/**
 * Stand-in for RxHttp's function type (the library is not served here).
 */
public interface Function<T, R> {
    R apply(T t);
}
