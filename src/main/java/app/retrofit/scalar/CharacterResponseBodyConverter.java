/*
 * Retrofit response converter that turns a body of exactly one character into a Character, through
 * one shared instance.
 */
package app.retrofit.scalar;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class CharacterResponseBodyConverter implements Converter<ResponseBody, Character> {
  static final CharacterResponseBodyConverter INSTANCE = new CharacterResponseBodyConverter();

  @Override public Character convert(ResponseBody body) throws IOException {
    String s = body.string();
    // Any other length fails, an empty body included; for example the body "ab" raises an
    // IOException that reports length 2.
    if (s.length() != 1) {
      throw new IOException("Expected body of length 1 for Character conversion but was "
          + s.length());
    }
    return s.charAt(0);
  }
}
