/*
 * Retrofit converter factory for String and the eight boxed and primitive scalar types. On the
 * response side, each supported type maps to its own singleton converter, which reads the body as
 * text and parses it. On the request side, every supported type shares one converter that sends
 * the value as plain text. Unsupported types get null, so Retrofit moves on to other registered
 * factories. The factory keeps no state.
 */
package app.retrofit.scalar;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ScalarConverterFactory extends Converter.Factory {
    /**
     * Each call builds a new factory, but the factory holds no fields, so every instance behaves
     * the same.
     */
    public static ScalarConverterFactory create() {
        return new ScalarConverterFactory();
    }

    private ScalarConverterFactory() {}

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Types are matched by identity against Class objects, so a parameterized or wildcard Type
        // such as List<String> matches nothing here and falls through to null.
        if (type == String.class) {
            return StringResponseBodyConverter.INSTANCE;
        }
        // Both the wrapper and the primitive Class are checked, so a service method declared to
        // return boolean or Boolean gets the same converter.
        if (type == Boolean.class || type == Boolean.TYPE) {
            return BooleanResponseBodyConverter.INSTANCE;
        }
        if (type == Byte.class || type == Byte.TYPE) {
            return ByteResponseBodyConverter.INSTANCE;
        }
        if (type == Character.class || type == Character.TYPE) {
            return CharacterResponseBodyConverter.INSTANCE;
        }
        if (type == Double.class || type == Double.TYPE) {
            return DoubleResponseBodyConverter.INSTANCE;
        }
        if (type == Float.class || type == Float.TYPE) {
            return FloatResponseBodyConverter.INSTANCE;
        }
        if (type == Integer.class || type == Integer.TYPE) {
            return IntegerResponseBodyConverter.INSTANCE;
        }
        if (type == Long.class || type == Long.TYPE) {
            return LongResponseBodyConverter.INSTANCE;
        }
        if (type == Short.class || type == Short.TYPE) {
            return ShortResponseBodyConverter.INSTANCE;
        }
        // A null result tells Retrofit this factory does not handle the type, so it asks the next
        // registered factory.
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // This is the same set of types as on the response side, and each of them is written by
        // one shared converter using its String.valueOf text.
        if (type == String.class
                || type == Boolean.class
                || type == Boolean.TYPE
                || type == Byte.class
                || type == Byte.TYPE
                || type == Character.class
                || type == Character.TYPE
                || type == Double.class
                || type == Double.TYPE
                || type == Float.class
                || type == Float.TYPE
                || type == Integer.class
                || type == Integer.TYPE
                || type == Long.class
                || type == Long.TYPE
                || type == Short.class
                || type == Short.TYPE) {
            return ScalarRequestBodyConverter.INSTANCE;
        }
        return null;
    }

}
