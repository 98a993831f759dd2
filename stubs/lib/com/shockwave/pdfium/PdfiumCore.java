/*
 * Stand-in for PdfiumCore of pdfium-android (com.shockwave.pdfium, barteksc/PdfiumAndroid), written
 * here because no registry serves that library for the JVM: it ships only native Android
 * libraries. It has only the members the app calls and hands the work on to Apache PDFBox 2.0:
 * PDDocument opens and measures pages, PDFRenderer draws them into a java.awt BufferedImage whose
 * pixels are copied into the android Bitmap.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Opens, measures and renders PDF pages. Page indexes are 0-based. As in pdfium, every call holds
 * one global lock, because a document must not be used from two threads at once.
 */
public class PdfiumCore {

    static final Object lock = new Object();

    /**
     * PDFBox needs no context; the parameter only keeps pdfium's constructor.
     */
    public PdfiumCore(Context context) {
    }

    /**
     * Reads the whole file behind fd into memory. The descriptor belongs to the document from
     * then on and is closed by closeDocument.
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        // The stream is not closed here: closing it would close the descriptor it reads from.
        FileInputStream input = new FileInputStream(fd.getFileDescriptor());
        synchronized (lock) {
            return new PdfDocument(PDDocument.load(input), fd);
        }
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (lock) {
            return doc.document.getNumberOfPages();
        }
    }

    /**
     * Marks the page as opened (see PdfDocument.hasPage). An index outside the document throws
     * IndexOutOfBoundsException.
     */
    public void openPage(PdfDocument doc, int pageIndex) {
        synchronized (lock) {
            doc.document.getPage(pageIndex);
            doc.openedPages.add(pageIndex);
        }
    }

    /**
     * Width of the page's media box in points (1/72 inch), as displayed: a page rotated by 90 or
     * 270 degrees gives its box height.
     */
    public int getPageWidthPoint(PdfDocument doc, int index) {
        synchronized (lock) {
            return (int) getDisplayedSize(doc.document.getPage(index))[0];
        }
    }

    /**
     * Height of the page's media box in points, as displayed (see getPageWidthPoint).
     */
    public int getPageHeightPoint(PdfDocument doc, int index) {
        synchronized (lock) {
            return (int) getDisplayedSize(doc.document.getPage(index))[1];
        }
    }

    /**
     * Draws the page scaled to drawSizeX x drawSizeY pixels, with its top-left corner at
     * (startX, startY) of the bitmap, on a white background. Whatever falls outside the bitmap is
     * cut off.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        if (drawSizeX <= 0 || drawSizeY <= 0)
            return;

        // The part of the drawn page that lies inside the bitmap.
        int left = Math.max(startX, 0);
        int top = Math.max(startY, 0);
        int right = Math.min(startX + drawSizeX, bitmap.getWidth());
        int bottom = Math.min(startY + drawSizeY, bitmap.getHeight());
        if (right <= left || bottom <= top)
            return;

        int[] pixels;
        synchronized (lock) {
            float[] size = getDisplayedSize(doc.document.getPage(pageIndex));
            if (doc.renderer == null)
                doc.renderer = new PDFRenderer(doc.document);

            BufferedImage image = new BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            try {
                graphics.setBackground(Color.WHITE);
                graphics.clearRect(0, 0, drawSizeX, drawSizeY);
                doc.renderer.renderPageToGraphics(pageIndex, graphics,
                        drawSizeX / size[0], drawSizeY / size[1]);
            } catch (IOException e) {
                // pdfium reports no errors here either; the page stays white.
                e.printStackTrace();
            } finally {
                graphics.dispose();
            }
            // getRGB gives ARGB ints with opaque alpha, the layout Bitmap.setPixels takes.
            pixels = image.getRGB(left - startX, top - startY, right - left, bottom - top,
                    null, 0, right - left);
        }
        bitmap.setPixels(pixels, 0, right - left, left, top, right - left, bottom - top);
    }

    /**
     * Closes the document and its descriptor. Errors while closing are only printed.
     */
    public void closeDocument(PdfDocument doc) {
        synchronized (lock) {
            doc.openedPages.clear();
            try {
                doc.document.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                doc.parcelFileDescriptor.close();
            } catch (Exception e) {
                // Not only IOException: on a JVM without "--add-opens java.base/java.io", Android's
                // close code fails by reflection after the file itself has been closed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Media box width and height in points, swapped for pages rotated by 90 or 270 degrees.
     */
    private static float[] getDisplayedSize(PDPage page) {
        PDRectangle box = page.getMediaBox();
        if (page.getRotation() % 180 != 0)
            return new float[]{box.getHeight(), box.getWidth()};
        return new float[]{box.getWidth(), box.getHeight()};
    }
}
