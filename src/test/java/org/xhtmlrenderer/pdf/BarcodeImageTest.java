/*
 * Checks BarcodeImage through its public entry points: how Type.of reads a name, that every listed
 * type yields an image of positive size, that the last argument of create multiplies both
 * dimensions, and that input a type cannot encode yields null instead of an exception.
 */
package org.xhtmlrenderer.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.xhtmlrenderer.pdf.BarcodeImage.Type;

class BarcodeImageTest {
    @Test
    void typeOfIgnoresCaseSpacesHyphensAndUnderscores() {
        // Names match after case, surrounding spaces, hyphens and underscores are dropped, so
        // code-128 and Code128 both give CODE128.
        assertEquals(Type.CODE128, Type.of("code-128"));
        assertEquals(Type.CODE128, Type.of(" Code128 "));
        assertEquals(Type.CODE128, Type.of("CODE128"));
        assertEquals(Type.UPCE, Type.of("upc-e"));
        assertEquals(Type.DATAMATRIX, Type.of("DataMatrix"));
        assertEquals(Type.CODE128_UCC, Type.of("code128-ucc"));
        assertEquals(Type.CODE128_UCC, Type.of("code128_ucc"));
        assertEquals(Type.CODE39_EXTENDED, Type.of("code39-extended"));
        // Null, empty, blank and unknown names all give null rather than throwing.
        assertNull(Type.of(null));
        assertNull(Type.of(""));
        assertNull(Type.of("  "));
        assertNull(Type.of("nope"));
        assertTrue(Type.CODE128.linear());
        assertFalse(Type.DATAMATRIX.linear());
    }

    @ParameterizedTest
    @CsvSource({
            "CODE128, Hello 123",
            "CODE128_UCC, (01)00012345678905",
            "CODE39, ABC-123",
            "CODE39_EXTENDED, abc-123",
            "CODABAR, A12345B",
            "EAN13, 4006381333931",
            "EAN8, 96385074",
            "UPCA, 036000291452",
            "UPCE, 04252614",
            "INTER25, 123456",
            "POSTNET, 12345",
            "PLANET, 12345678901",
            "PDF417, Hello PDF417",
            "DATAMATRIX, Hello DataMatrix",
    })
    void everyTypeMakesAnImage(Type type, String code) {
        // Scale 1 is the base size that the sizing test compares against.
        var image = BarcodeImage.create(type, code, 1);
        assertNotNull(image);
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
    }

    @Test
    void sizeIsMultipliedByDotsPerPixel() {
        var small = BarcodeImage.create(Type.CODE128, "Hello", 1);
        var large = BarcodeImage.create(Type.CODE128, "Hello", 20);
        // If the image at scale 1 were 70 by 10, scale 20 must give exactly 1400 by 200, so no
        // rounding may drift between sizes.
        assertEquals(small.getWidth() * 20, large.getWidth());
        assertEquals(small.getHeight() * 20, large.getHeight());
    }

    @Test
    void rejectedInputGivesNull() {
        // Each case breaks its type: a letter among EAN digits, a UPC-E value the encoder refuses,
        // a non-Latin character for PDF417, and 5000 characters for DataMatrix.
        assertNull(BarcodeImage.create(Type.EAN8, "12a", 1));
        assertNull(BarcodeImage.create(Type.EAN13, "400638133393a", 1));
        assertNull(BarcodeImage.create(Type.UPCE, "24252614", 1));
        assertNull(BarcodeImage.create(Type.PDF417, "snow \u2603", 1));
        assertNull(BarcodeImage.create(Type.DATAMATRIX, "x".repeat(5000), 1));
    }
}
