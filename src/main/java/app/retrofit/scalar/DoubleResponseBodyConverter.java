/*
 * Retrofit response converter that reads the whole body as text and parses it as a Double, through
 * one shared instance.
 */
package app.retrofit.scalar;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class DoubleResponseBodyConverter implements Converter<ResponseBody, Double> {
  static final DoubleResponseBodyConverter INSTANCE = new DoubleResponseBodyConverter();

  @Override public Double convert(ResponseBody value) throws IOException {
    // Double.valueOf trims surrounding whitespace first, and any text that is not a number throws
    // NumberFormatException.
    return Double.valueOf(value.string());
  }
}
