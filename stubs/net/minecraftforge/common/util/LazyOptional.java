// Stand-in for Forge's LazyOptional (stubs/): a capability value made on first use, or none.
package net.minecraftforge.common.util;

import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<? extends T> supplier;
    private T value;

    private LazyOptional(Supplier<? extends T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<? extends T> supplier) { return new LazyOptional<>(supplier); }

    public static <T> LazyOptional<T> empty() { return EMPTY.cast(); }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }

    public boolean isPresent() { return supplier != null; }

    /**
     * A supplier that gives null yields other here and is called again next time, while Forge's
     * LazyOptional throws IllegalStateException instead.
     */
    public T orElse(T other) {
        if (supplier == null) return other;
        if (value == null) value = supplier.get();
        return value != null ? value : other;
    }

    public java.util.Optional<T> resolve() { return java.util.Optional.ofNullable(orElse(null)); }
    public <U> LazyOptional<U> map(java.util.function.Function<? super T, ? extends U> f) {
        java.util.Optional<T> v = resolve();
        return v.isPresent() ? LazyOptional.of(() -> f.apply(v.get())) : empty();
    }
    public void ifPresent(java.util.function.Consumer<? super T> c) { resolve().ifPresent(c); }
}
