package org.xhtmlrenderer.extend;

/** An image as BarcodeImage hands it back, sized in the units it was scaled to. */
public interface FSImage {
    int getWidth();

    int getHeight();
}
