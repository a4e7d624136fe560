package app.provider;

/**
 * 值提供者接口
 * @param <T> 返回值类型
 */

public interface ValueProvider<T> {
    /**
     * Supplies a value of type T when called; implementations choose its source.
     */
    T get();
}
