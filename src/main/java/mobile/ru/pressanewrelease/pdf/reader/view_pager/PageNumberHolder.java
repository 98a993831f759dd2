/*
 * Supplies a page number for a given pager position.
 */
package mobile.ru.pressanewrelease.pdf.reader.view_pager;

public interface PageNumberHolder {
    int getPageNumber(int position);
}
