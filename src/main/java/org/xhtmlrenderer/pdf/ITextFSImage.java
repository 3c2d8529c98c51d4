package org.xhtmlrenderer.pdf;

import org.openpdf.text.Image;
import org.xhtmlrenderer.extend.FSImage;

/** An FSImage over an OpenPDF image, which a PDF can place as it is. */
public final class ITextFSImage implements FSImage {
    private final Image image;

    public ITextFSImage(Image image) {
        this.image = image;
    }

    @Override
    public int getWidth() {
        return Math.round(image.getScaledWidth());
    }

    @Override
    public int getHeight() {
        return Math.round(image.getScaledHeight());
    }

    public Image getImage() {
        return image;
    }
}
