/*
 * Renders text as an Aztec code bitmap. encode reads the optional hints for charset,
 * error-correction percent and layer count, falling back to ISO-8859-1, 33 and 0. encodeWithConfig
 * then checks the format, turns the text into bytes and calls AztecEncoder. renderMatrix scales
 * the resulting module matrix into a bitmap at least as large as requested.
 */
package aztec;

import java.nio.charset.Charset;
import java.util.Map;

import app.exception.BarcodeFormat;
import app.exception.EncodeHintType;
import app.exception.Writer;

import encoder.AztecCode;
import encoder.AztecEncoder;

import matrix.BitMatrix;

/**
 * This class renders Aztec 2D codes.
 */
public final class AztecWriter implements Writer {

  /**
   * Used when no CHARACTER_SET hint is given.
   */
  private static final Charset DEFAULT_CHARSET = Charset.forName("ISO-8859-1");

  private static BitMatrix encodeWithConfig(String contents,
                                            BarcodeFormat format,
                                            int width,
                                            int height,
                                            Charset charset,
                                            int eccPercent,
                                            int layers) {
    // Any format other than AZTEC is rejected before any encoding work is done.
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }

    // eccPercent and layers go to the encoder unchanged, so the encoder alone decides how to treat
    // a layer count of 0.
    AztecCode aztec = AztecEncoder.encode(contents.getBytes(charset), eccPercent, layers);
    return renderMatrix(aztec, width, height);
  }

  // Scales the code's matrix by a whole multiple and centers it in the requested size.
  private static BitMatrix renderMatrix(AztecCode aztec, int width, int height) {
    BitMatrix input = aztec.getMatrix();
    // A missing matrix ends rendering with an IllegalStateException that has no message.
    if (input == null) {
      throw new IllegalStateException();
    }
    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();
    // A requested size smaller than the code is raised to the code's own size, so the scale is at
    // least 1.
    int outputWidth = Math.max(width, inputWidth);
    int outputHeight = Math.max(height, inputHeight);

    // The scale is a whole number for both axes. For a 23x23 code in 100x80, the scale is min(4,
    // 3) = 3, leftPadding is (100 - 69) / 2 = 15 and topPadding is (80 - 69) / 2 = 5.
    int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (input.get(inputX, inputY)) {
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType,?> hints) {

    // Default error correction percentage
    int eccPercent = 33;
    // Default Aztec Layers
    int layers = 0;
    Charset charset = DEFAULT_CHARSET;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
         // The value is looked up by its toString name, and Charset.forName throws on an unknown
         // name.
         charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // A value whose text is not an integer makes parseInt throw NumberFormatException.
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeWithConfig(contents, format, width, height, charset, eccPercent, layers);
  }
}
