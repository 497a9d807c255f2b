/*
 * Retrofit response converter that reads the whole body as text and parses it as a Long, through
 * one shared instance.
 */
package app.retrofit.scalar;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class LongResponseBodyConverter implements Converter<ResponseBody, Long> {
  static final LongResponseBodyConverter INSTANCE = new LongResponseBodyConverter();

  @Override public Long convert(ResponseBody body) throws IOException {
    // There is no trimming, so whitespace, a fraction, or a value beyond the long range throws
    // NumberFormatException.
    return Long.valueOf(body.string());
  }
}
