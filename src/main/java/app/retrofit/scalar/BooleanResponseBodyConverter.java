/*
 * Retrofit response converter that reads the whole body as text and parses it as a Boolean,
 * through one shared stateless instance.
 */
package app.retrofit.scalar;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class BooleanResponseBodyConverter implements Converter<ResponseBody, Boolean> {
  static final BooleanResponseBodyConverter INSTANCE = new BooleanResponseBodyConverter();

  @Override public Boolean convert(ResponseBody body) throws IOException {
    // Boolean.valueOf never throws: any text other than "true", ignoring case, gives false, so
    // empty or malformed bodies become false.
    return Boolean.valueOf(body.string());
  }
}
