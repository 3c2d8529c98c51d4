/*
 * Turns a barcode type and a text payload into an image that can be placed in a PDF. Each Type
 * constant pairs a one-dimensional flag with a generator that checks or encodes the payload,
 * configures an OpenPDF barcode object and renders it black on white as an AWT image. create runs
 * the type's generator, wraps the result as an OpenPDF image scaled by dots per pixel, and returns
 * it as an FSImage. Bad input raises IllegalArgumentException, which create catches, logs and
 * turns into null, the same result as a generator returning null.
 */
package org.xhtmlrenderer.pdf;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jspecify.annotations.Nullable;
import org.openpdf.text.pdf.Barcode;
import org.openpdf.text.pdf.Barcode128;
import org.openpdf.text.pdf.Barcode39;
import org.openpdf.text.pdf.BarcodeCodabar;
import org.openpdf.text.pdf.BarcodeDatamatrix;
import org.openpdf.text.pdf.BarcodeEAN;
import org.openpdf.text.pdf.BarcodeInter25;
import org.openpdf.text.pdf.BarcodePDF417;
import org.openpdf.text.pdf.BarcodePostnet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xhtmlrenderer.extend.FSImage;

public final class BarcodeImage {
    private static final Logger log = LoggerFactory.getLogger(BarcodeImage.class);

    /** Enumeration of the supported barcode types. */
    public enum Type {
        /**
         * The boolean is true for one-dimensional symbologies; only PDF417 and DATAMATRIX are
         * false. The EAN and UPC constants check length and digits before OpenPDF sees the code.
         */
        CODE128(true, code -> linear(new Barcode128(), code)),
        CODE128_UCC(true, code -> linear(new Barcode128(), Barcode.CODE128_UCC, code)),
        CODE39(true, code -> linear(new Barcode39(), code)),
        CODE39_EXTENDED(true, code -> linear(extended(new Barcode39()), code)),
        CODABAR(true, code -> linear(new BarcodeCodabar(), code)),
        EAN13(true, code -> linear(new BarcodeEAN(), Barcode.EAN13, digits(code, 13))),
        EAN8(true, code -> linear(new BarcodeEAN(), Barcode.EAN8, digits(code, 8))),
        UPCA(true, code -> linear(new BarcodeEAN(), Barcode.UPCA, digits(code, 12))),
        UPCE(true, code -> linear(new BarcodeEAN(), Barcode.UPCE, upce(code))),
        INTER25(true, code -> linear(new BarcodeInter25(), digits(code))),
        POSTNET(true, code -> linear(new BarcodePostnet(), code)),
        PLANET(true, code -> linear(new BarcodePostnet(), BarcodePostnet.PLANET, code)),
        PDF417(false, Type::pdf417),
        DATAMATRIX(false, Type::datamatrix);

        /**
         * Keys are the constant names without underscores, so Type.of must normalise input into that
         * form.
         */
        private static final Map<String, Type> BY_NAME = Arrays.stream(values())
                .collect(Collectors.toUnmodifiableMap(type -> type.name().replace("_", ""), Function.identity()));

        private final boolean linear;
        private final Generator generator;

        Type(boolean linear, Generator generator) {
            this.linear = linear;
            this.generator = generator;
        }

        public boolean linear() {
            return linear;
        }

        /**
         * Matching ignores case, surrounding whitespace, hyphens and underscores, so "
         * Code-128_ucc " becomes "CODE128UCC" and resolves to CODE128_UCC. Inner spaces are kept,
         * so "code 128" is unknown and gives null, as do null and blank input.
         */
        public static @Nullable Type of(@Nullable String name) {
            return name == null || name.isBlank() ? null : BY_NAME.get(name.trim().toUpperCase(Locale.ROOT).replaceAll("[-_]", ""));
        }

        private static Image linear(Barcode barcode, String code) {
            barcode.setCode(code);
            return barcode.createAwtImage(Color.BLACK, Color.WHITE);
        }

        /**
         * The code type is set before the code is passed on to setCode.
         */
        private static Image linear(Barcode barcode, int codeType, String code) {
            barcode.setCodeType(codeType);
            return linear(barcode, code);
        }

        private static Barcode extended(Barcode barcode) {
            barcode.setExtended(true);
            return barcode;
        }

        private static Image pdf417(String code) {
            var barcode = new BarcodePDF417();
            barcode.setText(latin1(code));
            return barcode.createAwtImage(Color.BLACK, Color.WHITE);
        }

        private static @Nullable Image datamatrix(String code) {
            var barcode = new BarcodeDatamatrix();
            var bytes = latin1(code);
            int status = barcode.generate(bytes, 0, bytes.length);
            // A non-zero status is logged and turned into null instead of an exception, so create
            // returns null without logging a second warning.
            if (status != 0) {
                log.warn("Failed to generate barcode DATAMATRIX for \"{}\": error code {}", code, status);
                return null;
            }
            return barcode.createAwtImage(Color.BLACK, Color.WHITE);
        }

        private static String digits(String code, int length) {
            // Length is checked before content, so EAN13 with "12345678901" reports 13 digits
            // expected but 11 characters received, even if a character is not a digit.
            if (code.length() != length)
                throw new IllegalArgumentException("Expected %s digits, but got %s characters".formatted(length, code.length()));
            return digits(code);
        }

        private static String upce(String code) {
            String digits = digits(code, 8);
            // The first of the eight digits is the number system: "01234565" passes, while
            // "21234565" is rejected.
            if (digits.charAt(0) != '0' && digits.charAt(0) != '1') {
                throw new IllegalArgumentException("UPC-E number system must be 0 or 1");
            }

            return digits;
        }

        private static String digits(String code) {
            // The check accepts only ASCII 0 to 9. An empty string passes, since allMatch on no
            // characters is true.
            if (!code.chars().allMatch(c -> c >= '0' && c <= '9')) {
                throw new IllegalArgumentException("Expected only digits");
            }

            return code;
        }

        private static byte[] latin1(String code) {
            // Without this check, getBytes would silently replace characters outside Latin-1 with
            // a substitute byte, encoding different text into the barcode.
            if (!StandardCharsets.ISO_8859_1.newEncoder().canEncode(code)) {
                throw new IllegalArgumentException("Only ISO-8859-1 characters are supported");
            }

            return code.getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    @FunctionalInterface
    private interface Generator {
        // null indicates an error during barcode generation
        @Nullable Image generate(String code);
    }

    // static class
    private BarcodeImage() { }

    /**
     * @return the created barcode image, or {@code null}
     */
    public static @Nullable FSImage create(Type type, String code, int dotsPerPixel) {
        try {
            var awtImage = type.generator.generate(code);

            if (awtImage == null)
                return null;

            var image = org.openpdf.text.Image.getInstance(awtImage, null, true);
            // Sizes are multiplied by dotsPerPixel, so a symbol 100 by 30 pixels at 20 dots per
            // pixel is scaled to 2000 by 600.
            image.scaleAbsolute(
                    image.getPlainWidth() * dotsPerPixel,
                    image.getPlainHeight() * dotsPerPixel);
            return new ITextFSImage(image);
        } catch (RuntimeException | IOException e) {
            log.warn("Failed to generate barcode {} for \"{}\": {}", type, code, e.toString());
            return null;
        }
    }
}
