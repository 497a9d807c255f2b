/*
 * Retrofit response converter that reads the whole body as text and parses it as a Float, through
 * one shared instance.
 */
package app.retrofit.scalar;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class FloatResponseBodyConverter implements Converter<ResponseBody, Float> {
  static final FloatResponseBodyConverter INSTANCE = new FloatResponseBodyConverter();

  @Override public Float convert(ResponseBody body) throws IOException {
    // Surrounding whitespace is trimmed, and any text that is not a number throws
    // NumberFormatException.
    return Float.valueOf(body.string());
  }
}
