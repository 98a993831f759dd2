/*
 * Holds one page of a reader issue: an open pdfium PdfDocument, the pdf and preview strings, a
 * bookmark value and the page number. The copy constructor and field-by-field equals and hashCode
 * let pages be duplicated and compared by value.
 */
package mobile.ru.pressanewrelease.network.model.reader;

import com.shockwave.pdfium.PdfDocument;

public class DataPages {

    public PdfDocument pdfDocument;
    public int bookmark;
    public String pdf;
    public String preview;
    public int page;

    public DataPages() {
    }

    /**
     * Shallow copy: the new object shares the same PdfDocument and strings, so both refer to one
     * document, and the copy compares equal to its source.
     */
    public DataPages(DataPages dataPages) {
        this.pdfDocument = dataPages.pdfDocument;
        this.bookmark = dataPages.bookmark;
        this.pdf = dataPages.pdf;
        this.preview = dataPages.preview;
        this.page = dataPages.page;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataPages dataPages = (DataPages) o;

        if (bookmark != dataPages.bookmark) return false;
        if (page != dataPages.page) return false;
        if (pdfDocument != null ? !pdfDocument.equals(dataPages.pdfDocument) : dataPages.pdfDocument != null)
            return false;
        if (pdf != null ? !pdf.equals(dataPages.pdf) : dataPages.pdf != null) return false;
        return preview != null ? preview.equals(dataPages.preview) : dataPages.preview == null;
    }

    @Override
    public int hashCode() {
        // Uses a 31-based hash over the same five fields that equals checks; e.g. with all
        // references null, bookmark 2 and page 5, the result goes 0, 2, 62, 1922, then 59587. The
        // fields are public and mutable, so changing one after storing the object in a hash set or
        // map makes it unfindable there.
        int result = pdfDocument != null ? pdfDocument.hashCode() : 0;
        result = 31 * result + bookmark;
        result = 31 * result + (pdf != null ? pdf.hashCode() : 0);
        result = 31 * result + (preview != null ? preview.hashCode() : 0);
        result = 31 * result + page;
        return result;
    }
}
