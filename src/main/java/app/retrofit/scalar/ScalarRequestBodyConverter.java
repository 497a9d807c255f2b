/*
 * Retrofit request converter that sends any value as a text/plain UTF-8 body holding its
 * String.valueOf form, through one shared instance.
 */
package app.retrofit.scalar;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

final class ScalarRequestBodyConverter<T> implements Converter<T, RequestBody> {
  static final ScalarRequestBodyConverter<Object> INSTANCE = new ScalarRequestBodyConverter<>();

  private static final MediaType CONTENT_TYPE = MediaType.get("text/plain; charset=UTF-8");

  private ScalarRequestBodyConverter() {}

  @Override public RequestBody convert(T value) throws IOException {
    // String.valueOf turns a null value into the text "null" and a char into a one-character
    // string.
    return RequestBody.create(CONTENT_TYPE, String.valueOf(value));
  }
}
