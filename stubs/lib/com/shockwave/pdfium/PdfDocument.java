/*
 * Stand-in for PdfDocument of pdfium-android (com.shockwave.pdfium, barteksc/PdfiumAndroid), written
 * here because no registry serves that library for the JVM: it ships only native Android
 * libraries. It holds an Apache PDFBox document instead of a native pdfium handle, and only the
 * member the app calls. PdfiumCore opens, measures, renders and closes it.
 */
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.util.HashSet;
import java.util.Set;

/**
 * One opened PDF. Equality is identity, as for the native handle.
 */
public class PdfDocument {

    final PDDocument document;
    final ParcelFileDescriptor parcelFileDescriptor;
    final Set<Integer> openedPages = new HashSet<>();
    PDFRenderer renderer;

    PdfDocument(PDDocument document, ParcelFileDescriptor parcelFileDescriptor) {
        this.document = document;
        this.parcelFileDescriptor = parcelFileDescriptor;
    }

    /**
     * True once PdfiumCore.openPage has opened this page index (0-based).
     */
    public boolean hasPage(int index) {
        synchronized (PdfiumCore.lock) {
            return openedPages.contains(index);
        }
    }
}
