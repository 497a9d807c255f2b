/*
 * Retrofit response converter that reads the whole body as text and parses it as a Byte, through
 * one shared instance.
 */
package app.retrofit.scalar;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class ByteResponseBodyConverter implements Converter<ResponseBody, Byte> {
  static final ByteResponseBodyConverter INSTANCE = new ByteResponseBodyConverter();

  @Override public Byte convert(ResponseBody body) throws IOException {
    // Byte.valueOf does not trim, so surrounding whitespace or a value outside -128 to 127 throws
    // NumberFormatException.
    return Byte.valueOf(body.string());
  }
}
