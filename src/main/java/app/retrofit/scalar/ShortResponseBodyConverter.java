package app.retrofit.scalar;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class ShortResponseBodyConverter implements Converter<ResponseBody, Short> {
  static final ShortResponseBodyConverter INSTANCE = new ShortResponseBodyConverter();

  @Override public Short convert(ResponseBody body) throws IOException {
    // The range is -32768 to 32767; "40000" throws NumberFormatException.
    return Short.valueOf(body.string());
  }
}
