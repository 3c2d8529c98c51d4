/*
 * Opens a PDF at the first argument, then walks the rest as TYPE CODE pairs, adding each barcode
 * that BarcodeImage can make and printing its size, or a failure line, on standard output.
 */
import java.io.FileOutputStream;

import org.openpdf.text.Document;
import org.openpdf.text.pdf.PdfWriter;
import org.xhtmlrenderer.pdf.BarcodeImage;
import org.xhtmlrenderer.pdf.ITextFSImage;

/** Writes each TYPE CODE pair as a barcode into OUT.pdf. Arguments: OUT.pdf TYPE CODE [TYPE CODE ...] */
public class BarcodeExample {
    public static void main(String[] args) throws Exception {
        var document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(args[0]));
        document.open();
        // Stepping by two from index 1 while i + 1 stays below the length drops a trailing TYPE
        // that has no CODE.
        for (int i = 1; i + 1 < args.length; i += 2) {
            var type = BarcodeImage.Type.of(args[i]);
            var image = type == null ? null : BarcodeImage.create(type, args[i + 1], 1);
            if (image == null) {
                System.out.println(args[i] + ": no barcode made");
                continue;
            }
            System.out.println(type + " " + image.getWidth() + "x" + image.getHeight());
            document.add(((ITextFSImage) image).getImage());
        }
        document.close();
    }
}
