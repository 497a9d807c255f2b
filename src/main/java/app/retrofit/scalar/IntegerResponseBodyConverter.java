/*
 * Retrofit response converter that reads the whole body as text and parses it as an Integer,
 * through one shared instance.
 */
package app.retrofit.scalar;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class IntegerResponseBodyConverter implements Converter<ResponseBody, Integer> {
  static final IntegerResponseBodyConverter INSTANCE = new IntegerResponseBodyConverter();

  @Override public Integer convert(ResponseBody body) throws IOException {
    // There is no trimming, so whitespace, a fraction, or a value outside the int range throws
    // NumberFormatException.
    return Integer.valueOf(body.string());
  }
}
