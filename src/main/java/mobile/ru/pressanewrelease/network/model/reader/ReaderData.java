/*
 * Payload of ReaderResponse: issue info plus lists of content entries and pages.
 */
package mobile.ru.pressanewrelease.network.model.reader;

import java.util.List;

public class ReaderData {

    public DataInfo info;
    public List<DataContent> content;
    public List<DataPages> pages;

}
