package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

/**
 * Holds a generic type and its raw class. Equality and hash depend only on the canonical type.
 */
public class TypeReference<T> {
    final Type type;
    final Class<? super T> rawType;
    final int hash;

    /**
     * Constructs a new type reference from the type argument of the anonymous subclass.
     */
    protected TypeReference() {
        this.type = getSuperclassTypeArgument(this.getClass());
        this.rawType = (Class<? super T>)$Gson$Types.getRawType(this.type);
        // The hash is computed once, because type is final and never changes.
        this.hash = this.type.hashCode();
    }

    /**
     * Gets a type reference for the given type.
     *
     * @param rawType the class to create the type reference for
     * @param <T>     the type of the class
     * @return the type reference for the given class type
     */
    public static <T> TypeReference<T> of(final Class<T> rawType) {
        return new TypeReference<T>(rawType);
    }

    public static TypeReference<?> of(final Type type) {
        return new TypeReference<Object>(type);
    }

    /**
     * Reads the first type argument of the class's generic superclass, canonicalized. If the
     * subclass extends TypeReference without a type argument, the superclass is a plain Class and
     * construction fails with "Missing type parameter."
     */
    static Type getSuperclassTypeArgument(final Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        // The cast assumes a non-Class superclass is parameterized.
        return $Gson$Types.canonicalize(((ParameterizedType)superclass).getActualTypeArguments()[0]);
    }

    /**
     * Gets the referenced raw type.
     *
     * @return the raw type
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Gets the referenced type.
     *
     * @return the referenced type
     */
    public final Type getType() {
        return type;
    }

    @Override public final boolean equals(final Object other) {
        return other instanceof TypeReference<?> &&
                $Gson$Types.equals(type, ((TypeReference) other).type);
    }

    @Override public final int hashCode() {
        return hash;
    }

    @Override public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    TypeReference(final Type type) {
        // Canonicalizing here and in the protected constructor lets equals, hashCode and toString
        // treat equivalent Type implementations alike. A null type is rejected before use.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>)$Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
}
