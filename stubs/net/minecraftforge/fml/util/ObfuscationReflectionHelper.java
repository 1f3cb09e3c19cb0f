// Stand-in for FML's ObfuscationReflectionHelper (stubs/): reads a private field by its SRG name.
package net.minecraftforge.fml.util;

public class ObfuscationReflectionHelper {
    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String fieldName) {
        try {
            // The name is used as given; FML remaps it to the runtime name first.
            java.lang.reflect.Field f = classToAccess.getDeclaredField(fieldName);
            f.setAccessible(true);
            return (T) f.get(instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
