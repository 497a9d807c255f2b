package text.codec;

final class AlphabetEncoder extends BaseEncoder {
  @Override public void encode(CodecStream s) {
    var encoded = new StringBuilder();
    while (s.hasMoreChars()) {
      char c = s.currentChar();
      s.pos++;
      appendSymbol(c, encoded);
      if (encoded.length() % 3 != 0) continue;

      writeGroup(s, encoded);
      int next = CodecUtil.lookAhead(s.message(), s.pos, groupSize());
      if (next != groupSize()) {
        s.switchTo(next);
        break;
      }
    }
    finish(s, encoded);
  }

  // Maps a supported character to its symbol value; any other character is rejected.
  @Override int appendSymbol(char c, StringBuilder s) {
    if (c == '\r') s.append('\0');
    else if (c == '*') s.append('\u0001');
    else if (c == '>') s.append('\u0002');
    else if (c == ' ') s.append('\u0003');
    else if (c >= '0' && c <= '9') s.append((char)(c - '0' + 4));
    else if (c >= 'A' && c <= 'Z') s.append((char)(c - 'A' + 14));
    else CodecUtil.rejectChar(c);

    return 1;
  }

  @Override public int groupSize() {
    return 3;
  }

  @Override void finish(CodecStream s, StringBuilder encoded) {
    s.updateLayout();
    int differentTrailingI = s.layout().capacity() - s.written();
    int differentTrailingE = encoded.length();
    // Unwritten symbols are handed back to the stream.
    s.pos -= differentTrailingE;

    if (s.remaining() > 1 || differentTrailingI > 1 || s.remaining() != differentTrailingI) s.write('\u00fe');
    if (s.switchTarget() < 0) s.switchTo(0);
  }
}
